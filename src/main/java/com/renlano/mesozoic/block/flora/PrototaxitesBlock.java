package com.renlano.mesozoic.block.flora;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Stalk segment of the giant Paleozoic fungus; world generation stacks it into columns.
 */
public class PrototaxitesBlock extends Block {
    public PrototaxitesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
