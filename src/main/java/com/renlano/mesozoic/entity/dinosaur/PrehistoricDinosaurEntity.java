/*
 * Builds movement, AI and animation on top of FaunaEntity according to the species profile's
 * locomotion type: AERIAL and AQUATIC animals get their own move controls, navigators, wander
 * goals and travel physics, and every other type keeps the inherited behaviour. Each override
 * calls getSpecies again rather than caching it, and the constructor does so before any subclass
 * constructor body runs. As a result subclasses must return a value that needs none of their own
 * fields. On the server side each tick keeps a flyer's gravity flag in step with whether it is
 * free to move, and AirWanderGoal feeds target points to the move and look controls.
 */
package com.renlano.mesozoic.entity.dinosaur;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.LocomotionType;
import com.renlano.mesozoic.FaunaEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class PrehistoricDinosaurEntity extends FaunaEntity {

    /**
     * Only AERIAL and AQUATIC replace controls; any other locomotion keeps the controls
     * FaunaEntity set up.
     */
    protected PrehistoricDinosaurEntity(EntityType<? extends FaunaEntity> type, Level level) {
        super(type, level);
        if (getSpecies().profile().locomotion() == LocomotionType.AERIAL) {
            this.f_21342_ = new FlyingMoveControl(this, 12, true);
        } else if (getSpecies().profile().locomotion() == LocomotionType.AQUATIC) {
            this.f_21342_ = new SmoothSwimmingMoveControl(this, 85, 10, 0.02F, 0.1F, true);
            this.f_21365_ = new SmoothSwimmingLookControl(this, 10);
            this.m_21441_(BlockPathTypes.WATER, 0.0F);
        }
    }

    /**
     * Speed is stored at 80 percent of the argument, and f_22278_ is health/220 capped at 0.85, so
     * 110 health gives 0.5 and anything from 187 up gives 0.85. The 0.42 and 32.0 values are the
     * same for every caller.
     */
    public static AttributeSupplier.Builder attributes(double health, double speed, double damage) {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22279_, speed * 0.8)
                .m_22268_(Attributes.f_22280_, 0.42)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22281_, damage)
                .m_22268_(Attributes.f_22278_, Math.min(0.85, health / 220.0));
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // The navigator is chosen from locomotion alone; ground and any other type fall back to
        // the inherited navigator.
        return switch (getSpecies().profile().locomotion()) {
            case AQUATIC -> new WaterBoundPathNavigation(this, level);
            case AERIAL -> new FlyingPathNavigation(this, level);
            default -> super.m_6037_(level);
        };
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        if (getSpecies().profile().locomotion() == LocomotionType.AQUATIC) {
            // Inherited goals matching the predicate are cleared before RandomSwimmingGoal is
            // added at priority 6, so swimming replaces floating and land strolling instead of
            // competing with them.
            this.f_21345_.m_262460_(goal -> goal instanceof FloatGoal || goal instanceof WaterAvoidingRandomStrollGoal);
            this.f_21345_.m_25352_(6, new RandomSwimmingGoal(this, 1.0, 20));
        } else if (getSpecies().profile().locomotion() == LocomotionType.AERIAL) {
            // Flyers keep the other inherited goals but lose the ground stroll, whose slot at
            // priority 6 goes to AirWanderGoal.
            this.f_21345_.m_262460_(goal -> goal instanceof WaterAvoidingRandomStrollGoal);
            this.f_21345_.m_25352_(6, new AirWanderGoal());
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Nothing below runs when the level's f_46443_ flag is set.
        if (this.m_9236_().f_46443_) return;
        if (getSpecies().profile().locomotion() == LocomotionType.AERIAL) {
            // m_20242_ gets true only while the animal is free by the same four checks m_7023_
            // uses, so an unconscious or restrained flyer falls normally; f_19789_ is zeroed every
            // tick for flyers.
            this.m_20242_(!this.m_21525_() && !this.m_20159_() && !this.biology().hasStatus(AnimalStatus.UNCONSCIOUS) && !this.biology().hasStatus(AnimalStatus.RESTRAINED));
            this.f_19789_ = 0.0F;
        } else if (getSpecies().profile().locomotion() == LocomotionType.AQUATIC && this.m_5448_() != null && !this.m_5448_().m_20069_()) {
            this.m_6710_(null);
        }
    }

    @Override
    public void m_7023_(Vec3 input) {
        // The custom path needs the animal to be free and m_21515_ to hold, plus either AERIAL
        // with m_20068_ or AQUATIC with m_20069_; every other case uses the inherited travel.
        // Velocity is then multiplied by 0.9 when swimming or 0.91 when flying on each call, so
        // 1.0 falls to about 0.59 after five swimming calls.
        boolean free = !this.m_21525_() && !this.m_20159_() && !this.biology().hasStatus(AnimalStatus.UNCONSCIOUS) && !this.biology().hasStatus(AnimalStatus.RESTRAINED);
        boolean flying = getSpecies().profile().locomotion() == LocomotionType.AERIAL && this.m_20068_();
        boolean swimming = getSpecies().profile().locomotion() == LocomotionType.AQUATIC && this.m_20069_();
        if (free && this.m_21515_() && (flying || swimming)) {
            this.m_19920_(this.m_6113_(), input);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(swimming ? 0.9 : 0.91));
            return;
        }
        super.m_7023_(input);
    }

    @Override
    public String animationName() {
        // Checks run in priority order: sleeping beats all, the m_21525_ check forces idle, fly
        // needs m_20068_ without m_20096_, and swim needs velocity m_82556_ above 0.0001.
        if (this.m_217003_(Pose.SLEEPING)) return "sleep";
        if (this.m_21525_()) return "idle";
        if (getSpecies().profile().locomotion() == LocomotionType.AERIAL && this.m_20068_() && !this.m_20096_()) return "fly";
        if (getSpecies().profile().locomotion() == LocomotionType.AQUATIC && this.m_20069_() && this.m_20184_().m_82556_() > 0.0001) return "swim";
        return super.animationName();
    }

    /**
     * Inner goal that picks nearby open-air points, steers toward them at 0.75 and looks at them,
     * re-picking on a timer, on arrival or on f_19862_.
     */
    private final class AirWanderGoal extends Goal {
        /**
         * Current point to fly to; null means a new one must be searched for on the next tick.
         */
        private Vec3 target;
        /**
         * Ticks left before a forced re-pick; it is reset to 60 on every search.
         */
        private int refresh;

        AirWanderGoal() {
            // Claims MOVE and LOOK so it cannot run alongside other goals that need either.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Wandering starts only while neither m_21525_ nor m_20159_ holds and the mob has no
            // target.
            return !PrehistoricDinosaurEntity.this.m_21525_()
                    && !PrehistoricDinosaurEntity.this.m_20159_()
                    && PrehistoricDinosaurEntity.this.m_5448_() == null;
        }

        @Override
        public void m_8041_() {
            // Stopping the navigator and clearing the point makes the next start search afresh.
            PrehistoricDinosaurEntity.this.m_21573_().m_26573_();
            this.target = null;
        }

        @Override
        public void m_8037_() {
            // Re-picks when there is no point, when refresh reaches zero, within 2 blocks (squared
            // distance under 4.0) or when f_19862_ is set. Short-circuiting means refresh only
            // counts down while a point exists.
            if (this.target == null || --this.refresh <= 0 || PrehistoricDinosaurEntity.this.m_20182_().m_82557_(this.target) < 4.0 || PrehistoricDinosaurEntity.this.f_19862_) {
                this.target = null;
                this.refresh = 60;
                for (int i = 0; i < 16; i++) {
                    // First pass: up to 16 tries at offsets of -12 to 12 on x and z and -4 to 6 on
                    // y around the current block.
                    BlockPos pos = PrehistoricDinosaurEntity.this.m_20183_().m_7918_(PrehistoricDinosaurEntity.this.f_19796_.m_188503_(25) - 12, PrehistoricDinosaurEntity.this.f_19796_.m_188503_(11) - 4, PrehistoricDinosaurEntity.this.f_19796_.m_188503_(25) - 12);
                    // Positions whose m_46805_ check fails are skipped.
                    if (!PrehistoricDinosaurEntity.this.m_9236_().m_46805_(pos)) continue;
                    int ground = PrehistoricDinosaurEntity.this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
                    // Height is raised to at least 3 above the heightmap ground and capped 4 below
                    // m_151558_; ground 64 with a roll of 60 gives 67.
                    pos = new BlockPos(pos.m_123341_(), Math.min(PrehistoricDinosaurEntity.this.m_9236_().m_151558_() - 4, Math.max(pos.m_123342_(), ground + 3)), pos.m_123343_());
                    Vec3 point = Vec3.m_82539_(pos);
                    // A point is kept only if the entity's box moved there passes m_45756_ and a
                    // collider-only ray from the eye to the point misses every block.
                    if (PrehistoricDinosaurEntity.this.m_9236_().m_45756_(PrehistoricDinosaurEntity.this, PrehistoricDinosaurEntity.this.m_6972_(PrehistoricDinosaurEntity.this.m_20089_()).m_20393_(point))
                            && PrehistoricDinosaurEntity.this.m_9236_().m_45547_(new ClipContext(PrehistoricDinosaurEntity.this.m_146892_(), point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, PrehistoricDinosaurEntity.this)).m_6662_() == HitResult.Type.MISS) {
                        this.target = point;
                        break;
                    }
                }
                if (this.target == null) {
                    // Fallback: 12 tries one block above the current position, within 8 on x and
                    // z, with the same checks. If all 28 tries fail the point stays null and the
                    // search repeats next tick.
                    for (int i = 0; i < 12; i++) {
                        Vec3 point = PrehistoricDinosaurEntity.this.m_20182_().m_82520_(PrehistoricDinosaurEntity.this.f_19796_.m_188503_(17) - 8, 1.0, PrehistoricDinosaurEntity.this.f_19796_.m_188503_(17) - 8);
                        if (PrehistoricDinosaurEntity.this.m_9236_().m_46805_(BlockPos.m_274446_(point))
                                && PrehistoricDinosaurEntity.this.m_9236_().m_45756_(PrehistoricDinosaurEntity.this, PrehistoricDinosaurEntity.this.m_6972_(PrehistoricDinosaurEntity.this.m_20089_()).m_20393_(point))
                                && PrehistoricDinosaurEntity.this.m_9236_().m_45547_(new ClipContext(PrehistoricDinosaurEntity.this.m_146892_(), point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, PrehistoricDinosaurEntity.this)).m_6662_() == HitResult.Type.MISS) {
                            this.target = point;
                            break;
                        }
                    }
                }
            }
            if (this.target != null) {
                // Move and look targets are renewed every tick, not only when a new point is
                // chosen.
                PrehistoricDinosaurEntity.this.m_21566_().m_6849_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_, 0.75);
                PrehistoricDinosaurEntity.this.m_21563_().m_24946_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_);
            }
        }
    }

    @Override
    public AABB m_6921_() {
        // The growth is never below 8.0, otherwise 18 times modelScale, so scale 0.3 gives 8.0 and
        // 1.0 gives 18.0.
        return m_20191_().m_82400_(Math.max(8.0, 18.0 * this.modelScale()));
    }

}
