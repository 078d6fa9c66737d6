/*
 * Builds reactor structures block by block in a MachineWorld and checks what a fission or fusion
 * core does over a fixed number of ticks. The build helper lays the same cube around either kind
 * of core and varies only the shell block and the inner block, so one layout serves the fission
 * tests and the fusion test. Each test places its core first, puts fuel into numbered inventory
 * slots, advances the shared tick and then reads the core's formed flag, its slots and its stored
 * energy. The wrench test instead gives the player materials and checks that an assembly attempt
 * fails without spending them.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.energy.NuclearReactorCasingBlock;
import com.renlano.mesozoic.block.entity.FusionGeneratorBlockEntity;
import com.renlano.mesozoic.block.entity.NuclearFissionReactorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

class ReactorTest {

    /** A 5x5x5 of shell around the core, four windows in the shell and four inner blocks beside the core. */
    private static void build(MachineWorld w, BlockPos core, Block shell, Block inner) {
        // The loop visits all 125 positions of the cube centred on the core; x, y and z below are
        // offsets from the core, each in the range -2..2.
        for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-2, -2, -2), core.m_7918_(2, 2, 2))) {
            int x = p.m_123341_() - core.m_123341_(), y = p.m_123342_() - core.m_123342_(), z = p.m_123343_() - core.m_123343_();
            // A position is outer when any offset is ±2, which gives 125 − 27 = 98 outer
            // positions; the 27 inside include the core itself, and neither branch below touches
            // the core.
            boolean outer = Math.abs(x) == 2 || Math.abs(y) == 2 || Math.abs(z) == 2;
            // Windows go on the outer layer where y is 0 and x or z is 0, and since one offset
            // must then be ±2 this leaves exactly (±2,0,0) and (0,0,±2), so 94 shell blocks
            // remain. The inner branch matches the four positions at Manhattan distance 1 from the
            // core in its own layer.
            if (outer) w.place(p.m_7949_(), y == 0 && (x == 0 || z == 0) ? ModBlocks.REACTOR_GLASS.get() : shell);
            else if (y == 0 && Math.abs(x) + Math.abs(z) == 1) w.place(p.m_7949_(), inner);
        }
    }

    @Test
    void aFormedFissionReactorBurnsAFuelRodIntoEnergyAndLead() {
        MachineWorld w = new MachineWorld();
        BlockPos core = MachineWorld.at(5, 2, 0);
        // The core goes in before the structure, and build never overwrites it because offset
        // (0,0,0) matches neither branch.
        NuclearFissionReactorBlockEntity reactor = w.place(core, ModBlocks.NUCLEAR_FISSION_REACTOR.get());
        build(w, core, ModBlocks.NUCLEAR_REACTOR_CASING.get(), ModBlocks.GRAPHITE_MODERATOR.get());
        reactor.inventory.m_6836_(0, new ItemStack(ModItems.URANIUM_FUEL_ROD.get()));

        // One fuel rod over 25 ticks should leave slot 0 empty, lead in slot 2 and exactly 25 ×
        // GENERATION_FE stored, so the test expects generation on every one of the 25 ticks.
        MachineWorld.tick(25);

        assertTrue(reactor.isFormed);
        // The far corner (2,2,2) is a casing block, so its FORMED property shows that the shell
        // was updated along with the core.
        assertTrue(w.level.m_8055_(core.m_7918_(2, 2, 2)).m_61143_(NuclearReactorCasingBlock.FORMED));
        assertTrue(reactor.inventory.m_8020_(0).m_41619_());
        assertTrue(reactor.inventory.m_8020_(2).m_150930_(ModItems.LEAD_INGOT.get()));
        assertEquals(NuclearFissionReactorBlockEntity.GENERATION_FE, reactor.generatedRate);
        assertEquals(25 * NuclearFissionReactorBlockEntity.GENERATION_FE, reactor.energyStorage.getEnergyStored());
    }

    @Test
    void anIncompleteShellNeverForms() {
        MachineWorld w = new MachineWorld();
        BlockPos core = MachineWorld.at(5, 2, 0);
        NuclearFissionReactorBlockEntity reactor = w.place(core, ModBlocks.NUCLEAR_FISSION_REACTOR.get());
        build(w, core, ModBlocks.NUCLEAR_REACTOR_CASING.get(), ModBlocks.GRAPHITE_MODERATOR.get());
        // Clearing that same corner leaves a 97-block outer layer, and with it the rod must stay
        // unburned and no energy may be stored.
        w.level.m_7471_(core.m_7918_(2, 2, 2), false);
        reactor.inventory.m_6836_(0, new ItemStack(ModItems.URANIUM_FUEL_ROD.get()));

        MachineWorld.tick(25);

        assertFalse(reactor.isFormed);
        assertEquals(1, reactor.inventory.m_8020_(0).m_41613_());
        assertEquals(0, reactor.energyStorage.getEnergyStored());
    }

    @Test
    void aWrenchAssemblyCountsEachOsmiumBlockForShellOrCoilsNotBoth() {
        MachineWorld w = new MachineWorld();
        BlockPos core = MachineWorld.at(5, 2, 0);
        FusionGeneratorBlockEntity fusion = w.place(core, ModBlocks.FUSION_GENERATOR.get());
        // The player gets 45 glass in slot 1 and 64 osmium in slot 2; the failed assembly must
        // leave the osmium stack at its full 64, so nothing is consumed when assembly fails.
        w.player.m_150109_().m_6836_(1, new ItemStack(ModBlocks.REACTOR_GLASS.get(), 45));
        w.player.m_150109_().m_6836_(2, new ItemStack(ModBlocks.OSMIUM_BLOCK.get(), 64));
        w.hold(new ItemStack(ModItems.ENGINEERING_WRENCH.get()));

        w.use(core);

        assertFalse(fusion.isFormed);
        assertEquals(64, w.player.m_150109_().m_8020_(2).m_41613_());
    }

    @Test
    void aFusionReactorIgnitesOnDeuteriumAndTritiumAndBreedsHelium() {
        MachineWorld w = new MachineWorld();
        BlockPos core = MachineWorld.at(5, 2, 0);
        FusionGeneratorBlockEntity fusion = w.place(core, ModBlocks.FUSION_GENERATOR.get());
        build(w, core, ModBlocks.FUSION_REACTOR_CASING.get(), ModBlocks.SUPERCONDUCTING_COIL.get());
        fusion.inventory.m_6836_(0, new ItemStack(ModItems.DEUTERIUM.get()));
        fusion.inventory.m_6836_(1, new ItemStack(ModItems.TRITIUM.get()));
        // The storage is charged with exactly IGNITION_FE before ticking, but the expected total
        // is only 21 × GENERATION_FE, so the test expects ignition to use up that charge.
        fusion.energyStorage.receiveEnergy(FusionGeneratorBlockEntity.IGNITION_FE, false);

        MachineWorld.tick(21);

        assertTrue(fusion.inventory.m_8020_(0).m_41619_());
        assertTrue(fusion.inventory.m_8020_(1).m_41619_());
        assertTrue(fusion.inventory.m_8020_(2).m_150930_(ModItems.HELIUM.get()));
        assertEquals(FusionGeneratorBlockEntity.GENERATION_FE, fusion.generatedRate);
        assertEquals(21 * FusionGeneratorBlockEntity.GENERATION_FE, fusion.energyStorage.getEnergyStored());
    }
}
