/*
 * Runs server-side gameplay from Forge events. On each level's end tick, fixed multiples of game
 * time trigger era weather effects, wild nests with guardian mobs in chunks near players, a pull
 * of same-species fauna toward a leader, and a per-player park score that pays credits and
 * emeralds and may spawn visitor villagers. Right-clicking a hominin either toggles its guard mode
 * or takes a gift that raises a tribe XP and level kept in its persistent data. Two commands run
 * the weather burst and a park evaluation on demand. The two static maps are in-memory only, so
 * they are empty after a restart.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.EraEcology;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininKnowledge;
import com.renlano.mesozoic.hominin.HomininRecruitment;
import com.renlano.mesozoic.hominin.NemesisPredatorSystem;
import com.renlano.mesozoic.server.MesozoicServerHubManager;
import com.renlano.mesozoic.space.atmosphere.terraforming.GenesisTerraformerBlockEntity;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Expansão de gameplay: paleoclima por era, ninhos selvagens, avaliação do parque, evolução tribal e comandos.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MesozoicPhasesExpansionEvents {

    /**
     * Keys into entities' persistent data. The visitor flag is written on every spawned villager
     * and read back to count visitors already in a park box.
     */
    private static final String TAG_PARK_VISITOR = "MesozoicParkVisitor";
    /**
     * Tribe level and XP are stored on each hominin, so progress belongs to the entity, not the
     * player. A missing level reads as 0 and is raised to 1 when read.
     */
    private static final String TAG_TRIBE_LEVEL = "MesozoicTribeLevel";
    private static final String TAG_TRIBE_XP = "MesozoicTribeXp";
    /**
     * Set to true on every guardian that a wild nest spawns.
     */
    private static final String TAG_WILD_NEST_PARENT = "MesozoicWildNestGuardian";

    // Chunks já avaliados para ninhos selvagens, por dimensão
    private static final Map<String, Set<Long>> ERA_NEST_CHUNKS = new HashMap<>();

    // Minuto de jogo (gameTime / 1200) em que cada jogador usou /park_status por último
    private static final Map<UUID, Long> PARK_STATUS_MINUTES = new HashMap<>();

    /**
     * Nothing is instantiated; all state is static and all entry points are event handlers or
     * static calls.
     */
    private MesozoicPhasesExpansionEvents() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acts once per tick, at END, and only on the server; the pattern match also binds the
        // level for the rest of the method.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Levels with no players skip every schedule below.
        if (level.m_6907_().isEmpty()) return;

        // Every schedule keys off this absolute time with a modulo, so all levels and players fire
        // on the same ticks rather than being staggered.
        long gameTime = level.m_46467_();

        // 1. EVENTOS CLIMÁTICOS DINÂMICOS DE ERA (A cada 3 segundos / 60 ticks)
        Optional<TemporalEra> eraOpt = EraEcology.currentEra(level);
        // With no era, climate, nests and herds are skipped, but the park evaluation below still
        // runs.
        if (eraOpt.isPresent()) {
            TemporalEra era = eraOpt.get();
            // Every 60 ticks (3 s); tickEraPaleoclimate itself decides whether the 8-minute cycle
            // is in its active window.
            if (gameTime % 60 == 0) {
                tickEraPaleoclimate(level, era, gameTime);
            }

            // 2. GERAÇÃO DE NINHOS SELVAGENS DA ERA (A cada 5 segundos / 100 ticks por jogador)
            if (gameTime % 100 == 0) {
                // Each qualifying player gets one nest attempt and one herd pass per 100 ticks.
                for (ServerPlayer player : level.m_6907_()) {
                    if (player.m_5833_()) continue;
                    tryGenerateWildEraNestNearPlayer(level, player, era);
                    
                    // Comportamento de alcateia e gregário migratório (Social Herds)
                    coordinateMigratoryHerds(level, player);
                }
            }
        }

        // 3. AVALIAÇÃO DO PARQUE CIENTÍFICO E VISITAÇÃO DE FILA (A cada 1 minuto / 1200 ticks)
        if (gameTime % 1200 == 0) {
            // Runs when game time is a whole multiple of 1200, the same minute boundaries that
            // /park_status uses for its per-player limit.
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_5833_()) continue;
                evaluateAndRewardMesozoicPark(level, player);
            }
        }
    }

    /* ==========================================================================================
     * 1. NINHOS SELVAGENS, MANADAS E PALEOCLIMA
     * ========================================================================================== */

    private static void tryGenerateWildEraNestNearPlayer(ServerLevel level, ServerPlayer player, TemporalEra era) {
        // One visited set per dimension, keyed by the dimension id string; it only grows, so each
        // chunk is judged at most once per server run.
        Set<Long> visited = ERA_NEST_CHUNKS.computeIfAbsent(level.m_46472_().m_135782_().toString(), k -> new HashSet<>());
        ChunkPos cp = player.m_146902_();

        // Sorteia um offset de chunk vizinho para povoar (raio de 2)
        int dx = level.f_46441_.m_188503_(5) - 2;
        int dz = level.f_46441_.m_188503_(5) - 2;
        ChunkPos targetChunk = new ChunkPos(cp.f_45578_ + dx, cp.f_45579_ + dz);
        long key = targetChunk.m_45588_();

        // Chunks that fail the m_7232_ check return before being marked, so they can be tried
        // again on a later pass.
        if (visited.contains(key)) return;
        if (!level.m_7232_(targetChunk.f_45578_, targetChunk.f_45579_)) return;
        // Marking happens before the era, lobby and spacing tests. A chunk first reached from the
        // lobby or in the present-day era is therefore never considered again.
        visited.add(key);

        // Não gera ninhos na era do presente nem no lobby do servidor
        if (era == TemporalEra.PRESENT_DAY) return;
        if (MesozoicServerHubManager.isInLobby(player)) return;

        // Apenas cerca de 1 em cada 28 chunks (escolha determinística pela posição) recebe um ninho
        if (Math.abs(targetChunk.f_45578_ * 311 + targetChunk.f_45579_ * 797) % 28 != 0) return;

        // Reaching here means |x*311 + z*797| is a multiple of 28. For example, chunk (28, 0)
        // gives 8708 = 28*311 and gets a nest; chunk (1, 0) gives 311, remainder 3, and does not.
        // The nest is centred at block offset 8 inside the chunk.
        int nx = targetChunk.m_45604_() + 8;
        int nz = targetChunk.m_45605_() + 8;
        int ny = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nx, nz);

        // Skips surfaces within 6 blocks of the minimum build height or 10 of the maximum, leaving
        // room for the nest and its guardians.
        if (ny <= level.m_141937_() + 6 || ny >= level.m_151558_() - 10) return;

        BlockPos groundPos = new BlockPos(nx, ny - 1, nz);
        BlockState ground = level.m_8055_(groundPos);
        // The ground block must pass m_60804_, and the position above must report an empty fluid
        // state, which keeps nests out of water.
        if (!ground.m_60804_(level, groundPos) || !level.m_6425_(groundPos.m_7494_()).m_76178_()) return;

        // Identifica o ovo e pais correspondentes à era
        Block eggBlock = selectEraEggBlock(era, level);
        EntityType<? extends Mob> parentType = selectEraParentEntity(era, level);

        // Both selectors switch over the era; the null test only guards against a registry lookup
        // that produces nothing.
        if (eggBlock == null || parentType == null) return;

        // Constrói o ninho natural selvagem no solo
        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                BlockPos ringPos = groundPos.m_7918_(ox, 0, oz);
                // Replaces the 3x3 ground layer, using one block at the centre and another on the
                // ring, with flag 2 (client update only, no neighbour updates).
                level.m_7731_(ringPos, (ox == 0 && oz == 0) ? Blocks.f_152544_.m_49966_() : Blocks.f_50546_.m_49966_(), 2);
            }
        }

        // Coloca o ovo
        BlockPos eggPos = groundPos.m_7494_();
        // The egg sits on the centre block with flag 3, which adds neighbour updates to the client
        // sync.
        level.m_7731_(eggPos, eggBlock.m_49966_(), 3);

        // Spawna 1 ou 2 pais guardiões em volta do ninho
        int parents = 1 + level.f_46441_.m_188503_(2);
        for (int i = 0; i < parents; i++) {
            Mob parent = parentType.m_20615_(level);
            if (parent != null) {
                // Guardians stand at +1.5/+1.5 from the nest column, each one block further east
                // by its index, with a random yaw.
                parent.m_7678_(nx + 1.5 + i, ny + 0.2, nz + 1.5, level.f_46441_.m_188501_() * 360F, 0.0F);
                // The same call the recruitment path uses to keep allies from despawning.
                parent.m_21530_();
                parent.getPersistentData().m_128379_(TAG_WILD_NEST_PARENT, true);
                level.m_7967_(parent);
            }
        }
    }

    /**
     * Picks the egg by era: 25% each of four species for Jurassic and Cretaceous, a coin flip for
     * Triassic and Devonian, and a single egg otherwise. As a switch expression over the enum with
     * no default, it stops compiling if a TemporalEra constant is added without a case here.
     */
    private static Block selectEraEggBlock(TemporalEra era, ServerLevel level) {
        return switch (era) {
            case JURASSIC -> {
                int r = level.f_46441_.m_188503_(4);
                yield r == 0 ? ModBlocks.ALLOSAURUS_EGG.get()
                        : r == 1 ? ModBlocks.STEGOSAURUS_EGG.get()
                        : r == 2 ? ModBlocks.BRACHIOSAURUS_EGG.get()
                        : ModBlocks.DIPLODOCUS_EGG.get();
            }
            case CRETACEOUS -> {
                int r = level.f_46441_.m_188503_(4);
                yield r == 0 ? ModBlocks.TYRANNOSAURUS_EGG.get()
                        : r == 1 ? ModBlocks.TRICERATOPS_EGG.get()
                        : r == 2 ? ModBlocks.VELOCIRAPTOR_EGG.get()
                        : ModBlocks.SPINOSAURUS_EGG.get();
            }
            case TRIASSIC -> level.f_46441_.m_188499_() ? ModBlocks.COELOPHYSIS_EGG.get() : ModBlocks.PLATEOSAURUS_EGG.get();
            case DEVONIAN -> level.f_46441_.m_188499_() ? ModBlocks.ARTHROPLEURA_EGG.get() : ModBlocks.PULMONOSCORPIUS_EGG.get();
            case HOLOCENE, PRESENT_DAY -> ModBlocks.DODO_EGG.get();
            case PLEISTOCENE -> ModBlocks.ARGENTAVIS_EGG.get();
            case OLIGOCENE -> ModBlocks.PHORUSRHACOS_EGG.get();
        };
    }

    /**
     * Chosen independently of the egg, so a Jurassic nest can hold a Brachiosaurus egg guarded by
     * a Stegosaurus. It must list every era, like the egg selector.
     */
    private static EntityType<? extends Mob> selectEraParentEntity(TemporalEra era, ServerLevel level) {
        return switch (era) {
            case JURASSIC -> level.f_46441_.m_188499_() ? ModEntities.STEGOSAURUS.get() : ModEntities.ALLOSAURUS.get();
            case CRETACEOUS -> level.f_46441_.m_188499_() ? ModEntities.SPINOSAURUS.get() : ModEntities.VELOCIRAPTOR.get();
            case TRIASSIC -> level.f_46441_.m_188499_() ? ModEntities.PLATEOSAURUS.get() : ModEntities.COELOPHYSIS.get();
            case DEVONIAN -> ModEntities.ARTHROPLEURA.get();
            case HOLOCENE, PRESENT_DAY -> ModEntities.DODO.get();
            case PLEISTOCENE -> ModEntities.WOOLLY_MAMMOTH.get();
            case OLIGOCENE -> ModEntities.PHORUSRHACOS.get();
        };
    }

    /**
     * Gathers fauna within 48 blocks horizontally and 20 vertically, keeping those that pass
     * m_6084_, fail m_20159_ and have no m_5448_ target.
     */
    private static void coordinateMigratoryHerds(ServerLevel level, ServerPlayer player) {
        List<FaunaEntity> faunaList = level.m_6443_(FaunaEntity.class,
                player.m_20191_().m_82377_(48.0, 20.0, 48.0),
                f -> f.m_6084_() && !f.m_20159_() && f.m_5448_() == null);
        if (faunaList.size() < 2) return;

        // The first entity of each species in list order becomes its leader. Later ones steer
        // toward it only when m_20280_ lies between 64 and 1200; as a squared distance, that is
        // about 8 to 34.6 blocks. Nearer ones are left alone, and farther ones are out of reach.
        Map<DinosaurSpecies, FaunaEntity> herdLeaders = new HashMap<>();
        for (FaunaEntity dino : faunaList) {
            DinosaurSpecies sp = dino.getSpecies();
            FaunaEntity leader = herdLeaders.get(sp);
            if (leader == null) {
                herdLeaders.put(sp, dino);
                continue;
            }
            // Agregação do bando migratório
            if (dino.m_20280_(leader) > 64.0 && dino.m_20280_(leader) < 1200.0) {
                // Navigation is reissued every 100 ticks, so followers re-path to the leader's
                // current position on each pass.
                dino.m_21573_().m_5624_(leader, 1.0);
            }
        }
    }

    /**
     * Descargas climáticas a cada 8 minutos (2 minutos de fúria climática em volta do jogador).
     */
    public static void tickEraPaleoclimate(ServerLevel level, TemporalEra era, long gameTime) {
        // The cycle is 9600 ticks (8 min), and the first 2400 (2 min) are active. Calls come only
        // on multiples of 60, so there are 40 calls per window.
        boolean eventActive = (gameTime % 9600) < 2400;
        if (!eventActive) return;

        // Since calls land on multiples of 60, this holds only when gameTime % 9600 is 0, so the
        // message is sent once per cycle. The command passes 0, which makes both tests true.
        boolean announce = (gameTime % 9600) < 60;

        // Holocene and present-day have no case in this statement, so those eras produce no
        // effects.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            BlockPos pos = player.m_20183_();

            switch (era) {
                case JURASSIC -> {
                    // Chuva tropical densa e flora em crescimento
                    level.m_8767_(ParticleTypes.f_123804_, player.m_20185_(), player.m_20186_() + 5.0, player.m_20189_(), 24, 8.0, 3.0, 8.0, 0.04);
                    level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 6, 6.0, 1.5, 6.0, 0.02);
                    if (announce) {
                        player.m_5661_(Component.m_237113_("§a🌿 [Paleoclima Jurássico — 165 Ma] §2Monção Equatorial Úmida: §7Crescimento de flora e incubação de ninhos acelerados!"), true);
                    }
                }
                case CRETACEOUS -> {
                    // Tempestades costeiras com trovões ocasionais
                    level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 5.0, player.m_20189_(), 14, 8.0, 3.0, 8.0, 0.05);
                    // A 15% chance per call and player, so about 6 thunder sounds in a 40-call
                    // window.
                    if (level.f_46441_.m_188501_() < 0.15f) {
                        level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.WEATHER, 0.8f, 0.9f);
                    }
                    if (announce) {
                        player.m_5661_(Component.m_237113_("§e⚡ [Paleoclima Cretáceo — 75 Ma] §6Tempestade Térmica & Correntes Ascendentes Costeiras!"), true);
                    }
                }
                case DEVONIAN -> {
                    // Chuva de esporos de samambaias gigantes na hiperóxia
                    level.m_8767_(ParticleTypes.f_175833_, player.m_20185_(), player.m_20186_() + 3.0, player.m_20189_(), 18, 8.0, 3.0, 8.0, 0.02);
                    // Lasts 100 ticks but is renewed every 60, so it holds for the whole window
                    // and ends 100 ticks after the last call; the flags mark it ambient with
                    // hidden particles.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0, true, false));
                    if (announce) {
                        player.m_5661_(Component.m_237113_("§2🌧 [Paleoclima Devoniano — 375 Ma] §aHiperóxia Tropical (30% O₂): §7Esporos gigantes e metabolismo acelerado!"), true);
                    }
                }
                case TRIASSIC -> {
                    // Cinza vulcânica da Pangeia
                    level.m_8767_(ParticleTypes.f_123790_, player.m_20185_(), player.m_20186_() + 4.0, player.m_20189_(), 28, 9.0, 4.0, 9.0, 0.03);
                    level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(), 8, 6.0, 2.0, 6.0, 0.01);
                    if (announce) {
                        player.m_5661_(Component.m_237113_("§6🌋 [Paleoclima Triássico — 220 Ma] §eChuva de Cinzas Vulcânicas da Pangéia em curso!"), true);
                    }
                }
                case PLEISTOCENE -> {
                    // Nevasca da Era do Gelo
                    level.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 4.0, player.m_20189_(), 32, 9.0, 4.0, 9.0, 0.05);
                    if (announce) {
                        player.m_5661_(Component.m_237113_("§b❄ [Paleoclima Pleistoceno — 20 ka] §fNevasca Glacial da Era do Gelo ativa!"), true);
                    }
                }
                case OLIGOCENE -> {
                    level.m_8767_(ParticleTypes.f_123757_, player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(), 20, 8.0, 2.5, 8.0, 0.04);
                    if (announce) {
                        player.m_5661_(Component.m_237113_("§6🌾 [Paleoclima Oligoceno — 30 Ma] §eVentos Secos Sazonais das Grandes Savanas!"), true);
                    }
                }
            }
        }
    }

    /* ==========================================================================================
     * 2. AVALIAÇÃO CIENTÍFICA DE PARQUE (CÁLCULO DE PALEO-MOEDAS E CHEGADA DE PÚBLICO)
     * ========================================================================================== */

    public static void evaluateAndRewardMesozoicPark(ServerLevel level, ServerPlayer player) {
        // Players in the server lobby earn nothing.
        if (MesozoicServerHubManager.isInLobby(player)) return;

        // Área de 64 blocos em volta do jogador
        AABB parkBox = player.m_20191_().m_82377_(64.0, 28.0, 64.0);

        // Conta dinossauros vivos com dono ou domesticados pela Arca
        List<FaunaEntity> parkDinos = level.m_6443_(FaunaEntity.class, parkBox,
                dino -> dino.m_6084_() && (dino.hasMesozoicOwner() || dino.getPersistentData().m_128471_("ArkTamed")));

        if (parkDinos.size() < 2) return; // Requer no mínimo duas unidades para atrair público

        // Species variety counts once per species, whatever the number of individuals.
        Set<DinosaurSpecies> distinctSpecies = new HashSet<>();
        for (FaunaEntity d : parkDinos) {
            distinctSpecies.add(d.getSpecies());
        }

        // Conta blocos de infraestrutura paleontológica num raio de 16 blocos (amostragem a cada 2 blocos)
        int infraScore = 0;
        int skeletonDisplays = 0;
        BlockPos center = player.m_20183_();
        for (int dx = -16; dx <= 16; dx += 2) {
            for (int dz = -16; dz <= 16; dz += 2) {
                for (int dy = -4; dy <= 6; dy += 2) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    Block b = level.m_8055_(p).m_60734_();
                    if (b == ModBlocks.DINOSAUR_SKELETON_DISPLAY.get() ||
                        b == ModBlocks.TRICERATOPS_SKELETON_DISPLAY.get() ||
                        b == ModBlocks.SPINOSAURUS_SKELETON_DISPLAY.get() ||
                        b == ModBlocks.VELOCIRAPTOR_SKELETON_DISPLAY.get() ||
                        b == ModBlocks.BRACHIOSAURUS_SKELETON_DISPLAY.get()) {
                        // Skeleton displays give 2 infrastructure points and also raise the
                        // display count; the other park blocks give 1.
                        skeletonDisplays++;
                        infraScore += 2;
                    } else if (b == ModBlocks.PREHISTORIC_FEEDER.get() ||
                               b == ModBlocks.SECURITY_CAMERA.get() ||
                               b == ModBlocks.EGG_INCUBATOR.get() ||
                               b == ModBlocks.AMBER_DISPLAY.get()) {
                        infraScore++;
                    }
                }
            }
        }

        // Pontuação curatorial do parque: 1★ a 5★
        // Leva em conta variedade taxonômica (distinctSpecies), número de dinos (parkDinos) e infraestrutura/robustez dos expositores (skeletonDisplays)
        if (infraScore <= 0 && skeletonDisplays <= 0) return;

        // Skeletons also add to infraScore, so any sampled block passes the test above. Example: 3
        // species, 7 dinos and 4 infrastructure blocks with no skeletons give (3 + 7/3 + 1 + 0) /
        // 2 = 6 / 2 = 3 stars. The integer sum must reach 10 for 5 stars.
        int starRating = Math.min(5, Math.max(1, (distinctSpecies.size() + (parkDinos.size() / 3) + (infraScore > 0 ? 1 : 0) + Math.min(3, skeletonDisplays)) / 2));

        // Verifica se a instalação fica numa dimensão do sistema solar ou dentro de uma biosfera Gênesis
        boolean isGenesisInterplanetaryReserve = SolarSystemDimensions.profileFor(level) != null ||
                GenesisTerraformerBlockEntity.isInsideGenesisBiosphere(level, player.m_20183_());

        // Bônus de créditos por esqueletos expostos (até 2,5x)
        float museumMultiplier = 1.0f + Math.min(1.5f, skeletonDisplays * 0.35f);

        // Recompensa de Paleo-Moedas e Esmeraldas
        int baseCredits = Math.round((starRating * 35 + distinctSpecies.size() * 15) * museumMultiplier);
        // The museum multiplier adds 0.35 per skeleton, capped at +1.5 (2.5x), which is reached
        // from 5 skeletons. Continuing the 3-star example with no skeletons: round((105 + 45) *
        // 1.0) = 150 credits, doubled to 300 in a solar-system dimension or Genesis biosphere.
        int creditDividend = baseCredits * (isGenesisInterplanetaryReserve ? 2 : 1);
        // The same 3-star park pays 3 emeralds, or 6 with the interplanetary bonus.
        int emeraldReward = Math.max(1, starRating) * (isGenesisInterplanetaryReserve ? 2 : 1);

        // The survivor data is read, changed, written back, and only then synced, so the client
        // receives the new credit total.
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.addPaleoCredits(creditDividend);
        ArkSurvivorData.set(player, data);
        ArkEvents.syncSurvivorToClient(player);

        // Entrega esmeraldas como comissão curatorial
        ItemStack emeraldStack = new ItemStack(Items.f_42616_, emeraldReward);
        // Whatever the inventory insert leaves in the stack is dropped at the player instead of
        // lost.
        player.m_150109_().m_36054_(emeraldStack);
        if (!emeraldStack.m_41619_()) {
            player.m_36176_(emeraldStack, false);
        }

        // Chegada de visitantes ao parque (65% de chance por avaliação, se houver menos de 2 visitantes por perto)
        List<Villager> existingVisitors = level.m_6443_(Villager.class, parkBox,
                v -> v.m_6084_() && v.getPersistentData().m_128471_(TAG_PARK_VISITOR));
        // A visitor arrives only while fewer than two flagged visitors are alive in the park box,
        // and then with 65% chance. It spawns 3 blocks east and south of the player.
        if (existingVisitors.size() < 2 && level.f_46441_.m_188501_() < 0.65f) {
            spawnMesozoicParkVisitor(level, player.m_20183_().m_7918_(3, 0, 3), starRating);
        }

        // Filled stars for the rating and hollow ones up to five, e.g. 3 stars gives three filled
        // and two hollow.
        String stars = "★".repeat(starRating) + "☆".repeat(5 - starRating);
        if (isGenesisInterplanetaryReserve) {
            player.m_5661_(Component.m_237113_(String.format("§b🌍 [Reserva Jurássica Espacial — Projeto Gênesis %s] §a+%d Paleo-Créditos (BÔNUS 2X INTERPLANETÁRIO!) §7& §a+%d Esmeraldas", stars, creditDividend, emeraldReward)), true);
        } else {
            player.m_5661_(Component.m_237113_(String.format("§6🦖 [Parque Mesozoico %s] §a+%d Paleo-Créditos §7& §a+%d Esmeraldas §8(%d Espécies | %d Dinos ativos)",
                    stars, creditDividend, emeraldReward, distinctSpecies.size(), parkDinos.size())), true);
        }
    }

    public static void spawnMesozoicParkVisitor(ServerLevel level, BlockPos nearPos, int starRating) {
        // Only the column of nearPos is used; the height comes from the heightmap, and the spawn
        // is never placed below y 64.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nearPos.m_123341_(), nearPos.m_123343_());
        Villager visitor = EntityType.f_20492_.m_20615_(level);
        if (visitor == null) return;

        visitor.m_7678_(nearPos.m_123341_() + 0.5, Math.max(64, y) + 0.1, nearPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0.0F);
        // The visitor's villager data is given profession f_35594_ and level value 5.
        visitor.m_34375_(visitor.m_7141_().m_35565_(VillagerProfession.f_35594_).m_35561_(5));
        visitor.m_21530_();
        visitor.getPersistentData().m_128379_(TAG_PARK_VISITOR, true);

        // The same space test as the evaluation, but checked at the spawn point rather than at the
        // player, so near a biosphere edge the two can disagree.
        boolean isSpaceTourist = SolarSystemDimensions.profileFor(level) != null ||
                GenesisTerraformerBlockEntity.isInsideGenesisBiosphere(level, nearPos);
        // Space tourists take priority; otherwise 4 stars or more gives the investor title and
        // anything lower gives the tourist title.
        String title = isSpaceTourist ? "§b🚀 Turista Interplanetário VIP [" + starRating + "★]" :
                (starRating >= 4 ? "§6📸 Investidor VIP do Parque Mesozoico [" + starRating + "★]" : "§a🎟 Turista Paleontológico do Parque [" + starRating + "★]");
        visitor.m_6593_(Component.m_237113_(title));

        if (isSpaceTourist) {
            visitor.m_8061_(EquipmentSlot.HEAD, new ItemStack(com.renlano.mesozoic.ModItems.EVA_MARK1_HELMET.get()));
            visitor.getPersistentData().m_128379_("MesozoicAstroAdapted", true);
        }

        visitor.m_20340_(true);

        // Ofertas do visitante: vende carne, fósseis e sela por esmeraldas e compra fósseis
        MerchantOffers offers = visitor.m_6616_();
        // The default trades are removed and replaced with four fixed ones (cost, result, max
        // uses, villager XP, price multiplier): two for meat and fossils, one buying fossils, and
        // one for a saddle.
        offers.clear();
        offers.add(new MerchantOffer(new ItemStack(Items.f_42616_, 4), new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 6), 16, 8, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42616_, 8), new ItemStack(ModItems.BIO_FOSSIL.get(), 3), 12, 12, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.BIO_FOSSIL.get(), 4), new ItemStack(Items.f_42616_, 10), 16, 15, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42616_, 12), new ItemStack(ModItems.DINOSAUR_SADDLE.get(), 1), 8, 20, 0.05f));

        // Added to the world last, so the villager enters fully named, equipped and stocked.
        level.m_7967_(visitor);
    }

    /* ==========================================================================================
     * 3. EVOLUÇÃO HUMANA TRIBAL (LEVELS VIA ESCAMBO E COMANDOS TÁTICOS)
     * ========================================================================================== */

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof HomininEntity hominin)) return;
        // The event fires once per hand; filtering to the main hand keeps a click from counting
        // twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Client-side calls stop here, so all tag changes happen on the server only.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) return;

        CompoundTag tag = hominin.getPersistentData();
        int tribeLevel = Math.max(1, tag.m_128451_(TAG_TRIBE_LEVEL));
        int tribeXp = tag.m_128451_(TAG_TRIBE_XP);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);

        // Shift + Clique Direito em um hominídeo comandável alterna entre escolta e guarda posicional
        if (player.m_6144_() && HomininRecruitment.canCommand(player, hominin)) {
            int curMode = tag.m_128451_("MesozoicGuardMode"); // 0: Seguir Jogador, 1: Guarda Posicional
            int nextMode = curMode == 0 ? 1 : 0;
            tag.m_128405_("MesozoicGuardMode", nextMode);

            if (nextMode == 1) {
                // Guard mode records the hominin's current block position as a packed long home
                // and stops its navigation.
                tag.m_128356_("MesozoicGuardHome", hominin.m_20183_().m_121878_());
                hominin.m_21573_().m_26573_();
                player.m_5661_(Component.m_237113_("§e🛡 [Guerreiro Tribal " + hominin.species().displayName() + "] §fPostura: §6Guarda da Base (Patrulhando Perímetro)"), true);
            } else {
                player.m_5661_(Component.m_237113_("§a⚔ [Guerreiro Tribal " + hominin.species().displayName() + "] §fPostura: §bEscolta Pessoal (Seguindo Líder)"), true);
            }
            level.m_5594_(null, hominin.m_20183_(), SoundEvents.f_12212_.get(), SoundSource.NEUTRAL, 1.0f, 1.2f);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // Cancelling the event keeps any other interaction with the entity from running on
            // this click.
            event.setCanceled(true);
            return;
        }

        // Oferecer itens de presente concede XP tribal
        int xpGain = getTribalGiftValue(held);
        if (xpGain > 0) {
            // The stack is consumed unless the player's abilities have f_35937_ set.
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            tribeXp += xpGain;
            // 30 XP = Lv 2, 60 XP = Lv 3...; a level given otherwise (the cavalry unlock) is kept.
            int newLevel = Math.max(tribeLevel, Math.min(5, 1 + (tribeXp / 30)));

            // Example: level 1 with 25 XP plus a 20-point spear gives 45, and 1 + 45/30 = 2, so
            // the level rises to 2. XP keeps growing past 120 while the level stays at 5.
            tag.m_128405_(TAG_TRIBE_XP, tribeXp);
            tag.m_128405_(TAG_TRIBE_LEVEL, newLevel);

            // Escambo ganho
            ItemStack barterReward = switch (level.f_46441_.m_188503_(4)) {
                case 0 -> new ItemStack(ModItems.COOKED_DINOSAUR_MEAT.get(), 2);
                case 1 -> new ItemStack(ModItems.BIO_FOSSIL.get(), 1);
                case 2 -> new ItemStack(ModItems.WILD_BARLEY_GRAIN.get(), 3);
                default -> new ItemStack(ModItems.STONE_SPEAR.get(), 1);
            };
            hominin.m_19983_(barterReward);

            // Evolução de nível; a partir do nível 2 o hominídeo é recrutado automaticamente
            if (newLevel > tribeLevel) {
                upgradeHomininTribeTier(level, hominin, newLevel);
            }
            
            // Checked on every gift, not only on a level change, so a level-2 hominin that is not
            // recruited is recruited by the next giver.
            if (newLevel >= 2 && !HomininRecruitment.isRecruited(hominin)) {
                tag.m_128362_("MesozoicRecruitedBy", player.m_20148_());
                tag.m_128379_("ArkRecruited", true);
                tag.m_128405_("MesozoicGuardMode", 0); // Começa em modo escolta
                hominin.m_21530_(); // Impede o despawn do aliado
                player.m_213846_(Component.m_237113_("§a§l⚔ [ALIANÇA TRIBAL FIRMADA!] §f" + hominin.species().displayName() + " §7jurou lealdade a você como Guerreiro de Escolta! §8(Use Shift+Clique Direito para alternar Escolta / Guarda)"));
            }

            // The nameplate is rewritten on each gift with the tier title and current level.
            hominin.m_6593_(Component.m_237113_("§6[" + getTribeTierTitle(newLevel) + " Nv." + newLevel + "] §f" + hominin.species().displayName()));
            hominin.m_20340_(true);

            level.m_8767_(ParticleTypes.f_123748_, hominin.m_20185_(), hominin.m_20186_() + 1.2, hominin.m_20189_(), 10, 0.4, 0.4, 0.4, 0.05);
            level.m_5594_(null, hominin.m_20183_(), SoundEvents.f_12504_, SoundSource.NEUTRAL, 1.0f, 1.0f);
            player.m_5661_(Component.m_237113_("§6🔥 [Evolução Tribal] §e" + hominin.species().displayName() + " §7(Nv." + newLevel + "/5 — XP: " + tribeXp + ") §a+Escambo Tribal recebido!"), true);

            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * The first matching group wins: 15 for the meat group, 10 for the crop group, 20 for the
     * mod's spears and knife, and 35 for the last group. Empty stacks and every other item give 0.
     */
    private static int getTribalGiftValue(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (stack.m_150930_(ModItems.COOKED_DINOSAUR_MEAT.get()) || stack.m_150930_(Items.f_42580_) || stack.m_150930_(Items.f_42486_)) return 15;
        if (stack.m_150930_(Items.f_42484_) || stack.m_150930_(Items.f_42500_) || stack.m_150930_(Items.f_42780_) || stack.m_150930_(Items.f_42406_)) return 10;
        if (stack.m_150930_(ModItems.STONE_SPEAR.get()) || stack.m_150930_(ModItems.WOODEN_SPEAR.get()) || stack.m_150930_(ModItems.STONE_KNIFE.get())) return 20;
        if (stack.m_150930_(Items.f_42416_) || stack.m_150930_(Items.f_42417_) || stack.m_150930_(Items.f_42616_) || stack.m_150930_(Items.f_42415_)) return 35;
        return 0;
    }

    /**
     * The default covers level 5 and any out-of-range value.
     */
    private static String getTribeTierTitle(int level) {
        return switch (level) {
            case 1 -> "Clã Lítico";
            case 2 -> "Caçadores do Fogo";
            case 3 -> "Aldeia Paleolítica";
            case 4 -> "Tribo Metalúrgica";
            default -> "Guardião Ancestral";
        };
    }

    private static void upgradeHomininTribeTier(ServerLevel level, HomininEntity hominin, int newLevel) {
        // These two are learned on every upgrade, including level 2, which has no branch of its
        // own.
        hominin.mind().learn(HomininKnowledge.FIRE_MAKING);
        hominin.mind().learn(HomininKnowledge.COOPERATIVE_HUNTING);

        if (newLevel == 3) {
            hominin.establishPaleolithicVillage(level, hominin.m_20183_());
            hominin.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
        } else if (newLevel == 4) {
            hominin.mind().learn(HomininKnowledge.CULTIVATION);
            hominin.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
            hominin.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        } else if (newLevel >= 5) {
            hominin.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
            hominin.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
            hominin.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
            // Desbloqueia a cavalaria tribal de nível 5
            NemesisPredatorSystem.unlockTribeLevel5Cavalry(level, hominin, null);
        }

        // Max health becomes 24 + 8 per level (40 at level 2, 64 at level 5), and health is set to
        // the new maximum. Attack damage becomes 3 + 2 per level (13 at level 5). Each is set only
        // if the attribute exists.
        if (hominin.m_21051_(Attributes.f_22276_) != null) {
            double newHp = 24.0 + newLevel * 8.0;
            hominin.m_21051_(Attributes.f_22276_).m_22100_(newHp);
            hominin.m_21153_((float) newHp);
        }
        if (hominin.m_21051_(Attributes.f_22281_) != null) {
            hominin.m_21051_(Attributes.f_22281_).m_22100_(3.0 + newLevel * 2.0);
        }
    }

    /* ==========================================================================================
     * 4. COMANDOS
     * ========================================================================================== */

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both commands cast the sender's level to ServerLevel and act on the calling player.
        event.getDispatcher().register(
                Commands.m_82127_("paleoclimate")
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            ServerLevel level = (ServerLevel) sp.m_9236_();
                            Optional<TemporalEra> era = EraEcology.currentEra(level);
                            // The overworld comes back as PRESENT_DAY, the present itself.
                            if (era.isEmpty() || era.get() == TemporalEra.PRESENT_DAY) {
                                sp.m_213846_(Component.m_237113_("§e◈ [Paleoclima] §7Você está no Presente/Overworld. Viaje para uma das §f7 Eras Geológicas §7para vivenciar eventos paleoclimáticos!"));
                                return 1;
                            }
                            // Passing 0 makes the active and announce tests true, so one burst and
                            // the era message go to every player in that level, not only the
                            // caller.
                            tickEraPaleoclimate(level, era.get(), 0L);
                            sp.m_213846_(Component.m_237113_("§a◈ [Paleoclima] §fEvento paleoclimático da era §e" + era.get().name() + " §fativado!"));
                            return 1;
                        })
        );

        event.getDispatcher().register(
                Commands.m_82127_("park_status")
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            // Uma avaliação por minuto, no mesmo ritmo da avaliação automática
                            Long minute = sp.m_9236_().m_46467_() / 1200;
                            // put returns the previous minute, or null on a player's first use.
                            // The new minute is stored even when the call is rejected. Only this
                            // command writes the map; the scheduled evaluation does not consult
                            // it.
                            if (minute.equals(PARK_STATUS_MINUTES.put(sp.m_20148_(), minute))) {
                                sp.m_213846_(Component.m_237113_("§e⏳ [Parque Mesozoico] §7O parque já foi avaliado neste minuto. Tente de novo em instantes."));
                                return 0;
                            }
                            // Returns 1 even when the evaluation exits early with no reward, and
                            // the minute is already used up.
                            evaluateAndRewardMesozoicPark((ServerLevel) sp.m_9236_(), sp);
                            return 1;
                        })
        );
    }
}
