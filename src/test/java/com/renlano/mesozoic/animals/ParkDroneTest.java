/*
 * Drives the park drone from item to entity and then through its jobs. The deploy helper uses the
 * item on the floor block at the origin, checks that one item was spent and that exactly one drone
 * is in the PARK box, and returns that drone. The tests then let it run: it rises, sedates a
 * mammoth flagged with a containment breach and messages its owner. It also heals a hurt dodo from
 * 5 to 9 health within 30 ticks. Finally, it refuses a stranger's click but turns back into a
 * dropped item when its owner packs it.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;
import com.renlano.mesozoic.entity.ParkDroneEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The park drone: deployed from its item, it contains escaped animals and tends the others. */
class ParkDroneTest {
    /**
     * Search box for drones and dropped items, 60 blocks across and from y 40 to 100, which covers
     * the floor and the drone's flight height.
     */
    private static final AABB PARK = new AABB(-30, 40, -30, 30, 100, 30);

    private static ServerPlayer keeper(ServerLevel level) {
        ServerPlayer player = TestWorld.player(level, "Keeper");
        // The keeper stands at (3.5, 3.5), a few blocks from the origin where the drone is placed.
        player.m_6034_(3.5D, Fauna.FLOOR_Y + 1, 3.5D);
        return player;
    }

    /** The keeper places the drone on the floor block at the origin. */
    private static ParkDroneEntity deploy(ServerLevel level, ServerPlayer player) {
        // The stack starts at two so that one left afterwards shows that placing spent a single
        // item.
        ItemStack item = new ItemStack(ModItems.PARK_DRONE_ITEM.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, item);
        BlockPos floor = new BlockPos(0, Fauna.FLOOR_Y, 0);
        // Uses the item on the top face of the floor block, hitting the block's centre.
        item.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        assertEquals(1, item.m_41613_());
        List<ParkDroneEntity> drones = level.m_45976_(ParkDroneEntity.class, PARK);
        // Exactly one drone must exist: none would mean placement failed, and more would mean one
        // use placed several.
        assertEquals(1, drones.size());
        return drones.get(0);
    }

    @Test
    void deployedDroneSedatesAnAnimalThatBrokeOutAndTellsItsOwner() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 10);
        ServerPlayer player = keeper(level);
        WoollyMammothEntity escaped = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 8, 0);
        // The breach flag is set directly in persistent data; that flag marks the mammoth as an
        // escaped animal for the drone.
        escaped.getPersistentData().m_128379_("MesozoicContainmentBreach", true);
        ParkDroneEntity drone = deploy(level, player);
        assertEquals(player.m_20148_(), drone.getOwnerUuid());

        TestWorld.tick(60);

        // Being more than two blocks above the floor after 60 ticks shows the drone took off.
        assertTrue(drone.m_20186_() > Fauna.FLOOR_Y + 2);
        assertTrue(escaped.biology().hasStatus(AnimalStatus.SEDATED));
        // A sedation from the drone must also leave a positive tranquilizer sleep counter in
        // persistent data.
        assertTrue(escaped.getPersistentData().m_128451_("MesozoicTranquilizerSleepTicks") > 0);
        assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("Drone de Contenção")));
    }

    @Test
    void droneHealsAHurtAnimalNearby() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 10);
        ServerPlayer player = keeper(level);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 6, 0);
        dodo.m_21557_(true);
        // Starts the dodo at 5 health so the exact rise can be measured.
        dodo.m_21153_(5.0F);
        deploy(level, player);

        TestWorld.tick(30);

        // Exactly 9 within 0.001 means 4 health was restored over the 30 ticks; more or fewer
        // heals would fail the check.
        assertEquals(9.0F, dodo.m_21223_(), 1e-3F);
    }

    @Test
    void onlyItsOwnerCanPackTheDroneAway() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 10);
        ServerPlayer player = keeper(level);
        ParkDroneEntity drone = deploy(level, player);
        ServerPlayer stranger = TestWorld.player(level, "Stranger");

        // A stranger's click is refused outright with FAIL.
        assertEquals(InteractionResult.FAIL, drone.m_6096_(stranger, InteractionHand.MAIN_HAND));
        // The owner's click is made with an empty main hand and with m_20260_ set to true; the
        // test packs the drone under exactly these conditions.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        drone.m_6096_(player, InteractionHand.MAIN_HAND);

        assertTrue(drone.m_213877_());
        // Packing drops the drone as an item entity in the world, which is searched for inside
        // PARK.
        assertTrue(level.m_45976_(ItemEntity.class, PARK).stream()
                .anyMatch(item -> item.m_32055_().m_150930_(ModItems.PARK_DRONE_ITEM.get())));
    }
}
