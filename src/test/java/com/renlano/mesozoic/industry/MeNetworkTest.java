/*
 * Tests the item network on a small grid built by Network: a powered controller, a cable, a drive
 * and a terminal beside the cable. Items move between the player, the terminal's menu grid, the
 * storage cell in drive slot 0, chests behind a storage bus, machines on import and export buses,
 * and a crafting CPU. Stored contents are checked by reading the cell's records again after each
 * step, and network-wide counts through ChronoMeNetworkService. Each test builds its own
 * MachineWorld, so nothing carries over between tests.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.ChronoMeControllerBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeCraftingCpuBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.registries.RegistryObject;

class MeNetworkTest {

    /** Controller, cable and drive in a row, the terminal beside the cable. */
    private static final class Network {
        /**
         * Fields are set in the order they are declared, before the constructor body runs, so the
         * world and the controller at (1, 0, 0) exist before the cable, drive and terminal are
         * placed.
         */
        final MachineWorld w = new MachineWorld();
        final ChronoMeControllerBlockEntity controller = w.place(MachineWorld.at(1, 0, 0), ModBlocks.CHRONO_ME_CONTROLLER.get());
        final ChronoMeDriveBlockEntity drive;
        final ChronoStorageTerminalBlockEntity terminal;

        Network() {
            // The default network uses the ordinary cable; one test passes CHRONO_ME_CABLE
            // instead.
            this(ModBlocks.CABLE);
        }

        Network(RegistryObject<Block> cable) {
            // The cable at (2, 0, 0) touches the controller at x 1 and the drive at x 3, and the
            // terminal at (2, 0, 1) touches the cable.
            w.place(MachineWorld.at(2, 0, 0), cable.get());
            drive = w.place(MachineWorld.at(3, 0, 0), ModBlocks.CHRONO_ME_DRIVE.get());
            terminal = w.place(MachineWorld.at(2, 0, 1), ModBlocks.CHRONO_STORAGE_TERMINAL.get());
            // 65536 energy gives the tests that need a powered network enough to run; the
            // unpowered tests set it to zero afterwards.
            controller.energyStorage.receiveEnergy(65536, false);
        }

        List<MeStorageCellItem.StoredRecord> cell() {
            // The records are read again on every call, so each check sees the cell as it is at
            // that moment.
            return MeStorageCellItem.readRecords(drive.diskHandler.getStackInSlot(0));
        }
    }

    /**
     * An encoder and a crafting CPU joined to the network, the drive's cell holding the given lead
     * ingots, and the encoder's pattern encoded through its buttons.
     */
    private static ChronoMeCraftingCpuBlockEntity cpuWithAnEncodedPattern(Network n, int leadIngots) {
        // The encoder at (1, 0, 1) touches the controller and the terminal; the CPU at (3, 0, -1)
        // touches the drive.
        n.w.place(MachineWorld.at(1, 0, 1), ModBlocks.CHRONO_ME_PATTERN_ENCODER.get());
        ChronoMeCraftingCpuBlockEntity cpu = n.w.place(MachineWorld.at(3, 0, -1), ModBlocks.CHRONO_ME_CRAFTING_CPU.get());
        n.drive.diskHandler.setStackInSlot(0, new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        // The lead goes straight into the network without the menu, and the encoder is then used
        // through its menu like a player would.
        n.terminal.insertIntoNetwork(new ItemStack(ModItems.LEAD_INGOT.get(), leadIngots), false);
        n.w.use(MachineWorld.at(1, 0, 1));
        n.w.hold(new ItemStack(ModItems.ME_CRAFTING_PATTERN.get()));
        n.w.shiftClickHeld();
        // Four clicks of button 2 and one of button 4 produce the pattern that the crafting test
        // shows turning nine lead ingots into one lead block.
        for (int i = 0; i < 4; i++) n.w.player.f_36096_.m_6366_(n.w.player, 2);
        n.w.player.f_36096_.m_6366_(n.w.player, 4);
        return cpu;
    }

    @Test
    void itemsPutIntoTheTerminalAreStoredInTheDrivesCell() {
        Network n = new Network();
        // The cell is put into the drive through its menu by shift-clicking, not by writing the
        // drive's slot directly.
        n.w.use(n.drive.m_58899_());
        n.w.hold(new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        n.w.shiftClickHeld();

        n.w.use(n.terminal.m_58899_());
        n.w.hold(new ItemStack(ModItems.TIN_INGOT.get(), 10));
        n.w.shiftClickHeld();
        MachineWorld.tick(20);

        // Hotbar slot 0 no longer holds the tin, all ten are in one cell record, the terminal
        // shows tin in slot 0, and the controller paid energy for the move.
        assertFalse(n.w.player.m_150109_().m_8020_(0).m_150930_(ModItems.TIN_INGOT.get()));
        assertEquals(1, n.cell().size());
        assertEquals(10, n.cell().get(0).count());
        assertTrue(n.terminal.items.getStackInSlot(0).m_150930_(ModItems.TIN_INGOT.get()));
        assertTrue(n.controller.getEnergyStored() < 65536);
    }

    @Test
    void onTheChronoMeCableTheDriveKeepsItsCellAndTheItemsPutIn() {
        Network n = new Network(ModBlocks.CHRONO_ME_CABLE);
        n.w.use(n.drive.m_58899_());
        n.w.hold(new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        n.w.shiftClickHeld();
        // The ticks between inserting the cell and inserting items let the drive settle on this
        // cable before the items arrive.
        MachineWorld.tick(20);

        n.w.use(n.terminal.m_58899_());
        n.w.hold(new ItemStack(Items.f_42594_, 40));
        n.w.shiftClickHeld();
        MachineWorld.tick(20);

        // All 40 of the vanilla items left the hotbar and show up both in the cell record and in
        // terminal slot 0.
        assertTrue(n.w.player.m_150109_().m_8020_(0).m_41619_());
        assertEquals(40, n.cell().get(0).count());
        assertEquals(40, n.terminal.items.getStackInSlot(0).m_41613_());
    }

    @Test
    void aStackPutIntoTheGridOfANetworkWithNoRoomDropsAtTheTerminal() {
        Network n = new Network();

        // There is no cell in the drive, so the ten ingots put into the grid have nowhere to go in
        // the network.
        n.w.use(n.terminal.m_58899_()).m_38853_(0).m_269060_(new ItemStack(ModItems.TIN_INGOT.get(), 10));

        // Item entities near the terminal must add up to all ten ingots, so none are lost.
        List<ItemEntity> drops = n.w.level.m_45976_(ItemEntity.class, new AABB(n.terminal.m_58899_()).m_82400_(1));
        assertEquals(10, drops.stream().filter(d -> d.m_32055_().m_150930_(ModItems.TIN_INGOT.get())).mapToInt(d -> d.m_32055_().m_41613_()).sum());
    }

    @Test
    void aStackPutIntoTheGridOfAnUnpoweredNetworkDropsAtTheTerminal() {
        Network n = new Network();
        // Even with a cell-free drive, zero controller energy alone must lead to the same drop at
        // the terminal.
        n.controller.energyStorage.setEnergy(0);

        n.w.use(n.terminal.m_58899_()).m_38853_(0).m_269060_(new ItemStack(ModItems.TIN_INGOT.get(), 10));

        List<ItemEntity> drops = n.w.level.m_45976_(ItemEntity.class, new AABB(n.terminal.m_58899_()).m_82400_(1));
        assertEquals(10, drops.stream().filter(d -> d.m_32055_().m_150930_(ModItems.TIN_INGOT.get())).mapToInt(d -> d.m_32055_().m_41613_()).sum());
    }

    @Test
    void takingAStackFromTheTerminalGridTakesItOutOfTheNetwork() {
        Network n = new Network();
        n.drive.diskHandler.setStackInSlot(0, new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        n.terminal.insertIntoNetwork(new ItemStack(ModItems.TIN_INGOT.get(), 10), false);

        // A shift-click on grid slot 0 moves the whole stored stack out of the network.
        n.w.use(n.terminal.m_58899_()).m_7648_(n.w.player, 0);

        // With an empty inventory the ten ingots land in slot 8, and the cell has no records left.
        assertEquals(10, n.w.player.m_150109_().m_8020_(8).m_41613_());
        assertTrue(n.cell().isEmpty());
    }

    @Test
    void aShiftClickThatMovesPartOfAGridStackTakesThatPartOutOfTheNetwork() {
        Network n = new Network();
        n.drive.diskHandler.setStackInSlot(0, new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        n.terminal.insertIntoNetwork(new ItemStack(ModItems.TIN_INGOT.get(), 10), false);
        // The player has room for four ingots only.
        for (int slot = 0; slot < 36; slot++) {
            // Every one of the 36 slots gets 64 raw tin, then slot 8 gets 60 ingots, so the ingots
            // have room for 4 only.
            n.w.player.m_150109_().m_6836_(slot, new ItemStack(ModItems.RAW_TIN.get(), 64));
        }
        n.w.player.m_150109_().m_6836_(8, new ItemStack(ModItems.TIN_INGOT.get(), 60));

        n.w.use(n.terminal.m_58899_()).m_7648_(n.w.player, 0);
        MachineWorld.tick(20);

        // Slot 8 reaches 64 and the cell keeps 10 - 4 = 6, so only the part that moved was taken
        // from the network.
        assertEquals(64, n.w.player.m_150109_().m_8020_(8).m_41613_());
        assertEquals(6, n.cell().get(0).count());
    }

    @Test
    void aTakeFromTheGridGetsNoMoreThanTheNetworkStillHolds() {
        Network n = new Network();
        // The storage bus at (2, 0, -1) touches the cable at (2, 0, 0) and exposes the chest at
        // (2, 0, -2) to the network.
        n.w.place(MachineWorld.at(2, 0, -1), ModBlocks.CHRONO_ME_STORAGE_BUS.get());
        ChestBlockEntity chest = n.w.place(MachineWorld.at(2, 0, -2), Blocks.f_50087_);
        chest.m_6836_(0, new ItemStack(ModItems.TIN_INGOT.get(), 10));
        // After the refresh the grid shows ten ingots.
        n.terminal.refreshViewportFromNetwork();
        // Something else takes six from the chest before the grid's next refresh.
        chest.m_7407_(0, 6);

        // Extracting 64 through the terminal's item handler without simulating returns what the
        // chest still holds, 10 - 6 = 4, and leaves its slot empty.
        ItemStack taken = n.terminal.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElseThrow().extractItem(0, 64, false);

        assertEquals(4, taken.m_41613_());
        assertTrue(chest.m_8020_(0).m_41619_());
    }

    @Test
    void aShiftClickFromAStaleGridGetsNoMoreThanTheNetworkStillHolds() {
        Network n = new Network();
        n.w.place(MachineWorld.at(2, 0, -1), ModBlocks.CHRONO_ME_STORAGE_BUS.get());
        ChestBlockEntity chest = n.w.place(MachineWorld.at(2, 0, -2), Blocks.f_50087_);
        chest.m_6836_(0, new ItemStack(ModItems.TIN_INGOT.get(), 10));
        // The menu is opened while the chest holds ten, so the grid still shows ten when six are
        // taken away.
        AbstractContainerMenu menu = n.w.use(n.terminal.m_58899_());
        // Something else takes six from the chest while the grid still shows ten.
        chest.m_7407_(0, 6);

        menu.m_7648_(n.w.player, 0);

        // The shift-click delivers 4 to inventory slot 8, the same limit as the direct extract.
        assertEquals(4, n.w.player.m_150109_().m_8020_(8).m_41613_());
        assertTrue(chest.m_8020_(0).m_41619_());
    }

    @Test
    void anUnpoweredNetworkRefusesItemsAndTwoControllersConflict() {
        Network n = new Network();
        n.drive.diskHandler.setStackInSlot(0, new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        n.controller.energyStorage.setEnergy(0);

        // With zero energy the whole stack of 10 comes back and the cell stays empty.
        ItemStack rest = n.terminal.insertIntoNetwork(new ItemStack(ModItems.TIN_INGOT.get(), 10), false);
        assertEquals(10, rest.m_41613_());
        assertTrue(n.cell().isEmpty());

        n.controller.energyStorage.setEnergy(1000);
        // A second powered controller at (3, 0, 1) touches the drive, so one network has two
        // controllers, and it reports OFFLINE_CONTROLLER_CONFLICT.
        ChronoMeControllerBlockEntity second = n.w.place(MachineWorld.at(3, 0, 1), ModBlocks.CHRONO_ME_CONTROLLER.get());
        second.energyStorage.setEnergy(1000);
        ChronoMeNetworkGraph graph = ChronoMeNetworkService.getNetwork(n.w.level, n.terminal.m_58899_());
        assertEquals(ChronoMeNetworkGraph.Status.OFFLINE_CONTROLLER_CONFLICT, graph.evaluateStatus(n.w.level));
    }

    @Test
    void theCraftingCpuCraftsAnEncodedPatternFromStoredItems() {
        Network n = new Network();
        ChronoMeCraftingCpuBlockEntity cpu = cpuWithAnEncodedPattern(n, 12);
        // Button 3 on the CPU's menu starts the craft, and 10 ticks are enough for it to finish.
        n.w.use(cpu.m_58899_()).m_6366_(n.w.player, 3);
        MachineWorld.tick(10);

        assertFalse(cpu.isBusy());
        assertEquals(2, n.cell().size());
        // 12 - 9 = 3 lead ingots remain next to one new lead block, which makes the two cell
        // records.
        assertEquals(3, ChronoMeNetworkService.countItemInNetwork(n.w.level, ChronoMeNetworkService.getNetwork(n.w.level, cpu.m_58899_()),
                new ItemStack(ModItems.LEAD_INGOT.get())));
        assertEquals(1, ChronoMeNetworkService.countItemInNetwork(n.w.level, ChronoMeNetworkService.getNetwork(n.w.level, cpu.m_58899_()),
                new ItemStack(ModBlocks.LEAD_BLOCK.get())));
    }

    @Test
    void theCpuRefusesACraftItLacksIngredientsFor() {
        Network n = new Network();
        // Five lead ingots are fewer than the nine the pattern needs.
        ChronoMeCraftingCpuBlockEntity cpu = cpuWithAnEncodedPattern(n, 5);

        // The request fails at once with error code 2, the CPU is not busy, and all five ingots
        // stay in the cell.
        assertFalse(cpu.requestCraft(0, 1, n.w.player));

        assertEquals(2, cpu.lastErrorCode);
        assertFalse(cpu.isBusy());
        assertEquals(5, n.cell().get(0).count());
    }

    @Test
    void busesImportAMachinesOutputAndExportItToAnotherMachine() {
        Network n = new Network();
        n.drive.diskHandler.setStackInSlot(0, new ItemStack(ModItems.ME_STORAGE_CELL_1K.get()));
        // The import bus at (2, 0, -1) touches the cable and faces the enrichment chamber at (2,
        // 0, -2); the export bus at (4, 0, 0) touches the drive and faces the alloy chamber at (4,
        // 0, -1).
        n.w.place(MachineWorld.at(2, 0, -1), ModBlocks.CHRONO_ME_IMPORT_BUS.get());
        EnrichmentChamberBlockEntity chamber = n.w.place(MachineWorld.at(2, 0, -2), ModBlocks.ENRICHMENT_CHAMBER.get());
        n.w.place(MachineWorld.at(4, 0, 0), ModBlocks.CHRONO_ME_EXPORT_BUS.get());
        IndustrialMachineBlockEntity alloy = n.w.place(MachineWorld.at(4, 0, -1), ModBlocks.ALLOY_INFUSION_CHAMBER.get());
        chamber.getItemHandler().setStackInSlot(0, new ItemStack(ModItems.RAW_TIN.get(), 5));
        chamber.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.TIN_INGOT.get(), 6));

        // After 10 ticks the import bus has taken the six ingots from chamber slot 1 and left the
        // raw tin in slot 0.
        MachineWorld.tick(10);
        assertEquals(5, chamber.getItemHandler().getStackInSlot(0).m_41613_());
        assertTrue(chamber.getItemHandler().getStackInSlot(1).m_41619_());
        MachineWorld.tick(10);

        // After 10 more ticks all six ingots are in the alloy chamber's slot 0 and the cell is
        // empty again.
        assertTrue(alloy.items.getStackInSlot(0).m_150930_(ModItems.TIN_INGOT.get()));
        assertEquals(6, alloy.items.getStackInSlot(0).m_41613_());
        assertTrue(n.cell().isEmpty());
    }

    @Test
    void aStorageCellHoldsItemsUpToItsByteBudget() {
        // Only the cell item is used here, with no world built, so the test world is started by
        // hand.
        TestWorld.start();
        ItemStack cell = new ItemStack(ModItems.ME_STORAGE_CELL_1K.get());

        ItemStack rest = MeStorageCellItem.insertItem(cell, new ItemStack(ModItems.TIN_INGOT.get(), 9000), false);

        // The expected remainder is 9000 - (1024 - 8) * 8 = 9000 - 8128 = 872, with the cell
        // reporting all 1024 bytes used.
        assertEquals(9000 - (1024 - 8) * 8, rest.m_41613_());
        assertEquals(1024, MeStorageCellItem.getUsedBytes(cell));
        // A full cell turns away 5 more tin and 5 lead, returning each whole stack.
        assertEquals(5, MeStorageCellItem.insertItem(cell, new ItemStack(ModItems.TIN_INGOT.get(), 5), false).m_41613_());
        assertEquals(5, MeStorageCellItem.insertItem(cell, new ItemStack(ModItems.LEAD_INGOT.get(), 5), false).m_41613_());
        // Taking 100 tin out frees enough room for 5 more to fit with nothing returned.
        assertEquals(100, MeStorageCellItem.extractItem(cell, new ItemStack(ModItems.TIN_INGOT.get()), 100, false).m_41613_());
        assertTrue(MeStorageCellItem.insertItem(cell, new ItemStack(ModItems.TIN_INGOT.get(), 5), false).m_41619_());
    }
}
