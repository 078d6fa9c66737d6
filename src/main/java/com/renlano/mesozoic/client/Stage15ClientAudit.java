/*
 * Runs a client-side check of glTF assets, and optionally audio, when system properties ask for
 * it. On each client tick END it counts ticks, and every 100 ticks it checks that every path in
 * MODELS reports bounds and that the smoke and composed machine models carry their required clips.
 * After a full pass it either finishes or, with mesozoic.audio.audit set, switches the narrator,
 * speaks a line and plays a music probe. For the next 160 ticks it polls whether the probe became
 * active, then stops the probe, restores the narrator and throws if the sound never played. finish
 * marks the run complete and can close the client.
 */
package com.renlano.mesozoic.client;

import com.mojang.logging.LogUtils;
import com.renlano.mesozoic.ModSounds;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class Stage15ClientAudit {
    /**
     * Once finish sets this, tick returns at once for the rest of the session.
     */
    private static boolean complete;
    /**
     * Only ticks that pass the property, phase and fauna gates are counted, so the 100-tick check
     * interval and the 160-tick audio wait are measured in those ticks.
     */
    private static int ticks;
    private static int audioStartedAt;
    /**
     * The narrator setting is saved before the audio phase and written back when that phase ends.
     */
    private static NarratorStatus previousNarrator;
    /**
     * When this is non-null, tick is in the audio phase and skips the model checks entirely.
     */
    private static SoundInstance audioProbe;
    /**
     * Once the probe is seen active on any polled tick, this stays true.
     */
    private static boolean soundPlayed;
    /**
     * These paths are relative to models/gltf/ in the mesozoic namespace.
     */
    private static final String[] MODELS = {"mammal/runtime/mesohippus.glb", "mammal/runtime/mesohippus_lod1.glb", "mammal/runtime/mesohippus_lod2.glb", "mammal/runtime/paraceratherium.glb", "mammal/runtime/paraceratherium_lod1.glb", "mammal/runtime/paraceratherium_lod2.glb", "mammal/runtime/hyaenodon.glb", "mammal/runtime/hyaenodon_lod1.glb", "mammal/runtime/hyaenodon_lod2.glb", "dinosaurs/runtime/coelophysis.glb", "dinosaurs/runtime/coelophysis_lod1.glb", "dinosaurs/runtime/coelophysis_lod2.glb", "dinosaurs/runtime/plateosaurus.glb", "dinosaurs/runtime/plateosaurus_lod1.glb", "dinosaurs/runtime/plateosaurus_lod2.glb", "machines/runtime/digital_miner_animated.glb", "machines/runtime/digital_miner_lod1.glb", "machines/runtime/digital_miner_lod2.glb", "machines/runtime/seismic_surveyor_animated.glb", "machines/runtime/seismic_surveyor_lod1.glb", "machines/runtime/seismic_surveyor_lod2.glb", "machines/runtime/alloy_infusion_chamber_animated.glb", "machines/runtime/alloy_infusion_chamber_lod1.glb", "machines/runtime/alloy_infusion_chamber_lod2.glb", "machines/runtime/electrolysis_separator_animated.glb", "machines/runtime/electrolysis_separator_lod1.glb", "machines/runtime/electrolysis_separator_lod2.glb", "machines/runtime/precision_sawmill_animated.glb", "machines/runtime/precision_sawmill_lod1.glb", "machines/runtime/precision_sawmill_lod2.glb", "machines/runtime/_composed_seismic_surveyor.glb", "machines/runtime/_composed_electrolysis_separator.glb", "machines/runtime/directional_fluid_reservoir.glb", "armor/runtime/jetpack.glb", "armor/runtime/jetpack_lod1.glb", "armor/runtime/jetpack_lod2.glb", "item/runtime/chrono_disassembler.glb", "item/runtime/chrono_disassembler_lod1.glb", "item/runtime/chrono_disassembler_lod2.glb", "armor/runtime/super_soldier_sentinel_armed.glb", "armor/runtime/super_soldier_sentinel_armed_lod1.glb", "armor/runtime/super_soldier_sentinel_armed_lod2.glb", "guns/runtime/m4_i_chrono.glb", "guns/runtime/m4_i_chrono_lod1.glb", "guns/runtime/m4_i_chrono_lod2.glb", "machines/runtime/isotope_separator.glb", "machines/runtime/isotope_separator_lod1.glb", "machines/runtime/isotope_separator_lod2.glb", "npc/runtime/adrian_vale_animated.glb", "npc/runtime/adrian_vale_lod1.glb", "npc/runtime/adrian_vale_lod2.glb", "guns/runtime/projectile_m4_i.glb", "guns/runtime/projectile_m4_i_lod1.glb", "guns/runtime/projectile_m4_i_lod2.glb", "effects/evanescent_smoke.glb",
            "vehicles/runtime/research_helicopter_lod0.glb", "vehicles/runtime/research_helicopter_lod1.glb", "vehicles/runtime/research_helicopter_lod2.glb",
            "npc/runtime/paleontologist.glb", "npc/runtime/paleontologist_lod1.glb", "npc/runtime/paleontologist_lod2.glb",
            "homo/homo_heidelbergensis.glb", "homo/homo_heidelbergensis_animated.glb",
            "npc/runtime/paleontologist_animated.glb",
            "dinosaurs/ceratosaurus.glb", "dinosaurs/dilophosaurus.glb", "dinosaurs/giganotosaurus.glb", "dinosaurs/velociraptor.glb", "dinosaurs/edmontosaurus.glb", "dinosaurs/dryosaurus.glb", "dinosaurs/brachiosaurus.glb", "mammal/sloth_giant_ground.glb", "mammal/sloth_giant_ground_lod1.glb", "mammal/sloth_giant_ground_lod2.glb", "mammal/mammoths.glb", "mammal/mammoths_lod1.glb", "mammal/mammoths_lod2.glb", "mammal/smilodon_fatalis.glb", "mammal/smilodon_fatalis_lod1.glb", "mammal/smilodon_fatalis_lod2.glb", "mammal/wolfdire.glb", "mammal/wolfdire_lod1.glb", "mammal/wolfdire_lod2.glb", "mammal/josephoartigasia.glb", "mammal/josephoartigasia_lod1.glb", "mammal/josephoartigasia_lod2.glb", "mammal/dodoglb.glb", "mammal/dodoglb_lod1.glb", "mammal/dodoglb_lod2.glb"
    };

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Boolean.getBoolean reads a JVM system property and is true only when the property equals
        // "true", ignoring case. Without either audit property the class does nothing.
        if (complete || !(Boolean.getBoolean("mesozoic.stage15.audit") || Boolean.getBoolean("mesozoic.stage16.audit")) || event.phase != TickEvent.Phase.END) return;
        // With the fauna property set, this waits for FaunaRenderAudit to finish first, and those
        // ticks aren't counted.
        if (Boolean.getBoolean("mesozoic.fauna.audit") && !FaunaRenderAudit.complete()) return;
        ticks++;
        if (audioProbe != null) {
            Minecraft minecraft = Minecraft.m_91087_();
            // The probe is polled on every tick of the wait, so a sound that is active only
            // briefly still counts.
            soundPlayed |= minecraft.m_91106_().m_120403_(audioProbe);
            // For example, if the probe started at tick 300, it is stopped on tick 460.
            if (ticks - audioStartedAt < 160) return;
            minecraft.m_91106_().m_120399_(audioProbe);
            minecraft.m_240477_().m_93328_();
            minecraft.f_91066_.m_231930_().m_231514_(previousNarrator);
            // Stopping the probe and restoring the narrator happen before this check, so they run
            // even when it throws.
            if (!soundPlayed) throw new IllegalStateException("Audio audit sound never became active");
            LogUtils.getLogger().info("AUDIO/NARRATOR GATE PASS: native narrator active; speech requested; original music stream played. Hearing remains USER QA.");
            finish();
            return;
        }
        // Model checks run on ticks 100, 200 and so on; a failed round is retried 100 ticks later.
        if (ticks % 100 != 0) return;
        Logger logger = LogUtils.getLogger();
        boolean ready = true;
        // Every path is checked even after one fails, so a single round logs every ready model and
        // every missing clip.
        for (String path : MODELS) {
            GltfModelHandle handle = GltfApi.model(new ResourceLocation("mesozoic", "models/gltf/" + path));
            var bounds = GltfApi.bounds(handle);
            // A missing bounds value is not logged here; it only blocks the pass.
            if (bounds.isEmpty()) {
                ready = false;
            } else {
                // The smoke model must contain the Animation clip that SmokeCloudRenderer plays.
                if (path.equals("effects/evanescent_smoke.glb") && !GltfApi.animationNames(handle).contains("Animation")) { ready = false; logger.error("Smoke Animation clip missing"); }
                // Any path containing _composed_ must contain the mesozoic_processing clip.
                if (path.contains("_composed_") && !GltfApi.animationNames(handle).contains("mesozoic_processing")) { ready = false; logger.error("Composed machine actions missing: {}", path); }
                logger.info("STAGE15 CLIENT ASSET READY {} bounds={} clips={}", path, bounds.get(), GltfApi.animationNames(handle));
            }
        }
        if (ready) {
            logger.info("STAGE15/16 CLIENT ASSET GATE PASS: {} models loaded by official GLTF API", MODELS.length);
            // With the audio property set, finish is delayed until the 160-tick probe wait above
            // has completed.
            if (Boolean.getBoolean("mesozoic.audio.audit")) {
                Minecraft minecraft = Minecraft.m_91087_();
                // This fails before the narrator setting is changed, so there is nothing to
                // restore.
                if (!minecraft.m_240477_().m_93316_()) throw new IllegalStateException("Native narrator is unavailable");
                // The setting is saved before it is overwritten so that the end of the wait can
                // put it back.
                previousNarrator = minecraft.f_91066_.m_231930_().m_231551_();
                minecraft.f_91066_.m_231930_().m_231514_(NarratorStatus.SYSTEM);
                minecraft.m_240477_().m_93319_("Mesozoic audio and narrator test.");
                minecraft.m_91397_().m_120186_();
                audioProbe = SimpleSoundInstance.m_119745_(ModSounds.MUSIC_ANCIENT_MORNING.get());
                minecraft.m_91106_().m_120367_(audioProbe);
                // This tick marks the start of the 160-tick wait.
                audioStartedAt = ticks;
            } else {
                finish();
            }
        }
    }

    /**
     * Marks the run as done; when mesozoic.stage16.audit.exit is also set, it closes the client as
     * well.
     */
    private static void finish() {
        complete = true;
        if (Boolean.getBoolean("mesozoic.stage16.audit.exit")) {
            Minecraft minecraft = Minecraft.m_91087_();
            // When m_91092_() is null, the level and m_91399_ steps are skipped and only m_91395_
            // runs.
            if (minecraft.m_91092_() != null) {
                if (minecraft.f_91073_ != null) minecraft.f_91073_.m_7462_();
                minecraft.m_91399_();
            }
            minecraft.m_91395_();
        }
    }
}
