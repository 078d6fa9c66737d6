// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    @Nullable
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pos,
                                                        StructureTemplate.StructureBlockInfo raw,
                                                        StructureTemplate.StructureBlockInfo placed,
                                                        StructurePlaceSettings settings) {
        return placed;
    }

    protected abstract StructureProcessorType<?> m_6953_();
}
