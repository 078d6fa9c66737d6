/*
 * Defines a horizontally facing camera block whose redstone output is read from its block entity
 * on every query. Placement turns the front toward the player, and the placement hook then stores
 * the placing player on the new entity as its owner. Use is handed entirely to the entity's
 * interact method. The ticker is installed only on the server, so the entity's static serverTick
 * and the owner assignment both run only there, while the signal query simply reads whatever the
 * entity reports.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.SecurityCameraBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Park security camera. The player who places it owns it; its block entity scans for threats and
 * sets the redstone signal this block puts out.
 */
public class SecurityCameraBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Re-exposes the inherited horizontal facing property under a public name, so other code can
     * read the camera's direction straight from its block state.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public SecurityCameraBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces north; the placement method replaces this with a direction based on
        // the placing player.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing must be registered here, or the state has no such property and setting it in
        // the constructor and at placement throws.
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the player's horizontal look direction, so a player looking north places
        // a camera facing south, toward them.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SecurityCameraBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get null, so nothing ticks there; on the server a ticker is built only for the
        // camera's own entity type, which is what makes the cast inside the lambda hold.
        return !level.f_46443_ && type == ModBlockEntities.SECURITY_CAMERA.get()
                ? (lvl, pos, st, be) -> SecurityCameraBlockEntity.serverTick(lvl, pos, st, (SecurityCameraBlockEntity) be)
                : null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Ownership is set only on the server, only when the placer is a player and only if the
        // camera entity already exists at pos; a null or non-player placer leaves no owner set by
        // this method.
        if (!level.f_46443_ && placer instanceof Player player && level.m_7702_(pos) instanceof SecurityCameraBlockEntity camera) {
            camera.setOwner(player);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The entity decides the result on both sides; if the position holds no camera entity, the
        // interaction passes on to other handlers.
        return level.m_7702_(pos) instanceof SecurityCameraBlockEntity camera
                ? camera.interact(player)
                : InteractionResult.PASS;
    }

    @Override
    public boolean m_7899_(BlockState state) {
        // Declaring the block a signal source is what makes the game ask the signal method below
        // for its output.
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The same strength is returned for every direction, so each side gives the camera's
        // signal; with no camera entity present the output is 0.
        return level.m_7702_(pos) instanceof SecurityCameraBlockEntity camera ? camera.getRedstoneSignal() : 0;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Animated entity-block rendering skips the static model, leaving the block to be drawn by
        // a block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
