/*
 * Drives the teleporter block entity through its menu: selecting an era, launching, paying the
 * energy cost and finding the return pad in the destination level. A MachineWorld supplies the
 * home level, its player and the pad, while the Triassic level comes from the shared test server.
 * The last test copies a pad through its saved tag into a new block entity.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;

class TeleporterTest {

    private static ServerLevel triassic() {
        // Returns the level that the shared server holds for the Triassic era's dimension.
        return TestWorld.server().m_129880_(TemporalEra.TRIASSIC.dimension());
    }

    @Test
    void aChargedTeleporterCarriesThePlayerToTheTriassic() {
        ServerLevel triassic = triassic();
        MachineWorld w = new MachineWorld();
        TeleporterBlockEntity teleporter = w.place(MachineWorld.at(0, -1, 0), ModBlocks.TELEPORTER.get());
        teleporter.energyStorage.receiveEnergy(1_000_000, false);

        AbstractContainerMenu menu = w.use(teleporter.m_58899_());
        // Button ids are the era's ordinal, which selects it, and 100, which launches. A pad
        // charged with 1,000,000 is left with 500,000, so one launch costs 500,000.
        assertTrue(menu.m_6366_(w.player, TemporalEra.TRIASSIC.ordinal()));
        assertTrue(menu.m_6366_(w.player, 100));
        assertEquals(500_000, teleporter.energyStorage.getEnergyStored());
        // The trip is not immediate; after 90 ticks the player is expected to be in the Triassic
        // level.
        MachineWorld.tick(90);

        assertSame(triassic, w.player.m_9236_());
        BlockPos feet = w.player.m_20183_();
        // The return pad is searched for in a 9×9 square at the height of the player's feet;
        // findFirst and orElseThrow fail the test if no pad was built there.
        TeleporterBlockEntity returnPad = java.util.stream.StreamSupport.stream(BlockPos.m_121940_(feet.m_7918_(-4, 0, -4), feet.m_7918_(4, 0, 4)).spliterator(), false)
                .map(triassic::m_7702_).filter(TeleporterBlockEntity.class::isInstance).map(TeleporterBlockEntity.class::cast)
                .findFirst().orElseThrow();
        assertEquals(TemporalEra.PRESENT_DAY, returnPad.selectedEra());
        // The return pad is expected to hold 250,000, which is half of the 500,000 launch cost.
        assertEquals(250_000, returnPad.energyStorage.getEnergyStored());
    }

    @Test
    void theTeleporterRefusesAPlayerOffThePadOrWithoutEnoughEnergy() {
        // The returned level is not used; the call only resolves the Triassic level before any pad
        // is tried.
        triassic();
        MachineWorld w = new MachineWorld();
        TeleporterBlockEntity teleporter = w.place(MachineWorld.at(3, -1, 0), ModBlocks.TELEPORTER.get());
        teleporter.energyStorage.receiveEnergy(1_000_000, false);
        // This pad is at x = 3 and not under the player, so the launch is refused even though the
        // pad is fully charged.
        assertFalse(w.use(teleporter.m_58899_()).m_6366_(w.player, 100));

        TeleporterBlockEntity underfoot = w.place(MachineWorld.at(0, -1, 0), ModBlocks.TELEPORTER.get());
        underfoot.energyStorage.receiveEnergy(400_000, false);
        // The pad underfoot holds 400,000, which is below the 500,000 a launch costs, so it is
        // refused too. The asserts below confirm that neither refusal spent energy or moved the
        // player.
        assertFalse(w.use(underfoot.m_58899_()).m_6366_(w.player, 100));

        assertEquals(1_000_000, teleporter.energyStorage.getEnergyStored());
        assertEquals(400_000, underfoot.energyStorage.getEnergyStored());
        assertSame(w.level, w.player.m_9236_());
    }

    @Test
    void theTeleporterKeepsItsEnergyThroughASaveAndLoad() {
        MachineWorld w = new MachineWorld();
        TeleporterBlockEntity teleporter = w.place(MachineWorld.at(3, -1, 0), ModBlocks.TELEPORTER.get());
        teleporter.energyStorage.receiveEnergy(400_000, false);

        TeleporterBlockEntity loaded = new TeleporterBlockEntity(teleporter.m_58899_(), teleporter.m_58900_());
        // The new entity shares the original's position and state and is loaded from the
        // original's saved tag, so the 400,000 must survive the round trip.
        loaded.m_142466_(teleporter.m_187482_());

        assertEquals(400_000, loaded.energyStorage.getEnergyStored());
    }
}
