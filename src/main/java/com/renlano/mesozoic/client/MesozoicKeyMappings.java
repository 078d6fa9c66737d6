/*
 * Declares the mod's key mappings, registers them on the mod bus, and turns key presses into
 * client actions on the Forge bus. Each key event checks every mapping in a fixed order: the
 * whistle wheel may open a screen and end the handler early; reload, jetpack, backpack and dodge
 * send packets to the server; Mesopilot opens a screen for the pilot of an EXPLORER vehicle; and
 * radio push-to-talk is tracked as a held state. The two static fields at the end carry that
 * push-to-talk state from one event to the next.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Registers custom KeyMappings for the mod and handles global game input.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class MesozoicKeyMappings {

    public static final KeyMapping JETPACK_MODE_KEY = new KeyMapping(
            "key.mesozoic.jetpack_mode",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J, // Default key: J
            "key.categories.mesozoic"
    );

    public static final KeyMapping MESOPILOT_KEY = new KeyMapping(
            "key.mesozoic.mesopilot",
            InputConstants.Type.KEYSYM,
            -1, // Default key: None
            "key.categories.mesozoic"
    );

    public static final KeyMapping BACKPACK_KEY = new KeyMapping(
            "key.mesozoic.open_backpack",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.mesozoic"
    );

    public static final KeyMapping RADIO_PTT_KEY = new KeyMapping(
            "key.mesozoic.radio_ptt",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.mesozoic"
    );

    public static final KeyMapping LEAN_LEFT_KEY = new KeyMapping(
            "key.mesozoic.lean_left",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Q,
            "key.categories.mesozoic"
    );

    public static final KeyMapping LEAN_RIGHT_KEY = new KeyMapping(
            "key.mesozoic.lean_right",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_E,
            "key.categories.mesozoic"
    );

    public static final KeyMapping COMBAT_DODGE_KEY = new KeyMapping(
            "key.mesozoic.combat_dodge",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X,
            "key.categories.mesozoic"
    );

    public static final KeyMapping RELOAD_KEY = new KeyMapping(
            "key.mesozoic.reload_weapon",
            InputConstants.Type.KEYSYM,
            org.lwjgl.glfw.GLFW.GLFW_KEY_R,
            "key.categories.mesozoic"
    );

    public static final KeyMapping WHISTLE_WHEEL_KEY = new KeyMapping(
            "key.mesozoic.whistle_wheel",
            InputConstants.Type.KEYSYM,
            org.lwjgl.glfw.GLFW.GLFW_KEY_G,
            "key.categories.mesozoic"
    );

    /**
     * A mapping not passed to event.register does not appear in the controls screen; each of the
     * nine fields above is registered once here.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(JETPACK_MODE_KEY);
        event.register(MESOPILOT_KEY);
        event.register(BACKPACK_KEY);
        event.register(RADIO_PTT_KEY);
        event.register(LEAN_LEFT_KEY);
        event.register(LEAN_RIGHT_KEY);
        event.register(COMBAT_DODGE_KEY);
        event.register(RELOAD_KEY);
        event.register(WHISTLE_WHEEL_KEY);
    }

    /**
     * Input handlers live in a nested class because they subscribe on the FORGE bus, while the
     * outer class is bound to the MOD bus for registration.
     */
    @Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            
            // Whistle Wheel
            if (WHISTLE_WHEEL_KEY.m_90859_()) {
                if (mc.f_91074_ != null && mc.f_91080_ == null) {
                    // Returning here skips every other key check for this event.
                    mc.m_91152_(new com.renlano.mesozoic.client.gui.WhistleWheelScreen());
                    return;
                }
            }

            // Reload M4I
            boolean holdingFirearm = mc.f_91074_ != null && (mc.f_91074_.m_21205_().m_41720_() instanceof com.renlano.mesozoic.item.IsotopeAssaultRifleItem 
                || mc.f_91074_.m_21205_().m_41720_() instanceof com.renlano.mesozoic.item.AdvancedChronoWeaponItem);
            // Reload has no packet type of its own: it sends an M4IFirePacket carrying -2, and
            // only while the item from m_21205_ is one of the two firearm classes.
            if (RELOAD_KEY.m_90859_() && holdingFirearm) {
                com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(new com.renlano.mesozoic.network.M4IFirePacket(-2));
            }

            // Jetpack control
            if (JETPACK_MODE_KEY.m_90859_()) {
                // Every press sends the same packet with false and true; no jetpack state is kept
                // on this side.
                boolean nextState = false;
                com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(
                        new com.renlano.mesozoic.network.JetpackInputPacket(nextState, true)
                );
            }

            // Mesopilot GUI — only usable by the pilot logic
            if (MESOPILOT_KEY.m_90859_()) {
                if (mc.f_91074_ != null) {
                    if (mc.f_91080_ == null) {
                        // The pilot screen opens only for a vehicle whose spec is EXPLORER.
                        if (mc.f_91074_.m_20202_() instanceof com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity v && v.spec() == com.renlano.mesozoic.entity.vehicle.VehicleSpec.EXPLORER) {
                            // Check if player is pilot (primary seat)
                            if (v.m_6688_() == mc.f_91074_) {
                                mc.m_91152_(new com.renlano.mesozoic.client.gui.MesoPilotScreen(v));
                            }
                        }
                    }
                }
            }

            // Open personal backpack.
            if (BACKPACK_KEY.m_90859_() && net.minecraft.client.Minecraft.m_91087_().f_91074_ != null) {
                // The client only sends a request; nothing is opened locally.
                com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(
                        new com.renlano.mesozoic.network.OpenBackpackPacket()
                );
            }

            net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.m_91087_().f_91074_;
            if (player != null) {
                // Combat dodge: one packet per press, carrying the current movement input.
                while (COMBAT_DODGE_KEY.m_90859_() && player.m_20202_() == null
                        && net.minecraft.client.Minecraft.m_91087_().f_91080_ == null) {
                    com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(
                            new com.renlano.mesozoic.network.CombatDodgePacket(
                                    player.f_108618_.f_108566_, player.f_108618_.f_108567_));
                }

                // Comparing with the last seen state means packets go out only on press and
                // release edges, plus the heartbeat below.
                boolean down = RADIO_PTT_KEY.m_90857_();
                if (down != radioPttDown) {
                    // Transition: apply locally and notify the server.
                    net.minecraft.world.item.ItemStack radio = com.renlano.mesozoic.item.PortableRadioItem.findRadio(player);
                    // A press with no radio, or with an unpowered one, sends nothing, yet
                    // radioPttDown still becomes true, so the later release takes the branch
                    // below.
                    if (!radio.m_41619_() && com.renlano.mesozoic.item.PortableRadioItem.isPowered(radio)) {
                        com.renlano.mesozoic.item.PortableRadioItem.setTransmitting(radio, down);
                        com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(
                                new com.renlano.mesozoic.network.RadioPttPacket(down));
                        if (down) {
                            com.renlano.mesozoic.client.RadioAudioSettings.startMeter();
                        } else {
                            com.renlano.mesozoic.client.RadioAudioSettings.stopMeter();
                        }
                    } else if (radioPttDown) {
                        if (!radio.m_41619_()) {
                            com.renlano.mesozoic.item.PortableRadioItem.setTransmitting(radio, false);
                        }
                        com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(
                                new com.renlano.mesozoic.network.RadioPttPacket(false));
                        com.renlano.mesozoic.client.RadioAudioSettings.stopMeter();
                    }
                    radioPttDown = down;
                } else if (down && ++radioHeartbeat >= 10) {
                    // Still held: periodically re-send the transmitting state.
                    radioHeartbeat = 0;
                    com.renlano.mesozoic.network.MesozoicNetwork.CHANNEL.sendToServer(
                            new com.renlano.mesozoic.network.RadioPttPacket(true));
                }
                // Resetting on release makes each new hold start counting from zero.
                if (!down) {
                    radioHeartbeat = 0;
                }
            }
        }
    }

    /**
     * Last seen state of RADIO_PTT_KEY, kept across key events; starts false.
     */
    private static boolean radioPttDown;
    /**
     * Key events since the last heartbeat send while push-to-talk is held.
     */
    private static int radioHeartbeat;
}
