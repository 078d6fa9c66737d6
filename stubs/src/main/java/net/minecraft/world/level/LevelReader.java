// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelReader, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
    boolean m_5776_();

    Holder<Biome> m_204166_(BlockPos pos);

    int m_6924_(Heightmap.Types type, int x, int z);

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    int m_5736_();

    DimensionType m_6042_();

    RegistryAccess m_9598_();

    WorldBorder m_6857_();

    ChunkAccess m_46865_(BlockPos pos);

    ChunkAccess m_6325_(int chunkX, int chunkZ);

    default boolean m_46805_(BlockPos pos) {
        return !m_151570_(pos);
    }

    /**
     * Always true here; Forge's method checks that the chunks within the range around the centre
     * are loaded.
     */
    default boolean isAreaLoaded(BlockPos center, int range) {
        return true;
    }

    /** Open sky above: nothing that blocks motion stands higher in this column. */
    default boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /**
     * Lighting is not propagated: sky light is 15 in a block that lets light through with open sky
     * above it, and 0 elsewhere; block light is 0.
     */
    default int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && m_45527_(pos.m_7494_()) && !m_8055_(pos).m_60804_(this, pos) ? 15 : 0;
    }

    default int m_45524_(BlockPos pos, int skyDarken) {
        return Math.max(0, m_45517_(LightLayer.SKY, pos) - skyDarken);
    }

    default int m_46803_(BlockPos pos) {
        return m_45524_(pos, 0);
    }

    default boolean m_45772_(AABB box) {
        return m_45756_(null, box);
    }

    /** No block collision shape overlaps the box. */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7D);
        int y0 = (int) Math.floor(box.f_82289_ - 1.0E-7D);
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7D);
        int x1 = (int) Math.floor(box.f_82291_ + 1.0E-7D);
        int y1 = (int) Math.floor(box.f_82292_ + 1.0E-7D);
        int z1 = (int) Math.floor(box.f_82293_ + 1.0E-7D);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.m_60812_(this, pos);
                    for (AABB part : shape.m_83299_()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    default boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    default boolean m_45784_(Entity entity) {
        return true;
    }
}
