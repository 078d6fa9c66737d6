/*
 * Drives items that are used on a block (a drone, a hut kit and two eggs) through a test world and
 * checks what each one leaves in the level. Each test calls TestWorld.start first and stands a
 * named player on the floor. It then calls useOnFloor, which lays the stone floor, gives the stack
 * to the player and aims the use at the top face of one floor block. Results are read back from
 * the level with Find.all or with checks on block states at fixed offsets.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.TyrannosaurusEntity;
import com.renlano.mesozoic.entity.ParkDroneEntity;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class DeployablesTest {

    /** A player on a floor uses the item on the top of the floor block at (3, -1, 3). */
    private static InteractionResult useOnFloor(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // A 21 by 21 stone square from -10 to 10 holds every position these tests touch, including
        // the hut around (3, 0, 3) and the builder at z = -6.5.
        Floors.stone(level, 10);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        BlockPos floor = new BlockPos(3, -1, 3);
        // The hit is the centre of floor block (3, -1, 3) on its up face, so anything placed lands
        // in the block above, (3, 0, 3), which the assertions below expect.
        return stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
    }

    @Test
    void aDroneIsLaunchedFromTheItemOntoTheClickedFace() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = Floors.standing(level, "Ranger", 0.5, 0.5);
        // Two drones are given so the test can see that launching uses exactly one and leaves one
        // in the stack.
        ItemStack drones = new ItemStack(ModItems.PARK_DRONE_ITEM.get(), 2);

        useOnFloor(level, player, drones);

        List<ParkDroneEntity> out = Find.all(level, ParkDroneEntity.class);
        assertEquals(1, out.size());
        assertEquals(new BlockPos(3, 0, 3), out.get(0).m_20183_());
        assertEquals(1, drones.m_41613_());
    }

    @Test
    void theResearchStationKitRaisesAHutWithADoorway() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // The builder stands at z = -6.5, outside the hut's span, which reaches from z = 1 to z =
        // 5 around the centre at z = 3.
        ServerPlayer player = Floors.standing(level, "Builder", 0.5, -6.5);
        ItemStack kit = new ItemStack(ModItems.RESEARCH_STATION_KIT.get());

        // The kit must report CONSUME, and the kit stack is expected to be used up afterwards.
        assertEquals(InteractionResult.CONSUME, useOnFloor(level, player, kit));

        // Offsets from the centre (3, 0, 3): (2, 1, 0) gives (5, 1, 3), which must hold the first
        // block type, and (0, 3, 0) gives (3, 3, 3), which must hold the second. (0, 1, -2) gives
        // (3, 1, 1), which must stay empty as the doorway.
        BlockPos centre = new BlockPos(3, 0, 3);
        assertTrue(kit.m_41619_());
        assertTrue(level.m_8055_(centre.m_7918_(2, 1, 0)).m_60713_(Blocks.f_50041_));
        assertTrue(level.m_8055_(centre.m_7918_(0, 3, 0)).m_60713_(Blocks.f_50102_));
        assertTrue(level.m_8055_(centre.m_7918_(0, 1, -2)).m_60795_());
    }

    @Test
    void theRexEggHatchesARexAndSneakingMakesItABaby() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = Floors.standing(level, "Hatcher", 0.5, 0.5);
        // The hatcher is sneaking while using the egg, and the only check below is that the single
        // rex it yields is a baby.
        player.m_20260_(true);

        useOnFloor(level, player, new ItemStack(ModItems.TYRANNOSAURUS_EGG_SPAWN.get()));

        List<TyrannosaurusEntity> rex = Find.all(level, TyrannosaurusEntity.class);
        assertEquals(1, rex.size());
        assertTrue(rex.get(0).m_6162_());
    }

    @Test
    void aHomininEggBringsAHomininOfItsSpecies() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = Floors.standing(level, "Keeper", 0.5, 0.5);
        Item egg = ModItems.HOMO_ERECTUS_SPAWN_EGG.get();

        useOnFloor(level, player, new ItemStack(egg));

        List<HomininEntity> out = Find.all(level, HomininEntity.class);
        assertEquals(1, out.size());
        // The species must come from the egg item itself, here HOMO_ERECTUS.
        assertEquals(HomininSpecies.HOMO_ERECTUS, out.get(0).species());
    }
}
