/*
 * Egg block bound to one DinosaurSpecies at construction, which species() exposes. Whatever the
 * species, it creates a TyrannosaurusEggBlockEntity. It returns a ticker only when the requested
 * type is TYRANNOSAURUS_EGG, so every egg block runs that entity's one static tick.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Egg of one species. Every egg shares the egg block entity, which reads the species from here
 * and incubates and hatches it.
 */
public class DinosaurEggBlock extends Block implements EntityBlock {
    /**
     * Set once in the constructor and shared by every state of this block, so each registered egg
     * block stands for exactly one species.
     */
    private final DinosaurSpecies species;

    public DinosaurEggBlock(DinosaurSpecies species, BlockBehaviour.Properties properties) {
        super(properties);
        this.species = species;
    }

    public DinosaurSpecies species() {
        return species;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // No species is handed to the entity here; anything species-specific is reachable only
        // through species().
        return new TyrannosaurusEggBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The type check is what makes the cast inside the lambda valid; any other type gets null.
        // The level's f_46443_ is not tested, so the ticker is returned whatever its value.
        return type == ModBlockEntities.TYRANNOSAURUS_EGG.get()
                ? (lvl, pos, st, be) -> TyrannosaurusEggBlockEntity.tick(lvl, pos, st, (TyrannosaurusEggBlockEntity) be)
                : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
