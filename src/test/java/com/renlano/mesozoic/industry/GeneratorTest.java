/*
 * Checks the generators and their upkeep. A fuel-fired thermal generator charges an energy cube
 * that runs an electric smelter, a bio generator burns meat, and a windmill turns in the wind. A
 * picked-up cube keeps its energy through the item form. Heat wear and short circuits are tracked
 * through MesozoicIndustrialOverhaul tags in persistent data, and a wrench click repairs a short
 * circuit. Items go in through opened menus with shiftClickHeld or straight into unsided item
 * handlers.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.ElectricSmelterBlockEntity;
import com.renlano.mesozoic.block.entity.EnergyCubeBlockEntity;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.WindMillBlockEntity;
import com.renlano.mesozoic.item.PortableEnergyBlockItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.machine.MesozoicIndustrialOverhaul;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

class GeneratorTest {

    @Test
    void aCoalFiredGeneratorChargesACubeThatRunsAnElectricSmelter() {
        MachineWorld w = new MachineWorld();
        // The generator at x=1, the cube at x=2 and the smelter at x=3 form a line, so power
        // reaches the smelter only through the cube.
        ThermalGeneratorBlockEntity generator = w.place(MachineWorld.at(1, 0, 0), ModBlocks.THERMAL_GENERATOR.get());
        EnergyCubeBlockEntity cube = w.place(MachineWorld.at(2, 0, 0), ModBlocks.ENERGY_CUBE.get());
        ElectricSmelterBlockEntity smelter = w.place(MachineWorld.at(3, 0, 0), ModBlocks.ELECTRIC_SMELTER.get());

        // Opens the generator's menu and shift-clicks four fuel items into its fuel slot 0.
        w.use(generator.m_58899_());
        w.hold(new ItemStack(Items.f_42413_, 4));
        w.shiftClickHeld();
        w.use(smelter.m_58899_());
        w.hold(new ItemStack(ModItems.RAW_TIN.get(), 2));
        w.shiftClickHeld();
        MachineWorld.tick(400);

        // A null side asks for the machine's unsided item handler.
        IItemHandler smelterSlots = smelter.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        assertTrue(smelterSlots.getStackInSlot(1).m_150930_(ModItems.TIN_INGOT.get()));
        assertEquals(2, smelterSlots.getStackInSlot(1).m_41613_());
        // One of the four fuel items burned in 400 ticks, leaving three.
        assertEquals(3, generator.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null).getStackInSlot(0).m_41613_());
        // Either rate above zero shows that the cube carried energy.
        assertTrue(cube.lastInputRate > 0 || cube.lastOutputRate > 0);
    }

    @Test
    void aShiftClickedDieselCanisterGoesToTheThermalGeneratorsFuelSlot() {
        MachineWorld w = new MachineWorld();
        ThermalGeneratorBlockEntity generator = w.place(MachineWorld.at(1, 0, 0), ModBlocks.THERMAL_GENERATOR.get());

        w.use(generator.m_58899_());
        w.hold(new ItemStack(ModItems.DIESEL_CANISTER.get()));
        w.shiftClickHeld();

        assertTrue(generator.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null).getStackInSlot(0)
                .m_150930_(ModItems.DIESEL_CANISTER.get()));
    }

    @Test
    void aBioGeneratorBurnsMeatAndAWindmillTurnsInTheWind() {
        MachineWorld w = new MachineWorld();
        BioGeneratorBlockEntity bio = w.place(MachineWorld.at(1, 0, 0), ModBlocks.BIO_GENERATOR.get());
        WindMillBlockEntity mill = w.place(MachineWorld.at(1, 0, 4), ModBlocks.WIND_MILL.get());
        // Meat goes straight into fuel slot 0, bypassing any menu.
        bio.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null).insertItem(0, new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get()), false);

        MachineWorld.tick(10);

        assertTrue(bio.lastGenerationRate >= 20);
        assertTrue(bio.energyStorage.getEnergyStored() > 0);
        // 60 per tick over 10 ticks gives 600, so the mill generates from the first tick and keeps
        // everything.
        assertEquals(60, mill.lastGenerationRate);
        assertEquals(600, mill.energyStorage.getEnergyStored());
    }

    @Test
    void aPickedUpEnergyCubeKeepsItsEnergyWhenPlacedAgain() {
        MachineWorld w = new MachineWorld();
        BlockPos first = MachineWorld.at(1, 0, 0);
        EnergyCubeBlockEntity cube = w.place(first, ModBlocks.ENERGY_CUBE.get());
        cube.energyStorage.setEnergy(123_456);

        // The pick-block stack carries the cube's 123_456 stored energy.
        ItemStack picked = ModBlocks.ENERGY_CUBE.get().getCloneItemStack(w.level.m_8055_(first), null, w.level, first, w.player);
        assertEquals(123_456, ((PortableEnergyBlockItem) picked.m_41720_()).storedEnergy(picked));
        w.player.m_21008_(InteractionHand.MAIN_HAND, picked);
        BlockPos stone = MachineWorld.at(0, -1, 0);
        // Uses the item against the east face of the block at (0,-1,0), then reads the new cube
        // from the position next to it.
        picked.m_41720_().m_6225_(new UseOnContext(w.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(stone), Direction.EAST, stone, false)));

        EnergyCubeBlockEntity placed = (EnergyCubeBlockEntity) w.level.m_7702_(stone.m_122029_());
        assertEquals(123_456, placed.energyStorage.getEnergyStored());
    }

    @Test
    void aHotUncooledGeneratorShortCircuitsWhileAWaterCooledOneWearsDown() {
        MachineWorld w = new MachineWorld();
        // The cooled generator at x=-2 has a placed block beside it at x=-3, while the hot one at
        // x=2 has none.
        ThermalGeneratorBlockEntity hot = w.place(MachineWorld.at(2, 0, 0), ModBlocks.THERMAL_GENERATOR.get());
        ThermalGeneratorBlockEntity cooled = w.place(MachineWorld.at(-2, 0, 2), ModBlocks.THERMAL_GENERATOR.get());
        w.place(MachineWorld.at(-3, 0, 2), net.minecraft.world.level.block.Blocks.f_49990_);
        for (ThermalGeneratorBlockEntity g : new ThermalGeneratorBlockEntity[] {hot, cooled}) {
            g.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null).insertItem(0, new ItemStack(Items.f_42413_), false);
            // Both start at temperature 1.0 with wear 96, four short of the 100 at which the hot
            // one shorts.
            g.temperature = 1.0F;
            g.getPersistentData().m_128405_(MesozoicIndustrialOverhaul.TAG_OVERHEAT_WEAR, 96);
        }

        MachineWorld.tick(80);

        // The hot one reaches wear 100 and shorts, while the cooled one's wear drops from 96 to
        // 91.
        assertTrue(hot.getPersistentData().m_128471_(MesozoicIndustrialOverhaul.TAG_SHORT_CIRCUITED));
        assertEquals(100, hot.getPersistentData().m_128451_(MesozoicIndustrialOverhaul.TAG_OVERHEAT_WEAR));
        assertEquals(91, cooled.getPersistentData().m_128451_(MesozoicIndustrialOverhaul.TAG_OVERHEAT_WEAR));
        // The cooled one ends 120 + 320 = 440 energy ahead of the hot one.
        assertEquals(hot.energyStorage.getEnergyStored() + 120 + 320, cooled.energyStorage.getEnergyStored());
    }

    @Test
    void aWrenchClickRepairsAShortCircuitedGeneratorAndLeavesItsSidesAlone() {
        MachineWorld w = new MachineWorld();
        ThermalGeneratorBlockEntity generator = w.place(MachineWorld.at(1, 0, 0), ModBlocks.THERMAL_GENERATOR.get());
        generator.getPersistentData().m_128379_(MesozoicIndustrialOverhaul.TAG_SHORT_CIRCUITED, true);
        generator.getPersistentData().m_128405_(MesozoicIndustrialOverhaul.TAG_OVERHEAT_WEAR, 100);
        // Records the top face's mode before the wrench click so the click can be shown to leave
        // it alone.
        MachineIoManager.SideMode top = MachineIoManager.getSideMode(generator, Direction.UP);
        w.hold(new ItemStack(ModItems.ENGINEERING_WRENCH.get()));

        w.use(generator.m_58899_());

        // The wrench click clears the short circuit and resets wear to 0 without changing the top
        // side mode.
        assertFalse(generator.getPersistentData().m_128471_(MesozoicIndustrialOverhaul.TAG_SHORT_CIRCUITED));
        assertEquals(0, generator.getPersistentData().m_128451_(MesozoicIndustrialOverhaul.TAG_OVERHEAT_WEAR));
        assertEquals(top, MachineIoManager.getSideMode(generator, Direction.UP));
    }
}
