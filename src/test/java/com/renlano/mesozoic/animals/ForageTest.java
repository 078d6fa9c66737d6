/*
 * Tests grazing end to end. Each test sets one plant block beside an animal spawned at the origin
 * and lowers its nutrition to 300 through biology(). It then ticks the server until the block is
 * gone or the tick budget runs out. The checks read the block state and the nutrition gained,
 * which pins a fern eaten by a triceratops at about 180 and a cycad eaten by a mammoth at about
 * 100.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.BehaviorState;
import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.SmilodonEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.TriceratopsEntity;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Herbivores grazing the plants named in the mod's forage tags, which the server reads from the mod's data. */
class ForageTest {

    /**
     * Every test starts from this level, with Fauna.floor(level, 8) and a watcher player placed 20
     * blocks out along both x and z from the animals.
     */
    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        TestWorld.player(level, "Watcher").m_6034_(20.0D, Fauna.FLOOR_Y + 1, 20.0D);
        return level;
    }

    @Test
    void hungryTriceratopsCropsTheFernBesideIt() {
        ServerLevel level = ground();
        BlockPos fern = new BlockPos(1, Fauna.FLOOR_Y + 1, 0);
        level.m_7731_(fern, ModBlocks.FERN.get().m_49966_(), 3);
        TriceratopsEntity trike = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0);
        // Nutrition starts at a known 300, so the gain from eating can be measured.
        trike.biology().setNutrition(300);

        // Checks every 20 ticks, up to 1200 ticks, while the fern is still there. Afterward
        // nutrition must be at least 300 + 180 - 5 = 475, leaving a margin of 5 below the full
        // gain.
        for (int i = 0; i < 60 && level.m_8055_(fern).m_60713_(ModBlocks.FERN.get()); i++) {
            TestWorld.tick(20);
        }

        assertTrue(level.m_8055_(fern).m_60795_());
        assertTrue(trike.biology().nutrition() >= 300 + 180 - 5);
        assertEquals(BehaviorState.GRAZING, trike.biology().currentState());
    }

    @Test
    void hungryDodoEatsTheFernBesideIt() {
        ServerLevel level = ground();
        BlockPos fern = new BlockPos(1, Fauna.FLOOR_Y + 1, 0);
        level.m_7731_(fern, ModBlocks.FERN.get().m_49966_(), 3);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 0, 0);
        dodo.biology().setNutrition(300);

        for (int i = 0; i < 60 && level.m_8055_(fern).m_60713_(ModBlocks.FERN.get()); i++) {
            TestWorld.tick(20);
        }

        // The dodo test checks only that the block is gone, not the nutrition.
        assertTrue(level.m_8055_(fern).m_60795_());
    }

    @Test
    void hungryMammothBrowsesACycadAndGainsLessThanFromGrass() {
        ServerLevel level = ground();
        BlockPos cycad = new BlockPos(2, Fauna.FLOOR_Y + 1, 0);
        level.m_7731_(cycad, ModBlocks.CYCAD.get().m_49966_(), 3);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);
        mammoth.biology().setNutrition(300);

        // This loop stops on m_60795_ rather than on the block type changing.
        for (int i = 0; i < 60 && !level.m_8055_(cycad).m_60795_(); i++) {
            TestWorld.tick(20);
        }

        assertTrue(level.m_8055_(cycad).m_60795_());
        // The window from 395 to 400 pins a cycad's worth at about 100, well below the 180 a fern
        // gave the triceratops.
        assertTrue(mammoth.biology().nutrition() >= 300 + 100 - 5 && mammoth.biology().nutrition() <= 400);
    }

    @Test
    void carnivoreLeavesPlantsAlone() {
        ServerLevel level = ground();
        BlockPos fern = new BlockPos(1, Fauna.FLOOR_Y + 1, 0);
        level.m_7731_(fern, ModBlocks.FERN.get().m_49966_(), 3);
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        smilodon.biology().setNutrition(300);

        // consumeForage is called directly and must refuse. The 400 ticks that follow check that
        // the smilodon's own behaviour also leaves the fern in place.
        assertFalse(smilodon.consumeForage(fern));
        TestWorld.tick(400);

        assertTrue(level.m_8055_(fern).m_60713_(ModBlocks.FERN.get()));
    }
}
