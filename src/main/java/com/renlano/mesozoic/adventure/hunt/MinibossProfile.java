/*
 * Immutable tuning and lore record for each hunt boss, with the fixed roster in ALL. A profile's
 * position in ALL is its index, which the hunt code uses for unlock order, guardian era, LOD
 * choice, attack selection and rewards, so reordering ALL changes all of these. Phase thresholds
 * and timing constants are shared by every profile.
 */
package com.renlano.mesozoic.adventure.hunt;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.List;

public record MinibossProfile(String id, DinosaurSpecies species, String designation, MinibossProfile.Danger danger, String origin,
        String region, String evidence, String preparation, String weakness, String hint, float health, float armor,
        float damage, double speed, int cooldown, double sedationResistance, int sedationThreshold, int leash,
        String reward) {
    public enum Danger { I, II, III, IV, V }
    public static final int INTRO_TICKS = 60, TRANSITION_TICKS = 25, RESET_TICKS = 200;
    public static final float PHASE_TWO = .65F, PHASE_THREE = .30F;
    /**
     * Order matters: razorjaw must stay first because the lore unlocks and the pet totem target
     * index 0.
     */
    public static final List<MinibossProfile> ALL = List.of(
            new MinibossProfile("razorjaw", DinosaurSpecies.ALLOSAURUS, "C-07 — Razorjaw", Danger.II,
                    "sealed_bunker", "Escaped containment research perimeter", "Scratched tag; three-toed tracks",
                    "Shield, spear, darts; sidestep the committed lunge", "Missed lunges expose the scarred flank",
                    "The pen opened with internal clearance before the evacuation alarm.", 240F, 3F, 9F, .27D, 100, 1.35D, 160, 70, "apex_tooth"),
            new MinibossProfile("deep_maw", DinosaurSpecies.MOSASAURUS, "A-3 — Deep Maw", Danger.III,
                    "temporal_research_outpost", "Abandoned wetland sampling lagoon", "Bitten equipment; turbulent water",
                    "Bow, shield, darts; use the shore and islands", "Surfacing and failed breaches leave a recovery window",
                    "Route beacons were reprogrammed toward the lagoon; sedative stock is missing.", 280F, 4F, 10F, .24D, 120, 1.7D, 200, 72, "reinforced_scale"),
            new MinibossProfile("ironback", DinosaurSpecies.WOOLLY_MAMMOTH, "B-12 — Ironback", Danger.IV,
                    "collapsed_temporal_lab", "Evacuated wide research paddock", "Crushed beacon; fur and tusk gouges",
                    "Shield, ranged weapon, darts; leave room to dodge", "A missed charge causes fatigue; avoid the stomp ring",
                    "Perimeter defenses were disabled by a valid credential after the lab lost power.", 340F, 6F, 11F, .20D, 145, 2.0D, 240, 76, "neural_sample"),
            new MinibossProfile("phase_stalker", DinosaurSpecies.VELOCIRAPTOR, "R-4 — Phase Stalker", Danger.V,
                    "temporal_rift_site", "Devonian Deep Time — localized chronal research crater", "Scales; broken telemetry and doubled tracks",
                    "Shield, darts, ranged weapon; move away from marked echoes", "The pulse and delayed echo stay at their marked position",
                    "Resonance parameters changed before containment failed. The author field was erased.", 220F, 2F, 8F, .32D, 90, 2.3D, 280, 68, "temporal_tissue"));
    /**
     * Linear search by id that returns null for an unknown id, so callers must check.
     */
    public static MinibossProfile byId(String id) {
        return ALL.stream().filter(profile -> profile.id.equals(id)).findFirst().orElse(null);
    }
    public String modelPath() {
        // Every id in ALL resolves to <id>_animated.glb; any other id falls back to <id>.glb.
        String name = switch (id) {
            case "razorjaw", "phase_stalker", "ironback" -> id + "_animated.glb";
            case "deep_maw" -> "deep_maw_animated.glb";
            default -> id + ".glb";
        };
        return "models/gltf/bosses/runtime/" + name;
    }
    public java.util.List<String> lodPaths() {
        // Deep Maw e Ironback têm malhas LOD1/LOD2 além do modelo principal.
        return index() == 1 || index() == 2
                ? java.util.List.of(modelPath(),
                        "models/gltf/bosses/runtime/" + id + "_lod1.glb",
                        "models/gltf/bosses/runtime/" + id + "_lod2.glb")
                : java.util.List.of(modelPath());
    }

    /** Escala visual por espécie. */
    public static float visualScale(DinosaurSpecies species) {
        // Unlisted species fall back to the same 2.0 as mammoth and allosaurus.
        return switch (species) {
            case MOSASAURUS                 -> 2.5F;
            case VELOCIRAPTOR               -> 2.4F;
            case WOOLLY_MAMMOTH, ALLOSAURUS -> 2.0F;
            default                         -> 2.0F;
        };
    }
    /**
     * Index 0 guards JURASSIC, rising to index 2 guarding PLEISTOCENE; the last profile and any
     * profile not in ALL (index -1) get DEVONIAN.
     */
    public TemporalEra guardianEra() {
        return switch (index()) {
            case 0 -> TemporalEra.JURASSIC;
            case 1 -> TemporalEra.CRETACEOUS;
            case 2 -> TemporalEra.PLEISTOCENE;
            default -> TemporalEra.DEVONIAN;
        };
    }
    /**
     * indexOf uses record equality, so a copy with identical fields still finds its slot, while a
     * profile not in ALL gives -1.
     */
    public int index() { return ALL.indexOf(this); }
    public String structure() { return "hunt_" + id; }
    /**
     * Thresholds are inclusive: a ratio of .5 gives phase 2, .30 or below gives phase 3, and
     * anything above .65 gives phase 1.
     */
    public int phase(float ratio) { return ratio <= PHASE_THREE ? 3 : ratio <= PHASE_TWO ? 2 : 1; }
    /**
     * Participants are clamped to 1–4, and each one past the first adds 20%. Razorjaw with 3 gives
     * 240 × 1.4 = 336, while 0 counts as 1 (240) and 10 counts as 4 (384).
     */
    public float scaledHealth(int participants) { return health * (1F + .2F * (Math.min(4, Math.max(1, participants)) - 1)); }
}
