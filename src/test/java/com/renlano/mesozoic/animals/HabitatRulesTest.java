/*
 * Tests two rule lookups. MesozoicFlora.suitableFor filters plants by era name, two climate floats
 * and a height. EggThermalProfile.effectiveWindow widens a species' base warmth window for the
 * blocks placed near an egg. The flora checks need no level; the egg check sets blocks in
 * TestWorld.level() around a fixed position.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.breeding.EggThermalProfile;
import com.renlano.mesozoic.flora.MesozoicFlora;
import com.renlano.mesozoic.flora.PrehistoricPlant;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The rules behind where prehistoric plants grow and how warm an egg must be kept. */
class HabitatRulesTest {

    @Test
    void plantsSuitForAnEraOnlyWithinTheirClimateAndAltitude() {
        // With 0.50 and 0.70 at height 64, CYCADEOIDEA fits but TREE_FERN and the Devonian
        // PROTOTAXITES do not.
        Collection<PrehistoricPlant> warmJurassic = MesozoicFlora.suitableFor("jurassic", 0.50F, 0.70F, 64);

        assertTrue(warmJurassic.contains(MesozoicFlora.CYCADEOIDEA));
        assertFalse(warmJurassic.contains(MesozoicFlora.TREE_FERN));
        assertFalse(warmJurassic.contains(MesozoicFlora.PROTOTAXITES));
        // Raising the first value to 0.80 admits TREE_FERN, and height 200 excludes it again. Era
        // names match regardless of case, as JURASSIC and Devonian show.
        assertTrue(MesozoicFlora.suitableFor("JURASSIC", 0.80F, 0.70F, 64).contains(MesozoicFlora.TREE_FERN));
        assertFalse(MesozoicFlora.suitableFor("jurassic", 0.80F, 0.70F, 200).contains(MesozoicFlora.TREE_FERN));
        assertTrue(MesozoicFlora.forEra("Devonian").contains(MesozoicFlora.PROTOTAXITES));
        assertEquals(MesozoicFlora.FERN, MesozoicFlora.get("fern"));
    }

    @Test
    void eachAirConditionerNearAnEggWidensItsWarmthWindowByEightEachWay() {
        ServerLevel level = TestWorld.level();
        BlockPos egg = new BlockPos(0, 64, 0);
        EggThermalProfile.Window bare = EggThermalProfile.effectiveWindow(level, egg, DinosaurSpecies.ALLOSAURUS);
        // With nothing placed, the effective window equals the species' base profile.
        assertEquals(EggThermalProfile.forSpecies(DinosaurSpecies.ALLOSAURUS), bare);

        // The air conditioners 3 and 9 blocks east both count, and the egg incubator adds nothing.
        // The window therefore widens by 2 × 8 = 16 on each side.
        level.m_7731_(new BlockPos(3, 64, 0), ModBlocks.AIR_CONDITIONER.get().m_49966_(), 3);
        level.m_7731_(new BlockPos(-5, 66, 2), ModBlocks.EGG_INCUBATOR.get().m_49966_(), 3);
        level.m_7731_(new BlockPos(9, 64, 0), ModBlocks.AIR_CONDITIONER.get().m_49966_(), 3);
        EggThermalProfile.Window cooled = EggThermalProfile.effectiveWindow(level, egg, DinosaurSpecies.ALLOSAURUS);

        assertEquals(bare.minC() - 16.0F, cooled.minC());
        assertEquals(bare.maxC() + 16.0F, cooled.maxC());
    }
}
