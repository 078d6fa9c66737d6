package com.renlano.mesozoic.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Oil-bearing rock found under pools and in veins. Oil extractors draw from it, and its item
 * feeds the refining machines.
 */
public class CrudeOilDepositBlock extends Block {
    public CrudeOilDepositBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
