/*
 * Hosts a fluid tank entity in a horizontally facing block. The entity's tick runs on both sides
 * through the ticker. A server-side use opens its screen with extra data written into the open
 * packet: the position, the tank's current fluid and the entity's stored type string. The client
 * menu can then show the contents right away, without waiting for another sync.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.FluidTankBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Facing fluid tank; its block entity runs the automatic I/O and serves the tank screen.
 */
public class FluidTankBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public FluidTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces north; placement replaces it.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing property must be registered for the state sets in the constructor and at
        // placement to work.
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces the placer: a player looking north places a tank facing south.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FluidTankBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks on client and server alike; only the tank's own entity type gets a ticker, which
        // makes the cast valid.
        return type == ModBlockEntities.FLUID_TANK.get()
                ? (lvl, pos, st, be) -> ((FluidTankBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof FluidTankBlockEntity tank && player instanceof ServerPlayer sp) {
            // The writer runs on the server while the packet is being built; the client menu has
            // to read back the same three values in the same order, or the fluid and type string
            // will be misread.
            NetworkHooks.openScreen(sp, tank, buf -> {
                buf.m_130064_(pos);
                // Sends the fluid currently held in the tank at the moment of opening, so the
                // screen starts from the server's contents.
                buf.writeFluidStack(tank.tank.getFluid());
                // The type string goes last, written as text, after the position and the fluid.
                buf.m_130070_(tank.storedPetroType);
            });
        }
        // Success on the client and consume on the server, even when nothing was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The tank is drawn by a block entity renderer, not a static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
