/*
 * Bores downward from the block on the server side, scanning a 3x3 column up to 48 layers deep and
 * replacing four listed block types. Positions below y 24 become f_49990_ and all others become
 * f_50016_. Afterwards particles, a sound and a message with the replaced count are produced, and
 * XenobiologyManager is told about the dig. The block's entity and render shape are set up the
 * same way as the gas harvester's.
 */
package com.renlano.mesozoic.space.planet.moon.jovian;

import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;
import com.renlano.mesozoic.space.xenobiology.XenobiologyManager;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Perfuratriz Térmica a Laser de Europa para romper o Gelo Submarino e penetrar o Oceano Congelado.
 */
public class EuropaThermalDrillBlock extends Block implements EntityBlock {

    public EuropaThermalDrillBlock(BlockBehaviour.Properties properties) {
        // Properties go through m_60955_ here, as in the gas harvester.
        super(properties.m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SpaceStructureBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The pattern both checks the type and binds serverLevel, which every read, write, effect
        // and the manager call below use.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Counts replaced blocks only, not scanned positions, so it ranges from 0 to 48 × 9 =
            // 432.
            int brokenCount = 0;
            
            // Processa a perfuratriz térmica rompendo a crosta de gelo de Europa em profundidade
            for (int dy = -1; dy >= -48; dy--) {
                BlockPos aim = pos.m_7918_(0, dy, 0);
                // Example: with m_141937_() at -64 the loop stops once aim reaches y -60, so y -59
                // is the deepest layer processed. break suffices because every later layer is
                // lower still.
                if (aim.m_123342_() <= serverLevel.m_141937_() + 4) {
                    break; // Próximo ao limite inferior do mundo
                }
                
                // Rompe o gelo/neve em um feixe laser de 3x3 blocos
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos laserShot = aim.m_7918_(dx, 0, dz);
                        BlockState bs = serverLevel.m_8055_(laserShot);
                        
                        // Any other block is left in place and the scan continues below it, so the
                        // column can pass through blocks it does not replace.
                        if (bs.m_60713_(Blocks.f_50568_) || bs.m_60713_(Blocks.f_50354_) || bs.m_60713_(Blocks.f_50126_) || bs.m_60713_(Blocks.f_50127_)) {
                            // The choice uses the absolute y of the replaced position, not its
                            // depth under the drill: a hit at y 23 gets f_49990_, one at y 24 gets
                            // f_50016_. Each write passes flag 3.
                            serverLevel.m_7731_(laserShot, laserShot.m_123342_() < 24 ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
                            brokenCount++;
                        }
                    }
                }
            }
            
            // Particles, sound and message run even when nothing was replaced, centred half a
            // block in and one block below the block's base.
            serverLevel.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5d, pos.m_123342_() - 1.0d, pos.m_123343_() + 0.5d, 30, 0.4, 4.0, 0.4, 0.05);
            serverLevel.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 1.5F, 0.75f);
            // The reported number is brokenCount, which may be 0.
            player.m_5661_(Component.m_237113_("§b◈ [Perfuratriz Térmica a Laser de Europa] §aCrosta de gelo perfurada (" + brokenCount + " blocos) até o Oceano Submarino!"), true);
            
            // Notifica o XenobiologyManager da escavação
            XenobiologyManager.onEuropaThermalDrillExcavate(serverLevel, pos, player);
        }
        // Both sides return the result of m_19078_ on f_46443_, including the client side, where
        // nothing else happens.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
