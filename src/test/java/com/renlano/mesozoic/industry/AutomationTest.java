/*
 * Checks how machines behave under automation, using a MachineWorld with enrichment chambers, an
 * alloy infusion chamber, an electrolyzer, and item and gas cables. The covered behaviour is a
 * sided item handler that takes inputs and gives only outputs, cables that move items and gas
 * between neighbours, a gas cable filled and drained by hand, and side and redstone modes sent as
 * packets. Each test builds its own world and seeds slots, tanks or energy directly. It then
 * advances the world with the static MachineWorld.tick before it asserts.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.network.MachineIoPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

class AutomationTest {

    @Test
    void automationFillsInputsAndEmptiesOutputsOnly() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        chamber.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.TIN_INGOT.get(), 4));
        // The handler for the top face is what a pipe would see; orElse(null) makes a missing
        // capability fail at the first call below.
        IItemHandler pipe = chamber.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);

        // Output slot 1 refuses the three ingots offered, so the full three come back as the
        // remainder.
        assertEquals(3, pipe.insertItem(1, new ItemStack(ModItems.TIN_INGOT.get(), 3), false).m_41613_());
        // Input slot 0 takes all three raw tin and leaves an empty remainder.
        assertTrue(pipe.insertItem(0, new ItemStack(ModItems.RAW_TIN.get(), 3), false).m_41619_());
        // Slot 0 now holds three, yet extraction from it yields nothing.
        assertTrue(pipe.extractItem(0, 3, false).m_41619_());
        // Asking for 64 from output slot 1 gives only the four seeded above.
        assertEquals(4, pipe.extractItem(1, 64, false).m_41613_());
        // The three raw tin are still in slot 0, so the refused extraction did not touch the slot.
        assertEquals(3, chamber.getItemHandler().getStackInSlot(0).m_41613_());
    }

    @Test
    void anItemCableCarriesOneMachinesOutputIntoTheNextMachinesInput() {
        MachineWorld w = new MachineWorld();
        // The chamber at x=1, the cable at x=2 and the alloy chamber at x=3 form a line, so the
        // cable touches both machines.
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        w.place(MachineWorld.at(2, 0, 0), ModBlocks.ITEM_CABLE.get());
        IndustrialMachineBlockEntity alloy = w.place(MachineWorld.at(3, 0, 0), ModBlocks.ALLOY_INFUSION_CHAMBER.get());
        chamber.energyStorage.setEnergy(10000);
        chamber.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_TIN.get()));

        // 110 ticks covers one 100-tick enrichment operation and leaves time for the cable to
        // carry the result.
        MachineWorld.tick(110);

        // The two ingots made from the one raw tin have left the chamber and sit in slot 0 of the
        // alloy chamber.
        assertTrue(chamber.getItemHandler().getStackInSlot(1).m_41619_());
        assertTrue(alloy.items.getStackInSlot(0).m_150930_(ModItems.TIN_INGOT.get()));
        assertEquals(2, alloy.items.getStackInSlot(0).m_41613_());
    }

    @Test
    void aGasCableFeedsElectrolyzerHydrogenToTheEnrichmentChamber() {
        MachineWorld w = new MachineWorld();
        // The electrolyzer at z=-2, the cable at z=-1 and the chamber at z=0 form one line along
        // the z axis.
        IndustrialMachineBlockEntity electrolyzer = w.place(MachineWorld.at(1, 0, -2), ModBlocks.ELECTROLYZER.get());
        w.place(MachineWorld.at(1, 0, -1), ModBlocks.GAS_CABLE.get());
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        electrolyzer.energyStorage.setEnergy(10000);
        electrolyzer.water.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE);

        MachineWorld.tick(20);

        assertEquals("hydrogen", chamber.gasTank.gas());
        // Summing both tanks makes the check independent of how much hydrogen the cable has moved.
        // The 80 hydrogen made is twice the 40 oxygen asserted next.
        assertEquals(80, chamber.gasTank.amount() + electrolyzer.hydrogen.amount());
        assertEquals(40, electrolyzer.oxygen.amount());
    }

    @Test
    void anLpgItemFillsAGasCableAndASneakingEmptyHandDrainsItBackAsLpg() {
        MachineWorld w = new MachineWorld();
        w.place(MachineWorld.at(1, 0, 0), ModBlocks.GAS_CABLE.get());
        w.hold(new ItemStack(ModItems.LPG_GAS.get()));
        // Using the cable with one LPG item in hand empties hand slot 0.
        w.use(MachineWorld.at(1, 0, 0));
        assertTrue(w.player.m_150109_().m_8020_(0).m_41619_());

        // The test name ties this call to sneaking, so the second use with an empty hand drains
        // the cable back into an LPG item.
        w.player.m_20260_(true);
        w.use(MachineWorld.at(1, 0, 0));

        assertTrue(w.player.m_150109_().m_8020_(0).m_150930_(ModItems.LPG_GAS.get()));
    }

    @Test
    void aPushSideSetFromTheScreenMovesOutputToTheNeighbour() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        IndustrialMachineBlockEntity alloy = w.place(MachineWorld.at(2, 0, 0), ModBlocks.ALLOY_INFUSION_CHAMBER.get());
        chamber.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.TIN_INGOT.get(), 6));

        // Sets w.player as the local player on the channel before the packet below is sent.
        MesozoicNetwork.CHANNEL.setLocalPlayer(w.player);
        // Sets the chamber's east face, which faces the alloy chamber at x=2, to PUSH.
        MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.sideChange(chamber.m_58899_(), Direction.EAST, MachineIoManager.SideMode.PUSH));
        MachineWorld.tick(8);

        assertEquals(MachineIoManager.SideMode.PUSH, MachineIoManager.getSideMode(chamber, Direction.EAST));
        // After 8 ticks four of the six ingots have moved east and 6 - 4 = 2 remain.
        assertEquals(4, alloy.items.getStackInSlot(0).m_41613_());
        assertEquals(2, chamber.getItemHandler().getStackInSlot(1).m_41613_());
    }

    @Test
    void aMachineSetToNeverRunStandsStill() {
        MachineWorld w = new MachineWorld();
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(1, 0, 0), ModBlocks.ENRICHMENT_CHAMBER.get());
        chamber.energyStorage.setEnergy(10000);
        chamber.getItemHandler().setStackInSlot(0, new ItemStack(Items.f_151050_));

        MesozoicNetwork.CHANNEL.setLocalPlayer(w.player);
        // With RedstoneMode.NEVER set, the chamber stays idle even though it has energy and input.
        MesozoicNetwork.CHANNEL.sendToServer(MachineIoPacket.redstoneChange(chamber.m_58899_(), MachineIoManager.RedstoneMode.NEVER));
        MachineWorld.tick(10);

        // Zero progress and the untouched 10000 energy show that no operation began.
        assertEquals(0, chamber.progress);
        assertEquals(10000, chamber.energyStorage.getEnergyStored());
    }
}
