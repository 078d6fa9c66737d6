package com.renlano.mesozoic.industry;

import com.renlano.mesozoic.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** A level with one player standing on a stone at (0.5, 65, 0.5); machines go next to the player. */
final class MachineWorld {
    final ServerLevel level = TestWorld.level();
    final ServerPlayer player = TestWorld.player(level, "Engineer");

    MachineWorld() {
        level.m_7731_(at(0, -1, 0), Blocks.f_50069_.m_49966_(), 3);
    }

    /** The position dx, dy, dz from the block the player stands in. */
    static BlockPos at(int dx, int dy, int dz) {
        return new BlockPos(dx, 65 + dy, dz);
    }

    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T place(BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
        return (T) level.m_7702_(pos);
    }

    /** A right click with the main hand as the game runs it: the event first, then the block unless a listener took it. */
    AbstractContainerMenu use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            BlockState state = level.m_8055_(pos);
            state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
        }
        return player.f_36096_;
    }

    /** Puts the stack in hotbar slot 0, which is the last-but-eight slot of a machine menu. */
    void hold(ItemStack stack) {
        player.m_150109_().m_6836_(0, stack);
    }

    /** Shift-clicks hotbar slot 0 of the open menu into the machine. */
    void shiftClickHeld() {
        AbstractContainerMenu menu = player.f_36096_;
        menu.m_7648_(player, menu.f_38839_.size() - 9);
    }

    static void tick(int ticks) {
        TestWorld.tick(ticks);
    }
}
