/*
 * Changes template blocks as a structure is placed. Every block other than TEMPORAL_TERMINAL
 * passes through unchanged. A terminal is kept when the level is a WorldGenLevel whose dimension
 * equals TemporalEra.HOLOCENE's; otherwise it is replaced at the same position by Blocks.f_50734_.
 * One stateless INSTANCE backs a unit codec, so the processor carries no settings and every use
 * shares it.
 */
package com.renlano.mesozoic.world.structure;

import com.mojang.serialization.Codec;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class VolcanoTerminalProcessor extends StructureProcessor {
    public static final VolcanoTerminalProcessor INSTANCE =
            new VolcanoTerminalProcessor();
    public static final Codec<VolcanoTerminalProcessor> CODEC =
            Codec.unit(INSTANCE);

    private VolcanoTerminalProcessor() { }

    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(
            LevelReader level,
            BlockPos origin,
            BlockPos pivot,
            StructureTemplate.StructureBlockInfo raw,
            StructureTemplate.StructureBlockInfo placed,
            StructurePlaceSettings settings
    ) {
        // Only the placed state is tested, and raw is not read.
        if (!placed.f_74676_().m_60713_(ModBlocks.TEMPORAL_TERMINAL.get())) {
            return placed;
        }
        // The terminal is kept only in the Holocene dimension; elsewhere it is swapped out.
        if (level instanceof WorldGenLevel world
                && world.m_6018_().m_46472_().equals(TemporalEra.HOLOCENE.dimension())) {
            return placed;
        }
        // A level that is not a WorldGenLevel fails the instanceof test and also gets the
        // replacement. The null argument gives the new block no block-entity data.
        return new StructureTemplate.StructureBlockInfo(placed.f_74675_(), Blocks.f_50734_.m_49966_(), null);
    }

    @Override
    protected StructureProcessorType<?> m_6953_() {
        // This returns the type registered in ModStructureTypes, which pairs this processor with
        // CODEC.
        return ModStructureTypes.VOLCANO_TERMINAL.get();
    }
}
