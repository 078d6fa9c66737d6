/*
 * Runs the interstellar machines through operate. It places a block at AT, opens it by hand,
 * presses screen buttons in order, lets the server handle the clicks and reads the block entity
 * back. The warp cases check the selected star-system index and the level the pilot ends in; the
 * production case checks output slot 1. The wrap case reads the terminal from its first call after
 * the second. That expects a second placement of the same block at AT to keep the same block
 * entity.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.client.ClientSide;
import com.renlano.mesozoic.space.interstellar.starmap.InterstellarStarSystem;
import com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineBlockEntity;
import com.renlano.mesozoic.space.interstellar.warp.InterstellarMachineMenu;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** The interstellar machines, driven from their screen: the collider, the reactor and the warp drive. */
class InterstellarTest {
    static final BlockPos AT = new BlockPos(0, 64, 0);

    /** Places the machine, opens it by hand and presses the screen's buttons, in order. */
    private static InterstellarMachineBlockEntity operate(ServerLevel level, ServerPlayer player, Block block,
            String... buttons) {
        // Every call uses the fixed AT, so repeated calls in one level work on the same spot.
        level.m_7731_(AT, block.m_49966_(), 3);
        // An empty-handed use opens the machine's menu, which the cast on the next line expects.
        RocketTest.useOn(player, AT, ItemStack.f_41583_);
        try (ClientSide client = new ClientSide(player)) {
            client.openScreen((InterstellarMachineMenu) player.f_36096_);
            for (String button : buttons) {
                client.press(button);
            }
            // Clicks reach the server only after every button has been pressed, and before the
            // block entity is read back.
            client.serverHandlesButtonClicks();
        }
        return (InterstellarMachineBlockEntity) level.m_7702_(AT);
    }

    @Test
    void theWarpDriveJumpsItsPilotToTheChosenStarSystem() {
        // The destination level is fetched before the jump so the identity check can compare
        // against it.
        ServerLevel kepler = SpaceLevels.body(SolarBodyProfile.KEPLER_452B);
        ServerLevel home = TestWorld.level();
        ServerPlayer pilot = TestWorld.player(home, "pilot");

        // One ▶ press, then the jump. The selection is expected at KEPLER_186, and the pilot in
        // the level SpaceLevels gives for KEPLER_452B.
        InterstellarMachineBlockEntity drive = operate(home, pilot, ModBlocks.ALCUBIERRE_WARP_DRIVE.get(), "▶", "🌌 SALTO FTL");

        assertEquals(InterstellarStarSystem.KEPLER_186.ordinal(), drive.getSelectedStarSystemIndex());
        assertSame(kepler, pilot.m_9236_());
        // The pilot arrives at y 64 or above and is left with no machine menu open.
        assertTrue(pilot.m_20186_() >= 64);
        assertSame(pilot.f_36095_, pilot.f_36096_);
    }

    @Test
    void theColliderMakesAnAntimatterCellAndTheReactorATachyonCell() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "physicist");
        InterstellarMachineBlockEntity collider = operate(level, player, ModBlocks.ORBITAL_HADRON_COLLIDER.get(),
                "🌌 SALTO FTL", "🌌 SALTO FTL");
        assertEquals(ModItems.ANTIMATTER_CONTAINMENT_CELL.get(), collider.m_8020_(1).m_41720_());
        assertEquals(1, collider.m_8020_(1).m_41613_(), "one cell a slot");

        InterstellarMachineBlockEntity reactor = operate(level, player, ModBlocks.ANTIMATTER_ANNIHILATION_REACTOR.get(),
                "🌌 SALTO FTL", "🌌 SALTO FTL");
        assertEquals(ModItems.DARK_MATTER_TACHYON_CELL.get(), reactor.m_8020_(1).m_41720_());
        // The reactor, pressed twice the same way, gives 2 tachyon cells in slot 1.
        assertEquals(2, reactor.m_8020_(1).m_41613_());
    }

    @Test
    void theSelectionWrapsBothWaysAndTheJumpTakesTheWrappedSystem() {
        ServerLevel home = TestWorld.level();
        ServerPlayer pilot = TestWorld.player(home, "grounded");

        InterstellarMachineBlockEntity terminal = operate(home, pilot, ModBlocks.GALACTIC_STARMAP_TERMINAL.get(), "◀");
        // One ◀ press from the default wraps to the last system, index length minus 1.
        assertEquals(InterstellarStarSystem.values().length - 1, terminal.getSelectedStarSystemIndex());

        operate(home, pilot, ModBlocks.GALACTIC_STARMAP_TERMINAL.get(), "▶", "🌌 SALTO FTL");
        // ▶ from the last system wraps to ALPHA_CENTAURI, and the jump takes the pilot to the
        // Proxima Centauri b level.
        assertEquals(InterstellarStarSystem.ALPHA_CENTAURI.ordinal(), terminal.getSelectedStarSystemIndex());
        assertSame(SpaceLevels.body(SolarBodyProfile.PROXIMA_CENTAURI_B), pilot.m_9236_());
    }
}
