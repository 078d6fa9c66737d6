/*
 * Checks the processing rules of the enrichment chamber and the isotope separator: energy spent
 * per tick, output counts, a yield raised by stored gas, and the conditions that stop a machine
 * before it starts. It also checks tier upgrades by right-click with a kit. Items go in either
 * directly through the item handler or through the opened menu, by w.use followed by
 * shiftClickHeld. Energy assertions are written as start minus ticks times the per-tick cost, so
 * the rate stays visible.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.api.MachineTier;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.IsotopeSeparatorBlockEntity;
import com.renlano.mesozoic.transport.GasStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ChemistryMachineTest {

    @Test
    void enrichmentChamberDoublesRawTinIntoIngots() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        // Two receives of 4096 store 8192, the starting figure in the energy assertion at the end.
        chamber.energyStorage.receiveEnergy(4096, false);
        chamber.energyStorage.receiveEnergy(4096, false);

        // The menu is opened before holding so that shiftClickHeld moves the raw tin into the
        // chamber's input slot 0.
        w.use(MachineWorld.at(1, 0, 0));
        w.hold(new ItemStack(ModItems.RAW_TIN.get()));
        w.shiftClickHeld();
        // 100 ticks is exactly one operation, as the energy check confirms.
        MachineWorld.tick(100);

        assertTrue(chamber.getItemHandler().getStackInSlot(0).m_41619_());
        assertTrue(chamber.getItemHandler().getStackInSlot(1).m_150930_(ModItems.TIN_INGOT.get()));
        assertEquals(2, chamber.getItemHandler().getStackInSlot(1).m_41613_());
        // 8192 - 100 * 50 = 3192, so the operation drew 50 per tick for 100 ticks; any further
        // draw would lower the figure.
        assertEquals(8192 - 100 * 50, chamber.energyStorage.getEnergyStored());
    }

    @Test
    void storedGasRaisesTheOreYieldAndIsSpentPerOperation() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        chamber.energyStorage.setEnergy(10000);
        // 70 hydrogen is enough for one boosted operation, with some left over.
        chamber.gasTank.fill(new GasStack("hydrogen", 70), false);
        chamber.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_TIN.get()));

        MachineWorld.tick(100);

        // With gas, one raw tin makes three ingots instead of two, and the tank falls from 70 to
        // 20, so one operation spends 50.
        assertEquals(3, chamber.getItemHandler().getStackInSlot(1).m_41613_());
        assertEquals(20, chamber.gasTank.amount());
    }

    @Test
    void anOutputWithRoomForLessThanTheGasBoostedYieldKeepsTheOre() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        chamber.energyStorage.setEnergy(10000);
        chamber.gasTank.fill(new GasStack("hydrogen", 70), false);
        chamber.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_TIN.get()));
        // 62 ingots already fill the output enough that it has less room than the boosted yield of
        // three needs.
        chamber.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.TIN_INGOT.get(), 62));

        MachineWorld.tick(100);

        // Nothing ran: the ore, the 62 ingots and the 70 gas are all unchanged. The chamber
        // therefore checks room for the boosted yield and does not fall back to the plain two.
        assertEquals(1, chamber.getItemHandler().getStackInSlot(0).m_41613_());
        assertEquals(62, chamber.getItemHandler().getStackInSlot(1).m_41613_());
        assertEquals(70, chamber.gasTank.amount());
    }

    @Test
    void aDifferentItemInTheOutputHoldsTheChamber() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        chamber.energyStorage.setEnergy(10000);
        chamber.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_TIN.get()));
        // Any item other than the tin ingot in output slot 1 blocks the recipe.
        chamber.getItemHandler().setStackInSlot(1, new ItemStack(Items.f_42413_));

        MachineWorld.tick(20);

        // No progress and no energy spent after 20 ticks, so the output check comes before any
        // work.
        assertEquals(0, chamber.progress);
        assertEquals(10000, chamber.energyStorage.getEnergyStored());
    }

    @Test
    void isotopeSeparatorSplitsRawUraniumIntoYellowcakeTritiumAndGas() {
        MachineWorld w = new MachineWorld();
        IsotopeSeparatorBlockEntity separator = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ISOTOPE_SEPARATOR.get());
        // Seven receives of 2048 store 14336, which covers the 160 * 80 = 12800 that one operation
        // costs.
        for (int i = 0; i < 7; i++) separator.energyStorage.receiveEnergy(2048, false);

        w.use(MachineWorld.at(1, 0, 0));
        w.hold(new ItemStack(ModItems.RAW_URANIUM.get()));
        w.shiftClickHeld();
        // 160 ticks is one separator operation.
        MachineWorld.tick(160);

        // Input slot 0 is used up, slot 1 holds two yellowcake, slot 2 holds tritium, and the gas
        // tank gains 200 tritium.
        assertTrue(separator.getItemHandler().getStackInSlot(0).m_41619_());
        assertEquals(2, separator.getItemHandler().getStackInSlot(1).m_41613_());
        assertTrue(separator.getItemHandler().getStackInSlot(1).m_150930_(ModItems.YELLOWCAKE_URANIUM.get()));
        assertTrue(separator.getItemHandler().getStackInSlot(2).m_150930_(ModItems.TRITIUM.get()));
        assertEquals("tritium", separator.outputGasTank.gas());
        assertEquals(200, separator.outputGasTank.amount());
        // 14336 - 12800 = 1536 remain, so the separator charged 80 per tick.
        assertEquals(7 * 2048 - 160 * 80, separator.energyStorage.getEnergyStored());
    }

    @Test
    void aBlockedResidueSlotStopsTheSeparator() {
        MachineWorld w = new MachineWorld();
        IsotopeSeparatorBlockEntity separator = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ISOTOPE_SEPARATOR.get());
        separator.energyStorage.setEnergy(20000);
        separator.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_URANIUM.get()));
        // Helium in slot 2, where tritium is meant to go, blocks the residue output.
        separator.getItemHandler().setStackInSlot(2, new ItemStack(ModItems.HELIUM.get()));

        MachineWorld.tick(20);

        // Both blocked cases in this file report status 4.
        assertEquals(4, separator.status);
        assertEquals(0, separator.progress);
        assertEquals(20000, separator.energyStorage.getEnergyStored());
    }

    @Test
    void anotherGasInTheOutputTankStopsTheSeparator() {
        MachineWorld w = new MachineWorld();
        IsotopeSeparatorBlockEntity separator = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ISOTOPE_SEPARATOR.get());
        separator.energyStorage.setEnergy(20000);
        // Helium preloaded into the output tank conflicts with the tritium the recipe makes.
        separator.outputGasTank.fill(new GasStack("helium", 100), false);
        separator.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_URANIUM.get()));

        MachineWorld.tick(160);

        // Even after a full 160-tick operation the raw uranium is still in slot 0.
        assertEquals(1, separator.getItemHandler().getStackInSlot(0).m_41613_());
        assertEquals(4, separator.status);
    }

    @Test
    void rightClickingWithAnUpgradeKitRaisesTheChambersTierAndSpendsTheKit() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        // Puts two advanced upgrade kits into the player's main hand.
        w.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(ModItems.ADVANCED_MACHINE_UPGRADE.get(), 2));

        w.use(MachineWorld.at(1, 0, 0));
        // The first use raises the tier to ADVANCED, spends one kit and raises capacity to the
        // tier's maximum.
        assertEquals(MachineTier.ADVANCED, chamber.tier());
        assertEquals(1, w.player.m_21205_().m_41613_());
        assertEquals(MachineTier.ADVANCED.getMaxEnergy(), chamber.energyStorage.getMaxEnergyStored());

        // A second use on a chamber already at ADVANCED changes nothing and keeps the remaining
        // kit.
        w.use(MachineWorld.at(1, 0, 0));
        assertEquals(MachineTier.ADVANCED, chamber.tier());
        assertEquals(1, w.player.m_21205_().m_41613_());
    }
}
