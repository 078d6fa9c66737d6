/*
 * One block class serves several aerostat structure pieces, each instance holding its own label.
 * Only the AEROSTAT_BUOYANCY_BALLOON state gets a SpaceStructureBlockEntity and the animated
 * render shape; every other state renders as a model with no block entity. Using the block sends
 * the player a status message built from the label.
 */
package com.renlano.mesozoic.space.planet.gas_giant.aerostat;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class AerostatStructureBlock extends Block implements EntityBlock {

    private final String ptLabel;

    public AerostatStructureBlock(String ptLabel, BlockBehaviour.Properties properties) {
        // The properties pass through m_60955_ before reaching the superclass, so every instance
        // gets that setting.
        super(properties.m_60955_());
        this.ptLabel = ptLabel;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Keep this test matching m_142194_, so the animated shape goes only to the state that
        // also gets a block entity.
        return state.m_60713_(ModBlocks.AEROSTAT_BUOYANCY_BALLOON.get()) ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return state.m_60713_(ModBlocks.AEROSTAT_BUOYANCY_BALLOON.get()) ? new SpaceStructureBlockEntity(pos, state) : null;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The message is sent only when f_46443_ is false, and the result below is derived from
        // the same flag.
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237113_("§b◈ [" + ptLabel + "] §aSustentação Barométrica de Arquimedes ativa (Equilíbrio de 1 bar em Nuvens Densas)"), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
