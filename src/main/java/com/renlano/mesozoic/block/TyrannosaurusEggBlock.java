package com.renlano.mesozoic.block;

import com.renlano.mesozoic.DinosaurSpecies;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The tyrannosaurus egg: a species egg with the species fixed.
 */
public class TyrannosaurusEggBlock extends DinosaurEggBlock {
    public TyrannosaurusEggBlock(BlockBehaviour.Properties properties) {
        super(DinosaurSpecies.TYRANNOSAURUS, properties);
    }
}
