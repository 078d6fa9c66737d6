/*
 * Grows an araucaria sapling by replaying right clicks with bone meal in the order the game uses.
 * This repeats until the block stops being a sapling or sixteen tries run out. The test then
 * checks for a log at the sapling's spot and for leaves one block across and seven up.
 */
package com.renlano.mesozoic.flora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Prehistoric saplings growing into trees of their species. */
class SaplingTest {

    @Test
    void anAraucariaSaplingGivenBoneMealGrowsIntoAnAraucaria() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Gardener");
        BlockPos pos = new BlockPos(0, 64, 3);
        // The block under the sapling is set first, giving the sapling its ground.
        level.m_7731_(pos.m_7495_(), Blocks.f_50493_.m_49966_(), 3);
        level.m_7731_(pos, ModBlocks.ARAUCARIA_SAPLING.get().m_49966_(), 3);
        // Sixteen items match the loop's sixteen tries, since each use may take one.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42499_, 16));

        // A right click as the game runs it: the event, then the sapling, then the bone meal on it.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        // The loop stops as soon as the sapling is gone, so no later click lands on the grown log.
        for (int i = 0; i < 16 && level.m_8055_(pos).m_60713_(ModBlocks.ARAUCARIA_SAPLING.get()); i++) {
            // A cancelled event ends this click, and the block and the item are skipped.
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) continue;
            BlockState state = level.m_8055_(pos);
            // If the block's own use reports m_19077_, the item is not used this round.
            if (state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit).m_19077_()) continue;
            player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }

        assertTrue(level.m_8055_(pos).m_60713_(ModBlocks.ARAUCARIA_LOG.get()));
        // Leaves one across and seven up show a whole tree of that shape grew, not just a changed
        // block.
        assertTrue(level.m_8055_(pos.m_7918_(1, 7, 0)).m_60713_(ModBlocks.ARAUCARIA_LEAVES.get()));
    }
}
