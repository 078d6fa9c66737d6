/*
 * Supplies only a constructor that passes Kind.ELECTROLYSIS to IndustrialMachineBlockEntity;
 * everything else is inherited.
 */
package com.renlano.mesozoic.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ElectrolyzerBlockEntity extends IndustrialMachineBlockEntity {
    public ElectrolyzerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, Kind.ELECTROLYSIS);
    }
}
