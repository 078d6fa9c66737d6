// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.StructureStart, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/** A placed structure; structures are not generated here, so only the invalid start exists. */
public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(new PiecesContainer(java.util.List.of()));

    private final PiecesContainer pieces;

    public StructureStart(PiecesContainer pieces) {
        this.pieces = pieces;
    }

    public BoundingBox m_73601_() {
        return pieces.m_192756_();
    }

    public boolean m_73603_() {
        return !pieces.f_192741_().isEmpty();
    }
}
