/*
 * Picks which .glb model under the mesozoic namespace belongs to the block holding this block
 * entity, by comparing its state's block with six registered blocks. The block entity type is
 * fixed to SPACE_STRUCTURE_3D, so one type serves all six blocks.
 */
package com.renlano.mesozoic.space.station;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SpaceStructureBlockEntity extends BlockEntity {
    public SpaceStructureBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPACE_STRUCTURE_3D.get(), pos, state);
    }

    /**
     * Each call builds a new ResourceLocation. Any block outside the six gets the docking airlock
     * port model, the same path as the first branch.
     */
    public ResourceLocation getModelLocation() {
        Block b = this.m_58900_().m_60734_();
        // Blocks are compared by identity with the registered instances, so each get() call must
        // resolve before this method runs.
        if (b == ModBlocks.DOCKING_AIRLOCK_PORT.get()) {
            return new ResourceLocation("mesozoic", "models/gltf/space/docking_airlock_port.glb");
        } else if (b == ModBlocks.SOLAR_ARRAY_UNFOLDING.get()) {
            return new ResourceLocation("mesozoic", "models/gltf/space/solar_array_unfolding.glb");
        } else if (b == ModBlocks.THERMAL_RADIATOR_AMMONIA.get()) {
            return new ResourceLocation("mesozoic", "models/gltf/space/thermal_radiator_ammonia.glb");
        } else if (b == ModBlocks.AEROSTAT_BUOYANCY_BALLOON.get()) {
            return new ResourceLocation("mesozoic", "models/gltf/space/aerostat_buoyancy_balloon.glb");
        } else if (b == ModBlocks.ATMOSPHERIC_GAS_HARVESTER.get()) {
            return new ResourceLocation("mesozoic", "models/gltf/space/atmospheric_gas_harvester.glb");
        } else if (b == ModBlocks.EUROPA_THERMAL_DRILL.get()) {
            return new ResourceLocation("mesozoic", "models/gltf/space/europa_thermal_drill.glb");
        }
        return new ResourceLocation("mesozoic", "models/gltf/space/docking_airlock_port.glb");
    }
}
