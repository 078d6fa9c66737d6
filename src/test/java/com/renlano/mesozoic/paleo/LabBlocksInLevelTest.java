/*
 * Each test places a lab block, opens its menu with Lab.use, and feeds inputs through the menu. It
 * then ticks the level for the block entity's full processing time and reads its slots and the
 * block state's LIT property. The analyzer test also checks that LIT clears one tick after the
 * work ends. The chamber test checks LIT and the menu's isIncubating after the first tick.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.AnalyzerBlock;
import com.renlano.mesozoic.block.PaleogenesisChamberBlock;
import com.renlano.mesozoic.block.entity.AnalyzerBlockEntity;
import com.renlano.mesozoic.block.entity.PaleogenesisChamberBlockEntity;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.menu.AnalyzerMenu;
import com.renlano.mesozoic.menu.PaleogenesisChamberMenu;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Issue 9: the recently written lab blocks placed, used by a player and ticked by the level. */
class LabBlocksInLevelTest {

    @Test
    void analyzerOpensItsMenuAndTurnsAToothIntoAnIdentifiedSample() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Digger");
        BlockPos pos = new BlockPos(1, 0, 1);
        level.m_7731_(pos, ModBlocks.ANALYZER.get().m_49966_(), 3);

        // The click must return CONSUME and leave an AnalyzerMenu as the player's open container.
        assertEquals(net.minecraft.world.InteractionResult.CONSUME, Lab.use(level, pos, player));
        AnalyzerMenu menu = assertInstanceOf(AnalyzerMenu.class, player.f_36096_);
        // The tooth goes into player inventory slot 0 before the menu call, so m_7648_ has
        // something to move.
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.FOSSILIZED_TOOTH.get()));
        // m_7648_ is called with menu index 32; the input slot being empty after analysis shows
        // the tooth went in and was consumed.
        menu.m_7648_(player, 32);

        TestWorld.tick(AnalyzerBlockEntity.TOTAL_ANALYZE_TIME);

        AnalyzerBlockEntity analyzer = (AnalyzerBlockEntity) level.m_7702_(pos);
        // The output is read from slot 1 by raw index. It must be an identified sample for which
        // PaleogeneticData.read returns non-null.
        assertTrue(analyzer.m_8020_(AnalyzerBlockEntity.SLOT_INPUT).m_41619_());
        ItemStack sample = analyzer.m_8020_(1);
        assertEquals(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), sample.m_41720_());
        assertNotNull(PaleogeneticData.read(sample));
        // LIT is still set on the tick that finishes the analysis and must be cleared one tick
        // later.
        assertTrue(level.m_8055_(pos).m_61143_(AnalyzerBlock.LIT));
        TestWorld.tick(1);
        assertEquals(false, level.m_8055_(pos).m_61143_(AnalyzerBlock.LIT));
    }

    @Test
    void paleogenesisChamberIncubatesDnaWithNutrientIntoAnEgg() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Breeder");
        BlockPos pos = new BlockPos(2, 0, 0);
        level.m_7731_(pos, ModBlocks.PALEOGENESIS_CHAMBER.get().m_49966_(), 3);

        Lab.use(level, pos, player);
        PaleogenesisChamberMenu menu = assertInstanceOf(PaleogenesisChamberMenu.class, player.f_36096_);
        // The TRICERATOPS blueprint with AMBER, 95, 3 and 100 goes in SLOT_DNA, and an
        // Items.f_42521_ stack goes in SLOT_NUTRIENT, both through the menu's slots.
        menu.m_38853_(PaleogenesisChamberBlockEntity.SLOT_DNA).m_5852_(PaleogeneticItem.create(
                ModItems.GENETIC_BLUEPRINT.get(), DinosaurSpecies.TRICERATOPS, GeneticSampleType.AMBER, 95, 3, 100));
        menu.m_38853_(PaleogenesisChamberBlockEntity.SLOT_NUTRIENT).m_5852_(new ItemStack(Items.f_42521_));

        // A single tick must be enough to start: LIT and isIncubating are both expected true.
        TestWorld.tick(1);
        assertTrue(level.m_8055_(pos).m_61143_(PaleogenesisChamberBlock.LIT));
        assertTrue(menu.isIncubating());
        // TOTAL_INCUBATION_TIME more ticks run on top of the first; afterwards SLOT_DNA must be
        // empty and SLOT_OUTPUT must hold a triceratops egg item.
        TestWorld.tick(PaleogenesisChamberBlockEntity.TOTAL_INCUBATION_TIME);

        PaleogenesisChamberBlockEntity chamber = (PaleogenesisChamberBlockEntity) level.m_7702_(pos);
        assertTrue(chamber.m_8020_(PaleogenesisChamberBlockEntity.SLOT_DNA).m_41619_());
        ItemStack egg = chamber.m_8020_(PaleogenesisChamberBlockEntity.SLOT_OUTPUT);
        assertEquals(ModItems.TRICERATOPS_EGG_ITEM.get(), egg.m_41720_());
        // The egg's BlockEntityTag carries MesozoicReconstructed true, the same flag the surrogate
        // cub in GeneticInjectorTest carries in its persistent data.
        assertTrue(egg.m_41783_().m_128469_("BlockEntityTag").m_128471_("MesozoicReconstructed"));
    }
}
