// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A level kept in memory: block states and block entities by position, entities by id, game and
 * day time, weather, and the scheduled block ticks. {@link #tickContents()} advances it one tick.
 */
public class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, NavigableSet<Integer>> columns = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final LevelData levelData = new LevelData();
    private RecipeManager recipeManager;
    private DamageSources damageSources;
    private Holder<Biome> biome;
    private boolean raining;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        boolean overworldLike = dimension != f_46429_ && dimension != f_46430_;
        this.dimensionType = new DimensionType(overworldLike, dimension == f_46429_);
    }

    // ---- identity, time, weather ----

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public DimensionType m_6042_() {
        return dimensionType;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public WritableLevelData m_6106_() {
        return levelData;
    }

    public long m_46467_() {
        return levelData.gameTime;
    }

    public long m_46468_() {
        return levelData.dayTime;
    }

    /** Sets the time of day, as the game's time command does. */
    protected void setDayTime(long time) {
        levelData.dayTime = time;
    }

    /** Sets the game time, as the client's level takes it from the server's time packets. */
    protected void setGameTime(long time) {
        levelData.gameTime = time;
    }

    /** Fraction of the day cycle for the current day time; 0 at noon, 0.5 at midnight. */
    public float m_46942_(float partialTick) {
        // The partial tick is ignored, as in the game. Here every dimension follows the day time,
        // while in the game a dimension with a fixed time, such as the Nether or the End, reports
        // that fixed time instead.
        double d = frac(levelData.dayTime / 24000.0D - 0.25D);
        double e = 0.5D - Math.cos(d * Math.PI) / 2.0D;
        return (float) (d * 2.0D + e) / 3.0F;
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    /** How much the sky is darkened (0 bright to 11 dark), from the sun angle and the weather. */
    private int skyDarken() {
        double light = 1.0D - (Math.cos(m_46942_(1.0F) * (Math.PI * 2.0D)) * 2.0D + 0.5D);
        light = Math.max(0.0D, Math.min(1.0D, light));
        light = 1.0D - light;
        // Rain and thunder count here either fully or not at all; the game scales each factor by
        // its fading rain or thunder level.
        if (raining) light *= 1.0D - 5.0D / 16.0D;
        if (thundering) light *= 1.0D - 5.0D / 16.0D;
        return (int) ((1.0D - light) * 11.0D);
    }

    public boolean m_46461_() {
        return !dimensionType.m_63967_() && skyDarken() < 4;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    protected void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = raining && thundering;
    }

    public boolean m_46758_(BlockPos pos) {
        return raining && m_45527_(pos);
    }

    @Override
    public int m_46803_(BlockPos pos) {
        return m_45524_(pos, skyDarken());
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public RegistryAccess m_9598_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.m_206579_() : RegistryAccess.f_243945_;
    }

    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        if (server != null) return server.m_129894_();
        if (recipeManager == null) recipeManager = new RecipeManager();
        return recipeManager;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // One biome serves every position here, whereas the game looks the biome up per position
        // from chunk data.
        if (biome == null) biome = Holder.m_205709_(new Biome(0.8F, new MobSpawnSettings(Map.of())));
        return biome;
    }

    @Override
    public int m_5736_() {
        return 63;
    }

    @Override
    public int m_141928_() {
        // Every dimension here uses the same 384-block span starting at -64, whereas the game
        // takes both values from the dimension type, and they differ in the Nether and the End.
        return 384;
    }

    @Override
    public int m_141937_() {
        return -64;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    /** Places a state; flag 1 updates neighbours, 16 skips neighbour shape updates, 64 marks a move. */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Flag 2, which in the game sends the change to clients, has no effect here, and there are
        // no chunk sections or light updates to keep in step.
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        long key = at.m_121878_();
        long column = BlockPos.m_121882_(at.m_123341_(), 0, at.m_123343_());
        if (state.m_60795_()) {
            blocks.remove(key);
            NavigableSet<Integer> ys = columns.get(column);
            if (ys != null) {
                ys.remove(at.m_123342_());
                if (ys.isEmpty()) columns.remove(column);
            }
        } else {
            blocks.put(key, state);
            columns.computeIfAbsent(column, k -> new TreeSet<>()).add(at.m_123342_());
        }
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, at, state, moving);
        } else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) {
            m_46747_(at);
        }
        if (!f_46443_ && (flags & 1024) == 0) {
            state.m_60734_().m_6807_(state, this, at, old, moving);
        }
        if (state.m_155947_() && state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = m_7702_(at);
            if (existing == null || !existing.m_58903_().m_155262_(state)) {
                BlockEntity created = entityBlock.m_142194_(at, state);
                if (created != null) m_151523_(created);
            } else {
                existing.m_155250_(state);
            }
        }
        if ((flags & 1) != 0) m_46672_(at, old.m_60734_());
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = at.m_121945_(direction);
                BlockState neighbor = m_8055_(neighborPos);
                if (neighbor.m_60795_()) continue;
                BlockState updated = neighbor.m_60734_().m_7417_(neighbor, direction.m_122424_(), state, this, neighborPos, at);
                if (updated != neighbor) m_6933_(neighborPos, updated, flags & ~33, recursionLeft - 1);
            }
        }
        return true;
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (dropBlock) {
            Block.m_49881_(state, this, pos, m_7702_(pos), entity, ItemStack.f_41583_);
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_46672_(BlockPos pos, Block source) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = m_8055_(neighborPos);
            if (!neighbor.m_60795_()) neighbor.m_60734_().m_6861_(neighbor, this, neighborPos, source, pos, false);
        }
    }

    /** True when a neighbour gives a redstone signal into this position. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = m_8055_(neighborPos);
            if (neighbor.m_60734_().m_6378_(neighbor, this, neighborPos, direction) > 0) return true;
        }
        return false;
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        NavigableSet<Integer> ys = columns.get(BlockPos.m_121882_(x, 0, z));
        if (ys != null) {
            for (Integer y : ys.descendingSet()) {
                if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
            }
        }
        return m_141937_();
    }

    @Override
    public LevelChunk m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        // Each call makes a new chunk object, unlike the game, which returns the loaded chunk it
        // keeps.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_46865_(pos);
    }

    public boolean m_7966_(Player player, BlockPos pos) {
        return true;
    }

    // ---- block entities ----

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        if (!m_8055_(pos).m_155947_()) return;
        BlockEntity previous = blockEntities.put(pos.m_121878_(), blockEntity);
        if (previous != null && previous != blockEntity) previous.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
        blockEntity.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos.m_121878_());
        if (removed != null) removed.m_7651_();
    }

    public void m_151543_(BlockPos pos) {
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, levelData.gameTime + Math.max(1, delay)));
    }

    // ---- entities ----

    /** Adds the entity unless a listener cancels its EntityJoinLevelEvent, as Forge does. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || entities.get(entity.m_19879_()) == entity) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes an entity out of this level's lists without marking it removed. */
    protected void removeEntityFromLevel(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    @Nullable
    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    @Nullable
    protected Entity entityByUuid(UUID id) {
        for (Entity entity : entities.values()) {
            if (!entity.m_213877_() && entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }

    /** The entities currently in this level, removed ones excluded. */
    protected List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.m_213877_()) out.add(entity);
        }
        return out;
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity != except && entity.m_20191_().m_82381_(box) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    public void m_7605_(Entity entity, byte event) {
    }

    /**
     * Sounds are dropped here, as in the other sound methods below; in the game the server sends
     * them to nearby players and the client plays them.
     */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        // Only builds the Explosion and ignores the interaction; the game also runs the explosion
        // at once, breaking blocks and hurting entities according to that setting.
        return new Explosion(this, source, x, y, z, radius, fire);
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    // ---- ticking ----

    /**
     * One tick: game and day time advance, due scheduled block ticks run, every block entity's
     * ticker (from its block's getTicker) runs, then every entity ticks and removed ones go.
     */
    protected void tickContents() {
        // Both times advance on every tick here, and weather only changes through setWeather; in
        // the game day time stops while the daylight cycle rule is off, and weather cycles on its
        // own.
        levelData.gameTime++;
        levelData.dayTime++;
        runScheduledTicks();
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.m_58901_()) continue;
            tickBlockEntity(blockEntity);
        }
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = m_8055_(blockEntity.m_58899_());
        if (!(state.m_60734_() instanceof EntityBlock entityBlock)) return;
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) entityBlock.m_142354_(this, state, blockEntity.m_58903_());
        if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
    }

    private void runScheduledTicks() {
        if (scheduledTicks.isEmpty()) return;
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> {
            if (tick.dueTime() <= levelData.gameTime) {
                due.add(tick);
                return true;
            }
            return false;
        });
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos());
            if (state.m_60713_(tick.block()) && this instanceof net.minecraft.server.level.ServerLevel server) {
                state.m_60734_().m_213897_(state, server, tick.pos(), f_46441_);
            }
        }
    }

    @Override
    public void close() {
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        BLOW
    }

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    private static final class LevelData implements WritableLevelData {
        long gameTime;
        long dayTime;
        /**
         * The spawn starts at (0, 64, 0) here; the game picks the spawn point when the world is
         * created.
         */
        BlockPos spawn = new BlockPos(0, 64, 0);
        float spawnAngle;

        @Override
        public void m_7250_(BlockPos pos, float angle) {
            this.spawn = pos.m_7949_();
            this.spawnAngle = angle;
        }

        @Override
        public int m_6789_() {
            return spawn.m_123341_();
        }

        @Override
        public int m_6527_() {
            return spawn.m_123342_();
        }

        @Override
        public int m_6526_() {
            return spawn.m_123343_();
        }

        @Override
        public float m_6790_() {
            return spawnAngle;
        }
    }
}
