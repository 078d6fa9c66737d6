/*
 * Builds a single island world from seedless math: terrainHeight turns x and z into a ground
 * height from sine and cosine waves, and regionAt, the cave predicates and the block selectors all
 * read that same height, so a chunk can be built, decorated or queried without reading its
 * neighbours. m_213974_ walks each column from a bedrock row up to that height, choosing dungeon
 * water, carved air or lava, or layered surface and rock, then adds water or crater lava above.
 * m_214194_ then adds ores, landmarks, cave and coast dressing and vegetation in a fixed order,
 * and m_6929_ spawns extra mobs and hominin bands. m_214184_ and m_214096_ answer column and
 * height queries by recomputing the same predicates, so they must change together with the fill.
 * DECORATION_LOCK is the only shared mutable field, and most helpers are static functions of
 * coordinates.
 */
package com.renlano.mesozoic.worldgen;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.RandomSupport;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.event.ForgeEventFactory;

import org.slf4j.Logger;

public final class ArkIslandChunkGenerator extends ChunkGenerator {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Serializes just the inherited f_62137_ field under the key biome_source and rebuilds the
     * generator through the one-argument constructor. Nothing else is stored, and the terrain
     * helpers take no seed, so terrain depends only on coordinates and ArkWorldCustomizeSettings.
     */
    public static final Codec<ArkIslandChunkGenerator> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(generator -> generator.f_62137_)
            ).apply(instance, ArkIslandChunkGenerator::new)
    );

    /**
     * Bottom of the column: m_142062_ reports it, the fill writes a bedrock row at exactly this y,
     * and canPlaceTreeBlock refuses writes at or below it.
     */
    private static final int MIN_Y = -64;
    /**
     * Water fills every column from its ground up to and including y 63. Many thresholds elsewhere
     * are written as offsets from it, so SEA_LEVEL + 33 means y 96.
     */
    private static final int SEA_LEVEL = 63;
    /**
     * Base island radius before coastline noise. That noise adds up to plus or minus 247 blocks
     * (165 + 58 + 24), so the shore, where edge is zero, falls between about 733 and 1227 blocks
     * from the origin. isBeachOrRiverBank also uses it to mark an outer band beyond 620.
     */
    private static final int ISLAND_RADIUS = 980;

    /**
     * Rows are {x, y, z}. isCaveCarved hollows a dome and a rising +z tunnel at each row,
     * decorateUndergroundCaves lays a 7 by 7 pad at y - 1 for each row, and isNearBossEntrance
     * keeps features off the point z + 62 where a tunnel meets the surface.
     * isSubmergedAbyssalDungeon uses only rows 6 and 7, which lie 1060 blocks from the origin,
     * beyond the base radius.
     */
    public static final int[][] BOSS_CAVE_CENTERS = {
        {240, 28, 320},
        {520, 28, -120},
        {-460, 28, 260},
        {380, 28, 540},
        {-320, 28, -380},
        {620, 28, -420},
        {0, 8, 1060},
        {1060, 8, 0}
    };

    /**
     * Rows are {x, z}. isNearSpawnZone tests these points with radii from 14 to 28 to keep
     * ravines, cave mouths, vegetation, structures, oil, ant nests and extra mob spawning clear of
     * them.
     */
    public static final int[][] SPAWN_ZONE_CENTERS = {
        {0, 0},
        {0, 500},
        {-150, 750},
        {120, 850},
        {450, 950},
        {-850, 100},
        {-950, -250},
        {-750, -450},
        {750, 150},
        {850, -200},
        {-300, -850},
        {50, -950},
        {400, -1050}
    };

    /**
     * Columns get a region from regionAt; the constants carry no data, and their meaning comes
     * from the order of tests there, where the first match wins.
     */
    public enum ArkRegion {
        OCEAN,
        BEACH,
        VOLCANO,
        SNOW,
        SWAMP,
        MOUNTAIN,
        JUNGLE,
        ISLAND_PLAINS
    }

    /**
     * Picked per block by caveThemeAt and read only by decorateUndergroundCaves to choose floor
     * and ceiling dressing.
     */
    public enum CaveTheme {
        LUSH,
        AMETHYST_CRYSTAL,
        DRIPSTONE,
        VOLCANIC_ABYSS
    }

    /**
     * Tests run in a fixed priority and the first match wins: ocean by height, volcano by
     * distance, snow by warped position or height, beach, swamp, mountain by height, then jungle
     * against plains by noise. For instance, a floor of 61 is OCEAN anywhere, even at the volcano,
     * and a floor of 132 or more away from the volcano is SNOW before the mountain test at 106 can
     * run.
     */
    public static ArkRegion regionAt(int x, int z) {
        int floor = terrainHeight(x, z);
        if (floor < 62) {
            return ArkRegion.OCEAN;
        }

        // Distance to the volcano centre (650, -450), jittered by up to 22 blocks. Within 220 any
        // land column is VOLCANO; between 220 and 310 only floors of 84 or more are, so the lower
        // flanks fall through to the later tests.
        double volcanoDist = Math.hypot(x - 650, z + 450) + noise(x, z, 0.008, 601) * 22.0;
        if (volcanoDist < 310.0 && (floor >= 84 || volcanoDist < 220.0)) {
            return ArkRegion.VOLCANO;
        }

        // Both axes shift by up to 55 blocks with the same salts and scale as isGlacialChasmZone,
        // so the two compute identical warped coordinates. SNOW covers warped z below -260 above y
        // 64, warped x below -320 with warped z below 90 above y 65, and any floor of 132 or more.
        double warpX = x + noise(x, z, 0.0026, 701) * 55.0;
        double warpZ = z + noise(x, z, 0.0026, 702) * 55.0;
        if ((warpZ < -260.0 && floor > 64) || (warpX < -320.0 && warpZ < 90.0 && floor > 65) || floor >= 132) {
            return ArkRegion.SNOW;
        }

        // Canyon columns stay out of BEACH even when low, so they fall through to the swamp,
        // mountain, jungle or plains tests.
        if (isBeachOrRiverBank(x, z, floor) && !isSandstoneOasisCanyon(x, z)) {
            return ArkRegion.BEACH;
        }
        // Swamp takes warped x beyond 340 and warped z beyond 60, limited to floors up to 79.
        if (warpX > 340.0 && warpZ > 60.0 && floor <= 79) {
            return ArkRegion.SWAMP;
        }
        // Reached only by columns no earlier test claimed, so high volcano and snow ground keeps
        // its own region.
        if (floor >= 106) {
            return ArkRegion.MOUNTAIN;
        }

        // The jungle mask is sampled at the warped position rounded to whole blocks. noise never
        // exceeds 1 and the test is strict, so a plains bias of 1 or more from
        // ArkWorldCustomizeSettings leaves no jungle, and lowering the bias widens it.
        double jungleMask = noise((int) Math.round(warpX), (int) Math.round(warpZ), 0.0022, 811);
        if (jungleMask > ArkWorldCustomizeSettings.getPlainsBias()) {
            return ArkRegion.JUNGLE;
        }
        return ArkRegion.ISLAND_PLAINS;
    }

    /**
     * Takes no height, which lets terrainHeight call it to raise the canyon plateau without
     * recursion. A warp of up to 35 blocks first limits the area to warped z of -120 or more and
     * warped x of 320 or less; inside that, the unwarped salt-713 mask above 0.16 marks canyon,
     * the same mask terrainHeight turns into plateau height.
     */
    public static boolean isSandstoneOasisCanyon(int x, int z) {
        double warpX = x + noise(x, z, 0.0030, 711) * 35.0;
        double warpZ = z + noise(x, z, 0.0030, 712) * 35.0;
        
        if (warpZ < -120.0 || warpX > 320.0) return false;
        
        double canyonMask = noise(x, z, 0.0024, 713);
        return canyonMask > 0.16;
    }

    /**
     * Requires floors of 68 to 106, then one of two circles: radius 210 around (260, -340) where
     * the noise exceeds 0.08, or radius 190 around (-180, -260) with a stricter 0.14. The same
     * test gates spring tops, under layers and the dressing under spring water in
     * decorateTerralithGlaciersAndHotSprings.
     */
    public static boolean isGeothermalHotSprings(int x, int z, int floor) {
        if (floor < 68 || floor > 106) return false;
        
        double distCaldera = Math.hypot(x - 260, z + 340);
        double distSnowEdge = Math.hypot(x + 180, z + 260);
        
        double geoNoise = noise(x, z, 0.0042, 741);
        return (distCaldera < 210.0 && geoNoise > 0.08) || (distSnowEdge < 190.0 && geoNoise > 0.14);
    }

    /**
     * The early return keeps only warped z below -240, or warped x below -320 with warped z below
     * 80; regionAt's snow limits use -260 and 90 instead. Inside, two noises blended 0.65 to 0.35
     * above 0.08 mark glacier; the first, salt 751, is also the glacierStep that lifts northern
     * terrain in terrainHeight.
     */
    public static boolean isGlacialChasmZone(int x, int z) {
        double warpZ = z + noise(x, z, 0.0026, 702) * 55.0;
        double warpX = x + noise(x, z, 0.0026, 701) * 55.0;
        if (warpZ >= -240.0 && (warpX >= -320.0 || warpZ >= 80.0)) return false;
        
        double glacierMask = noise(x, z, 0.0032, 751) * 0.65 + noise(x, z, 0.0075, 752) * 0.35;
        return glacierMask > 0.08;
    }

    /**
     * Open only from y 66 up to three below the surface, under surfaces of 86 or more inside the
     * glacial zone. verticalProfile is 1 at y 79 and 0 at 61 and 97, so the noise must exceed 0.26
     * at y 79 but 0.42 at y 70, where the profile is 0.5, making these caverns fattest around y
     * 79.
     */
    public static boolean isGlacialIceCavern(int x, int y, int z, int surfaceFloor) {
        if (y <= 65 || y >= surfaceFloor - 2 || surfaceFloor < 86) return false;
        if (!isGlacialChasmZone(x, z)) return false;
        
        double archNoise = noise3d(x * 0.85, y * 1.15, z * 0.85, 0.016, 759);
        double verticalProfile = 1.0 - Math.abs((y - 79.0) / 18.0);
        return verticalProfile > 0.0 && (archNoise + verticalProfile * 0.32) > 0.58;
    }

    /**
     * Anything within 260 blocks of the volcano centre, with no jitter, or below y -18 is
     * VOLCANIC_ABYSS. Otherwise the selector ignores y, so above -18 a column keeps one theme at
     * every height: amethyst above 0.22, dripstone below -0.24, lush between.
     */
    public static CaveTheme caveThemeAt(int x, int y, int z) {
        double volcanoDist = Math.hypot(x - 650, z + 450);
        if (volcanoDist < 260.0 || y < -18) {
            return CaveTheme.VOLCANIC_ABYSS;
        }
        double selector = noise(x, z, 0.0032, 511);
        if (selector > 0.22) {
            return CaveTheme.AMETHYST_CRYSTAL;
        }
        if (selector < -0.24) {
            return CaveTheme.DRIPSTONE;
        }
        return CaveTheme.LUSH;
    }

    /**
     * Searches square rings around (x, z) for a dry, open column above sea level and returns the
     * nearest hit of the first ring that has any. Radii step by 1 up to 16, then by 2 up to 64,
     * and offsets inside a ring use the same step, so far rings sample every other column. If
     * nothing qualifies it writes a 3 by 3 pad and returns the spot above it.
     */
    public static BlockPos findSafeSpawn(ServerLevelAccessor level, int x, int z) {
        BlockPos.MutableBlockPos feet = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos floor = new BlockPos.MutableBlockPos();
        int bestDistance = Integer.MAX_VALUE;
        BlockPos best = null;
        
        // Increment rule radius < 16 ? 1 : 2, so the radii visited are 0 to 16 and then 18, 20 and
        // so on up to 64.
        for (int radius = 0; radius <= 64; radius += radius < 16 ? 1 : 2) {
            for (int dx = -radius; dx <= radius; dx += radius < 16 ? 1 : 2) {
                for (int dz = -radius; dz <= radius; dz += radius < 16 ? 1 : 2) {
                    // Skips the interior of the square, keeping points at Chebyshev distance
                    // radius or radius - 1. Radius 0 keeps only the centre itself.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) < radius - 1) {
                        continue;
                    }
                    
                    int px = x + dx;
                    int pz = z + dz;
                    // Called with the chunk coordinates of the column, px >> 4 and pz >> 4, before
                    // that column's heightmap and blocks are read.
                    level.m_6018_().m_6325_(px >> 4, pz >> 4);
                    
                    // Starts from the higher of the formula ground and the heightmap value minus
                    // one, so trees or structures standing above the formula height raise the
                    // first feet level; the offsets then try five feet heights above that.
                    int baseH = Math.max(
                            terrainHeight(px, pz),
                            level.m_6018_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, px, pz) - 1
                    );
                    
                    // Columns whose base is at or under y 63 are never candidates, which keeps
                    // results off sea and river beds.
                    if (baseH <= SEA_LEVEL) continue;
                    
                    for (int offset = 0; offset <= 4; offset++) {
                        int feetY = baseH + 1 + offset;
                        // Keeps feet at y 64 or more and at least three below the value m_151558_
                        // returns, leaving room for the head check.
                        if (feetY <= SEA_LEVEL || feetY >= level.m_6018_().m_151558_() - 2) {
                            continue;
                        }
                        
                        feet.m_122178_(px, feetY, pz);
                        floor.m_122178_(px, feetY - 1, pz);
                        
                        BlockState floorState = level.m_8055_(floor);
                        // Any single failure drops this height: the floor must not carry tag
                        // f_13035_ or be f_50450_, f_50128_ or f_50083_, must pass the m_60783_
                        // test for its top face, and floor and feet must both report no fluid; the
                        // feet block must also pass the m_83281_ shape test and lack the tag.
                        if (floorState.m_204336_(BlockTags.f_13035_)
                                || floorState.m_60713_(Blocks.f_50450_)
                                || floorState.m_60713_(Blocks.f_50128_)
                                || floorState.m_60713_(Blocks.f_50083_)
                                || !floorState.m_60783_(level, floor, Direction.UP)
                                || !level.m_6425_(floor).m_76178_()
                                || !level.m_6425_(feet).m_76178_()
                                || !level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                                || level.m_8055_(feet).m_204336_(BlockTags.f_13035_)) {
                            continue;
                        }
                        
                        // The head cell, one above feet, gets the same fluid, shape and tag
                        // checks, plus the m_45527_ test on the feet position.
                        BlockPos head = feet.m_7494_();
                        if (!level.m_6425_(head).m_76178_() 
                                || !level.m_8055_(head).m_60812_(level, head).m_83281_() 
                                || level.m_8055_(head).m_204336_(BlockTags.f_13035_)
                                || !level.m_6018_().m_45527_(feet)) {
                            continue;
                        }
                        
                        // Ranks by squared horizontal offset only, so the five heights of one
                        // column tie, and the strict comparison keeps the first candidate found in
                        // a tie.
                        int distance = dx * dx + dz * dz;
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = feet.m_7949_();
                        }
                    }
                }
            }
            // Returning after the first ring with a hit means a point at Chebyshev radius r beats
            // every later ring, even one closer in straight-line distance, such as (r + 1, 0)
            // against (r, r).
            if (best != null) {
                return best;
            }
        }
        
        // Fallback: a 3 by 3 pad of f_50062_ at max(65, terrain height) with three f_50016_ blocks
        // over each cell, written with flag 3. The result is one above the pad centre, so a
        // terrain height of 40 gives a pad at y 65 and a result at y 66.
        level.m_6018_().m_6325_(x >> 4, z >> 4);
        int safeY = Math.max(65, terrainHeight(x, z));
        BlockPos padCenter = new BlockPos(x, safeY, z);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = padCenter.m_7918_(dx, 0, dz);
                level.m_6018_().m_7731_(p, Blocks.f_50062_.m_49966_(), 3);
                level.m_6018_().m_7731_(p.m_6630_(1), Blocks.f_50016_.m_49966_(), 3);
                level.m_6018_().m_7731_(p.m_6630_(2), Blocks.f_50016_.m_49966_(), 3);
                level.m_6018_().m_7731_(p.m_6630_(3), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        return padCenter.m_7494_();
    }

    public ArkIslandChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public int m_6331_() {
        return 384;
    }

    @Override
    public int m_142062_() {
        return MIN_Y;
    }

    @Override
    public int m_6337_() {
        return SEA_LEVEL;
    }

    /**
     * Never below 65; otherwise one above the formula ground at the origin, which is also the
     * first spawn zone centre.
     */
    @Override
    public int m_142051_(LevelHeightAccessor heightAccessor) {
        return Math.max(65, terrainHeight(0, 0) + 1);
    }

    /**
     * Hands the biome source and a climate sampler to chunk.m_183442_ on the executor; without a
     * RandomState the sampler comes from Climate.m_207841_() instead.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.supplyAsync(() -> {
            Climate.Sampler sampler = randomState != null ? randomState.m_224579_() : Climate.m_207841_();
            chunk.m_183442_(this.f_62137_, sampler);
            return chunk;
        }, executor);
    }

    /**
     * Static, so one lock serializes the m_213609_ work of every chunk across all instances of
     * this generator and every dimension that uses it.
     */
    private static final Object DECORATION_LOCK = new Object();

    /**
     * Runs the inherited m_213609_ under the lock, logs anything it throws at debug level with
     * only its message, and carries on; Heightmap.m_64256_ then runs over every heightmap type
     * even after a failure, so later stages see whatever features did get placed.
     */
    @Override
    public void m_213609_(WorldGenLevel level, net.minecraft.world.level.chunk.ChunkAccess chunk, StructureManager structureManager) {
        synchronized (DECORATION_LOCK) {
            try {
                super.m_213609_(level, chunk, structureManager);
            } catch (Throwable t) {
                LOGGER.debug("ARK biome decoration note: {}", t.getMessage());
            }
        }
        Heightmap.m_64256_(chunk, EnumSet.allOf(Heightmap.Types.class));
    }

    /**
     * Applies only under water whose floor is below 62, strictly between y -58 and three below
     * that floor. Rows 6 and 7 of BOSS_CAVE_CENTERS get a dome of radius 30 and half-height 14,
     * centred at cy + 5 and cut off at cy - 1, its floor; for cy 8 that spans y 7 to 27. Between
     * y -28 and 18, scattered noise pockets also qualify.
     */
    public static boolean isSubmergedAbyssalDungeon(int x, int y, int z, int surfaceFloor) {
        // Because y must stay below floor - 3, the four cells from floor - 3 to floor stay outside
        // the dungeon in every qualifying column.
        if (y <= -58 || y >= surfaceFloor - 3 || surfaceFloor >= SEA_LEVEL - 1) return false;
        
        // Starting at index 6 restricts domes to the two deep rows; the first six rows are
        // hollowed by isCaveCarved instead.
        for (int i = 6; i < BOSS_CAVE_CENTERS.length; i++) {
            int cx = BOSS_CAVE_CENTERS[i][0];
            int cy = BOSS_CAVE_CENTERS[i][1];
            int cz = BOSS_CAVE_CENTERS[i][2];
            
            double dx = x - cx;
            double dz = z - cz;
            double horizSq = dx * dx + dz * dz;
            
            // The 36-block circle is a cheap bound around the 30-block dome. Example with cy 8: at
            // horizontal distance 20 and y 13, dy is 0 and 400 / 900 is 0.44, inside; at distance
            // 28 and y 20, 0.87 + 0.25 = 1.12, outside.
            if (horizSq <= 36.0 * 36.0) {
                double dy = (y - (cy + 5)) / 14.0;
                if (y >= cy - 1 && (horizSq / (30.0 * 30.0) + dy * dy) <= 1.0) {
                    return true;
                }
            }
        }
        
        // Pockets are stretched by scaling y by 1.3 before sampling, and they can appear anywhere
        // in this band, not only near the two rows.
        if (y >= -28 && y <= 18) {
            double abyssalNoise = noise3d(x, y * 1.3, z, 0.015, 777);
            if (abyssalNoise > 0.56) return true;
        }
        return false;
    }

    /**
     * Carves two ravine families, both kept off surfaces of 67 or lower and off columns within 28
     * of a spawn zone or 32 of an obelisk. Shallow ravines open to the surface and bottom out at y
     * 2 to 30; deep ones run from y -44 to -24 up to a buried ceiling and break the surface only
     * where their selector is strong.
     */
    public static boolean isRavineCarved(int x, int y, int z, int surfaceFloor) {
        if (y <= -58 || surfaceFloor <= SEA_LEVEL + 4) {
            return false;
        }
        if (isNearSpawnZone(x, z, 28) || isNearObelisk(x, z, 32)) {
            return false;
        }

        // Warps both axes by up to 28 blocks to bend the ravine lines; both families then sample
        // their selectors at these warped coordinates, truncated to int.
        double warpX = x + noise(x, z, 0.0065, 811) * 28.0;
        double warpZ = z + noise(x, z, 0.0065, 823) * 28.0;

        // Shallow ravines need a selector above 0.26 and a surface of 69 or more; the ravine is
        // the thin band where the rib noise is near zero.
        double ravSelector = noise((int) warpX, (int) warpZ, 0.0022, 839);
        if (ravSelector > 0.26 && surfaceFloor >= SEA_LEVEL + 6) {
            double rib = Math.abs(noise((int) warpX, (int) warpZ, 0.0052, 853));
            // Bottom y is 16 plus or minus 14, so 2 to 30 depending on the column.
            int ravBottom = 16 + (int) Math.round(noise(x, z, 0.008, 863) * 14.0);
            if (y >= ravBottom && y <= surfaceFloor) {
                // Fraction of the way from bottom to surface. The divisor is at least 12, so when
                // the surface is only 5 above the bottom, the top cell reaches 5 / 12, about 0.42,
                // never 1.
                double depthFrac = (y - ravBottom) / Math.max(12.0, surfaceFloor - ravBottom);
                // In the top 14 percent, where a fine noise exceeds 0.52, cells stay solid,
                // leaving scattered uncarved patches near the rim.
                if (depthFrac > 0.86 && noise(x, z, 0.032, 877) > 0.52) {
                    return false;
                }
                // sin(min(1, 1.15 d) × 0.85 π) is 0 at the bottom, peaks at 1 near d 0.51 and sits
                // at about 0.45 from d 0.87 up, so ravines are narrow at the floor, widest in the
                // middle and narrower at the rim.
                double profile = Math.sin(Math.min(1.0, depthFrac * 1.15) * Math.PI * 0.85);
                // Makes the walls step in and out by 18 percent with a period of about 11.4 blocks
                // of y, which is 2 π / 0.55.
                double ledgeWave = 1.0 + 0.18 * Math.sin(y * 0.55);
                // Half-width in noise units grows with the selector, capped at a factor of 1.45
                // from a selector of about 0.67. Example: selector 0.5 gives 0.896; with profile 1
                // and ledge 1 the band is 0.046 × 1.1 × 0.896, about 0.045.
                double maxHalfBand = 0.046 * (0.45 + 0.65 * profile) * ledgeWave * Math.min(1.45, (ravSelector - 0.22) * 3.2);
                if (rib < maxHalfBand) {
                    return true;
                }
            }
        }

        // The deep family swaps warped z and x when sampling, so its lines follow a different
        // pattern from the shallow ones.
        double deepSelector = noise((int) warpZ, (int) warpX, 0.0026, 887);
        if (deepSelector > 0.24) {
            double deepRib = Math.abs(noise((int) warpZ, (int) warpX, 0.0058, 907));
            // Deep ravines reach the surface only when the selector exceeds 0.44 and the surface
            // is at least 72; otherwise their top is the lower of eight below the surface and y
            // 52, keeping them buried.
            int topY = deepSelector > 0.44 && surfaceFloor >= SEA_LEVEL + 9
                    ? surfaceFloor
                    : Math.min(surfaceFloor - 8, SEA_LEVEL - 11);
            // Bottom y is -34 plus or minus 10, so -44 to -24.
            int botY = -64 + 30 + (int) Math.round(noise(x, z, 0.009, 919) * 10.0);
            if (y >= botY && y <= topY) {
                // Here the profile sin(π d) is zero at both ends and widest midway, and the band
                // widens from 0.044 × 0.40 to 0.044 × 1.10.
                double dFrac = (y - botY) / Math.max(12.0, topY - botY);
                double profile = Math.sin(Math.min(1.0, dFrac) * Math.PI);
                if (deepRib < 0.044 * (0.40 + 0.70 * profile)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies carving predicates in priority order: glacial caverns, ravines, boss domes and
     * tunnels, then noise caverns, tunnels and shafts. It is false at y -59 and below, above the
     * surface, and wherever the surface is 65 or lower, which leaves seabeds and low shores solid.
     * The fill and m_214184_ both call it at the same place in their precedence.
     */
    public static boolean isCaveCarved(int x, int y, int z, int surfaceFloor) {
        if (y <= -59 || surfaceFloor <= SEA_LEVEL + 2) return false;
        if (y > surfaceFloor) return false;
        
        if (isGlacialIceCavern(x, y, z, surfaceFloor)) return true;
        if (isRavineCarved(x, y, z, surfaceFloor)) return true;

        // The dome here has radius 28 and half-height 14 centred at cy + 5 with its floor cut at
        // cy, so for cy 28 it spans y 28 to 47; the 34-block circle only bounds the test.
        for (int[] center : BOSS_CAVE_CENTERS) {
            int cx = center[0];
            int cy = center[1];
            int cz = center[2];
            
            double dx = x - cx;
            double dz = z - cz;
            double horizSq = dx * dx + dz * dz;
            if (horizSq <= 34.0 * 34.0) {
                double dy = (y - (cy + 5)) / 14.0;
                if (y >= cy && (horizSq / (28.0 * 28.0) + dy * dy) <= 1.0) {
                    return true;
                }
            }

            // Entrance tunnel: runs in +z from the dome centre for 68 blocks and 5.5 blocks either
            // side in x, with an elliptical cross-section 4.8 wide and 4.2 tall.
            if (z >= cz && z <= cz + 68 && Math.abs(dx) <= 5.5) {
                double progress = (z - cz) / 62.0;
                // The tunnel centre climbs linearly from cy + 3 at z = cz to surfaceFloor + 2 at z
                // = cz + 62, using this column's own surface, so it breaks out near cz + 62, the
                // point isNearBossEntrance protects. Example: cy 28, surface 90, halfway at cz +
                // 31 gives 31 + 0.5 × 61 = 61.5, rounded to 62.
                int tunnelCenterY = (int) Math.round(cy + 3 + progress * (surfaceFloor - cy - 1));
                double ry = 4.2;
                double rx = 4.8;
                double norm = (dx * dx) / (rx * rx) + ((y - tunnelCenterY) * (y - tunnelCenterY)) / (ry * ry);
                if (norm <= 1.0) {
                    return true;
                }
            }
        }

        // The top seven cells, surfaceFloor - 6 to surfaceFloor, count as near the surface. There,
        // noise carving needs a surface of 67 or more, 20 blocks of distance from spawn zones and
        // an entrance mask above 0.04, so cave mouths appear in patches; ice caverns, ravines and
        // boss tunnels returned earlier and skip this gate.
        boolean nearSurface = y > surfaceFloor - 7;
        if (nearSurface) {
            if (surfaceFloor < SEA_LEVEL + 4 || isNearSpawnZone(x, z, 20)) {
                return false;
            }
            double entranceMask = noise(x, z, 0.0075, 307);
            if (entranceMask <= 0.04) {
                return false;
            }
        }

        // Large caverns exist only below that band, from y -44 to the lower of 62 and surface - 6,
        // from two 3D noises blended 0.65 to 0.35 and stretched in y.
        if (!nearSurface && y >= -44 && y <= Math.min(62, surfaceFloor - 6)) {
            double cavern = noise3d(x, y * 1.25, z, 0.013, 101) * 0.65 + noise3d(x, y * 1.55, z, 0.029, 202) * 0.35;
            if (cavern > 0.39) return true;
        }

        // Tunnels are cells where two independent noises are both near zero; the overlap of two
        // thin near-zero sheets forms winding tubes. The threshold is narrower near the surface,
        // 0.096 against 0.112.
        double tunnelA = Math.abs(noise3d(x, y * 1.1, z, 0.016, 303));
        double tunnelB = Math.abs(noise3d(x, y * 1.1, z, 0.016, 404));
        double threshold = nearSurface ? 0.096 : 0.112;
        if (tunnelA < threshold && tunnelB < threshold) return true;

        // Shafts scale y by 0.55, so the noise changes slowly with height and the tubes stand
        // upright; they are also thinner near the surface.
        double shaftA = Math.abs(noise3d(x * 1.2, y * 0.55, z * 1.2, 0.019, 509));
        double shaftB = Math.abs(noise3d(x * 1.2, y * 0.55, z * 1.2, 0.019, 613));
        double shaftThresh = nearSurface ? 0.082 : 0.095;
        return shaftA < shaftThresh && shaftB < shaftThresh;
    }

    /**
     * Inclusive circle test in int arithmetic against each spawn zone centre; the first hit
     * returns true.
     */
    private static boolean isNearSpawnZone(int x, int z, int radius) {
        int rSq = radius * radius;
        for (int[] sp : SPAWN_ZONE_CENTERS) {
            int dx = x - sp[0];
            int dz = z - sp[1];
            if (dx * dx + dz * dz <= rSq) return true;
        }
        return false;
    }

    /**
     * Tests the point (cx, cz + 62) of each boss row, where the entrance tunnel in isCaveCarved
     * reaches the surface.
     */
    private static boolean isNearBossEntrance(int x, int z, int radius) {
        int rSq = radius * radius;
        for (int[] c : BOSS_CAVE_CENTERS) {
            int ex = c[0];
            int ez = c[2] + 62;
            int dx = x - ex;
            int dz = z - ez;
            if (dx * dx + dz * dz <= rSq) return true;
        }
        return false;
    }

    /**
     * These three points match the three placeObeliskIfInChunk calls in m_214194_; change both
     * together so ravines, vegetation and structures keep clear of the obelisks.
     */
    private static boolean isNearObelisk(int x, int z, int radius) {
        int rSq = radius * radius;
        int[][] obs = { {900, 150}, {-850, -900}, {-1100, 750} };
        for (int[] o : obs) {
            int dx = x - o[0];
            int dz = z - o[1];
            if (dx * dx + dz * dz <= rSq) return true;
        }
        return false;
    }

    /**
     * Picks rock for cells below the three under layers and for some mountain tops. Tests run in
     * order: deep rock below y 0, glacial ice from y 61, canyon bands, strata on high ground, else
     * scattered pockets in f_50069_. The state chosen decides the ore variant later, since
     * placeOreVeinsInChunk gives f_50069_, f_50334_, f_50122_, f_50228_ and f_152497_ the stone
     * ore and f_152550_ and f_152496_ the other.
     */
    private static BlockState selectSubsurfaceRock(int x, int y, int z, int floor) {
        if (y < 0) {
            double sculkPocket = noise3d(x, y, z, 0.052, 941);
            // f_220855_ pockets occur only below y -28 where their noise exceeds 0.68; then
            // f_152496_ above 0.52 and f_49994_ below -0.66, else f_152550_.
            if (y < -28 && sculkPocket > 0.68) {
                return Blocks.f_220855_.m_49966_();
            }
            double tuffPocket = noise3d(x, y, z, 0.045, 912);
            if (tuffPocket > 0.52) return Blocks.f_152496_.m_49966_();
            if (tuffPocket < -0.66) return Blocks.f_49994_.m_49966_();
            return Blocks.f_152550_.m_49966_();
        }
        // Glacial layers from y 61 up under surfaces of 76 to 136 inside the glacial zone, split
        // by a 3D noise at -0.15.
        if (y >= SEA_LEVEL - 2 && isGlacialChasmZone(x, z) && floor >= SEA_LEVEL + 13 && floor <= SEA_LEVEL + 73) {
            double iceBand = noise3d(x, y, z, 0.045, 761);
            return iceBand > -0.15 ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_();
        }
        // Canyon rock repeats every 9 blocks of y: residues 0 and 1 give f_50471_, residue 5 gives
        // f_50064_, the rest f_50062_.
        if (y >= SEA_LEVEL - 2 && isSandstoneOasisCanyon(x, z)) {
            int band = Math.floorMod(y, 9);
            if (band == 0 || band == 1) return Blocks.f_50471_.m_49966_();
            if (band == 5) return Blocks.f_50064_.m_49966_();
            return Blocks.f_50062_.m_49966_();
        }
        // Strata only under surfaces of 96 or more and from y 72 up, repeating every 24 blocks and
        // shifted by up to 8 blocks per column. Example: y 80 with a wave of 3.4 rounds to 83, and
        // 83 mod 24 is 11, giving f_152550_; residues 2, 3, 8 to 10, 15 to 17, 21 and 23 fall
        // through to f_50069_.
        if (floor >= SEA_LEVEL + 33 && y >= SEA_LEVEL + 9) {
            double strataWave = noise(x, z, 0.018, 419) * 8.0;
            int band = Math.floorMod((int) Math.round(y + strataWave), 24);
            if (band == 0 || band == 1) return Blocks.f_152497_.m_49966_();
            if (band >= 4 && band <= 7) return Blocks.f_50334_.m_49966_();
            if (band >= 11 && band <= 14) return Blocks.f_152550_.m_49966_();
            if (band >= 18 && band <= 20) return Blocks.f_152496_.m_49966_();
            if (band == 22) return Blocks.f_50228_.m_49966_();
        } else {
            // Elsewhere two 3D noises make pockets: past plus or minus 0.58 on the first give
            // f_50122_ or f_50228_, then above 0.58 on the second gives f_50334_.
            double n = noise3d(x, y, z, 0.038, 615);
            if (n > 0.58) return Blocks.f_50122_.m_49966_();
            if (n < -0.58) return Blocks.f_50228_.m_49966_();
            double n2 = noise3d(x, y, z, 0.042, 719);
            if (n2 > 0.58) return Blocks.f_50334_.m_49966_();
        }
        return Blocks.f_50069_.m_49966_();
    }

    /**
     * Builds each of the 256 columns on its own from terrainHeight: bedrock at MIN_Y, then every y
     * up to the ground, then fluid above it. The WG heightmaps are updated by hand as blocks go
     * in, and all six listed types are refreshed at the end.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.supplyAsync(() -> {
            ChunkPos pos = chunk.m_7697_();
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            // OCEAN_FLOOR_WG receives only blocks at or below the ground, so it stays on the
            // seabed, while WORLD_SURFACE_WG also receives the water and lava above.
            Heightmap oceanFloorMap = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
            Heightmap worldSurfaceMap = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);

            for (int localX = 0; localX < 16; localX++) {
                int x = pos.m_45604_() + localX;
                for (int localZ = 0; localZ < 16; localZ++) {
                    int z = pos.m_45605_() + localZ;
                    int floor = terrainHeight(x, z);
                    // Top and under states are computed once per column and reused at every y,
                    // because they depend only on x, z and floor.
                    BlockState topState = selectTopSurfaceBlock(x, z, floor);
                    BlockState underState = selectUnderSurfaceBlock(x, z, floor);

                    BlockState bedrock = Blocks.f_50752_.m_49966_();
                    chunk.m_6978_(mutable.m_122178_(x, MIN_Y, z), bedrock, false);
                    oceanFloorMap.m_64249_(localX, MIN_Y, localZ, bedrock);
                    worldSurfaceMap.m_64249_(localX, MIN_Y, localZ, bedrock);

                    // Precedence per cell: abyssal dungeon, then carved cave, then layered ground.
                    // m_214184_ repeats this order cell for cell.
                    for (int y = MIN_Y + 1; y <= floor; y++) {
                        if (isSubmergedAbyssalDungeon(x, y, z, floor)) {
                            BlockState st;
                            // y 7 is the floor of the deep domes, cy - 1 for the rows with cy 8.
                            // Its blocks follow a 12-step hash: residues 0, 1 and 2 give one block
                            // each, 3 to 5 give f_50379_, 6 to 11 give f_50377_. Example: x 1, z 0
                            // gives 17 mod 12 = 5, so f_50379_.
                            if (y == 7) {
                                int pat = Math.floorMod(x * 17 + z * 31, 12);
                                st = pat == 0 ? Blocks.f_50386_.m_49966_()
                                        : pat == 1 ? Blocks.f_50450_.m_49966_()
                                        : pat == 2 ? Blocks.f_50135_.m_49966_()
                                        : pat < 6 ? Blocks.f_50379_.m_49966_()
                                        : Blocks.f_50377_.m_49966_();
                            } else {
                                st = Blocks.f_49990_.m_49966_();
                            }
                            chunk.m_6978_(mutable.m_122178_(x, y, z), st, false);
                            oceanFloorMap.m_64249_(localX, y, localZ, st);
                            worldSurfaceMap.m_64249_(localX, y, localZ, st);
                        } else if (isCaveCarved(x, y, z, floor)) {
                            // Carved cells at or below y -42 become lava, which also goes into
                            // both heightmaps; carved air is written without touching them.
                            if (y <= -42) {
                                BlockState lava = Blocks.f_49991_.m_49966_();
                                chunk.m_6978_(mutable.m_122178_(x, y, z), lava, false);
                                oceanFloorMap.m_64249_(localX, y, localZ, lava);
                                worldSurfaceMap.m_64249_(localX, y, localZ, lava);
                            } else {
                                chunk.m_6978_(mutable.m_122178_(x, y, z), Blocks.f_50016_.m_49966_(), false);
                            }
                        } else {
                            BlockState state;
                            // Ground keeps three under layers: floor gets the top state, floor - 3
                            // to floor - 1 the under state, and anything deeper subsurface rock. A
                            // carved cell still takes precedence over the top, exposing what lies
                            // beneath.
                            if (y == floor) {
                                state = topState;
                            } else if (y >= floor - 3) {
                                state = underState;
                            } else {
                                state = selectSubsurfaceRock(x, y, z, floor);
                            }
                            chunk.m_6978_(mutable.m_122178_(x, y, z), state, false);
                            oceanFloorMap.m_64249_(localX, y, localZ, state);
                            worldSurfaceMap.m_64249_(localX, y, localZ, state);
                        }
                    }

                    // Crater lava: within 54 blocks of the volcano centre and with ground from 134
                    // to 156, lava fills floor + 1 to y 152, so ground of 153 or more gets none.
                    // Other columns get water from floor + 1 to 63, which adds nothing once the
                    // ground is 63 or higher.
                    double volcanoDist = Math.hypot(x - 650, z + 450);
                    if (volcanoDist < 54.0 && floor >= SEA_LEVEL + 71 && floor <= SEA_LEVEL + 93) {
                        BlockState lava = Blocks.f_49991_.m_49966_();
                        for (int y = floor + 1; y <= SEA_LEVEL + 89; y++) {
                            chunk.m_6978_(mutable.m_122178_(x, y, z), lava, false);
                            worldSurfaceMap.m_64249_(localX, y, localZ, lava);
                        }
                    } else {
                        BlockState water = Blocks.f_49990_.m_49966_();
                        for (int y = floor + 1; y <= SEA_LEVEL; y++) {
                            chunk.m_6978_(mutable.m_122178_(x, y, z), water, false);
                            worldSurfaceMap.m_64249_(localX, y, localZ, water);
                        }
                    }
                }
            }

            // Refreshes the two WG maps and four others with Heightmap.m_64256_ once every column
            // is written.
            Heightmap.m_64256_(chunk, EnumSet.of(
                    Heightmap.Types.OCEAN_FLOOR_WG,
                    Heightmap.Types.WORLD_SURFACE_WG,
                    Heightmap.Types.OCEAN_FLOOR,
                    Heightmap.Types.WORLD_SURFACE,
                    Heightmap.Types.MOTION_BLOCKING,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES
            ));
            return chunk;
        }, executor);
    }

    /**
     * Largest height difference to the four columns two blocks away along x and z. Flat ground
     * gives 0; a floor of 71 with neighbours at 70, 72, 75 and 71 gives 4.
     */
    private static int localSlope(int x, int z, int floor) {
        int dh1 = Math.abs(terrainHeight(x + 2, z) - floor);
        int dh2 = Math.abs(terrainHeight(x - 2, z) - floor);
        int dh3 = Math.abs(terrainHeight(x, z + 2) - floor);
        int dh4 = Math.abs(terrainHeight(x, z - 2) - floor);
        return Math.max(Math.max(dh1, dh2), Math.max(dh3, dh4));
    }

    /**
     * Chooses the block at y = floor. Hot springs and canyons override the region; inside the
     * region switch, slope and smooth noise pick among a few states per region.
     */
    private static BlockState selectTopSurfaceBlock(int x, int z, int floor) {
        ArkRegion region = regionAt(x, z);
        int slope = localSlope(x, z, floor);
        double smoothNoise = noise(x, z, 0.032, 607);
        double fineNoise = noise(x, z, 0.085, 611);

        // Springs form rings around the zero line of a noise: water in the middle only on slopes
        // of 1 or less, then four rings of other blocks out to 0.335. Beyond that, or on slopes
        // over 3, the column falls through to the canyon and region rules; selectUnderSurfaceBlock
        // repeats this test.
        if (isGeothermalHotSprings(x, z, floor) && slope <= 3) {
            double springRing = Math.abs(noise(x, z, 0.036, 743));
            if (springRing < 0.095 && slope <= 1) return Blocks.f_49990_.m_49966_();
            if (springRing < 0.145) return Blocks.f_50291_.m_49966_();
            if (springRing < 0.215) return Blocks.f_50288_.m_49966_();
            if (springRing < 0.285) return Blocks.f_152497_.m_49966_();
            if (springRing < 0.335) return Blocks.f_152597_.m_49966_();
        }

        // Canyon tops from y 62: flat ground up to 67 with slope 2 or less gets f_152544_ or
        // f_50440_, gentle ground below 78 gets f_49992_, and steeper or higher walls band by
        // floor mod 8.
        if (isSandstoneOasisCanyon(x, z) && floor >= SEA_LEVEL - 1) {
            if (floor <= SEA_LEVEL + 4 && slope <= 2) {
                return smoothNoise > -0.15 ? Blocks.f_152544_.m_49966_() : Blocks.f_50440_.m_49966_();
            }
            if (slope < 3 && floor < SEA_LEVEL + 15) {
                return Blocks.f_49992_.m_49966_();
            }
            int band = Math.floorMod(floor, 8);
            if (band == 0 || band == 1) return Blocks.f_50471_.m_49966_();
            return Blocks.f_50062_.m_49966_();
        }

        switch (region) {
            case VOLCANO:
                // The cone uses the distance jittered by up to 14 blocks. Within 62 and at 132 or
                // higher the top is f_50450_ or f_50730_. Fissures within 175 and above 104 are
                // lava on their centre lines, below 0.024, with f_50450_ beside them up to 0.055.
                double volcanoDist = Math.hypot(x - 650, z + 450) + smoothNoise * 14.0;
                if (volcanoDist < 62.0 && floor >= SEA_LEVEL + 69) {
                    return smoothNoise > 0.15 ? Blocks.f_50450_.m_49966_() : Blocks.f_50730_.m_49966_();
                }
                double fissure = Math.abs(noise(x, z, 0.024, 631));
                if (volcanoDist < 175.0 && floor >= SEA_LEVEL + 41 && fissure < 0.055) {
                    return fissure < 0.024 ? Blocks.f_49991_.m_49966_() : Blocks.f_50450_.m_49966_();
                }
                // Flanks within 195, or at 112 and above, get rock by noise; the remaining lower
                // volcano land cycles through six states every 12 blocks of height, shifted by up
                // to 4.
                if (volcanoDist < 195.0 || floor >= SEA_LEVEL + 49) {
                    return smoothNoise > 0.35
                            ? Blocks.f_152597_.m_49966_()
                            : smoothNoise < -0.35 ? Blocks.f_152550_.m_49966_()
                            : fineNoise > 0.0 ? Blocks.f_50730_.m_49966_() : Blocks.f_50137_.m_49966_();
                }
                int strata = Math.floorMod((int) Math.round(floor + smoothNoise * 4.0), 12);
                return strata <= 2 ? Blocks.f_50288_.m_49966_()
                        : strata <= 4 ? Blocks.f_50352_.m_49966_()
                        : strata == 5 ? Blocks.f_50291_.m_49966_()
                        : strata <= 7 ? Blocks.f_49993_.m_49966_()
                        : strata <= 9 ? Blocks.f_50546_.m_49966_()
                        : Blocks.f_50440_.m_49966_();
            case SNOW:
                // Inside the glacial zone, ground up to 72, any slope of 2 or more, and ground up
                // to 118 all get ice-type tops; only flat ground above 118 falls through to the
                // general snow rules.
                if (isGlacialChasmZone(x, z)) {
                    if (floor <= SEA_LEVEL + 9) {
                        return smoothNoise > 0.10
                                ? Blocks.f_50568_.m_49966_()
                                : smoothNoise > -0.25 ? Blocks.f_50354_.m_49966_() : Blocks.f_50126_.m_49966_();
                    }
                    if (slope >= 2 || floor <= SEA_LEVEL + 55) {
                        return smoothNoise > -0.10 ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_();
                    }
                }
                // Steep faces at 124 and above show rock; above 136 strong noise gives f_50354_,
                // flat spots with noise above 0.48 get f_152499_, and the rest f_50127_.
                if (floor >= SEA_LEVEL + 61 && slope >= 3) {
                    return smoothNoise > 0.30
                            ? Blocks.f_50730_.m_49966_()
                            : smoothNoise < -0.25 ? Blocks.f_50334_.m_49966_() : Blocks.f_152550_.m_49966_();
                }
                if (floor >= SEA_LEVEL + 73 && smoothNoise > 0.42) return Blocks.f_50354_.m_49966_();
                if (smoothNoise > 0.48 && slope <= 2) return Blocks.f_152499_.m_49966_();
                return Blocks.f_50127_.m_49966_();
            case OCEAN:
                // Seabed shoals: f_49994_ where its noise exceeds 0.54, then f_50129_ above 0.48,
                // else f_49992_.
                double gravelShoal = noise(x, z, 0.035, 731);
                double clayShoal = noise(x, z, 0.042, 739);
                return gravelShoal > 0.54
                        ? Blocks.f_49994_.m_49966_()
                        : clayShoal > 0.48 ? Blocks.f_50129_.m_49966_() : Blocks.f_49992_.m_49966_();
            case BEACH:
                // BEACH normally tops with f_49992_; f_50471_ appears only where noise exceeds
                // 0.62 on ground of 65 or lower.
                return smoothNoise > 0.62 && floor <= SEA_LEVEL + 2 ? Blocks.f_50471_.m_49966_() : Blocks.f_49992_.m_49966_();
            case SWAMP:
                return smoothNoise > 0.38
                        ? Blocks.f_220864_.m_49966_()
                        : smoothNoise < -0.42 ? Blocks.f_50599_.m_49966_() : Blocks.f_152544_.m_49966_();
            case MOUNTAIN:
                if (floor >= SEA_LEVEL + 49 || slope >= 3) {
                    // High or steep mountain ground uses a coordinate hash mod 120: residues 0, 1
                    // and 3 put ore or fossil stone at the surface, residue 2 only above 118, and
                    // the rest show the subsurface rock of their own height. floorMod keeps the
                    // residue in 0 to 119 even when the int products wrap.
                    int hash = Math.floorMod(x * 312987 + z * 116129, 120);
                    if (hash == 0) return Blocks.f_49997_.m_49966_();
                    if (hash == 1) return Blocks.f_49996_.m_49966_();
                    if (hash == 2 && floor >= SEA_LEVEL + 55) return Blocks.f_50264_.m_49966_();
                    if (hash == 3) return ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_();
                    return selectSubsurfaceRock(x, floor, z, floor);
                }
                return smoothNoise > 0.45 ? Blocks.f_152544_.m_49966_() : Blocks.f_50440_.m_49966_();
            case JUNGLE:
                return smoothNoise > 0.46
                        ? Blocks.f_152544_.m_49966_()
                        : smoothNoise < -0.48 ? Blocks.f_50599_.m_49966_() : Blocks.f_50440_.m_49966_();
            case ISLAND_PLAINS:
            default:
                // Plains turn to f_50069_ wherever the slope is 4 or more.
                return slope >= 4 ? Blocks.f_50069_.m_49966_()
                        : smoothNoise > 0.56 ? Blocks.f_152544_.m_49966_() : Blocks.f_50440_.m_49966_();
        }
    }

    /**
     * Priority: hot springs where selectTopSurfaceBlock takes them, then canyon, then remaining hot
     * springs, then region. It must follow the same order as selectTopSurfaceBlock, or a column
     * gets its top from one feature and its under layers from another.
     */
    private static BlockState selectUnderSurfaceBlock(int x, int z, int floor) {
        // The ring limit 0.335 and slope limit 3 match selectTopSurfaceBlock, so every spring top
        // that came from the rings gets f_152497_ beneath it.
        if (isGeothermalHotSprings(x, z, floor) && localSlope(x, z, floor) <= 3
                && Math.abs(noise(x, z, 0.036, 743)) < 0.335) return Blocks.f_152497_.m_49966_();
        if (isSandstoneOasisCanyon(x, z)) return Blocks.f_50062_.m_49966_();
        if (isGeothermalHotSprings(x, z, floor)) return Blocks.f_152497_.m_49966_();

        ArkRegion region = regionAt(x, z);
        switch (region) {
            case VOLCANO:
                // Volcano under layers switch at a plain 200-block distance, without the jitter
                // the top block uses.
                return Math.hypot(x - 650, z + 450) < 200.0 ? Blocks.f_50137_.m_49966_() : Blocks.f_50352_.m_49966_();
            case SNOW:
                return isGlacialChasmZone(x, z) ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_();
            case OCEAN:
            case BEACH:
                return Blocks.f_50062_.m_49966_();
            case SWAMP:
                return Blocks.f_220864_.m_49966_();
            case MOUNTAIN:
                // Mountain under layers reuse the subsurface rock for y floor - 1, so all three
                // layers share one state.
                return selectSubsurfaceRock(x, floor - 1, z, floor);
            default:
                return Blocks.f_50493_.m_49966_();
        }
    }

    /**
     * Lowers inland height along five fixed curves. Nothing is cut within 30 blocks of the shore
     * edge or where the uncut inland height is 136 or more. Curves 4 and 5 apply only in their
     * quadrants; elsewhere their value is 999. Within 50 of the nearest curve the cut is
     * smoothstep(1 - d / 50) × max(20, inland - 55). Example: inland 80 on the centre line cuts
     * 25, down to 55; 25 blocks off it cuts 12.5.
     */
    private static double computeRiverCarve(int x, int z, double edge, double rawInland) {
        if (edge <= 30.0 || rawInland >= 136.0) return 0.0;

        double r1 = Math.abs(z - 220.0 * Math.sin(x * 0.0020) - x * 0.25);
        double r2 = Math.abs(x - 190.0 * Math.cos(z * 0.0022) + z * 0.20);
        double r3 = Math.abs(x + z * 0.75 + 160.0 * Math.sin((x - z) * 0.0026));
        double r4 = (x > 80 && z > -120) ? Math.abs(x - z * 0.85 - 180.0 - 140.0 * Math.cos((x + z) * 0.0028)) : 999.0;
        double r5 = (x < 120 && z > -350) ? Math.abs(z - 180.0 - 120.0 * Math.sin(x * 0.0032)) : 999.0;

        double minRiverDist = Math.min(Math.min(r1, r2), Math.min(r3, Math.min(r4, r5)));

        double riverWidth = 50.0;
        if (minRiverDist >= riverWidth) return 0.0;

        double norm = 1.0 - (minRiverDist / riverWidth);
        double targetRiverBed = SEA_LEVEL - 6.0;
        double neededCarve = Math.max(20.0, rawInland - targetRiverBed + 2.0);
        return smoothstep(norm) * neededCarve;
    }

    /**
     * Ground y for any column. edge is how far the column lies inside the noisy coast: negative at
     * sea, where height rises from the ocean floor to 63 over 360 blocks; from 0 to 540 a shore
     * shelf blends into the inland sum; beyond 540 the inland sum alone. Every selector, predicate
     * and spawn rule reads this value, so changing it moves all of them together.
     */
    public static int terrainHeight(int x, int z) {
        double distance = Math.sqrt((double) x * x + (double) z * z);
        // Three octaves of coastline noise, up to plus or minus 247 blocks combined.
        double coastNoise = noise(x, z, 0.0017, 31) * 165.0
                + noise(x, z, 0.0055, 7) * 58.0
                + noise(x, z, 0.0120, 19) * 24.0;
        double edge = ISLAND_RADIUS + coastNoise - distance;

        // Seabed near y 30, varied by up to 12 blocks.
        double oceanFloor = SEA_LEVEL - 33.0 + noise(x, z, 0.0020, 91) * 8.0 + noise(x, z, 0.0080, 93) * 4.0;
        
        double mtnScale = ArkWorldCustomizeSettings.getMountainScale();
        // Rolling hills of up to about 12.7 blocks, scaled from 0.65 to 1 times as mtnScale goes
        // from 0 to 1.
        double hills = ((noise(x, z, 0.0014, 12) * 8.5
                + noise(x, z, 0.0048, 44) * 3.0
                + noise(x, z, 0.0150, 73) * 1.2) * (0.65 + 0.35 * mtnScale));

        double r1 = 1.0 - Math.abs(noise(x, z, 0.0021, 501));
        double r2 = 1.0 - Math.abs(noise(x, z, 0.0044, 502));
        // Ridges rise only where r1 × 0.72 + r2 × 0.28 exceeds 0.66; the excess is scaled to 0 to
        // 1 and raised to 2.05, so crests are sharp and the ground beside them flat. A full crest
        // adds up to 38 plus 12 of crag detail, 50 before mtnScale.
        double ridgeShape = Math.pow(Math.max(0.0, (r1 * 0.72 + r2 * 0.28) - 0.66) / 0.34, 2.05);
        double cragDetail = (1.0 - Math.abs(noise(x, z, 0.0150, 503))) * 12.0;
        double terralithRidges = (ridgeShape * 38.0 + ridgeShape * cragDetail) * mtnScale;

        // North of z -260 the ground gains height, growing with northProgress from 0 at z -260 to
        // 1 at z -540: where the salt-751 noise exceeds 0.18 it rises by about 24 to 50 blocks,
        // below -0.18 it sinks by up to 6, and elsewhere it rises by 12; the rises scale with
        // mtnScale.
        double snowProvinceBoost = 0.0;
        if (z < -260) {
            double northProgress = smoothstep((-260.0 - z) / 280.0);
            double glacierStep = noise(x, z, 0.0032, 751);
            if (glacierStep > 0.18) {
                snowProvinceBoost = northProgress * (22.0 + Math.pow(glacierStep, 1.4) * 28.0) * mtnScale;
            } else if (glacierStep < -0.18) {
                snowProvinceBoost = -6.0 * northProgress;
            } else {
                snowProvinceBoost = northProgress * 12.0 * mtnScale;
            }
        }

        // Canyon columns gain up to 20 blocks, rising smoothly as the salt-713 mask climbs from
        // the 0.16 canyon threshold toward 1.
        double canyonPlateau = 0.0;
        if (isSandstoneOasisCanyon(x, z)) {
            double cMask = Math.max(0.0, noise(x, z, 0.0024, 713) - 0.16) / 0.84;
            canyonPlateau = smoothstep(cMask) * 20.0 * mtnScale;
        }

        // A 96-block Gaussian of radius 280 minus a 34-block one of radius 54, which leaves a
        // crater at the summit.
        double volcanoCone = peak(x, z, 650, -450, 96.0, 280.0)
                - peak(x, z, 650, -450, 34.0, 54.0);

        // The inland sum starts 5 above sea level and adds hills, ridges, the northern rise, the
        // canyon plateau, the volcano and four more peaks whose heights scale with mtnScale.
        double inland = SEA_LEVEL + 5.0 + hills + terralithRidges + snowProvinceBoost + canyonPlateau
                + peak(x, z, -850, -900, 74.0 * mtnScale, 320.0)
                + peak(x, z, -350, -680, 56.0 * mtnScale, 250.0)
                + volcanoCone
                + peak(x, z, 850, 1050, 48.0 * mtnScale, 260.0)
                + peak(x, z, -1250, 850, 44.0 * mtnScale, 240.0);

        // The river cut is computed from the uncut sum and then subtracted.
        double riverDepth = computeRiverCarve(x, z, edge, inland);
        inland -= riverDepth;

        double height;
        if (edge < 0.0) {
            // Sea side: edge -360 or less gives the raw ocean floor, edge 0 gives exactly 63, and
            // smoothstep eases the slope between.
            double t = smoothstep((edge + 360.0) / 360.0);
            height = oceanFloor + (SEA_LEVEL - oceanFloor) * t;
        } else if (edge < 540.0) {
            // Land side: a shelf rising from 63 to 73 over the first 240 blocks blends toward
            // inland by smoothstep(edge / 540). Example: edge 270 gives shelf 73 and t 0.5, so
            // height lies halfway between 73 and inland. At edge 0 both branches give 63, so the
            // coast has no step.
            double shore = SEA_LEVEL + 10.0 * smoothstep(edge / 240.0);
            double t = smoothstep(edge / 540.0);
            height = shore + (inland - shore) * t;
        } else {
            height = inland;
        }

        // Rounded and clamped to 26 to 225, so the deepest possible seabed of about 18 comes out
        // as 26.
        return Math.max(26, Math.min(225, (int) Math.round(height)));
    }

    /**
     * Hermite easing with the input clamped to 0 to 1: 0.25 maps to 0.15625, 0.5 to 0.5, and
     * anything past the ends to 0 or 1.
     */
    private static double smoothstep(double value) {
        double t = Math.max(0.0, Math.min(1.0, value));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Gaussian bump: full amplitude at the centre, about 37 percent at one radius and about 2
     * percent at two.
     */
    private static double peak(int x, int z, int centerX, int centerZ, double amplitude, double radius) {
        double dx = x - centerX;
        double dz = z - centerZ;
        return amplitude * Math.exp(-(dx * dx + dz * dz) / (radius * radius));
    }

    /**
     * Seedless pattern function: the mean of a sine and a cosine of linear combinations of x and
     * z, so results lie in -1 to 1 and are the same for the same inputs in every world. Each term
     * is a straight-crested wave; salt shifts the phases and scale sets the wavelength, so
     * different salts give different values at the same spot.
     */
    private static double noise(int x, int z, double scale, int salt) {
        double a = Math.sin((x * 0.754877666 + z * 0.569840296 + salt * 13.37) * scale * 17.0);
        double b = Math.cos((x * 0.438289 + z * 0.892117 + salt * 7.91) * scale * 11.0);
        return (a + b) * 0.5;
    }

    /**
     * Three-term version for 3D, averaged so results stay in -1 to 1; callers stretch an axis by
     * scaling that coordinate before passing it in.
     */
    private static double noise3d(double x, double y, double z, double scale, int salt) {
        double a = Math.sin((x * 0.7123 + y * 0.9137 + z * 0.5319 + salt * 11.13) * scale * 15.0);
        double b = Math.cos((x * 0.4811 - y * 0.8293 + z * 0.7941 + salt * 7.31) * scale * 12.0);
        double c = Math.sin((x * 0.3197 + y * 0.6419 - z * 0.8731 + salt * 19.73) * scale * 10.0);
        return (a + b + c) / 3.0;
    }

    /**
     * Ground from 61 to 67 counts anywhere, which includes low river banks inland; ground up to 72
     * counts only more than 620 blocks from the origin.
     */
    private static boolean isBeachOrRiverBank(int x, int z, int height) {
        double radius = Math.sqrt((double) x * x + (double) z * z);
        if (height <= SEA_LEVEL + 4 && height >= SEA_LEVEL - 2) return true;
        return height <= SEA_LEVEL + 9 && radius > ISLAND_RADIUS - 360.0;
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, net.minecraft.world.level.chunk.ChunkAccess chunk, GenerationStep.Carving step) {
        // Handled by procedural ARK isCaveCarved condition.
    }

    /**
     * Order matters: ores first while the rock is still plain, then obelisks and structures
     * outside the era dimensions, then cave, glacier and coast dressing, vegetation on a 3 by 3
     * grid, modded features, and heightmaps last. Later steps read blocks that earlier ones wrote,
     * such as the empty-cell test above the ground.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState randomState, ChunkAccess chunk) {
        ChunkPos cpos = chunk.m_7697_();
        int minX = cpos.m_45604_();
        int minZ = cpos.m_45605_();
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

        generateSubsurfaceOres(chunk, minX, minZ, mpos);

        // dimPath, lowercased, is compared with seven era names; those switch vegetation to
        // decorateGeologicalEraFlora and suppress obelisks and structures.
        String dimPath = region.m_6018_().m_46472_().m_135782_().m_135815_().toLowerCase();
        boolean isPrehistoricEraDim = dimPath.equals("devonian")
                || dimPath.equals("triassic")
                || dimPath.equals("jurassic")
                || dimPath.equals("cretaceous")
                || dimPath.equals("oligocene")
                || dimPath.equals("pleistocene")
                || dimPath.equals("holocene");

        if (!isPrehistoricEraDim) {
            placeObeliskIfInChunk(chunk, minX, minZ, 900, 150, Blocks.f_50268_.m_49966_());
            placeObeliskIfInChunk(chunk, minX, minZ, -850, -900, Blocks.f_50090_.m_49966_());
            placeObeliskIfInChunk(chunk, minX, minZ, -1100, 750, Blocks.f_50330_.m_49966_());
            placeSurfaceAndMountainStructures(chunk, cpos, minX, minZ);
        }
        decorateUndergroundCaves(chunk, minX, minZ, mpos);
        decorateTerralithGlaciersAndHotSprings(chunk, minX, minZ, mpos);
        decorateOceansRiversAndBeaches(chunk, minX, minZ, mpos);

        // Samples local offsets 3, 7 and 11 on each axis, nine columns per chunk.
        for (int lx = 3; lx < 13; lx += 4) {
            for (int lz = 3; lz < 13; lz += 4) {
                int wx = minX + lx;
                int wz = minZ + lz;
                int h = terrainHeight(wx, wz);
                // Skips ground at 64 or lower and at 158 or higher, and columns near spawn zones,
                // boss entrances or obelisks.
                if (h <= SEA_LEVEL + 1 || h >= SEA_LEVEL + 95) continue;
                if (isNearSpawnZone(wx, wz, 14) || isNearBossEntrance(wx, wz, 12) || isNearObelisk(wx, wz, 18)) continue;

                BlockState ground = chunk.m_8055_(mpos.m_122178_(wx, h, wz));
                // ground is read at the formula height, which earlier steps such as structures or
                // ice spires may have changed; a ground block that no branch expects places
                // nothing, and the cell above must pass m_60795_.
                if (!chunk.m_8055_(mpos.m_122178_(wx, h + 1, wz)).m_60795_()) continue;

                ArkRegion arkRegion = regionAt(wx, wz);
                // Column hash from world coordinates; every branch tests residues of this one
                // value, so the choices are correlated. Example: in SNOW a hash of 45 passes 45
                // mod 15 = 0, and (45 / 15) mod 3 = 0 picks a dawn redwood.
                long hash = Math.abs((wx * 73428767L) ^ (wz * 912931L));

                if (isPrehistoricEraDim) {
                    decorateGeologicalEraFlora(chunk, mpos, dimPath, arkRegion, ground, wx, h, wz, hash);
                    continue;
                }

                // Canyon ground overrides the region: 1 in 7 columns get an oasis palm, and of the
                // rest those divisible by 3 get f_152542_.
                if (isSandstoneOasisCanyon(wx, wz) && (ground.m_60713_(Blocks.f_152544_) || ground.m_60713_(Blocks.f_50440_))) {
                    if (hash % 7L == 0L) {
                        placeOasisPalmTree(chunk, wx, h + 1, wz);
                    } else if (hash % 3L == 0L) {
                        chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), Blocks.f_152542_.m_49966_(), false);
                    }
                    continue;
                }

                switch (arkRegion) {
                    case VOLCANO:
                        if ((ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50546_)) && hash % 23L == 0L) {
                            placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_50003_.m_49966_(), Blocks.f_50054_.m_49966_(), 5);
                        }
                        break;
                    case SNOW:
                        if (ground.m_60713_(Blocks.f_50127_) || ground.m_60713_(Blocks.f_152499_)) {
                            // Snow trees grow only below 134; one in three of them, chosen by hash
                            // / 15, is a dawn redwood and the rest pines. Bushes need f_50127_
                            // ground.
                            if (h < SEA_LEVEL + 71 && hash % 15L == 0L) {
                                if (((hash / 15L) % 3L) == 0L) placeDawnRedwoodTree(chunk, wx, h + 1, wz);
                                else placeSnowyPineTree(chunk, wx, h + 1, wz);
                            } else if (ground.m_60713_(Blocks.f_50127_) && hash % 23L == 0L) {
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), Blocks.f_50685_.m_49966_().m_61124_(SweetBerryBushBlock.f_57244_, 3), false);
                            }
                        }
                        break;
                    case BEACH:
                        if (ground.m_60713_(Blocks.f_49992_) || ground.m_60713_(Blocks.f_49993_)) {
                            // Beach features need ground of 64 or more, and the two-high f_50128_
                            // needs 65.
                            if (h < SEA_LEVEL + 1) break;
                            if (hash % 41L == 0L) placePalmTree(chunk, wx, h + 1, wz);
                            else if (hash % 59L == 0L) placeAncientCycad(chunk, wx, h + 1, wz);
                            else if (hash % 37L == 0L && h >= SEA_LEVEL + 2) {
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), Blocks.f_50128_.m_49966_(), false);
                                chunk.m_6978_(mpos.m_122178_(wx, h + 2, wz), Blocks.f_50128_.m_49966_(), false);
                            } else if (hash % 29L == 0L) {
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), Blocks.f_50036_.m_49966_(), false);
                            }
                        }
                        break;
                    case SWAMP:
                        if (ground.m_60713_(Blocks.f_152544_) || ground.m_60713_(Blocks.f_220864_) || ground.m_60713_(Blocks.f_50599_)) {
                            if (hash % 19L == 0L) {
                                // hash is already a multiple of 19 here, and hash mod 5 picks one
                                // of five species.
                                int swampSpecies = (int) (hash % 5L);
                                switch (swampSpecies) {
                                    case 0: placeLepidodendronTree(chunk, wx, h + 1, wz); break;
                                    case 1: placeSigillariaAndCalamites(chunk, wx, h + 1, wz); break;
                                    case 2: placeDawnRedwoodTree(chunk, wx, h + 1, wz); break;
                                    case 3: placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_220832_.m_49966_(), Blocks.f_220838_.m_49966_(), 6); break;
                                    default: placePrototaxitesSpire(chunk, wx, h + 1, wz); break;
                                }
                            } else if (hash % 6L == 0L) {
                                BlockState swampFlora = switch ((int)((hash / 6L) % 4L)) {
                                    case 0 -> ModBlocks.HORSETAIL.get().m_49966_();
                                    case 1 -> ModBlocks.COOKSONIA.get().m_49966_();
                                    case 2 -> Blocks.f_50072_.m_49966_();
                                    default -> Blocks.f_50073_.m_49966_();
                                };
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), swampFlora, false);
                            }
                        }
                        break;
                    case MOUNTAIN:
                        // Mountain trees only below 126 on the two listed ground blocks; otherwise
                        // 1 in 11 f_50440_ columns get a bush when also divisible by 3, or a fern.
                        if (h < SEA_LEVEL + 63 && (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_152544_)) && hash % 19L == 0L) {
                            int mtnTree = (int) (hash % 4L);
                            switch (mtnTree) {
                                case 0: placeAraucariaTree(chunk, wx, h + 1, wz); break;
                                case 1: placeGinkgoTree(chunk, wx, h + 1, wz); break;
                                case 2: placeDawnRedwoodTree(chunk, wx, h + 1, wz); break;
                                default: placeSimpleTree(chunk, wx, h + 1, wz, true); break;
                            }
                        } else if (hash % 11L == 0L && ground.m_60713_(Blocks.f_50440_)) {
                            BlockState mFlora = hash % 3L == 0L ? Blocks.f_50685_.m_49966_().m_61124_(SweetBerryBushBlock.f_57244_, 3) : ModBlocks.FERN.get().m_49966_();
                            chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), mFlora, false);
                        }
                        break;
                    case JUNGLE:
                        if (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50599_) || ground.m_60713_(Blocks.f_152544_)) {
                            if (hash % 17L == 0L) {
                                int species = (int) (hash % 7L);
                                switch (species) {
                                    case 0: placeAraucariaTree(chunk, wx, h + 1, wz); break;
                                    case 1: placeGinkgoTree(chunk, wx, h + 1, wz); break;
                                    case 2: placeWattiezaTree(chunk, wx, h + 1, wz); break;
                                    case 3: placeArchaeopterisTree(chunk, wx, h + 1, wz); break;
                                    case 4: placeAncientCycad(chunk, wx, h + 1, wz); break;
                                    case 5: placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_50003_.m_49966_(), Blocks.f_50054_.m_49966_(), 6); break;
                                    default: placeSimpleTree(chunk, wx, h + 1, wz, false); break;
                                }
                            } else if (hash % 23L == 0L) {
                                // Even hashes stack f_50571_ up to five high, each block placed
                                // only into an empty or tagged cell.
                                if ((hash % 2L) == 0L) {
                                    for (int by = 1; by <= 5; by++) {
                                        setTreeBlockSafe(chunk, mpos, wx, h + by, wz, Blocks.f_50571_.m_49966_(), false);
                                    }
                                } else {
                                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), Blocks.f_50186_.m_49966_(), false);
                                }
                            } else if (hash % 5L == 0L) {
                                BlockState flora = switch ((int)((hash / 5L) % 5L)) {
                                    case 0 -> ModBlocks.FERN.get().m_49966_();
                                    case 1 -> ModBlocks.TREE_FERN.get().m_49966_();
                                    case 2 -> ModBlocks.CYCAD.get().m_49966_();
                                    case 3 -> Blocks.f_50035_.m_49966_();
                                    default -> ModBlocks.PREHISTORIC_GRASS.get().m_49966_();
                                };
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), flora, false);
                            }
                        }
                        break;
                    case ISLAND_PLAINS:
                        if (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_152544_)) {
                            if (hash % 25L == 0L) {
                                int plainsTree = (int) (hash % 6L);
                                switch (plainsTree) {
                                    case 0: placeGinkgoTree(chunk, wx, h + 1, wz); break;
                                    case 1: placeAraucariaTree(chunk, wx, h + 1, wz); break;
                                    case 2: placeAncientCycad(chunk, wx, h + 1, wz); break;
                                    case 3: placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_49999_.m_49966_(), Blocks.f_50050_.m_49966_(), 5); break;
                                    case 4: placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_50001_.m_49966_(), Blocks.f_50052_.m_49966_(), 6); break;
                                    default: placeArchaeopterisTree(chunk, wx, h + 1, wz); break;
                                }
                            } else if (hash % 37L == 0L) {
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), hash % 2L == 0L ? Blocks.f_50133_.m_49966_() : Blocks.f_50685_.m_49966_().m_61124_(SweetBerryBushBlock.f_57244_, 3), false);
                            } else if (hash % 7L == 0L) {
                                BlockState plainsFlora = switch ((int)(hash % 4L)) {
                                    case 0 -> ModBlocks.FLOWERING_SHRUB.get().m_49966_();
                                    case 1 -> ModBlocks.PREHISTORIC_GRASS.get().m_49966_();
                                    case 2 -> Blocks.f_50034_.m_49966_();
                                    default -> Blocks.f_50111_.m_49966_();
                                };
                                chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), plainsFlora, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Modded blocks come after vegetation and are placed only where their ids are registered.
        placeModdedSurfaceFeatures(chunk, minX, minZ, mpos);

        // Heightmap.m_64256_ over every type, so the maps include everything placed in this pass.
        Heightmap.m_64256_(chunk, EnumSet.allOf(Heightmap.Types.class));
    }

    /**
     * Sparse pass over a 6 by 6 grid at even local offsets 2 to 12. Spring columns whose top is
     * water get a block beneath it chosen by hash; glacial columns from 64 to 130 may get an ice
     * spire and icicles under overhangs.
     */
    private static void decorateTerralithGlaciersAndHotSprings(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos) {
        for (int lx = 2; lx < 14; lx += 2) {
            int wx = minX + lx;
            for (int lz = 2; lz < 14; lz += 2) {
                int wz = minZ + lz;
                int floor = terrainHeight(wx, wz);
                
                long hash = Math.abs((wx * 3129871L) ^ (wz * 116129781L));

                if (isGeothermalHotSprings(wx, wz, floor)) {
                    BlockState top = chunk.m_8055_(mpos.m_122178_(wx, floor, wz));
                    // Only columns whose top became water in selectTopSurfaceBlock, the innermost
                    // spring ring, are dressed. Hash residues: a multiple of 4 gives f_50450_,
                    // else a multiple of 7 gives f_50386_, else f_152497_.
                    if (top.m_60713_(Blocks.f_49990_)) {
                        chunk.m_6978_(mpos.m_122178_(wx, floor - 1, wz), hash % 4L == 0L ? Blocks.f_50450_.m_49966_() : (hash % 7L == 0L ? Blocks.f_50386_.m_49966_() : Blocks.f_152497_.m_49966_()), false);
                    }
                }

                if (isGlacialChasmZone(wx, wz) && floor >= SEA_LEVEL + 1 && floor <= SEA_LEVEL + 67) {
                    // Spires stand on ground up to 96 in 1 of 13 columns, spireH + 1 cells (6 to
                    // 13) tall starting at the surface block, which they overwrite; the top three
                    // use a second ice state, and a one-block cross up to half height fills only
                    // empty cells.
                    if (hash % 13L == 0L && floor <= SEA_LEVEL + 33) {
                        int spireH = 5 + (int)(hash % 8L);
                        for (int dy = 0; dy <= spireH; dy++) {
                            BlockState ice = (dy < spireH - 2) ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_();
                            setTreeBlockSafe(chunk, mpos, wx, floor + dy, wz, ice, true);
                            if (dy <= spireH / 2) {
                                setTreeBlockSafe(chunk, mpos, wx + 1, floor + dy, wz, Blocks.f_50568_.m_49966_(), false);
                                setTreeBlockSafe(chunk, mpos, wx - 1, floor + dy, wz, Blocks.f_50568_.m_49966_(), false);
                                setTreeBlockSafe(chunk, mpos, wx, floor + dy, wz + 1, Blocks.f_50568_.m_49966_(), false);
                                setTreeBlockSafe(chunk, mpos, wx, floor + dy, wz - 1, Blocks.f_50568_.m_49966_(), false);
                            }
                        }
                    }

                    // Icicles: each empty cell from y 71 to floor - 2 directly under either ice
                    // state starts one when (hash + y) mod 5 is 0, 2 to 5 long, growing down only
                    // while cells stay empty; the first cell uses f_50568_ and the rest f_50354_.
                    for (int y = SEA_LEVEL + 8; y <= floor - 2; y++) {
                        if (chunk.m_8055_(mpos.m_122178_(wx, y, wz)).m_60795_()) {
                            BlockState above = chunk.m_8055_(mpos.m_122178_(wx, y + 1, wz));
                            if (above.m_60713_(Blocks.f_50568_) || above.m_60713_(Blocks.f_50354_)) {
                                if ((hash + y) % 5L == 0L) {
                                    int icicleLen = 2 + (int)((hash ^ y) % 4L);
                                    for (int d = 0; d < icicleLen && chunk.m_8055_(mpos.m_122178_(wx, y - d, wz)).m_60795_(); d++) {
                                        chunk.m_6978_(mpos.m_122178_(wx, y - d, wz), d == 0 ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_(), false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Height 9 to 13 from a coordinate hash; Math.abs folds negative remainders so the offset is 0
     * to 4. Leaves start at dy 3 and alternate radius 2 and 1 per level, the top two levels hold
     * only the centre cell, and snow sits on the top leaf and on the ring cells two steps out in
     * radius-2 levels.
     */
    private static void placeSnowyPineTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = Blocks.f_50000_.m_49966_();
        BlockState leaves = Blocks.f_50051_.m_49966_();
        BlockState snowCap = Blocks.f_50125_.m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 9 + Math.abs(((x * 19 + z * 31) % 5));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dy = 3; dy <= height + 1; dy++) {
            int rad = dy >= height ? 0 : (dy % 2 == 0 ? 2 : 1);
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    // The diamond limit rad + 1 trims only the four corners of the radius-2
                    // square, and trunk cells are skipped below dy = height.
                    if (Math.abs(dx) + Math.abs(dz) <= rad + 1 && (dx != 0 || dz != 0 || dy >= height)) {
                        setTreeBlockSafe(chunk, p, x + dx, y + dy, z + dz, leaves, false);
                        if (dy == height + 1 || (rad == 2 && Math.abs(dx) + Math.abs(dz) == 2)) {
                            setTreeBlockSafe(chunk, p, x + dx, y + dy + 1, z + dz, snowCap, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Trunk 6 to 8 tall; a crown disc with dx² + dz² up to 5 lies on top, and cells at least two
     * steps out whose |dx + dz| is even also get two leaves below.
     */
    private static void placeOasisPalmTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = Blocks.f_50002_.m_49966_();
        BlockState leaves = Blocks.f_152470_.m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 6 + Math.abs(((x * 13 + z * 29) % 3));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx * dx + dz * dz <= 5) {
                    setTreeBlockSafe(chunk, p, x + dx, y + height, z + dz, leaves, false);
                    if (Math.abs(dx) + Math.abs(dz) >= 2 && Math.abs(dx + dz) % 2 == 0) {
                        setTreeBlockSafe(chunk, p, x + dx, y + height - 1, z + dz, leaves, false);
                        setTreeBlockSafe(chunk, p, x + dx, y + height - 2, z + dz, leaves, false);
                    }
                }
            }
        }
    }

    /**
     * Coast pass over a 7 by 7 grid at odd local offsets, then two per-chunk rolls keyed by
     * diskSeed: a disc of f_50129_ or f_49994_ in 1 of 7 chunks and a crude oil patch in 1 of 29.
     */
    private static void decorateOceansRiversAndBeaches(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos) {
        BlockState[] coralBlocks = {
                Blocks.f_50584_.m_49966_(),
                Blocks.f_50585_.m_49966_(),
                Blocks.f_50586_.m_49966_(),
                Blocks.f_50587_.m_49966_(),
                Blocks.f_50588_.m_49966_()
        };

        for (int lx = 1; lx < 15; lx += 2) {
            int wx = minX + lx;
            for (int lz = 1; lz < 15; lz += 2) {
                int wz = minZ + lz;
                int floor = terrainHeight(wx, wz);
                long hash = Math.abs((wx * 912931L) ^ (wz * 73428767L));

                // Underwater columns, floor 61 or lower, so depth is at least 2.
                if (floor < SEA_LEVEL - 1) {
                    int depth = SEA_LEVEL - floor;
                    // Coral replaces the seabed block itself in 1 of 19 columns at depth 4 or
                    // more, and a third of those get a second block above.
                    if (depth >= 4 && hash % 19L == 0L) {
                        BlockState coral = coralBlocks[(int)(hash % coralBlocks.length)];
                        chunk.m_6978_(mpos.m_122178_(wx, floor, wz), coral, false);
                        if ((hash % 3L) == 0L) {
                            chunk.m_6978_(mpos.m_122178_(wx, floor + 1, wz), coral, false);
                        }
                    } else if (depth >= 3 && hash % 9L == 0L) {
                        // Otherwise at depth 3 or more, 1 in 9 columns: even hashes put f_50037_
                        // above the floor, odd ones grow a column topped at floor + kelpH. kelpH
                        // is at most depth - 2, so the top stays at y 61 or lower. Example: depth
                        // 5 and hash mod 5 = 4 give kelpH 3, body at floor + 1 and + 2, top at
                        // floor + 3 = 61.
                        if ((hash % 2L) == 0L) {
                            chunk.m_6978_(mpos.m_122178_(wx, floor + 1, wz), Blocks.f_50037_.m_49966_(), false);
                        } else {
                            int kelpH = Math.min(depth - 2, 2 + (int)(hash % 5L));
                            for (int ky = 1; ky < kelpH; ky++) {
                                chunk.m_6978_(mpos.m_122178_(wx, floor + ky, wz), Blocks.f_50576_.m_49966_(), false);
                            }
                            if (kelpH >= 1) {
                                chunk.m_6978_(mpos.m_122178_(wx, floor + kelpH, wz), Blocks.f_50575_.m_49966_(), false);
                            }
                        }
                    } else if (depth <= 5 && (hash % 13L == 0L || (isSandstoneOasisCanyon(wx, wz) && hash % 5L == 0L))) {
                        chunk.m_6978_(mpos.m_122178_(wx, SEA_LEVEL + 1, wz), Blocks.f_50196_.m_49966_(), false);
                    }
                } else if (floor == SEA_LEVEL) {
                    boolean adjWater = terrainHeight(wx + 1, wz) < SEA_LEVEL
                            || terrainHeight(wx - 1, wz) < SEA_LEVEL
                            || terrainHeight(wx, wz + 1) < SEA_LEVEL
                            || terrainHeight(wx, wz - 1) < SEA_LEVEL;
                    if (adjWater && chunk.m_8055_(mpos.m_122178_(wx, floor + 1, wz)).m_60795_()) {
                        if (hash % 23L == 0L) {
                            int caneH = 2 + (int)(hash % 2L);
                            for (int cy = 1; cy <= caneH; cy++) {
                                setTreeBlockSafe(chunk, mpos, wx, floor + cy, wz, Blocks.f_50130_.m_49966_(), false);
                            }
                        }
                    }
                }
            }
        }

        // diskSeed depends only on the chunk's minimum corner. The disc centre sits 5 to 10 blocks
        // in, with radius 2 or 3 clipped to this chunk, and it replaces the ground block and the
        // one below in columns at 64 or lower.
        long diskSeed = Math.abs((minX * 3129871L) ^ (minZ * 116129781L));
        if (diskSeed % 7L == 0L) {
            int cx = minX + 5 + (int)(diskSeed % 6L);
            int cz = minZ + 5 + (int)((diskSeed >> 4) % 6L);
            int cFloor = terrainHeight(cx, cz);
            if (cFloor <= SEA_LEVEL + 1) {
                // f_50129_ only for an underwater centre with an even seed; otherwise f_49994_.
                BlockState diskBlock = (cFloor < SEA_LEVEL - 1 && (diskSeed & 1L) == 0L) ? Blocks.f_50129_.m_49966_() : Blocks.f_49994_.m_49966_();
                int rad = 2 + (int)(diskSeed % 2L);
                for (int dx = -rad; dx <= rad; dx++) {
                    for (int dz = -rad; dz <= rad; dz++) {
                        if (dx * dx + dz * dz <= rad * rad) {
                            int tx = cx + dx;
                            int tz = cz + dz;
                            if (tx >= minX && tx <= minX + 15 && tz >= minZ && tz <= minZ + 15) {
                                int tf = terrainHeight(tx, tz);
                                if (tf <= SEA_LEVEL + 1) {
                                    chunk.m_6978_(mpos.m_122178_(tx, tf, tz), diskBlock, false);
                                    if (tf > MIN_Y + 2) {
                                        chunk.m_6978_(mpos.m_122178_(tx, tf - 1, tz), diskBlock, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Crude oil deposits
        if (diskSeed % 29L == 0L) {
            int ox = minX + 7;
            int oz = minZ + 7;
            int oFloor = terrainHeight(ox, oz);
            ArkIslandChunkGenerator.ArkRegion reg = regionAt(ox, oz);
            // Oil needs the centre column at 64 to 92 in beach, swamp, volcano or plains, and 24
            // blocks from spawn zones.
            if (oFloor >= SEA_LEVEL + 1 && oFloor <= SEA_LEVEL + 29
                    && (reg == ArkIslandChunkGenerator.ArkRegion.BEACH || reg == ArkIslandChunkGenerator.ArkRegion.SWAMP || reg == ArkIslandChunkGenerator.ArkRegion.VOLCANO || reg == ArkIslandChunkGenerator.ArkRegion.ISLAND_PLAINS)) {
                if (!isNearSpawnZone(ox, oz, 24)) {
                    for (int dx = -2; dx <= 2; dx++) {
                        for (int dz = -2; dz <= 2; dz++) {
                            if (dx * dx + dz * dz <= 5) {
                                int px = ox + dx;
                                int pz = oz + dz;
                                int pf = terrainHeight(px, pz);
                                // Only columns within one block of the centre height change,
                                // keeping the pool level: a deposit beneath the ground, the pool
                                // replacing the ground, and f_50016_ above.
                                if (Math.abs(pf - oFloor) <= 1) {
                                    chunk.m_6978_(mpos.m_122178_(px, pf - 1, pz), com.renlano.mesozoic.ModBlocks.CRUDE_OIL_DEPOSIT.get().m_49966_(), false);
                                    chunk.m_6978_(mpos.m_122178_(px, pf, pz), com.renlano.mesozoic.ModBlocks.CRUDE_OIL_POOL.get().m_49966_(), false);
                                    chunk.m_6978_(mpos.m_122178_(px, pf + 1, pz), Blocks.f_50016_.m_49966_(), false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One seed per chunk from its minimum corner, and each ore call XORs its own salt so veins do
     * not line up. The region is read once at the chunk centre, and mountain or volcano chunks get
     * more attempts for metal ores. Calls run in order and veins replace only host rock, so an
     * earlier ore keeps any cell a later vein also picks.
     */
    private static void generateSubsurfaceOres(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos) {
        long chunkSeed = (minX * 341873128712L) ^ (minZ * 132897987541L);
        chunkSeed ^= 0x5DEECE66DL;

        ArkRegion region = regionAt(minX + 8, minZ + 8);
        boolean richMetalZone = region == ArkRegion.MOUNTAIN || region == ArkRegion.VOLCANO;

        // In these two calls both variants are the same state, so the host rock type makes no
        // difference.
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x37L, 6, MIN_Y + 40, SEA_LEVEL - 3, 6, Blocks.f_49994_.m_49966_(), Blocks.f_49994_.m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x4DL, 4, MIN_Y + 88, SEA_LEVEL - 3, 5, Blocks.f_50129_.m_49966_(), Blocks.f_50129_.m_49966_());

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x65L, richMetalZone ? 16 : 10, MIN_Y + 72, SEA_LEVEL + 102, 7, Blocks.f_49997_.m_49966_(), Blocks.f_152469_.m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0xCAL, richMetalZone ? 12 : 8, MIN_Y + 52, SEA_LEVEL + 72, 6, Blocks.f_152505_.m_49966_(), Blocks.f_152506_.m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x12FL, richMetalZone ? 11 : 8, MIN_Y + 54, SEA_LEVEL + 62, 6, ModBlocks.TIN_ORE.get().m_49966_(), ModBlocks.DEEPSLATE_TIN_ORE.get().m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x194L, richMetalZone ? 18 : 10, MIN_Y + 32, SEA_LEVEL + 112, 7, Blocks.f_49996_.m_49966_(), Blocks.f_152468_.m_49966_());

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x1F9L, 7, MIN_Y + 28, SEA_LEVEL + 22, 5, ModBlocks.LEAD_ORE.get().m_49966_(), ModBlocks.DEEPSLATE_LEAD_ORE.get().m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x25EL, richMetalZone ? 9 : 5, MIN_Y + 20, SEA_LEVEL + 47, 5, ModBlocks.SILVER_ORE.get().m_49966_(), ModBlocks.DEEPSLATE_SILVER_ORE.get().m_49966_());
        // The upper y limit depends on the zone: 115 in rich chunks, 42 elsewhere.
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x2C3L, richMetalZone ? 9 : 5, MIN_Y + 12, richMetalZone ? SEA_LEVEL + 52 : SEA_LEVEL - 21, 5, Blocks.f_49995_.m_49966_(), Blocks.f_152467_.m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x328L, 7, MIN_Y + 6, SEA_LEVEL - 39, 5, Blocks.f_50173_.m_49966_(), Blocks.f_152473_.m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x38DL, 5, MIN_Y + 16, SEA_LEVEL + 32, 4, Blocks.f_50059_.m_49966_(), Blocks.f_152472_.m_49966_());
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x3F2L, 5, MIN_Y + 16, SEA_LEVEL + 27, 4, ModBlocks.LITHIUM_ORE.get().m_49966_(), ModBlocks.DEEPSLATE_LITHIUM_ORE.get().m_49966_());

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x457L, region == ArkRegion.SNOW || richMetalZone ? 8 : 4, MIN_Y + 10, SEA_LEVEL + 67, 5, ModBlocks.OSMIUM_ORE.get().m_49966_(), ModBlocks.DEEPSLATE_OSMIUM_ORE.get().m_49966_());

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x4BCL, region == ArkRegion.VOLCANO || richMetalZone ? 6 : 4, MIN_Y + 6, SEA_LEVEL - 51, 4, Blocks.f_50089_.m_49966_(), Blocks.f_152474_.m_49966_());
        // Range is -58 up to 0 (MIN_Y + 6 to SEA_LEVEL - 63); baseY never reaches the top value
        // itself.
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x521L, region == ArkRegion.VOLCANO ? 5 : 3, MIN_Y + 6, SEA_LEVEL - 63, 4, ModBlocks.URANIUM_ORE.get().m_49966_(), ModBlocks.DEEPSLATE_URANIUM_ORE.get().m_49966_());

        // Only in mountain, volcano or snow chunks.
        if (richMetalZone || region == ArkRegion.SNOW) {
            placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x586L, 7, MIN_Y + 48, SEA_LEVEL + 107, 4, Blocks.f_50264_.m_49966_(), Blocks.f_152479_.m_49966_());
        }

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x5EBL, 8, MIN_Y + 48, SEA_LEVEL + 82, 5, com.renlano.mesozoic.ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_(), com.renlano.mesozoic.ModBlocks.FOSSILIFEROUS_SHALE.get().m_49966_());
        // 3 attempts of 2 cells, so at most 6 MAJOR_FOSSIL cells per chunk.
        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x650L, 3, MIN_Y + 76, SEA_LEVEL + 72, 2, com.renlano.mesozoic.ModBlocks.MAJOR_FOSSIL.get().m_49966_(), com.renlano.mesozoic.ModBlocks.FOSSILIFEROUS_SHALE.get().m_49966_());

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, chunkSeed ^ 0x6B5L, 6, MIN_Y + 40, SEA_LEVEL + 9, 6, com.renlano.mesozoic.ModBlocks.CRUDE_OIL_DEPOSIT.get().m_49966_(), com.renlano.mesozoic.ModBlocks.CRUDE_OIL_DEPOSIT.get().m_49966_());

        // Modded ores (gracefully wrapped in existence checks)
        placeModOreIfExists(chunk, minX, minZ, mpos, chunkSeed ^ 0x71AL, 8, MIN_Y + 32, SEA_LEVEL + 47, 6, "create:zinc_ore", "create:deepslate_zinc_ore");
        placeModOreIfExists(chunk, minX, minZ, mpos, chunkSeed ^ 0x77FL, 7, MIN_Y + 48, SEA_LEVEL + 57, 6, "immersiveengineering:ore_bauxite", "immersiveengineering:deepslate_ore_bauxite");
        placeModOreIfExists(chunk, minX, minZ, mpos, chunkSeed ^ 0x7E4L, 6, MIN_Y + 24, SEA_LEVEL + 17, 5, "immersiveengineering:ore_nickel", "immersiveengineering:deepslate_ore_nickel");
        placeModOreIfExists(chunk, minX, minZ, mpos, chunkSeed ^ 0x849L, 6, MIN_Y + 6, SEA_LEVEL - 18, 5, "mekanism:fluorite_ore", "mekanism:deepslate_fluorite_ore");
    }

    /**
     * Places small clusters. A 64-bit linear congruential step advances s before every draw, so a
     * seed always gives the same veins. Each attempt picks local x and z in 2 to 13 and baseY in
     * minY to maxY - 1, then veinSize cells each offset -1, 0 or +1 per axis from the base, not
     * from the previous cell, so a vein stays in a 3 by 3 by 3 box and can hit a cell twice.
     */
    private static void placeOreVeinsInChunk(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos, long seed, int attempts, int minY, int maxY, int veinSize, BlockState stoneOre, BlockState deepslateOre) {
        long s = seed;
        // At least 1, so the modulo never divides by zero when maxY is not above minY.
        int spanY = Math.max(1, maxY - minY);

        for (int a = 0; a < attempts; a++) {
            s = s * 6364136223846793005L + 1442695040888963407L;
            // Uses the bits above 16 of s with the sign folded by Math.abs; 12 choices plus 2 give
            // offsets 2 to 13, so the vein box stays inside the chunk.
            int lx = 2 + (int)(Math.abs(s >> 16) % 12L);
            s = s * 6364136223846793005L + 1442695040888963407L;
            int lz = 2 + (int)(Math.abs(s >> 16) % 12L);
            s = s * 6364136223846793005L + 1442695040888963407L;
            int baseY = minY + (int)(Math.abs(s >> 16) % spanY);

            int wx = minX + lx;
            int wz = minZ + lz;

            int floor = terrainHeight(wx, wz);
            // Ores may reach the surface on ground of 96 or more but stay two blocks under lower
            // ground; an attempt whose base lies above this is skipped.
            int maxAllowedY = floor >= SEA_LEVEL + 33 ? floor : floor - 2;
            if (baseY > maxAllowedY) continue;

            for (int v = 0; v < veinSize; v++) {
                s = s * 6364136223846793005L + 1442695040888963407L;
                // Each axis offset is one bit minus another, giving -1 and +1 a quarter of the
                // time each and 0 half the time.
                int ox = (int)((s >> 20) & 1L) - (int)((s >> 21) & 1L);
                int oy = (int)((s >> 22) & 1L) - (int)((s >> 23) & 1L);
                int oz = (int)((s >> 24) & 1L) - (int)((s >> 25) & 1L);

                int vx = wx + ox;
                int vy = baseY + oy;
                int vz = wz + oz;

                // Cells outside the chunk, at y -63 or lower, or above maxAllowedY are dropped.
                if (vx >= minX && vx <= minX + 15 && vz >= minZ && vz <= minZ + 15 && vy > MIN_Y + 1 && vy <= maxAllowedY) {
                    BlockState existing = chunk.m_8055_(mpos.m_122178_(vx, vy, vz));
                    // Only listed host rock is replaced: the first five states take stoneOre, the
                    // other two deepslateOre, and anything else, including ore from an earlier
                    // call, stays. The write reuses mpos as positioned by the read just above.
                    if (existing.m_60713_(Blocks.f_50069_) || existing.m_60713_(Blocks.f_50334_) || existing.m_60713_(Blocks.f_50122_) || existing.m_60713_(Blocks.f_50228_) || existing.m_60713_(Blocks.f_152497_)) {
                        chunk.m_6978_(mpos, stoneOre, false);
                    } else if (existing.m_60713_(Blocks.f_152550_) || existing.m_60713_(Blocks.f_152496_)) {
                        chunk.m_6978_(mpos, deepslateOre, false);
                    }
                }
            }
        }
    }

    /**
     * Looks both ids up at call time. When the first id does not parse, is not found or resolves
     * to Blocks.f_50016_, nothing is placed; if the second id fails the same way, the first id's
     * state is used for both host types.
     */
    private static void placeModOreIfExists(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos, long seed, int attempts, int minY, int maxY, int veinSize, String stoneOreId, String deepslateOreId) {
        net.minecraft.resources.ResourceLocation stoneLoc = net.minecraft.resources.ResourceLocation.m_135820_(stoneOreId);
        if (stoneLoc == null) return;
        Block stoneBlock = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(stoneLoc);
        if (stoneBlock == null || stoneBlock == Blocks.f_50016_) return;

        net.minecraft.resources.ResourceLocation deepLoc = net.minecraft.resources.ResourceLocation.m_135820_(deepslateOreId);
        Block deepBlock = deepLoc != null ? net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(deepLoc) : null;
        BlockState stoneState = stoneBlock.m_49966_();
        BlockState deepState = (deepBlock != null && deepBlock != Blocks.f_50016_) ? deepBlock.m_49966_() : stoneState;

        placeOreVeinsInChunk(chunk, minX, minZ, mpos, seed, attempts, minY, maxY, veinSize, stoneState, deepState);
    }

    /**
     * Uses its own chunk seed. Ant nests appear in 1 of 3 chunks at a position taken from seed
     * bits, and the waystone block in 1 of 38 at the chunk centre, each only when its block id is
     * registered.
     */
    private static void placeModdedSurfaceFeatures(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos) {
        long chunkSeed = Math.abs((minX * 73428767L) ^ (minZ * 912931L) ^ 0xCAFEBABE8491L);

        // 1. Antarchy Ant Nests Integration
        net.minecraft.resources.ResourceLocation brownLoc = net.minecraft.resources.ResourceLocation.m_135820_("antarchy:brown_ant_nest");
        Block brownNest = brownLoc != null ? net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(brownLoc) : null;
        if (brownNest != null && brownNest != Blocks.f_50016_ && chunkSeed % 3L == 0L) {
            // Local 2 to 13, from the bits above 4 for x and above 8 for z.
            int lx = 2 + (int)((chunkSeed >> 4) % 12L);
            int lz = 2 + (int)((chunkSeed >> 8) % 12L);
            int wx = minX + lx;
            int wz = minZ + lz;
            int h = terrainHeight(wx, wz);
            // Nest ground must be from 64 to 125, clear of spawn zones, obelisks and boss
            // entrances, one of five listed blocks, with an empty cell above.
            if (h >= SEA_LEVEL + 1 && h <= SEA_LEVEL + 62 && !isNearSpawnZone(wx, wz, 16) && !isNearObelisk(wx, wz, 18) && !isNearBossEntrance(wx, wz, 14)) {
                BlockState ground = chunk.m_8055_(mpos.m_122178_(wx, h, wz));
                if (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_49992_) || ground.m_60713_(Blocks.f_50599_) || ground.m_60713_(Blocks.f_152544_)) {
                    if (chunk.m_8055_(mpos.m_122178_(wx, h + 1, wz)).m_60795_()) {
                        Block nestToPlace = brownNest;
                        // Random variant nest logic
                        int variantRoll = (int)((chunkSeed >> 12) % 10L);
                        if (variantRoll == 0) {
                            net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.m_135820_("antarchy:black_ant_nest");
                            Block b = loc != null ? net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(loc) : null;
                            if (b != null && b != Blocks.f_50016_) nestToPlace = b;
                        } else if (variantRoll == 1) {
                            net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.m_135820_("antarchy:red_ant_nest");
                            Block b = loc != null ? net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(loc) : null;
                            if (b != null && b != Blocks.f_50016_) nestToPlace = b;
                        } else if (variantRoll == 2 && chunkSeed % 20L == 0L) {
                            net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.m_135820_("antarchy:rainbow_ant_nest");
                            Block b = loc != null ? net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(loc) : null;
                            if (b != null && b != Blocks.f_50016_) nestToPlace = b;
                        }
                        chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), nestToPlace.m_49966_(), false);
                    }
                }
            }
        }

        // 2. Waystones Integration
        net.minecraft.resources.ResourceLocation waystoneLoc = net.minecraft.resources.ResourceLocation.m_135820_("waystones:waystone");
        Block waystoneBlock = waystoneLoc != null ? net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(waystoneLoc) : null;
        if (waystoneBlock != null && waystoneBlock != Blocks.f_50016_ && chunkSeed % 38L == 0L) {
            int wx = minX + 8;
            int wz = minZ + 8;
            int h = terrainHeight(wx, wz);
            // The waystone block needs ground of 65 to 110 on one of three listed blocks, two
            // empty cells above, and distance from boss entrances and obelisks.
            if (h >= SEA_LEVEL + 2 && h <= SEA_LEVEL + 47 && !isNearBossEntrance(wx, wz, 16) && !isNearObelisk(wx, wz, 18)) {
                BlockState ground = chunk.m_8055_(mpos.m_122178_(wx, h, wz));
                if (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_49992_) || ground.m_60713_(Blocks.f_50069_)) {
                    if (chunk.m_8055_(mpos.m_122178_(wx, h + 1, wz)).m_60795_() && chunk.m_8055_(mpos.m_122178_(wx, h + 2, wz)).m_60795_()) {
                        chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), waystoneBlock.m_49966_(), false);
                    }
                }
            }
        }
    }

    /**
     * Allows x from m_45604_ to m_45608_ and z from m_45605_ to m_45609_ of this chunk, and y from
     * -63 to 309, so the builders below can aim past the chunk edge; those parts are simply not
     * written.
     */
    private static boolean canPlaceTreeBlock(ChunkAccess chunk, int wx, int wy, int wz) {
        ChunkPos cp = chunk.m_7697_();
        return wx >= cp.m_45604_() && wx <= cp.m_45608_() 
                && wz >= cp.m_45605_() && wz <= cp.m_45609_() 
                && wy > MIN_Y && wy < MIN_Y + 374;
    }

    /**
     * Shared writer for trees, spires, structures and obelisks. With replaceSolid it overwrites
     * whatever is there; without it it fills only cells that pass m_60795_ or carry tag f_13035_.
     * p is repositioned on every call, so callers cannot rely on its earlier value.
     */
    private static void setTreeBlockSafe(ChunkAccess chunk, BlockPos.MutableBlockPos p, int wx, int wy, int wz, BlockState state, boolean replaceSolid) {
        if (!canPlaceTreeBlock(chunk, wx, wy, wz)) {
            return;
        }
        p.m_122178_(wx, wy, wz);
        if (replaceSolid || chunk.m_8055_(p).m_60795_() || chunk.m_8055_(p).m_204336_(BlockTags.f_13035_)) {
            chunk.m_6978_(p, state, false);
        }
    }

    /**
     * Trunk of trunkH, then leaves from dy trunkH - 2 to trunkH + 1 within Manhattan distance 3,
     * or 1 on the top level, skipping the trunk column below dy = trunkH. Example: trunkH 5 puts
     * leaves at dy 3 to 6, and on the centre column only at 5 and 6.
     */
    private static void placeOverworldVariantTree(ChunkAccess chunk, int x, int y, int z, BlockState log, BlockState leaves, int trunkH) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dy = 0; dy < trunkH; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = trunkH - 2; dy <= trunkH + 1; dy++) {
                    if (Math.abs(dx) + Math.abs(dz) <= ((dy == trunkH + 1) ? 1 : 3) && (dx != 0 || dz != 0 || dy >= trunkH)) {
                        setTreeBlockSafe(chunk, p, x + dx, y + dy, z + dz, leaves, false);
                    }
                }
            }
        }
    }

    /**
     * Trunk 11 to 14; a canopy disc with dx² + dz² up to 6 on top and a 3 by 3 layer above it,
     * plus eight log branches one below the canopy, each with a leaf beneath.
     */
    private static void placeAraucariaTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = ModBlocks.ARAUCARIA_LOG.get().m_49966_();
        BlockState leaves = ModBlocks.ARAUCARIA_LEAVES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 11 + Math.abs(((x * 17 + z * 31) % 4));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        int topY = y + height;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx * dx + dz * dz <= 6) {
                    setTreeBlockSafe(chunk, p, x + dx, topY, z + dz, leaves, false);
                    if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
                        setTreeBlockSafe(chunk, p, x + dx, topY + 1, z + dz, leaves, false);
                    }
                }
            }
        }
        int[][] branches = {{1, 0}, {2, 0}, {-1, 0}, {-2, 0}, {0, 1}, {0, 2}, {0, -1}, {0, -2}};
        for (int[] b : branches) {
            setTreeBlockSafe(chunk, p, x + b[0], topY - 1, z + b[1], log, true);
            setTreeBlockSafe(chunk, p, x + b[0], topY - 2, z + b[1], leaves, false);
        }
    }

    /**
     * Trunk 8 to 11 with three two-block-thick tiers starting at height - 4, - 2 and 0, the last
     * narrower; each tier keeps cells with dx² + dz² up to rad² + 1.
     */
    private static void placeGinkgoTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = ModBlocks.GINKGO_LOG.get().m_49966_();
        BlockState leaves = ModBlocks.GINKGO_LEAVES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 8 + Math.abs(((x * 23 + z * 19) % 4));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int tier = 0; tier < 3; tier++) {
            int ly = y + height - 4 + tier * 2;
            int rad = (tier == 2) ? 1 : 2;
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    if (dx * dx + dz * dz <= rad * rad + 1) {
                        setTreeBlockSafe(chunk, p, x + dx, ly, z + dz, leaves, false);
                        setTreeBlockSafe(chunk, p, x + dx, ly + 1, z + dz, leaves, false);
                    }
                }
            }
        }
    }

    /**
     * Four root logs flare from the base before the 12 to 16 block trunk; leaves from dy 3 use
     * radius 2, narrowing to 1 for the top three levels.
     */
    private static void placeDawnRedwoodTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = ModBlocks.DAWN_REDWOOD_LOG.get().m_49966_();
        BlockState leaves = ModBlocks.DAWN_REDWOOD_LEAVES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 12 + Math.abs(((x * 29 + z * 13) % 5));
        setTreeBlockSafe(chunk, p, x + 1, y, z, log, true);
        setTreeBlockSafe(chunk, p, x - 1, y, z, log, true);
        setTreeBlockSafe(chunk, p, x, y, z + 1, log, true);
        setTreeBlockSafe(chunk, p, x, y, z - 1, log, true);
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dy = 3; dy <= height + 1; dy++) {
            int rad = (dy >= height - 1) ? 1 : 2;
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= rad + 1 && (dx != 0 || dz != 0 || dy >= height)) {
                        setTreeBlockSafe(chunk, p, x + dx, y + dy, z + dz, leaves, false);
                    }
                }
            }
        }
    }

    /**
     * Trunk 9 to 12; diamond leaf layers of radius 2 on every second level from dy 4, and a single
     * leaf at the top.
     */
    private static void placeArchaeopterisTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = ModBlocks.ARCHAEOPTERIS_LOG.get().m_49966_();
        BlockState leaves = ModBlocks.ARCHAEOPTERIS_LEAVES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 9 + Math.abs(((x * 11 + z * 37) % 4));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dy = 4; dy <= height; dy += 2) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 2) {
                        setTreeBlockSafe(chunk, p, x + dx, y + dy, z + dz, leaves, false);
                    }
                }
            }
        }
        setTreeBlockSafe(chunk, p, x, y + height, z, leaves, false);
    }

    /**
     * Stem 7 to 9; fronds in the eight neighbouring directions at crown level, two blocks out both
     * at and one above it, and one on top.
     */
    private static void placeWattiezaTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState stem = ModBlocks.WATTIEZA_STEM.get().m_49966_();
        BlockState frond = ModBlocks.WATTIEZA_FROND.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 7 + Math.abs(((x * 19 + z * 23) % 3));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, stem, true);
        }
        int crownY = y + height;
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
        for (int[] d : dirs) {
            setTreeBlockSafe(chunk, p, x + d[0], crownY, z + d[1], frond, false);
            setTreeBlockSafe(chunk, p, x + d[0] * 2, crownY + 1, z + d[1] * 2, frond, false);
            setTreeBlockSafe(chunk, p, x + d[0] * 2, crownY, z + d[1] * 2, frond, false);
        }
        setTreeBlockSafe(chunk, p, x, crownY + 1, z, frond, false);
    }

    /**
     * Trunk 10 to 13; four forks one level up and one block out, each under a 3 by 3 leaf pad at
     * forkY + 2, with f_220859_ two blocks out at forkY.
     */
    private static void placeLepidodendronTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState trunk = net.minecraft.world.level.block.Blocks.f_220832_.m_49966_();
        BlockState leaves = ModBlocks.ARCHAEOPTERIS_LEAVES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 10 + Math.abs(((x * 13 + z * 41) % 4));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, trunk, true);
        }
        int forkY = y + height;
        int[][] forks = {{1, 1, 0}, {-1, 1, 0}, {0, 1, 1}, {0, 1, -1}};
        for (int[] f : forks) {
            setTreeBlockSafe(chunk, p, x + f[0], forkY + f[1], z + f[2], trunk, true);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    setTreeBlockSafe(chunk, p, x + f[0] + dx, forkY + 2, z + f[2] + dz, leaves, false);
                }
            }
            setTreeBlockSafe(chunk, p, x + f[0] * 2, forkY, z + f[2] * 2, net.minecraft.world.level.block.Blocks.f_220859_.m_49966_(), false);
        }
    }

    /**
     * Stem 9 to 12 ringed by the whorl block on odd levels from dy 3 up, with one more on top.
     */
    private static void placeSigillariaAndCalamites(ChunkAccess chunk, int x, int y, int z) {
        BlockState stem = net.minecraft.world.level.block.Blocks.f_256831_.m_49966_();
        BlockState whorl = ModBlocks.DAWN_REDWOOD_LEAVES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int height = 9 + Math.abs(((x * 37 + z * 11) % 4));
        for (int dy = 0; dy < height; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, stem, true);
            if (dy >= 3 && dy % 2 == 1) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx != 0 || dz != 0) {
                            setTreeBlockSafe(chunk, p, x + dx, y + dy, z + dz, whorl, false);
                        }
                    }
                }
            }
        }
        setTreeBlockSafe(chunk, p, x, y + height, z, whorl, false);
    }

    /**
     * Trunk of 3 or 4, since |(x + z) mod 2| is 0 or 1; f_50701_ overwrites the cell above, with
     * fronds one and two blocks out in eight directions at that level.
     */
    private static void placeAncientCycad(ChunkAccess chunk, int x, int y, int z) {
        BlockState trunk = net.minecraft.world.level.block.Blocks.f_50015_.m_49966_();
        BlockState frond = ModBlocks.WATTIEZA_FROND.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        
        int h = 3 + Math.abs(((x + z) % 2));
        for (int dy = 0; dy < h; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, trunk, true);
        }
        setTreeBlockSafe(chunk, p, x, y + h, z, net.minecraft.world.level.block.Blocks.f_50701_.m_49966_(), true);
        
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
        for (int[] d : dirs) {
            setTreeBlockSafe(chunk, p, x + d[0], y + h, z + d[1], frond, false);
            setTreeBlockSafe(chunk, p, x + d[0] * 2, y + h, z + d[1] * 2, frond, false);
        }
    }

    /**
     * A single column 6 to 9 tall that overwrites whatever it passes through.
     */
    private static void placePrototaxitesSpire(ChunkAccess chunk, int x, int y, int z) {
        BlockState proto = ModBlocks.PROTOTAXITES.get().m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int h = 6 + Math.abs(((x * 7 + z * 13) % 4));
        for (int dy = 0; dy < h; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, proto, true);
        }
    }

    /**
     * 1 in 75 chunks by a coordinate hash; the centre column at local (8, 8) must be from 66 to
     * 169 and clear of spawn zones, boss entrances and obelisks. Outposts go on mountains, ground
     * at 96 or more, or structType 0; ruins on type 1; watchtowers on type 3 outside jungle and
     * swamp; the sanctuary otherwise. No structure reaches more than 4 from the centre, so each
     * fits in the chunk.
     */
    private static void placeSurfaceAndMountainStructures(ChunkAccess chunk, ChunkPos cpos, int minX, int minZ) {
        int hash = Math.floorMod(cpos.f_45578_ * 734287 + cpos.f_45579_ * 912931, 75);
        if (hash != 0) return; // 1 in 75 chunks chance

        int sx = minX + 8;
        int sz = minZ + 8;
        int sy = terrainHeight(sx, sz);
        
        if (sy <= SEA_LEVEL + 2 || sy >= SEA_LEVEL + 107) return;
        if (isNearSpawnZone(sx, sz, 24) || isNearBossEntrance(sx, sz, 20) || isNearObelisk(sx, sz, 32)) return;

        ArkRegion reg = regionAt(sx, sz);
        int structType = Math.floorMod(cpos.f_45578_ * 19 + cpos.f_45579_ * 37, 4);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        if (reg == ArkRegion.MOUNTAIN || sy >= SEA_LEVEL + 33 || structType == 0) {
            // Mountains, high ground and a quarter of lowland sites: excavation outpost
            placeMountainExcavationOutpost(chunk, p, sx, sy, sz);
        } else if (structType == 1) {
            placePaleoTekRuins(chunk, p, sx, sy, sz);
        } else if (structType != 2 && reg != ArkRegion.JUNGLE && reg != ArkRegion.SWAMP) {
            placeSurvivorWatchtower(chunk, p, sx, sy, sz);
        } else {
            placeAmberSanctuary(chunk, p, sx, sy, sz);
        }
    }

    /**
     * Every write uses replaceSolid, so the site is levelled at cy whatever stood there, and the
     * centre cross of samples then replaces part of the foundation.
     */
    private static void placeMountainExcavationOutpost(ChunkAccess chunk, BlockPos.MutableBlockPos p, int cx, int cy, int cz) {
        // Foundation
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                setTreeBlockSafe(chunk, p, cx + dx, cy, cz + dz, Blocks.f_50652_.m_49966_(), true);
                for (int dy = 1; dy <= 4; dy++) {
                    setTreeBlockSafe(chunk, p, cx + dx, cy + dy, cz + dz, Blocks.f_50016_.m_49966_(), true); // Clear headroom
                }
            }
        }
        // Fossil and ore samples around the center
        setTreeBlockSafe(chunk, p, cx, cy, cz, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx + 1, cy, cz, ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx - 1, cy, cz, Blocks.f_50264_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx, cy, cz + 1, Blocks.f_49996_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx, cy, cz - 1, Blocks.f_49994_.m_49966_(), true);

        // Corner posts
        int[][] posts = {{-3, -3}, {3, -3}, {-3, 3}, {3, 3}};
        for (int[] post : posts) {
            for (int dy = 1; dy <= 3; dy++) {
                setTreeBlockSafe(chunk, p, cx + post[0], cy + dy, cz + post[1], Blocks.f_50479_.m_49966_(), true);
            }
            setTreeBlockSafe(chunk, p, cx + post[0], cy + 4, cz + post[1], Blocks.f_50681_.m_49966_(), true);
        }

        // Workspace Furnishing
        setTreeBlockSafe(chunk, p, cx - 2, cy + 1, cz - 2, Blocks.f_50091_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx + 2, cy + 1, cz - 2, Blocks.f_50620_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx + 2, cy + 1, cz + 2, ModBlocks.ARK_SUPPLY_DROP.get().m_49966_(), true); // Supply Drop Crate
    }

    /**
     * Floor disc with dx² + dz² up to 18, alternating two blocks by Manhattan parity; pillars at
     * the four ±3 corners capped with f_50386_, a centre altar and a supply drop at +2 x.
     */
    private static void placePaleoTekRuins(ChunkAccess chunk, BlockPos.MutableBlockPos p, int cx, int cy, int cz) {
        // Checkerboard flooring
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                if (dx * dx + dz * dz <= 18) {
                    BlockState floor = (Math.abs(dx) + Math.abs(dz)) % 2 == 0 ? Blocks.f_152555_.m_49966_() : Blocks.f_152593_.m_49966_();
                    setTreeBlockSafe(chunk, p, cx + dx, cy, cz + dz, floor, true);
                }
            }
        }
        // Corner pillars
        int[][] pillars = {{-3, -3}, {3, -3}, {-3, 3}, {3, 3}};
        for (int[] pil : pillars) {
            for (int dy = 1; dy <= 3; dy++) {
                setTreeBlockSafe(chunk, p, cx + pil[0], cy + dy, cz + pil[1], Blocks.f_50283_.m_49966_(), true);
            }
            setTreeBlockSafe(chunk, p, cx + pil[0], cy + 4, cz + pil[1], Blocks.f_50386_.m_49966_(), true);
        }
        // Central altar
        setTreeBlockSafe(chunk, p, cx, cy, cz, Blocks.f_50386_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx, cy + 1, cz, Blocks.f_50729_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx + 2, cy + 1, cz, ModBlocks.ARK_SUPPLY_DROP.get().m_49966_(), true); // Supply Drop
    }

    /**
     * A disc with dx² + dz² up to 11 replaces the surface; a two-block column and two flanking
     * blocks stand on its centre.
     */
    private static void placeAmberSanctuary(ChunkAccess chunk, BlockPos.MutableBlockPos p, int cx, int cy, int cz) {
        // Round altar platform
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx * dx + dz * dz <= 11) {
                    setTreeBlockSafe(chunk, p, cx + dx, cy, cz + dz, Blocks.f_50223_.m_49966_(), true);
                }
            }
        }
        // Central fossil column flanked by the amber display and totem
        setTreeBlockSafe(chunk, p, cx, cy + 1, cz, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx, cy + 2, cz, Blocks.f_50701_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx + 1, cy + 1, cz, ModBlocks.AMBER_DISPLAY.get().m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx - 1, cy + 1, cz, ModBlocks.TRIBAL_TOTEM.get().m_49966_(), true);
    }

    /**
     * 5 by 5 floor at cy and roof at cy + 4; the corner posts, written afterwards, replace the
     * roof corners and rise to caps at cy + 6.
     */
    private static void placeSurvivorWatchtower(ChunkAccess chunk, BlockPos.MutableBlockPos p, int cx, int cy, int cz) {
        // Foundation and roof
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                setTreeBlockSafe(chunk, p, cx + dx, cy, cz + dz, Blocks.f_50222_.m_49966_(), true);
                setTreeBlockSafe(chunk, p, cx + dx, cy + 4, cz + dz, Blocks.f_50741_.m_49966_(), true);
            }
        }
        // Corner posts
        int[][] posts = {{-2, -2}, {2, -2}, {-2, 2}, {2, 2}};
        for (int[] post : posts) {
            for (int dy = 1; dy <= 5; dy++) {
                setTreeBlockSafe(chunk, p, cx + post[0], cy + dy, cz + post[1], Blocks.f_50000_.m_49966_(), true);
            }
            setTreeBlockSafe(chunk, p, cx + post[0], cy + 6, cz + post[1], Blocks.f_50681_.m_49966_(), true);
        }
        // Central fire and supply drop
        setTreeBlockSafe(chunk, p, cx, cy + 1, cz, Blocks.f_50683_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, cx + 1, cy + 1, cz + 1, ModBlocks.ARK_SUPPLY_DROP.get().m_49966_(), true);
    }

    /**
     * Dresses every column: each empty cell from y -38 to five below the surface is checked for
     * rock below and above, and the floor or ceiling gets themed blocks. Boss pads follow
     * afterwards, whether or not the column had caves.
     */
    private static void decorateUndergroundCaves(ChunkAccess chunk, int minX, int minZ, BlockPos.MutableBlockPos mpos) {
        BlockState glowVineTip = net.minecraft.world.level.block.Blocks.f_152538_.m_49966_().m_61124_(CaveVines.f_152949_, true);
        BlockState glowVineBody = net.minecraft.world.level.block.Blocks.f_152539_.m_49966_().m_61124_(CaveVines.f_152949_, true);
        BlockState stalactiteTip = net.minecraft.world.level.block.Blocks.f_152588_.m_49966_()
                .m_61124_(PointedDripstoneBlock.f_154009_, Direction.DOWN)
                .m_61124_(PointedDripstoneBlock.f_154010_, DripstoneThickness.TIP);
        BlockState stalagmiteTip = net.minecraft.world.level.block.Blocks.f_152588_.m_49966_()
                .m_61124_(PointedDripstoneBlock.f_154009_, Direction.UP)
                .m_61124_(PointedDripstoneBlock.f_154010_, DripstoneThickness.TIP);

        for (int lx = 0; lx < 16; lx++) {
            int wx = minX + lx;
            for (int lz = 0; lz < 16; lz++) {
                int wz = minZ + lz;
                int surfaceFloor = terrainHeight(wx, wz);
                // Low columns skip the cave pass below but still reach the boss pads.
                int caveTop = surfaceFloor <= SEA_LEVEL + 4 ? MIN_Y + 25 : surfaceFloor - 5;

                // colHash is fixed per column, so the floor block chosen for a column is the same
                // at every level, while adding or XORing y varies plants and tips by level.
                long colHash = Math.abs((wx * 3129871L) ^ (wz * 116129781L));

                for (int y = MIN_Y + 26; y <= caveTop; y++) {
                    if (!chunk.m_8055_(mpos.m_122178_(wx, y, wz)).m_60795_()) {
                        continue;
                    }
                    CaveTheme theme = caveThemeAt(wx, y, wz);

                    BlockState below = chunk.m_8055_(mpos.m_122178_(wx, y - 1, wz));
                    BlockState above = chunk.m_8055_(mpos.m_122178_(wx, y + 1, wz));

                    // Floor dressing replaces the rock cell at y - 1, and only when it is one of
                    // five listed rocks; plants and tips go into the empty cell itself.
                    if (below.m_60713_(Blocks.f_50069_) || below.m_60713_(Blocks.f_152550_) || below.m_60713_(Blocks.f_50122_) || below.m_60713_(Blocks.f_50228_) || below.m_60713_(Blocks.f_50334_)) {
                        switch (theme) {
                            case LUSH:
                                if (colHash % 17L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_50386_.m_49966_(), false);
                                } else if (colHash % 11L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_49994_.m_49966_(), false);
                                } else if (colHash % 6L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_50129_.m_49966_(), false);
                                } else {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_152544_.m_49966_(), false);
                                    // Residues are tested in the order 9, 7, 3, so a multiple of 9
                                    // always takes the first plant.
                                    if ((colHash + y) % 9L == 0L) {
                                        chunk.m_6978_(mpos.m_122178_(wx, y, wz), Blocks.f_152542_.m_49966_(), false);
                                    } else if ((colHash + y) % 7L == 0L) {
                                        chunk.m_6978_(mpos.m_122178_(wx, y, wz), Blocks.f_152541_.m_49966_(), false);
                                    } else if ((colHash + y) % 3L == 0L) {
                                        chunk.m_6978_(mpos.m_122178_(wx, y, wz), Blocks.f_152543_.m_49966_(), false);
                                    }
                                }
                                break;
                            case AMETHYST_CRYSTAL:
                                if (colHash % 14L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_50386_.m_49966_(), false);
                                } else if (colHash % 4L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_152497_.m_49966_(), false);
                                } else {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), colHash % 5L == 0L ? Blocks.f_152491_.m_49966_() : Blocks.f_152490_.m_49966_(), false);
                                    if ((colHash + y) % 4L == 0L) {
                                        chunk.m_6978_(mpos.m_122178_(wx, y, wz), Blocks.f_152492_.m_49966_(), false);
                                    }
                                }
                                break;
                            case DRIPSTONE:
                                chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), colHash % 18L == 0L ? Blocks.f_50701_.m_49966_() : (colHash % 7L == 0L ? Blocks.f_49994_.m_49966_() : Blocks.f_152537_.m_49966_()), false);
                                if ((colHash + y) % 6L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y, wz), stalagmiteTip, false);
                                }
                                break;
                            case VOLCANIC_ABYSS:
                                if (colHash % 9L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_50450_.m_49966_(), false);
                                } else if (colHash % 15L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_50723_.m_49966_(), false);
                                } else {
                                    chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), Blocks.f_50730_.m_49966_(), false);
                                }
                                break;
                        }
                    }

                    // Ceiling dressing only under f_50069_ or f_152550_, replacing that rock. It
                    // runs after the floor step, so in a one-block gap a ceiling plant or tip can
                    // replace a floor plant in the same cell.
                    if (above.m_60713_(Blocks.f_50069_) || above.m_60713_(Blocks.f_152550_)) {
                        switch (theme) {
                            case LUSH:
                                chunk.m_6978_(mpos.m_122178_(wx, y + 1, wz), Blocks.f_152544_.m_49966_(), false);
                                if ((colHash ^ y) % 13L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y, wz), Blocks.f_152540_.m_49966_(), false);
                                } else if ((colHash ^ y) % 5L == 0L) {
                                    // A glow vine grows two long, tip at the lower end, when the
                                    // cell below is also empty; otherwise a single tip.
                                    if (chunk.m_8055_(mpos.m_122178_(wx, y - 1, wz)).m_60795_()) {
                                        chunk.m_6978_(mpos.m_122178_(wx, y, wz), glowVineBody, false);
                                        chunk.m_6978_(mpos.m_122178_(wx, y - 1, wz), glowVineTip, false);
                                    } else {
                                        chunk.m_6978_(mpos.m_122178_(wx, y, wz), glowVineTip, false);
                                    }
                                }
                                break;
                            case AMETHYST_CRYSTAL:
                                chunk.m_6978_(mpos.m_122178_(wx, y + 1, wz), colHash % 12L == 0L ? Blocks.f_50386_.m_49966_() : Blocks.f_152490_.m_49966_(), false);
                                break;
                            case DRIPSTONE:
                                chunk.m_6978_(mpos.m_122178_(wx, y + 1, wz), Blocks.f_152537_.m_49966_(), false);
                                if ((colHash ^ y) % 5L == 0L) {
                                    chunk.m_6978_(mpos.m_122178_(wx, y, wz), stalactiteTip, false);
                                }
                                break;
                            case VOLCANIC_ABYSS:
                                chunk.m_6978_(mpos.m_122178_(wx, y + 1, wz), colHash % 10L == 0L ? Blocks.f_50450_.m_49966_() : Blocks.f_50730_.m_49966_(), false);
                                break;
                        }
                    }
                }

                // Each boss row gets a 7 by 7 f_152593_ pad at cy - 1 wherever this chunk holds
                // those columns, written into water or rock alike; the centre cell above gets a
                // supply drop for rows with cy 12 or less and f_50386_ for the rest. For the deep
                // rows the pad overwrites the y 7 dungeon floor.
                for (int[] center : BOSS_CAVE_CENTERS) {
                    int cx = center[0];
                    int cy = center[1];
                    int cz = center[2];
                    
                    if (Math.abs(wx - cx) <= 3 && Math.abs(wz - cz) <= 3) {
                        chunk.m_6978_(mpos.m_122178_(wx, cy - 1, wz), Blocks.f_152593_.m_49966_(), false);
                        if (wx == cx && wz == cz) {
                            chunk.m_6978_(mpos.m_122178_(wx, cy, wz), cy <= 12 ? ModBlocks.ARK_SUPPLY_DROP.get().m_49966_() : Blocks.f_50386_.m_49966_(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same leaf shape as placeOverworldVariantTree; spruce selects trunk 6 with f_50000_ and
     * f_50051_, otherwise trunk 5 with f_50002_ and f_50053_.
     */
    private static void placeSimpleTree(ChunkAccess chunk, int x, int y, int z, boolean spruce) {
        BlockState log = spruce ? Blocks.f_50000_.m_49966_() : Blocks.f_50002_.m_49966_();
        BlockState leaves = spruce ? Blocks.f_50051_.m_49966_() : Blocks.f_50053_.m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int trunkH = spruce ? 6 : 5;
        for (int dy = 0; dy < trunkH; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = trunkH - 2; dy <= trunkH + 1; dy++) {
                    if (Math.abs(dx) + Math.abs(dz) <= ((dy == trunkH + 1) ? 1 : 3) && (dx != 0 || dz != 0 || dy >= trunkH)) {
                        setTreeBlockSafe(chunk, p, x + dx, y + dy, z + dz, leaves, false);
                    }
                }
            }
        }
    }

    /**
     * A fixed 5-block trunk under one leaf diamond of Manhattan radius 2.
     */
    private static void placePalmTree(ChunkAccess chunk, int x, int y, int z) {
        BlockState log = Blocks.f_50002_.m_49966_();
        BlockState leaves = Blocks.f_50053_.m_49966_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dy = 0; dy < 5; dy++) {
            setTreeBlockSafe(chunk, p, x, y + dy, z, log, true);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) + Math.abs(dz) <= 2) {
                    setTreeBlockSafe(chunk, p, x + dx, y + 5, z + dz, leaves, false);
                }
            }
        }
    }

    /**
     * Each chunk within the spire's reach of 5 builds the part that falls inside it, so the obelisk
     * stands whole across chunk edges. Writes overwrite whatever is there.
     */
    private static void placeObeliskIfInChunk(ChunkAccess chunk, int minX, int minZ, int ox, int oz, BlockState coreBlock) {
        // The window minX - 5 to minX + 20 is the chunk's 16 columns widened by the reach of 5 on
        // each side.
        if (ox < minX - 5 || ox > minX + 20 || oz < minZ - 5 || oz > minZ + 20) return;

        // Base height comes from the formula at the obelisk centre, so every chunk that builds a
        // part uses the same baseH.
        int baseH = terrainHeight(ox, oz);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // A 7 by 7 base of f_50282_ at ground level, then the centre block and the altar
                // above it.
                setTreeBlockSafe(chunk, p, ox + dx, baseH, oz + dz, Blocks.f_50282_.m_49966_(), true);
            }
        }

        setTreeBlockSafe(chunk, p, ox, baseH, oz, Blocks.f_50386_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, ox, baseH + 1, oz, Blocks.f_50729_.m_49966_(), true);
        setTreeBlockSafe(chunk, p, ox + 2, baseH + 1, oz, ModBlocks.ARK_SUPPLY_DROP.get().m_49966_(), true); // Supply drop at the obelisk base

        int[][] cornerPillars = {{-3, -3}, {3, -3}, {-3, 3}, {3, 3}};
        // Corner pillars three high with coreBlock caps at baseH + 4; nothing is written from
        // baseH + 5 to baseH + 13.
        for (int[] cp : cornerPillars) {
            for (int py = 1; py <= 3; py++) {
                setTreeBlockSafe(chunk, p, ox + cp[0], baseH + py, oz + cp[1], Blocks.f_50283_.m_49966_(), true);
            }
            setTreeBlockSafe(chunk, p, ox + cp[0], baseH + 4, oz + cp[1], coreBlock, true);
        }

        for (int dy = 14; dy <= 34; dy++) {
            // Radius grows as (dy - 13) / 2 from 0 at dy 14 to 3 at dy 19, jumps to 5 at dy 20,
            // then shrinks as (35 - dy) / 3 to 0 at dy 33 and 34. Levels 21 to 25 use coreBlock,
            // the rest f_50075_.
            int r = dy < 20 ? (dy - 13) / 2 : (35 - dy) / 3;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= r) {
                        BlockState st = (dy >= 21 && dy <= 25) ? coreBlock : Blocks.f_50075_.m_49966_();
                        setTreeBlockSafe(chunk, p, ox + dx, baseH + dy, oz + dz, st, true);
                    }
                }
            }
        }
    }

    /**
     * Runs NaturalSpawner.m_220450_ and then spawnArkRegionalFauna with one WorldgenRandom seeded
     * by m_64690_ from the region's m_7328_ value and the chunk's minimum corner, so both draw
     * from the same sequence.
     */
    @Override
    public void m_6929_(WorldGenRegion region) {
        ChunkPos chunkPos = region.m_143488_();
        Holder<Biome> biome = region.m_204166_(chunkPos.m_45615_().m_175288_(region.m_151558_() - 1));
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(RandomSupport.m_224599_()));
        random.m_64690_(region.m_7328_(), chunkPos.m_45604_(), chunkPos.m_45605_());
        NaturalSpawner.m_220450_(region, biome, chunkPos, random);
        spawnArkRegionalFauna(region, biome, chunkPos, random);
    }

    /**
     * Four independent rolls, each scaled by the mob spawn multiplier: water creatures at 0.18
     * over seabeds of 61 or lower, land creatures at 0.15 above 64, hominin bands at 0.045, and
     * one monster or ambient mob at 0.07. A chunk whose centre lies within 24 of a spawn zone gets
     * none of them.
     */
    private static void spawnArkRegionalFauna(WorldGenRegion region, Holder<Biome> biome, ChunkPos chunkPos, WorldgenRandom random) {
        int minX = chunkPos.m_45604_();
        int minZ = chunkPos.m_45605_();
        int cx = minX + 8;
        int cz = minZ + 8;
        if (isNearSpawnZone(cx, cz, 24)) {
            return;
        }

        int centerFloor = terrainHeight(cx, cz);
        float spawnMult = ArkWorldCustomizeSettings.getMobSpawnMultiplier();
        String dimPath = region.m_6018_().m_46472_().m_135782_().m_135815_().toLowerCase();

        if (centerFloor <= SEA_LEVEL - 2 && random.m_188501_() < 0.18F * spawnMult) {
            WeightedRandomList<MobSpawnSettings.SpawnerData> waterPool = biome.m_203334_().m_47518_().m_151798_(MobCategory.WATER_CREATURE);
            Optional<MobSpawnSettings.SpawnerData> entryOpt = waterPool.m_216829_(random);
            if (entryOpt.isPresent()) {
                MobSpawnSettings.SpawnerData spawner = entryOpt.get();
                // Count is f_48405_ plus a random value below f_48406_ - f_48405_ + 1, clamped to
                // 1 to 2. Example: 2 and 4 draw 2 to 4, which the cap turns into 2.
                int count = Math.min(2, Math.max(1, spawner.f_48405_ + random.m_188503_(Math.max(1, spawner.f_48406_ - spawner.f_48405_ + 1))));
                // groupData is threaded from one spawn to the next, so later members receive what
                // onFinalizeSpawn returned for earlier ones.
                SpawnGroupData groupData = null;
                for (int i = 0; i < count; i++) {
                    int wx = minX + 4 + random.m_188503_(8);
                    int wz = minZ + 4 + random.m_188503_(8);
                    int floor = terrainHeight(wx, wz);
                    if (floor <= SEA_LEVEL - 2) {
                        // Spawn height lies from floor + 1 up to y 62: for floor 50 the span is
                        // 11, giving 51 to 61. The cell must hold fluid with tag f_13131_.
                        int waterSpan = Math.max(1, SEA_LEVEL - floor - 2);
                        int wy = Math.min(SEA_LEVEL - 1, floor + 1 + random.m_188503_(waterSpan));
                        BlockPos pos = new BlockPos(wx, wy, wz);
                        if (region.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                            groupData = spawnSingleArkMob(region, spawner.f_48404_, wx + 0.5, wy, wz + 0.5, random, groupData);
                        }
                    }
                }
            }
        }

        if (centerFloor > SEA_LEVEL + 1 && random.m_188501_() < 0.15F * spawnMult) {
            WeightedRandomList<MobSpawnSettings.SpawnerData> landPool = biome.m_203334_().m_47518_().m_151798_(MobCategory.CREATURE);
            Optional<MobSpawnSettings.SpawnerData> entryOpt = landPool.m_216829_(random);
            if (entryOpt.isPresent()) {
                MobSpawnSettings.SpawnerData spawner = entryOpt.get();
                // Land groups use f_48405_ alone, clamped to 1 to 2, with no random draw.
                int count = Math.min(2, Math.max(1, spawner.f_48405_));
                SpawnGroupData groupData = null;
                for (int i = 0; i < count; i++) {
                    int wx = minX + 4 + random.m_188503_(8);
                    int wz = minZ + 4 + random.m_188503_(8);
                    int floor = terrainHeight(wx, wz);
                    // Skips ground at 64 or lower or at 145 or higher.
                    if (floor <= SEA_LEVEL + 1 || floor >= SEA_LEVEL + 82) {
                        continue;
                    }
                    BlockPos groundPos = new BlockPos(wx, floor, wz);
                    BlockPos spawnPos = groundPos.m_7494_();
                    BlockState groundState = region.m_8055_(groundPos);
                    // Rejects tagged ground, f_50450_ or f_49991_, ground failing the m_60783_
                    // top-face test, and any fluid or m_83281_ shape failure in the two cells
                    // above.
                    if (groundState.m_204336_(BlockTags.f_13035_)
                            || groundState.m_60713_(Blocks.f_50450_)
                            || groundState.m_60713_(Blocks.f_49991_)
                            || !groundState.m_60783_(region, groundPos, Direction.UP)
                            || !region.m_6425_(spawnPos).m_76178_()
                            || !region.m_6425_(spawnPos.m_7494_()).m_76178_()
                            || !region.m_8055_(spawnPos).m_60812_(region, spawnPos).m_83281_()
                            || !region.m_8055_(spawnPos.m_7494_()).m_60812_(region, spawnPos.m_7494_()).m_83281_()) {
                        continue;
                    }
                    groupData = spawnSingleArkMob(region, spawner.f_48404_, wx + 0.5, floor + 1.0, wz + 0.5, random, groupData);
                }
            }
        }

        // Bands only in these four dimensions, over centre ground from 66 to 135, and outside
        // volcano and ocean regions.
        boolean allowHomoInDim = dimPath.equals("overworld") || dimPath.equals("ark")
                || dimPath.equals("pleistocene") || dimPath.equals("holocene");
        if (allowHomoInDim && centerFloor > SEA_LEVEL + 2 && centerFloor < SEA_LEVEL + 73
                && random.m_188501_() < 0.045F * spawnMult) {
            ArkRegion arkRegion = regionAt(cx, cz);
            if (arkRegion != ArkRegion.VOLCANO && arkRegion != ArkRegion.OCEAN) {
                spawnArkNomadicHomininBand(region, arkRegion, minX, minZ, random);
            }
        }

        if (centerFloor > SEA_LEVEL + 1 && random.m_188501_() < 0.07F * spawnMult) {
            ArkRegion arkRegion = regionAt(cx, cz);
            // Volcano chunks draw from the MONSTER list, others from AMBIENT; the single mob at
            // local 5 to 10 needs a cell above ground over 64 that passes m_60795_ and holds no
            // fluid.
            MobCategory extraCat = arkRegion == ArkRegion.VOLCANO ? MobCategory.MONSTER : MobCategory.AMBIENT;
            WeightedRandomList<MobSpawnSettings.SpawnerData> extraPool = biome.m_203334_().m_47518_().m_151798_(extraCat);
            Optional<MobSpawnSettings.SpawnerData> entryOpt = extraPool.m_216829_(random);
            if (entryOpt.isPresent()) {
                MobSpawnSettings.SpawnerData spawner = entryOpt.get();
                int wx = minX + 5 + random.m_188503_(6);
                int wz = minZ + 5 + random.m_188503_(6);
                int floor = terrainHeight(wx, wz);
                BlockPos spawnPos = new BlockPos(wx, floor + 1, wz);
                if (floor > SEA_LEVEL + 1
                        && region.m_8055_(spawnPos).m_60795_()
                        && region.m_6425_(spawnPos).m_76178_()) {
                    spawnSingleArkMob(region, spawner.f_48404_, wx + 0.5, floor + 1.0, wz + 0.5, random, null);
                }
            }
        }
    }

    /**
     * All members share one random UUID as group id. In snow, mountain and plains a coin flip
     * makes a mixed band, HOMO_NEANDERTHALENSIS on even indexes and HOMO_SAPIENS on odd; otherwise
     * the region picks one species. Size is 2 to 4 before the placement checks, which can drop
     * members.
     */
    private static void spawnArkNomadicHomininBand(WorldGenRegion region, ArkRegion arkRegion, int minX, int minZ, WorldgenRandom random) {
        UUID clanGroupId = UUID.randomUUID();
        boolean mixedNeanderthalSapiens = (arkRegion == ArkRegion.SNOW || arkRegion == ArkRegion.MOUNTAIN
                || arkRegion == ArkRegion.ISLAND_PLAINS) && random.m_188499_();

        HomininSpecies baseSpecies = switch (arkRegion) {
            case SNOW -> HomininSpecies.HOMO_NEANDERTHALENSIS;
            case BEACH -> HomininSpecies.HOMO_HABILIS;
            case SWAMP, JUNGLE -> HomininSpecies.HOMO_ERECTUS;
            case MOUNTAIN -> random.m_188499_() ? HomininSpecies.HOMO_NEANDERTHALENSIS : HomininSpecies.HOMO_HEIDELBERGENSIS;
            default -> HomininSpecies.HOMO_SAPIENS;
        };

        int bandSize = 2 + random.m_188503_(3);
        int baseX = minX + 6;
        int baseZ = minZ + 6;
        int baseFloor = terrainHeight(baseX, baseZ);
        // No camp and no members when the base column at local (6, 6) is 64 or lower.
        if (baseFloor <= SEA_LEVEL + 1) {
            return;
        }

        // 35 percent of bands build a camp: a tent at the base if that cell is empty and the block
        // under it passes m_60783_, a chest two blocks +x at that column's own height with five
        // fixed slots, and a fire two blocks +z.
        boolean buildInitialCamp = random.m_188501_() < 0.35F;
        if (buildInitialCamp) {
            BlockPos campPos = new BlockPos(baseX, baseFloor + 1, baseZ);
            if (region.m_8055_(campPos).m_60795_()
                    && region.m_8055_(campPos.m_7495_()).m_60783_(region, campPos.m_7495_(), Direction.UP)) {
                region.m_7731_(campPos, ModBlocks.PALEOLITHIC_TENT.get().m_49966_(), 2);
                BlockPos chestPos = new BlockPos(baseX + 2, terrainHeight(baseX + 2, baseZ) + 1, baseZ);
                if (region.m_8055_(chestPos).m_60795_()) {
                    region.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 2);
                    if (region.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
                        chest.m_6836_(0, new ItemStack(ModItems.STONE_SPEAR.get(), 1));
                        chest.m_6836_(1, new ItemStack(Items.f_42484_, 4 + random.m_188503_(5)));
                        chest.m_6836_(2, new ItemStack(Blocks.f_49994_, 6 + random.m_188503_(6)));
                        chest.m_6836_(3, new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 4 + random.m_188503_(4)));
                        chest.m_6836_(4, new ItemStack(ModItems.DINOSAUR_HIDE.get(), 3 + random.m_188503_(4)));
                    }
                }
                BlockPos firePos = new BlockPos(baseX, terrainHeight(baseX, baseZ + 2) + 1, baseZ + 2);
                if (region.m_8055_(firePos).m_60795_()) {
                    region.m_7731_(firePos, Blocks.f_50683_.m_49966_(), 2);
                }
            }
        }

        for (int i = 0; i < bandSize; i++) {
            int wx = minX + 4 + random.m_188503_(8);
            int wz = minZ + 4 + random.m_188503_(8);
            int floor = terrainHeight(wx, wz);
            if (floor <= SEA_LEVEL + 1) {
                continue;
            }
            BlockPos spawnPos = new BlockPos(wx, floor + 1, wz);
            if (!region.m_8055_(spawnPos).m_60795_()) {
                continue;
            }
            // A failure while creating or adding one member is swallowed, so the remaining members
            // are still tried.
            try {
                HomininEntity hominin = ModEntities.HOMININ.get().m_20615_(region.m_6018_());
                if (hominin != null) {
                    HomininSpecies memberSpecies = mixedNeanderthalSapiens
                            ? (i % 2 == 0 ? HomininSpecies.HOMO_NEANDERTHALENSIS : HomininSpecies.HOMO_SAPIENS)
                            : baseSpecies;
                    hominin.m_7678_(wx + 0.5, floor + 1.0, wz + 0.5, random.m_188501_() * 360.0F, 0.0F);
                    hominin.setSpecies(memberSpecies);
                    hominin.equipSpeciesLoadout();
                    hominin.setGroupId(clanGroupId);
                    hominin.getPersistentData().m_128379_("MesozoicArkNomad", true);
                    region.m_47205_(hominin);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns groupData as passed when the type fails m_20654_ or does not produce a Mob; once
     * ForgeEventFactory.onFinalizeSpawn has run with CHUNK_GENERATION, its result is returned even
     * if adding the mob then throws.
     */
    private static SpawnGroupData spawnSingleArkMob(WorldGenRegion region, EntityType<?> type, double x, double y, double z, WorldgenRandom random, SpawnGroupData groupData) {
        if (!type.m_20654_()) {
            return groupData;
        }
        try {
            Entity entity = type.m_20615_(region.m_6018_());
            if (!(entity instanceof Mob mob)) {
                return groupData;
            }
            mob.m_7678_(x, y, z, random.m_188501_() * 360.0F, 0.0F);
            groupData = ForgeEventFactory.onFinalizeSpawn(mob, region, region.m_6436_(mob.m_20183_()), MobSpawnType.CHUNK_GENERATION, groupData, null);
            region.m_47205_(mob);
        } catch (Throwable ignored) {
        }
        return groupData;
    }

    /**
     * Answered from the formula alone, ignoring caves, trees and crater lava: ocean-floor types
     * give terrain + 1, others max(terrain, 63) + 1. Example: a seabed at 40 gives 41 and 64.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        int terrain = terrainHeight(x, z);
        if (type == Heightmap.Types.OCEAN_FLOOR || type == Heightmap.Types.OCEAN_FLOOR_WG) {
            return terrain + 1;
        }
        return Math.max(terrain, SEA_LEVEL) + 1;
    }

    /**
     * Mirrors the fill cell for cell with the same precedence, so the reported column matches what
     * m_213974_ builds before decoration. It starts at the accessor's own minimum y and puts
     * bedrock only in that bottom cell.
     */
    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        int minY = heightAccessor.m_141937_();
        BlockState[] states = new BlockState[heightAccessor.m_141928_()];
        int floor = terrainHeight(x, z);
        BlockState topState = selectTopSurfaceBlock(x, z, floor);
        BlockState underState = selectUnderSurfaceBlock(x, z, floor);
        // Same crater condition as the fill: within 54 blocks of the centre, ground from 134 to
        // 156.
        boolean craterLava = Math.hypot(x - 650, z + 450) < 54.0 && floor >= SEA_LEVEL + 71 && floor <= SEA_LEVEL + 93;

        for (int i = 0; i < states.length; i++) {
            int y = minY + i;
            if (y <= minY) {
                states[i] = Blocks.f_50752_.m_49966_();
            } else if (y <= floor) {
                if (isSubmergedAbyssalDungeon(x, y, z, floor)) {
                    int pat = Math.floorMod(x * 17 + z * 31, 12);
                    states[i] = y != 7 ? Blocks.f_49990_.m_49966_()
                            : pat == 0 ? Blocks.f_50386_.m_49966_()
                            : pat == 1 ? Blocks.f_50450_.m_49966_()
                            : pat == 2 ? Blocks.f_50135_.m_49966_()
                            : pat < 6 ? Blocks.f_50379_.m_49966_()
                            : Blocks.f_50377_.m_49966_();
                } else if (isCaveCarved(x, y, z, floor)) {
                    states[i] = y <= -42 ? Blocks.f_49991_.m_49966_() : Blocks.f_50016_.m_49966_();
                } else if (y == floor) {
                    states[i] = topState;
                } else if (y >= floor - 3) {
                    states[i] = underState;
                } else {
                    states[i] = selectSubsurfaceRock(x, y, z, floor);
                }
            } else if (craterLava && y <= SEA_LEVEL + 89) {
                states[i] = Blocks.f_49991_.m_49966_();
            } else if (y <= SEA_LEVEL) {
                states[i] = Blocks.f_49990_.m_49966_();
            } else {
                states[i] = Blocks.f_50016_.m_49966_();
            }
        }
        return new NoiseColumn(minY, states);
    }

    /**
     * Accepts seven soil blocks plus f_49992_, then picks trees and plants by hash residues per
     * era name. It is reached only from the seven era dimensions, so the default branch serves
     * holocene.
     */
    private static void decorateGeologicalEraFlora(ChunkAccess chunk, BlockPos.MutableBlockPos mpos, String eraName, ArkRegion arkRegion, BlockState ground, int wx, int h, int wz, long hash) {
        boolean isSoil = ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_152544_) || ground.m_60713_(Blocks.f_50599_) || ground.m_60713_(Blocks.f_220864_) || ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50546_) || ground.m_60713_(Blocks.f_50127_);
        if (!isSoil && !ground.m_60713_(Blocks.f_49992_)) return;

        switch (eraName) {
            case "devonian":
                if (hash % 17L == 0L) {
                    switch ((int)(hash % 3L)) {
                        case 0: placePrototaxitesSpire(chunk, wx, h + 1, wz); break;
                        case 1: placeWattiezaTree(chunk, wx, h + 1, wz); break;
                        default: placeArchaeopterisTree(chunk, wx, h + 1, wz); break;
                    }
                } else if (hash % 5L == 0L) {
                    BlockState devPlant = switch ((int)(hash % 4L)) {
                        case 0 -> ModBlocks.COOKSONIA.get().m_49966_();
                        case 1 -> ModBlocks.RHYNIA.get().m_49966_();
                        case 2 -> ModBlocks.LIVERWORT.get().m_49966_();
                        default -> ModBlocks.HORSETAIL.get().m_49966_();
                    };
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), devPlant, false);
                }
                break;
            case "triassic":
                if (hash % 21L == 0L) {
                    switch ((int)((hash / 21L) % 3L)) {
                        case 0: placeAraucariaTree(chunk, wx, h + 1, wz); break;
                        case 1: placeAncientCycad(chunk, wx, h + 1, wz); break;
                        default: placeLepidodendronTree(chunk, wx, h + 1, wz); break;
                    }
                } else if (hash % 6L == 0L) {
                    BlockState triPlant = switch ((int)((hash / 6L) % 3L)) {
                        case 0 -> ModBlocks.CYCAD.get().m_49966_();
                        case 1 -> ModBlocks.HORSETAIL.get().m_49966_();
                        default -> ModBlocks.FERN.get().m_49966_();
                    };
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), triPlant, false);
                }
                break;
            case "jurassic":
                if (hash % 19L == 0L) {
                    switch ((int)(hash % 4L)) {
                        case 0: placeAraucariaTree(chunk, wx, h + 1, wz); break;
                        case 1: placeGinkgoTree(chunk, wx, h + 1, wz); break;
                        case 2: placeAncientCycad(chunk, wx, h + 1, wz); break;
                        default: placeWattiezaTree(chunk, wx, h + 1, wz); break;
                    }
                } else if (hash % 5L == 0L) {
                    BlockState jurPlant = switch ((int)(hash % 4L)) {
                        case 0 -> ModBlocks.TREE_FERN.get().m_49966_();
                        case 1 -> ModBlocks.CYCAD.get().m_49966_();
                        case 2 -> ModBlocks.FERN.get().m_49966_();
                        default -> ModBlocks.HORSETAIL.get().m_49966_();
                    };
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), jurPlant, false);
                }
                break;
            case "cretaceous":
                if (hash % 19L == 0L) {
                    switch ((int)(hash % 4L)) {
                        case 0: placeDawnRedwoodTree(chunk, wx, h + 1, wz); break;
                        case 1: placeAraucariaTree(chunk, wx, h + 1, wz); break;
                        case 2: placeGinkgoTree(chunk, wx, h + 1, wz); break;
                        default: placeAncientCycad(chunk, wx, h + 1, wz); break;
                    }
                } else if (hash % 5L == 0L) {
                    BlockState cretPlant = switch ((int)(hash % 4L)) {
                        case 0 -> ModBlocks.FLOWERING_SHRUB.get().m_49966_();
                        case 1 -> ModBlocks.TREE_FERN.get().m_49966_();
                        case 2 -> ModBlocks.FERN.get().m_49966_();
                        default -> ModBlocks.PREHISTORIC_GRASS.get().m_49966_();
                    };
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), cretPlant, false);
                }
                break;
            case "oligocene":
                if (hash % 23L == 0L) {
                    switch ((int)(hash % 3L)) {
                        case 0: placeDawnRedwoodTree(chunk, wx, h + 1, wz); break;
                        case 1: placeGinkgoTree(chunk, wx, h + 1, wz); break;
                        default: placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_50003_.m_49966_(), Blocks.f_50054_.m_49966_(), 6); break;
                    }
                } else if (hash % 6L == 0L) {
                    BlockState oliPlant = ((hash / 6L) % 2L == 0L) ? ModBlocks.PREHISTORIC_GRASS.get().m_49966_() : ModBlocks.FLOWERING_SHRUB.get().m_49966_();
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), oliPlant, false);
                }
                break;
            case "pleistocene":
                if (hash % 21L == 0L) {
                    if (arkRegion == ArkRegion.SNOW || hash % 2L == 0L) {
                        placeSnowyPineTree(chunk, wx, h + 1, wz);
                    } else {
                        placeSimpleTree(chunk, wx, h + 1, wz, true);
                    }
                } else if (hash % 11L == 0L && !ground.m_60713_(Blocks.f_49992_)) {
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), Blocks.f_50685_.m_49966_().m_61124_(SweetBerryBushBlock.f_57244_, 3), false);
                }
                break;
            default:
                // Holocene and any other dimension
                if (hash % 23L == 0L) {
                    if (hash % 2L == 0L) {
                        placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_49999_.m_49966_(), Blocks.f_50050_.m_49966_(), 5);
                    } else {
                        placeOverworldVariantTree(chunk, wx, h + 1, wz, Blocks.f_50001_.m_49966_(), Blocks.f_50052_.m_49966_(), 6);
                    }
                } else if (hash % 9L == 0L && ground.m_60713_(Blocks.f_50440_)) {
                    chunk.m_6978_(mpos.m_122178_(wx, h + 1, wz), ModBlocks.PREHISTORIC_GRASS.get().m_49966_(), false);
                }
                break;
        }
    }

    /**
     * Adds one debug line naming the ArkRegion of the queried column.
     */
    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        ArkRegion reg = regionAt(pos.m_123341_(), pos.m_123343_());
        info.add("ARK Island 1.1.0 [" + reg.name() + "]: 5 Rivers + Wide Beaches + Oceans + Overworld Blocks + Nomadic Homo");
    }
}
