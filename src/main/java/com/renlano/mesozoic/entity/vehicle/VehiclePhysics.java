/*
 * Moves vehicle entities in small substeps, turns them only when the turned box fits, and applies
 * contact and rotor damage. move splits a motion using substeps, calls the entity's own move once
 * per step and reports which axes were blocked, zeroing velocity on those axes. tryRotate tests
 * candidate yaws with rotatedBox. A Contacts instance keeps one cooldown map that both impacts and
 * rotor share; both filter targets with visible, build a DamageSource with source, and push a
 * target only when m_6469_ accepts the hit.
 */
package com.renlano.mesozoic.entity.vehicle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Movimento em subpassos para que deslocamentos longos não atravessem colisões. */
public final class VehiclePhysics {
    /**
     * Since MAX_SUBSTEPS caps the count at 8, any motion longer than 1.6 gets steps longer than
     * 0.20.
     */
    public static final double SUBSTEP_DISTANCE = 0.20D;
    public static final int MAX_SUBSTEPS = 8;
    /**
     * Number of ticks, measured by the level's m_46467_ value, that a target must wait between
     * hits recorded in the same Contacts instance.
     */
    public static final int IMPACT_COOLDOWN = 20;
    /**
     * Tolerance used both to compare requested and actual step movement and to stop the loop once
     * every step component is negligible.
     */
    private static final double CLIP_EPSILON = 1.0E-5D;

    public record MoveResult(boolean clippedX, boolean clippedY, boolean clippedZ) {
        public boolean horizontalCollision() { return clippedX || clippedZ; }
        public boolean verticalCollision() { return clippedY; }
    }

    /**
     * A null or non-finite motion yields 1. Otherwise the result is ceil(m_82553_ / 0.20) clamped
     * to 1..8: 0.5 gives ceil(2.5) = 3, 5.0 gives 25 capped to 8, and zero gives 1.
     */
    public static int substeps(Vec3 motion) {
        if (motion == null || !Double.isFinite(motion.f_82479_) || !Double.isFinite(motion.f_82480_)
                || !Double.isFinite(motion.f_82481_))
            return 1;
        return Math.min(MAX_SUBSTEPS, Math.max(1, (int) Math.ceil(motion.m_82553_() / SUBSTEP_DISTANCE)));
    }

    /**
     * Builds the axis-aligned box that encloses a width-by-length footprint turned by yaw,
     * spanning from the origin's Y up to Y + height. At yaw 0 the half extents are width/2 on X
     * and length/2 on Z, and at 90 they swap. At 45, with width 2 and length 4, both are about
     * 2.12.
     */
    public static AABB rotatedBox(Vec3 origin, float yaw, double width, double length, double height) {
        double radians = Math.toRadians(yaw);
        double halfX = (Math.abs(Math.cos(radians)) * width + Math.abs(Math.sin(radians)) * length) * 0.5D;
        double halfZ = (Math.abs(Math.sin(radians)) * width + Math.abs(Math.cos(radians)) * length) * 0.5D;
        return new AABB(origin.f_82479_ - halfX, origin.f_82480_, origin.f_82481_ - halfZ,
                origin.f_82479_ + halfX, origin.f_82480_ + height, origin.f_82481_ + halfZ);
    }

    /** Rotaciona somente sem colisão; caso negativo, yaw e caixa anteriores permanecem inalterados. */
    public static boolean tryRotate(Entity vehicle, float desiredYaw, double width, double length, double height) {
        float oldYaw = vehicle.m_146908_();
        // The method first tries the full delta, then half of it, then a quarter, so a blocked
        // turn can still make partial progress. For a delta of 90 from yaw 10 it tests 100, then
        // 55, then 32.5, so a true result can mean only part of the turn happened.
        float delta = Mth.m_14177_(desiredYaw - oldYaw);
        if (Math.abs(delta) < 0.0001F) return true;
        for (float fraction : new float[]{1F, 0.5F, 0.25F}) {
            float candidateYaw = oldYaw + delta * fraction;
            AABB candidate = rotatedBox(vehicle.m_20182_(), candidateYaw, width, length, height);
            // Yaw and box are set together and only for a box the level reports as free, so on
            // failure neither one changes.
            if (vehicle.m_9236_().m_45756_(vehicle, candidate)) {
                vehicle.m_146922_(candidateYaw);
                vehicle.m_20011_(candidate);
                return true;
            }
        }
        return false;
    }

    public static MoveResult move(Entity vehicle, Vec3 motion) {
        // Invalid motion sets velocity to the zero vector through m_20256_ and reports no
        // collision, so NaN never reaches the entity's move.
        if (motion == null || !Double.isFinite(motion.f_82479_) || !Double.isFinite(motion.f_82480_)
                || !Double.isFinite(motion.f_82481_)) {
            vehicle.m_20256_(Vec3.f_82478_);
            return new MoveResult(false, false, false);
        }
        int count = substeps(motion);
        // Each step is an equal share, so when nothing blocks, the steps add up to the whole
        // motion.
        Vec3 step = motion.m_82490_(1D / count);
        boolean clippedX = false;
        boolean clippedY = false;
        boolean clippedZ = false;
        for (int i = 0; i < count && (Math.abs(step.f_82479_) >= CLIP_EPSILON || Math.abs(step.f_82480_) >= CLIP_EPSILON
                || Math.abs(step.f_82481_) >= CLIP_EPSILON); i++) {
            Vec3 before = vehicle.m_20182_();
            vehicle.m_6478_(MoverType.SELF, step);
            Vec3 actual = vehicle.m_20182_().m_82546_(before);
            // An axis counts as blocked when the entity moved more than CLIP_EPSILON away from the
            // requested amount, for example a step X of 0.2 with an actual X of 0.05.
            boolean hitX = Math.abs(actual.f_82479_ - step.f_82479_) > CLIP_EPSILON;
            boolean hitY = Math.abs(actual.f_82480_ - step.f_82480_) > CLIP_EPSILON;
            boolean hitZ = Math.abs(actual.f_82481_ - step.f_82481_) > CLIP_EPSILON;
            clippedX |= hitX;
            clippedY |= hitY;
            clippedZ |= hitZ;
            // Eixos bloqueados deixam de avançar nos subpassos seguintes.
            step = new Vec3(hitX ? 0D : step.f_82479_, hitY ? 0D : step.f_82480_, hitZ ? 0D : step.f_82481_);
        }
        Vec3 velocity = vehicle.m_20184_();
        // Velocity is cleared only on blocked axes, so sliding along a wall keeps the speed on the
        // free axis.
        vehicle.m_20334_(clippedX ? 0D : velocity.f_82479_, clippedY ? 0D : velocity.f_82480_,
                clippedZ ? 0D : velocity.f_82481_);
        // Only blocked downward motion leads to m_6853_(true); blocked upward motion does not.
        if (clippedY && motion.f_82480_ < 0D) vehicle.m_6853_(true);
        return new MoveResult(clippedX, clippedY, clippedZ);
    }

    /**
     * A non-finite speed, or one below 0.12, deals nothing. Otherwise damage is mass ×
     * impactDamageScale × speed², capped at 32: JEEP at 0.3 gives 1.5 × 70 × 0.09 = 9.45, and at
     * 0.6 gives 37.8, which is clipped to 32.
     */
    public static float impactDamage(double relativeSpeed, VehiclePerformanceProfile profile) {
        if (!Double.isFinite(relativeSpeed) || relativeSpeed < 0.12D) return 0F;
        return (float) Math.min(32D, profile.mass() * profile.impactDamageScale() * relativeSpeed * relativeSpeed);
    }

    private static DamageSource source(Entity vehicle, String name) {
        // Looks up the damage type mesozoic:<name> in the level's damage type registry. The
        // vehicle is passed as the first entity and its m_6688_ value as the second.
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("mesozoic", name));
        return new DamageSource(vehicle.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(key), vehicle, vehicle.m_6688_());
    }

    public static boolean visible(Entity vehicle, Vec3 origin, LivingEntity target) {
        // Returns true only when a block-collider ray from origin to the target box's m_82399_
        // point, ignoring fluids, hits nothing.
        return vehicle.m_9236_().m_45547_(new ClipContext(origin,
                        target.m_20191_().m_82399_(), ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, vehicle)).m_6662_() == HitResult.Type.MISS;
    }

    /** Recargas de contato por alvo, mantidas em cada instância. */
    public static final class Contacts {
        private final Map<UUID, Long> last = new HashMap<>();

        public boolean ready(UUID id, long now) {
            // A target that was never hit defaults to Long.MIN_VALUE / 2, so adding
            // IMPACT_COOLDOWN cannot overflow and the target counts as ready.
            return now >= last.getOrDefault(id, Long.MIN_VALUE / 2L) + IMPACT_COOLDOWN;
        }

        public void record(UUID id, long now) {
            last.put(id, now);
            // Pruning runs only once the map holds more than 256 entries, and it drops only
            // entries older than IMPACT_COOLDOWN, so recent entries can keep the map above 256.
            if (last.size() > 256) last.entrySet().removeIf(e -> now - e.getValue() > IMPACT_COOLDOWN);
        }

        public void impacts(Entity vehicle, Vec3 motion, VehiclePerformanceProfile profile) {
            if (motion.m_165924_() < 0.12D) return;
            long now = vehicle.m_9236_().m_46467_();
            // Searches the current box extended by the whole motion and inflated by 0.08, so
            // targets swept over during this move are found.
            AABB volume = vehicle.m_20191_().m_82369_(motion).m_82400_(0.08D);
            for (LivingEntity target : vehicle.m_9236_().m_6443_(LivingEntity.class, volume,
                    e -> e.m_6084_() && e.m_20201_() != vehicle && !(e instanceof ArmorStand))) {
                if (!ready(target.m_20148_(), now)
                        || !visible(vehicle, vehicle.m_20182_().m_82520_(0D, 0.8D, 0D), target)) continue;
                // Speed is measured relative to the target's own velocity, so moving alongside a
                // target deals little or nothing.
                double speed = motion.m_82546_(target.m_20184_()).m_165924_();
                float damage = impactDamage(speed, profile);
                if (damage <= 0F) continue;
                // The hit is recorded before damage is applied, so a hit that m_6469_ rejects
                // still blocks repeats for IMPACT_COOLDOWN ticks.
                record(target.m_20148_(), now);
                if (target.m_6469_(source(vehicle, "vehicle_impact"), damage)) {
                    Vec3 direction = motion.m_165925_() > 1.0E-8D
                            ? new Vec3(motion.f_82479_, 0D, motion.f_82481_).m_82541_() : Vec3.f_82478_;
                    // Knockback follows the horizontal motion direction. JEEP at 0.4 gives a push
                    // of 0.4 × 1.5 × 2.0 = 1.2 and a lift of min(0.45, 0.216) = 0.216. Purely
                    // vertical motion gives a zero direction, so only the lift applies.
                    double push = Math.min(2.0D, speed * profile.mass() * profile.knockbackScale());
                    target.m_5997_(direction.f_82479_ * push, Math.min(0.45D, push * 0.18D), direction.f_82481_ * push);
                    target.f_19864_ = true;
                }
            }
        }

        public void rotor(MesozoicVehicleEntity vehicle) {
            if (vehicle.spec() != VehicleSpec.HELICOPTER || vehicle.rotorRpm() < 0.35F) return;
            long now = vehicle.m_9236_().m_46467_();
            Vec3 main = new Vec3(0D, 2.04D, 0.75D);
            for (Vec3 local : new Vec3[]{main, new Vec3(0.15D, 1.20D, -3.05D)}) {
                // The reference comparison with main marks the first zone, which gets radius 3.0
                // and 12 damage; the other zone gets radius 0.65 and 6 damage. Each local offset
                // is turned by the negated yaw into world space.
                boolean large = local == main;
                Vec3 center = vehicle.m_20182_().m_82549_(
                        local.m_82524_((float) Math.toRadians(-vehicle.m_146908_())));
                double radius = large ? 3.0D : 0.65D;
                AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - 0.3D, center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + 0.3D, center.f_82481_ + radius);
                for (LivingEntity target : vehicle.m_9236_().m_6443_(LivingEntity.class, box,
                        e -> e.m_6084_() && e.m_20201_() != vehicle && !(e instanceof ArmorStand))) {
                    // Targets whose stored MesoRotorGrace tick is later than now are spared. The
                    // cooldown map is the one impacts uses, so a recent contact hit also delays a
                    // rotor hit.
                    if (target.getPersistentData().m_128454_("MesoRotorGrace") > now
                            || !ready(target.m_20148_(), now)
                            || !visible(vehicle, center, target)) continue;
                    record(target.m_20148_(), now);
                    if (target.m_6469_(source(vehicle, "rotor_strike"), large ? 12F : 6F)) {
                        Vec3 away = target.m_20182_().m_82546_(center);
                        // A target exactly at the centre keeps a zero vector and is not pushed.
                        // Otherwise it is thrown 0.8 outward horizontally, with the vertical part
                        // clamped to -0.25..0.20.
                        if (away.m_82556_() > 1.0E-8D) away = away.m_82541_();
                        target.m_5997_(away.f_82479_ * 0.80D, Math.max(-0.25D, Math.min(0.20D, away.f_82480_ * 0.2D)),
                                away.f_82481_ * 0.80D);
                        target.f_19864_ = true;
                    }
                }
            }
        }
    }

    private VehiclePhysics() {}
}
