/*
 * Computes the local atmosphere at a block position as an immutable LocalAtmosphereState. sample
 * takes the first matching case in a fixed order: no body profile, a sealed habitat, the high
 * Venus cloud band, the Europa sub-ice ocean, and then the body's global atmosphere blended toward
 * Earth values by the saved terraforming fraction.
 */
package com.renlano.mesozoic.space.atmosphere.grid;

import com.renlano.mesozoic.space.atmosphere.sealing.HermeticFloodFillEngine;
import com.renlano.mesozoic.space.atmosphere.terraforming.GenesisTerraformerBlockEntity;
import com.renlano.mesozoic.space.atmosphere.terraforming.PlanetTerraformSavedData;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.station.biodome.BiodomeGravityControllerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Amostra a atmosfera local (pressão, temperatura, gases e radiação) numa posição do mundo.
 */
public final class AtmosphericVolumeGrid {

    private AtmosphericVolumeGrid() {}

    public record LocalAtmosphereState(
        float pressureKpa,
        float temperatureCelsius,
        float oxygenPercent,
        float co2Percent,
        float nitrogenPercent,
        float radiationSvPerHour,
        boolean sealedHabitat,
        boolean aerostatCloudZone
    ) {
        /**
         * Sealed habitats always pass; otherwise pressure must be 65–160 kPa inclusive, with at
         * least 18% oxygen and under 3% CO2, so the Europa ocean fails on its 2500 kPa.
         */
        public boolean isBreathableWithoutSuit() {
            return sealedHabitat || (pressureKpa >= 65.0f && pressureKpa <= 160.0f
                && oxygenPercent >= 18.0f && co2Percent < 3.0f);
        }
    }

    public static LocalAtmosphereState sample(Level level, BlockPos pos) {
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(level);
        // Levels without a body profile get a fixed Earth-like state.
        if (profile == null) {
            return new LocalAtmosphereState(101.3f, 21f, 21f, 0.04f, 78f, 0f, false, false);
        }

        // 1. Habitat selado: biosfera Genesis, campo de biodomo ou sala hermética.
        if (GenesisTerraformerBlockEntity.isInsideGenesisBiosphere(level, pos) ||
            BiodomeGravityControllerBlock.isInsideBiodomeField(level, pos) ||
            HermeticFloodFillEngine.isInsideHermeticSealedRoom(level, pos)) {

            // This is checked before the Venus and Europa cases, so a sealed room there still
            // reports Earth air.
            return new LocalAtmosphereState(
                101.3f, 24f, 21.0f, 0.04f, 78.0f, 0f, true, false
            );
        }

        // 2. Zona de nuvens em altitude em Vênus.
        if (profile == SolarBodyProfile.VENUS && pos.m_123342_() >= 195) {
            return new LocalAtmosphereState(
                100f, 25f, 0f, 96.5f, 3.5f, 0.05f, false, true
            );
        }

        // 3. Oceano sob o gelo em Europa.
        if (profile == SolarBodyProfile.EUROPA && pos.m_123342_() < 24) {
            return new LocalAtmosphereState(
                2500f, 2f, 4f, 1f, 0f, 0.2f, false, false
            );
        }

        // 4. Atmosfera global do corpo, interpolada pelo progresso de terraformação.
        float tfProgress = 0f;
        // Only a server level reads terraforming progress; elsewhere the fraction stays 0, which
        // gives the native atmosphere.
        if (level instanceof ServerLevel serverLevel) {
            PlanetTerraformSavedData data =
                PlanetTerraformSavedData.get(serverLevel);
            tfProgress = data.getTerraformFraction(level.m_46472_().m_135782_());
        }

        // Day is the first half of each 24000-tick cycle: a time of 30000 gives 6000, so the day
        // temperature applies.
        boolean isDay = (level.m_46468_() % 24000L) < 12000L;
        float baseTemp = isDay ? profile.dayTempCelsius : profile.nightTempCelsius;
        // Mercury positions without sky view use the night temperature even by day.
        if (profile == SolarBodyProfile.MERCURY && !level.m_45527_(pos)) {
            baseTemp = profile.nightTempCelsius;
        }

        // Interpolação linear entre a atmosfera nativa e a terrestre conforme o progresso
        float pressure = Mth.m_14179_(tfProgress, profile.surfacePressureKpa, 101.3f);
        // A fraction of 0 gives the native values and 1 gives the Earth target; at 0.5 a native
        // -60 °C becomes -20.25.
        float temp = Mth.m_14179_(tfProgress, baseTemp, 19.5f);
        float o2 = Mth.m_14179_(tfProgress, profile.oxygenPercent, 21.0f);
        float co2 = Mth.m_14179_(tfProgress, profile.co2Percent, 0.04f);
        float n2 = Mth.m_14179_(tfProgress, profile.nitrogenPercent, 78.0f);
        // Full terraforming leaves 5% of the native radiation, and a fraction of 0.4 leaves 62%.
        float rad = profile.radiationSvPerHour * (1.0f - (tfProgress * 0.95f)); // Reduz a radiação à medida que a terraformação avança

        return new LocalAtmosphereState(
            pressure, temp, o2, co2, n2, rad, false, false
        );
    }
}
