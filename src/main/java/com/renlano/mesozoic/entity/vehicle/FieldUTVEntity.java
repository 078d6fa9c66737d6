/*
 * Implements a drivable two-seat utility vehicle entity. Drivers push steering, throttle, brake,
 * gear and engine state into synced entity data through setDriverInput; each tick the server turns
 * that data into turning, velocity, fuel use and a terrain tilt, while the client eases toward
 * server positions and spawns exhaust smoke. Wheel spin and steering visuals are worked out on
 * both sides from movement between ticks. Interaction passes through the security, maintenance and
 * animal transport helpers before it handles engine installs, refuelling, the trunk menu and
 * boarding. Fuel, health, engine tier and the 27-slot trunk are saved to tags, and the same save
 * routine packs the vehicle into an item.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class FieldUTVEntity extends Entity {
    /**
     * Speed tier 0, 1 or 2, which serverPhysics maps to a top speed multiplier of 1.0, 1.22 or
     * 1.62. It is not synced: only the server sets it, on interaction, and loading clamps it to
     * 0..2.
     */
    private int engineTier = 0;

    /**
     * Synced keys, all given defaults in m_8097_. setDriverInput keeps steering and throttle in
     * -1..1 and gear in 0..4, and fuel stays in 0..1000.
     */
    private static final EntityDataAccessor<Float> STEERING =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> THROTTLE =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> BRAKING =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FUEL =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> HEALTH =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TERRAIN_PITCH =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TERRAIN_ROLL =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> GEAR =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ENGINE_ON =
            SynchedEntityData.m_135353_(FieldUTVEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Horizontal speeds and accelerations are in the entity's velocity units per tick; each drag
     * value is the share of horizontal velocity kept each tick.
     */
    private static final double MAX_FORWARD_SPEED = 0.486;
    private static final double MAX_REVERSE_SPEED = 0.180;
    private static final double ACCELERATION = 0.120;
    private static final double REVERSE_ACCEL = 0.036;
    /**
     * Used for braking and for gear 0. Keeping 72% per tick brings 0.486 below the 0.03
     * gear-change threshold after 9 ticks (0.486 * 0.72^9 ≈ 0.025).
     */
    private static final double BRAKE_DRAG = 0.720;
    private static final double GROUND_DRAG = 0.940;
    private static final double AIR_DRAG = 0.985;
    private static final double GRAVITY = -0.08;
    /**
     * The turn rate grows with horizontal speed only up to MAX_TURN_SPEED.
     */
    private static final float BASE_TURN_RATE = 2.1f;
    private static final float SPEED_TURN_BONUS = 2.0f;
    private static final float MAX_TURN_SPEED = 0.45f;

    /**
     * Width runs across the heading and length along it; both feed the rotated collision box and
     * the rotation check.
     */
    public static final float COLLISION_LENGTH = 3.2f;
    public static final float COLLISION_WIDTH = 1.85f;
    public static final float COLLISION_HEIGHT = 2.2f;

    /**
     * Local wheel probe offsets: forward along the heading, side across it. They give a wheelbase
     * of 2.3 and a track width of 1.5 in updateTerrainTilt.
     */
    private static final double WHEEL_FORWARD = 1.3;
    private static final double WHEEL_BACK = -1.0;
    private static final double WHEEL_SIDE = 0.75;

    /**
     * Seat 0 goes to the first player passenger; a transported Dinosaur always takes the last
     * seat.
     */
    public static final List<VehicleSeatDefinition> SEATS = List.of(
            VehicleSeatDefinition.seated(0.38, 0.15, -0.35),
            VehicleSeatDefinition.seated(-0.38, 0.15, -0.35)
    );

    /**
     * Local offset of the smoke source, slightly behind and to one side of the body.
     */
    private static final double EXHAUST_BACK = -1.1;
    private static final double EXHAUST_SIDE = 0.5;
    private static final double EXHAUST_Y = 0.6;

    /**
     * Degrees, kept within (-360, 360); the prev copy lets the render code blend between ticks.
     */
    private float wheelRotation;
    private float prevWheelRotation;
    /**
     * Client-only eased copies of the synced terrain tilt.
     */
    private float smoothPitch, smoothRoll;
    private float steeringVisual, prevSteeringVisual;

    /**
     * Ticks left before the next smoke puff.
     */
    private int exhaustCooldown;

    /**
     * Set by m_6453_ and used up one step per client tick.
     */
    private int interpolationSteps;
    private double targetX, targetY, targetZ;
    private float targetYaw, targetPitch;

    /**
     * The trunk stays usable only while all three checks hold, so locking the vehicle also fails
     * the check for a trunk menu that is already open.
     */
    private final SimpleContainer trunkInventory = new SimpleContainer(27) {
        @Override
        public boolean m_6542_(Player player) {
            return FieldUTVEntity.this.m_6084_() && player.m_20280_(FieldUTVEntity.this) < 64.0
                    && !VehicleSecurity.locked(FieldUTVEntity.this);
        }
    };

    /**
     * Bounds are synced at once so the box matches the rotated footprint from the start.
     */
    public FieldUTVEntity(EntityType<? extends FieldUTVEntity> type, Level level) {
        super(type, level);
        this.m_274367_(1.1f);
        syncCollisionBounds();
    }

    public FieldUTVEntity(Level level, double x, double y, double z) {
        this(ModEntities.FIELD_UTV.get(), level);
        this.m_6034_(x, y, z);
    }

    /**
     * A new vehicle starts with a full tank of 1000, health 100, gear 0 and the engine off.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STEERING, 0.0f);
        this.f_19804_.m_135372_(THROTTLE, 0.0f);
        this.f_19804_.m_135372_(BRAKING, false);
        this.f_19804_.m_135372_(FUEL, 1000);
        this.f_19804_.m_135372_(HEALTH, 100.0f);
        this.f_19804_.m_135372_(TERRAIN_PITCH, 0.0f);
        this.f_19804_.m_135372_(TERRAIN_ROLL, 0.0f);
        this.f_19804_.m_135372_(GEAR, 0);
        this.f_19804_.m_135372_(ENGINE_ON, false);
    }

    /**
     * Input is dropped as a whole if steering or throttle is not finite or the gear is outside
     * 0..4. Otherwise the values are clamped and stored. For example, a request for gear 1 at
     * speed 0.2 while in gear 3 keeps gear 3 but still applies steering, throttle, brake and
     * engine state.
     */
    public void setDriverInput(float steering, float throttle, boolean braking, int gear, boolean engineOn) {
        if (Float.isFinite(steering) && Float.isFinite(throttle) && gear >= 0 && gear <= 4) {
            this.f_19804_.m_135381_(STEERING, Mth.m_14036_(steering, -1.0f, 1.0f));
            this.f_19804_.m_135381_(THROTTLE, Mth.m_14036_(throttle, -1.0f, 1.0f));
            this.f_19804_.m_135381_(BRAKING, braking);
            // Gear changes are only accepted when the vehicle is nearly stopped
            if (gear == gear() || this.m_20184_().m_165924_() < 0.03)
                this.f_19804_.m_135381_(GEAR, gear);
            this.f_19804_.m_135381_(ENGINE_ON, engineOn);
        }
    }

    public float steering() { return this.f_19804_.m_135370_(STEERING); }
    public float throttle() { return this.f_19804_.m_135370_(THROTTLE); }
    public int fuel() { return this.f_19804_.m_135370_(FUEL); }
    public float vehicleHealth() { return this.f_19804_.m_135370_(HEALTH); }

    /**
     * Server only, and only for positive finite amounts. Health caps at 100, so 90 + 25 gives 100.
     */
    public void repairDamage(float amount) {
        if (!this.m_9236_().f_46443_ && Float.isFinite(amount) && amount > 0.0f)
            this.f_19804_.m_135381_(HEALTH, Math.min(100.0f, vehicleHealth() + amount));
    }

    public float terrainPitch() { return this.f_19804_.m_135370_(TERRAIN_PITCH); }
    public float terrainRoll() { return this.f_19804_.m_135370_(TERRAIN_ROLL); }
    public int gear() { return this.f_19804_.m_135370_(GEAR); }
    public boolean engineOn() { return this.f_19804_.m_135370_(ENGINE_ON); }

    /**
     * On the client, a change to the ENGINE_ON key plays the on or off sound at the vehicle's
     * position; all other keys only go through the parent handling.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> pKey) {
        super.m_7350_(pKey);
        if (ENGINE_ON.equals(pKey) && this.m_9236_().f_46443_) {
            boolean isNowOn = this.f_19804_.m_135370_(ENGINE_ON);
            if (isNowOn) {
                this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), com.renlano.mesozoic.ModSounds.UTV_ON.get(), this.m_5720_(), 1.0f, 1.0f, false);
            } else {
                this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), com.renlano.mesozoic.ModSounds.UTV_OFF.get(), this.m_5720_(), 1.0f, 1.0f, false);
            }
        }
    }

    /**
     * Blends the previous and current values by the partial tick for smooth rendering.
     */
    public float getWheelRotation(float partial) {
        return Mth.m_14179_(partial, this.prevWheelRotation, this.wheelRotation);
    }
    public float getSteeringVisual(float partial) {
        return Mth.m_14179_(partial, this.prevSteeringVisual, this.steeringVisual);
    }

    /**
     * The prev values are copied before super and before any movement, so the render blend spans
     * exactly this tick's change.
     */
    @Override
    public void m_8119_() {
        this.prevWheelRotation = this.wheelRotation;
        this.prevSteeringVisual = this.steeringVisual;
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            // Client: step toward the last position received from the server
            if (this.interpolationSteps > 0) {
                // Each step covers 1/n of what is left. With 3 steps from x = 0 toward 3, x moves
                // to 1, then 2, then 3.
                double n = this.interpolationSteps;
                this.m_6034_(
                        this.m_20185_() + (this.targetX - this.m_20185_()) / n,
                        this.m_20186_() + (this.targetY - this.m_20186_()) / n,
                        this.m_20189_() + (this.targetZ - this.m_20189_()) / n);
                // The yaw difference is wrapped first, so turning from 350 toward 10 moves +20
                // degrees instead of -340.
                this.m_146922_(this.m_146908_() +
                        Mth.m_14177_(this.targetYaw - this.m_146908_()) / (float) n);
                this.m_146926_(this.m_146909_() +
                        (this.targetPitch - this.m_146909_()) / (float) n);
                // Bounds must follow the new position and yaw, or the collision box lags behind
                // the interpolated body.
                syncCollisionBounds();
                this.interpolationSteps--;
            }
            // Moves 15% of the way to the synced tilt each tick, which hides the tilt's three-tick
            // update steps.
            this.smoothPitch = Mth.m_14179_(0.15f, this.smoothPitch, terrainPitch());
            this.smoothRoll = Mth.m_14179_(0.15f, this.smoothRoll, terrainRoll());
            spawnClientExhaustSmoke();
        } else {
            // Physics runs before the tilt update, so the tilt reflects this tick's new position.
            serverPhysics();
            updateTerrainTilt();
        }

        // Movement since the stored previous position drives the wheels. A jump above 10 blocks is
        // treated as a teleport and spins nothing.
        double dx = this.m_20185_() - this.f_19854_;
        double dz = this.m_20189_() - this.f_19856_;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > 10.0) dist = 0.0;

        double yaw = Math.toRadians(this.m_146908_());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        // Movement against the heading turns the wheels backwards.
        if (dx * forwardX + dz * forwardZ < 0.0) dist = -dist;

        // 160 degrees per block moved, so a 0.3-block tick adds 48 degrees.
        this.wheelRotation += (float) (dist * 160.0);
        while (this.wheelRotation >= 360.0f) this.wheelRotation -= 360.0f;
        while (this.wheelRotation < -360.0f) this.wheelRotation += 360.0f;

        // Full steering shows as 30 degrees, approached by 20% of the gap each tick.
        float targetSteering = steering() * 30.0f;
        this.steeringVisual = Mth.m_14179_(0.2f, this.steeringVisual, targetSteering);
    }

    public float smoothPitch() { return this.smoothPitch; }
    public float smoothRoll() { return this.smoothRoll; }

    /**
     * Server tick in a fixed order: read input, map gas by gear, turn, accelerate and cap speed,
     * apply drag, stop in neutral, add gravity, store velocity, then clear vegetation, handle
     * impacts and move. Without a player driver, gas and steer stay 0 and the vehicle only coasts.
     */
    private void serverPhysics() {
        boolean driven = this.m_6688_() instanceof Player;

        float rawGas = 0.0f;
        float steer = 0.0f;

        if (driven) {
            rawGas = (fuel() > 0 && engineOn()) ? throttle() : 0.0f;
            steer = steering();
        }

        Vec3 v = this.m_20184_();
        double horizontal = v.m_165924_();
        int currentGear = gear();

        // Gear 1 drives backwards, gears 3 and 4 drive forwards, others give no power
        float gas = 0.0f;
        // Only the magnitude of the throttle counts, and the gear sets the direction. Throttle
        // -0.6 in gear 3 gives gas 0.6, and in gear 1 it gives -0.6. Gears 0 and 2 give no power.
        if (engineOn()) {
            if (currentGear == 1) {
                gas = -Math.abs(rawGas);
            } else if (currentGear == 3 || currentGear == 4) {
                gas = Math.abs(rawGas);
            }
        }

        // Turning needs steering input plus either movement above 0.015 or real gas, so a parked
        // vehicle cannot spin in place. When coasting, the direction comes from whether the
        // velocity points along the heading, so rolling backwards steers like reversing.
        if (Math.abs(steer) > 0.01f && (horizontal > 0.015 || Math.abs(gas) > 0.05f)) {
            float direction = (currentGear == 1) ? -1.0f : 1.0f;
            if (gas == 0.0f && horizontal > 0.015) {
                double yaw = Math.toRadians(this.m_146908_());
                double forwardX = -Math.sin(yaw);
                double forwardZ = Math.cos(yaw);
                if (v.f_82479_ * forwardX + v.f_82481_ * forwardZ < 0.0) direction = -1.0f;
            }
            // Degrees turned per call; positive steering (left) lowers the yaw, as on the other
            // vehicles. Full steer at 0.45 speed or more gives 2.1 + 0.45 * 2.0 = 3.0; speed above
            // 0.45 adds nothing.
            float turnAmount = steer * direction *
                    (BASE_TURN_RATE + (float) Math.min(horizontal, MAX_TURN_SPEED) * SPEED_TURN_BONUS);
            // VehiclePhysics.tryRotate gets the proposed yaw together with the body size.
            VehiclePhysics.tryRotate(this, this.m_146908_() - turnAmount, COLLISION_WIDTH, COLLISION_LENGTH, COLLISION_HEIGHT);
        }

        if (Math.abs(gas) > 0.01f) {
            // With tier 2, forward top speed is 0.486 * 1.62 ≈ 0.787. Gear 4 then halves it to
            // about 0.394 and doubles acceleration to 0.24.
            double engineMultiplier = engineTier == 2 ? 1.62 : engineTier == 1 ? 1.22 : 1.0;
            double max = (gas >= 0.0f ? MAX_FORWARD_SPEED : MAX_REVERSE_SPEED) * engineMultiplier;
            double accel = gas >= 0.0f ? ACCELERATION : REVERSE_ACCEL;

            if (currentGear == 4) {
                max *= 0.5;
                accel *= 2.0;
            }

            // Terrain pitch is positive when the front is higher. Going forward up a 10-degree
            // slope, 1 - sin(10°) * 1.5 ≈ 0.74 of the acceleration is kept. The factor is clamped
            // to 0.3..1.15, so downhill gives at most 15% extra. Reverse uses the opposite sign.
            float pitchRad = (float) Math.toRadians(terrainPitch());
            float inclineFactor;
            if (gas > 0.0f) {
                inclineFactor = Mth.m_14036_(1.0f - (float) Math.sin(pitchRad) * 1.5f, 0.3f, 1.15f);
            } else {
                inclineFactor = Mth.m_14036_(1.0f + (float) Math.sin(pitchRad) * 1.5f, 0.3f, 1.15f);
            }
            accel *= inclineFactor;

            // Depth 0.5 gives 1 - 0.35 = 0.65 on both acceleration and top speed. Any depth above
            // 1.0 drops to a flat 0.08.
            double waterDepth = this.m_204036_(FluidTags.f_13131_);
            if (waterDepth > 0.0) {
                double waterFactor = (waterDepth > 1.0) ? 0.08 : (1.0 - waterDepth * 0.70);
                accel *= waterFactor;
                max *= waterFactor;
            }

            // The forward vector is (-sin yaw, cos yaw); reverse gas pushes against it.
            double yaw = Math.toRadians(this.m_146908_());
            v = v.m_82520_(
                    -Math.sin(yaw) * accel * (gas >= 0.0f ? 1 : -1),
                    0.0,
                    Math.cos(yaw) * accel * (gas >= 0.0f ? 1 : -1)
            );

            // Horizontal speed is scaled down uniformly and vertical speed is left alone. 0.6
            // against a max of 0.486 scales x and z by 0.81.
            double hs = v.m_165924_();
            if (hs > max) {
                double s = max / hs;
                v = new Vec3(v.f_82479_ * s, v.f_82480_, v.f_82481_ * s);
            }

            // While power is applied, one unit of fuel is used every 20 ticks, so a full tank of
            // 1000 lasts 20000 powered ticks.
            if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
                this.f_19804_.m_135381_(FUEL, Math.max(0, fuel() - 1));
            }
        }

        double drag;
        // Braking and neutral share the heavy drag. On the ground, water cuts the kept share
        // further: depth 1 gives 0.94 * 0.7 ≈ 0.66, and the multiplier never goes below 0.5.
        if ((Boolean) this.f_19804_.m_135370_(BRAKING) || currentGear == 0) {
            drag = BRAKE_DRAG;
        } else {
            if (this.m_20096_()) {
                drag = GROUND_DRAG;
                double waterDepth = this.m_204036_(FluidTags.f_13131_);
                if (waterDepth > 0.0) {
                    drag *= Mth.m_14008_(1.0 - (waterDepth * 0.3), 0.5, 1.0);
                }
            } else {
                drag = AIR_DRAG;
            }
        }

        v = new Vec3(v.f_82479_ * drag, v.f_82480_, v.f_82481_ * drag);

        // Neutral wipes horizontal velocity outright, so gear 0 holds the vehicle in place
        // whatever the drag.
        if (currentGear == 0) {
            v = new Vec3(0.0, v.f_82480_, 0.0);
        }

        // Vertical velocity is never dragged; it only gains gravity while airborne.
        if (!this.m_20096_()) {
            v = v.m_82520_(0.0, GRAVITY, 0.0);
        }

        // Velocity is stored before the vegetation helper runs, because that helper reads it back.
        this.m_20256_(v);
        VehicleMaintenance.clearVegetation(this, this.m_20184_());

        // If the entity is already removed at this point, impacts and movement are skipped.
        if (m_213877_()) return;

        // impactContacts holds state across ticks; impacts are handled before the move uses the
        // same velocity.
        impactContacts.impacts(this, this.m_20184_(), VehiclePerformanceProfile.UTV);
        VehiclePhysics.move(this, this.m_20184_());
    }

    // Samples the ground under each wheel to derive body pitch and roll
    private void updateTerrainTilt() {
        // The four ground probes run only every third tick.
        if (this.f_19797_ % 3 != 0) return;

        double yaw = Math.toRadians(this.m_146908_());
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);

        double flHeight = probeGroundHeight( WHEEL_FORWARD,  WHEEL_SIDE,  cosYaw, sinYaw);
        double frHeight = probeGroundHeight( WHEEL_FORWARD, -WHEEL_SIDE,  cosYaw, sinYaw);
        double rlHeight = probeGroundHeight( WHEEL_BACK,    WHEEL_SIDE,  cosYaw, sinYaw);
        double rrHeight = probeGroundHeight( WHEEL_BACK,   -WHEEL_SIDE,  cosYaw, sinYaw);

        double frontAvg = (flHeight + frHeight) / 2.0;
        double rearAvg  = (rlHeight + rrHeight) / 2.0;
        double wheelbase = WHEEL_FORWARD - WHEEL_BACK;
        // Example: a front average 0.5 higher than the rear over the 2.3 wheelbase gives
        // atan(0.217) ≈ 12.3 degrees, kept within ±25.
        float pitch = (float) Math.toDegrees(Math.atan2(frontAvg - rearAvg, wheelbase));
        pitch = Mth.m_14036_(pitch, -25.0f, 25.0f);

        double leftAvg  = (flHeight + rlHeight) / 2.0;
        double rightAvg = (frHeight + rrHeight) / 2.0;
        double trackWidth = WHEEL_SIDE * 2.0;
        // Left 0.3 higher than right over the 1.5 track gives atan(0.2) ≈ 11.3 degrees, kept
        // within ±15.
        float roll = (float) Math.toDegrees(Math.atan2(leftAvg - rightAvg, trackWidth));
        roll = Mth.m_14036_(roll, -15.0f, 15.0f);

        this.f_19804_.m_135381_(TERRAIN_PITCH, pitch);
        this.f_19804_.m_135381_(TERRAIN_ROLL, roll);
    }

    /**
     * Turns the local offset into world coordinates by yaw, then casts a ray against block
     * colliders from 1.5 above to 1.5 below the entity, ignoring fluids. Returns the hit height
     * relative to the entity, or -1.5 (the bottom of the ray) when nothing is hit, so results stay
     * within -1.5..1.5.
     */
    private double probeGroundHeight(double localForward, double localSide, double cosYaw, double sinYaw) {
        double wx = this.m_20185_() + localSide * cosYaw - localForward * sinYaw;
        double wz = this.m_20189_() + localSide * sinYaw + localForward * cosYaw;
        double wy = this.m_20186_() + 1.5;
        Vec3 start = new Vec3(wx, wy, wz);
        Vec3 end = new Vec3(wx, wy - 3.0, wz);
        BlockHitResult hit = this.m_9236_().m_45547_(
                new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            return hit.m_82450_().f_82480_ - this.m_20186_();
        }
        return -1.5;
    }

    /**
     * Smoke needs a player driver, fuel and the engine on. In a driving gear, throttle under 0.05
     * returns without setting the cooldown, while gears 0 and 2 always puff at the idle interval.
     * Throttle 0.3 in gear 3 gives one puff every 8 ticks.
     */
    private void spawnClientExhaustSmoke() {
        if (exhaustCooldown > 0) { exhaustCooldown--; return; }

        float rawGas = Math.abs(throttle());
        boolean hasDriver = this.m_6688_() instanceof Player;

        if (hasDriver && fuel() > 0 && engineOn()) {
            if (rawGas < 0.05f && gear() != 0 && gear() != 2) return;

            int interval;
            if (rawGas > 0.5f && gear() != 0 && gear() != 2)       interval = 4;
            else if (rawGas > 0.1f && gear() != 0 && gear() != 2)  interval = 8;
            else                                                      interval = 14;
            exhaustCooldown = interval;

            double yaw = Math.toRadians(this.m_146908_());
            double cosYaw = Math.cos(yaw);
            double sinYaw = Math.sin(yaw);
            double ex = this.m_20185_() + EXHAUST_SIDE * cosYaw - EXHAUST_BACK * sinYaw;
            double ey = this.m_20186_() + EXHAUST_Y;
            double ez = this.m_20189_() + EXHAUST_SIDE * sinYaw + EXHAUST_BACK * cosYaw;

            // Small random sideways drift and an upward speed of 0.05 to 0.1.
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123777_,
                    ex, ey, ez,
                    (this.f_19796_.m_188501_() - 0.5) * 0.05,
                    0.05 + this.f_19796_.m_188501_() * 0.05,
                    (this.f_19796_.m_188501_() - 0.5) * 0.05);
        }
    }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    @Override
    public boolean m_5829_() { return m_6084_(); }

    @Override
    public boolean m_6109_() { return false; }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The helpers run in this order, and the first result other than PASS ends the
        // interaction.
        InteractionResult securityResult = VehicleSecurity.interact(this, player, hand);
        if (securityResult != InteractionResult.PASS) return securityResult;

        InteractionResult repairResult = VehicleMaintenance.interact(this, player, hand);
        if (repairResult != InteractionResult.PASS) return repairResult;

        InteractionResult transportResult = AnimalTransport.interact(this, player, hand);
        if (transportResult != InteractionResult.PASS) return transportResult;

        ItemStack held = player.m_21120_(hand);

        // Any engine item replaces the current tier, even a lower one. Tier 2 is the turbo, 1 is
        // the electric engine, 0 is the small engine, and -1 means none is held.
        int requestedTier = held.m_150930_(com.renlano.mesozoic.ModItems.TURBO_999T_ENGINE.get()) ? 2 :
                held.m_150930_(com.renlano.mesozoic.ModItems.ELECTRIC_2500W_ENGINE.get()) ? 1 :
                        held.m_150930_(com.renlano.mesozoic.ModItems.SMALL_4STROKE_ENGINE.get()) ? 0 : -1;
        if (requestedTier >= 0) {
            if (!this.m_9236_().f_46443_) {
                this.engineTier = requestedTier;
                // The stack shrinks by one except when the player ability flag checked here is
                // set.
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                String name = engineTier == 2 ? "999T Turbo" :
                        engineTier == 1 ? "60V 2500W Electric" : "125/140cc 4-Stroke";
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§aUTV engine installed: " + name), true);
            }
            // The result depends on the side flag, so the client and the server both report the
            // interaction as handled.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        boolean isFuelCanister = held.m_150930_(com.renlano.mesozoic.ModItems.GASOLINE_CANISTER.get()) ||
                held.m_150930_(com.renlano.mesozoic.ModItems.BIOGASOLINE_CANISTER.get()) ||
                held.m_150930_(com.renlano.mesozoic.ModItems.DIESEL_CANISTER.get()) ||
                held.m_150930_(com.renlano.mesozoic.ModItems.UTV_BATTERY.get());
        // All four items refill the tank to 1000 whatever the current level. With a full tank the
        // held item falls through to the trunk or boarding branches.
        if (isFuelCanister && fuel() < 1000) {
            if (!this.m_9236_().f_46443_) {
                String fuelName = held.m_150930_(com.renlano.mesozoic.ModItems.BIOGASOLINE_CANISTER.get()) ? "Biogasolina (Cana-de-Açúcar)" :
                        held.m_150930_(com.renlano.mesozoic.ModItems.DIESEL_CANISTER.get()) ? "Diesel" :
                                held.m_150930_(com.renlano.mesozoic.ModItems.UTV_BATTERY.get()) ? "Bateria UTV" : "Gasolina Aditivada";
                this.f_19804_.m_135381_(FUEL, 1000);
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                this.m_9236_().m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_11778_,
                        net.minecraft.sounds.SoundSource.NEUTRAL, 0.8f, 1.1f);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§a[Abastecido] Tanque cheio (100%) com " + fuelName + "!"), true);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Sneaking opens a chest menu backed directly by trunkInventory, so changes apply to the
        // vehicle's own container.
        if (player.m_6144_()) {
            if (!this.m_9236_().f_46443_) {
                player.m_5893_(new net.minecraft.world.SimpleMenuProvider(
                        (id, playerInv, menuPlayer) -> net.minecraft.world.inventory.ChestMenu.m_39237_(
                                id, playerInv, this.trunkInventory),
                        net.minecraft.network.chat.Component.m_237113_("UTV Trunk")));
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        if (!this.m_9236_().f_46443_) {
            player.m_21120_(hand);
            // A player who is already riding, or a vehicle with two passengers, consumes the
            // click. A failed boarding returns PASS, and boarding also goes through m_7310_.
            if (player.m_20202_() == this) {
                return InteractionResult.CONSUME;
            } else if (this.m_20197_().size() >= 2) {
                return InteractionResult.CONSUME;
            } else if (!player.m_7998_(this, false)) {
                return InteractionResult.PASS;
            }
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // A locked vehicle takes nobody. A Dinosaur must pass the fit check and may only board if
        // no Dinosaur is aboard yet, and two passengers is the overall limit.
        if (VehicleSecurity.locked(this)) return false;
        if (passenger instanceof Dinosaur) {
            if (!AnimalTransport.fits(this, passenger)
                    || this.m_20197_().stream().anyMatch(entity -> entity instanceof Dinosaur)) {
                return false;
            }
        }
        return this.m_20197_().size() < 2;
    }

    @Override
    public LivingEntity m_6688_() {
        // The driver is the first player among the passengers, so a Dinosaur listed first never
        // drives.
        return this.m_20197_().stream()
                .filter(entity -> entity instanceof Player)
                .map(entity -> (LivingEntity) entity)
                .findFirst().orElse(null);
    }

    @Override
    protected void m_19956_(Entity passenger, MoveFunction move) {
        // A transported animal always takes the last seat
        int idx = passenger instanceof Dinosaur ? SEATS.size() - 1 :
                this.m_20197_().stream().filter(entity -> entity instanceof Player).toList().indexOf(passenger);
        if (idx < 0 || idx >= SEATS.size()) return;
        Vec3 anchor = SEATS.get(idx).position(this.m_20182_(), this.m_146908_());
        move.m_20372_(passenger, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        // Passengers are turned to the vehicle's yaw, and for living passengers one rotation field
        // is copied into the other so they match.
        passenger.m_146922_(this.m_146908_());
        passenger.m_5618_(this.m_146908_());
        if (passenger instanceof LivingEntity living) {
            living.f_20884_ = living.f_20883_;
        }
    }

    /**
     * True on the ground, or when the block below is loaded, free of fluid, has a sturdy top face,
     * and the vehicle sits less than 0.35 above its block's base.
     */
    public boolean groundedForExit() {
        BlockPos floor = this.m_20183_().m_7495_();
        return this.m_20096_()
                || (this.m_9236_().m_46805_(floor)
                && this.m_9236_().m_6425_(floor).m_76178_()
                && this.m_9236_().m_8055_(floor).m_60783_(this.m_9236_(), floor, Direction.UP)
                && this.m_20186_() - this.m_20183_().m_123342_() < 0.35);
    }

    /**
     * Searches rings at radius max(1.85, 3.2) * 0.5 + 1 = 2.6, then 3.6 and 4.6, in 8 directions
     * 45 degrees apart. Each direction tries height offsets 0, 1, -1 and 2, which makes at most 96
     * candidates. A candidate needs a loaded block without fluid, no fluid below, a sturdy floor,
     * and a standing body box that misses the vehicle's box and any collision. After that it tries
     * the roof 0.10 above the collision height, and otherwise returns empty.
     */
    public java.util.Optional<Vec3> findSafeExit(LivingEntity passenger) {
        double radius = Math.max(COLLISION_WIDTH, COLLISION_LENGTH) * 0.5 + 1.0;
        for (int ring = 0; ring < 3; ring++) {
            for (int i = 0; i < 8; i++) {
                for (int dy : new int[] { 0, 1, -1, 2 }) {
                    double angle = Math.PI * i / 4.0;
                    BlockPos pos = BlockPos.m_274561_(
                            this.m_20185_() + Math.cos(angle) * (radius + ring), this.m_20186_() + dy,
                            this.m_20189_() + Math.sin(angle) * (radius + ring));
                    if (this.m_9236_().m_46805_(pos)
                            && this.m_9236_().m_6425_(pos).m_76178_()
                            && this.m_9236_().m_6425_(pos.m_7495_()).m_76178_()
                            && this.m_9236_().m_8055_(pos.m_7495_()).m_60783_(this.m_9236_(), pos.m_7495_(), Direction.UP)) {
                        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                        AABB body = passenger.m_6972_(Pose.STANDING).m_20393_(at);
                        if (!body.m_82381_(this.m_20191_()) && this.m_9236_().m_45756_(passenger, body))
                            return java.util.Optional.of(at);
                    }
                }
            }
        }
        Vec3 roof = new Vec3(this.m_20185_(), this.m_20186_() + COLLISION_HEIGHT + 0.10, this.m_20189_());
        AABB roofBody = passenger.m_6972_(Pose.STANDING).m_20393_(roof);
        if (this.m_9236_().m_45756_(passenger, roofBody)) return java.util.Optional.of(roof);
        return java.util.Optional.empty();
    }

    @Override
    public Vec3 m_7688_(LivingEntity passenger) {
        // With no safe spot found, the passenger stays where it is.
        return findSafeExit(passenger).orElse(passenger.m_20182_());
    }

    /**
     * Holds contact state between ticks for the impact handling in serverPhysics.
     */
    private final VehiclePhysics.Contacts impactContacts = new VehiclePhysics.Contacts();

    /**
     * Exposes the trunk as an item handler capability to other code.
     */
    private net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandler> cargoCap =
            net.minecraftforge.common.util.LazyOptional.of(() ->
                    new net.minecraftforge.items.wrapper.InvWrapper(this.trunkInventory));

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(
            net.minecraftforge.common.capabilities.Capability<T> c, Direction side) {
        if (c == net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER)
            return this.cargoCap.cast();
        return super.getCapability(c, side);
    }

    @Override
    public void invalidateCaps() {
        // The handler is invalidated together with the other capabilities; reviveCaps builds a new
        // one, since an invalidated LazyOptional cannot be reused.
        super.invalidateCaps();
        this.cargoCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.cargoCap = net.minecraftforge.common.util.LazyOptional.of(() ->
                new net.minecraftforge.items.wrapper.InvWrapper(this.trunkInventory));
    }

    public boolean pickup(Player player) {
        // Server only, for a vehicle that is present, carries no passengers, is nearly still by
        // the 0.0025 velocity check, and is not locked. The packed item goes to the inventory or
        // is dropped when it does not fit, and then the entity is removed.
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.m_20160_()) return false;
        if (this.m_20184_().m_82556_() > 0.0025 || VehicleSecurity.locked(this)) return false;
        ItemStack item = packedVehicleItem();
        if (!player.m_150109_().m_36054_(item)) player.m_36176_(item, false);
        this.m_146870_();
        return true;
    }

    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Rejects client calls, removed vehicles, sources it is immune to, and amounts that are
        // not finite or not positive.
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.m_6673_(source)
                || !Float.isFinite(amount) || amount <= 0.0f) return false;
        // A direct player attack packs the vehicle up instead of damaging it
        if (source.m_7639_() instanceof Player player
                && source.m_7640_() == player
                && source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268464_))
            return this.pickup(player);
        // The maintenance helper may reduce the amount; a result of zero or less means no damage.
        amount = VehicleMaintenance.damage(this, source, amount);
        if (amount <= 0.0f) return false;
        float health = Math.max(0.0f, vehicleHealth() - amount);
        this.f_19804_.m_135381_(HEALTH, health);
        // At zero health the passengers are ejected, the trunk contents are dropped when the
        // checked game rule is on, and the entity is removed.
        if (health <= 0.0f) {
            this.m_20153_();
            if (this.m_9236_().m_46469_().m_46207_(
                    net.minecraft.world.level.GameRules.f_46137_))
                net.minecraft.world.Containers.m_19002_(
                        this.m_9236_(), this.m_20183_(), this.trunkInventory);
            this.m_146870_();
        }
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing values fall back to a full tank and health 100. Health loads into 1..100, so a
        // saved vehicle never comes back at 0, and a value that is not finite becomes 100.
        VehicleSecurity.load(this, tag);
        engineTier = Mth.m_14045_(tag.m_128451_("EngineTier"), 0, 2);
        this.f_19804_.m_135381_(FUEL, Mth.m_14045_(
                tag.m_128441_("Fuel") ? tag.m_128451_("Fuel") : 1000, 0, 1000));
        float savedHealth = tag.m_128441_("VehicleHealth")
                ? tag.m_128457_("VehicleHealth") : 100.0f;
        this.f_19804_.m_135381_(HEALTH, Float.isFinite(savedHealth)
                ? Mth.m_14036_(savedHealth, 1.0f, 100.0f) : 100.0f);
        // The trunk is cleared only when a list tag is present. Slot bytes are read unsigned
        // (0..255), and any slot beyond the 27 is skipped.
        if (tag.m_128425_("TrunkItems", 9)) {
            this.trunkInventory.m_19195_();
            ListTag listTag = tag.m_128437_("TrunkItems", 10);
            for (int i = 0; i < listTag.size(); i++) {
                CompoundTag itemTag = listTag.m_128728_(i);
                int slot = itemTag.m_128445_("Slot") & 0xff;
                if (slot >= 0 && slot < this.trunkInventory.m_6643_())
                    this.trunkInventory.m_6836_(slot,
                            net.minecraft.world.item.ItemStack.m_41712_(itemTag));
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes the same keys m_7378_ reads; empty trunk slots are left out and each stack stores
        // its slot index as a byte.
        VehicleSecurity.save(this, tag);
        tag.m_128405_("Fuel", fuel());
        tag.m_128405_("EngineTier", this.engineTier);
        tag.m_128350_("VehicleHealth", vehicleHealth());
        ListTag listTag = new ListTag();
        for (int i = 0; i < this.trunkInventory.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack itemstack = this.trunkInventory.m_8020_(i);
            if (!itemstack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128344_("Slot", (byte) i);
                itemstack.m_41739_(itemTag);
                listTag.add(itemTag);
            }
        }
        tag.m_128365_("TrunkItems", listTag);
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawn packet so the client can create this custom entity.
        return net.minecraftforge.network.NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The item stores a full save under VehicleState and keeps any custom name.
     */
    public net.minecraft.world.item.ItemStack packedVehicleItem() {
        net.minecraft.world.item.ItemStack item = new net.minecraft.world.item.ItemStack(
                com.renlano.mesozoic.ModItems.FIELD_UTV.get());
        CompoundTag state = new CompoundTag();
        this.m_7380_(state);
        item.m_41784_().m_128365_("VehicleState", state);
        if (this.m_8077_()) item.m_41714_(this.m_7770_());
        return item;
    }

    /**
     * Reuses the normal load path, so packed state gets the same clamps as a saved world.
     */
    public void restorePackedVehicle(CompoundTag state) {
        this.m_7378_(state);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch,
                         int steps, boolean teleport) {
        // A teleport or a non-positive step count snaps at once and cancels any interpolation
        // still running; otherwise the target is stored and m_8119_ moves toward it over at least
        // one step.
        if (teleport || steps <= 0) {
            this.m_6034_(x, y, z);
            this.m_146922_(yaw);
            this.m_146926_(pitch);
            syncCollisionBounds();
            this.interpolationSteps = 0;
        } else {
            this.targetX = x;
            this.targetY = y;
            this.targetZ = z;
            this.targetYaw = yaw;
            this.targetPitch = pitch;
            this.interpolationSteps = Math.max(1, steps);
        }
    }

    /**
     * Called after position or yaw changes so the box follows the rotated footprint.
     */
    public void syncCollisionBounds() { this.m_20011_(m_142242_()); }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The pose is ignored; the width is 1.85 and the height 2.2.
        return EntityDimensions.m_20395_(COLLISION_WIDTH, COLLISION_HEIGHT);
    }

    @Override
    protected net.minecraft.world.phys.AABB m_142242_() {
        // The bounding box is rotated to the yaw, so the 3.2 length follows the heading.
        return VehiclePhysics.rotatedBox(
                this.m_20182_(), this.m_146908_(),
                COLLISION_WIDTH, COLLISION_LENGTH, COLLISION_HEIGHT);
    }
}
