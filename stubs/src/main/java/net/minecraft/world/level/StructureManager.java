// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.StructureManager, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Where structures stand in a level; none are generated here, so no position is inside one. */
public class StructureManager {
    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        return StructureStart.f_73561_;
    }
}
