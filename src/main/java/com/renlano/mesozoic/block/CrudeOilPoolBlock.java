package com.renlano.mesozoic.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Surface pool of crude oil, left by world generation or an emptied crude oil bucket. Oil
 * extractors draw from it.
 */
public class CrudeOilPoolBlock extends Block {
    public CrudeOilPoolBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
