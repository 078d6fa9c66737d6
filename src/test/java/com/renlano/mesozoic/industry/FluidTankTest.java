/*
 * Checks fluid storage and movement: a fluid cable that fills a tank from a source block, a tank
 * that pushes into an electrolyzer, and a cable line at the network's node limit. It also covers
 * the tank's capacity, its petroleum-type label and how that label is named in the menu, and a
 * reservoir that takes fluid on its sides and gives it only from its front. Each test places
 * blocks in its own MachineWorld, and handlers are taken through Forge fluid capabilities per
 * face.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.block.entity.FluidReservoirBlockEntity;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.menu.FluidTankMenu;
import com.renlano.mesozoic.transport.TransportNetwork;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

class FluidTankTest {

    @Test
    void aFluidCableFillsTheTankFromWaterAndTheTankFeedsAnElectrolyzer() {
        MachineWorld w = new MachineWorld();
        // The block at x=1 is the source for the fluid cable at x=2, which leads into the tank at
        // x=3.
        w.place(MachineWorld.at(1, 0, 0), Blocks.f_49990_);
        w.place(MachineWorld.at(2, 0, 0), ModBlocks.FLUID_CABLE.get());
        FluidTankBlockEntity tank = w.place(MachineWorld.at(3, 0, 0), ModBlocks.FLUID_TANK.get());
        // The electrolyzer sits south of the tank at z=1, which is the face set to PUSH later.
        IndustrialMachineBlockEntity electrolyzer = w.place(MachineWorld.at(3, 0, 1), ModBlocks.ELECTROLYZER.get());

        MachineWorld.tick(100);
        int filled = tank.tank.getFluidAmount();
        assertTrue(filled > 0);
        assertTrue(tank.tank.getFluid().getFluid() == Fluids.f_76193_);
        // The amount shown in the menu opened by w.use must match the tank's own amount.
        assertEquals(filled, ((FluidTankMenu) w.use(tank.m_58899_())).amount());

        MachineIoManager.setSideMode(tank, Direction.SOUTH, MachineIoManager.SideMode.PUSH);
        MachineWorld.tick(8);
        // After 8 ticks of pushing south, the electrolyzer's water tank holds exactly 250.
        assertEquals(250, electrolyzer.water.getFluidAmount());
    }

    @Test
    void aLineOfAsManyCablesAsANetworkHoldsStillFillsTheTank() {
        MachineWorld w = new MachineWorld();
        w.place(MachineWorld.at(1, 0, 0), Blocks.f_49990_);
        // Places cables from x=2 through x=1+MAX_NODES, which is exactly MAX_NODES of them, the
        // longest line one network holds.
        for (int x = 2; x < 2 + TransportNetwork.MAX_NODES; x++) w.place(MachineWorld.at(x, 0, 0), ModBlocks.FLUID_CABLE.get());
        FluidTankBlockEntity tank = w.place(MachineWorld.at(2 + TransportNetwork.MAX_NODES, 0, 0), ModBlocks.FLUID_TANK.get());

        MachineWorld.tick(5);

        // Some fluid arrives within 5 ticks, so a line at the node limit still connects end to
        // end.
        assertTrue(tank.tank.getFluidAmount() > 0);
    }

    @Test
    void theTankDrainsWhatItHoldsAndForgetsThePetroleumTypeWhenEmpty() {
        MachineWorld w = new MachineWorld();
        FluidTankBlockEntity tank = w.place(MachineWorld.at(1, 0, 0), ModBlocks.FLUID_TANK.get());
        IFluidHandler handler = tank.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).orElse(null);

        // Of the 40000 offered only 32000 go in, which is the tank's capacity.
        assertEquals(32000, handler.fill(new FluidStack(Fluids.f_76193_, 40000), IFluidHandler.FluidAction.EXECUTE));
        tank.storedPetroType = "Diesel";
        // Draining everything empties the tank and resets storedPetroType to the empty string.
        assertEquals(32000, handler.drain(40000, IFluidHandler.FluidAction.EXECUTE).getAmount());
        assertEquals("", tank.storedPetroType);

        // Setting the top face to DISABLED removes the fluid capability there.
        MachineIoManager.setSideMode(tank, Direction.UP, MachineIoManager.SideMode.DISABLED);
        assertTrue(!tank.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).isPresent());
    }

    @Test
    void aTankOfDieselShowsTheDieselName() {
        MachineWorld w = new MachineWorld();
        FluidTankBlockEntity tank = w.place(MachineWorld.at(1, 0, 0), ModBlocks.FLUID_TANK.get());
        tank.tank.fill(new FluidStack(Fluids.f_76193_, 250), IFluidHandler.FluidAction.EXECUTE);
        // The distillation tower's second floor stores its product under this name.
        tank.storedPetroType = "diesel";

        FluidTankMenu menu = (FluidTankMenu) w.use(tank.m_58899_());

        // The menu's name comes from the petroleum type and not from the stored fluid, so it
        // resolves to the diesel canister's translation key.
        assertEquals(net.minecraft.network.chat.Component.m_237115_("item.mesozoic.diesel_canister").getString(),
                FluidTankMenu.fluidName(menu.fluid(), menu.petroleum()).getString());
    }

    @Test
    void aReservoirFillsOnItsSidesAndDrainsOnlyOnItsFront() {
        MachineWorld w = new MachineWorld();
        FluidReservoirBlockEntity reservoir = w.place(MachineWorld.at(1, 0, 0), ModBlocks.FLUID_RESERVOIR.get());
        IFluidHandler front = reservoir.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.NORTH).orElse(null);
        IFluidHandler side = reservoir.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.EAST).orElse(null);

        // As placed, NORTH is the front: it refuses to fill, while the east side accepts all 1000.
        assertEquals(0, front.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(1000, side.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE));
        // The side gives nothing when drained and the front gives 500, leaving 500 in the tank.
        assertTrue(side.drain(500, IFluidHandler.FluidAction.EXECUTE).isEmpty());
        assertEquals(500, front.drain(500, IFluidHandler.FluidAction.EXECUTE).getAmount());
        assertEquals(500, reservoir.tank.getFluidAmount());
    }
}
