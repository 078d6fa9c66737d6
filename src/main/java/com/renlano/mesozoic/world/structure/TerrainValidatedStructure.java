/*
 * Wraps a JigsawStructure and lets it generate only where the terrain passes a check. The codec
 * stores the wrapped jigsaw under the key jigsaw, and the constructor hands the delegate's four
 * setting values to the superclass. During site search the delegate lays out the pieces. A 5x5
 * grid over their bounding box is then sampled from the chunk generator, and the site is dropped
 * on uneven heights, more than one flooded sample, or a weak block under any sample. After pieces
 * are placed, one FossilMinerEntity and one PaleontologistEntity may be spawned per structure when
 * the CREATURE entry of m_226612_ lists their types.
 */
package com.renlano.mesozoic.world.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.entity.FossilMinerEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.phys.AABB;

public final class TerrainValidatedStructure extends Structure {
    /**
     * On decode, xmap wraps the decoded JigsawStructure, and on encode it unwraps delegate. The
     * data form is the jigsaw config nested in a field named jigsaw.
     */
    public static final Codec<TerrainValidatedStructure> CODEC =
            JigsawStructure.f_227604_.fieldOf("jigsaw").xmap(TerrainValidatedStructure::new,
                    structure -> structure.delegate).codec();

    private final JigsawStructure delegate;

    public TerrainValidatedStructure(JigsawStructure delegate) {
        super(new StructureSettings(
                delegate.m_226559_(), delegate.m_226612_(),
                delegate.m_226619_(), delegate.m_226620_()
        ));
        this.delegate = delegate;
    }

    /**
     * This is the final acceptance test. It needs at least 9 heights, flooded of 0 or 1,
     * unsupported of exactly 0, and a spread of at most 4. The spread is computed as long so
     * extreme ints cannot overflow. For example, heights from 62 to 67 give 5 and fail. An empty
     * array is rejected by the length test.
     */
    public static boolean suitable(int[] heights, int flooded, int unsupported) {
        if (heights.length < 9 || flooded < 0 || flooded > 1 || unsupported < 0 || unsupported > 0) return false;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int height : heights) {
            min = Math.min(min, height);
            max = Math.max(max, height);
        }
        return (long) max - min <= 4L;
    }

    /** Returns a 5x5 grid of sample points spread evenly over the box, at its lowest Y. */
    public static BlockPos[] footprintSamples(BoundingBox box) {
        BlockPos[] out = new BlockPos[25];
        int i = 0;
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                // Each axis is split into four equal steps, so index 0 hits the lower bound and
                // index 4 the upper bound. For bounds 10 and 30 this gives 10, 15, 20, 25 and 30.
                // Multiplying in long before the division prevents overflow. Samples are ordered
                // by x, then z.
                int px = box.m_162395_() + (int) (((long) box.m_162399_() - box.m_162395_()) * x / 4L);
                int pz = box.m_162398_() + (int) (((long) box.m_162401_() - box.m_162398_()) * z / 4L);
                out[i++] = new BlockPos(px, box.m_162396_(), pz);
            }
        }
        return out;
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // The delegate does the jigsaw layout, and this method only filters its result.
        Optional<GenerationStub> source = delegate.m_214086_(context);
        if (source.isEmpty()) return Optional.empty();

        GenerationStub stub = source.get();
        StructurePiecesBuilder builder = stub.m_226677_();
        // When builder.m_192797_() is true there is no box to sample, so the site is dropped.
        if (builder.m_192797_()) return Optional.empty();

        BoundingBox box = builder.m_192798_();
        int[] heights = new int[25];
        // count is the number of filled entries in heights. flooded counts samples that met the
        // flooded test, and unsupported is not changed in this loop.
        int count = 0;
        int flooded = 0;
        int unsupported = 0;
        // Reject sites that are too uneven, flooded, or lack solid ground beneath the surface.
        for (BlockPos sample : footprintSamples(box)) {
            int x = sample.m_123341_();
            int z = sample.m_123343_();
            int height = context.f_226622_().m_214096_(
                    x, z, Heightmap.Types.WORLD_SURFACE_WG,
                    context.f_226629_(), context.f_226624_()
            );
            heights[count++] = height;
            // The spread over the samples taken so far is recomputed after each sample. The first
            // pair more than 4 apart ends the search without reading the remaining columns.
            int min = heights[0], max = heights[0];
            for (int i = 1; i < count; i++) {
                min = Math.min(min, heights[i]);
                max = Math.max(max, heights[i]);
            }
            if ((long) max - min > 4L) return Optional.empty();

            int seabed = context.f_226622_().m_214096_(
                    x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                    context.f_226629_(), context.f_226624_()
            );
            // A sample counts as flooded when its surface is more than one above its ocean-floor
            // height, such as surface 64 over seabed 60. Short-circuiting means flooded grows only
            // for such samples, and the second one returns empty.
            if (height - seabed > 1 && ++flooded > 1) return Optional.empty();

            NoiseColumn column = context.f_226622_().m_214184_(
                    x, z, context.f_226629_(), context.f_226624_()
            );
            // The three blocks under the surface height, or under the ocean floor height for a
            // flooded sample, are checked. Any one that fails rejects the site at once.
            for (int layer = 1; layer <= 3; layer++) {
                // A flooded sample reads the three blocks under seabed; any other sample reads the
                // three under height.
                BlockState state = column.m_183556_((height - seabed > 1 ? seabed : height) - layer);
                // A block fails if it passes m_60795_, if m_76178_ is false for its m_60819_
                // state, or if it has the BlockTags.f_13035_ tag.
                if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_204336_(BlockTags.f_13035_)) {
                    return Optional.empty();
                }
            }
        }
        // With 25 samples the length test in suitable always passes. The accepted stub keeps
        // stub.f_226669_() and wraps the same builder through Either.right.
        return suitable(heights, flooded, unsupported)
                ? Optional.of(new GenerationStub(stub.f_226669_(), Either.right(builder)))
                : Optional.empty();
    }

    @Override
    public void m_214110_(
            WorldGenLevel level,
            StructureManager structures,
            ChunkGenerator generator,
            RandomSource random,
            BoundingBox chunkBox,
            ChunkPos chunk,
            PiecesContainer pieces
    ) {
        // The superclass places the pieces first, and everything below only adds NPCs.
        super.m_214110_(
                level, structures, generator, random,
                chunkBox, chunk, pieces
        );
        // Both flags read the same CREATURE entry. Without that key neither NPC spawns, and the
        // method returns after the pieces are placed.
        boolean spawnsFarmer = m_226612_().containsKey(MobCategory.CREATURE)
                && m_226612_().get(MobCategory.CREATURE).f_210044_().m_146338_().stream()
                .anyMatch(spawn -> spawn.f_48404_ == ModEntities.PALEONTOLOGIST.get());
        boolean spawnsMiner = m_226612_().containsKey(MobCategory.CREATURE)
                && m_226612_().get(MobCategory.CREATURE).f_210044_().m_146338_().stream()
                .anyMatch(spawn -> spawn.f_48404_ == ModEntities.FOSSIL_MINER.get());
        if (!spawnsFarmer && !spawnsMiner) return;

        BoundingBox box = pieces.m_192756_();
        BlockPos center = box.m_162394_();
        // Only the chunk containing the structure's center spawns the NPCs, so they appear once.
        if (!chunkBox.m_71051_(center)) return;

        // The search box is the structure box grown by 4 on each side and by 6 on top. An existing
        // entity of the same class inside it prevents a new one, so repeated calls add no
        // duplicates.
        AABB nearby = new AABB(
                box.m_162395_() - 4, box.m_162396_() - 4, box.m_162398_() - 4,
                box.m_162399_() + 4, box.m_162400_() + 6, box.m_162401_() + 4
        );
        // Both NPCs use this one heightmap position above the center. Each is put at the block's
        // middle with +0.5 and gets a rotation of random.m_188501_() times 360.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center);
        if (spawnsMiner && level.m_45976_(FossilMinerEntity.class, nearby).isEmpty()) {
            var miner = ModEntities.FOSSIL_MINER.get().m_20615_(level.m_6018_());
            // A null from m_20615_ skips only this NPC, and the paleontologist check still runs.
            if (miner != null) {
                miner.m_7678_(
                        surface.m_123341_() + 0.5D, surface.m_123342_(),
                        surface.m_123343_() + 0.5D, random.m_188501_() * 360.0F, 0.0F
                );
                // Both NPCs get the same sequence: m_6518_ with MobSpawnType.STRUCTURE and null
                // extras, then m_21530_, then being added to the level.
                miner.m_6518_(level, level.m_6436_(surface),
                        MobSpawnType.STRUCTURE, null, null
                );
                miner.m_21530_();
                level.m_47205_(miner);
            }
        }
        if (spawnsFarmer && level.m_45976_(PaleontologistEntity.class, nearby).isEmpty()) {
            var farmer = ModEntities.PALEONTOLOGIST.get()
                    .m_20615_(level.m_6018_());
            if (farmer != null) {
                farmer.m_7678_(
                        surface.m_123341_() + 0.5D, surface.m_123342_(),
                        surface.m_123343_() + 0.5D, random.m_188501_() * 360.0F, 0.0F
                );
                farmer.m_6518_(level, level.m_6436_(surface),
                        MobSpawnType.STRUCTURE, null, null
                );
                farmer.m_21530_();
                // Only the paleontologist is given surface as its work site, and this happens
                // before it is added to the level.
                farmer.setWorkSite(surface);
                level.m_47205_(farmer);
            }
        }
    }

    @Override
    public StructureType<?> m_213658_() {
        // This reads the register in ModStructureTypes, which must be filled before the call.
        return ModStructureTypes.TERRAIN_VALIDATED.get();
    }
}
