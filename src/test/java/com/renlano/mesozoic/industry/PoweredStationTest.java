/*
 * Tests three powered station block entities placed beside the player. The chrono beacon turns a
 * damaged data chip into an encrypted one while using energy over time. The suit charging station
 * moves energy into a suit worn by the player when used, gives nothing from an empty store, and
 * keeps its energy in its menu data and through a save and load. The autodoc heals the player on
 * use and makes tranquilizer darts from a slot 0 item.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.AutodocStationBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoBeaconBlockEntity;
import com.renlano.mesozoic.block.entity.SuitChargingStationBlockEntity;
import com.renlano.mesozoic.item.SuperSoldierSuitItem;
import com.renlano.mesozoic.menu.SuitChargingStationMenu;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class PoweredStationTest {

    @Test
    void theChronoBeaconRestoresADamagedDataChip() {
        MachineWorld w = new MachineWorld();
        ChronoBeaconBlockEntity beacon = w.place(MachineWorld.at(1, 0, 0), ModBlocks.CHRONO_BEACON.get());
        beacon.energyStorage.receiveEnergy(8192, false);
        beacon.items.setStackInSlot(0, new ItemStack(ModItems.DAMAGED_DATA_CHIP.get()));

        MachineWorld.tick(60);

        assertTrue(beacon.items.getStackInSlot(0).m_41619_());
        assertTrue(beacon.items.getStackInSlot(1).m_150930_(ModItems.ENCRYPTED_DATA_CHIP.get()));
        // 8192 - 6000 - 3 * 200 = 1592 must be left after 60 ticks.
        assertEquals(8192 - 6000 - 3 * 200, beacon.energyStorage.getEnergyStored());
    }

    @Test
    void theSuitChargingStationChargesTheSuitItsWearerStandsIn() {
        MachineWorld w = new MachineWorld();
        SuitChargingStationBlockEntity station = w.place(MachineWorld.at(1, 0, 0), ModBlocks.SUIT_CHARGING_STATION.get());
        station.energyStorage.setEnergy(100_000);
        ItemStack suit = new ItemStack(ModItems.SUPER_SOLDIER_SUIT.get());
        // The suit starts at zero and is worn on the chest, so any energy it has afterwards came
        // from the station.
        SuperSoldierSuitItem.setEnergy(suit, 0);
        w.player.m_8061_(EquipmentSlot.CHEST, suit);

        w.use(station.m_58899_());

        // A single use moves energy from the station into the worn suit.
        assertTrue(SuperSoldierSuitItem.getEnergy(w.player.m_6844_(EquipmentSlot.CHEST)) > 0);
        assertTrue(station.energyStorage.getEnergyStored() < 100_000);
    }

    @Test
    void aStationWithAnEmptyBufferGivesANearbyWearerNoEnergy() {
        MachineWorld w = new MachineWorld();
        SuitChargingStationBlockEntity station = w.place(MachineWorld.at(1, 0, 0), ModBlocks.SUIT_CHARGING_STATION.get());
        ItemStack suit = new ItemStack(ModItems.SUPER_SOLDIER_SUIT.get());
        SuperSoldierSuitItem.setEnergy(suit, 0);
        w.player.m_8061_(EquipmentSlot.CHEST, suit);

        // The station starts with no energy and is given one tick with the suit wearer beside it.
        MachineWorld.tick(1);

        // Both the last transfer rate and the stored energy stay at zero.
        assertEquals(0, station.lastTransferRate);
        assertEquals(0, station.energyStorage.getEnergyStored());
    }

    @Test
    void theSuitChargingStationOpensItsMenuAndKeepsItsEnergyThroughASaveAndLoad() {
        MachineWorld w = new MachineWorld();
        SuitChargingStationBlockEntity station = w.place(MachineWorld.at(1, 0, 0), ModBlocks.SUIT_CHARGING_STATION.get());
        station.energyStorage.receiveEnergy(7_000, false);

        SuitChargingStationMenu menu = assertInstanceOf(SuitChargingStationMenu.class, w.use(station.m_58899_()));
        // Data index 0 of the menu reports the 7000 stored energy.
        assertEquals(7_000, menu.getData().m_6413_(0));

        // A new entity at the same position and state, loaded from the data the first one saves,
        // must come back with 7000.
        SuitChargingStationBlockEntity loaded = new SuitChargingStationBlockEntity(station.m_58899_(), station.m_58900_());
        loaded.m_142466_(station.m_187482_());
        assertEquals(7_000, loaded.energyStorage.getEnergyStored());
    }

    @Test
    void theAutodocHealsItsUserAndMakesTranquilizerDarts() {
        MachineWorld w = new MachineWorld();
        AutodocStationBlockEntity autodoc = w.place(MachineWorld.at(1, 0, 0), ModBlocks.AUTODOC_STATION.get());
        // Ten receives of 4096 add up to 40960 if all are accepted.
        for (int i = 0; i < 10; i++) autodoc.energyStorage.receiveEnergy(4096, false);
        autodoc.items.setStackInSlot(0, new ItemStack(Items.f_42412_));
        // The value set to 5.0 must read 13.0 after one use, a rise of 8.
        w.player.m_21153_(5.0F);

        w.use(autodoc.m_58899_());
        assertEquals(13.0F, w.player.m_21223_());
        MachineWorld.tick(60);

        assertTrue(autodoc.items.getStackInSlot(0).m_41619_());
        assertTrue(autodoc.items.getStackInSlot(1).m_150930_(ModItems.TRANQUILIZER_DART_ITEM.get()));
        // After 60 ticks the slot 0 item is used up and slot 1 holds 4 darts.
        assertEquals(4, autodoc.items.getStackInSlot(1).m_41613_());
    }
}
