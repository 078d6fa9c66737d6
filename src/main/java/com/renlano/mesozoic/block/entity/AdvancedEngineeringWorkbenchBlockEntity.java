/*
 * Placeholder block entity for the advanced engineering workbench; the constructor only binds its
 * registered type from ModBlockEntities to the given position and state.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// Bloco placeholder da Bancada de Engenharia Avançada.
public class AdvancedEngineeringWorkbenchBlockEntity extends BlockEntity {
    public AdvancedEngineeringWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ADVANCED_ENGINEERING_WORKBENCH.get(), pos, state);
    }
}
