/*
 * Places each display block, reads its block entity back from the level, and drives it with
 * Lab.use clicks between level ticks, then checks the block entity's fields. Neither test posts
 * events; each click calls the block's use method directly.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.AmberDisplayBlockEntity;
import com.renlano.mesozoic.block.entity.DinosaurSkeletonDisplayBlockEntity;
import com.renlano.mesozoic.block.entity.DinosaurSkeletonDisplayBlockEntity.SkeletonKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** The amber case and the museum skeleton, as a player handles them. */
class DisplayBlocksTest {

    @Test
    void amberCaseSpinsUntilClicked() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Curator");
        BlockPos pos = new BlockPos(1, 0, 0);
        level.m_7731_(pos, ModBlocks.AMBER_DISPLAY.get().m_49966_(), 3);
        AmberDisplayBlockEntity display = (AmberDisplayBlockEntity) level.m_7702_(pos);

        // Ten ticks run before the click and ten after, yet the count must read 10: the click
        // stops the spinning, and the counter does not advance while stopped.
        TestWorld.tick(10);
        Lab.use(level, pos, player);
        TestWorld.tick(10);

        assertEquals(10, display.getTicks());
        assertEquals(false, display.isSpinning());
    }

    @Test
    void skeletonTurnsWithAnEmptyHandChangesSpeciesWithAnItemAndSizeWhileSneaking() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Museum");
        BlockPos pos = new BlockPos(0, 0, 1);
        level.m_7731_(pos, ModBlocks.DINOSAUR_SKELETON_DISPLAY.get().m_49966_(), 3);
        DinosaurSkeletonDisplayBlockEntity skeleton = (DinosaurSkeletonDisplayBlockEntity) level.m_7702_(pos);

        // The first click is made with an empty main hand and must turn the skeleton by 45
        // degrees.
        Lab.use(level, pos, player);
        // With a bone fragment held, the second click must switch the species to TRICERATOPS.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BONE_FRAGMENT.get()));
        Lab.use(level, pos, player);
        // m_20260_(true) is set before the third click, which still holds the bone fragment; that
        // click must bring the scale tier to 2 while the species stays TRICERATOPS.
        player.m_20260_(true);
        Lab.use(level, pos, player);

        assertEquals(45.0F, skeleton.getExtraYaw());
        assertEquals(SkeletonKind.TRICERATOPS, skeleton.getSkeletonKind());
        assertEquals(2, skeleton.getScaleTier());
    }
}
