/*
 * Adds client-side atmosphere around a position passed to accept. accept stores a phase clamped to
 * 0..5 and arms a 40-tick timer, which the client tick counts down. While the timer runs and the
 * player is within 96 blocks horizontally, phases 1 to 4 report a music alert. Phases 2 to 4 also
 * sway the camera and spawn drifting particles.
 */
package com.renlano.mesozoic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class Stage16Atmosphere {
    private static int phase;
    private static BlockPos center = BlockPos.f_121853_;
    private static int remaining;

    public static void accept(int newPhase, BlockPos pos) {
        phase = Math.max(0, Math.min(5, newPhase));
        center = pos;
        // The timer lasts 40 end-of-tick counts, about two seconds, so accept must be called again
        // to keep the effects going.
        remaining = 40;
    }

    public static boolean musicAlert() {
        Minecraft minecraft = Minecraft.m_91087_();
        // The target uses the player's own Y, so only horizontal distance counts.
        return remaining > 0 && phase >= 1 && phase < 5 && minecraft.f_91074_ != null
                && minecraft.f_91074_.m_20275_(center.m_123341_(), minecraft.f_91074_.m_20186_(), center.m_123343_()) < 96 * 96;
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (remaining <= 0 || phase < 2 || phase >= 5) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91074_.m_20275_(center.m_123341_(), minecraft.f_91074_.m_20186_(), center.m_123343_()) > 96 * 96) return;
        // Adds up to 0.18 degrees of roll and 0.072 of pitch, oscillating with the tick count.
        float pulse = (float) Math.sin((minecraft.f_91074_.f_19797_ + event.getPartialTick()) * 1.7) * 0.18F;
        event.setRoll(event.getRoll() + pulse);
        event.setPitch(event.getPitch() + pulse * 0.4F);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Clearing the timer when there is no player or world stops the effects from resuming with
        // old state.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            remaining = 0;
            return;
        }
        // The post-decrement tests the old value. Starting from 40 it passes 40 times, then keeps
        // counting below zero until the next accept.
        if (remaining-- <= 0 || phase < 2 || phase >= 5
                || minecraft.f_91074_.m_20275_(center.m_123341_(), minecraft.f_91074_.m_20186_(), center.m_123343_()) > 96 * 96) return;
        // On every fourth tick, three particles spawn in a 16 by 16 area centred on the player, 1
        // to 6 blocks above the feet. Phase 3 and above uses the other particle type.
        if (minecraft.f_91074_.f_19797_ % 4 != 0) return;
        RandomSource random = minecraft.f_91073_.f_46441_;
        for (int index = 0; index < 3; index++) {
            minecraft.f_91073_.m_7106_(phase >= 3 ? ParticleTypes.f_123783_ : ParticleTypes.f_123796_,
                    minecraft.f_91074_.m_20185_() + random.m_188500_() * 16 - 8,
                    minecraft.f_91074_.m_20186_() + random.m_188500_() * 5 + 1,
                    minecraft.f_91074_.m_20189_() + random.m_188500_() * 16 - 8, -0.02, -0.015, 0.0);
        }
    }
}
