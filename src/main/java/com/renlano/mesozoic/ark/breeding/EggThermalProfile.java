package com.renlano.mesozoic.ark.breeding;

import com.renlano.mesozoic.BodySizeClass;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.LocomotionType;
import com.renlano.mesozoic.ark.survival.ArkThermal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Per-species thermal targets for incubating eggs.
 * <p>
 * Each entry gives an acceptable temperature window in
 * degrees-Celsius-equivalent, chosen by locomotion and body size.
 */
public final class EggThermalProfile {

    /**
     * Inclusive {@code [min, max]} temperature window in °C-equivalent.
     */
    public record Window(float minC, float maxC) {
        public boolean accepts(float c) {
            // Both bounds are inclusive.
            return c >= minC && c <= maxC;
        }
    }

    private EggThermalProfile() {}

    public static Window forSpecies(DinosaurSpecies s) {
        // A null species gets the 26–34 window.
        if (s == null) return new Window(26f, 34f);
        // Aquatic species use a cooler window.
        if (s.profile().locomotion() == LocomotionType.AQUATIC) return new Window(18f, 30f);

        // The aquatic check runs first, so an aquatic species of any size keeps the 18–30 window.
        BodySizeClass size = s.profile().bodySizeClass();
        return switch (size) {
            case SMALL -> new Window(24f, 36f);
            case LARGE -> new Window(28f, 40f);
            case APEX  -> new Window(32f, 44f);
            // Covers every size class not listed above.
            default    -> new Window(22f, 36f);
        };
    }

    /**
     * Effective window after widening the species window by the
     * nearby air-conditioners.
     */
    public static Window effectiveWindow(Level level,
                                         BlockPos pos,
                                         DinosaurSpecies species) {
        Window base = forSpecies(species);
        int acUnits = ArkThermal.countNearbyAirConditioners(level, pos);
        // For example, 2 units on a LARGE window of 28–40 give 12–56. The widening has no cap.
        float bonus = acUnits * 8.0f;            // +8°C either way per air conditioner
        return new Window(base.minC() - bonus,
                          base.maxC() + bonus);
    }
}
