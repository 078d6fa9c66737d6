/*
 * Runs miniboss hunt encounters on the server. Forge event handlers tag and spawn boss mobs, and
 * the end-of-tick level handler walks every saved encounter plus the in-memory training
 * encounters, moving each through dormant, intro, phased combat, retreat or reset, and completion.
 * Combat is a tick-driven state machine kept in HuntEncounter counters (transition, recovery,
 * windup, attackTicks, cooldown), and each tick acts on one stage only. Saved encounters mark the
 * adventure saved data dirty, while training encounters are serialized into their boss's
 * persistent data. Boss bars are kept per server and boss UUID, and the attack, hurt, death and
 * leave handlers feed targeting, poise and completion back into the same encounter objects.
 */
package com.renlano.mesozoic.adventure.hunt;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.MosasaurusEntity;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.entity.sentinel.IsotopeRifleProjectile;
import com.renlano.mesozoic.network.CombatDodgePacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class HuntEvents {
    /**
     * Any entity whose persistent data resolves through this key is treated as a miniboss by
     * profile(), so the attack and leave handlers act on it.
     */
    public static final String PROFILE_KEY = "MesozoicHuntProfile";
    public static final String TRAINING_KEY = "MesozoicTrainingEncounter";
    /**
     * Training encounters, keyed by server and then by boss UUID. serverStopped removes a server's
     * entry, and the weak keys also let a server's map be dropped once nothing else holds that
     * server.
     */
    private static final Map<MinecraftServer, Map<UUID, HuntEncounter>> TRAINING = new WeakHashMap<>();
    /**
     * Creates the per-server map lazily, so callers never get null.
     */
    private static Map<UUID, HuntEncounter> training(ServerLevel level) {
        return TRAINING.computeIfAbsent(level.m_7654_(), ignored -> new HashMap<>());
    }

    /**
     * Only checks that the tag is present. Whether the tag still matches this mob is checked
     * separately in join.
     */
    public static boolean isTraining(Mob mob) {
        return mob.getPersistentData().m_128441_(TRAINING_KEY);
    }

    /**
     * Only saved encounters need this. Training encounters are copied onto their boss mob by
     * persistTraining instead.
     */
    private static void dirty(ServerLevel level, HuntEncounter encounter) {
        if (!encounter.training) {
            CenomesozoicAdventureSavedData.get(level).m_77762_();
        }
    }

    /**
     * Overwrites the boss's tag with the current encounter state. It does nothing when the
     * encounter has no boss or the boss is not found in this level.
     */
    private static void persistTraining(ServerLevel level, HuntEncounter encounter) {
        if (encounter.training && encounter.boss != null && level.m_8791_(encounter.boss) instanceof Mob mob) {
            mob.getPersistentData().m_128365_(TRAINING_KEY, encounter.save());
        }
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        // Rebuilds a training encounter from the tag a tagged mob carries when it enters a server
        // level.
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof Mob mob && isTraining(mob)) {
            HuntEncounter encounter = HuntEncounter.load(mob.getPersistentData().m_128469_(TRAINING_KEY));
            MinibossProfile profile = profile(mob);
            // The restored encounter is registered only when profile id, boss UUID and dimension
            // all match. Otherwise the mob keeps its tag but stays out of the map, so
            // encounter(mob) returns null for it and the attack handler cancels all damage to it.
            if (profile != null && profile.id().equals(encounter.profile) && mob.m_20148_().equals(encounter.boss)
                    && level.m_46472_().m_135782_().toString().equals(encounter.dimension)) {
                // Forces the flag on the loaded copy, so dirty() skips the saved data and
                // persistTraining keeps writing back to the mob.
                encounter.training = true;
                training(level).put(mob.m_20148_(), encounter);
            }
        }
    }

    /**
     * Builds a single-player-scaled training boss at the anchor. It returns null if the entity
     * cannot be created, no free spot is found, or adding it to the level fails. The encounter is
     * only written into the mob's tag here; the join handler is what puts it in the training map.
     */
    public static Mob spawnTraining(ServerLevel level, BlockPos anchor, MinibossProfile profile) {
        Mob mob = (Mob) profile.species().entityType().m_20615_(level);
        if (mob == null) return null;
        mob.m_7678_(anchor.m_123341_() + .5, anchor.m_123342_(), anchor.m_123343_() + .5, 0, 0);
        initialize(mob, profile, 1);
        // Raises the mob one block at a time, up to four times, until the m_45786_ check passes.
        // For example, a spot that fails twice succeeds after two lifts; after four failures the
        // spawn is abandoned.
        for (int i = 0; i < 4 && !level.m_45786_(mob); i++) mob.m_6034_(mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_());
        if (!level.m_45786_(mob)) return null;
        // The encounter's anchor is the mob's block position after any lifting, not the original
        // anchor argument.
        HuntEncounter encounter = new HuntEncounter(profile.id(), level.m_46472_().m_135782_().toString(), mob.m_20183_());
        encounter.training = true;
        encounter.boss = mob.m_20148_();
        mob.getPersistentData().m_128365_(TRAINING_KEY, encounter.save());
        // Sets the raw visual state 1 before any encounter tick has packed a full code.
        visual(mob, 1);
        return level.m_7967_(mob) ? mob : null;
    }
    /**
     * Boss bars keyed by server and boss UUID. Bars leave through clearBar or serverStopped, and
     * both call m_7706_ on each bar they remove.
     */
    private static final Map<MinecraftServer, Map<UUID, ServerBossEvent>> BARS = new WeakHashMap<>();
    /**
     * Block tag checked by the charge attack to decide which blocks a ramming boss may break.
     */
    public static final TagKey<Block> BREAKABLE = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("mesozoic", "miniboss_breakable"));
    private HuntEvents() { }

    /**
     * Returns whatever MinibossProfile.byId gives for the stored string. Callers treat null as
     * "not a miniboss".
     */
    public static MinibossProfile profile(Entity entity) {
        return MinibossProfile.byId(entity.getPersistentData().m_128461_(PROFILE_KEY));
    }

    /**
     * Training mobs are looked up in the per-server map. Other mobs fetch the saved hunt for their
     * profile, which is returned only when its boss UUID is this mob, so a second mob tagged with
     * the same profile gets null.
     */
    public static HuntEncounter encounter(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;
        MinibossProfile profile = profile(mob);
        if (profile == null) return null;
        if (isTraining(mob)) {
            return training(level).get(mob.m_20148_());
        }
        HuntEncounter encounter = CenomesozoicAdventureSavedData.get(level).hunt(profile.id());
        return encounter != null && mob.m_20148_().equals(encounter.boss) ? encounter : null;
    }

    private static Map<UUID, ServerBossEvent> bars(ServerLevel level) {
        return BARS.computeIfAbsent(level.m_7654_(), ignored -> new HashMap<>());
    }

    /**
     * On shutdown, drops that server's training encounters and calls m_7706_ on every bar it still
     * held.
     */
    @SubscribeEvent public static void serverStopped(ServerStoppedEvent event) {
        TRAINING.remove(event.getServer());
        Map<UUID, ServerBossEvent> map = BARS.remove(event.getServer());
        if (map != null) map.values().forEach(ServerBossEvent::m_7706_);
    }
    public static boolean hasBossBar(ServerLevel level, UUID boss) { return bars(level).containsKey(boss); }

    public static boolean bossBarVisibleTo(ServerLevel level, UUID boss, ServerPlayer player) {
        ServerBossEvent event = bars(level).get(boss);
        return event != null && event.m_8324_().contains(player);
    }

    /**
     * Takes the bar out of the map before calling m_7706_ on it, so hasBossBar is false right
     * after this call.
     */
    private static void clearBar(ServerLevel level, UUID boss) {
        ServerBossEvent event = bars(level).remove(boss);
        if (event != null) event.m_7706_();
    }

    /**
     * Player state checks plus a squared-distance leash test around the anchor centre. For
     * example, leash 20 allows squared distances below 400.
     */
    public static boolean validTarget(ServerPlayer player, HuntEncounter encounter, MinibossProfile profile) {
        return player.m_6084_() && !player.m_213877_() && !player.m_5833_() && !player.m_7500_()
                && player.m_20238_(Vec3.m_82512_(encounter.anchor)) < profile.leash() * profile.leash();
    }

    /**
     * Same leash test as validTarget. In training encounters it also admits players who fail only
     * the m_7500_ check, so they can trigger, be targeted and take damage there.
     */
    private static boolean activeCombatTarget(ServerPlayer player, HuntEncounter encounter, MinibossProfile profile) {
        return validTarget(player, encounter, profile) || encounter.training && player.m_7500_()
                && player.m_6084_() && !player.m_5833_() && !player.m_213877_()
                && player.m_20238_(Vec3.m_82512_(encounter.anchor)) < profile.leash() * profile.leash();
    }
    /**
     * Runs once per level at tick END. Each level handles only the encounters whose dimension
     * string matches its own.
     */
    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;

        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(level);
        // Iterates a snapshot that combines saved and training encounters, so both kinds share one
        // loop body.
        List<HuntEncounter> encounters = new ArrayList<>(data.huntEncounters());
        encounters.addAll(training(level).values());
        for (HuntEncounter encounter : encounters) {
        // The finally block runs persistTraining after every path through the body, including each
        // continue, so training state changed this tick reaches the boss's tag.
        try {
            if (!level.m_46472_().m_135782_().toString().equals(encounter.dimension)) continue;
            MinibossProfile profile = MinibossProfile.byId(encounter.profile);
        // Completed encounters only need cleanup. A captured boss is kept frozen with animation
        // code 4, and timer rises once per tick until at 40 the mob is removed through m_146870_.
        if (encounter.complete()) {
            if (encounter.boss != null) {
                clearBar(level, encounter.boss);
                if (encounter.state == HuntEncounter.State.CAPTURED
                        && level.m_8791_(encounter.boss) instanceof Mob mob) {
                    freeze(mob); mob.m_21557_(true);
                    if (mob instanceof FaunaEntity fauna)
                        fauna.setHuntVisual(4 | encounter.state.ordinal() << 4 | encounter.phase << 8);
                    if (mob instanceof MosasaurusEntity aquatic)
                        aquatic.setHuntVisual(4 | encounter.state.ordinal() << 4 | encounter.phase << 8);
                    if (++encounter.timer >= 40) mob.m_146870_();
                    dirty(level, encounter);
                }
            }
            continue;
        }
        // mob is null either when no boss has been spawned yet or when the recorded boss is not
        // found in this level.
        Mob mob = encounter.boss == null ? null
                : level.m_8791_(encounter.boss) instanceof Mob entity ? entity : null;
        // While the anchor position fails the m_46805_ check, the encounter pauses and its bar is
        // dropped.
        if (!level.m_46805_(encounter.anchor)) {
            if (encounter.boss != null) clearBar(level, encounter.boss);
            continue;
        }
        // A recorded boss that cannot be found pauses the encounter instead of spawning a
        // replacement, because spawn() refuses while encounter.boss is set.
        if (encounter.boss != null && mob == null) { clearBar(level, encounter.boss); continue; }
        // A full player scan runs at most every 10 ticks and is sorted nearest-first by squared
        // distance to the anchor. That order is what target selection falls back on.
        if (level.m_46467_() >= encounter.nextPlayerSearch) {
            encounter.nearbyPlayers = level.m_6907_().stream()
                    .filter(player -> nearby(player, encounter, profile))
                    .sorted(Comparator.comparingDouble(player -> mobDistance(player, encounter))).toList();
            encounter.nextPlayerSearch = level.m_46467_() + 10L;
        }
        // The cached list is re-filtered every tick, so players who leave range drop out at once.
        // New arrivals wait for the next scan unless the attack handler has zeroed
        // nextPlayerSearch.
        List<ServerPlayer> players = encounter.nearbyPlayers.stream()
                .filter(player -> nearby(player, encounter, profile)).toList();
        if (encounter.state == HuntEncounter.State.DORMANT) {
            // An initiator must be within 32 blocks of the anchor (squared 1024) or be the forced
            // trigger. They must also qualify through training, a LOCATED or ENGAGED dossier,
            // forced trigger, or being within 24 blocks. So a player with no dossier triggers at
            // 20 blocks but not at 28.
            List<ServerPlayer> initiators = players.stream().filter(player -> (encounter.training
                    || HuntProgress.status(player, profile) == HuntProgress.Status.LOCATED
                    || HuntProgress.status(player, profile) == HuntProgress.Status.ENGAGED
                    || player.m_20148_().equals(encounter.forceTrigger)
                    || player.m_20238_(Vec3.m_82512_(encounter.anchor)) < 24 * 24)
                    && (player.m_20238_(Vec3.m_82512_(encounter.anchor)) < 32 * 32
                    || player.m_20148_().equals(encounter.forceTrigger))).toList();
            if (initiators.isEmpty()) continue;
                // Training encounters never spawn here; their boss always comes from
                // spawnTraining.
                if (mob == null && !encounter.training) mob = spawn(level, encounter, profile, players.size());
                if (mob == null) continue;
                // Clamps the player count to 1..4 for health scaling, so six nearby players scale
                // as four. initiators is non-empty and drawn from players, so the lower bound only
                // guards.
                encounter.players = Math.min(4, Math.max(1, players.size()));
                mob.m_21051_(Attributes.f_22276_).m_22100_(profile.scaledHealth(encounter.players));
                // Heals to the newly set maximum so the fight starts at full scaled health.
                mob.m_21153_(mob.m_21233_());
                encounter.trigger();
                // For saved hunts, players without an unlocked dossier are first set to LOCATED.
                // Every nearby player is then recorded as a participant and engaged.
                for (ServerPlayer player : players) {
                    if (!encounter.training) {
                        if (!HuntProgress.unlocked(player, profile)) {
                            CompoundTag dossier = HuntProgress.dossier(player, profile);
                            dossier.m_128359_("Status", HuntProgress.Status.LOCATED.name());
                            HuntProgress.update(player, profile, dossier);
                        }
                        encounter.participants.add(player.m_20148_());
                        HuntProgress.engage(player, profile);
                    }
                }
                signal(level, mob, profile, true);
                for (ServerPlayer player : players) {
                    MutableComponent warning = Component.m_237110_(
                            "hunt.mesozoic.threat." + profile.id(), profile.designation());
                    player.m_213846_(warning);
                    // Title timing in ticks: 8 fade in, 44 stay, 8 fade out.
                    player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 44, 8));
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                            Component.m_237113_(profile.designation())));
                    player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                            Component.m_237115_("hunt.mesozoic.warning." + profile.id())));
                }
                // After triggering, control falls through to the active-fight handling in the same
                // tick.
                dirty(level, encounter);
            }
            if (mob == null) continue;
            // These calls repeat every active tick, as do the nutrition and hydration refills
            // below, so the boss keeps the state that initialize set.
            mob.m_21557_(true); mob.m_21530_();
            if (mob instanceof Dinosaur animal) {
                animal.biology().setNutrition(1000);
                animal.biology().setHydration(1000);
            }
            // Once every 20 ticks, unlocked players in range are added as participants and
            // engaged. This covers players who arrive after the trigger.
            if (level.m_46467_() % 20L == 0L) {
                for (ServerPlayer player : players) if (!encounter.training && HuntProgress.unlocked(player, profile)) {
                    encounter.participants.add(player.m_20148_());
                    HuntProgress.engage(player, profile);
                }
                dirty(level, encounter);
            }
            // Keeps the current target if it is still in range and eligible. Otherwise it takes
            // the first eligible player in nearest-to-anchor order, or null.
            ServerPlayer target = players.stream()
                    .filter(player -> player.m_20148_().equals(encounter.target)
                    && (!player.m_7500_() || encounter.training))
                    .findFirst().orElse(players.stream()
                    .filter(player -> !player.m_7500_() || encounter.training).findFirst().orElse(null));
            encounter.target = target == null ? null : target.m_20148_();
            // Turns toward the target only outside an attack, so a swing keeps its committed
            // direction.
            if (target != null && encounter.attackTicks == 0) face(mob, target.m_20182_());
            // Sampled every 20 ticks during a fight. Unreachable means the target is more than the
            // mob's height plus 3.5 above it, or that the f_19862_ flag is set while the target is
            // over 6 blocks away (36 squared) and the mob has moved under 0.1 blocks since the
            // last sample.
            if (target != null && level.m_46467_() % 20L == 0L && encounter.fighting()) {
                boolean unreachable = target.m_20186_() - mob.m_20186_() > mob.m_20206_() + 3.5
                        || mob.f_19862_ && mob.m_20280_(target) > 36.0
                        && mob.m_20182_().m_82557_(encounter.lastPosition) < .01;
                // Grows by 20 per unreachable sample and resets on any reachable one. Ten
                // unreachable samples in a row reach exactly 200, so the retreat message is sent
                // once.
                encounter.stuckTicks = unreachable ? encounter.stuckTicks + 20 : 0;
                encounter.lastPosition = mob.m_20182_();
                if (encounter.stuckTicks == 200) target.m_213846_(
                        Component.m_237115_("hunt.mesozoic.retreat"));
            }
            // A fight pauses when nobody is in range, the boss has been stuck for 200 ticks, or
            // the boss has strayed past the leash radius from the anchor.
            if (players.isEmpty() || encounter.stuckTicks >= 200
                    || mob.m_20238_(Vec3.m_82512_(encounter.anchor)) > profile.leash() * profile.leash()) {
                freeze(mob); clearBar(level, encounter.boss); syncVisual(mob, encounter);
                // For the first 200 absent ticks the boss just stays frozen. Until tick 600 it
                // walks home while more than 3 blocks out (squared 9). If it is still away at 600
                // it is removed and the encounter reset. Once within 3 blocks, the fight is reset
                // in place.
                if (++encounter.absentTicks >= 200) {
                    Vec3 home = Vec3.m_82512_(encounter.anchor);
                    if (mob.m_20238_(home) > 9 && encounter.absentTicks < 600) {
                        move(mob, home, profile.speed(), profile.index() == 1);
                    } else if (encounter.absentTicks >= 600 && mob.m_20238_(home) > 9) {
                        // Clearing boss before reset lets the next trigger spawn a fresh mob
                        // through spawn().
                        mob.m_146870_(); encounter.boss = null; encounter.reset(); dirty(level, encounter);
                    } else {
                        // Restores health to the scaled value for the recorded player count and
                        // lowers sedation by 100.
                        mob.m_21153_(profile.scaledHealth(encounter.players));
                        if (mob instanceof Dinosaur animal) animal.biology().addSedation(-100);
                        // Participants who are unlocked but not completed drop back to LOCATED, so
                        // the dormant trigger still treats them as initiators.
                        for (UUID id : encounter.participants) {
                            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
                            if (!encounter.training && player != null && HuntProgress.unlocked(player, profile)
                                    && !HuntProgress.completed(player, profile)) {
                                CompoundTag dossier = HuntProgress.dossier(player, profile);
                                dossier.m_128359_("Status", "LOCATED");
                                HuntProgress.update(player, profile, dossier);
                            }
                        }
                        encounter.reset(); dirty(level, encounter);
                    }
                }
                continue;
            }
            // Any tick with players in range zeroes the absence count, so a retreat completes only
            // after an unbroken absence.
            encounter.absentTicks = 0;
            if (encounter.staggerImmunity > 0) encounter.staggerImmunity--;
            // After 60 ticks without a poise hit, poise regains 1 point every other tick (10 per
            // second), capped at the tuned maximum.
            if (level.m_46467_() - encounter.lastPoiseHit > 60L && level.m_46467_() % 2L == 0L)
                encounter.poise = Math.min(MinibossCombatTuning.poise(profile), encounter.poise + 1f);
            // During the intro the boss stays frozen while advanceIntro counts. A second signal
            // plays at timer 25, and bosses with profile index 1 rise 0.08 per tick after that.
            // The start message is sent on the tick the intro completes.
            if (!encounter.introCompleted) {
                freeze(mob);
                if (encounter.timer == 25) signal(level, mob, profile, true);
                if (profile.index() == 1 && encounter.timer > 25) {
                    mob.m_20334_(0, .08, 0); mob.m_6478_(MoverType.SELF, mob.m_20184_());
                }
                encounter.advanceIntro(); dirty(level, encounter); syncVisual(mob, encounter);
                if (encounter.introCompleted) {
                    for (ServerPlayer player : players) player.m_213846_(Component.m_237110_(
                            "hunt.mesozoic.begin", profile.designation(), profile.danger().name()));
                }
                if (!encounter.fighting()) continue;
            }
            updateBar(level, mob, encounter, profile, players);
            // Receives the health fraction, for example 60/200 = 0.3. A true result means a new
            // phase began this tick.
            if (encounter.advancePhase(mob.m_21223_() / mob.m_21233_())) {
                freeze(mob); signal(level, mob, profile, false);
                level.m_8767_(ParticleTypes.f_123812_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(),
                        1, 0, 0, 0, 0); dirty(level, encounter);
            }
            // While a phase transition counts down, the boss is frozen and combat is skipped. The
            // attack handler also cancels its attacks during this time.
            if (encounter.transition > 0) {
                encounter.transition--; freeze(mob); syncVisual(mob, encounter); continue;
            }
            // Sedation of 99 or more ends the fight as a capture before any combat runs.
            if (mob instanceof Dinosaur animal && animal.biology().sedation() >= 99.0) {
                complete(level, mob, encounter, true); syncVisual(mob, encounter); continue;
            }
            combat(level, mob, target, encounter, profile); syncVisual(mob, encounter);
        } finally {
            persistTraining(level, encounter);
        }
        }
    }

    // Packs the animation code into the low bits, followed by the encounter state and phase.
    private static void syncVisual(Mob mob, HuntEncounter encounter) {
        // For example, windup 20 with no attack running gives code 2 when there is no recovery,
        // while windup 14 or less gives 3.
        int code = !encounter.introCompleted || encounter.transition > 0
                ? 1
                : encounter.attackTicks > 0 || encounter.windup > 0 && encounter.windup <= 14
                ? 3
                : encounter.recovery > 0 ? 1 : 2;
        if (mob instanceof FaunaEntity fauna) {
            fauna.setHuntVisual(code | encounter.state.ordinal() << 4 | encounter.phase << 8);
        }
        if (mob instanceof MosasaurusEntity aquatic) {
            aquatic.setHuntVisual(code | encounter.state.ordinal() << 4 | encounter.phase << 8);
        }
    }

    /**
     * Only delegates; nearby and activeCombatTarget apply the same rule.
     */
    private static boolean nearby(ServerPlayer player, HuntEncounter encounter, MinibossProfile profile) {
        return activeCombatTarget(player, encounter, profile);
    }

    /**
     * Writes the raw value without the state and phase bits that syncVisual packs.
     */
    private static void visual(Mob mob, int state) {
        if (mob instanceof FaunaEntity fauna) fauna.setHuntVisual(state);
        if (mob instanceof MosasaurusEntity aquatic) aquatic.setHuntVisual(state);
    }

    /**
     * Sets the display name, stores the profile id key, and sets max health, armor, damage and
     * speed from the profile. Armor is skipped when the mob lacks that attribute. Health is filled
     * last so it matches the new maximum.
     */
    private static void initialize(Mob mob, MinibossProfile profile, int players) {
        mob.m_21557_(true); mob.m_21530_(); mob.m_6593_(Component.m_237113_(profile.designation()));
        mob.m_20340_(true);
        if (mob instanceof Dinosaur animal) animal.m_6863_(false);
        mob.getPersistentData().m_128359_(PROFILE_KEY, profile.id());
        mob.m_21051_(Attributes.f_22276_).m_22100_(profile.scaledHealth(players));
        if (mob.m_21051_(Attributes.f_22284_) != null)
            mob.m_21051_(Attributes.f_22284_).m_22100_(profile.armor());
        mob.m_21051_(Attributes.f_22281_).m_22100_(profile.damage());
        mob.m_21051_(Attributes.f_22279_).m_22100_(profile.speed());
        mob.m_21153_(mob.m_21233_());
    }

    /**
     * Squared distance to the anchor centre. It is only used for ordering, so no square root is
     * needed.
     */
    private static double mobDistance(ServerPlayer player, HuntEncounter encounter) {
        return player.m_20238_(Vec3.m_82512_(encounter.anchor));
    }
    /**
     * Returns null when a boss is already recorded, the encounter is complete, or the anchor fails
     * the m_46805_ check. Unlike spawnTraining, it does not search upward for space.
     */
    public static Mob spawn(ServerLevel level, HuntEncounter encounter, MinibossProfile profile, int players) {
        if (encounter.boss != null || encounter.complete() || !level.m_46805_(encounter.anchor)) return null;
        Mob mob = (Mob) profile.species().entityType().m_20615_(level);
        if (mob == null) return null;
        mob.m_7678_(encounter.anchor.m_123341_() + .5, encounter.anchor.m_123342_(), encounter.anchor.m_123343_() + .5, 0, 0);
        initialize(mob, profile, players);
        if (!level.m_7967_(mob)) return null;
        // The UUID is recorded only after the mob is added, so a failed add leaves boss null and
        // the next trigger tries again.
        encounter.boss = mob.m_20148_();
        CenomesozoicAdventureSavedData.get(level).m_77762_();
        return mob;
    }

    /**
     * Zeroes movement inputs, clears the target and stops navigation. Vertical speed becomes 0 in
     * water or on the ground; otherwise gravity of 0.08 per tick applies, capped at −0.5. For
     * example, −0.3 becomes −0.38 and −0.45 becomes −0.5.
     */
    private static void freeze(Mob mob) {
        mob.m_7910_(0); mob.m_21564_(0); mob.m_21570_(0); mob.m_6710_(null); mob.m_21573_().m_26573_();
        double y = mob.m_20069_() ? 0 : mob.m_20096_() ? 0 : Math.max(-.5, mob.m_20184_().f_82480_ - .08);
        mob.m_20334_(0, y, 0); if (y != 0) mob.m_6478_(MoverType.SELF, mob.m_20184_());
    }

    private static void face(Mob mob, Vec3 target) {
        Vec3 delta = target.m_82546_(mob.m_20182_());
        // The atan2 angle in degrees, shifted by −90. A target one block along +x gives 0 − 90 =
        // −90, and one along +z gives 0.
        float yaw = (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 180 / Math.PI) - 90;
        mob.m_146922_(yaw); mob.m_5616_(yaw); mob.f_20883_ = yaw;
    }

    /**
     * In water, an aquatic mob swims straight at 1.35 × speed while more than 0.2 blocks away.
     * Otherwise it asks navigation for a path every 8 ticks and steers toward the path's next
     * node, or toward the target when there is no path or m_77392_ holds.
     */
    private static void move(Mob mob, Vec3 target, double speed, boolean aquatic) {
        Vec3 delta = target.m_82546_(mob.m_20182_());
        if (aquatic && mob.m_20069_()) {
            if (delta.m_82556_() > .04) {
                Vec3 motion = delta.m_82541_().m_82490_(speed * 1.35);
                mob.m_20256_(motion); face(mob, target); mob.m_6478_(MoverType.SELF, motion);
            }
            return;
        }
        // Path requests are limited to one every 8 ticks.
        if (mob.f_19797_ % 8 == 0) mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 1);
        mob.m_21573_().m_7638_(); mob.m_21566_().m_8126_(); mob.m_21569_().m_8124_();
        Path path = mob.m_21573_().m_26570_();
        Vec3 waypoint = path == null || path.m_77392_() ? target : path.m_77380_(mob);
        Vec3 direction = waypoint.m_82546_(mob.m_20182_());
        Vec3 horizontal = new Vec3(direction.f_82479_, 0, direction.f_82481_);
        // Normalizes only beyond 0.1 blocks (squared 0.01), so a mob right on its waypoint is not
        // pushed at full speed.
        if (horizontal.m_82556_() > .01) horizontal = horizontal.m_82541_();
        // Gravity as in freeze but capped at −0.6. A mob with the f_19862_ flag set while on the
        // ground gets a 0.44 upward hop.
        double y = mob.m_20096_() ? 0 : Math.max(-.6, mob.m_20184_().f_82480_ - .08);
        if (mob.f_19862_ && mob.m_20096_()) y = .44;
        // Horizontal speed is 1.25 × speed. For example, speed 0.3 moves 0.375 per tick.
        Vec3 motion = new Vec3(horizontal.f_82479_ * speed * 1.25, y, horizontal.f_82481_ * speed * 1.25);
        mob.m_20256_(motion); mob.m_6478_(MoverType.SELF, motion);
    }
    /**
     * Sound and particle type depend on the profile index. The intro burst uses 12 particles and
     * later signals use 18.
     */
    private static void signal(ServerLevel level, Mob mob, MinibossProfile profile, boolean intro) {
        SoundEvent sound = profile.index() == 0 ? SoundEvents.f_12363_
                : profile.index() == 1 ? SoundEvents.f_11807_
                : profile.index() == 2 ? SoundEvents.f_12362_ : SoundEvents.f_276532_;
        level.m_5594_(null, mob.m_20183_(), sound, SoundSource.HOSTILE, 1.2f,
                profile.index() == 0 ? .7f : .9f);
        SimpleParticleType type = profile.index() == 1 ? ParticleTypes.f_123769_
                : profile.index() == 3 ? ParticleTypes.f_123760_ : ParticleTypes.f_123759_;
        level.m_8767_(type, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(),
                intro ? 12 : 18, 1.0, .5, 1.0, .04);
    }

    private static void updateBar(ServerLevel level, Mob mob, HuntEncounter encounter, MinibossProfile profile,
                                  List<ServerPlayer> players) {
        // A bar exists only while fighting after the intro. Otherwise any existing bar for this
        // boss is removed.
        if (!encounter.fighting() || !encounter.introCompleted) { clearBar(level, mob.m_20148_()); return; }
        ServerBossEvent event = bars(level).computeIfAbsent(mob.m_20148_(), ignored -> new ServerBossEvent(
                Component.m_237110_("boss.mesozoic.miniboss", profile.designation(), profile.danger().name()),
                profile.index() == 3 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS));
        // Progress is the health fraction clamped to 0..1.
        event.m_142711_(Math.max(0, Math.min(1, mob.m_21223_() / mob.m_21233_())));
        // Loops over a copy so the bar's own player set can change inside the loop. Players no
        // longer in range are passed to m_6539_, and every in-range player to m_6543_.
        for (ServerPlayer player : new ArrayList<>(event.m_8324_())) if (!players.contains(player)) event.m_6539_(player);
        for (ServerPlayer player : players) event.m_6543_(player);
    }
    /**
     * Exactly one stage acts per tick, in this priority: water retreat, recovery, windup, attack,
     * cooldown, then choosing a new attack. Each stage returns, so counters run one after another,
     * never in parallel.
     */
    private static void combat(ServerLevel level, Mob mob, ServerPlayer target, HuntEncounter encounter,
                               MinibossProfile profile) {
        if (target == null) return;
        // Non-aquatic bosses in water head toward the anchor at 0.25 horizontally with 0.14 lift.
        // Any pending attack is dropped and the cooldown is at least 20.
        if (profile.index() != 1 && mob.m_20069_()) {
            Vec3 home = Vec3.m_82512_(encounter.anchor).m_82546_(mob.m_20182_()).m_82541_();
            Vec3 motion = new Vec3(home.f_82479_ * .25, .14, home.f_82481_ * .25);
            mob.m_20256_(motion); mob.m_6478_(MoverType.SELF, motion);
            encounter.attackTicks = 0; encounter.windup = 0;
            encounter.cooldown = Math.max(20, encounter.cooldown);
            return;
        }
        if (encounter.recovery > 0) {
            encounter.recovery--; freeze(mob);
            // A profile-1 boss in phase 3 sinks toward one block below the anchor for all but the
            // last 20 recovery ticks.
            if (profile.index() == 1 && encounter.phase == 3 && encounter.recovery > 20) {
                move(mob, Vec3.m_82512_(encounter.anchor).m_82520_(0, -1, 0), .18, true);
            }
            return;
        }
        if (encounter.windup > 0) {
            freeze(mob); face(mob, encounter.aim);
            // Re-marks the aim every 6 ticks. When windup reaches 0, the attack runs 18 ticks for
            // attack 1, 20 for attack 3, and 10 for any other.
            if (encounter.windup % 6 == 0) mark(level, encounter.aim, profile.index() == 3);
            if (--encounter.windup == 0) encounter.attackTicks = encounter.attack == 1 ? 18
                    : encounter.attack == 3 ? 20 : 10;
            return;
        }
        if (encounter.attackTicks > 0) {
            execute(level, mob, encounter, profile, target);
            // Chaining applies to profile 0 from phase 2, except when sequence is a multiple of 3.
            // A chained attack gets 12 recovery and 10 cooldown. Otherwise recovery is 40 for
            // profile 2 or 26, and cooldown is half of the profile cooldown less 14 per phase
            // above 1, at least 16. For example, cooldown 80 in phase 3 gives (80 − 28) / 2 = 26.
            if (--encounter.attackTicks == 0) {
                boolean chain = profile.index() == 0 && encounter.phase >= 2 && encounter.sequence % 3 != 0;
                encounter.recovery = chain ? 12 : profile.index() == 2 ? 40 : 26;
                encounter.cooldown = chain ? 10 : Math.max(16, (profile.cooldown() - (encounter.phase - 1) * 14) / 2);
            }
            return;
        }
        if (encounter.cooldown > 0) {
            encounter.cooldown--; double distance = mob.m_20280_(target);
            // Out of water, profile 1 returns toward the anchor during cooldown.
            if (profile.index() == 1 && !mob.m_20069_()) {
                move(mob, Vec3.m_82512_(encounter.anchor), .24, true);
            } else if (distance > 144) {
                Vec3 targetPos = target.m_20182_();
                if (profile.index() == 0 && encounter.phase >= 2)
                    targetPos = targetPos.m_82520_(Math.cos(mob.f_19797_ * .04) * 3.5, 0, Math.sin(mob.f_19797_ * .04) * 3.5);
                if (profile.index() == 1) targetPos = new Vec3(targetPos.f_82479_, encounter.anchor.m_123342_() - 1, targetPos.f_82481_);
                move(mob, targetPos, profile.speed() * (encounter.phase >= 2 ? 1.25 : 1.1),
                        profile.index() == 1);
            } else if (profile.index() == 0 || profile.index() == 3) {
                Vec3 from = mob.m_20182_().m_82546_(target.m_20182_());
                Vec3 side = new Vec3(-from.f_82481_, 0, from.f_82479_).m_82541_()
                        .m_82490_((encounter.sequence % 2 == 0 ? 1 : -1) * 3.0);
                move(mob, target.m_20182_().m_82549_(side).m_82549_(from.m_82541_().m_82490_(2)),
                        profile.speed() * .85, false);
            } else if (profile.index() == 1) {
                // Profile 1 circles the anchor at radius 6, one block down or two in later phases.
                double angle = mob.f_19797_ * .03;
                move(mob, Vec3.m_82512_(encounter.anchor).m_82520_(Math.cos(angle) * 6,
                        encounter.phase > 1 ? -2 : -1, Math.sin(angle) * 6), profile.speed(), true);
            } else move(mob, target.m_20182_(), profile.speed() * .75, false);
            return;
        }
        double distance = mob.m_20280_(target);
        // Without sight or beyond 12 blocks the boss closes in at 1.35 × speed. It still starts an
        // attack in the same tick if it can see the target within 18 blocks (324 squared).
        if (!mob.m_142582_(target) || distance > 144) {
            move(mob, target.m_20182_(), profile.speed() * 1.35, profile.index() == 1);
            if (!mob.m_142582_(target) || distance > 324) return;
        }
        // Beyond 12 blocks the charge (attack 1) is forced. Otherwise the tuning chooses, and a
        // result of 0 also becomes a charge.
        encounter.sequence++; encounter.attack = distance > 144 ? 1
                : MinibossCombatTuning.selectAttack(profile, encounter.phase, distance, encounter.sequence);
        if (encounter.attack == 0) encounter.attack = 1;
        // Pulse (attack 2) is centred on the boss itself, except for profile 1. For profile 1 the
        // pulse aim is clamped to at most 4 blocks horizontally toward the target at the boss's
        // height: a target 10 blocks away gives an aim 4 blocks out.
        encounter.aim = encounter.attack == 2 && profile.index() != 1 ? mob.m_20182_() : target.m_20182_();
        if (profile.index() == 1 && encounter.attack == 2) {
            Vec3 toward = encounter.aim.m_82546_(mob.m_20182_());
            Vec3 horizontal = new Vec3(toward.f_82479_, 0, toward.f_82481_);
            encounter.aim = mob.m_20182_().m_82549_(horizontal.m_82541_().m_82490_(
                    Math.min(4.0, horizontal.m_82553_())));
        }
        // Windup is 12 for attack 5, 28 for attack 3, otherwise 28 for profile 2 and 20 for the
        // rest.
        encounter.windup = encounter.attack == 5 ? 12 : encounter.attack == 3 ? 28
                : profile.index() == 2 ? 28 : 20;
        freeze(mob); mark(level, encounter.aim, profile.index() == 3);
        signal(level, mob, profile, false);
        // The action-bar warning says echo for 3, pulse for 2, and charge for every other attack,
        // including 4 and 5.
        target.m_240418_(Component.m_237115_("hunt.mesozoic.warning."
                + (encounter.attack == 3 ? "echo" : encounter.attack == 2 ? "pulse" : "charge")), true);
    }

    private static void mark(ServerLevel level, Vec3 aim, boolean echo) {
        level.m_8767_(echo ? ParticleTypes.f_123760_ : ParticleTypes.f_123797_,
                aim.f_82479_, aim.f_82480_ + .3, aim.f_82481_, 12, .8, .2, .8, .02);
    }
    /**
     * Runs once per attack tick, before combat decrements attackTicks. Setting attackTicks to 1
     * therefore ends the attack at that tick's decrement, which is how a landed hit stops further
     * hits.
     */
    private static void execute(ServerLevel level, Mob mob, HuntEncounter encounter,
                                MinibossProfile profile, ServerPlayer target) {
        // Attack 5 starts at 10 ticks. On its first tick it leaps 0.55 horizontally and 0.15 up,
        // and it can hit on ticks 10 and 1 within 5 blocks, for 0.7 × damage.
        if (encounter.attack == 5) {
            if (encounter.attackTicks == 10) {
                Vec3 lunge = encounter.aim.m_82546_(mob.m_20182_());
                Vec3 horizontal = new Vec3(lunge.f_82479_, 0, lunge.f_82481_);
                if (horizontal.m_82556_() > .01) {
                    horizontal = horizontal.m_82541_().m_82490_(.55);
                    mob.m_20334_(horizontal.f_82479_, .15, horizontal.f_82481_);
                    mob.m_6478_(MoverType.SELF, mob.m_20184_());
                }
                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12228_,
                        SoundSource.HOSTILE, 1.2f, .85f);
                level.m_8767_(ParticleTypes.f_123766_, mob.m_20185_(), mob.m_20186_() + 1.1,
                        mob.m_20189_(), 3, .4, .2, .4, 0);
            }
            if ((encounter.attackTicks == 10 || encounter.attackTicks == 1)
                    && !CombatDodgePacket.isDodging(target)
                    && mob.m_142582_(target) && mob.m_20280_(target) < 25) {
                target.m_6469_(mob.m_269291_().m_269333_(mob), profile.damage() * .7f);
                target.m_147240_(.45, mob.m_20185_() - target.m_20185_(), mob.m_20189_() - target.m_20189_());
                encounter.attackTicks = 1;
            }
        } else if (encounter.attack == 1) {
            Vec3 delta = encounter.aim.m_82546_(mob.m_20182_());
            Vec3 horizontal = new Vec3(delta.f_82479_, 0, delta.f_82481_);
            Vec3 direction = horizontal.m_82556_() > 0.001 ? horizontal.m_82541_()
                    : mob.m_20154_();
            // Charge speed per tick: 0.72 for profile 2, 0.62 for profile 1, 0.56 for others.
            double horizontalSpeed = profile.index() == 2 ? .72 : profile.index() == 1 ? .62 : .56;
            // Profile 1 swims toward the aim height, limited to ±0.15. Others hop 0.32 on the
            // first grounded tick (attackTicks 18) and otherwise fall under gravity capped at
            // −0.5.
            double y = profile.index() == 1 ? Math.max(-.15, Math.min(.15, delta.f_82480_ * .08))
                    : encounter.attackTicks == 18 && mob.m_20096_() ? .32
                    : Math.max(-.5, mob.m_20184_().f_82480_ - .08);
            Vec3 motion = new Vec3(direction.f_82479_ * horizontalSpeed, y, direction.f_82481_ * horizontalSpeed);
            mob.m_20256_(motion);
            // Moves only while more than 0.8 blocks (0.64 squared) from the aim horizontally.
            // Closer than that, the velocity is set but no move is made.
            if (horizontal.m_82556_() > .64) mob.m_6478_(MoverType.SELF, motion);
            level.m_8767_(ParticleTypes.f_123796_, mob.m_20185_(), mob.m_20186_() + .2, mob.m_20189_(),
                    2, .3, .1, .3, .01);
            // Hits when the boss's box grown by 0.75 overlaps the target's box. A hit ends the
            // charge.
            if (!CombatDodgePacket.isDodging(target)
                    && mob.m_20191_().m_82400_(.75).m_82381_(target.m_20191_())
                    && mob.m_142582_(target)) {
                target.m_6469_(mob.m_269291_().m_269333_(mob), profile.damage());
                target.m_147240_(.8, -direction.f_82479_, -direction.f_82481_); encounter.attackTicks = 1;
            }
            // A ramming profile-2 boss with the f_19862_ flag set, and the game rule on, breaks
            // tagged blocks at foot and head height one step ahead. Diagonal steps use both signs:
            // direction (0.7, −0.7) gives offset (1, 0, −1). Blocks with a block entity, or 400 or
            // more squared distance from the anchor by m_123331_, are left alone.
            if (profile.index() == 2 && mob.f_19862_ && level.m_46469_()
                    .m_46207_(GameRules.f_46132_)) {
                BlockPos front = mob.m_20183_().m_7918_(
                        (int) Math.signum(direction.f_82479_), 0, (int) Math.signum(direction.f_82481_));
                for (int y2 = 0; y2 < 2; y2++) {
                    BlockPos pos = front.m_6630_(y2);
                    if (pos.m_123331_(encounter.anchor) < 400
                            && level.m_8055_(pos).m_204336_(BREAKABLE)
                            && level.m_7702_(pos) == null)
                        level.m_46953_(pos, false, mob);
                }
            }
        } else if (encounter.attack == 2) {
            Vec3 center = profile.index() == 1 ? encounter.aim : mob.m_20182_();
            mark(level, center, false);
            // Non-aquatic bosses jump 0.42 on the first tick if grounded and then fall faster than
            // normal, at 0.1 per tick capped at −0.6.
            if (encounter.attackTicks == 10 && profile.index() != 1 && mob.m_20096_()) {
                mob.m_20334_(0, .42, 0);
                mob.m_6478_(MoverType.SELF, mob.m_20184_());
            } else if (profile.index() != 1 && !mob.m_20096_()) {
                mob.m_20334_(0, Math.max(-.6, mob.m_20184_().f_82480_ - .1), 0);
                mob.m_6478_(MoverType.SELF, mob.m_20184_());
            }
            if (profile.index() == 1) {
                mob.m_20334_(0, .35, 0); mob.m_6478_(MoverType.SELF, mob.m_20184_());
            }
            // The shockwave lands on ticks 10 and 1. It hits active targets within 4 blocks for
            // profile 2 (16 squared) or 3 otherwise, within 3 blocks of the centre's height.
            if (encounter.attackTicks == 10 || encounter.attackTicks == 1) {
                level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + .3,
                        center.f_82481_, 4, 1.2, .2, 1.2, .02);
                level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_,
                        SoundSource.HOSTILE, .9f, .75f);
                for (ServerPlayer player : level.m_6907_()) if (!CombatDodgePacket.isDodging(player)
                        && activeCombatTarget(player, encounter, profile)
                        && player.m_20238_(center) < (profile.index() == 2 ? 16 : 9)
                        && mob.m_142582_(player)
                        && Math.abs(player.m_20186_() - center.f_82480_) < 3) {
                    player.m_6469_(mob.m_269291_().m_269333_(mob), profile.damage());
                    player.m_147240_(.85, mob.m_20185_() - player.m_20185_(), mob.m_20189_() - player.m_20189_());
                }
            }
        } else if (encounter.attack == 4) {
            // The cone fires on ticks 10 and 1. It hits within 5 blocks when the dot product of
            // forward and the player's direction exceeds 0.25, about 75 degrees off-centre, for
            // 0.75 × damage.
            if (encounter.attackTicks == 10 || encounter.attackTicks == 1) {
                Vec3 forward = encounter.aim.m_82546_(mob.m_20182_()).m_82541_();
                level.m_8767_(ParticleTypes.f_123766_, mob.m_20185_() + forward.f_82479_ * 1.5,
                        mob.m_20186_() + 1.2, mob.m_20189_() + forward.f_82481_ * 1.5, 4, .6, .2, .6, 0);
                for (ServerPlayer player : level.m_6907_()) {
                    Vec3 relative = player.m_20182_().m_82546_(mob.m_20182_());
                    if (!CombatDodgePacket.isDodging(player)
                            && activeCombatTarget(player, encounter, profile)
                            && relative.m_82556_() < 25
                            && forward.m_82526_(relative.m_82541_()) > .25
                            && mob.m_142582_(player)) {
                        player.m_6469_(mob.m_269291_().m_269333_(mob),
                                profile.damage() * .75f);
                        player.m_147240_(1.6, -relative.f_82479_, -relative.f_82481_);
                    }
                }
            }
        } else if (encounter.attackTicks > 1) {
            // For the other attack ids (attack 3 comes here), the boss advances 2 blocks' worth
            // toward the aim at 0.35 on every tick but the last and re-marks the aim every 5
            // ticks.
            if (encounter.attackTicks % 5 == 0) mark(level, encounter.aim, true);
            move(mob, mob.m_20182_().m_82549_(encounter.aim.m_82546_(mob.m_20182_())
                    .m_82541_().m_82490_(2.0)), .35, false);
        } else {
            // On the last tick it bursts at the aim, hitting players within 2.5 blocks (6.25
            // squared) and applying a 25-tick effect.
            mark(level, encounter.aim, true);
            level.m_8767_(ParticleTypes.f_123789_, encounter.aim.f_82479_,
                    encounter.aim.f_82480_ + .8, encounter.aim.f_82481_, 28, 1.1, .5, 1.1, .06);
            for (ServerPlayer player : level.m_6907_()) if (!CombatDodgePacket.isDodging(player)
                    && activeCombatTarget(player, encounter, profile)
                    && player.m_20238_(encounter.aim) < 6.25 && mob.m_142582_(player)) {
                player.m_6469_(mob.m_269291_().m_269333_(mob), profile.damage());
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 0));
            }
        }
    }
    /**
     * Returns early once complete, so death and capture cannot both settle one encounter.
     * Non-training participants who are online claim rewards. Captures also get particles, an
     * unconscious status for 45, and a sleeping pose.
     */
    public static void complete(ServerLevel level, Mob mob, HuntEncounter encounter, boolean captured) {
        if (encounter.complete()) return;
        encounter.state = captured ? HuntEncounter.State.CAPTURED : HuntEncounter.State.DEFEATED;
        encounter.timer = 0; encounter.attackTicks = 0; encounter.windup = 0;
        clearBar(level, mob.m_20148_()); freeze(mob);
        MinibossProfile profile = MinibossProfile.byId(encounter.profile);
        dirty(level, encounter);
        for (UUID id : encounter.participants) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
            if (!encounter.training && player != null) HuntProgress.claim(player, profile, encounter);
        }
        if (captured) {
            level.m_8767_(ParticleTypes.f_123806_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 15,
                    .5, .5, .5, .02);
            if (mob instanceof Dinosaur animal)
                animal.biology().applyStatus(AnimalStatus.UNCONSCIOUS, 45);
            mob.m_20124_(Pose.SLEEPING);
        }
        // Persists after the state change, because the tick loop's finally block has not run when
        // completion comes from an event.
        persistTraining(level, encounter);
    }

    /**
     * A dormant boss hit by an eligible player sets the forced trigger and a rescan on the next
     * tick. Damage to the boss is cancelled unless its fight is running and not complete.
     */
    @SubscribeEvent public static void attack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Mob mob && profile(mob) != null) {
            HuntEncounter encounter = encounter(mob);
            if (encounter != null && encounter.state == HuntEncounter.State.DORMANT
                    && event.getSource().m_7639_() instanceof ServerPlayer player
                    && nearby(player, encounter, profile(mob))) {
                encounter.forceTrigger = player.m_20148_();
                encounter.nextPlayerSearch = 0;
                face(mob, player.m_20182_());
            }
            // A null encounter also cancels, so a profiled mob without a matching encounter takes
            // no damage from any source.
            if (encounter == null || !encounter.fighting() || encounter.complete()) event.setCanceled(true);
        }
        // Damage dealt by a boss is cancelled outside an active fight, before the intro completes,
        // and during phase transitions.
        if (event.getSource().m_7639_() instanceof Mob attacker && profile(attacker) != null) {
            HuntEncounter encounter = encounter(attacker);
            if (encounter == null || !encounter.fighting() || !encounter.introCompleted
                    || encounter.transition > 0) event.setCanceled(true);
        }
    }

    /**
     * Player hits from in range retarget the boss, bring its next attack closer, and build poise.
     */
    @SubscribeEvent public static void hurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        HuntEncounter encounter = encounter(mob);
        if (encounter == null || !encounter.fighting() || encounter.transition != 0
                || !(mob.m_9236_() instanceof ServerLevel level)) return;
        if (event.getSource().m_7639_() instanceof ServerPlayer player
                && nearby(player, encounter, profile(mob))) {
            encounter.target = player.m_20148_();
            face(mob, player.m_20182_());
            // When idle, the cooldown drops to at most 15 so the boss answers the hit sooner.
            if (encounter.attackTicks == 0 && encounter.windup == 0)
                encounter.cooldown = Math.min(encounter.cooldown, 15);
            // Isotope rifle shots add a flat 6 poise; other hits add 1.5 × damage, so 8 damage
            // gives 12.
            encounter.applyPoise(event.getSource().m_7640_() instanceof IsotopeRifleProjectile
                    ? 6 : event.getAmount() * 1.5f, level.m_46467_());
            dirty(level, encounter);
        }
        // During recovery, damage from any source is raised by 35%.
        if (encounter.recovery > 0) event.setAmount(event.getAmount() * 1.35f);
    }

    @SubscribeEvent public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof Mob mob && mob.m_9236_() instanceof ServerLevel level) {
            HuntEncounter encounter = encounter(mob);
            if (encounter != null) complete(level, mob, encounter, false);
        }
    }

    /**
     * Writes the training tag before dropping the map entry, so a later join can restore it. The
     * boss bar is cleared too.
     */
    @SubscribeEvent public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level && profile(event.getEntity()) != null) {
            UUID id = event.getEntity().m_20148_();
            HuntEncounter encounter = training(level).get(id);
            if (encounter != null) persistTraining(level, encounter);
            training(level).remove(id);
            clearBar(level, id);
        }
    }

    /**
     * Returns true only when this dose triggers a capture. Non-dinosaurs, unknown encounters, and
     * bosses not fighting or in a transition take no sedation.
     */
    public static boolean sedate(LivingEntity animal, double amount) {
        if (!(animal instanceof Mob mob) || !(animal instanceof Dinosaur dinosaur)) return false;
        HuntEncounter encounter = encounter(mob);
        MinibossProfile profile = profile(mob);
        if (encounter == null || profile == null || !encounter.fighting() || encounter.transition > 0) return false;
        // Dose is min(30, amount / resistance) × (100 / threshold) × (1.15 in recovery, else 0.7),
        // divided by (1 + current / 200). For example, amount 20, resistance 2, threshold 50, no
        // recovery and current 100 give 10 × 2 × 0.7 / 1.5 ≈ 9.33.
        double adjusted = Math.min(30, amount / profile.sedationResistance())
                * (100.0 / profile.sedationThreshold()) * (encounter.recovery > 0 ? 1.15 : .7)
                / (1 + dinosaur.biology().sedation() / 200.0);
        dinosaur.biology().addSedation(adjusted);
        if (dinosaur.biology().sedation() >= 99) {
            complete((ServerLevel) mob.m_9236_(), mob, encounter, true); return true;
        }
        return false;
    }
}
