/*
 * Variant of ThermalGeneratorBlock that swaps in a BioGeneratorBlockEntity and supplies a ticker
 * for it, keeping the rest of the inherited behaviour.
 */
package com.renlano.mesozoic.block.energy;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.BioGeneratorBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bio-Gerador. Especialização de {@link ThermalGeneratorBlock} que usa
 * {@link BioGeneratorBlockEntity}.
 */
public class BioGeneratorBlock extends ThermalGeneratorBlock {

    public BioGeneratorBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BioGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // A ticker is handed out only when the requested type is the registered BIO_GENERATOR
        // type, so the unchecked double cast never applies to another entity type; any other type
        // gets null and is not ticked by this block.
        return type == ModBlockEntities.BIO_GENERATOR.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<BioGeneratorBlockEntity>)
                    (lvl, pos, st, be) -> be.tick(lvl, pos, st)
                : null;
    }

}
