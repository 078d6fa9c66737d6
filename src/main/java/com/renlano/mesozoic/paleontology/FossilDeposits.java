/*
 * Keeps a fixed list of fossil deposit definitions and runs time rifts in the Overworld. Rifts are
 * opened by a timed roll in onLevelTick, by the /time_rift command, or by calling openTimeRift
 * directly. All of them are stored in one static map keyed by position. Each second the tick
 * handler ages every rift, draws particles and spawns more era creatures. Stabilizing a rift, by
 * right-clicking a block or with /time_rift stabilize, removes the nearest one and hands out items
 * and paleo credits.
 */
package com.renlano.mesozoic.paleontology;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FossilDeposits {
    /**
     * Seven entries, each with arguments in the order block id, matrix, minY, maxY, size, attempts
     * and biome tag. The same block can appear more than once with different ranges and tags; for
     * example, stone spans -56 to 96 under the Overworld tag and 56 to 256 under the mountain tag.
     */
    public static final List<FossilDepositDefinition> ALL = List.of(
            deposit("fossiliferous_stone", FossilMatrixType.STONE, -56, 96, 12, 20, "minecraft:is_overworld"),
            deposit("fossiliferous_sandstone", FossilMatrixType.SANDSTONE, 20, 120, 14, 16, "mesozoic:fossil_sandstone_biomes"),
            deposit("fossiliferous_shale", FossilMatrixType.SHALE, -48, 48, 16, 12, "mesozoic:fossil_shale_biomes"),
            deposit("fossiliferous_claystone", FossilMatrixType.CLAYSTONE, 16, 96, 11, 14, "mesozoic:fossil_claystone_biomes"),
            // Mountain fossiliferous stone
            deposit("fossiliferous_stone", FossilMatrixType.STONE, 56, 256, 15, 22, "mesozoic:mountain_fossil_biomes"),
            deposit("fossiliferous_sandstone", FossilMatrixType.SANDSTONE, 20, 104, 14, 18, "mesozoic:fossil_sandstone_biomes"),
            deposit("fossiliferous_claystone", FossilMatrixType.CLAYSTONE, 12, 104, 14, 18, "mesozoic:jungle_fossil_biomes")
    );

    private FossilDeposits() {
    }

    /**
     * The block path is placed in the mod namespace through FossilRegistry.id, while the tag
     * string carries its own namespace, such as "minecraft:is_overworld".
     */
    private static FossilDepositDefinition deposit(String block, FossilMatrixType matrix, int minY, int maxY, int size, int attempts, String tag) {
        return new FossilDepositDefinition(FossilRegistry.id(block), matrix, minY, maxY, size, attempts, ResourceLocation.m_135820_(tag));
    }

    // ─── TEMPORAL ANOMALIES / TIME RIFTS ───
    public static final class ActiveTimeRift {
        /**
         * stabilizeNearestRift removes the rift from the map using this value, so it relies on
         * this position having the same coordinates as the key that openTimeRift stored.
         */
        public final BlockPos center;
        public final TemporalEra era;
        /**
         * Set to 3600 by openTimeRift and lowered by 20 once per second in onLevelTick; the rift
         * is dropped once it reaches 0 or less.
         */
        public int ticksRemaining;
        /**
         * Counts the creatures spawned so far, including the first one spawned at opening;
         * onLevelTick stops adding creatures once this reaches 3.
         */
        public int spawnedWaves;

        public ActiveTimeRift(BlockPos center, TemporalEra era, int ticksRemaining) {
            this.center = center.m_7949_();
            this.era = era;
            this.ticksRemaining = ticksRemaining;
            this.spawnedWaves = 0;
        }
    }

    /**
     * A single static map for the Overworld, keyed by rift position, so a new rift at the same
     * position replaces the old one. The concurrent map lets the tick loop remove entries through
     * its iterator while other handlers read it.
     */
    private static final Map<BlockPos, ActiveTimeRift> OVERWORLD_RIFTS = new ConcurrentHashMap<>();

    /**
     * Returns the live map rather than a copy, so any change a caller makes alters the active
     * rifts.
     */
    public static Map<BlockPos, ActiveTimeRift> getActiveRifts() {
        return OVERWORLD_RIFTS;
    }

    /**
     * Abre uma Fenda de Tempo (Time Rift) de uma era antiga na superfície perto da posição dada
     * e traz uma criatura dessa era através dela.
     */
    public static ActiveTimeRift openTimeRift(ServerLevel level, BlockPos nearPos, TemporalEra era) {
        // Finds the surface height of the column from the MOTION_BLOCKING_NO_LEAVES heightmap, so
        // tree canopies do not raise the rift.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nearPos.m_123341_(), nearPos.m_123343_());
        // The rift goes one block above that surface but never below y=63; a surface of 40 gives
        // 63, and a surface of 70 gives 71.
        BlockPos riftPos = new BlockPos(nearPos.m_123341_(), Math.max(63, y + 1), nearPos.m_123343_());
        // 3600 ticks is 180 seconds at 20 ticks per second.
        ActiveTimeRift rift = new ActiveTimeRift(riftPos, era, 3600); // Dura por 3 minutos (3600 ticks)
        OVERWORLD_RIFTS.put(riftPos, rift);
        level.m_5594_(null, riftPos, SoundEvents.f_11860_, SoundSource.AMBIENT, 1.8F, 0.75F);
        level.m_8767_(ParticleTypes.f_123789_, riftPos.m_123341_() + 0.5, riftPos.m_123342_() + 1.5, riftPos.m_123343_() + 0.5, 80, 1.5, 2.2, 1.5, 0.15);
        level.m_8767_(ParticleTypes.f_123810_, riftPos.m_123341_() + 0.5, riftPos.m_123342_() + 1.5, riftPos.m_123343_() + 0.5, 40, 1.2, 2.0, 1.2, 0.08);
        
        // Spawn da primeira criatura da era
        spawnEraCreatureFromRift(level, rift);

        // 16384 is 128 squared, so only players within 128 blocks of the rift get the message.
        for (ServerPlayer sp : level.m_6907_()) {
            if (sp.m_20183_().m_123331_(riftPos) <= 16384.0) {
                sp.m_213846_(Component.m_237113_("§d§l⏳ [ANOMALIA TEMPORAL — FENDA ABERTA!] §fUma fenda da era §e" + era.name() + " §fabriu-se em §b[" + riftPos.m_123344_() + "]§f! Aproxime-se e clique com o botão direito (ou use §e/time_rift stabilize§f) para estabilizá-la e coletar Âmbar Raro e Tecnologia Temporal!"));
            }
        }
        return rift;
    }

    /**
     * Chooses an entity type by era, with a 50/50 coin flip for eras that have two candidates. It
     * places the creature at the block center with a random yaw and names it after the era.
     * spawnedWaves is counted only if a creature was actually created.
     */
    private static void spawnEraCreatureFromRift(ServerLevel level, ActiveTimeRift rift) {
        Mob creature = null;
        switch (rift.era) {
            case DEVONIAN -> creature = ModEntities.DUNKLEOSTEUS.get().m_20615_(level);
            case TRIASSIC -> creature = ModEntities.DILOPHOSAURUS.get().m_20615_(level);
            case JURASSIC -> creature = (level.f_46441_.m_188499_() ? ModEntities.ALLOSAURUS.get() : ModEntities.STEGOSAURUS.get()).m_20615_(level);
            case CRETACEOUS -> creature = (level.f_46441_.m_188499_() ? ModEntities.VELOCIRAPTOR.get() : ModEntities.TRICERATOPS.get()).m_20615_(level);
            case OLIGOCENE, PLEISTOCENE, HOLOCENE -> creature = (level.f_46441_.m_188499_() ? ModEntities.SMILODON.get() : ModEntities.DIRE_WOLF.get()).m_20615_(level);
            default -> creature = ModEntities.VELOCIRAPTOR.get().m_20615_(level);
        }
        if (creature != null) {
            creature.m_7678_(rift.center.m_123341_() + 0.5, rift.center.m_123342_(), rift.center.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            creature.m_6593_(Component.m_237113_("§d⏳ [Anomalia " + rift.era.name() + "] §f" + creature.m_6095_().m_20676_().getString()));
            creature.m_20340_(true);
            level.m_7967_(creature);
            rift.spawnedWaves++;
        }
    }

    /**
     * Estabiliza a fenda mais próxima dentro de maxDist e entrega as recompensas ao jogador.
     */
    public static boolean stabilizeNearestRift(ServerLevel level, ServerPlayer player, double maxDist) {
        // Works only in the Overworld, matching the single rift map.
        if (level.m_46472_() != Level.f_46428_) return false;
        ActiveTimeRift nearest = null;
        // The search bound starts at maxDist squared and shrinks to each closer rift found. With
        // maxDist 6 the bound is 36, and rifts at squared distances 30 then 20 end with the one at
        // 20. On a tie the rift iterated later wins because of the <= test.
        double bestDistSq = maxDist * maxDist;
        for (ActiveTimeRift rift : OVERWORLD_RIFTS.values()) {
            double dSq = player.m_20183_().m_123331_(rift.center);
            if (dSq <= bestDistSq) {
                bestDistSq = dSq;
                nearest = rift;
            }
        }
        if (nearest == null) return false;
        
        // The rift is removed before rewards are given, so a later call cannot stabilize it again.
        OVERWORLD_RIFTS.remove(nearest.center);
        level.m_5594_(null, nearest.center, SoundEvents.f_11736_, SoundSource.PLAYERS, 2.0F, 1.3F);
        level.m_8767_(ParticleTypes.f_123767_, nearest.center.m_123341_() + 0.5, nearest.center.m_123342_() + 1.5, nearest.center.m_123343_() + 0.5, 50, 1.0, 1.5, 1.0, 0.15);
        
        // Loot!
        ItemStack amber = new ItemStack(ModItems.AMBER_SAMPLE.get(), 2);
        ItemStack techFrag = new ItemStack(ModItems.TEMPORAL_FREQUENCY_FRAGMENT.get(), 2);
        ItemStack tissue = new ItemStack(ModItems.TEMPORAL_TISSUE.get(), 1);
        
        // Any stack the inventory will not accept is dropped at the player instead.
        if (!player.m_150109_().m_36054_(amber)) player.m_36176_(amber, false);
        if (!player.m_150109_().m_36054_(techFrag)) player.m_36176_(techFrag, false);
        if (!player.m_150109_().m_36054_(tissue)) player.m_36176_(tissue, false);

        // A read, change and write of the survivor data; the set call stores the added 150
        // credits, and the sync then sends them to the client.
        ArkSurvivorData data = ArkSurvivorData.get(player);
        data.addPaleoCredits(150);
        ArkSurvivorData.set(player, data);
        ArkEvents.syncSurvivorToClient(player);

        player.m_213846_(Component.m_237113_("§a§l⏳ [FENDA TEMPORAL ESTABILIZADA!] §fVocê selou a anomalia da era §e" + nearest.era.name() + " §fe recuperou: §62x Âmbar com Mosquito§f, §b2x Fragmentos de Frequência Temporal§f, §d1x Tecido Temporal §fe §a+150 Paleo-Créditos§f!"));
        return true;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick per server level, in the END phase only.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return; // Apenas na Overworld
        // Besides skipping empty worlds, this keeps the random player index below from being drawn
        // over a size of zero.
        if (level.m_6907_().isEmpty()) return;

        // The schedule uses game time, so the 18000-tick roll fires only on ticks whose game time
        // is an exact multiple of 18000.
        long gameTime = level.m_46467_();
        // 1. A cada 15 min (18000 ticks), chance de abrir uma fenda espontânea perto de um jogador aleatório
        if (gameTime % 18000L == 0L && OVERWORLD_RIFTS.size() < 2) {
            // A 45% chance per roll.
            if (level.f_46441_.m_188501_() < 0.45f) {
                ServerPlayer sp = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));
                // If the chosen player fails this check, no other player is tried for this roll.
                if (!sp.m_5833_()) {
                    TemporalEra[] eras = TemporalEra.values();
                    TemporalEra randomEra = eras[level.f_46441_.m_188503_(eras.length)];
                    // Each of x and z moves 12 to 23 blocks with a random sign, so nextInt giving
                    // 5 with a negative sign yields -17. Y stays 0 because openTimeRift recomputes
                    // the height.
                    BlockPos offset = sp.m_20183_().m_7918_(
                            (level.f_46441_.m_188499_() ? 1 : -1) * (12 + level.f_46441_.m_188503_(12)),
                            0,
                            (level.f_46441_.m_188499_() ? 1 : -1) * (12 + level.f_46441_.m_188503_(12))
                    );
                    openTimeRift(level, offset, randomEra);
                }
            }
        }

        // 2. A cada segundo, decrementa a vida das fendas, emite partículas e gera novas criaturas
        if (!OVERWORLD_RIFTS.isEmpty() && gameTime % 20L == 0L) {
            Iterator<Map.Entry<BlockPos, ActiveTimeRift>> it = OVERWORLD_RIFTS.entrySet().iterator();
            while (it.hasNext()) {
                ActiveTimeRift rift = it.next().getValue();
                rift.ticksRemaining -= 20;
                // Expired rifts are removed before the loaded check, so rifts in unloaded areas
                // still run out.
                if (rift.ticksRemaining <= 0) {
                    it.remove();
                    continue;
                }
                // Rifts whose center fails m_46805_ keep aging but get no particles or spawns.
                if (!level.m_46805_(rift.center)) continue;

                // Partículas saindo da fenda
                level.m_8767_(ParticleTypes.f_123789_, rift.center.m_123341_() + 0.5, rift.center.m_123342_() + 1.5, rift.center.m_123343_() + 0.5, 24, 0.8, 1.8, 0.8, 0.08);
                level.m_8767_(ParticleTypes.f_123810_, rift.center.m_123341_() + 0.5, rift.center.m_123342_() + 1.5, rift.center.m_123343_() + 0.5, 8, 0.9, 1.5, 0.9, 0.03);
                level.m_8767_(ParticleTypes.f_175833_, rift.center.m_123341_() + 0.5, rift.center.m_123342_() + 2.5, rift.center.m_123343_() + 0.5, 12, 4.0, 2.0, 4.0, 0.02);

                // A cada 30 segundos enquanto aberta (600 ticks), spawna uma nova criatura, até 3 no total
                if (rift.ticksRemaining % 600 == 0 && rift.spawnedWaves < 3) {
                    spawnEraCreatureFromRift(level, rift);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickStabilize(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Skips the search on every block click while no rifts exist.
        if (OVERWORLD_RIFTS.isEmpty()) return;
        
        // Uses a 6-block range and cancels the click only when a rift was stabilized, so ordinary
        // block interaction goes on otherwise.
        if (stabilizeNearestRift(sp.m_284548_(), sp, 6.0)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Plain /time_rift opens a rift of a random era 5 blocks off on x and z from the player,
        // returning 0 outside the Overworld. The stabilize subcommand searches within 48 blocks
        // and returns 1 even when none is found, after telling the player.
        event.getDispatcher().register(Commands.m_82127_("time_rift")
                .executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    if (sp.m_284548_().m_46472_() != Level.f_46428_) return 0;
                    TemporalEra[] eras = TemporalEra.values();
                    TemporalEra era = eras[sp.m_217043_().m_188503_(eras.length)];
                    openTimeRift(sp.m_284548_(), sp.m_20183_().m_7918_(5, 0, 5), era);
                    return 1;
                })
                .then(Commands.m_82127_("stabilize")
                        .executes(ctx -> {
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            if (!stabilizeNearestRift(sp.m_284548_(), sp, 48.0)) {
                                sp.m_213846_(Component.m_237113_("§e⏳ [Fenda Temporal] §7Nenhuma fenda temporal ativa num raio de 48m. Use §f/time_rift §7para abrir uma!"));
                            }
                            return 1;
                        })));
    }
}
