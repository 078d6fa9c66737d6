/*
 * Turns a right-click on an obelisk altar into a tiered raid: tryActivateObeliskAltar checks the
 * block, resolves the tier by horizontal distance or a fallback, takes one trophy item and calls
 * spawnObeliskRaidBoss. That call builds the arena, spawns the boss, writes the tags
 * "ArkObeliskRaidBoss", "ArkObeliskTier" and "ArkRaidPhase" into its persistent data, and
 * registers a boss bar under the boss UUID in ACTIVE_RAID_BARS. tickObeliskRaidBoss and
 * onObeliskRaidBossDefeated must be driven from outside for each boss; both read those tags back,
 * and the defeat handler is the only place a bar leaves the map. Every per-tier number lives in
 * the ObeliskTier constants.
 */
package com.renlano.mesozoic.ark;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * ═══════════════════════════════════════════════════════════════════════════
 * THE ARK — Ascension Obelisks Manager
 * ═══════════════════════════════════════════════════════════════════════════
 *
 *  Quando um jogador segura um Trofeu das Cavernas e clica em um Altar de
 *  Obelisco, ele INVOCA uma RAID de Ascensao com o Dino Boss especifico
 *  daquele Obelisco.
 *
 *  CAMADAS DE TIER:
 *   1. GAMMA (Obelisco Verde)    -> Boss de Tier 1 (Implante Nivel Maximo 120).
 *   2. BETA  (Obelisco Azul)     -> Boss de Tier 2 (Implante Nivel Maximo 135).
 *   3. ALPHA (Obelisco Vermelho) -> Boss de Tier 3 (Implante Nivel Maximo 155).
 *
 *  O Raid Boss roda uma maquina de fases (1, 2 e 3) conforme perde vida,
 *  invocando minions a cada nova fase.
 */
public final class ArkObeliskAscensionManager {

    /** O Tier do Obelisco, definindo qual Boss ele invoca. */
    public enum ObeliskTier {
        /**
         * Arguments follow the constructor order: id, tier index, title, boss name, bar colour,
         * obelisk X and Z, max health, attack, armor, unlocked max level, XP, credits; so GAMMA's
         * obelisk sits at X 900, Z 150 with a 1400 HP boss.
         */
        GAMMA("gamma", 1, "Obelisco Verde [GAMMA]", "§a§l♛ GUARDIÃO ESMERALDA GAMMA §2[RAID OBELISCO VERDE]", BossEvent.BossBarColor.GREEN,
              900, 150, 1400.0, 28.0, 14.0, 120, 2500, 500),
        BETA("beta", 2, "Obelisco Azul [BETA]", "§b§l♛ GUARDIÃO CRIO-CELESTIAL BETA §3[RAID OBELISCO AZUL]", BossEvent.BossBarColor.BLUE,
              -850, -900, 2400.0, 42.0, 18.0, 135, 5000, 1200),
        ALPHA("alpha", 3, "Obelisco Vermelho [ALPHA // HOMO DEUS]", "§c§l♛ OVERLORD TEK-OMEGA ALPHA §4[RAID FINAL DE ASCENSÃO]", BossEvent.BossBarColor.RED,
              -1100, 750, 4000.0, 60.0, 22.0, 155, 12000, 3000);

        /**
         * Stored in the boss's persistent data and mapped back by string switches in tick and
         * defeat; an id those switches don't list falls back to GAMMA there.
         */
        public final String id;
        /**
         * Runs 1 to 3 and scales loot and engram points: ALPHA (3) drops 24 Tek Element and grants
         * 90 engram points. It is also compared with the player's stored ascension tier.
         */
        public final int ascensionTierIndex;
        public final String obeliskTitle;
        public final String bossDisplayName;
        public final BossEvent.BossBarColor barColor;
        /**
         * Horizontal block coordinates only; findNearestObelisk ignores height entirely.
         */
        public final int obeliskX;
        public final int obeliskZ;
        public final double maxHealth;
        public final double attackDamage;
        public final double armor;
        public final int unlockedMaxSurvivorLevel;
        public final int xpReward;
        public final int creditReward;

        ObeliskTier(String id, int ascensionTierIndex, String obeliskTitle, String bossDisplayName, BossEvent.BossBarColor barColor,
                    int obeliskX, int obeliskZ, double maxHealth, double attackDamage, double armor, int maxLevel, int xp, int credits) {
            this.id = id;
            this.ascensionTierIndex = ascensionTierIndex;
            this.obeliskTitle = obeliskTitle;
            this.bossDisplayName = bossDisplayName;
            this.barColor = barColor;
            this.obeliskX = obeliskX;
            this.obeliskZ = obeliskZ;
            this.maxHealth = maxHealth;
            this.attackDamage = attackDamage;
            this.armor = armor;
            // Only quoted in chat text; the level reported after a defeat comes from
            // ArkSurvivorData.getMaxSurvivorLevel instead.
            this.unlockedMaxSurvivorLevel = maxLevel;
            this.xpReward = xp;
            this.creditReward = credits;
        }
    }

    /**
     * Keyed by boss UUID and held only in memory. Entries are added at spawn or lazily on tick and
     * removed solely in onObeliskRaidBossDefeated.
     */
    private static final Map<UUID, ServerBossEvent> ACTIVE_RAID_BARS = new HashMap<>();

    /**
     * Static-only holder; never instantiated.
     */
    private ArkObeliskAscensionManager() {}

    /**
     * Tenta ativar o Altar de Ascensao do Obelisco com um Trofeu das Cavernas.
     * @return true se o clique foi tratado pelo altar.
     */
    public static boolean tryActivateObeliskAltar(ServerPlayer player, ServerLevel level, BlockPos clickedPos, ItemStack heldStack) {
        // Three block types are accepted at all; anything else returns false so other click
        // handling can run.
        BlockState state = level.m_8055_(clickedPos);
        
        // Verifica se clicou em um bloco de Altar ou Topo de Obelisco
        if (!state.m_60713_(Blocks.f_50729_) && !state.m_60713_(Blocks.f_50724_) && !state.m_60713_(Blocks.f_50386_)) return false;

        // Em qual Tier de Obelisco estamos?
        ObeliskTier nearestTier = findNearestObelisk(clickedPos.m_123341_(), clickedPos.m_123343_(), 120.0);
        // Null means the click is more than 120 blocks horizontally from every obelisk.
        if (nearestTier == null) {
            // Fora dos Obeliscos conhecidos, aceita o altar sobre um bloco de base valido como GAMMA
            BlockState below = level.m_8055_(clickedPos.m_7495_());
            // Away from the obelisks, only the first accepted block type standing on one of three
            // base blocks counts, and it is always treated as GAMMA.
            if (state.m_60713_(Blocks.f_50729_) && (below.m_60713_(Blocks.f_50386_) || below.m_60713_(Blocks.f_50282_) || below.m_60713_(Blocks.f_152593_))) {
                nearestTier = ObeliskTier.GAMMA;
            } else {
                return false; // Não é um altar ativo
            }
        }

        // A player for whom m_7500_ holds skips the trophy requirement here and also keeps their
        // item further down.
        boolean isValidTrophy = isTributeTrophy(heldStack);
        // Without a trophy the click still returns true, so it is consumed by the altar even
        // though only instructions are shown.
        if (!isValidTrophy && !player.m_7500_()) {
            // Instrucao para o jogador, mas nao consome nada.
            player.m_213846_(Component.m_237113_("§6§l=== TERMINAL DE ASCENSÃO DO " + nearestTier.obeliskTitle.toUpperCase(Locale.ROOT) + " ==="));
            player.m_213846_(Component.m_237113_("§7Para invocar o §fBoss de Raid de Ascensão§7, clique neste Altar segurando um Troféu das Cavernas:"));
            player.m_213846_(Component.m_237113_("§e• Dente Apex (Apex Tooth)§7, §bEscama Reforçada§7, §d Diagrama Genético §7ou §cSoro Mutagênico Caótico"));
            player.m_213846_(Component.m_237113_("§7Recompensa Coletiva: §aAscensão de Implante Nível Máximo " + nearestTier.unlockedMaxSurvivorLevel + " §7+ §bElemento Tek & Equipamentos Tek §7+ §6" + nearestTier.creditReward + " Paleo-Créditos§7!"));
            return true;
        }

        // Verifica se ja existe um Raid Boss vivo nas redondezas ARK
        List<LivingEntity> existing = level.m_6443_(LivingEntity.class, new AABB(clickedPos).m_82400_(96.0),
            e -> e.m_6084_() && e.getPersistentData().m_128471_("ArkObeliskRaidBoss"));
        // Any living entity carrying the raid tag within 96 blocks of the click blocks a second
        // summon, before any item is taken.
        if (!existing.isEmpty()) {
            player.m_5661_(Component.m_237113_("§c◈ [Raid ARK] §fJá existe um Guardião de Obelisco ativo nesta arena!"), true);
            return true;
        }

        // Consome o Trofeu
        if (!player.m_7500_()) {
            // Shrinks the stack by one only after every check has passed, so a refused summon
            // costs nothing.
            heldStack.m_41774_(1);
        }

        // Dispara o spawn do Raid Boss!
        spawnObeliskRaidBoss(level, clickedPos.m_6630_(2), nearestTier, player);
        return true;
    }

    /**
     * Empty stacks are rejected first; any stack of one of the nine listed items qualifies
     * regardless of count.
     */
    public static boolean isTributeTrophy(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_150930_(ModItems.APEX_TOOTH.get()) ||
               stack.m_150930_(ModItems.REINFORCED_SCALE.get()) ||
               stack.m_150930_(ModItems.NEURAL_SAMPLE.get()) ||
               stack.m_150930_(ModItems.TEMPORAL_TISSUE.get()) ||
               stack.m_150930_(ModItems.CONTAINMENT_MASTER_FILE.get()) ||
               stack.m_150930_(ModItems.GENETIC_BLUEPRINT.get()) ||
               stack.m_150930_(ModItems.CHAOTIC_MUTAGEN_SERUM.get()) ||
               stack.m_150930_(ModItems.TEK_ELEMENT.get()) ||
               stack.m_150930_(Items.f_42686_);
    }

    /**
     * Returns the closest tier within maxRadius, or null if none is that close.
     */
    public static ObeliskTier findNearestObelisk(int x, int z, double maxRadius) {
        ObeliskTier best = null;
        // Seeding the best distance with the radius squared makes it the cutoff: at (900, 270)
        // GAMMA gives dSq 14400 = 120², which "<=" still accepts.
        double bestDistSq = maxRadius * maxRadius;
        for (ObeliskTier tier : ObeliskTier.values()) {
            double dx = x - tier.obeliskX;
            double dz = z - tier.obeliskZ;
            double dSq = dx * dx + dz * dz;
            // With "<=", a later enum constant wins an exact tie in distance.
            if (dSq <= bestDistSq) {
                bestDistSq = dSq;
                best = tier;
            }
        }
        return best;
    }

    /** Spawning do Raid Boss especifico do Obelisco com a sua arena. */
    public static boolean spawnObeliskRaidBoss(ServerLevel level, BlockPos spawnPos, ObeliskTier tier, ServerPlayer summoner) {
        // 1. Constroi a arena massiva ARK no chao
        buildObeliskBossArena(level, spawnPos.m_7495_(), tier);

        // 2. Cria o Boss Dino dependendo do Tier
        EntityType<? extends Mob> mobType = switch (tier) {
            // One fixed mob type per tier; the switch is exhaustive over the enum.
            case GAMMA -> ModEntities.INDOMINUS_REX.get();
            case BETA -> ModEntities.GIGANOTOSAURUS.get();
            case ALPHA -> ModEntities.DISTORTUS_REX.get();
        };

        // The arena has already been built by now, so a null mob returns false but leaves the
        // blocks in place.
        Mob boss = mobType.m_20615_(level);
        if (boss == null) return false;

        // Centred on the block, one block above spawnPos, with a random yaw between 0 and 360
        // degrees.
        boss.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1.0, spawnPos.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360f, 0f);

        // Tags e Level do Raid Boss
        CompoundTag pers = boss.getPersistentData();
        // The tick and defeat handlers ignore any entity without this flag.
        pers.m_128379_("ArkObeliskRaidBoss", true);
        pers.m_128359_("ArkObeliskTier", tier.id);
        pers.m_128405_("ArkRaidPhase", 1);
        // ALPHA 500, BETA 350, otherwise 250; ArkBaseLevel keeps a copy of the starting value.
        pers.m_128405_("ArkLevel", tier == ObeliskTier.ALPHA ? 500 : tier == ObeliskTier.BETA ? 350 : 250);
        pers.m_128405_("ArkBaseLevel", pers.m_128451_("ArkLevel"));

        // Escalonar Atributos Vanilla
        var maxHp = boss.m_21051_(Attributes.f_22276_);
        // Each attribute is changed only if the mob has it. Speed keeps its own base when that is
        // above 0.34.
        if (maxHp != null) maxHp.m_22100_(tier.maxHealth);
        var atk = boss.m_21051_(Attributes.f_22281_);
        if (atk != null) atk.m_22100_(tier.attackDamage);
        var arm = boss.m_21051_(Attributes.f_22284_);
        if (arm != null) arm.m_22100_(tier.armor);
        var kb = boss.m_21051_(Attributes.f_22278_);
        if (kb != null) kb.m_22100_(0.95);
        var spd = boss.m_21051_(Attributes.f_22279_);
        if (spd != null) spd.m_22100_(Math.max(spd.m_22115_(), 0.34));

        // Runs after the max-health attribute changes so the boss starts at the new maximum, e.g.
        // 4000 for ALPHA, not its default.
        boss.m_21153_(boss.m_21233_());
        boss.m_6593_(Component.m_237113_(tier.bossDisplayName + " §6[Fase 1/3]"));
        boss.m_20340_(true);
        boss.m_21530_();
        // Both effects last 72000 ticks (an hour at 20 ticks per second) with their last two flags
        // false; the second is applied at amplifier 1.
        boss.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 72000, 0, false, false));
        boss.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 72000, 1, false, false));

        // Added to the level before syncing so tracking clients can receive it.
        level.m_7967_(boss);

        // Sincroniza com clientes ARK
        ArkEvents.syncDinoToTracking(boss);

        // Adiciona Boss Bar dinâmica ARK no topo da tela
        ServerBossEvent bar = new ServerBossEvent(Component.m_237113_(tier.bossDisplayName + " §e[Fase 1/3]"),
            tier.barColor, BossEvent.BossBarOverlay.NOTCHED_10);
        bar.m_7006_(true);
        // Set true only for the ALPHA tier.
        bar.m_7003_(tier == ObeliskTier.ALPHA);
        // Registering here lets tickObeliskRaidBoss reuse this bar, with its phase title, instead
        // of creating a fresh one.
        ACTIVE_RAID_BARS.put(boss.m_20148_(), bar);

        // 3. Raio visual e Som Inicial de Raid ARK Survival
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }

        level.m_5594_(null, spawnPos, SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0f, 0.75f);
        level.m_5594_(null, spawnPos, SoundEvents.f_11860_, SoundSource.HOSTILE, 2.0f, 0.85f);

        // Avisa os jogadores proximos da invocacao
        List<ServerPlayer> arenaPlayers = level.m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(140.0));
        // At spawn the bar goes to players within 140 blocks of the boss's box; from then on the
        // tick keeps the set within 128 blocks.
        for (ServerPlayer sp : arenaPlayers) {
            bar.m_6543_(sp);
            sp.m_213846_(Component.m_237113_("§6§l============================================="));
            sp.m_213846_(Component.m_237113_("§c§l⚠ RAID DE ASCENSÃO ATIVADA: " + tier.obeliskTitle + " ⚠"));
            sp.m_213846_(Component.m_237113_("§7Invocado por: §e" + summoner.m_36316_().getName() + " §8| §7Boss: " + tier.bossDisplayName));
            sp.m_213846_(Component.m_237113_("§7Derrote as 3 fases para desbloquear o §bImplante ARK Nível Máx " + tier.unlockedMaxSurvivorLevel + "§7!"));
            sp.m_213846_(Component.m_237113_("§6§l============================================="));
        }

        return true;
    }

    /** Tick do Raid Boss: barra de vida, troca de fases e efeitos periodicos. */
    public static void tickObeliskRaidBoss(LivingEntity boss, ServerLevel level) {
        CompoundTag pers = boss.getPersistentData();
        // Only tagged bosses are processed, so this can be called for any living entity.
        if (!pers.m_128471_("ArkObeliskRaidBoss")) return;

        String tierId = pers.m_128461_("ArkObeliskTier");
        // Same id mapping as the defeat handler; an unknown or missing id is treated as GAMMA.
        ObeliskTier tier = switch (tierId) {
            case "beta" -> ObeliskTier.BETA;
            case "alpha" -> ObeliskTier.ALPHA;
            default -> ObeliskTier.GAMMA;
        };

        // If the map has no entry for this UUID, a bar is created without a phase suffix; it gains
        // one only at the next phase change.
        ServerBossEvent bar = ACTIVE_RAID_BARS.computeIfAbsent(boss.m_20148_(), u -> {
            ServerBossEvent b = new ServerBossEvent(Component.m_237113_(tier.bossDisplayName), tier.barColor, BossEvent.BossBarOverlay.NOTCHED_10);
            b.m_7006_(true);
            return b;
        });

        // Atualiza o HP Bar na tela
        float hpPct = Math.max(0f, Math.min(1f, boss.m_21223_() / Math.max(1f, boss.m_21233_())));
        // Health fraction clamped to 0..1 with the divisor at least 1: 700 of 1400 HP gives 0.5.
        bar.m_142711_(hpPct);

        // Sincroniza os Jogadores da Raid proximos
        if (boss.f_19797_ % 20 == 0) {
            // Membership is rechecked once every 20 ticks: nearby players are added, and anyone
            // out of range or not alive is removed.
            List<ServerPlayer> nearby = level.m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(128.0));
            // Iterates a copy because removing players from the bar's own collection while looping
            // over it would modify it mid-iteration.
            Set<ServerPlayer> current = new HashSet<>(bar.m_8324_());
            for (ServerPlayer sp : nearby) {
                if (!current.contains(sp)) bar.m_6543_(sp);
            }
            for (ServerPlayer sp : current) {
                if (!nearby.contains(sp) || !sp.m_6084_()) bar.m_6539_(sp);
            }
        }

        // Mecanica de Fases (Raid Dinamico!)
        int currentPhase = Math.max(1, pers.m_128451_("ArkRaidPhase"));
        // 0.5 gives phase 2 and 0.30 gives phase 3. Phases only rise, so healing never lowers one,
        // and a drop from 1 straight to 3 fires only the phase-3 transition.
        int targetPhase = hpPct <= 0.33f ? 3 : (hpPct <= 0.66f ? 2 : 1);

        if (targetPhase > currentPhase) {
            // Stored before the transition runs so the next tick does not trigger it again.
            pers.m_128405_("ArkRaidPhase", targetPhase);
            onRaidPhaseTransition(boss, level, tier, targetPhase, bar);
        }

        // Particulas e Sons dinamicos do Raid Boss a cada 5 segundos
        if (boss.f_19797_ % 100 == 0) {
            // Every 100 ticks, with a particle type picked by tier, centred at half the boss's
            // height.
            level.m_8767_(tier == ObeliskTier.ALPHA ? ParticleTypes.f_123744_ : (tier == ObeliskTier.BETA ? ParticleTypes.f_175821_ : ParticleTypes.f_123748_),
                boss.m_20185_(), boss.m_20186_() + boss.m_20206_() * 0.5, boss.m_20189_(), 40, 1.8, 1.2, 1.8, 0.08);

            // Efeitos sobre os jogadores proximos nas fases mais agressivas
            if (currentPhase >= 2) {
                // currentPhase is the value read before this tick's transition, so the aura starts
                // on the first 100-tick cycle after phase 2 began.
                List<ServerPlayer> targets = level.m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(36.0));
                for (ServerPlayer sp : targets) {
                    // Players for whom m_7500_ or m_5833_ holds are skipped.
                    if (!sp.m_7500_() && !sp.m_5833_()) {
                        level.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 3.0, sp.m_20189_(), 25, 0.6, 1.5, 0.6, 0.05);
                        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11737_, SoundSource.HOSTILE, 1.2f, 1.6f);
                        // Efeitos cataclismicos por tier
                        if (tier == ObeliskTier.BETA) {
                            // BETA applies a 60-tick effect at amplifier 1; ALPHA instead calls
                            // m_20254_(3) on the player.
                            sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                        } else if (tier == ObeliskTier.ALPHA) {
                            sp.m_20254_(3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once per phase increase: renames the boss and bar, buffs the boss, spawns minions and
     * announces the change to bar members.
     */
    private static void onRaidPhaseTransition(LivingEntity boss, ServerLevel level, ObeliskTier tier, int newPhase, ServerBossEvent bar) {
        // Any phase other than 2 gets the phase-3 tag.
        String phaseTag = newPhase == 2 ? "§e[Fase 2/3 — Sobrecarga Orbital]" : "§4[Fase 3/3 — Fúria Homo Deus]";
        Component newTitle = Component.m_237113_(tier.bossDisplayName + " " + phaseTag);
        boss.m_6593_(newTitle);
        bar.m_6456_(newTitle);

        // Buff cataclismico do Raid Boss
        boss.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 2400, newPhase - 1));
        boss.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 2400, 0));
        boss.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));

        // Som e particulas da troca de fase
        level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0f, 0.7f);
        level.m_8767_(ParticleTypes.f_123812_, boss.m_20185_(), boss.m_20186_() + 1.5, boss.m_20189_(), 3, 1.0, 1.0, 1.0, 0.05);

        // Invoca Minions selvagens ARK do Obelisco em circulo ao redor do Boss
        int minionCount = newPhase == 3 ? 3 : 2;
        // Minions are spread evenly on a 4.5-block circle at the boss's height: with 3 the angles
        // are 0, 120 and 240 degrees, and with 2 they are 0 and 180.
        for (int i = 0; i < minionCount; i++) {
            // ALPHA summons INDORAPTOR and the other tiers VELOCIRAPTOR; a null mob is skipped, so
            // fewer may appear.
            Mob minion = (tier == ObeliskTier.ALPHA ? ModEntities.INDORAPTOR.get() : ModEntities.VELOCIRAPTOR.get()).m_20615_(level);
            if (minion != null) {
                double angle = (2 * Math.PI * i) / minionCount;
                minion.m_7678_(boss.m_20185_() + Math.cos(angle) * 4.5, boss.m_20186_(), boss.m_20189_() + Math.sin(angle) * 4.5, 0f, 0f);
                minion.m_6593_(Component.m_237113_("§c◈ Sentinela do " + tier.obeliskTitle));
                minion.m_20340_(true);
                minion.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1200, 0));
                level.m_7967_(minion);
            }
        }

        // Only players currently on the bar hear about the phase change.
        for (ServerPlayer sp : bar.m_8324_()) {
            sp.m_213846_(Component.m_237113_("§6§l⚡ [RAID OBELISCO] " + tier.bossDisplayName + " entrou na " + phaseTag + "!"));
        }
    }

    /** Quando o Raid Boss morre, distribui as recompensas para a Tribo e Indivíduo! */
    public static void onObeliskRaidBossDefeated(LivingEntity boss, ServerLevel level) {
        CompoundTag pers = boss.getPersistentData();
        if (!pers.m_128471_("ArkObeliskRaidBoss")) return;

        // Remove bar
        ServerBossEvent bar = ACTIVE_RAID_BARS.remove(boss.m_20148_());
        if (bar != null) {
            bar.m_142711_(0f);
            bar.m_7706_();
        }

        String tierId = pers.m_128461_("ArkObeliskTier");
        ObeliskTier tier = switch (tierId) {
            case "beta" -> ObeliskTier.BETA;
            case "alpha" -> ObeliskTier.ALPHA;
            default -> ObeliskTier.GAMMA;
        };

        // Distribui recompensas para os jogadores proximos e seus parceiros!
        List<ServerPlayer> nearbyPlayers = level.m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(140.0));
        // The LinkedHashSet rewards each player once even when they are both nearby and a tribe
        // member, and keeps insertion order.
        Set<ServerPlayer> rewardedPlayers = new LinkedHashSet<>(nearbyPlayers);

        // Adiciona membros online da tribo de cada jogador proximo
        ArkTribeManager tribeMgr = ArkTribeManager.get(level.m_7654_());
        for (ServerPlayer sp : nearbyPlayers) {
            ArkTribeManager.TribeRecord tribe = tribeMgr.getPlayerTribe(sp.m_20148_());
            if (tribe != null) {
                for (UUID memberUuid : tribe.members.keySet()) {
                    ServerPlayer onlineMember = level.m_7654_().m_6846_().m_11259_(memberUuid);
                    if (onlineMember != null) {
                        rewardedPlayers.add(onlineMember);
                    }
                }
            }
        }

        // Drops do Item Raid Boss
        boss.m_19983_(new ItemStack(ModItems.TEK_ELEMENT.get(), 8 * tier.ascensionTierIndex));
        boss.m_19983_(new ItemStack(ModItems.APEX_TOOTH.get(), 2 + tier.ascensionTierIndex));
        boss.m_19983_(new ItemStack(ModItems.CHAOTIC_MUTAGEN_SERUM.get(), 1 + tier.ascensionTierIndex));
        boss.m_19983_(new ItemStack(ModItems.GENETIC_BLUEPRINT.get(), 1 + tier.ascensionTierIndex));
        boss.m_19983_(new ItemStack(ModItems.TEK_CRYOPOD.get(), 1));
        
        // Drop Equipamentos Tek dependendo do Tier
        if (tier == ObeliskTier.ALPHA) {
            // ALPHA adds helmet and chestplate and BETA adds leggings and boots; GAMMA drops no
            // armor.
            boss.m_19983_(new ItemStack(ModItems.ARK_TEK_HELMET.get(), 1));
            boss.m_19983_(new ItemStack(ModItems.ARK_TEK_CHESTPLATE.get(), 1));
        } else if (tier == ObeliskTier.BETA) {
            boss.m_19983_(new ItemStack(ModItems.ARK_TEK_LEGGINGS.get(), 1));
            boss.m_19983_(new ItemStack(ModItems.ARK_TEK_BOOTS.get(), 1));
        }

        // Fanfarra e particulas de vitoria!
        level.m_5594_(null, boss.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 2.0f, 1.0f);
        level.m_8767_(ParticleTypes.f_123767_, boss.m_20185_(), boss.m_20186_() + 1.5, boss.m_20189_(), 120, 1.5, 1.5, 1.5, 0.25);

        for (ServerPlayer sp : rewardedPlayers) {
            ArkSurvivorData data = ArkSurvivorData.get(sp);
            
            // Libera o Tier Maximo e Paleo-Creditos!
            if (tier.ascensionTierIndex > data.getAscensionTier()) {
                // The stored tier only rises: a tier-3 player who beats GAMMA stays at 3 but still
                // gets the 500 credits and 30 engram points.
                data.setAscensionTier(tier.ascensionTierIndex);
            }
            data.addPaleoCredits(tier.creditReward);
            data.setEngramPoints(data.getEngramPoints() + (30 * tier.ascensionTierIndex));
            
            // The modified data is written back explicitly before the XP award and client sync
            // read it.
            ArkSurvivorData.set(sp, data);

            // Recompensas de XP ARK Gloriosa
            ArkEvents.awardSurvivorXpPoints(sp, tier.xpReward, "Ascensão no " + tier.obeliskTitle);
            // Synced after the XP award so the client receives the credit, tier and XP changes
            // together.
            ArkEvents.syncSurvivorToClient(sp);

            // Efeitos de recompensa da Ascensao!
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 2));
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1200, 1));

            sp.m_213846_(Component.m_237113_("§6§l============================================="));
            sp.m_213846_(Component.m_237113_("§b§l✦ ASCENSÃO DE OBELISCO CONCLUÍDA: " + tier.obeliskTitle + " ✦"));
            // The level shown comes from the player's data, not from
            // tier.unlockedMaxSurvivorLevel.
            sp.m_213846_(Component.m_237113_("§a✔ Implante Espécime Evoluído: §fNível Máximo Desbloqueado: §eLvl " + data.getMaxSurvivorLevel()));
            sp.m_213846_(Component.m_237113_("§a✔ Recompensa da Raid: §b+" + tier.xpReward + " XP ARK §7| §6+" + tier.creditReward + " Paleo-Créditos"));
            sp.m_213846_(Component.m_237113_("§6§l============================================="));
        }
    }

    /** Constroi uma arena circular no chao para o Raid Boss colossal! */
    public static void buildObeliskBossArena(ServerLevel level, BlockPos center, ObeliskTier tier) {
        // Floor, accent and pillar-top blocks are picked per tier; GAMMA and BETA share the same
        // top block.
        BlockState floorMain = switch (tier) {
            case GAMMA -> Blocks.f_50472_.m_49966_();
            case BETA -> Blocks.f_50379_.m_49966_();
            case ALPHA -> Blocks.f_50735_.m_49966_();
        };
        BlockState floorAccent = switch (tier) {
            case GAMMA -> Blocks.f_50268_.m_49966_();
            case BETA -> Blocks.f_50568_.m_49966_();
            case ALPHA -> Blocks.f_50723_.m_49966_();
        };
        BlockState lightBlock = switch (tier) {
            case GAMMA -> Blocks.f_50386_.m_49966_();
            case BETA -> Blocks.f_50386_.m_49966_();
            case ALPHA -> Blocks.f_50701_.m_49966_();
        };

        // Fills a disc of radius 12 around center at a single height. Cells with distSq between
        // 121 and 144 form the wall ring: (12,0) at 144 and (8,8) at 128 are ring, while (7,8) at
        // 113 is floor.
        int radius = 12;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                if (distSq <= radius * radius) {
                    BlockPos p = center.m_7918_(dx, 0, dz);
                    // Centro do Raid
                    if (dx == 0 && dz == 0) {
                        // The centre gets the same block type as the first one
                        // tryActivateObeliskAltar accepts.
                        level.m_7731_(p, Blocks.f_50729_.m_49966_(), 3);
                    } else if (distSq >= (radius - 1) * (radius - 1)) {
                        // Anel de muralha com pilares coroados por blocos de luz
                        level.m_7731_(p, Blocks.f_50080_.m_49966_(), 3);
                        // Ring cells with |dx|+|dz| divisible by 4, such as (12,0), get three more
                        // blocks above them and the light block at height 4.
                        if ((Math.abs(dx) + Math.abs(dz)) % 4 == 0) {
                            for (int h = 1; h <= 3; h++) {
                                level.m_7731_(p.m_6630_(h), Blocks.f_50080_.m_49966_(), 3);
                            }
                            level.m_7731_(p.m_6630_(4), lightBlock, 3);
                        }
                    } else {
                        // Piso do Raid
                        level.m_7731_(p, ((Math.abs(dx) + Math.abs(dz)) % 5 == 0 ? floorAccent : floorMain), 3);
                    }
                }
            }
        }
    }
}
