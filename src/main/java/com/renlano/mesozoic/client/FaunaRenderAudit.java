/*
 * Runs a client-side audit, and only when the system property mesozoic.fauna.audit is true. On the
 * first end-phase tick that has a player, a level and an integrated server, it has the server
 * thread build a pad and spawn eight ground sloths at rising distances. While they are drawn, the
 * renderer calls rendered to count frames per LOD and clip to pick rotating animations. After 600
 * ticks it needs frames in all three LOD counts, then has the server place and fill a fluid tank
 * and open its screen. Between ticks 650 and 800 it waits for that screen to report 18000 mB,
 * throws if it never does, and otherwise logs both passes and sets complete.
 */
package com.renlano.mesozoic.client;

import com.mojang.logging.LogUtils;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;
import com.renlano.mesozoic.client.gui.FluidTankScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

/** Dedicated live gate: real sloths across the renderer's three LODs plus the Fluid Tank GUI. */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class FaunaRenderAudit {
  /**
   * Each clip holds for 80 ticks, so the seven-entry cycle repeats every 560 ticks.
   */
  private static final String[] CLIPS = {"idle", "walk", "run", "attack", "eat", "rest", "climb"};
  /**
   * Static, so the spawn, the tank request and completion each happen at most once while the class
   * is loaded.
   */
  private static boolean spawned;
  private static boolean complete;
  private static boolean tankRequested;
  /**
   * Counts audit ticks only; clip also reads it, so the animation rotation follows audit time
   * rather than entity age.
   */
  private static int ticks;
  /**
   * Fed by rendered: LOD 0 is near, 1 is medium, and any other value counts as far.
   */
  private static int nearFrames;
  private static int mediumFrames;
  private static int farFrames;

  private FaunaRenderAudit() {
  }

  public static boolean complete() {
    return complete;
  }

  /** Returns the deterministically rotating animation requested for this audit sloth. */
  public static String clip(FaunaEntity entity, String normal) {
    // Any entity that is not of the ground sloth type, or any call with the property unset, gets
    // normal back; for example, at tick 250, 250 / 80 = 3 selects attack.
    if (!Boolean.getBoolean("mesozoic.fauna.audit")
        || entity.m_6095_() != ModEntities.GIANT_GROUND_SLOTH.get()) return normal;
    return CLIPS[(ticks / 80) % CLIPS.length];
  }

  /** Counts rendered frames per LOD for audit sloths. */
  public static void rendered(FaunaEntity entity, int lod) {
    if (!Boolean.getBoolean("mesozoic.fauna.audit")
        || entity.m_6095_() != ModEntities.GIANT_GROUND_SLOTH.get()) return;
    // Values other than 0 and 1, including negatives, all land in the far count.
    if (lod == 0) nearFrames++;
    else if (lod == 1) mediumFrames++;
    else farFrames++;
  }

  @SubscribeEvent
  public static void tick(TickEvent.ClientTickEvent event) {
    // Only the end phase counts, so ticks rises by one per client tick, and after complete is set
    // nothing more runs.
    if (event.phase != TickEvent.Phase.END
        || !Boolean.getBoolean("mesozoic.fauna.audit") || complete) return;
    var mc = Minecraft.m_91087_();
    // Without an integrated server the server-side steps cannot run, so the audit simply idles.
    if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91092_() == null) return;
    if (!spawned) {
      // Set before queuing, so later ticks cannot queue a second spawn while this task waits to
      // run.
      spawned = true;
      var server = mc.m_91092_();
      // Only the UUID goes into the server task, which looks up its own server-side player.
      var playerId = mc.f_91074_.m_20148_();
      server.execute(() -> {
        var player = server.m_6846_().m_11259_(playerId);
        if (player == null) throw new IllegalStateException("Audit player missing");
        var level = player.m_284548_();
        player.m_143403_(GameType.CREATIVE);
        // Build a stone pad near the top of the world for the sloths to stand on.
        BlockPos origin = new BlockPos(4096, level.m_151558_() - 24, 4096);
        // Covers x -12 to 12 and z -8 to 76 around the origin, one block below it, so it reaches
        // past the farthest sloth at z +64.
        for (var pos : BlockPos.m_121940_(origin.m_7918_(-12, -1, -8), origin.m_7918_(12, -1, 76)))
          level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        player.m_8999_(level, origin.m_123341_() + 0.5, origin.m_123342_() + 1, origin.m_123343_() + 0.5, 0, 0);
        // Three groups of distances along z; the x offset ((distance % 3) - 1) * 3 spreads each
        // group, e.g. 7 gives 0, 9 gives -3, 11 gives +3 and 13 gives 0.
        for (int distance : new int[]{7, 9, 11, 13, 36, 38, 62, 64}) {
          var sloth = ModEntities.GIANT_GROUND_SLOTH.get().m_20615_(level);
          if (sloth == null) throw new IllegalStateException("Sloth construction failed");
          sloth.m_7678_(origin.m_123341_() + 0.5 + ((distance % 3) - 1) * 3.0,
              origin.m_123342_(), origin.m_123343_() + distance + 0.5, 180.0F, 0.0F);
          sloth.m_21557_(true); sloth.m_21530_(); level.m_7967_(sloth);
        }
      });
    }
    ticks++;
    // Tick 100 switches this options flag on; it is switched off again when the tank is requested
    // and at completion.
    if (ticks == 100) mc.f_91066_.f_92062_ = true;
    if (ticks < 600) return;
    // Any empty count fails the run, and the message gives all three counts.
    if (nearFrames == 0 || mediumFrames == 0 || farFrames == 0)
      throw new IllegalStateException("Sloth GPU audit missed LODs: " + nearFrames + "/" + mediumFrames + "/" + farFrames);
    if (!tankRequested) {
      tankRequested = true;
      mc.f_91066_.f_92062_ = false;
      var server = mc.m_91092_();
      var playerId = mc.f_91074_.m_20148_();
      // Open the screen with the tank's contents written into the open packet.
      server.execute(() -> {
        var player = server.m_6846_().m_11259_(playerId);
        if (player == null) throw new IllegalStateException("Audit player missing");
        var level = player.m_284548_();
        // The tank goes at x -2, z +2 from the player's block position.
        var pos = player.m_20183_().m_7918_(-2, 0, 2);
        level.m_7731_(pos, ModBlocks.FLUID_TANK.get().m_49966_(), 3);
        var tank = (FluidTankBlockEntity) level.m_7702_(pos);
        // 18000 is the same amount that the screen check below waits for.
        tank.tank.fill(new FluidStack(Fluids.f_76193_, 18_000), IFluidHandler.FluidAction.EXECUTE);
        // Extra open data is written as position, fluid stack, then storedPetroType, in that
        // order.
        NetworkHooks.openScreen(player, tank, buffer -> {
          buffer.m_130064_(pos); buffer.writeFluidStack(tank.tank.getFluid()); buffer.m_130070_(tank.storedPetroType);
        });
      });
    }
    // Leaves 50 ticks for the open packet before the screen is checked.
    if (ticks < 650) return;
    // Until tick 800 a missing screen or a wrong amount just waits another tick; from tick 800 on
    // it throws.
    if (!(mc.f_91080_ instanceof FluidTankScreen screen) || screen.m_6262_().amount() != 18_000)
      { if (ticks < 800) return; throw new IllegalStateException("Live fluid tank GUI telemetry did not arrive"); }
    // complete is set here, so every later tick returns at the top.
    mc.f_91074_.m_6915_(); complete = true; mc.f_91066_.f_92062_ = false;
    LogUtils.getLogger().info("FLUID TANK GUI GATE PASS: server-opened screen rendered with 18000 / 32000 mB telemetry.");
    LogUtils.getLogger().info("FAUNA RENDER GATE PASS: eight sloths, 600 client ticks; submitted near/medium/far frames={}/{}/{}. Visual quality remains USER QA.",
        nearFrames, mediumFrames, farFrames);
  }
}
