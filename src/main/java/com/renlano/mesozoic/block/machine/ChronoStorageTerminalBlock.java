/*
 * Defines a horizontally facing machine block whose block entity holds a disk drive and a pattern
 * drive, and whose ticks go to that entity's tick method. An owner UUID and name are written to
 * the entity's persistent data when a player places the block, or by the first player to use it if
 * no owner was stored. When a server player uses it, the entity's menu opens through
 * NetworkHooks.openScreen for the owner, for players in the same or an allied tribe according to
 * ArkTribeManager, and for players for whom m_7500_ is true. Everyone else gets a denial message
 * instead. When the block is replaced by a different block, every non-empty stack of both drives
 * is handed to Block.m_49840_ before the superclass runs.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ark.ArkTribeManager;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class ChronoStorageTerminalBlock extends HorizontalDirectionalBlock implements net.minecraft.world.level.block.EntityBlock {

    public ChronoStorageTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every state starts facing NORTH; m_5573_ sets the real facing on placement.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the facing property so the m_61124_ calls on f_54117_ have a property to set.
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the opposite of the context's m_8125_ direction, so a context direction of
        // EAST stores WEST.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Runs only when f_46443_ is false and the placer is a Player; any other placer leaves the
        // entity unowned until the first use claims it.
        if (!level.f_46443_ && placer instanceof Player player) {
            if (level.m_7702_(pos) instanceof ChronoStorageTerminalBlockEntity entity) {
                CompoundTag persistentData = entity.getPersistentData();
                persistentData.m_128362_("OwnerUuid", player.m_20148_());
                persistentData.m_128359_("OwnerName", player.m_36316_().getName());
                // Marks the entity changed so the new owner tags are saved with it.
                entity.m_6596_();
            }
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChronoStorageTerminalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only for the terminal's registered type, so the cast in the lambda
        // only ever sees that entity class; every other type gets null.
        return type == ModBlockEntities.CHRONO_STORAGE_TERMINAL.get()
                ? (lvl, pos, st, be) -> ((ChronoStorageTerminalBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChronoStorageTerminalBlockEntity entity) {
            if (player instanceof ServerPlayer serverPlayer) {
                CompoundTag persistentData = entity.getPersistentData();
                // An entity with no OwnerUuid, for example one placed by a non-player, is claimed
                // by whoever uses it first, and that player then goes straight on to openScreen.
                if (!persistentData.m_128403_("OwnerUuid")) {
                    persistentData.m_128362_("OwnerUuid", serverPlayer.m_20148_());
                    persistentData.m_128359_("OwnerName", serverPlayer.m_36316_().getName());
                    entity.m_6596_();
                } else if (!serverPlayer.m_7500_()) {
                    java.util.UUID ownerUuid = persistentData.m_128342_("OwnerUuid");
                    boolean isOwner = ownerUuid.equals(serverPlayer.m_20148_());
                    // The tribe lookup runs only for non-owners, because && stops at the first
                    // false operand.
                    boolean isTribe = !isOwner && ArkTribeManager.get(serverPlayer.f_8924_).areSameOrAlliedTribe(serverPlayer.f_8924_, ownerUuid, serverPlayer.m_20148_());
                    if (!isOwner && !isTribe) {
                        serverPlayer.m_5661_(Component.m_237113_("§c◈ [Segurança Chrono ME] §fEste terminal pertence a §e" + persistentData.m_128461_("OwnerName") + " §fe está trancado para membros da Tribo!"), true);
                        // Returns early so a denied player never reaches openScreen.
                        return InteractionResult.CONSUME;
                    }
                }
                
                net.minecraftforge.network.NetworkHooks.openScreen(serverPlayer, entity, pos);
            }
        }
        // Both sides return the m_19078_ result for their own f_46443_ value; only the server path
        // opens the screen.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when the block itself changes, so a same-block state change such as a
        // new facing keeps both drives filled.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof ChronoStorageTerminalBlockEntity terminal) {
                if (!level.f_46443_) {
                    // Each non-empty stack is passed as its m_41777_ result rather than the stored
                    // instance, while the entity is still readable.
                    for (int i = 0; i < terminal.diskDrive.getSlots(); i++) {
                        ItemStack stack = terminal.diskDrive.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            net.minecraft.world.level.block.Block.m_49840_(level, pos, stack.m_41777_());
                        }
                    }
                    for (int i = 0; i < terminal.patternDrive.getSlots(); i++) {
                        ItemStack stack = terminal.patternDrive.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            net.minecraft.world.level.block.Block.m_49840_(level, pos, stack.m_41777_());
                        }
                    }
                }
            }
        }
        // The superclass call comes after the drops, so both drives are read before it runs.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
