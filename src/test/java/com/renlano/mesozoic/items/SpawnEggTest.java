/*
 * Uses a Triceratops spawn egg on a stone floor and checks the single mob it spawns: its species,
 * its block, whether it is a baby, and that one egg is used. useOnFloor puts the egg in the main
 * hand and uses it on the top face of the block at (3, -1, 3), so the spawn lands at (3, 0, 3).
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class SpawnEggTest {

    private static InteractionResult useOnFloor(ServerPlayer player, ItemStack egg) {
        player.m_21008_(InteractionHand.MAIN_HAND, egg);
        // The clicked block sits one below y 0, so its UP face gives the spawn block (3, 0, 3)
        // that the first test asserts.
        BlockPos floor = new BlockPos(3, -1, 3);
        return egg.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
    }

    @Test
    void spawnEggSpawnsItsSpeciesOnTheClickedFaceAndIsUsedUp() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 8);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        // A stack of 2 shows that exactly one egg is used: the count must go from 2 to 1 rather
        // than to 0.
        ItemStack egg = new ItemStack(ModItems.TRICERATOPS_EGG_SPAWN.get(), 2);

        assertEquals(InteractionResult.CONSUME, useOnFloor(player, egg));

        // The level must hold exactly one Mob afterwards, so a single use spawns one animal.
        List<Mob> mobs = Find.all(level, Mob.class);
        assertEquals(1, mobs.size());
        Mob mob = mobs.get(0);
        assertSame(DinosaurSpecies.TRICERATOPS.entityType(), mob.m_6095_());
        assertEquals(new BlockPos(3, 0, 3), mob.m_20183_());
        // This check is false for a plain use and true in the crouching test below.
        assertFalse(((Dinosaur) mob).m_6162_());
        assertEquals(1, egg.m_41613_());
    }

    @Test
    void crouchingKeepsTheSpawnABaby() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 8);
        ServerPlayer player = TestWorld.player(level, "Crouch");
        // Crouching is set before the use and is the only difference from the test above.
        player.m_20260_(true);

        useOnFloor(player, new ItemStack(ModItems.TRICERATOPS_EGG_SPAWN.get()));

        assertTrue(((Dinosaur) Find.all(level, Mob.class).get(0)).m_6162_());
    }
}
