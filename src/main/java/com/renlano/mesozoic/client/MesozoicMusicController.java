/*
 * Replaces vanilla background music with the mod's own tracks. The sound hook lets RECORDS-source
 * sounds and foreign or boss music take over, and cancels other vanilla music. The end-of-tick
 * handler waits for those sounds to finish, reselects a desired track every 100 ticks from phase,
 * alert, encounter and nearby lab blocks, and starts it after a silence countdown. All state is
 * static and is cleared when the level or player is gone.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.music.MesozoicMusicTrack;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class MesozoicMusicController {
    /**
     * Each track maps to mesozoic:music.<id>; the same map supplies sound event lookups and lets
     * sound() recognise the mod's own music.
     */
    private static final Map<MesozoicMusicTrack, ResourceLocation> IDS = new EnumMap<>(MesozoicMusicTrack.class);
    static {
        for (MesozoicMusicTrack t : MesozoicMusicTrack.values())
            IDS.put(t, new ResourceLocation("mesozoic", "music." + t.id()));
    }

    private static SoundInstance playing;
    private static SoundInstance externalPriority;
    private static SoundInstance record;
    private static MesozoicMusicTrack current;
    private static MesozoicMusicTrack desired;
    /**
     * Ticks left before a track may start; 200 is 10 seconds at 20 ticks per second.
     */
    private static int silence = 200;
    private static int ticks;
    private static boolean aftermath;

    @SubscribeEvent
    public static void sound(PlaySoundEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        SoundInstance s = e.getSound();
        if (mc.f_91073_ != null && s != null && s.m_8070_() == SoundSource.RECORDS) {
            record = s;
            if (playing != null) mc.m_91106_().m_120399_(playing);
            playing = null;
            silence = 600;
            return;
        }
        if (mc.f_91073_ != null && s != null && s.m_8070_() == SoundSource.MUSIC
                && !IDS.containsValue(s.m_7904_())) {
            String path = s.m_7904_().m_135815_();
            // Music from any namespace other than minecraft, or a vanilla path naming dragon or
            // boss, takes priority and holds ours off for now; other vanilla music is cancelled by
            // setting the sound to null.
            if (!s.m_7904_().m_135827_().equals("minecraft") || path.contains("dragon") || path.contains("boss")) {
                externalPriority = s;
                if (playing != null) mc.m_91106_().m_120399_(playing);
                playing = null;
                silence = 1200;
            } else {
                e.setSound(null);
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the world resets everything, including aftermath, which otherwise stays set once
        // phase 6 is seen.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            if (playing != null) mc.m_91106_().m_120399_(playing);
            playing = null;
            externalPriority = null;
            record = null;
            current = null;
            desired = null;
            aftermath = false;
            silence = 200;
            return;
        }
        if (mc.f_91066_.m_92147_(SoundSource.MUSIC) <= 0F) {
            if (playing != null) mc.m_91106_().m_120399_(playing);
            playing = null;
            silence = 200;
            return;
        }
        if (record != null) {
            if (mc.m_91106_().m_120403_(record)) return;
            record = null;
            silence = 600;
        }
        if (externalPriority != null) {
            if (mc.m_91106_().m_120403_(externalPriority)) return;
            externalPriority = null;
        }
        // Selection runs every 100 ticks, or at once when no track is chosen; phases 1 to 5 count
        // as danger, and 6 or more latch aftermath.
        if (++ticks % 100 == 0 || desired == null) {
            int phase = Stage17ClientStatus.musicPhase();
            if (phase >= 6) aftermath = true;
            boolean danger = (phase >= 1 && phase <= 5)
                    || Stage16Atmosphere.musicAlert() || WardenCombatPresentation.encounterVisible();
            boolean lab = false;
            BlockPos p = mc.f_91074_.m_20183_();
            // The lab check covers the 5 by 5 positions around the player at the same height,
            // skips positions failing m_46805_, and stops at the first listed mesozoic block.
            for (int x = -2; x <= 2 && !lab; x++) for (int z = -2; z <= 2; z++) {
                BlockPos at = p.m_7918_(x, 0, z);
                if (!mc.f_91073_.m_46805_(at)) continue;
                ResourceLocation key = ForgeRegistries.BLOCKS.getKey(mc.f_91073_.m_8055_(at).m_60734_());
                if (key != null && key.m_135827_().equals("mesozoic") && Set.of("analyzer", "dna_extractor", "paleogenesis_chamber").contains(key.m_135815_())) { lab = true; break; }
            }
            desired = MesozoicMusicTrack.select(mc.f_91073_.m_46472_().m_135782_().toString(), lab, danger, aftermath);
        }
        if (playing != null) {
            // A switch to RIFT_WEATHER cuts the current track and restarts after 40 ticks;
            // otherwise a finished track leaves a gap of 900 plus m_188503_(1500) ticks.
            if (desired == MesozoicMusicTrack.RIFT_WEATHER && current != desired) { mc.m_91106_().m_120399_(playing); playing = null; silence = 40; }
            else if (mc.m_91106_().m_120403_(playing)) return; else { playing = null; silence = 900 + mc.f_91073_.f_46441_.m_188503_(1500); }
        }
        // The countdown only runs once nothing is playing.
        if (--silence > 0) return;
        mc.m_91397_().m_120186_();
        SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(IDS.get(desired));
        // An unregistered sound event delays the next try by 1200 ticks.
        if (event == null) { silence = 1200; return; }
        // current keeps the started track so the RIFT_WEATHER check can tell it is already
        // playing.
        current = desired;
        playing = SimpleSoundInstance.m_119745_(event);
        mc.m_91106_().m_120367_(playing);
    }
}
