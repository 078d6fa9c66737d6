// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.Heightmap, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Per column of a chunk, the first height above the top block that the type counts. */
public class Heightmap {
    private final ChunkAccess chunk;
    private final Predicate<BlockState> isOpaque;
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.isOpaque = type.m_64299_();
        java.util.Arrays.fill(data, chunk.m_141937_());
    }

    public static void m_64256_(ChunkAccess chunk, EnumSet<Types> types) {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        for (Types type : types) {
            Heightmap map = chunk.m_6005_(type);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int first = chunk.m_141937_();
                    for (int y = chunk.m_151558_() - 1; y >= chunk.m_141937_(); y--) {
                        if (map.isOpaque.test(chunk.m_8055_(new BlockPos(minX + x, y, minZ + z)))) {
                            first = y + 1;
                            break;
                        }
                    }
                    map.data[x + z * 16] = first;
                }
            }
        }
    }

    /** Records a state placed at local x, z and height y; true when the column's height changed. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int index = (x & 15) + (z & 15) * 16;
        int first = data[index];
        if (y <= first - 2) return false;
        if (isOpaque.test(state)) {
            if (y >= first) {
                data[index] = y + 1;
                return true;
            }
        } else if (first - 1 == y) {
            int minX = chunk.m_7697_().m_45604_();
            int minZ = chunk.m_7697_().m_45605_();
            for (int yy = y - 1; yy >= chunk.m_141937_(); yy--) {
                if (isOpaque.test(chunk.m_8055_(new BlockPos(minX + (x & 15), yy, minZ + (z & 15))))) {
                    data[index] = yy + 1;
                    return true;
                }
            }
            data[index] = chunk.m_141937_();
            return true;
        }
        return false;
    }

    public int m_64242_(int x, int z) {
        return data[(x & 15) + (z & 15) * 16];
    }

    /**
     * Unlike the game's enum, each type here carries only its predicate, with no serialization key
     * and no usage (worldgen, live world or client).
     */
    public enum Types {
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        WORLD_SURFACE(state -> !state.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::m_280296_),
        OCEAN_FLOOR(BlockState::m_280296_),
        MOTION_BLOCKING(state -> state.m_280296_() || !state.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(state -> (state.m_280296_() || !state.m_60819_().m_76178_())
                && !(state.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> m_64299_() {
            return isOpaque;
        }
    }
}
