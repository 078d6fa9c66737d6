/*
 * Tests the teleport tablet. The first test links it to a teleporter block by using it on that
 * block and returns there with a crouching use. The second travels to a custom waypoint through
 * TeleportTabletActionPacket messages. It adds a waypoint named Camp at the player's position and
 * finds its id in TeleporterWaypointSavedData by name and owner UUID. It then moves the player
 * away and sends the teleport action with that id.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.TeleportTabletActionPacket;
import com.renlano.mesozoic.world.temporal.TeleporterWaypointSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class TeleportTabletTest {

    @AfterEach
    void noLocalClient() {
        MesozoicNetwork.CHANNEL.setLocalPlayer(null);
    }

    @Test
    void tabletLinksToATeleporterAndSneakUseReturnsThere() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 4);
        ServerPlayer player = Floors.standing(level, "Traveller", 0.5, 0.5);
        BlockPos teleporter = new BlockPos(2, 0, 2);
        level.m_7731_(teleporter, ModBlocks.TELEPORTER.get().m_49966_(), 3);
        ItemStack tablet = new ItemStack(ModItems.TELEPORT_TABLET.get());
        player.m_21008_(InteractionHand.MAIN_HAND, tablet);
        // Using the tablet on the top face of the teleporter at (2, 0, 2) links the tablet to that
        // block.
        tablet.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(teleporter), Direction.UP, teleporter, false)));

        // Far from the teleporter at (300.5, 80, -40.5), a crouching use must bring the player to
        // the block above it, (2, 1, 2), in the same level.
        player.m_6021_(300.5, 80, -40.5);
        player.m_20260_(true);
        tablet.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);

        assertEquals(new BlockPos(2, 1, 2), player.m_20183_());
        assertSame(level, player.m_9236_());
    }

    @Test
    void aSavedWaypointCanBeTravelledToFromThePanel() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = Floors.standing(level, "Surveyor", 0.5, 0.5);
        // The tablet is only added to the inventory, not held in a hand, before the panel packets
        // are sent.
        player.m_150109_().m_36054_(new ItemStack(ModItems.TELEPORT_TABLET.get()));
        player.m_6021_(40.5, 12, 40.5);
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);

        // The waypoint is saved at the player's position when the packet is handled, here x 40.5
        // and z 40.5, which the final checks expect.
        MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(
                TeleportTabletActionPacket.ACTION_ADD_CUSTOM_WAYPOINT, "Camp"));
        TeleporterWaypointSavedData data = TeleporterWaypointSavedData.get(TestWorld.server());
        // Matching the owner UUID as well as the name picks this player's Camp even if the saved
        // data holds others with that name.
        String id = data.getWaypoints().stream()
                .filter(w -> w.name().equals("Camp") && player.m_20148_().equals(w.ownerUuid()))
                .findFirst().orElseThrow().id();
        player.m_6021_(0.5, 0, 0.5);
        MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(
                TeleportTabletActionPacket.ACTION_TELEPORT_WAYPOINT_ID, id));

        // The block position at 40.5 is 40 in both x and z; the height is not checked.
        assertEquals(40, player.m_20183_().m_123341_());
        assertEquals(40, player.m_20183_().m_123343_());
    }
}
