/*
 * Runs on every end-phase client tick. It starts engine sounds for each loaded UTV and, when the
 * local player rides a UTV and is the entity its m_6688_ returns, turns keys into a control packet
 * for the server. Engine and gear keys act only on the press edge and change a locally held
 * desired state. That state is read back from the vehicle each tick, except for eight ticks after
 * a press, so the press survives until the vehicle reflects it. Movement keys give throttle and
 * steering from -1 to 1, and an open screen zeroes both and forces the brake.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.client.sound.FieldUTVSoundInstance;
import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;
import com.renlano.mesozoic.network.FieldUTVControlPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE) @SuppressWarnings("null")
public final class FieldUTVClientEvents {
  public static final KeyMapping KEY_UTV_ENGINE = new KeyMapping("key.mesozoic.utv_engine", GLFW.GLFW_KEY_F, "key.categories.mesozoic");
  public static final KeyMapping KEY_UTV_GEAR_UP = new KeyMapping("key.mesozoic.utv_gear_up", GLFW.GLFW_KEY_G, "key.categories.mesozoic");
  public static final KeyMapping KEY_UTV_GEAR_DOWN = new KeyMapping("key.mesozoic.utv_gear_down", GLFW.GLFW_KEY_V, "key.categories.mesozoic");
  /**
   * Last tick's key states for edge detection; they are refreshed even when not driving, so a key
   * held while boarding does not fire on the first driving tick.
   */
  private static boolean prevEngineDown, prevGearUpDown, prevGearDownDown;
  /**
   * MIN_VALUE means no vehicle is controlled, so any real id counts as a change and reseeds the
   * desired state.
   */
  private static int controlledVehicleId = Integer.MIN_VALUE;
  private static boolean desiredEngineOn;
  private static int desiredGear;
  /**
   * Ticks left during which the desired state is kept rather than read back from the vehicle.
   */
  private static int pendingSelectorAckTicks;
  /**
   * Weak keys let vehicles that are no longer referenced elsewhere drop out; the value records
   * whether sounds were started during the current engine-on period.
   */
  private static final WeakHashMap<FieldUTVEntity, Boolean> SOUND_INSTANCES = new WeakHashMap<>();

  private FieldUTVClientEvents() {}

  @SubscribeEvent
  public static void tick(TickEvent.ClientTickEvent e) {
    if (e.phase != TickEvent.Phase.END) return;
    Minecraft mc = Minecraft.m_91087_();

    if (mc.f_91073_ != null) {
      for (var entity : mc.f_91073_.m_104735_()) {
        if (entity instanceof FieldUTVEntity utv) {
          // Absent or false with the engine on starts both sound instances; turning the engine off
          // resets the flag, so the next start queues a fresh pair.
          boolean isPlaying = SOUND_INSTANCES.getOrDefault(utv, false);

          if (utv.engineOn() && !isPlaying) {
            var sound1 = new FieldUTVSoundInstance(utv, ModSounds.UTV_DRIVE_1.get(), false);
            var sound2 = new FieldUTVSoundInstance(utv, ModSounds.UTV_DRIVE_2.get(), true);
            mc.m_91106_().m_120367_(sound1);
            mc.m_91106_().m_120367_(sound2);
            SOUND_INSTANCES.put(utv, true);
          } else if (!utv.engineOn() && isPlaying) {
            SOUND_INSTANCES.put(utv, false);
          }
        }
      }
    }

    // Not driving: clears control state but still records key states, then sends nothing.
    if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof FieldUTVEntity utv) || utv.m_6688_() != mc.f_91074_) {
      controlledVehicleId = Integer.MIN_VALUE;
      pendingSelectorAckTicks = 0;
      prevEngineDown = KEY_UTV_ENGINE.m_90857_();
      prevGearUpDown = KEY_UTV_GEAR_UP.m_90857_();
      prevGearDownDown = KEY_UTV_GEAR_DOWN.m_90857_();
      return;
    }

    // A different vehicle id reseeds the desired state from that vehicle and drops any pending
    // window.
    if (controlledVehicleId != utv.m_19879_()) {
      controlledVehicleId = utv.m_19879_();
      desiredEngineOn = utv.engineOn();
      desiredGear = utv.gear();
      pendingSelectorAckTicks = 0;
    } else if (pendingSelectorAckTicks > 0) {
      pendingSelectorAckTicks--;
    } else {
      desiredEngineOn = utv.engineOn();
      desiredGear = utv.gear();
    }

    boolean engineDown = KEY_UTV_ENGINE.m_90857_();
    boolean gearUpDown = KEY_UTV_GEAR_UP.m_90857_();
    boolean gearDownDown = KEY_UTV_GEAR_DOWN.m_90857_();

    // Press edge only; holding the key toggles once.
    if (engineDown && !prevEngineDown) {
      desiredEngineOn = !desiredEngineOn;
      pendingSelectorAckTicks = 8;
    }
    // Gear changes are ignored while horizontal speed is 0.03 or more, but the key states are
    // still recorded below, so a press made while moving is not applied when the vehicle stops.
    if (utv.m_20184_().m_165924_() < 0.03) {
      if (gearUpDown && !prevGearUpDown) {
        // Five gears, 0 to 4, that wrap: up from 4 gives 0, and adding 4 mod 5 steps down, so down
        // from 0 gives 4.
        desiredGear = (desiredGear + 1) % 5;
        pendingSelectorAckTicks = 8;
      }
      if (gearDownDown && !prevGearDownDown) {
        desiredGear = (desiredGear + 4) % 5;
        pendingSelectorAckTicks = 8;
      }
    }

    prevEngineDown = engineDown;
    prevGearUpDown = gearUpDown;
    prevGearDownDown = gearDownDown;

    float throttle = 0f, steering = 0f;
    if (mc.f_91080_ == null) {
      // Opposite keys held together cancel to 0.
      if (mc.f_91066_.f_92085_.m_90857_()) throttle += 1f;
      if (mc.f_91066_.f_92087_.m_90857_()) throttle -= 1f;
      if (mc.f_91066_.f_92086_.m_90857_()) steering += 1f;
      if (mc.f_91066_.f_92088_.m_90857_()) steering -= 1f;
    }
    // An open screen always brakes, even with no key held.
    boolean brake = mc.f_91080_ != null || mc.f_91066_.f_92089_.m_90857_();
    // Sent every driving tick, even when nothing changed.
    MesozoicNetwork.CHANNEL.sendToServer(new FieldUTVControlPacket(steering, throttle, brake, desiredGear, desiredEngineOn));
  }
}
