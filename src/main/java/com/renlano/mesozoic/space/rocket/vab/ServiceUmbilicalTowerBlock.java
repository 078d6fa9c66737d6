package com.renlano.mesozoic.space.rocket.vab;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Service tower beside the launch pad; cryogenic fluid pipes connect to it.
 */
public class ServiceUmbilicalTowerBlock extends Block {
    public ServiceUmbilicalTowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
