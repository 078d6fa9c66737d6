/*
 * Backs the elevator in the world with an OrbitalSpaceElevatorBlockEntity, which holds the two
 * item slots and the phase progress. When used past the f_46443_ check, a sneaking player holding
 * phase parts quick-submits them to that entity; otherwise the entity's menu opens through
 * NetworkHooks, carrying pos so the other side's menu can find the same entity. When the block is
 * replaced by a different block, the entity is handed to Containers before the super call.
 */
package com.renlano.mesozoic.space.industry.elevator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class OrbitalSpaceElevatorBlock extends BaseEntityBlock {

    public OrbitalSpaceElevatorBlock(BlockBehaviour.Properties properties) {
        super(properties.m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Compares state with newState's block. When they match, both the Containers call and
        // super are skipped, so the entity and its items stay in place.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof OrbitalSpaceElevatorBlockEntity elevator) {
                Containers.m_19002_(level, pos, elevator);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // While f_46443_ is set, this returns SUCCESS without touching the block entity; quick
        // submission and the screen open only on the other path.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof OrbitalSpaceElevatorBlockEntity elevator) {
            ItemStack stackInHand = player.m_21120_(hand);

            // Quick submission needs all three: a non-empty stack, a phase-part item and
            // player.m_6144_() true. If trySubmitProjectPart returns false, control falls through
            // and the screen opens instead.
            if (!stackInHand.m_41619_() && OrbitalSpaceElevatorBlockEntity.isValidPhasePart(stackInHand) && player.m_6144_()) {
                // Try quick submission if player is sneaking and holding a phase part
                if (elevator.trySubmitProjectPart(stackInHand, player)) {
                    level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0F, 1.25F);
                    return InteractionResult.CONSUME;
                }
            }

            // NetworkHooks writes pos into the open-screen buffer, and OrbitalSpaceElevatorMenu's
            // buffer constructor reads it back to look up the entity.
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHooks.openScreen(serverPlayer, elevator, pos);
            }
            return InteractionResult.CONSUME;
        }
        // PASS when pos holds no entity or an entity of another type.
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OrbitalSpaceElevatorBlockEntity(pos, state);
    }
}
