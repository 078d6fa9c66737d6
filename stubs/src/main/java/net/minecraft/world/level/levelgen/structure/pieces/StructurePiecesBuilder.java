// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Collects the boxes of a structure's pieces. */
public class StructurePiecesBuilder {
    /**
     * No method adds pieces, so m_192797_ is always true and m_192798_ always throws, unlike the
     * game's builder.
     */
    private final List<BoundingBox> pieces = new ArrayList<>();

    public boolean m_192797_() {
        return pieces.isEmpty();
    }

    public BoundingBox m_192798_() {
        return encapsulate(pieces);
    }

    static BoundingBox encapsulate(List<BoundingBox> boxes) {
        if (boxes.isEmpty()) throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BoundingBox box : boxes) {
            minX = Math.min(minX, box.m_162395_());
            minY = Math.min(minY, box.m_162396_());
            minZ = Math.min(minZ, box.m_162398_());
            maxX = Math.max(maxX, box.m_162399_());
            maxY = Math.max(maxY, box.m_162400_());
            maxZ = Math.max(maxZ, box.m_162401_());
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
