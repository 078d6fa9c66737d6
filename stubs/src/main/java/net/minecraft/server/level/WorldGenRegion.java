// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.WorldGenRegion, written from this mod's calls; not the real thing.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;

/** The area of a level around one chunk that generation works in; reads and writes go to the level. */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center) {
        this.level = level;
        this.center = center;
    }

    public ChunkPos m_143488_() {
        return center;
    }

    @Override
    public ServerLevel m_6018_() {
        return level;
    }

    @Override
    public long m_7328_() {
        return level.m_7328_();
    }

    @Override
    public int m_141928_() {
        return level.m_141928_();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return level.m_7702_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    @Override
    public boolean m_5776_() {
        return false;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return level.m_204166_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, x, z);
    }

    @Override
    public int m_5736_() {
        return level.m_5736_();
    }

    @Override
    public DimensionType m_6042_() {
        return level.m_6042_();
    }

    @Override
    public RegistryAccess m_9598_() {
        return level.m_9598_();
    }

    @Override
    public WorldBorder m_6857_() {
        return level.m_6857_();
    }

    @Override
    public ChunkAccess m_46865_(BlockPos pos) {
        return level.m_46865_(pos);
    }

    @Override
    public ChunkAccess m_6325_(int chunkX, int chunkZ) {
        // Returns any chunk of the level; Minecraft's region only serves chunks inside its area
        // and throws for others.
        return level.m_6325_(chunkX, chunkZ);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Writes anywhere in the level; Minecraft's region returns false for writes outside its
        // write radius.
        return level.m_7731_(pos, state, flags);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return level.m_7471_(pos, isMoving);
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        return level.m_46953_(pos, dropBlock, entity);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        // Adds the entity straight to the level; Minecraft's region adds it to the chunk being
        // generated.
        return level.m_7967_(entity);
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        // Searches the level; Minecraft's region always returns an empty list here and from its
        // players lookup.
        return level.m_6249_(except, box, predicate);
    }

    @Override
    public List<? extends Player> m_6907_() {
        return level.m_6907_();
    }

    @Override
    public RandomSource m_213780_() {
        return level.m_213780_();
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        return level.m_6436_(pos);
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return level.m_7654_();
    }

    @Override
    public WritableLevelData m_6106_() {
        return level.m_6106_();
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        level.m_186460_(pos, block, delay);
    }
}
