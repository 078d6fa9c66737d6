/*
 * Runs a three-phase boss fight for the SARCOSUCHUS species with a server boss bar. Each m_8107_
 * call on a ServerLevel sets the bar from the health ratio and raises the phase as health falls,
 * firing a one-time shockwave on each rise. Every 20 calls it takes the nearest allowed player
 * within 28 as a target when it has none. When its cooldown allows, it also runs a whirlpool
 * attack whose damage and cooldown depend on the phase. The phase is saved under "BossPhase", and
 * the bar title follows the custom name.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ImperatorSarcosuchusEntity extends PrehistoricDinosaurEntity {

    /**
     * The bar starts yellow and later turns purple or red by phase. Players are added to it in
     * m_6457_ and removed in m_6452_.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.mesozoic.imperator_sarcosuchus"),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.NOTCHED_10
    );

    /**
     * Counts calls until the next whirlpool. It starts at 80, so the first whirlpool cannot happen
     * in the first 80 calls.
     */
    private int specialAttackCooldown = 80;
    /**
     * Only ever rises during play (1 to 3) and is restored on load.
     */
    private int currentPhase = 1;

    public ImperatorSarcosuchusEntity(EntityType<? extends ImperatorSarcosuchusEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 250;
    }

    public static AttributeSupplier.Builder createBossAttributes() {
        return PrehistoricDinosaurEntity.attributes(380.0D, 0.32D, 22.0D)
                .m_22268_(Attributes.f_22284_, 12.0D)
                .m_22268_(Attributes.f_22285_, 6.0D)
                .m_22268_(Attributes.f_22278_, 0.85D);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.SARCOSUCHUS;
    }

    @Override
    public float modelScale() {
        return 1.85f;
    }

    @Override
    public boolean mayAttackPlayer(Player player) {
        return !player.m_7500_() && !player.m_5833_();
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }

        float hpRatio = this.m_21223_() / this.m_21233_();
        this.bossEvent.m_142711_(hpRatio);

        // With the base health of 380, a ratio of 0.65 is 247 health and gives phase 2, and 0.30
        // is 114 and gives phase 3. A drop straight from phase 1 to 3 fires a single shockwave at
        // strength 3.
        int desiredPhase = hpRatio <= 0.30f ? 3 : hpRatio <= 0.65f ? 2 : 1;
        // Only upward changes count, so healing never lowers the phase or repeats a shockwave, and
        // a phase restored from the tag does not fire one again.
        if (desiredPhase > this.currentPhase) {
            this.currentPhase = desiredPhase;
            this.bossEvent.m_6451_(desiredPhase == 3 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.PURPLE);
            this.triggerPhaseShockwave(server, desiredPhase);
        }

        if (this.m_5448_() == null && this.f_19797_ % 20 == 0) {
            Player nearest = server.m_45930_(this, 28.0D);
            if (nearest != null && mayAttackPlayer(nearest)) {
                this.m_6710_(nearest);
            }
        }

        // Returning here skips the range check while cooling down, so the whirlpool cannot fire
        // until the count is zero.
        if (this.specialAttackCooldown > 0) {
            this.specialAttackCooldown--;
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        double distSqr = this.m_20280_(target);
        // An out-of-range target leaves the cooldown at zero, so the check repeats every call
        // until the target comes within 64.
        if (distSqr > 64.0D) {
            return;
        }

        this.performDeathRollWhirlpool(server);
        // Later phases attack more often: every 120 calls in phase 1, 95 in phase 2 and 70 in
        // phase 3.
        this.specialAttackCooldown = this.currentPhase == 3 ? 70 : this.currentPhase == 2 ? 95 : 120;
    }

    /**
     * Applies two effects to the boss, the first with amplifier phase minus 1, then damages every
     * other live entity within 8 (including other bosses) for 10 + 3 × phase: 16 in phase 2 and 19
     * in phase 3. It then applies m_147240_ with strength 1.6 along the boss-minus-target offset.
     */
    private void triggerPhaseShockwave(ServerLevel server, int phase) {
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 1.5F, 0.65F);
        server.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 2, 0.5D, 0.2D, 0.5D, 0.0D);
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 240, phase - 1));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));

        for (LivingEntity target : server.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(8.0D), e -> e != this && e.m_6084_())) {
            target.m_6469_(this.m_269291_().m_269333_(this), 10.0F + phase * 3.0F);
            target.m_147240_(1.6D, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }
    }

    private void performDeathRollWhirlpool(ServerLevel server) {
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 1.3F, 0.7F);
        for (int i = 0; i < 24; i++) {
            // Spaces 24 points 15 degrees apart, drawing two particle rings of radius 3.5 and 2.8
            // at different heights.
            double angle = (i / 24.0D) * Math.PI * 2.0D;
            server.m_8767_(ParticleTypes.f_123769_, this.m_20185_() + Math.cos(angle) * 3.5D, this.m_20186_() + 0.4D, this.m_20189_() + Math.sin(angle) * 3.5D, 4, 0.2D, 0.2D, 0.2D, 0.05D);
            server.m_8767_(ParticleTypes.f_123797_, this.m_20185_() + Math.cos(angle) * 2.8D, this.m_20186_() + 0.8D, this.m_20189_() + Math.sin(angle) * 2.8D, 2, 0.1D, 0.1D, 0.1D, 0.02D);
        }

        List<LivingEntity> victims = server.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(6.5D), e -> e != this && e.m_6084_() && !(e instanceof ImperatorSarcosuchusEntity));
        for (LivingEntity v : victims) {
            // A unit vector from the victim toward the boss, scaled to 0.55, is added to the
            // victim's motion with a fixed 0.25 upward, so victims are drawn inward.
            Vec3 pull = this.m_20182_().m_82546_(v.m_20182_()).m_82541_().m_82490_(0.55D);
            v.m_20256_(v.m_20184_().m_82520_(pull.f_82479_, 0.25D, pull.f_82481_));
            // Damage is 14 + 2.5 × phase: 16.5, 19 or 21.5.
            v.m_6469_(this.m_269291_().m_269333_(this), 14.0F + this.currentPhase * 2.5F);
            v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);

        // Scale count is 2 plus m_188503_(3 + looting), so a higher looting value widens the
        // random part; the meat count has a fixed random bound of 5, and teeth are always 2.
        this.m_19983_(new ItemStack(ModItems.IMPERATOR_SCALE.get(), 2 + this.f_19796_.m_188503_(3 + looting)));
        this.m_19983_(new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get(), 6 + this.f_19796_.m_188503_(5)));
        this.m_19983_(new ItemStack(ModItems.FOSSILIZED_TOOTH.get(), 2));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BossPhase", this.currentPhase);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("BossPhase")) {
            // Math.max keeps a missing or zero stored value at phase 1. The bar color is restored
            // only for phase 2 and above, because a fresh bar is already yellow.
            this.currentPhase = Math.max(1, tag.m_128451_("BossPhase"));
            if (this.currentPhase > 1) {
                this.bossEvent.m_6451_(this.currentPhase >= 3 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.PURPLE);
            }
        }
        // Sets the bar title from m_5446_ after loading when m_8077_ is true, matching what
        // m_6593_ does when the name changes.
        if (this.m_8077_()) {
            this.bossEvent.m_6456_(this.m_5446_());
        }
    }

    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        this.bossEvent.m_6456_(this.m_5446_());
    }
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Uses a fixed eye-height ratio of 0.68 instead of the render transform.
        return dimensions.f_20378_ * 0.68f;
    }

    @Override
    public AABB m_6921_() {
        // The fixed inflation of 6.0 does not use the 1.85 modelScale.
        return this.m_20191_().m_82400_(6.0D);
    }
}
