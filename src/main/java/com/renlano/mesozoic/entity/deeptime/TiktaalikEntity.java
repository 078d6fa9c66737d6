/*
 * Amphibious creature built on PathfinderMob rather than DevonianFishEntity. It uses amphibious
 * navigation, and in water it swims with its own move control and a damped travel step, falling
 * back to default walking on land. Its goals switch between swimming and strolling depending on
 * whether it is in water, flee Dunkleosteus and hunt Ptomacanthus. A per-tick override refills air
 * under one condition and drains it otherwise, dealing damage on a fixed cycle once air runs out.
 * The animation name and clock follow the medium it is in.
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
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Tiktaalik: amphibious Devonian fish. It swims in water, crawls on land and
 * slowly runs out of air while out of the water.
 */
public class TiktaalikEntity extends PathfinderMob {

    /**
     * Serves as both the maximum and the refill value; draining one point per tick, a full supply
     * lasts 12000 ticks, ten minutes at 20 ticks per second.
     */
    public static final int MAX_LAND_AIR_SUPPLY = 12_000;

    private float animAccumulator = 0.0F;

    public TiktaalikEntity(final EntityType<? extends PathfinderMob> type, final Level level) {
        super(type, level);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
        // Replaces the default move control with TiktaalikMoveControl, which changes behaviour
        // only in water.
        this.f_21342_ = new TiktaalikMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.15D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 20.0D);
    }

    @Override
    protected PathNavigation m_6037_(final Level level) {
        return new AmphibiousPathNavigation(this, level);
    }

    @Override
    protected void m_8099_() {
        // Flees any Dunkleosteus within 16 blocks, at 1.3 walking and 1.6 sprinting speed.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, DunkleosteusEntity.class, 16.0F, 1.3D, 1.6D));
        // false ends the chase once the target is out of sight, unlike Dunkleosteus.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2D, false));
        // Swimming may start only in water and strolling below only outside it, so the two wander
        // goals never start together.
        this.f_21345_.m_25352_(4, new RandomSwimmingGoal(this, 1.1D, 20) {
            @Override
            public boolean m_8036_() {
                return TiktaalikEntity.this.m_20069_() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.9D, 40) {
            @Override
            public boolean m_8036_() {
                return !TiktaalikEntity.this.m_20069_() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Hunts only Ptomacanthus; true requires line of sight to pick a target.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, PtomacanthusEntity.class, true));
    }

    public boolean m_6040_() {
        return true;
    }

    public boolean isLandAdapted() {
        return true;
    }

    /**
     * Current air, from the same counter that m_6075_ drains and refills.
     */
    public int getAirSupplyLand() {
        return this.m_20146_();
    }

    @Override
    public int m_6062_() {
        return MAX_LAND_AIR_SUPPLY;
    }

    @Override
    protected int m_7305_(final int currentAir) {
        // Ignores currentAir and returns the full 12000, so any call is a complete refill.
        return this.m_6062_();
    }

    @Override
    public void m_6075_() {
        // Air is read before super runs so the drain below starts from this tick's starting value;
        // whatever the inherited tick did to air is overwritten.
        final int air = this.m_20146_();
        super.m_6075_();
        if (this.m_6084_()) {
            if (this.m_20071_()) {
                // While m_20071_ holds, air is restored to the full 12000 on every tick.
                this.m_20301_(this.m_6062_());
            } else {
                // Out of water the air supply drains one point per tick
                this.m_20301_(air - 1);
                // Air passes zero and reaches -20 twenty ticks later; resetting to 0 makes the
                // next hit come 20 ticks after that. From a full 12000, the first 2 damage lands
                // after 12020 ticks out of water, then every 20 ticks.
                if (this.m_20146_() == -20) {
                    this.m_20301_(0);
                    this.m_6469_(this.m_269291_().m_269483_(), 2.0F);
                }
            }
        }
    }

    @Override
    public void m_7023_(final Vec3 travelVector) {
        if (this.m_21515_() && this.m_20069_()) {
            // In water the input is applied with a fixed 0.06 instead of the speed attribute, then
            // velocity keeps 88% per call: 0.5 becomes 0.44.
            this.m_19920_(0.06F, travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.88D));
        } else {
            super.m_7023_(travelVector);
        }
    }

    @Override
    public boolean m_6914_(final LevelReader level) {
        // The spawn check defers entirely to the level's m_45784_ test for this entity.
        return level.m_45784_(this);
    }

    public float modelScale() {
        return 1.15F;
    }

    public String modelFile() {
        return "tiktaalik.glb";
    }

    public String animationName() {
        // The clip is chosen by medium alone: swim in water, crawl otherwise.
        return this.m_20069_() ? "swim" : "crawl";
    }

    public float animationSeconds(final float partialTick) {
        final double speed = this.m_20184_().m_165924_();
        final float factor;
        if (this.m_20069_()) {
            // The water rate starts at 0.60, grows 4.5 per unit of horizontal speed and caps at
            // 1.80, which is reached at about 0.27.
            factor = Mth.m_14036_(0.60F + (float) speed * 4.5F, 0.60F, 1.80F);
        } else {
            // On land there is no upper clamp: above 0.01 the rate is 1 + 3 times the speed, so
            // 0.05 gives 1.15; at or below 0.01 it idles at 0.20.
            factor = (float) (speed > 0.01D ? 1.0D + speed * 3.0D : 0.20D);
        }
        // Tick 100 with partial 0 and rate 1.15 yields 100 / 20 * 1.15 = 5.75 seconds.
        return (this.f_19797_ + partialTick) / 20.0F * factor;
    }

    public float modelYawOffsetDegrees() {
        return 90.0F;
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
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

    /**
     * Steers directly towards the wanted position while in water; uses the default
     * behaviour on land.
     */
    static class TiktaalikMoveControl extends MoveControl {

        private final TiktaalikEntity tiktaalik;

        TiktaalikMoveControl(final TiktaalikEntity tiktaalik) {
            super(tiktaalik);
            this.tiktaalik = tiktaalik;
        }

        @Override
        public void m_8126_() {
            if (this.tiktaalik.m_20069_()) {
                // Steers only for an active MOVE_TO while m_26571_ on the navigation is false;
                // otherwise the forward speed is zeroed and the entity drifts under the travel
                // damping.
                if (this.f_24981_ == Operation.MOVE_TO && !this.tiktaalik.m_21573_().m_26571_()) {
                    Vec3 delta = new Vec3(this.f_24975_ - this.tiktaalik.m_20185_(),
                            this.f_24976_ - this.tiktaalik.m_20186_(),
                            this.f_24977_ - this.tiktaalik.m_20189_());
                    final double dist = delta.m_82553_();
                    // Within 0.001 of the target, velocity is cleared and the step ends early,
                    // which also avoids dividing by a near-zero length below.
                    if (dist < 0.001D) {
                        this.tiktaalik.m_20256_(Vec3.f_82478_);
                        return;
                    }
                    delta = delta.m_82490_(1.0D / dist);
                    // 57.2957763671875: radians to degrees
                    final float targetYaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.2957763671875D) - 90.0F;
                    // The turn toward targetYaw is capped by the 15 passed to m_24991_, and
                    // f_20883_ is then set to the same yaw.
                    this.tiktaalik.m_146922_(this.m_24991_(this.tiktaalik.m_146908_(), targetYaw, 15.0F));
                    this.tiktaalik.f_20883_ = this.tiktaalik.m_146908_();
                    // With speed modifier 1.0 and the base attribute 0.15 this gives 1.0 * 0.15 *
                    // 2.8 = 0.42.
                    final float speed = (float) (this.f_24978_ * this.tiktaalik.m_21133_(Attributes.f_22279_) * 2.8D);
                    this.tiktaalik.m_7910_(speed);
                    // Velocity also gets a direct push along the unit direction of a quarter of
                    // that speed, 0.105 per call in the example, on top of what m_7910_ sets.
                    this.tiktaalik.m_20256_(this.tiktaalik.m_20184_().m_82549_(delta.m_82490_(speed * 0.25D)));
                } else {
                    this.tiktaalik.m_7910_(0.0F);
                }
            } else {
                // Out of water the inherited control handles walking unchanged.
                super.m_8126_();
            }
        }
    }
}
