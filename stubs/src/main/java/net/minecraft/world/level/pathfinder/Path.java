// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.pathfinder.Path, written from this mod's calls; not the real thing.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A list of block positions to walk through, with the index of the next one. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public boolean m_77403_() {
        return reached;
    }

    public Vec3 m_77380_(Entity entity) {
        BlockPos node = nodes.get(nextNodeIndex);
        double half = (int) (entity.m_20205_() + 1.0F) * 0.5D;
        return new Vec3(node.m_123341_() + half, node.m_123342_(), node.m_123343_() + half);
    }
}
