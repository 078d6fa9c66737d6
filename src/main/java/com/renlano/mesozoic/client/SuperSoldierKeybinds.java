/*
 * Registers two suit key mappings and turns client input into suit flight packets while a super
 * soldier suit is worn in the chest slot. Key events send one-shot toggles: flight on F, and the
 * MACH ignite on G only while flight is already active. Each client tick at END reads the movement
 * inputs, detects a double-tapped forward key for boost, mirrors the four flags into the player's
 * persistent data, and sends a packet only when any flag differs from the last one sent. The
 * static fields carry this state between ticks.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.SuitFlightPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side keybind registration and input handling for the Super Soldier armor.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class SuperSoldierKeybinds {

    // The flight toggle key (default: F)
    public static final KeyMapping TOGGLE_FLIGHT_KEY = new KeyMapping(
            "key.mesozoic.toggle_suit_flight",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_F,
            "key.categories.mesozoic"
    );

    // The secondary propulsion / MACH ignite key (default: G)
    public static final KeyMapping TOGGLE_MACH_KEY = new KeyMapping(
            "key.mesozoic.toggle_suit_mach",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            "key.categories.mesozoic"
    );

    @Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientModBusEvents {
        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event) {
            // Both mappings must be registered here or they never appear in the controls menu and
            // their click checks never fire.
            event.register(TOGGLE_FLIGHT_KEY);
            event.register(TOGGLE_MACH_KEY);
        }
    }

    // State tracking to prevent redundant network packets
    private static boolean wasAscending = false;
    private static boolean wasDescending = false;
    private static boolean wasForward = false;
    private static boolean wasBoost = false;

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Check for flight toggle keypress
        if (TOGGLE_FLIGHT_KEY.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                ItemStack chestItem = mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
                if (chestItem.m_41720_() instanceof SuperSoldierSuitItem) {
                    // The first packet flag alone marks a flight toggle; all movement flags are
                    // false, so the server sees only the toggle.
                    MesozoicNetwork.CHANNEL.sendToServer(new SuitFlightPacket(true, false, false, false, false, false));
                }
            }
        }

        // Check for MACH ignite keypress
        if (TOGGLE_MACH_KEY.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                ItemStack chestItem = mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
                if (chestItem.m_41720_() instanceof SuperSoldierSuitItem) {
                    // Reading the flight state from the client copy of the stack keeps MACH
                    // packets from being sent while not flying.
                    if (SuperSoldierSuitItem.isFlightActive(chestItem)) {
                        MesozoicNetwork.CHANNEL.sendToServer(new SuitFlightPacket(false, true, false, false, false, false));
                    }
                }
            }
        }
    }

    /**
     * Wall-clock time of the last forward press, used only to measure the gap between two presses.
     */
    private static long lastWPressTime = 0;
    private static boolean wasWDown = false;
    /**
     * Holds the double-tap boost until forward is released, so the player need not keep tapping.
     */
    private static boolean customBoost = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        ItemStack chestItem = player.m_6844_(EquipmentSlot.CHEST);
        if (chestItem.m_41720_() instanceof SuperSoldierSuitItem) {
            boolean ascending = mc.f_91074_.f_108618_.f_108572_;
            boolean descending = mc.f_91074_.f_108618_.f_108573_;
            boolean forward = mc.f_91074_.f_108618_.f_108568_;

            // Intercept Double-Tap W to trigger high-speed sprint
            boolean isWDown = mc.f_91066_.f_92085_.m_90857_();
            // Acts only on the press edge, not while held. Pressing at 1000 ms and again at 1250
            // ms gives a 250 ms gap under 300, so boost turns on; a gap of 300 ms or more only
            // records the new time.
            if (isWDown && !wasWDown) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastWPressTime < 300) {
                    customBoost = true;
                }
                lastWPressTime = currentTime;
            }
            if (!isWDown) {
                customBoost = false;
            }
            wasWDown = isWDown;

            // Boost also comes from a second key mapping in the game options, so either route sets
            // the same flag.
            boolean boost = customBoost || mc.f_91066_.f_92091_.m_90857_();

            // Store local input state on the player entity
            mc.f_91074_.getPersistentData().m_128379_("SuitAscend", ascending);
            mc.f_91074_.getPersistentData().m_128379_("SuitDescend", descending);
            mc.f_91074_.getPersistentData().m_128379_("SuitForward", forward);
            mc.f_91074_.getPersistentData().m_128379_("SuitBoost", boost);

            // Send network packet only if input state changes to minimize bandwidth
            if (ascending != wasAscending || descending != wasDescending || forward != wasForward || boost != wasBoost) {
                // The remembered values are updated before sending, so the same change is never
                // sent twice.
                wasAscending = ascending;
                wasDescending = descending;
                wasForward = forward;
                wasBoost = boost;

                MesozoicNetwork.CHANNEL.sendToServer(new SuitFlightPacket(false, false, boost, ascending, descending, forward));
            }
        }
    }
}
