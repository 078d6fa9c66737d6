/*
 * Handles a thermal generator whose state and ticking live in ThermalGeneratorBlockEntity; the
 * block only wires up creation, ticking, the screen and carrying data on the item. On breaking,
 * each drop whose item is this block gets a snapshot of the machine. On placement, the stack's
 * BlockEntityTag loads that data back into the new block entity.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ThermalGeneratorBlockEntity;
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
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ThermalGeneratorBlock extends Block implements EntityBlock {
    public ThermalGeneratorBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ThermalGeneratorBlockEntity(pos, state); }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only for the THERMAL_GENERATOR type; any other type gets null.
        return type == ModBlockEntities.THERMAL_GENERATOR.get() ? (lvl, pos, st, be) -> ((ThermalGeneratorBlockEntity) be).tick(lvl, pos, st) : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen opens only when f_46443_ is false and a ThermalGeneratorBlockEntity sits at
        // pos; otherwise only the result below is returned.
        if (!level.f_46443_) {
            BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof ThermalGeneratorBlockEntity be) {
                NetworkHooks.openScreen((ServerPlayer) player, be, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        List<ItemStack> drops = super.m_49635_(state, builder);
        // The machine is taken from the loot builder's f_81462_ parameter, not looked up in the
        // level.
        BlockEntity machine = builder.m_287159_(LootContextParams.f_81462_);
        // Only drops matching this block's own item m_5456_ are snapshotted, and other drops pass
        // through untouched. The return value of snapshot is ignored, so the returned list holds
        // the same stack objects it was given.
        for (ItemStack stack : drops) if (stack.m_150930_(m_5456_())) PortableMachineDrops.snapshot(stack, machine);
        return drops;
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        BlockEntity blockEntity = level.m_7702_(pos);
        // Data loads only when the stack has a tag with BlockEntityTag; a plain stack leaves the
        // new block entity at its defaults, and unlike the charging station there is no energy
        // fill.
        if (blockEntity instanceof ThermalGeneratorBlockEntity be && stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) be.m_142466_(stack.m_41783_().m_128469_("BlockEntityTag"));
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
