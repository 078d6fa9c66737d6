/*
 * Energy storage block backed by EnergyCubeBlockEntity, opened as a screen through Forge
 * NetworkHooks and ticked through the entity's tick. Its drops and pick-block item both go through
 * PortableMachineDrops. On placement, any BlockEntityTag on the item is loaded into the new
 * entity, and a real player passing m_7500_ who places a cube still holding zero energy gets it
 * filled to capacity.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.EnergyCubeBlockEntity;
import com.renlano.mesozoic.util.PortableMachineDrops;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkHooks;

public class EnergyCubeBlock extends Block implements EntityBlock {

    public EnergyCubeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnergyCubeBlockEntity(pos, state);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the ENERGY_CUBE type receives a ticker, which keeps the cast valid; other types get
        // null.
        return type == ModBlockEntities.ENERGY_CUBE.get()
                ? (lvl, pos, st, be) -> ((EnergyCubeBlockEntity) be).tick(lvl, pos, st)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        // Opening needs the ServerPlayer cast, so it is limited to where f_46443_ is false; the
        // same result is returned whether or not a cube entity was found.
        if (!pLevel.f_46443_) {
            BlockEntity entity = pLevel.m_7702_(pPos);
            if (entity instanceof EnergyCubeBlockEntity) {
                NetworkHooks.openScreen((ServerPlayer) pPlayer, (EnergyCubeBlockEntity) entity, pPos);
            }
        }
        return InteractionResult.m_19078_(pLevel.f_46443_);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState pState, LootParams.Builder pParams) {
        // Starts from the inherited drop list and returns whatever PortableMachineDrops.preserve
        // makes of it with the same loot parameters.
        return PortableMachineDrops.preserve(super.m_49635_(pState, pParams), pParams);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        // Pick-block item is a fresh stack of this block given to PortableMachineDrops.snapshot
        // with whatever block entity sits at the position, which may be none.
        return PortableMachineDrops.snapshot(new ItemStack(this), level.m_7702_(pos));
    }

    @Override
    public void m_6402_(Level pLevel, BlockPos pPos, BlockState pState, @Nullable LivingEntity pPlacer, ItemStack pStack) {
        super.m_6402_(pLevel, pPos, pState, pPlacer, pStack);
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof EnergyCubeBlockEntity be) {
            // Tag data is loaded before the energy check below, so a stack that brings stored
            // energy is not refilled.
            if (pStack.m_41782_() && pStack.m_41783_().m_128441_("BlockEntityTag")) {
                be.m_142466_(pStack.m_41783_().m_128469_("BlockEntityTag"));
            }

            if (!pLevel.f_46443_ && pPlacer instanceof Player player) {
                // Refill applies only where f_46443_ is false, to a placer that is a Player,
                // passes m_7500_ and is not a FakePlayer, and only when the entity is empty after
                // loading. Example: a stack saved with 0 energy is set to getMaxEnergyStored,
                // while one saved with 1 FE keeps 1.
                if (player.m_7500_() && !(player instanceof FakePlayer) && be.energyStorage.getEnergyStored() == 0) {
                    be.energyStorage.setEnergy(be.energyStorage.getMaxEnergyStored());
                }
            }
        }
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        // Rendered through the block entity renderer, like the electric smelter.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
