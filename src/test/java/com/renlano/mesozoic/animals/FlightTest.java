/*
 * Tests riding the pterosaur mounts on a running server. mountOwned makes a player the mount's
 * owner and seats them through the mount's m_6096_ interaction. ascend then feeds an
 * AerialMountInputPacket through MesozoicNetwork.CHANNEL as if the rider's client had sent it.
 * Each test ticks TestWorld forward and checks flightMode and height against Fauna.FLOOR_Y.
 * Ownership must be set before the interaction, and input is sent only once the rider is seated.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnhangueraEntity;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.PteranodonEntity;
import com.renlano.mesozoic.PteranodonEntity.FlightMode;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.network.AerialMountInputPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Riding the flying reptiles: mount, climb on the ascend key, glide down and land. */
class FlightTest {

    /**
     * The channel is pointed at this rider for the one send and reset to null in finally, so a
     * send that throws does not leave a local player set for later calls.
     */
    private static void ascend(ServerPlayer rider, boolean up) {
        MesozoicNetwork.CHANNEL.setLocalPlayer(rider);
        try {
            MesozoicNetwork.CHANNEL.sendToServer(new AerialMountInputPacket(up));
        } finally {
            MesozoicNetwork.CHANNEL.setLocalPlayer(null);
        }
    }

    /**
     * Returns a player seated on mount. The asserts fail if the interaction is not consumed or the
     * player ends up on anything else.
     */
    private static ServerPlayer mountOwned(ServerLevel level, Mob mount) {
        ServerPlayer rider = TestWorld.player(level, "Rider");
        TestWorld.tick(5);
        ((Dinosaur) mount).setMesozoicOwner(rider.m_20148_());
        // The m_20260_ flag is turned on only around the interaction, with ItemStack.f_41583_ in
        // the main hand, and turned off again before the seat check.
        rider.m_20260_(true);
        rider.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertTrue(mount.m_6096_(rider, InteractionHand.MAIN_HAND).m_19077_());
        rider.m_20260_(false);
        assertSame(mount, rider.m_20202_());
        return rider;
    }

    @Test
    void ownerRidesAPteranodonUpGlidesWithoutInputAndLands() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 16);
        PteranodonEntity ptero = Fauna.spawn(level, ModEntities.PTERANODON.get(), 0, 0);
        ServerPlayer rider = mountOwned(level, ptero);

        // Holding ascent for 40 ticks must leave the mount FLYING and more than six blocks above
        // FLOOR_Y.
        ascend(rider, true);
        TestWorld.tick(40);
        assertEquals(FlightMode.FLYING, ptero.flightMode());
        assertTrue(ptero.m_20186_() > Fauna.FLOOR_Y + 6);

        // Releasing the key must switch to GLIDING within 5 ticks.
        ascend(rider, false);
        TestWorld.tick(5);
        assertEquals(FlightMode.GLIDING, ptero.flightMode());
        // Polls every 10 ticks for at most 100 × 10 = 1000 ticks and stops as soon as the mount is
        // GROUNDED. It must then rest exactly at FLOOR_Y + 1 with the rider still aboard.
        for (int i = 0; i < 100 && ptero.flightMode() != FlightMode.GROUNDED; i++) {
            TestWorld.tick(10);
        }
        assertEquals(FlightMode.GROUNDED, ptero.flightMode());
        assertEquals(Fauna.FLOOR_Y + 1, ptero.m_20186_(), 1e-6);
        assertSame(ptero, rider.m_20202_());
    }

    @Test
    void ownerRidesAnAnhangueraIntoTheAir() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 16);
        AnhangueraEntity anhanguera = Fauna.spawn(level, ModEntities.ANHANGUERA.get(), 0, 0);
        ServerPlayer rider = mountOwned(level, anhanguera);

        ascend(rider, true);
        TestWorld.tick(40);

        // AnhangueraEntity has its own FlightMode enum, so this check uses that constant rather
        // than PteranodonEntity.FlightMode.
        assertEquals(AnhangueraEntity.FlightMode.FLYING, anhanguera.flightMode());
        assertTrue(anhanguera.m_20186_() > Fauna.FLOOR_Y + 6);
    }

    @Test
    void anAnhangueraSittingInWaterTakesOffByItself() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 48);
        // Sets the layer just above the floor to one block state, a 97 × 97 square from -48 to 48
        // on x and z, so the spawn at the origin sits inside it.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-48, Fauna.FLOOR_Y + 1, -48), new BlockPos(48, Fauna.FLOOR_Y + 1, 48))) {
            level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
        }
        AnhangueraEntity anhanguera = Fauna.spawn(level, ModEntities.ANHANGUERA.get(), 0, 0);

        // Polls every 10 ticks for at most 400 ticks until m_29443_ turns true; no rider or input
        // is involved.
        for (int i = 0; i < 40 && !anhanguera.m_29443_(); i++) {
            TestWorld.tick(10);
        }
        assertTrue(anhanguera.m_29443_());
    }

    @Test
    void aStrangerNeitherMountsNorSteers() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        PteranodonEntity ptero = Fauna.spawn(level, ModEntities.PTERANODON.get(), 0, 0);
        // A random owner UUID ensures the stranger is not the owner.
        ptero.setMesozoicOwner(UUID.randomUUID());
        ServerPlayer stranger = TestWorld.player(level, "Stranger");
        stranger.m_20260_(true);

        // The interaction must return PASS. Even after a direct m_7998_ call and ascent input, the
        // stranger must be unseated and the mount still on the ground.
        assertEquals(InteractionResult.PASS, ptero.m_6096_(stranger, InteractionHand.MAIN_HAND));
        stranger.m_7998_(ptero, true);
        ascend(stranger, true);
        TestWorld.tick(2);

        assertNull(stranger.m_20202_());
        assertEquals(FlightMode.GROUNDED, ptero.flightMode());
    }
}
