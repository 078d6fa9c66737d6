/*
 * Exercises park security through the mod's network channel, the entity persistent-data tags and
 * world ticks. press sends an action packet to the server as a given player. lastState then scans
 * every recorded outgoing message for the newest security state addressed to that player, so each
 * press is checked by the reply it produced. The other tests set breach and tranquilizer tags or
 * world conditions directly, tick the world and read the tags back. The last test reads a camera
 * block's signal while a threat is in range and after it is gone.
 */
package com.renlano.mesozoic.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.ParkDroneEntity;
import com.renlano.mesozoic.entity.dinosaur.ImperatorSarcosuchusEntity;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.ParkSecurityActionPacket;
import com.renlano.mesozoic.network.ParkSecurityStatePacket;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.network.simple.SimpleChannel;

class ParkSecurityTest {

    /** The last security screen state the player's client was sent. */
    private static CompoundTag lastState(ServerPlayer player) {
        // Stays null if no state packet reached this player; later matches overwrite earlier ones,
        // so the newest wins.
        CompoundTag last = null;
        for (SimpleChannel.Sent sent : MesozoicNetwork.CHANNEL.sentMessages()) {
            if (sent.received() instanceof ParkSecurityStatePacket state && sent.recipients().contains(player)) {
                last = state.data();
            }
        }
        return last;
    }

    /**
     * The local player makes sendToServer act for this player; the finally clears it even if
     * handling throws, so later sends are not credited to a stale player.
     */
    private static void press(ServerPlayer player, int action, int index) {
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        try {
            MesozoicNetwork.CHANNEL.sendToServer(new ParkSecurityActionPacket(action, index));
        } finally {
            MesozoicNetwork.CHANNEL.setLocalPlayer(null);
        }
    }

    @Test
    void aRemoteLinkedToADroneListsItAndTakesManualControlOfIt() {
        ServerPlayer keeper = Play.op("Drone-pilot");
        ParkDroneEntity drone = Play.spawn(ModEntities.PARK_DRONE.get(), keeper.m_284548_(), 3.5, 65, 0.5);
        ItemStack remote = new ItemStack(ModItems.DRONE_REMOTE.get());
        keeper.m_21008_(InteractionHand.MAIN_HAND, remote);
        drone.m_6096_(keeper, InteractionHand.MAIN_HAND);
        // Tag type 10 is the compound type, so this counts linked device entries: interacting once
        // with the remote in hand links exactly one.
        assertEquals(1, remote.m_41783_().m_128437_("ParkDevices", 10).size());
        // Five ticks pass before the first press; the list then reports entry 0 online.
        TestWorld.tick(5);

        // Action codes as the replies show them: 0 gives the list, 1 the view of an entry, 4
        // manual control and 2 a stop.
        press(keeper, 0, 0);
        CompoundTag list = lastState(keeper);
        assertEquals("list", list.m_128461_("Kind"));
        assertTrue(list.m_128437_("Entries", 10).m_128728_(0).m_128471_("Online"));

        press(keeper, 1, 0);
        assertEquals("view", lastState(keeper).m_128461_("Kind"));
        press(keeper, 4, 0);
        assertTrue(drone.isManual());
        assertTrue(lastState(keeper).m_128471_("Manual"));

        press(keeper, 2, 0);
        assertEquals("stop", lastState(keeper).m_128461_("Kind"));
        assertFalse(drone.isManual());
    }

    @Test
    void aHungryCarnivoreByTheFenceBreaksOutDuringAStorm() {
        ServerPlayer keeper = Play.op("Storm-warden");
        ServerLevel level = keeper.m_284548_();
        FaunaEntity allosaurus = Play.spawn(ModEntities.ALLOSAURUS.get(), level, 10.5, 64, 0.5);
        // Zero nutrition and a fence two blocks east are set before either pass, so the two passes
        // differ only in the level change between them.
        allosaurus.biology().setNutrition(0);
        // An enclosure fence a player built beside it.
        level.m_7731_(new BlockPos(12, 64, 0), new FenceBlock(BlockBehaviour.Properties.m_284310_()).m_49966_(), 3);

        // The same call with the same arguments flags nothing first and a breach after m_8606_, so
        // the weather change alone decides it.
        ParkSecurity.tickStormContainmentCrises(level, false);
        assertFalse(allosaurus.getPersistentData().m_128471_(ParkSecurity.TAG_CONTAINMENT_BREACH), "fair weather");

        level.m_8606_(0, 6000, true, true);
        ParkSecurity.tickStormContainmentCrises(level, false);
        assertTrue(allosaurus.getPersistentData().m_128471_(ParkSecurity.TAG_CONTAINMENT_BREACH));
        assertTrue(Play.said(keeper).contains("ALERTA DE BREACH"));
    }

    @Test
    void aTranquilizedEscapeeSleepsItOffAndIsBackInContainment() {
        ServerPlayer keeper = Play.op("Vet");
        FaunaEntity allosaurus = Play.spawn(ModEntities.ALLOSAURUS.get(), keeper.m_284548_(), 6.5, 64, 0.5);
        allosaurus.getPersistentData().m_128379_(ParkSecurity.TAG_CONTAINMENT_BREACH, true);
        // 40 sleep ticks with the breach flag set; after 60 ticks both tags must be gone, the
        // sleep key removed rather than left at zero.
        allosaurus.getPersistentData().m_128405_(ParkSecurity.TAG_TRANQUILIZER_SLEEP_TICKS, 40);

        TestWorld.tick(60);

        assertFalse(allosaurus.getPersistentData().m_128441_(ParkSecurity.TAG_TRANQUILIZER_SLEEP_TICKS));
        assertFalse(allosaurus.getPersistentData().m_128471_(ParkSecurity.TAG_CONTAINMENT_BREACH));
    }

    @Test
    void aTranquilizedAnimalSleepsAsLongWithTwoKeepersNearby() {
        ServerPlayer keeper = Play.op("Vet-one");
        TestWorld.player(keeper.m_284548_(), "Vet-two");
        FaunaEntity allosaurus = Play.spawn(ModEntities.ALLOSAURUS.get(), keeper.m_284548_(), 6.5, 64, 0.5);
        allosaurus.getPersistentData().m_128405_(ParkSecurity.TAG_TRANQUILIZER_SLEEP_TICKS, 40);

        TestWorld.tick(20);

        // 40 minus 20 ticks leaves exactly 20, one per tick, so the second player nearby shortens
        // nothing.
        assertEquals(20, allosaurus.getPersistentData().m_128451_(ParkSecurity.TAG_TRANQUILIZER_SLEEP_TICKS));
    }

    @Test
    void aCameraSignalsWhileAThreatIsInViewAndFallsSilentWhenItIsGone() {
        ServerPlayer keeper = Play.op("Watchman");
        ServerLevel level = keeper.m_284548_();
        BlockPos pos = new BlockPos(0, 66, 3);
        level.m_7731_(pos, ModBlocks.SECURITY_CAMERA.get().m_49966_(), 3);
        // The threat stands nine and a half blocks south of the camera.
        ImperatorSarcosuchusEntity imperator = Play.spawn(ModEntities.IMPERATOR_SARCOSUCHUS.get(), level, 0.5, 64, 12.5);
        // Read once; later queries still pass the level and position, so the signal reflects the
        // world after ticking.
        BlockState camera = level.m_8055_(pos);

        TestWorld.tick(20);
        assertTrue(camera.m_60734_().m_6378_(camera, level, pos, Direction.NORTH) > 0);

        // After m_146870_ and 20 more ticks, the north-side signal must fall back to 0.
        imperator.m_146870_();
        TestWorld.tick(20);
        assertEquals(0, camera.m_60734_().m_6378_(camera, level, pos, Direction.NORTH));
    }
}
