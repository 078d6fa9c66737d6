/*
 * Each test puts a player from Play.arkLevel() in a bad spot and requires them to end up where
 * standsFree holds. In one the player is walled in by placed blocks and the world is ticked; in
 * the other the player is below sea level and then logged in.
 */
package com.renlano.mesozoic.worldgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.MesozoicServerHubManager;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

class ArkIslandSpawnEventsTest {

    /**
     * The block at m_7495_ of the feet must fail m_60795_, while the feet block and the one at
     * m_7494_ must pass it.
     */
    private static boolean standsFree(ServerLevel level, ServerPlayer player) {
        BlockPos feet = player.m_20183_();
        return !level.m_8055_(feet.m_7495_()).m_60795_() && level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_();
    }

    @Test
    void aPlayerStuckInsideRockOnTheIslandIsLiftedOutWithinASecond() {
        ServerLevel ark = Play.arkLevel();
        ServerPlayer player = TestWorld.player(ark, "Entombed");
        // x -300.5 and z 300.5 lie in block column -301, 300, the column the loop fills from y 69
        // to 72 around the player's y 70.
        player.m_6021_(-300.5, 70, 300.5);
        for (int y = 69; y <= 72; y++) {
            ark.m_7731_(new BlockPos(-301, y, 300), Blocks.f_50069_.m_49966_(), 3);
        }
        assertTrue(player.m_5830_());

        TestWorld.tick(20);

        assertFalse(player.m_5830_());
        assertTrue(standsFree(ark, player));
    }

    @Test
    void joiningBelowSeaLevelOnTheIslandMovesThePlayerToSafeGround() {
        ServerLevel ark = Play.arkLevel();
        ServerPlayer player = TestWorld.player(ark, "Drowned-login");
        player.m_6021_(300.5, 40, -300.5);
        player.getPersistentData().m_128356_(MesozoicServerHubManager.TAG_BEGINNER_GRACE_UNTIL, 1L);

        // Forge's bus runs the listeners during post, so the checks can follow at once without
        // ticking.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        assertTrue(player.m_146904_() > 63);
        assertTrue(standsFree(ark, player));
    }
}
