// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The pieces of a structure, each kept as its bounding box. */
public record PiecesContainer(List<BoundingBox> f_192741_) {
    public BoundingBox m_192756_() {
        return StructurePiecesBuilder.encapsulate(f_192741_);
    }
}
