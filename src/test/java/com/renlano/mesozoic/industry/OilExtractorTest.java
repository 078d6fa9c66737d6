/*
 * Tests OilExtractorBlockEntity with the chunk's reservoir held in
 * PetrochemicalReservoirSavedData. With a crude oil deposit placed next to it, the extractor pumps
 * oil from the reservoir into its tank and outputs desalted oil in slot 1. With no deposit, an
 * item placed in slot 0 becomes a crude oil bucket in slot 1 and the reservoir is not touched.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.machine.PetrochemicalReservoirSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class OilExtractorTest {

    @Test
    void anExtractorOverADepositPumpsDesaltedOilOutOfTheChunksReservoir() {
        MachineWorld w = new MachineWorld();
        BlockPos at = MachineWorld.at(1, 0, 0);
        w.place(at.m_7495_(), ModBlocks.CRUDE_OIL_DEPOSIT.get());
        OilExtractorBlockEntity extractor = w.place(at, ModBlocks.OIL_EXTRACTOR.get());
        extractor.energyStorage.setEnergy(100_000);
        PetrochemicalReservoirSavedData wells = PetrochemicalReservoirSavedData.get(w.level);
        // The reservoir is read before ticking so the amount pumped can be worked out afterwards.
        int reservoir = wells.getReservoirMb(at);

        MachineWorld.tick(80);

        ItemStack oil = extractor.items.getStackInSlot(1);
        assertTrue(oil.m_150930_(ModItems.DESALTED_OIL.get()));
        // Each desalted oil item stands for 1000 mB taken from the reservoir; for example two
        // items mean the reservoir drops by 2000.
        assertEquals(reservoir - 1000 * oil.m_41613_(), wells.getReservoirMb(at));
        assertTrue(extractor.oilTank.getFluidAmount() > 0);
    }

    @Test
    void anEmptyBucketIsFilledWithCrudeOilWithoutTouchingTheReservoir() {
        MachineWorld w = new MachineWorld();
        BlockPos at = MachineWorld.at(1, 0, 0);
        // No deposit is placed in this test.
        OilExtractorBlockEntity extractor = w.place(at, ModBlocks.OIL_EXTRACTOR.get());
        extractor.energyStorage.setEnergy(100_000);
        extractor.items.setStackInSlot(0, new ItemStack(Items.f_42446_));
        PetrochemicalReservoirSavedData wells = PetrochemicalReservoirSavedData.get(w.level);
        int reservoir = wells.getReservoirMb(at);

        MachineWorld.tick(80);

        assertTrue(extractor.items.getStackInSlot(0).m_41619_());
        assertTrue(extractor.items.getStackInSlot(1).m_150930_(ModItems.CRUDE_OIL_BUCKET.get()));
        // The reservoir is unchanged, while the energy drop shows the extractor did work.
        assertEquals(reservoir, wells.getReservoirMb(at));
        assertTrue(extractor.energyStorage.getEnergyStored() < 100_000);
    }
}
