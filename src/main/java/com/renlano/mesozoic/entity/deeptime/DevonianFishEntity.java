/*
 * Shared base for the fully aquatic Devonian fish. The constructor swaps in smooth swimming move
 * and look controls, water-bound navigation keeps paths in water, and a custom travel step applies
 * input, moves and then damps velocity while in water. Subclasses supply a model file and scale,
 * and may add goals on top of the base wander-and-look set. Air is held at a fixed 6000. The
 * animation clock, model yaw offset and FaunaAudio sounds keyed by this entity are exposed for
 * rendering and audio code.
 */
package com.renlano.mesozoic.entity.deeptime;

import com.renlano.mesozoic.audio.FaunaAudio;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Base class for the Devonian fish. All of them share the same aquatic movement;
 * the model is rotated by {@link #modelYawOffsetDegrees()}.
 */
public abstract class DevonianFishEntity extends WaterAnimal {

    protected DevonianFishEntity(final EntityType<? extends WaterAnimal> type, final Level level) {
        super(type, level);
        // 85 and 10 bound the pitch and yaw turning, 0.02 and 0.1 scale speed in and out of water,
        // and true keeps gravity applied.
        this.f_21342_ = new SmoothSwimmingMoveControl(this, 85, 10, 0.02F, 0.1F, true);
        this.f_21365_ = new SmoothSwimmingLookControl(this, 10);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    public static AttributeSupplier.Builder attributes(final double maxHealth,
                                                       final double movementSpeed,
                                                       final double attackDamage,
                                                       final double followRange) {
        // Values land on the four Attributes entries in argument order, so callers must pass
        // health, speed, damage and follow range in exactly that sequence.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, movementSpeed)
                .m_22268_(Attributes.f_22281_, attackDamage)
                .m_22268_(Attributes.f_22277_, followRange);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(4, new RandomSwimmingGoal(this, 1.0D, 20));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected PathNavigation m_6037_(final Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public void m_7023_(final Vec3 input) {
        // Velocity is driven here only when all three checks pass; otherwise the inherited travel
        // step runs unchanged.
        if (this.m_21515_() && this.m_20069_() && !this.m_20159_()) {
            this.m_19920_(this.m_6113_(), input);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            // Each call keeps 90% of the velocity, so a speed of 0.5 falls to 0.45, and to about
            // 0.17 after ten calls without input.
            this.m_20256_(this.m_20184_().m_82490_(0.9D));
            this.m_267651_(false);
        } else {
            super.m_7023_(input);
        }
    }

    public boolean m_6040_() {
        return true;
    }

    @Override
    public int m_6062_() {
        return 6000;
    }

    @Override
    protected int m_7305_(final int currentAir) {
        // Ignores currentAir and returns the full 6000, so any call refills air completely rather
        // than adding to it.
        return this.m_6062_();
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    public abstract float modelScale();

    public abstract String modelFile();

    public String animationName() {
        return "swim";
    }

    public float swimAnimationSeconds(final float partialTick) {
        final double horizontalSpeed = this.m_20184_().m_165924_();
        // The rate starts at 0.55 and grows 6 per unit of horizontal speed, clamped between 0.55
        // and 1.8: speed 0.1 gives 1.15, and any speed above about 0.21 hits the 1.8 cap.
        final float playbackRate = Mth.m_14036_(0.55F + (float) horizontalSpeed * 6.0F, 0.55F, 1.8F);
        // Ticks plus the partial tick, divided by 20, give seconds, which are then scaled: tick
        // 40, partial 0.5 and rate 1.15 give 40.5 / 20 * 1.15, about 2.33.
        return (this.f_19797_ + partialTick) / 20.0F * playbackRate;
    }

    public float modelYawOffsetDegrees() {
        return 90.0F;
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        // Each sound lookup is keyed by this entity and an event name, and may return null, as the
        // annotations allow.
        return FaunaAudio.sound(this, "ambient");
    }

    @Nullable
    @Override
    protected SoundEvent m_7975_(final DamageSource source) {
        return FaunaAudio.sound(this, "hurt");
    }

    @Nullable
    @Override
    protected SoundEvent m_5592_() {
        return FaunaAudio.sound(this, "death");
    }

    public void m_8032_() {
        FaunaAudio.ambient(this);
    }

    @Override
    public int m_8100_() {
        return 40;
    }
}
