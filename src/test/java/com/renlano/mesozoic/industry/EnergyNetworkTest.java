/*
 * Checks the energy side: solar output in daylight, rain, a dust storm and under a roof, and
 * delivery through cables to machines and energy cubes. It also covers wrench-disabled cable
 * faces, balancing between neighbouring cables and the limits MesozoicEnergyStorage enforces.
 * World tests either tick the MachineWorld or call pushEnergy on a cable directly, which observes
 * a single transfer step.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.entity.CableBlockEntity;
import com.renlano.mesozoic.block.entity.EnergyCubeBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.SolarPanelBlockEntity;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;
import com.renlano.mesozoic.energy.MesozoicEnergyStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

class EnergyNetworkTest {

    @Test
    void solarPanelByDayPowersAnAlloyChamberThroughACable() {
        MachineWorld w = new MachineWorld();
        w.place(MachineWorld.at(1, 0, 0), ModBlocks.SOLAR_PANEL.get());
        w.place(MachineWorld.at(2, 0, 0), ModBlocks.CABLE.get());
        IndustrialMachineBlockEntity chamber = w.place(MachineWorld.at(3, 0, 0), ModBlocks.ALLOY_INFUSION_CHAMBER.get());

        // Opens the alloy chamber's menu and shift-clicks the two held stacks into its input
        // slots.
        w.use(MachineWorld.at(3, 0, 0));
        w.hold(new ItemStack(Items.f_151052_));
        w.shiftClickHeld();
        w.hold(new ItemStack(ModItems.TIN_INGOT.get()));
        w.shiftClickHeld();
        // 200 ticks of solar power arriving through the cable at x=2.
        MachineWorld.tick(200);

        // Slot 4 receives the bronze, and two ingots come from the operation.
        assertTrue(chamber.items.getStackInSlot(4).m_150930_(ModItems.BRONZE_INGOT.get()));
        assertEquals(2, chamber.items.getStackInSlot(4).m_41613_());
    }

    @Test
    void solarPanelMakesLessInRainAndADustStormAndNothingUnderARoof() {
        MachineWorld w = new MachineWorld();
        SolarPanelBlockEntity open = w.place(MachineWorld.at(1, 0, 0), ModBlocks.SOLAR_PANEL.get());
        SolarPanelBlockEntity covered = w.place(MachineWorld.at(3, 0, 0), ModBlocks.SOLAR_PANEL.get());
        // The block above the panel at x=3 covers it. The open panel sits two blocks away at x=1
        // and stays unaffected.
        w.level.m_7731_(MachineWorld.at(3, 1, 0), Blocks.f_50069_.m_49966_(), 3);

        MachineWorld.tick(1);
        // 160 per tick in clear daylight and 0 under the roof.
        assertEquals(160, open.lastGenerationRate);
        assertEquals(0, covered.lastGenerationRate);

        // The test name ties this weather call to rain, which halves the rate from 160 to 80.
        w.level.m_8606_(0, 6000, true, false);
        MachineWorld.tick(1);
        assertEquals(80, open.lastGenerationRate);

        // A forced Mars dust storm of length 600 cuts the rate to 16, a tenth of the daylight
        // rate.
        PlanetaryWeatherManager.forceWeather(w.level, PlanetaryWeatherManager.CataclysmType.MARS_DUST_STORM, 600);
        MachineWorld.tick(1);
        assertEquals(16, open.lastGenerationRate);
    }

    @Test
    void cableServesMachinesBeforeEnergyCubes() {
        MachineWorld w = new MachineWorld();
        CableBlockEntity cable = w.place(MachineWorld.at(1, 0, 0), ModBlocks.CABLE.get());
        EnergyCubeBlockEntity cube = w.place(MachineWorld.at(1, 0, -1), ModBlocks.ENERGY_CUBE.get());
        IndustrialMachineBlockEntity machine = w.place(MachineWorld.at(1, 0, 1), ModBlocks.PRECISION_SAWMILL.get());
        cable.energyStorage.setEnergy(20000);

        // One direct push with no ticks, so the split below comes from a single call.
        cable.pushEnergy();

        // The sawmill fills to 16384 first, and only 20000 - 16384 = 3616 reaches the cube, so
        // machines are served before cubes.
        assertEquals(16384, machine.energyStorage.getEnergyStored());
        assertEquals(3616, cube.energyStorage.getEnergyStored());
    }

    @Test
    void aWrenchedCableSideNeitherConnectsNorExposesEnergy() {
        MachineWorld w = new MachineWorld();
        CableBlockEntity cable = w.place(MachineWorld.at(1, 0, 0), ModBlocks.CABLE.get());
        IndustrialMachineBlockEntity machine = w.place(MachineWorld.at(2, 0, 0), ModBlocks.PRECISION_SAWMILL.get());
        // Sets bit EAST.ordinal() in the wrench-disabled mask, which turns off the face toward the
        // sawmill at x=2.
        cable.getPersistentData().m_128405_(CableBlock.TAG_WRENCH_DISABLED, 1 << Direction.EAST.ordinal());
        cable.energyStorage.setEnergy(5000);

        MachineWorld.tick(20);

        // No energy crosses, the block state's EAST connection is false, and the east face exposes
        // no energy capability.
        assertEquals(0, machine.energyStorage.getEnergyStored());
        assertTrue(!w.level.m_8055_(cable.m_58899_()).m_61143_(CableBlock.EAST));
        assertTrue(!cable.getCapability(ForgeCapabilities.ENERGY, Direction.EAST).isPresent());
    }

    @Test
    void neighbouringCablesEvenOutTheirBuffers() {
        MachineWorld w = new MachineWorld();
        CableBlockEntity full = w.place(MachineWorld.at(1, 0, 0), ModBlocks.CABLE.get());
        CableBlockEntity empty = w.place(MachineWorld.at(2, 0, 0), ModBlocks.CABLE.get());
        full.energyStorage.setEnergy(101);

        full.pushEnergy();

        // 101 splits so that the pushing cable keeps 50 and gives 51, and the odd unit goes to the
        // neighbour.
        assertEquals(50, full.energyStorage.getEnergyStored());
        assertEquals(51, empty.energyStorage.getEnergyStored());
    }

    @Test
    void energyStorageKeepsItsLimits() {
        // A one-element array lets the lambda count change callbacks.
        int[] changes = {0};
        // A capacity of 2_000_000_000 lies close to the int limit of 2147483647, so the addEnergy
        // below tests the overflow edge.
        MesozoicEnergyStorage storage = new MesozoicEnergyStorage(2_000_000_000, 1000, 1000, () -> changes[0]++);

        // A negative receive is refused with 0.
        assertEquals(0, storage.receiveEnergy(-50, false));
        storage.setEnergy(1_900_000_000);
        // 1_900_000_000 + 500_000_000 would exceed the int range, yet the stored amount stops at
        // capacity.
        storage.addEnergy(500_000_000);
        assertEquals(2_000_000_000, storage.getEnergyStored());
        // Shrinking capacity to 100 clamps the stored amount down to 100.
        storage.configure(100, 10, 10);
        assertEquals(100, storage.getEnergyStored());
        // Three notifications, presumably one each from setEnergy, addEnergy and configure, while
        // the refused receive adds none.
        assertEquals(3, changes[0]);
        // A capacity of zero is rejected.
        assertThrows(IllegalArgumentException.class, () -> storage.configure(0, 1, 1));
    }
}
