/*
 * Drives the microscope end to end with one player: a sample and three glass slides are set in the
 * player's inventory, the block is used to open its menu, and two menu calls are made in order.
 * The test then checks the genetic data on both the menu and the block entity, and how many slides
 * are left.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.MicroscopeBlockEntity;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.menu.MicroscopeMenu;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Reading a sample under the microscope. */
class MicroscopeTest {

    @Test
    void aSampleOnASlideShowsItsGeneticData() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Viewer");
        BlockPos pos = new BlockPos(1, 0, 1);
        level.m_7731_(pos, ModBlocks.MICROSCOPE.get().m_49966_(), 3);
        // The sample's integrity is 58, which is the figure read back from the block entity at the
        // end.
        player.m_150109_().m_6836_(0, PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(),
                DinosaurSpecies.DODO, GeneticSampleType.BIO_FOSSIL, 58, 12, 24));
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.GLASS_SLIDE.get(), 3));

        Lab.use(level, pos, player);
        MicroscopeMenu menu = assertInstanceOf(MicroscopeMenu.class, player.f_36096_);
        // The order matters to the assertions: after the call with 29 the menu still has no data,
        // and the species appears only after the call with 30.
        menu.m_7648_(player, 29);
        assertNull(menu.geneticData());
        menu.m_7648_(player, 30);

        assertEquals(DinosaurSpecies.DODO, menu.geneticData().species());
        MicroscopeBlockEntity microscope = (MicroscopeBlockEntity) level.m_7702_(pos);
        assertEquals(58.0, microscope.geneticData().integrity());
        // Three slides went in at index 1 and two are expected back, so one reading uses exactly
        // one slide.
        assertEquals(2, player.m_150109_().m_8020_(1).m_41613_());
    }
}
