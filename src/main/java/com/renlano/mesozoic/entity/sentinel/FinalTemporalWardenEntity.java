/*
 * Runs a three-phase boss as a timed state machine: it approaches a target, telegraphs a chosen
 * attack pattern, strikes, recovers, and is interrupted by staggers and phase transitions. The
 * per-tick method m_8107_ keeps or reacquires a target and counts down the timer. When the timer
 * expires it moves TELEGRAPH to STRIKE to RECOVERY and then back to APPROACH, where it chases,
 * blinks or commits to the next pattern. Attack data is written to synced fields before the
 * telegraph, so strike() and clients read the same origin, aim and yaw. Damage handling caps hits
 * at phase thresholds and drains poise into staggers, and loading clamps the restored counters.
 */
package com.renlano.mesozoic.entity.sentinel;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.adventure.narrative.Stage17ExtinctionManager;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.network.CombatDodgePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FinalTemporalWardenEntity extends Monster {
    /**
     * Ordinals are stored in the ACTION field and in saves, and action() indexes values() with
     * them, so reordering these constants changes what a saved value means.
     */
    public enum Action {
        INTRO, APPROACH, TELEGRAPH, STRIKE, RECOVERY, STAGGER, TRANSITION, DEAD
    }

    /**
     * Phase runs from 1 to 3 and only ever rises, one step at a time, in m_8107_.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Tick count at which the current action began.
     */
    private static final EntityDataAccessor<Integer> ACTION_START = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * REMAINING mirrors the server-side timer each tick, and DURATION holds the length the action
     * started with, so clients can derive progress through elapsed().
     */
    private static final EntityDataAccessor<Integer> REMAINING = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Mirrors the server-side poise field so clients can read it.
     */
    private static final EntityDataAccessor<Integer> POISE = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * ORIGIN is the warden's block position and AIM the target point, both captured when a pattern
     * is committed, and AIM_YAW is the direction in degrees used by the pattern's shape test.
     */
    private static final EntityDataAccessor<BlockPos> ORIGIN = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135038_);
    private static final EntityDataAccessor<BlockPos> AIM = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135038_);
    private static final EntityDataAccessor<Float> AIM_YAW = SynchedEntityData.m_135353_(FinalTemporalWardenEntity.class, EntityDataSerializers.f_135029_);

    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237115_("entity.mesozoic.temporal_warden"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * The timer starts at 40 to match the 40-tick INTRO default. staggerGrace counts ticks in
     * which hits don't drain poise, and approachTicks counts chase ticks before a blink or a
     * ranged fallback.
     */
    private int timer = 40, attackIndex, poise = 40, staggerGrace, approachTicks;
    /**
     * Makes the current phase reach Stage17ExtinctionManager once after spawning or loading;
     * loading resets it.
     */
    private boolean campaignPhaseReconciled;
    /**
     * A null arena disables both the distance limit in eligible() and walking home when there is
     * no target.
     */
    private BlockPos arena;

    public FinalTemporalWardenEntity(EntityType<? extends FinalTemporalWardenEntity> type, Level level) { super(type, level); m_21530_(); m_274367_(1.25F); }
    public static AttributeSupplier.Builder attributes() { return Monster.m_33035_().m_22268_(Attributes.f_22276_, 360).m_22268_(Attributes.f_22284_, 12).m_22268_(Attributes.f_22285_, 6).m_22268_(Attributes.f_22279_, .31).m_22268_(Attributes.f_22281_, 8).m_22268_(Attributes.f_22277_, 64).m_22268_(Attributes.f_22278_, .8); }
    @Override protected boolean m_8028_() { return false; }
    /**
     * New wardens start in phase 1 with a 40-tick INTRO, so nothing is attacked for the first 40
     * ticks.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(PHASE, 1); f_19804_.m_135372_(ACTION, Action.INTRO.ordinal()); f_19804_.m_135372_(ACTION_START, 0); f_19804_.m_135372_(REMAINING, 40); f_19804_.m_135372_(DURATION, 40); f_19804_.m_135372_(ATTACK, 0); f_19804_.m_135372_(POISE, 40); f_19804_.m_135372_(ORIGIN, BlockPos.f_121853_); f_19804_.m_135372_(AIM, BlockPos.f_121853_); f_19804_.m_135372_(AIM_YAW, 0F); }
    @Override protected void m_8099_() { f_21345_.m_25352_(0, new FloatGoal(this)); }

    public int phase() { return f_19804_.m_135370_(PHASE); }
    public Action action() { return Action.values()[f_19804_.m_135370_(ACTION)]; }
    public int actionStart() { return f_19804_.m_135370_(ACTION_START); }
    public int remaining() { return f_19804_.m_135370_(REMAINING); }
    public int duration() { return f_19804_.m_135370_(DURATION); }
    /**
     * Example: duration 30 and remaining 12 give 18 elapsed ticks; the result never goes below 0.
     */
    public int elapsed() { return Math.max(0, duration() - remaining()); }
    public int poise() { return f_19804_.m_135370_(POISE); }
    public WardenAttackPattern attack() { return WardenAttackPattern.byId(f_19804_.m_135370_(ATTACK)); }
    public Vec3 attackOrigin() { return Vec3.m_82539_(f_19804_.m_135370_(ORIGIN)); }
    public Vec3 attackAim() { return Vec3.m_82539_(f_19804_.m_135370_(AIM)); }

    /**
     * RIFT lands at the aimed point, while every other pattern centres on where the warden stood
     * when it committed.
     */
    public Vec3 attackCenter() {
        return attack() == WardenAttackPattern.RIFT ? attackAim() : attackOrigin();
    }
    public float attackYaw() { return f_19804_.m_135370_(AIM_YAW); }

    /**
     * Sets the synced action, start tick and timer together. APPROACH is entered with 0 ticks, so
     * the countdown in m_8107_ is skipped and approach logic runs every tick. Leaving APPROACH
     * clears the path and the approach counter.
     */
    private void action(Action next, int ticks) {
        f_19804_.m_135381_(ACTION, next.ordinal());
        f_19804_.m_135381_(ACTION_START, f_19797_);
        timer = ticks;
        f_19804_.m_135381_(REMAINING, ticks); f_19804_.m_135381_(DURATION, ticks);
        if (next != Action.APPROACH) { m_21573_().m_26573_(); approachTicks = 0; }
        // Sounds play only on the server side.
        if (m_9236_().f_46443_) return;
        if (next == Action.TRANSITION) m_5496_(ModSounds.WARDEN_TRANSITION.get(), .8F, phase() == 3 ? .85F : 1F);
        if (next == Action.STAGGER) m_5496_(ModSounds.WARDEN_STAGGER.get(), .65F, 1F);
    }

    public void arena(BlockPos pos) { arena = pos.m_7949_(); }
    /**
     * Players who start or stop tracking the warden are added to or removed from the boss bar.
     */
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bar.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bar.m_6539_(player); }
    private boolean eligible(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity.m_5833_()) return false;
        // Creative players are only fought when they were the last attacker.
        if (entity instanceof Player player && player.m_7500_() && entity != m_21188_()) return false;
        // 4096 is 64 squared, so targets must stand within 64 blocks of the arena.
        return arena == null || entity.m_20183_().m_123331_(arena) <= 4096;
    }

    @Override public void m_8107_() {
        super.m_8107_();
        // Everything below is server-only, and it is skipped when m_21525_ holds or the warden is
        // dead.
        if (m_9236_().f_46443_ || m_21525_() || !m_6084_()) return;
        if (!campaignPhaseReconciled) {
            Stage17ExtinctionManager.bossPhase((ServerLevel) m_9236_(), m_20148_(), phase());
            campaignPhaseReconciled = true;
        }
        bar.m_142711_(Math.max(0F, m_21223_() / m_21233_()));
        bar.m_6456_(Component.m_237110_("warden.boss_phase", Component.m_237115_("entity.mesozoic.temporal_warden"), phase()));
        bar.m_6451_(phase() == 3 ? BossEvent.BossBarColor.RED : phase() == 2 ? BossEvent.BossBarColor.BLUE : BossEvent.BossBarColor.PURPLE);
        if (staggerGrace > 0) staggerGrace--;
        // With 360 max health, phase 2 begins at 234 or less and phase 3 at 108 or less.
        int nextPhase = m_21223_() <= m_21233_() * .3F ? 3 : m_21223_() <= m_21233_() * .65F ? 2 : 1;
        // Only one phase step is taken per tick. The 40-tick TRANSITION makes the warden refuse
        // damage and blocks a further step until it ends.
        if (nextPhase > phase() && action() != Action.TRANSITION) { f_19804_.m_135381_(PHASE, phase() + 1); action(Action.TRANSITION, 40); Stage17ExtinctionManager.bossPhase((ServerLevel) m_9236_(), m_20148_(), phase()); }
        LivingEntity target = m_5448_();
        // An ineligible target is dropped at once, but a new one is searched for within 48 blocks
        // only every fifth tick.
        if (!eligible(target)) {
            m_6710_(null);
            if (f_19797_ % 5 == 0) {
                m_6710_(m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), 48, p -> p instanceof LivingEntity le && eligible(le)));
            }
            target = m_5448_();
        }
        // The method returns here until the timer reaches 0, so the action logic below runs only
        // when an action expires or during APPROACH.
        if (timer > 0) {
            // Slowness skips every fourth countdown tick.
            if (m_21023_(MobEffects.f_19597_) && f_19797_ % 4 == 0) return;
            timer--;
            f_19804_.m_135381_(REMAINING, timer);
            if (timer > 0) return;
        }
        // The strike happens only if the target is still eligible, yet STRIKE always follows for 6
        // ticks.
        if (action() == Action.TELEGRAPH) { if (eligible(target)) strike(); action(Action.STRIKE, 6); return; }
        // Recovery shortens with phase: 22, 18, then 14 ticks.
        if (action() == Action.STRIKE) { action(Action.RECOVERY, phase() == 1 ? 22 : phase() == 2 ? 18 : 14); return; }
        if (action() == Action.DEAD) return;
        // Any other expired action, such as INTRO, RECOVERY, STAGGER or TRANSITION, falls through
        // into APPROACH.
        if (action() != Action.APPROACH) action(Action.APPROACH, 0);
        // With no target, the warden re-paths to the arena centre every 20 ticks.
        if (target == null) { if (arena != null && f_19797_ % 20 == 0) m_21573_().m_26519_(arena.m_123341_() + .5, arena.m_123342_(), arena.m_123343_() + .5, 1); return; }
        m_21563_().m_24960_(target, 30, 30);
        Vec3 toTarget = target.m_20182_().m_82546_(m_20182_());
        // atan2(z, x) minus 90 turns the horizontal offset into the yaw convention used for body
        // and head facing.
        float yaw = (float) (Math.atan2(toTarget.f_82481_, toTarget.f_82479_) * 180 / Math.PI) - 90;
        m_146922_(yaw); m_5616_(yaw); f_20883_ = yaw;
        if (!m_21574_().m_148306_(target)) {
            // Without line of sight, re-path periodically and keep pushing toward the target.
            if (f_19797_ % 8 == 0) m_21573_().m_5624_(target, 1.25);
            driveChaseStep(toTarget, .24);
            return;
        }

        // Squared distances are used here: 16 means 4 blocks and 81 means 9 blocks.
        final double dSq = m_20280_(target);
        WardenAttackPattern slot = WardenAttackPattern.select(phase(), attackIndex,
                dSq, target.m_20186_() - m_20186_());
        // SWEEP and PULSE need the target within 4 blocks, so the warden closes in first. In phase
        // 3 the chase step is .25 + .09 = .34.
        if ((slot == WardenAttackPattern.SWEEP || slot == WardenAttackPattern.PULSE) && dSq > 16) {
            approachTicks++;
            if (f_19797_ % 6 == 0) m_21573_().m_5624_(target, 1.2 + .12 * phase());
            driveChaseStep(toTarget, .25 + .03 * phase());
            // After 18 approach ticks the warden either blinks (within 9 blocks) or falls back to
            // a ranged pattern.
            if (approachTicks >= 18) {
                approachTicks = 0;
                if (dSq <= 81 && m_9236_() instanceof ServerLevel lp) {
                    // Blink toward the target, stopping short of it, only into
                    // a loaded spot with two blocks of open air.
                    Vec3 step = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_()
                            .m_82490_(Math.min(3.5, Math.sqrt(dSq) - 2.5));
                    // The step is min(3.5, distance - 2.5): at 9 blocks it moves 3.5, and at 5
                    // blocks it moves 2.5 and lands 2.5 short. Because distance exceeds 4 here,
                    // the step is at least 1.5.
                    BlockPos dest = BlockPos.m_274446_(m_20182_().m_82549_(step));
                    if (lp.m_46805_(dest) && lp.m_8055_(dest).m_60795_()
                            && lp.m_8055_(dest.m_7494_()).m_60795_()) {
                        lp.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 20, .4, .8, .4, .05);
                        // Only X and Z change; the current height and rotation are kept.
                        m_7678_(dest.m_123341_() + .5, m_20186_(), dest.m_123343_() + .5, m_146908_(), m_146909_());
                        lp.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 20, .4, .8, .4, .05);
                    }
                } else {
                    // Too far to close in: switch to a ranged pattern.
                    slot = phase() >= 2 ? WardenAttackPattern.RIFT : WardenAttackPattern.BOLT;
                }
            }
            // A melee pattern still out of reach keeps the warden chasing. A ranged fallback has
            // already replaced the slot, so it proceeds to commit.
            if ((slot == WardenAttackPattern.SWEEP || slot == WardenAttackPattern.PULSE)
                    && m_20280_(target) > 16) return;
        }
        // Commits the pattern: origin, aim and yaw are fixed now and later read by strike() after
        // the windup.
        approachTicks = 0;
        f_19804_.m_135381_(ATTACK, slot.ordinal());
        f_19804_.m_135381_(ORIGIN, m_20183_());
        Vec3 aimDelta = target.m_20182_().m_82546_(m_20182_());
        // Example: a target 30 blocks away gives an aim point 20 blocks out along the same
        // direction.
        if (aimDelta.m_82553_() > 20) aimDelta = aimDelta.m_82541_().m_82490_(20);
        f_19804_.m_135381_(AIM, BlockPos.m_274446_(m_20182_().m_82549_(aimDelta)));
        // This uses atan2(-x, z), not the facing formula above, because the stored yaw is what the
        // pattern's contains test receives.
        f_19804_.m_135381_(AIM_YAW, (float) Math.toDegrees(Math.atan2(-aimDelta.f_82479_, aimDelta.f_82481_)));
        // Wrapping to 0 at Integer.MAX_VALUE keeps the index non-negative as it rotates choices in
        // select.
        attackIndex = attackIndex == Integer.MAX_VALUE ? 0 : attackIndex + 1;
        int windup = slot.windup(phase()); action(Action.TELEGRAPH, windup);
        m_5496_(ModSounds.WARDEN_WARNING.get(), .7F, slot == WardenAttackPattern.COLLAPSE ? .75F : 1F);
    }

    /**
     * Sets horizontal velocity directly instead of relying only on pathing. Below .25 squared,
     * meaning within .5 blocks horizontally, the motion is left alone.
     */
    private void driveChaseStep(Vec3 toTarget, double speed) {
        Vec3 direct = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_);
        if (direct.m_82556_() <= .25) return;

        direct = direct.m_82541_().m_82490_(speed);
        // Hop when blocked on the ground.
        double y = f_19862_ && m_20096_() ? .42 : m_20184_().f_82480_;
        m_20334_(direct.f_82479_, y, direct.f_82481_);
    }

    /**
     * Works from the data stored at commit, not the target's current position. It does nothing if
     * the centre is unloaded or lies more than 24 blocks (576 squared) from the warden now.
     */
    private void strike() {
        ServerLevel lp = (ServerLevel) m_9236_();
        Vec3 center = attackCenter();
        if (!lp.m_46805_(BlockPos.m_274446_(center)) || center.m_82557_(m_20182_()) > 576) return;
        // The bolt leaves from the stored origin at eye height minus .1 and aims one block above
        // the aim point, at speed 1.6 with zero spread.
        if (attack() == WardenAttackPattern.BOLT) {
            IsotopeRifleProjectile bolt = new IsotopeRifleProjectile(ModEntities.ISOTOPE_PROJECTILE.get(), m_9236_());
            bolt.m_5602_(this); bolt.m_146884_(attackOrigin().m_82520_(0, m_20192_() - .1, 0));
            bolt.origin(bolt.m_20182_()); bolt.m_36781_(1.4);
            Vec3 delta = attackAim().m_82520_(0, 1, 0).m_82546_(bolt.m_20182_());
            bolt.m_6686_(delta.f_82479_, delta.f_82480_, delta.f_82481_, 1.6F, 0F); m_9236_().m_7967_(bolt);
        } else {
            // The box is only a coarse search of outer radius by 2.8 vertically. Each candidate
            // must also pass the pattern's contains test at the stored yaw, be in line of sight,
            // and not be dodging.
            double outer = attack().outerRadius;
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82377_(outer, 2.8, outer),
                    e -> e != this && eligible(e) && !(e instanceof FinalTemporalWardenEntity))) {
                if (CombatDodgePacket.isDodging(target)) continue;
                if (attack().contains(center, attackYaw(), target.m_20182_())
                        && m_21574_().m_148306_(target)
                        && target.m_6469_(m_269291_().m_269333_(this),
                        attack().damage)) {
                    // Knockback of .55 is applied only when the damage lands, using the offset
                    // from the target toward the centre.
                    target.m_147240_(.55, center.f_82479_ - target.m_20185_(),
                            center.f_82481_ - target.m_20189_());
                }
            }
        }
        // Impact particles and sound play even when nobody was hit, but not when the strike
        // aborted above.
        lp.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + .2,
                center.f_82481_, 18, .7, .3, .7, .08);
        lp.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                ModSounds.WARDEN_IMPACT.get(), SoundSource.HOSTILE, .8F,
                phase() == 3 ? .85F : 1F);
    }

    /**
     * Damage is refused outright while a phase transition plays.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (action() == Action.TRANSITION) return false;
        // Rifle projectiles deal reduced damage.
        if (source.m_7640_() instanceof IsotopeRifleProjectile) {
            // Example: a 10-point rifle hit becomes 7.
            amount *= .7F;
        }
        if (phase() < 3) {
            // Damage cannot carry past the next phase threshold.
            float floor = m_21233_() * (phase() == 1 ? .65F : .3F);
            amount = Math.min(amount, Math.max(0, m_21223_() - floor));
        }
        boolean hit = super.m_6469_(source, amount);
        if (hit && !m_9236_().f_46443_) {
            if (source.m_7639_() instanceof LivingEntity le && eligible(le)) m_6710_(le);
            if (staggerGrace == 0 && action() != Action.INTRO) {
                // Each hit drains between 1 and 8 poise from the truncated amount, so 3.7 drains 3
                // and 20 drains 8. A full pool of 40 therefore needs at least five hits.
                poise -= Math.min(8, Math.max(1, (int) amount));
                // On a break, poise refills to 40, a 30-tick STAGGER starts, and 120 grace ticks
                // follow before poise can drain again.
                if (poise <= 0) { poise = 40; staggerGrace = 120; action(Action.STAGGER, 30); }
                f_19804_.m_135381_(POISE, poise);
            }
        }
        return hit;
    }

    /**
     * Death sets a 20-tick DEAD action, removes all players from the bar and reports the defeat to
     * Stage17ExtinctionManager on the server.
     */
    @Override public void m_6667_(DamageSource source) { super.m_6667_(source); action(Action.DEAD, 20); bar.m_7706_(); if (m_9236_() instanceof ServerLevel lp) { lp.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.3, m_20189_(), 40, 1, 1, 1, .12); m_5496_(ModSounds.WARDEN_TRANSITION.get(), .65F, 1.25F); Stage17ExtinctionManager.bossDefeated(lp, m_20148_()); } }
    /**
     * Positions are saved as packed longs and the pattern by ordinal.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128405_("WardenPhase", phase()); tag.m_128405_("WardenAction", action().ordinal());
        tag.m_128405_("WardenTimer", timer); tag.m_128405_("WardenAttack", attackIndex);
        tag.m_128405_("WardenPoise", poise); tag.m_128405_("WardenGrace", staggerGrace);
        tag.m_128405_("WardenPattern", attack().ordinal());
        tag.m_128405_("WardenDuration", duration());
        tag.m_128356_("WardenOrigin", f_19804_.m_135370_(ORIGIN).m_121878_());
        tag.m_128356_("WardenAim", f_19804_.m_135370_(AIM).m_121878_());
        tag.m_128350_("WardenAimYaw", attackYaw());
        if (arena != null) tag.m_128356_("WardenArena", arena.m_121878_());
    }
    /**
     * Restored values are clamped: phase 1 to 3, timer 0 to 80, poise 1 to 40, grace 0 to 120, and
     * a negative attack index becomes 0. Clearing the flag makes the next tick report the phase
     * again.
     */
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag); campaignPhaseReconciled = false;
        f_19804_.m_135381_(PHASE, Mth.m_14045_(tag.m_128451_("WardenPhase"), 1, 3));
        f_19804_.m_135381_(ACTION, Mth.m_14045_(tag.m_128451_("WardenAction"), 0, Action.values().length - 1));
        timer = Mth.m_14045_(tag.m_128451_("WardenTimer"), 0, 80); attackIndex = Math.max(0, tag.m_128451_("WardenAttack"));
        poise = Mth.m_14045_(tag.m_128451_("WardenPoise"), 1, 40); f_19804_.m_135381_(POISE, poise);
        staggerGrace = Mth.m_14045_(tag.m_128451_("WardenGrace"), 0, 120);
        f_19804_.m_135381_(ATTACK, WardenAttackPattern.byId(tag.m_128451_("WardenPattern")).ordinal());
        f_19804_.m_135381_(ORIGIN, BlockPos.m_122022_(tag.m_128454_("WardenOrigin")));
        f_19804_.m_135381_(AIM, BlockPos.m_122022_(tag.m_128454_("WardenAim")));
        float yaw = tag.m_128457_("WardenAimYaw");
        f_19804_.m_135381_(AIM_YAW, Float.isFinite(yaw) ? Mth.m_14177_(yaw) : 0F);
        // Duration is kept between the restored timer and 80, so remaining never exceeds duration.
        f_19804_.m_135381_(REMAINING, timer); f_19804_.m_135381_(DURATION, Mth.m_14045_(tag.m_128451_("WardenDuration"), timer, 80));
        if (tag.m_128441_("WardenArena")) arena = BlockPos.m_122022_(tag.m_128454_("WardenArena"));
        // A warning restored without its full attack data falls back to recovery.
        if (action() == Action.TELEGRAPH && (!tag.m_128441_("WardenPattern")
                || !tag.m_128441_("WardenOrigin") || !tag.m_128441_("WardenAim")
                || !Float.isFinite(yaw))) {
            // Falling back to a 24-tick RECOVERY avoids a strike from default origin, aim or yaw.
            action(Action.RECOVERY, 24);
        }
    }

    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
    @Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }
    @Override public int m_8100_() { return 40; }
    @Override public void m_8032_() { FaunaAudio.ambient(this); }
}
