/*
 * Checks how the client flash from a grenade burst depends on distance and how it fades over drawn
 * frames. burst drops a grenade onto stone a chosen number of blocks east of the player and ticks
 * it once. The test then reads the static ClientFlashHandler.flashAlpha after each burst and after
 * batches of drawHud calls.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.FlashGrenadeEntity;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** A flash grenade going off on the client whites out the screen, as near as it burst. */
class FlashTest {

    /** A flash grenade the client sees falling onto stone dx blocks east of the player; ticked till it bursts. */
    private static void burst(ClientSide client, int dx) {
        client.level.m_7731_(new BlockPos(dx, 63, 0), Blocks.f_50069_.m_49966_(), 3);
        FlashGrenadeEntity grenade = new FlashGrenadeEntity(client.level, client.player);
        grenade.m_6034_(dx + 0.5, 64.5, 0.5);
        grenade.m_20256_(new Vec3(0.0, -1.0, 0.0));
        client.level.m_7967_(grenade);
        // One tick is enough: falling one block from y 64.5 carries the grenade onto the stone's
        // top at y 64.
        grenade.m_8119_();
    }

    @Test
    void aBurstWhitesTheScreenFullyUpCloseLessFartherAndNotAtAllBeyondSixteenBlocks() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Bystander");
        try (ClientSide client = new ClientSide(player)) {
            client.player.m_6034_(0.5, 64, 0.5);
            // flashAlpha is static, so a value left over from another test would otherwise carry
            // into this one.
            ClientFlashHandler.flashAlpha = 0.0F;
            burst(client, 20);
            // The player stands at x 0.5 and the grenade lands at 20.5, which is 20 blocks away
            // and past the 16-block reach.
            assertEquals(0.0F, ClientFlashHandler.flashAlpha);

            burst(client, 12);
            assertEquals(0.7F, ClientFlashHandler.flashAlpha, 1e-6);

            burst(client, 5);
            // The nearer burst raises the 0.7 left by the 12-block burst to full white.
            assertEquals(1.0F, ClientFlashHandler.flashAlpha, 1e-6);
            for (int frame = 0; frame < 25; frame++) {
                client.drawHud();
            }
            // Twenty-five frames take the alpha from 1.0 down to 0.5, and thirty more end at
            // exactly zero, not below it.
            assertEquals(0.5F, ClientFlashHandler.flashAlpha, 1e-4);
            for (int frame = 0; frame < 30; frame++) {
                client.drawHud();
            }
            assertEquals(0.0F, ClientFlashHandler.flashAlpha);
        }
    }
}
