/*
 * Paints the surface of planetary dimensions chunk by chunk and places structures chosen by the
 * profile. Work enters from two places: the per-player server tick, which walks loaded chunks
 * outward from the player in small batches, and decorateAroundLandingSite, which covers the 3x3
 * chunks around a landing point. Both send each chunk through decoratePlanetaryChunk. That method
 * repaints each column, calling transformPlanetaryBasinColumn where a column holds water or sits
 * above its ocean floor, then picks at most one structure for the chunk centre from a hash of its
 * coordinates. A per-level saved set of chunk keys, shared by both entry points, keeps the tick
 * path from decorating a chunk twice.
 */
package com.renlano.mesozoic.space.worldgen;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.rover.PlanetaryRoverEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Decorador de superfície das dimensões planetárias da Mesozoic.
 * Decora os chunks carregados em torno dos jogadores: troca o terreno pelos blocos do corpo celeste,
 * converte bacias de água e gera crateras, fumarolas, gêiseres criogênicos, santuários alienígenas
 * e postos coloniais com colonos e sentinelas.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlanetarySurfaceDecorator {

    // Conjunto para evitar decoração redundante do mesmo chunk na mesma dimensão. Kept with each
    // level's saved data, so a restart keeps it and a world opened later starts with its own.
    private static final class DecoratedChunks extends SavedData {
        /**
         * Holds ChunkPos long keys. The HashSet makes the contains check in the tick loop constant
         * time and ignores duplicate adds.
         */
        private final Set<Long> chunks = new HashSet<>();

        /**
         * Returns the level's instance stored under "mesozoic_decorated_chunks". The lambda
         * rebuilds the set from the long array stored under "Chunks", and DecoratedChunks::new
         * supplies an empty set when nothing is stored yet.
         */
        static DecoratedChunks get(ServerLevel level) {
            return level.m_8895_().m_164861_(tag -> {
                DecoratedChunks data = new DecoratedChunks();
                for (long key : tag.m_128467_("Chunks")) data.chunks.add(key);
                return data;
            }, DecoratedChunks::new, "mesozoic_decorated_chunks");
        }

        /**
         * Writes the set back as one long array under the same "Chunks" key the loader reads, so
         * the save and load keys must stay identical.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("Chunks", chunks.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    /**
     * Private constructor, since the class only exposes static handlers and helpers.
     */
    private PlanetarySurfaceDecorator() {}

    /**
     * Runs for every player on every tick, so the early returns below keep the common path cheap.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work happens only in the END phase, and nothing runs when the level's f_46443_ flag is
        // set.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Verifica os chunks apenas a cada 8 ticks
        if (player.f_19797_ % 8 != 0) return;

        // Only a ServerLevel provides the saved data and chunk access used below.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Consulta o perfil planetário registrado para esta dimensão
        SolarBodyProfile profile = SolarSystemDimensions.profileFor(level);
        // A null profile means this is not a planetary dimension. Gas giants and bodies at 0.05 g
        // or below get no surface pass at all.
        if (profile == null || profile.gasGiantWithoutSolidSurface || profile.gravityG <= 0.05F) return;

        // One set per level, shared by all players in it, so equal chunk coordinates in two
        // dimensions, or in the same dimension of another world, are tracked apart. It is saved
        // with the level: it starts empty for a new level and gains one entry per decorated chunk.
        DecoratedChunks data = DecoratedChunks.get(level);
        // Keys are added straight into the saved set, so changes made here are the ones persisted.
        Set<Long> done = data.chunks;
        ChunkPos centerChunk = player.m_146902_();

        // Decora até 4 chunks carregados por tick, do centro para fora (raio de 3 chunks = grade 7x7)
        int decoratedThisTick = 0;
        // Rings are visited by Chebyshev distance: radius 0 is the player's chunk, radius 1 the 8
        // around it, then 16 and 24, for 49 chunks in all. At 4 chunks per pass and one pass every
        // 8 ticks, an untouched 7x7 area needs 13 passes, about 104 ticks. Example: on a fresh
        // area the first pass takes the centre, then (-1,-1), (-1,0) and (-1,1).
        for (int radius = 0; radius <= 3 && decoratedThisTick < 4; radius++) {
            for (int dx = -radius; dx <= radius && decoratedThisTick < 4; dx++) {
                for (int dz = -radius; dz <= radius && decoratedThisTick < 4; dz++) {
                    // Skips inner cells already covered by a smaller radius, so each chunk is
                    // checked once per pass.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    ChunkPos cp = new ChunkPos(centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz);
                    long key = cp.m_45588_();
                    // Unloaded chunks are skipped without being recorded, so they are retried once
                    // loaded. Chunks already decorated cost only the set lookup.
                    if (done.contains(key) || !level.m_7232_(cp.f_45578_, cp.f_45579_)) continue;
                    
                    // The key is recorded and the data flagged before decorating, so the chunk is
                    // not tried again even if decoration stops partway.
                    done.add(key);
                    data.m_77762_();
                    LevelChunk chunk = level.m_6325_(cp.f_45578_, cp.f_45579_);
                    // Chunks reached by the tick path never force an outpost; only the landing
                    // path does.
                    decoratePlanetaryChunk(level, chunk, profile, false);
                    decoratedThisTick++;
                }
            }
        }
    }

    /**
     * Decora a grade 3x3 de chunks em torno do ponto de pouso e marca-os como já decorados.
     * O chunk vizinho a leste do pouso sempre recebe um posto colonial.
     */
    public static void decorateAroundLandingSite(ServerLevel level, BlockPos landingCenter, SolarBodyProfile profile) {
        // Same gate as the tick handler, so levels without a solid, gravity-bearing profile are
        // never written to.
        if (profile == null || profile.gasGiantWithoutSolidSurface || profile.gravityG <= 0.05F) return;

        DecoratedChunks data = DecoratedChunks.get(level);
        Set<Long> done = data.chunks;
        ChunkPos centerChunk = new ChunkPos(landingCenter);

        // Grade 3x3 de chunks em torno do pouso
        for (int dx = -1; dx <= 1; dx++) {
            // Unlike the tick path, this loop neither consults the done set nor checks that chunks
            // are loaded. Chunks already decorated are therefore processed again, while adding
            // their keys still stops the tick path from repeating them later.
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos cp = new ChunkPos(centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz);
                long key = cp.m_45588_();
                LevelChunk chunk = level.m_6325_(cp.f_45578_, cp.f_45579_);
                done.add(key);
                data.m_77762_();

                // Força o posto colonial no chunk a leste do pouso
                boolean forceOutpost = (dx == 1 && dz == 0);
                // dx == 1 with dz == 0 is the chunk one step along +x from the landing chunk.
                decoratePlanetaryChunk(level, chunk, profile, forceOutpost);
            }
        }
    }

    /**
     * Decoração procedural de um chunk de 16x16 blocos de acordo com
     * os blocos e estruturas do corpo celeste correspondente.
     */
    private static void decoratePlanetaryChunk(ServerLevel level, LevelChunk chunk, SolarBodyProfile profile, boolean forceOutpost) {
        // minX and minZ are the chunk's first block coordinates; the column loop offsets them by
        // 0..15.
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_();
        int minZ = cp.m_45605_();

        // Profile blocks are resolved once per chunk rather than once per column.
        BlockState topBlock = getPlanetaryTopBlock(profile);
        BlockState subBlock = getPlanetarySubBlock(profile);
        BlockState oreBlock = ModBlocks.PLANETARY_IRIDIUM_ORE.get().m_49966_();
        BlockState tiOreBlock = ModBlocks.PLANETARY_TITANIUM_ORE.get().m_49966_();

        // One mutable position serves every read and write, including inside
        // transformPlanetaryBasinColumn, so each step sets it before use.
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

        // Pinta os 256 blocos de superfície do chunk
        for (int lx = 0; lx < 16; lx++) {
            int wx = minX + lx;
            for (int lz = 0; lz < 16; lz++) {
                int wz = minZ + lz;

                // topY comes from the WORLD_SURFACE heightmap and floorY from OCEAN_FLOOR. A gap
                // between the two marks a column whose top is not solid floor, such as a water
                // surface.
                int topY = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, lx, lz);
                int floorY = chunk.m_5885_(Heightmap.Types.OCEAN_FLOOR, lx, lz);
                // Ignora colunas rentes ao fundo do mundo
                if (topY <= level.m_141937_() + 2) continue;

                // Lê o bloco do topo da coluna
                mpos.m_122178_(wx, topY, wz);
                // Reads go through the chunk, while writes go through the level.
                BlockState curTop = chunk.m_8055_(mpos);

                // Converte colunas com água ou acima do leito em bacias conforme o perfil planetário
                if (curTop.m_60713_(Blocks.f_49990_) || topY > floorY) {
                    // The basin routine can lower the surface. That is why topY is read again
                    // afterwards from a third heightmap, while floorY keeps its earlier value.
                    transformPlanetaryBasinColumn(chunk, mpos, wx, wz, topY, floorY, profile, topBlock, subBlock);
                    // Atualiza as leituras do topo após a transformação da coluna
                    topY = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, lx, lz);
                }

                // Substitui a cobertura natural do terreno pelo bloco de topo do planeta
                mpos.m_122178_(wx, topY, wz);
                // Read again because the basin pass may have changed this position.
                curTop = chunk.m_8055_(mpos);

                // Only the listed natural blocks are repainted, so mod blocks and structure blocks
                // already placed keep their state.
                if (isReplaceableNaturalBlock(curTop)) {
                    // Semeadura determinística de minérios planetários
                    int hash = Math.abs(wx * 734287 + wz * 912931);
                    // Iridium is tested first, so a hash divisible by 46 wins even when hash % 34
                    // == 1. Example: wx=0, wz=0 gives hash 0, an iridium column; wx=1, wz=0 gives
                    // 734287, with remainders 35 and 23, so the column gets the normal top block.
                    // The int products wrap for large coordinates, but the result still depends
                    // only on wx and wz, so a column always gets the same choice.
                    if (hash % 46 == 0) {
                        level.m_7731_(mpos, oreBlock, 2);
                    } else if (hash % 34 == 1) {
                        level.m_7731_(mpos, tiOreBlock, 2);
                    } else {
                        // Topografia customizada por perfil planetário
                        if (profile == SolarBodyProfile.MARS && (topY >= 114 || (Math.abs(wz) % 600) > 480)) {
                            // Capas polares marcianas
                            level.m_7731_(mpos, (hash % 3 == 0 ? Blocks.f_50354_.m_49966_() : Blocks.f_50127_.m_49966_()), 2);
                        } else {
                            // Reached by non-Mars profiles and by Mars columns outside the caps.
                            // The caps cover topY of 114 or more, and any wz where |wz| % 600
                            // exceeds 480: a 119-block band in every 600. Example: wz = -1100
                            // gives 500 and is polar. Inside a cap, hash % 3 chooses between the
                            // two cap blocks.
                            level.m_7731_(mpos, topBlock, 2);
                        }
                    }
                }

                // Remove a cobertura solta logo acima do topo
                mpos.m_122178_(wx, topY + 1, wz);
                // Reads the block just above the new top so that loose cover does not remain
                // sitting on the planetary surface.
                BlockState above = chunk.m_8055_(mpos);
                // Only these six block types are cleared; anything else above the top is left as
                // it is.
                if (above.m_60713_(Blocks.f_50125_) || above.m_60713_(Blocks.f_50034_) || above.m_60713_(Blocks.f_50359_) || 
                    above.m_60713_(Blocks.f_50036_) || above.m_60713_(Blocks.f_50035_) || above.m_60713_(Blocks.f_50037_)) {
                    level.m_7731_(mpos, Blocks.f_50016_.m_49966_(), 2);
                }

                // Substitui até 3 camadas abaixo do topo pelo bloco de subsolo do planeta
                for (int d = 1; d <= 3; d++) {
                    // Stops before reaching the lowest layers, so the loop never writes at or just
                    // above the bottom of the world.
                    if (topY - d <= level.m_141937_() + 1) break;
                    mpos.m_122178_(wx, topY - d, wz);
                    BlockState curSub = chunk.m_8055_(mpos);
                    // Uses the same filter as the top block, so ores, structures and non-natural
                    // blocks below are kept.
                    if (isReplaceableNaturalBlock(curSub)) {
                        level.m_7731_(mpos, subBlock, 2);
                    }
                }
            }
        }

        // Estruturas determinísticas no centro do chunk
        int cx = minX + 8;
        int cz = minZ + 8;
        // cy is one block above the centre column's surface, where structure floors start.
        int cy = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 8, 8) + 1;
        // Nothing is built within 10 blocks of the bottom or within 16 of the top build limit.
        if (cy <= level.m_141937_() + 10 || cy >= level.m_151558_() - 16) return;

        // Example: chunk (0,0) hashes to 0 and gets an outpost. Chunk (1,0) hashes to 341873:
        // remainder 7 by 14 and 6 by 19, but 0 by 7, so it gets a landmark. Because the outpost
        // test runs first, unforced landmarks appear only where the hash is a multiple of 7 but
        // not of 14 or 19.
        int chunkHash = Math.abs(cp.f_45578_ * 341873 + cp.f_45579_ * 132897);
        
        if (forceOutpost || chunkHash % 14 == 0) {
            // Posto colonial avançado
            buildPlanetaryColonyOutpost(level, new BlockPos(cx, cy, cz), profile, subBlock);
        } else if (chunkHash % 19 == 0) {
            // Sanctuaries use the subsurface block for their corner pillars.
            buildAlienBossSanctuary(level, new BlockPos(cx, cy, cz), subBlock);
        } else if (chunkHash % 7 == 0) {
            // Marco geológico típico do corpo celeste
            buildPlanetaryGeologicalLandmark(level, new BlockPos(cx, cy - 1, cz), profile, topBlock, subBlock);
        }
    }

    /**
     * Converte uma coluna de bacia (água ou terreno acima do leito) conforme o perfil planetário:
     * leitos secos nos corpos áridos, gelo polar em Marte, lagos de lava em Vênus e Io,
     * crostas de gelo nas luas geladas e leitos de areia de hidrocarbonetos em Titã.
     */
    private static void transformPlanetaryBasinColumn(LevelChunk chunk, BlockPos.MutableBlockPos mpos, int wx, int wz, int topY, int floorY, SolarBodyProfile profile, BlockState topBlock, BlockState subBlock) {
        // Only the profiles named in the cases are handled. For any other profile, such as the two
        // exoplanets, the switch does nothing and the column keeps its water.
        switch (profile) {
            case MOON, MERCURY, CALLISTO, MIMAS -> {
                // Remove a água e o gelo da coluna
                for (int y = topY; y > floorY; y--) {
                    mpos.m_122178_(wx, y, wz);
                    // Only the two block types tested here are cleared; anything else standing
                    // between floor and top stays.
                    if (chunk.m_8055_(mpos).m_60713_(Blocks.f_49990_) || chunk.m_8055_(mpos).m_60713_(Blocks.f_50126_)) {
                        chunk.m_62953_().m_7731_(mpos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                // Reveste o leito seco com o bloco de topo e o de subsolo
                for (int d = 0; d <= 2; d++) {
                    // Coats up to three layers, the floor with the top block and the two below it
                    // with the subsurface block, stopping short of the lowest layers of the world.
                    if (floorY - d <= chunk.m_141937_() + 2) break;
                    mpos.m_122178_(wx, floorY - d, wz);
                    // Writes go through the chunk's level (m_62953_), the same placement call the
                    // rest of the decorator uses.
                    chunk.m_62953_().m_7731_(mpos, (d == 0 ? topBlock : subBlock), 2);
                }
            }
            case MARS -> {
                // Nas regiões polares a água perto da superfície vira gelo; o resto é removido
                boolean polar = (Math.abs(wz) % 600) > 480;
                // Uses the same 600-block cycle as the Mars caps in decoratePlanetaryChunk, so
                // frozen basins fall inside the painted cap bands.
                for (int y = topY; y > floorY; y--) {
                    mpos.m_122178_(wx, y, wz);
                    if (chunk.m_8055_(mpos).m_60713_(Blocks.f_49990_) || chunk.m_8055_(mpos).m_60713_(Blocks.f_50126_)) {
                        // Example: topY 70, floorY 60, inside the band. Where y 68..70 held water
                        // or ice they become f_50354_, and y 61..67 are cleared.
                        if (polar && y >= topY - 2) {
                            chunk.m_62953_().m_7731_(mpos, Blocks.f_50354_.m_49966_(), 2);
                        } else {
                            chunk.m_62953_().m_7731_(mpos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
                mpos.m_122178_(wx, floorY, wz);
                // The floor is repainted with the top block whether or not the column is polar.
                chunk.m_62953_().m_7731_(mpos, topBlock, 2);
            }
            case VENUS -> {
                // Lago de lava raso sobre o leito; acima dele, ar
                int lavaSurfaceY = Math.min(topY, floorY + 3);
                for (int y = topY; y > floorY; y--) {
                    mpos.m_122178_(wx, y, wz);
                    if (y > lavaSurfaceY) {
                        chunk.m_62953_().m_7731_(mpos, Blocks.f_50016_.m_49966_(), 2);
                    } else {
                        chunk.m_62953_().m_7731_(mpos, Blocks.f_49991_.m_49966_(), 2);
                    }
                }
                mpos.m_122178_(wx, floorY, wz);
                // Floor columns where abs(wx*31 + wz*17) % 4 is 0 get f_50450_. Example: wx=1,
                // wz=0 gives 31, remainder 3, so subBlock.
                chunk.m_62953_().m_7731_(mpos, (Math.abs(wx * 31 + wz * 17) % 4 == 0 ? Blocks.f_50450_.m_49966_() : subBlock), 2);
            }
            // Io repeats the Venus steps exactly, so the two lava cases stay identical only if
            // both are edited together.
            case IO -> {
                // Lago de lava raso sobre o leito; acima dele, ar
                int lavaSurfaceY = Math.min(topY, floorY + 3);
                for (int y = topY; y > floorY; y--) {
                    mpos.m_122178_(wx, y, wz);
                    if (y > lavaSurfaceY) {
                        chunk.m_62953_().m_7731_(mpos, Blocks.f_50016_.m_49966_(), 2);
                    } else {
                        chunk.m_62953_().m_7731_(mpos, Blocks.f_49991_.m_49966_(), 2);
                    }
                }
                mpos.m_122178_(wx, floorY, wz);
                chunk.m_62953_().m_7731_(mpos, (Math.abs(wx * 31 + wz * 17) % 4 == 0 ? Blocks.f_50450_.m_49966_() : subBlock), 2);
            }
            case EUROPA, ENCELADUS, GANYMEDE, MIRANDA, TRITON -> {
                // Crosta de gelo de até 3 blocos no topo da coluna
                int iceThickness = Math.min(3, Math.max(1, topY - floorY));
                for (int d = 0; d < iceThickness; d++) {
                    mpos.m_122178_(wx, topY - d, wz);
                    // Only the top layer takes the profile's top block; the layers beneath use
                    // f_50568_.
                    chunk.m_62953_().m_7731_(mpos, (d == 0 ? topBlock : Blocks.f_50568_.m_49966_()), 2);
                }
                // Basins at least 5 deep also get their floor replaced; shallower ones keep their
                // original floor.
                if (topY - floorY >= 5) {
                    // Leito das bacias profundas com depósitos ocasionais
                    mpos.m_122178_(wx, floorY, wz);
                    int h = Math.abs(wx * 193 + wz * 389);
                    // f_50450_ is tested first, so an h divisible by both 29 and 47 gets it; wx=0,
                    // wz=0 gives h 0.
                    if (h % 29 == 0) chunk.m_62953_().m_7731_(mpos, Blocks.f_50450_.m_49966_(), 2);
                    else if (h % 47 == 0) chunk.m_62953_().m_7731_(mpos, Blocks.f_50386_.m_49966_(), 2);
                    else chunk.m_62953_().m_7731_(mpos, subBlock, 2);
                }
            }
            // Titan only lays three floor layers of its top block; the blocks above the floor are
            // not touched.
            case TITAN -> {
                // Leito de areia de hidrocarbonetos
                for (int d = 0; d <= 2; d++) {
                    if (floorY - d <= chunk.m_141937_() + 2) break;
                    mpos.m_122178_(wx, floorY - d, wz);
                    chunk.m_62953_().m_7731_(mpos, topBlock, 2);
                }
            }
        }
    }

    /**
     * Constrói o marco geológico correspondente ao corpo celeste.
     */
    private static void buildPlanetaryGeologicalLandmark(ServerLevel level, BlockPos center, SolarBodyProfile profile, BlockState topBlock, BlockState subBlock) {
        // Profiles with no case here get no landmark, so their chunks that hash to a landmark stay
        // bare.
        switch (profile) {
            case MOON, MERCURY, CALLISTO, MIMAS -> buildImpactCrater(level, center, topBlock, subBlock);
            case MARS -> {
                // Mars chooses by the parity of the centre's x + z: even gives a crater, odd a
                // fumarole.
                if (Math.abs(center.m_123341_() + center.m_123343_()) % 2 == 0) {
                    buildImpactCrater(level, center, topBlock, subBlock);
                } else {
                    buildVolcanicFumarole(level, center, topBlock, subBlock);
                }
            }
            case VENUS -> buildVolcanicFumarole(level, center, topBlock, subBlock);
            case IO -> buildVolcanicFumarole(level, center, topBlock, subBlock);
            // The ice moons pass their top block as the spire's ice block; Titan passes its sand.
            case EUROPA, ENCELADUS, GANYMEDE, MIRANDA, TRITON -> buildCryoGeyserSpire(level, center, topBlock);
            case TITAN -> buildTitanHydrocarbonSpire(level, center, topBlock);
            // Only the two exoplanet profiles reach the grove, which is why it takes the profile
            // instead of top and sub blocks.
            case PROXIMA_CENTAURI_B, KEPLER_452B -> buildExoplanetBioluminescentGrove(level, center, profile);
        }
    }

    /**
     * Constrói um bosque alienígena com tronco de caules e cristais e uma copa larga.
     */
    private static void buildExoplanetBioluminescentGrove(ServerLevel level, BlockPos center, SolarBodyProfile profile) {
        // Proxima gets its own stem and cap pair; every other caller, here Kepler-452b, gets the
        // alternative pair.
        BlockState stem = (profile == SolarBodyProfile.PROXIMA_CENTAURI_B) 
                ? Blocks.f_50695_.m_49966_() 
                : Blocks.f_50686_.m_49966_();
        BlockState cap = (profile == SolarBodyProfile.PROXIMA_CENTAURI_B)
                ? Blocks.f_50701_.m_49966_()
                : Blocks.f_50386_.m_49966_();
        BlockState crystal = Blocks.f_152490_.m_49966_();

        // Tronco alternando caule e cristal
        for (int h = 0; h < 6; h++) {
            // Heights 0, 2 and 4 are stem and heights 1, 3 and 5 crystal.
            level.m_7731_(center.m_6630_(h), (h % 2 == 0 ? stem : crystal), 2);
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Within |dx|, |dz| <= 2 this drops only the four corners, where the sum is 4,
                // giving a 21-block cap at height 6.
                if (Math.abs(dx) + Math.abs(dz) <= 3) {
                    level.m_7731_(center.m_7918_(dx, 6, dz), cap, 2);
                }
            }
        }
        // Minério de irídio no topo do bosque
        level.m_7731_(center.m_6630_(7), ModBlocks.PLANETARY_IRIDIUM_ORE.get().m_49966_(), 2);
    }

    /**
     * Cratera de impacto com borda elevada, poço central escavado e núcleo de minérios.
     */
    private static void buildImpactCrater(ServerLevel level, BlockPos center, BlockState topBlock, BlockState subBlock) {
        // The 11x11 scan keeps cells with dx^2 + dz^2 <= 27, slightly rounder than a plain test
        // against 25. Example: (5,1) gives 26 and is kept; (5,2) gives 29 and is skipped.
        int radius = 5;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                if (distSq <= radius * radius + 2) {
                    // Height is read per column rather than once from center, so the crater
                    // follows the local terrain; the -1 targets the surface block itself.
                    int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_() + dx, center.m_123343_() + dz) - 1;
                    BlockPos p = new BlockPos(center.m_123341_() + dx, y, center.m_123343_() + dz);
                    
                    // Cells with distSq of 16 or more form the rim, one block raised above the
                    // surface. Example: (3,3) gives 18, rim; (2,3) gives 13, pit.
                    if (distSq >= (radius - 1) * (radius - 1)) {
                        // Borda elevada
                        level.m_7731_(p.m_6630_(1), subBlock, 2);
                    } else {
                        // Poço central escavado
                        int depth = (distSq <= 4) ? 2 : 1;
                        // Cells within distSq 4 are dug two deep and the rest of the pit one deep.
                        // Each dug column is then floored with the subsurface block.
                        for (int d = 0; d < depth; d++) {
                            level.m_7731_(p.m_6625_(d), Blocks.f_50016_.m_49966_(), 2);
                        }
                        level.m_7731_(p.m_6625_(depth), subBlock, 2);
                    }
                }
            }
        }
        // Núcleo de minérios no centro da cratera
        int cy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_(), center.m_123343_());
        // The height is read again after digging, so the core sits in the pit floor rather than at
        // the old surface.
        BlockPos corePos = new BlockPos(center.m_123341_(), cy - 1, center.m_123343_());
        level.m_7731_(corePos, ModBlocks.PLANETARY_IRIDIUM_ORE.get().m_49966_(), 2);
        // The titanium ore and the f_50450_ block go on two positions neighbouring the core.
        level.m_7731_(corePos.m_122029_(), ModBlocks.PLANETARY_TITANIUM_ORE.get().m_49966_(), 2);
        level.m_7731_(corePos.m_122024_(), Blocks.f_50450_.m_49966_(), 2);
    }

    /**
     * Fumarola vulcânica: cone com chaminé de magma e lava no topo.
     */
    private static void buildVolcanicFumarole(ServerLevel level, BlockPos center, BlockState topBlock, BlockState subBlock) {
        // Cone vulcânico
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // Cone height by Manhattan distance: 0 gives 4, 1 gives 3, 2 gives 2, and 3 or 4
                // give 1. Each column's top layer is the top block and the rest subsurface.
                int dist = Math.abs(dx) + Math.abs(dz);
                if (dist <= 4) {
                    int coneHeight = Math.max(1, 4 - dist);
                    for (int h = 0; h < coneHeight; h++) {
                        level.m_7731_(center.m_7918_(dx, h, dz), (h == coneHeight - 1 ? topBlock : subBlock), 2);
                    }
                }
            }
        }
        // Chaminé de magma com lava no topo
        level.m_7731_(center.m_6630_(2), Blocks.f_50450_.m_49966_(), 2);
        // The vent overwrites the centre column's top two layers: y+2 becomes f_50450_ and y+3,
        // the former peak, becomes lava.
        level.m_7731_(center.m_6630_(3), Blocks.f_49991_.m_49966_(), 2);
        
        // Minério de irídio na encosta do cone
        level.m_7731_(center.m_7918_(1, 1, 0), ModBlocks.PLANETARY_IRIDIUM_ORE.get().m_49966_(), 2);
    }

    /**
     * Torre criogênica de camadas de gelo alternadas.
     */
    private static void buildCryoGeyserSpire(ServerLevel level, BlockPos center, BlockState iceBlock) {
        // Torre de gelo
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int dist = Math.abs(dx) + Math.abs(dz);
                if (dist <= 3) {
                    // Height 6 - 2*dist, floored at 1: the centre column is 6 tall, distance 1 is
                    // 4, distance 2 is 2 and distance 3 is 1.
                    int spireHeight = Math.max(1, 6 - dist * 2);
                    for (int h = 0; h < spireHeight; h++) {
                        // Even layers use the passed ice block and odd layers f_50568_. The final
                        // block at y+5 replaces the centre column's sixth layer rather than
                        // stacking above it.
                        level.m_7731_(center.m_7918_(dx, h, dz), (h % 2 == 0 ? iceBlock : Blocks.f_50568_.m_49966_()), 2);
                    }
                }
            }
        }
        // Bloco de remate sobre a ponta da torre
        level.m_7731_(center.m_6630_(5), Blocks.f_50386_.m_49966_(), 2);
    }

    /**
     * Torre de sedimentos de Titã com minério de titânio no topo.
     */
    private static void buildTitanHydrocarbonSpire(ServerLevel level, BlockPos center, BlockState sandBlock) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int dist = Math.abs(dx) + Math.abs(dz);
                if (dist <= 3) {
                    // Heights are 5, 4, 3 and 2 for distances 0 to 3, and each column is capped
                    // with the sand block over f_50730_.
                    int height = Math.max(1, 5 - dist);
                    for (int h = 0; h < height; h++) {
                        level.m_7731_(center.m_7918_(dx, h, dz), (h == height - 1 ? sandBlock : Blocks.f_50730_.m_49966_()), 2);
                    }
                }
            }
        }
        // y+4 is the centre column's top layer, so the ore replaces that sand block.
        level.m_7731_(center.m_6630_(4), ModBlocks.PLANETARY_TITANIUM_ORE.get().m_49966_(), 2);
    }

    /**
     * Posto colonial com domo, equipamentos, baú de suprimentos, colonos comerciantes e sentinela.
     */
    private static void buildPlanetaryColonyOutpost(ServerLevel level, BlockPos center, SolarBodyProfile profile, BlockState foundationBlock) {
        // The f_50075_ block serves for the floor, the lower wall ring, the corners and the roof.
        BlockState brick = Blocks.f_50075_.m_49966_();
        BlockState glass = ModBlocks.TITANIUM_SAPPHIRE_BIODOME_GLASS.get().m_49966_();

        // Alicerce e piso
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // Covers a 7x7 footprint: foundation two below center, brick floor one below, and
                // four layers (0..3) of wall, roof or cleared interior above.
                level.m_7731_(center.m_7918_(dx, -2, dz), foundationBlock, 2);
                level.m_7731_(center.m_7918_(dx, -1, dz), brick, 2);

                // Paredes e teto do domo
                boolean edge = (Math.abs(dx) == 3 || Math.abs(dz) == 3);
                boolean corner = (Math.abs(dx) == 3 && Math.abs(dz) == 3);

                // Layer 3 is always roof. Below it, edge cells become wall and inner cells are
                // cleared to air.
                for (int h = 0; h <= 3; h++) {
                    BlockPos p = center.m_7918_(dx, h, dz);
                    if (h == 3) {
                        // Teto com bloco central diferenciado
                        level.m_7731_(p, (dx == 0 && dz == 0 ? Blocks.f_50386_.m_49966_() : brick), 2);
                    } else if (edge) {
                        // The door is a two-high gap at dx 0 on the +z wall.
                        if (dx == 0 && dz == 3 && (h == 0 || h == 1)) {
                            // Vão da porta
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                        } else if (corner || h == 0) {
                            // Corners and the bottom ring are solid brick, so glass appears only
                            // in layers 1 and 2 of the non-corner wall cells.
                            level.m_7731_(p, brick, 2);
                        } else {
                            level.m_7731_(p, glass, 2); // Parede de vidro
                        }
                    } else {
                        // Clearing the interior removes terrain, so the equipment and colonists
                        // placed later have room.
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        // Equipamentos da colônia
        level.m_7731_(center, ModBlocks.BIODOME_GRAVITY_CONTROLLER.get().m_49966_(), 2);
        // Equipment is placed after the shell loop, which would otherwise have cleared these
        // interior positions; the solar array sits on the roof at y+4.
        level.m_7731_(center.m_7918_(-2, 0, -2), ModBlocks.LIFE_SUPPORT_OXYGEN_SCRUBBER.get().m_49966_(), 2);
        level.m_7731_(center.m_7918_(0, 4, 0), ModBlocks.SOLAR_ARRAY_UNFOLDING.get().m_49966_(), 2);

        // Baú de suprimentos
        BlockPos chestPos = center.m_7918_(2, 0, -2);
        // The block entity is looked up right after placing the chest. If it is not a
        // ChestBlockEntity, the chest is left empty.
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 2);
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            // Loot fills slots 0 to 4 directly, replacing whatever those slots held.
            chest.m_6836_(0, new ItemStack(ModItems.HIGH_PRESSURE_OXYGEN_CANISTER.get(), 3));
            chest.m_6836_(1, new ItemStack(ModItems.IRIDIUM_INGOT.get(), 2));
            chest.m_6836_(2, new ItemStack(ModItems.TITANIUM_COMPOSITE_PLATE.get(), 4));
            chest.m_6836_(3, new ItemStack(ModItems.HELIUM_3_CELL.get(), 2));
            chest.m_6836_(4, new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 1));
        }

        // Dois colonos com títulos do planeta e o elmo do traje exigido pelo perfil
        String colonistRole1 = getColonistPrimaryTitle(profile);
        String colonistRole2 = getColonistSecondaryTitle(profile);
        // One helmet per profile, shared by both colonists.
        Item helmetItem = getSuitHelmetForProfile(profile);

        // The two colonists stand inside at (-1,1) and (1,1) and differ only in title and
        // profession.
        spawnPlanetaryColonist(level, center.m_7918_(-1, 0, 1), colonistRole1, VillagerProfession.f_35588_, helmetItem);
        spawnPlanetaryColonist(level, center.m_7918_(1, 0, 1), colonistRole2, VillagerProfession.f_35586_, helmetItem);

        // Golem sentinela da colônia
        IronGolem sentinel = EntityType.f_20460_.m_20615_(level);
        if (sentinel != null) {
            // Placed at dz 4.5, just beyond the door wall at dz 3, with yaw 0.
            sentinel.m_7678_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 4.5D, 0.0F, 0.0F);
            sentinel.m_28887_(true);
            sentinel.m_21530_();
            // Tagged MesozoicAstroAdapted in its persistent data, the same tag the colonists get.
            sentinel.getPersistentData().m_128379_("MesozoicAstroAdapted", true);
            // The name appends the profile's ptName in brackets.
            sentinel.m_6593_(Component.m_237113_("§b🤖 Sentinela Colonial Autônomo [" + profile.ptName + "]"));
            level.m_7967_(sentinel);
        }

        // Rover planetário em metade dos postos
        if (Math.abs(center.m_123341_() + center.m_123343_()) % 2 == 0) {
            // Spawns only when x + z of the centre is even. It is placed at dx 5.5 and one block
            // up, outside the wall at dx 3.
            PlanetaryRoverEntity rover = ModEntities.PLANETARY_ROVER.get().m_20615_(level);
            if (rover != null) {
                rover.m_7678_(center.m_123341_() + 5.5D, center.m_123342_() + 1.0D, center.m_123343_() + 0.5D, 0.0F, 0.0F);
                level.m_7967_(rover);
            }
        }
    }

    /**
     * Gera um colono comerciante persistente com título, elmo e ofertas fixas.
     */
    private static void spawnPlanetaryColonist(ServerLevel level, BlockPos pos, String title, VillagerProfession prof, Item helmet) {
        Villager colonist = EntityType.f_20492_.m_20615_(level);
        // Returns quietly when no villager can be created, so callers need no null check.
        if (colonist == null) return;
        // Spawned at the block centre, slightly raised, with a random yaw from the level's random
        // source.
        colonist.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.1D, pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // Sets the profession passed in, together with the value 5, on the villager data.
        colonist.m_34375_(colonist.m_7141_().m_35565_(prof).m_35561_(5));
        colonist.m_21530_();
        colonist.getPersistentData().m_128379_("MesozoicAstroAdapted", true);

        // Equipa o elmo do traje espacial
        colonist.m_8061_(EquipmentSlot.HEAD, new ItemStack(helmet));

        // The title, colour codes included, becomes the custom name unchanged.
        colonist.m_6593_(Component.m_237113_(title));
        colonist.m_20340_(true);

        MerchantOffers offers = colonist.m_6616_();
        // Clearing first leaves exactly the six offers below, whatever the villager held before.
        offers.clear();

        // Ofertas fixas do colono
        offers.add(new MerchantOffer(new ItemStack(ModItems.IRIDIUM_METEORITE_CHUNK.get(), 3), new ItemStack(ModItems.HIGH_PRESSURE_OXYGEN_CANISTER.get(), 4), 16, 10, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get(), 2), new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 2), 12, 15, 0.05f));
        // Two-cost offer: 2 helium-3 cells plus 2 iridium ingots buy one antimatter containment
        // cell, up to 8 times.
        offers.add(new MerchantOffer(new ItemStack(ModItems.HELIUM_3_CELL.get(), 2), new ItemStack(ModItems.IRIDIUM_INGOT.get(), 2), new ItemStack(ModItems.ANTIMATTER_CONTAINMENT_CELL.get(), 1), 8, 25, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get(), 3), new ItemStack(ModItems.PLATINUM_INGOT.get(), 2), new ItemStack(ModItems.DARK_MATTER_TACHYON_CELL.get(), 1), 8, 30, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.SILICON_EXTREMOPHILE_SAMPLE.get(), 3), new ItemStack(ModItems.TITANIUM_COMPOSITE_PLATE.get(), 6), 16, 12, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.HYPERBARIC_CHITIN_CARAPACE.get(), 2), new ItemStack(ModItems.GRAPHENE_AEROGEL_SHEET.get(), 6), 16, 12, 0.05f));

        // The colonist is added to the world only after its name, gear and trades are set.
        level.m_7967_(colonist);
    }

    /**
     * Profiles not named here, such as MIRANDA and TRITON, fall to the default title.
     */
    private static String getColonistPrimaryTitle(SolarBodyProfile profile) {
        return switch (profile) {
            case MOON -> "§b👨‍🚀 Engenheiro Lunar da Base Artemis [Hélio-3]";
            case MARS -> "§6👨‍🚀 Colonizador de Ares Prime [Terraformação]";
            case VENUS -> "§6👨‍🚀 Pesquisador Barométrico de Aphrodite Terra";
            case IO -> "§c👨‍🚀 Vulcanologista da Estação Loki Patera [Io]";
            case EUROPA, ENCELADUS -> "§b👨‍🚀 Xenobiólogo Sub-Gelo da Missão Galileu";
            case MIMAS, TITAN -> "§6👨‍🚀 Químico de Hidrocarbonetos da Base Huygens";
            case CALLISTO, GANYMEDE -> "§3👨‍🚀 Astrogeólogo da Fronteira Joviana";
            case MERCURY -> "§e👨‍🚀 Comandante Solar da Estação Helios [Mercúrio]";
            case PROXIMA_CENTAURI_B -> "§c👨‍🚀 Comandante Interestelar de Centauri Prime";
            case KEPLER_452B -> "§a👨‍🚀 Diretor de Xenobotânica da Arca Kepler-452b";
            default -> "§d👨‍🚀 Explorador da Fronteira Externa [Orpheus]";
        };
    }

    /**
     * Uses the same grouping as the primary title, with its own default.
     */
    private static String getColonistSecondaryTitle(SolarBodyProfile profile) {
        return switch (profile) {
            case MOON -> "§f👩‍🚀 Geóloga Selenita de Anortosito [Tycho]";
            case MARS -> "§c👩‍🚀 Botânica de Biodoma de Valles Marineris";
            case VENUS -> "§6👩‍🚀 Engenheira de Aeróstato Sulfúrico [92 Bar]";
            case IO -> "§c👩‍🚀 Operadora Geotérmica de Radiação Joviana";
            case EUROPA, ENCELADUS -> "§3👩‍🚀 Piloto de Sonda Térmica Abissal";
            case MIMAS, TITAN -> "§e👩‍🚀 Engenheira Criogênica de Kraken Mare";
            case CALLISTO, GANYMEDE -> "§b👩‍🚀 Oficial de Telemetria Magnetosférica";
            case MERCURY -> "§e👩‍🚀 Técnica de Blindagem Chumbo-Bismuto";
            case PROXIMA_CENTAURI_B -> "§d👩‍🚀 Astrofísica de Flares Estelares [Próxima b]";
            case KEPLER_452B -> "§b👩‍🚀 Engenheira de Dobra Alcubierre [Kepler-452b]";
            default -> "§b👩‍🚀 Navegadora de Dobra Alcubierre";
        };
    }

    /**
     * A switch expression over an enum with no default compiles only when every constant of that
     * type is listed, so each new suit constant needs a case here.
     */
    private static Item getSuitHelmetForProfile(SolarBodyProfile profile) {
        return switch (profile.requiredSuit) {
            case MARK_I_ARTEMIS -> ModItems.EVA_MARK1_HELMET.get();
            case MARK_II_HEPHAESTUS -> ModItems.EVA_MARK2_HELMET.get();
            case MARK_III_HELIOS -> ModItems.EVA_MARK3_HELMET.get();
            case MARK_IV_AEGIS -> ModItems.EVA_MARK4_HELMET.get();
            case MARK_V_ABZU -> ModItems.EVA_MARK5_HELMET.get();
        };
    }

    /**
     * Santuário alienígena com altar do chefe, pilares nos cantos e baú de recompensas.
     */
    private static void buildAlienBossSanctuary(ServerLevel level, BlockPos center, BlockState pillarBlock) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos floor = center.m_7918_(dx, -1, dz);
                // One block below center, the outer ring of the floor uses f_50080_ and the inner
                // 5x5 uses f_50723_.
                level.m_7731_(floor, (Math.abs(dx) == 3 || Math.abs(dz) == 3) ? Blocks.f_50080_.m_49966_() : Blocks.f_50723_.m_49966_(), 2);

                // Only the four corners get pillars: three blocks of pillarBlock topped by
                // f_50386_ at height 3.
                if (Math.abs(dx) == 3 && Math.abs(dz) == 3) {
                    for (int h = 0; h < 3; h++) {
                        level.m_7731_(center.m_7918_(dx, h, dz), pillarBlock, 2);
                    }
                    level.m_7731_(center.m_7918_(dx, 3, dz), Blocks.f_50386_.m_49966_(), 2);
                }
            }
        }
        // The altar sits in the middle at floor level. Nothing above the floor is cleared, so
        // terrain inside the square stays.
        level.m_7731_(center, ModBlocks.ALIEN_BOSS_ALTAR.get().m_49966_(), 2);
        BlockPos chestPos = center.m_7918_(2, 0, 0);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 2);
        // Same block-entity check as the outpost chest; here four slots are filled.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(ModItems.HIGH_PRESSURE_OXYGEN_CANISTER.get(), 2));
            chest.m_6836_(1, new ItemStack(ModItems.XENOBIOLOGICAL_SAMPLE.get(), 2));
            chest.m_6836_(2, new ItemStack(ModItems.IRIDIUM_METEORITE_CHUNK.get(), 3));
            chest.m_6836_(3, new ItemStack(ModItems.ASTRO_XENOBIOLOGICAL_SERUM.get(), 1));
        }
    }

    /**
     * Treats 33 block types as natural terrain that may be repainted. Several of them, including
     * f_50354_, f_50127_, f_50568_ and f_50730_, are blocks this decorator places itself, so a
     * second pass over a chunk, as decorateAroundLandingSite can make, may repaint them.
     */
    private static boolean isReplaceableNaturalBlock(BlockState st) {
        return st.m_60713_(Blocks.f_50069_) || st.m_60713_(Blocks.f_152550_) || st.m_60713_(Blocks.f_50440_) ||
               st.m_60713_(Blocks.f_50493_) || st.m_60713_(Blocks.f_50546_) || st.m_60713_(Blocks.f_50599_) ||
               st.m_60713_(Blocks.f_50195_) || st.m_60713_(Blocks.f_50259_) || st.m_60713_(Blocks.f_49993_) ||
               st.m_60713_(Blocks.f_50394_) || st.m_60713_(Blocks.f_49992_) || st.m_60713_(Blocks.f_50062_) ||
               st.m_60713_(Blocks.f_50352_) || st.m_60713_(Blocks.f_50288_) || st.m_60713_(Blocks.f_50301_) ||
               st.m_60713_(Blocks.f_50291_) || st.m_60713_(Blocks.f_50287_) || st.m_60713_(Blocks.f_50299_) ||
               st.m_60713_(Blocks.f_50137_) || st.m_60713_(Blocks.f_152597_) || st.m_60713_(Blocks.f_50730_) ||
               st.m_60713_(Blocks.f_50134_) || st.m_60713_(Blocks.f_50126_) || st.m_60713_(Blocks.f_50354_) ||
               st.m_60713_(Blocks.f_50568_) || st.m_60713_(Blocks.f_50127_) || st.m_60713_(Blocks.f_152497_) ||
               st.m_60713_(Blocks.f_49994_) || st.m_60713_(Blocks.f_50129_) || st.m_60713_(Blocks.f_50334_) ||
               st.m_60713_(Blocks.f_50228_) || st.m_60713_(Blocks.f_50122_) || st.m_60713_(Blocks.f_152496_);
    }

    /**
     * Shared by the column painter and the landmarks; the default branch covers any profile not
     * listed.
     */
    public static BlockState getPlanetaryTopBlock(SolarBodyProfile profile) {
        return switch (profile) {
            case MOON, CALLISTO, MIMAS, GANYMEDE -> ModBlocks.LUNAR_REGOLITH.get().m_49966_();
            case MARS -> ModBlocks.MARTIAN_OXIDE_REGOLITH.get().m_49966_();
            case VENUS -> ModBlocks.VENUSIAN_SULFUR_CRUST.get().m_49966_();
            case MERCURY -> ModBlocks.MERCURIAN_SCORCHED_BASALT.get().m_49966_();
            case IO -> ModBlocks.IO_SULFURIC_MAGMA_ROCK.get().m_49966_();
            case EUROPA, ENCELADUS, MIRANDA, TRITON -> ModBlocks.EUROPA_CRYO_ICE.get().m_49966_();
            case TITAN -> ModBlocks.TITAN_HYDROCARBON_SAND.get().m_49966_();
            case PROXIMA_CENTAURI_B -> Blocks.f_50699_.m_49966_();
            case KEPLER_452B -> Blocks.f_50690_.m_49966_();
            default -> ModBlocks.LUNAR_REGOLITH.get().m_49966_();
        };
    }

    /**
     * Venus, Mercury, Io, the ice moons and Titan return the same block as their top block, so
     * their subsurface layers match the surface.
     */
    public static BlockState getPlanetarySubBlock(SolarBodyProfile profile) {
        return switch (profile) {
            case MOON, CALLISTO, MIMAS, GANYMEDE -> ModBlocks.LUNAR_ANORTHOSITE_ROCK.get().m_49966_();
            case MARS -> ModBlocks.MARTIAN_FERRIC_STONE.get().m_49966_();
            case VENUS -> ModBlocks.VENUSIAN_SULFUR_CRUST.get().m_49966_();
            case MERCURY -> ModBlocks.MERCURIAN_SCORCHED_BASALT.get().m_49966_();
            case IO -> ModBlocks.IO_SULFURIC_MAGMA_ROCK.get().m_49966_();
            case EUROPA, ENCELADUS, MIRANDA, TRITON -> ModBlocks.EUROPA_CRYO_ICE.get().m_49966_();
            case TITAN -> ModBlocks.TITAN_HYDROCARBON_SAND.get().m_49966_();
            case PROXIMA_CENTAURI_B -> Blocks.f_50730_.m_49966_();
            case KEPLER_452B -> Blocks.f_50377_.m_49966_();
            default -> ModBlocks.LUNAR_ANORTHOSITE_ROCK.get().m_49966_();
        };
    }
}
