/*
 * A rideable vehicle entity whose physics are chosen by its VehicleSpec: flight and water specs
 * branch into their own methods from the tick, and every other spec runs the ground code inline.
 * Driver input arrives through acceptInput, or through pilotInput from the autopilot. It is
 * clamped and stored partly in fields and partly in synced data, and is reset to neutral with the
 * brake on once 20 ticks pass without fresh input. Health, fuel, drive mode, rotor rpm and
 * autopilot status live in synced entity data so both sides can read them, while cargo is a lazily
 * built container also exposed as an item-handler capability. saveVehicleState and
 * loadVehicleState serve both world saves and the item made by pickup.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ModSounds;
import com.renlano.mesozoic.item.MesoRouteTabletItem;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class MesozoicVehicleEntity extends Entity {
    /**
     * Synced keys; each is given its default in m_8097_, and all writes to them in this class are
     * guarded to the non-client branch or run from server-only paths.
     */
    private static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> FUEL = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> STEERING = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> THROTTLE = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LIFT = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> POWERED = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Matches the FUEL default, is the level every refuel sets, and is the upper clamp when state
     * is loaded.
     */
    public static final int MAX_FUEL = 1000;

    private final VehicleSpec spec;
    private final VehiclePerformanceProfile performance;

    public VehiclePerformanceProfile performance() { return performance; }

    /**
     * Built on first call to cargo(), sized by performance().cargoSlots(). The capability, save
     * and load paths all go through cargo(), so none of them reads the field while it is null.
     */
    private SimpleContainer cargo; // lazy
    /**
     * The wrapper is created only when the handle is first resolved, and that resolution calls
     * cargo() as well.
     */
    private net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandler> cargoCap = net.minecraftforge.common.util.LazyOptional.of(() -> new net.minecraftforge.items.wrapper.InvWrapper(cargo()));
    /**
     * Set by the first dropCargoOnce call, so a second destruction path cannot drop the contents
     * twice.
     */
    private boolean cargoDropped;

    /**
     * The anonymous container rejects a player once m_6084_ is false, once m_20280_ to this
     * vehicle reaches 64.0, or while VehicleSecurity reports the vehicle locked.
     */
    public SimpleContainer cargo() { if (cargo == null) { cargo = new SimpleContainer(performance().cargoSlots()) { public boolean m_6542_(Player p) { return m_6084_() && p.m_20280_(MesozoicVehicleEntity.this) < 64.0 && !VehicleSecurity.locked(MesozoicVehicleEntity.this); }}; } return cargo; }

    private static final EntityDataAccessor<Integer> DRIVE = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PILOT_STATE = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135028_);
    public final MesoPilot pilot = new MesoPilot();
    private final VehiclePhysics.Contacts contacts = new VehiclePhysics.Contacts();
    /**
     * DRIVE holds an ordinal, decoded back through DriveMode.load.
     */
    public DriveMode driveMode() { return DriveMode.load(f_19804_.m_135370_(DRIVE)); }

    /**
     * Works only off the client, only for the EXPLORER spec, and only when the requester is the
     * driver. AUTOPILOT must be accepted by pilot.engage, and any other mode disengages the pilot
     * first. Returns false when a guard fails or engage refuses, and in that case DRIVE is left
     * unchanged.
     */
    public boolean requestMode(Player player, DriveMode mode) {
        if (!m_9236_().f_46443_ && spec == VehicleSpec.EXPLORER && player == m_6688_()) {
            if (mode == DriveMode.AUTOPILOT && !pilot.engage(this)) { return false; }
            if (mode != DriveMode.AUTOPILOT) { pilot.disengage(); }
            f_19804_.m_135381_(DRIVE, mode.ordinal());
            m_9236_().m_5594_(null, m_20183_(), (mode == DriveMode.AUTOPILOT ? ModSounds.MESOPILOT_ENGAGE : ModSounds.MESOPILOT_DISENGAGE).get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.35f, 1.0f);
            return true;
        }
        return false;
    }

    /**
     * Only the disengage sound depends on side and current mode. Disengaging, forcing MANUAL and
     * neutral braked input are applied on every call.
     */
    public void stopPilot() {
        if (!m_9236_().f_46443_ && driveMode() == DriveMode.AUTOPILOT) { m_9236_().m_5594_(null, m_20183_(), ModSounds.MESOPILOT_DISENGAGE.get(), net.minecraft.sounds.SoundSource.PLAYERS, 0.35f, 1.0f); }
        pilot.disengage();
        f_19804_.m_135381_(DRIVE, DriveMode.MANUAL.ordinal());
        pilotInput(0,0,true);
    }

    /**
     * Unlike acceptInput, this path does no clamping or finiteness check and leaves lift
     * untouched. Resetting inputAge keeps the 20-tick timeout in the tick from cancelling these
     * values.
     */
    public void pilotInput(float steer, float gas, boolean brake) { f_19804_.m_135381_(STEERING, steer); throttle = gas; braking = brake; inputAge = 0; f_19804_.m_135381_(THROTTLE, gas); }

    /**
     * Maps m_165924_ of the motion to a gear: below 0.17 gives 1, below 0.34 gives 2, otherwise 3.
     * For example, 0.25 gives gear 2, which divides ground acceleration by sqrt(2), about 1.41, in
     * AUTOMATIC mode.
     */
    public int automaticGear() { double speed = m_20184_().m_165924_(); return speed < 0.17 ? 1 : speed < 0.34 ? 2 : 3; }

    public void dropCargoOnce() {
        if (cargoDropped) return; cargoDropped = true;
        // Contents are scattered only when game rule f_46137_ is on. The clear on the next line
        // runs either way, so the items never stay in the vehicle.
        if (m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46137_)) net.minecraft.world.Containers.m_19002_(m_9236_(), m_20183_(), cargo());
        cargo().m_6211_();
    }

    /**
     * Only the item-handler capability is served from cargoCap; every other request falls through
     * to the superclass.
     */
    @Override public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        if (cap == net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER) return cargoCap.cast();
        return super.getCapability(cap, side);
    }
    @Override public void invalidateCaps() { super.invalidateCaps(); cargoCap.invalidate(); }

    /**
     * An invalidated LazyOptional stays invalid, so revival needs a fresh handle around the same
     * cargo.
     */
    @Override public void reviveCaps() { super.reviveCaps(); cargoCap = net.minecraftforge.common.util.LazyOptional.of(() -> new net.minecraftforge.items.wrapper.InvWrapper(cargo())); }

    private static final EntityDataAccessor<Float> PILOT_TARGET = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<String> ROUTE_NAME = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135030_);

    private static final EntityDataAccessor<Float> RPM = SynchedEntityData.m_135353_(MesozoicVehicleEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Server-side working copies of the inputs used by the physics; THROTTLE and LIFT mirror them
     * for clients.
     */
    private float throttle;
    private float lift;
    private float rotorTime;
    private boolean braking;
    /**
     * Starts above 20, so a new vehicle stays neutral and braked until the first input arrives.
     */
    private int inputAge = 100;
    /**
     * Set by m_6453_ and consumed only in the client branch of the tick.
     */
    private int interpolationSteps;
    private double targetX, targetY, targetZ;

    public float pilotTarget() { return f_19804_.m_135370_(PILOT_TARGET); }
    public String routeName() { return f_19804_.m_135370_(ROUTE_NAME); }
    public int pilotState() { return f_19804_.m_135370_(PILOT_STATE); }
    public float rotorRpm() { return f_19804_.m_135370_(RPM); }
    /**
     * rotorTime grows 0.05 per client tick while powered, and partial adds the fraction of the
     * coming step. For example, rotorTime 3.0 at partial 0.5 gives 3.025, or 3.0 when unpowered.
     */
    public float rotorSeconds(float partial) { return rotorTime + (powered() ? partial * 0.05f : 0f); }
    private float targetYaw;
    private float targetPitch;
    /**
     * The superclass constructor runs before spec is assigned, which is why the bounds code checks
     * spec for null. The bounds are synced here once spec exists.
     */
    public MesozoicVehicleEntity(EntityType<? extends MesozoicVehicleEntity> type, Level level, VehicleSpec spec) {
        super(type, level);
        this.spec = spec;
        this.performance = VehiclePerformanceProfile.forVehicle(spec);
        m_274367_(spec.step);
        syncCollisionBounds();
    }

    public VehicleSpec spec() { return spec; }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(HEALTH, 100.0F);
        f_19804_.m_135372_(FUEL, 1000);
        f_19804_.m_135372_(STEERING, 0.0F);
        f_19804_.m_135372_(POWERED, false);
        f_19804_.m_135372_(THROTTLE, 0.0F);
        f_19804_.m_135372_(LIFT, 0.0F);
        f_19804_.m_135372_(DRIVE, 0);
        f_19804_.m_135372_(PILOT_STATE, 0);
        f_19804_.m_135372_(RPM, 0.0F);
        f_19804_.m_135372_(PILOT_TARGET, 0.0F);
        f_19804_.m_135372_(ROUTE_NAME, "");
    }

    public float health() { return f_19804_.m_135370_(HEALTH); }
    /**
     * Ignored on the client and for non-finite or non-positive amounts; the result is capped at
     * 100. For example, 92 + 15 gives 100.
     */
    public void repairDamage(float amount) { if (!m_9236_().f_46443_ && Float.isFinite(amount) && amount > 0f) f_19804_.m_135381_(HEALTH, Math.min(100f, health() + amount)); }

    public int fuel() { return f_19804_.m_135370_(FUEL); }
    public float steering() { return f_19804_.m_135370_(STEERING); }
    public float throttle() { return f_19804_.m_135370_(THROTTLE); }
    public float lift() { return f_19804_.m_135370_(LIFT); }
    public boolean powered() { return f_19804_.m_135370_(POWERED); }

    /**
     * Vehicles without a lift axis use this overload, which passes a lift of 0.
     */
    public boolean acceptInput(Player sender, float steering, float throttle, boolean brake) { return acceptInput(sender, steering, throttle, 0f, brake); }
    /**
     * While AUTOPILOT is active, input counts as an override only if steering exceeds 0.2 in
     * magnitude, the brake is held, or throttle is below -0.2; anything milder just refreshes
     * inputAge and leaves the pilot driving. For example, steering 0.1 with throttle 0.5 is
     * absorbed, while steering 0.3 stops the pilot and is then applied as manual input. All three
     * axes are clamped to [-1, 1].
     */
    public boolean acceptInput(Player sender, float steering, float throttle, float lift, boolean brake) {
        if (m_9236_().f_46443_ || sender != m_6688_() || !Float.isFinite(steering) || !Float.isFinite(throttle) || !Float.isFinite(lift)) return false;
        if (driveMode() == DriveMode.AUTOPILOT) { if (Math.abs(steering) > 0.2 || brake || throttle < -0.2) stopPilot(); else { inputAge = 0; return true; } }
        f_19804_.m_135381_(STEERING, Mth.m_14036_(steering, -1f, 1f)); this.throttle = Mth.m_14036_(throttle, -1f, 1f); this.lift = Mth.m_14036_(lift, -1f, 1f);
        f_19804_.m_135381_(THROTTLE, this.throttle);
        f_19804_.m_135381_(LIFT, this.lift);
        braking = brake; inputAge = 0; return true;
    }

    /**
     * The first Player among the passengers, or null. A vehicle carrying only a dinosaur therefore
     * has no driver, so its inputs time out and it stays unpowered.
     */
    @Override public LivingEntity m_6688_() {
        return m_20197_().stream()
            // O motorista é sempre um jogador, nunca um dinossauro transportado.
            .filter(e -> e instanceof Player).map(e -> (LivingEntity)e).findFirst().orElse(null);
    }

    @Override public boolean m_6109_() { return false; }

    @Override public void m_8119_()
    {
        super.m_8119_();

        // Client side: rotor animation and position interpolation only
        if (m_9236_().f_46443_) {
            if (powered()) {
                rotorTime += 0.05f;
            }
            // Each tick covers 1/n of the remaining gap, so the target is reached in exactly n
            // ticks. For example, going from x 0 to 8 over 4 steps gives 2, 4, 6 and then 8.
            if (interpolationSteps > 0) {
                double n = interpolationSteps;
                m_6034_(m_20185_() + (targetX - m_20185_()) / n, m_20186_() + (targetY - m_20186_()) / n, m_20189_() + (targetZ - m_20189_()) / n);
                m_146922_(m_146908_() + Mth.m_14177_(targetYaw - m_146908_()) / (float)n);
                m_146926_(m_146909_() + (targetPitch - m_146909_()) / (float)n);
                syncCollisionBounds(); interpolationSteps--;
            }
            return;
        }

        // Runs before the input timeout below. Input delivered through pilotInput resets inputAge,
        // so it is not zeroed in the same tick.
        if (driveMode() == DriveMode.AUTOPILOT) { pilot.tick(this); f_19804_.m_135381_(PILOT_STATE, pilot.state.ordinal()); }
        // Published every tick for EXPLORER clients; the target reads 0 whenever the mode is not
        // AUTOPILOT.
        if (spec == VehicleSpec.EXPLORER) { f_19804_.m_135381_(PILOT_TARGET, (float)(driveMode() == DriveMode.AUTOPILOT ? pilot.targetSpeed : 0)); f_19804_.m_135381_(ROUTE_NAME, pilot.name); }

        // Rpm rises 0.02 per tick while a driver is aboard with fuel, and otherwise falls 0.025,
        // clamped to [0, 1]. Spinning up from 0 takes 50 ticks and winding down from full takes
        // 40. The contacts check runs at any rpm.
        if (spec == VehicleSpec.HELICOPTER) { float rpm = rotorRpm(); float next = Mth.m_14036_(rpm + (m_6688_() != null && fuel() > 0 ? 0.02f : -0.025f), 0f, 1f); f_19804_.m_135381_(RPM, next); contacts.rotor(this); }

        // inputAge is incremented on every server tick before the driver check. After 20 ticks
        // without input, or with no driver, all axes go to zero with the brake on.
        if (++inputAge > 20 || m_6688_() == null) {
            throttle = 0;
            lift = 0;
            f_19804_.m_135381_(THROTTLE, 0f);
            f_19804_.m_135381_(LIFT, 0f);
            braking = true;
            f_19804_.m_135381_(STEERING,  0f);
        }

        // Each of these methods sets POWERED, moves the vehicle itself and returns, so the ground
        // code below never runs for those modes.
        if (spec.mode == VehicleSpec.Mode.FLIGHT) { flightPhysics(); return; }
        if (spec.mode == VehicleSpec.Mode.WATER) { waterPhysics(); return; }

        boolean power = m_6688_() != null && fuel() > 0 && Math.abs(throttle) > 0.01;
        f_19804_.m_135381_(POWERED, power);

        Vec3 motion = m_20184_();
        double yaw = Math.toRadians(m_146908_());
        // Projects the motion onto the facing direction (-sin yaw, cos yaw), using the first and
        // third components. A negative value means the vehicle is rolling backward.
        double forward = motion.f_82479_ * -Math.sin(yaw) + motion.f_82481_ * Math.cos(yaw);

        if (power && m_20096_()) {
            // Pulling back while still moving forward faster than 0.025 gives no thrust and
            // instead scales horizontal motion by 0.72. For example, 0.3 becomes 0.216 before
            // drag.
            boolean reverseBraking = throttle < 0f && forward > 0.025;
            // Either tag on the block below cuts thrust to 90%.
            boolean rough = m_9236_().m_8055_(m_20183_().m_7495_()).m_204336_(BlockTags.f_144274_) || m_9236_().m_8055_(m_20183_().m_7495_()).m_204336_(BlockTags.f_13029_);
            double terrain = rough ? 0.9 : 1.0;

            // For example, acceleration 0.04 at full throttle on rough ground in AUTOMATIC gear 2
            // gives 0.04 × 0.9 / 1.414, about 0.0255. MANUAL mode ignores the gear.
            double accel = reverseBraking ? 0 : performance().acceleration() * throttle * terrain
                * (driveMode() == DriveMode.AUTOMATIC ? 1.0 / Math.sqrt(automaticGear()) : 1.0);
            motion = motion.m_82520_(-Math.sin(yaw) * accel, 0, Math.cos(yaw) * accel);

            if (reverseBraking) {
                motion = motion.m_82542_(0.72, 1, 0.72);
            }
            // One fuel unit every 20 powered ticks on the ground, so a full tank of 1000 lasts
            // 20000 such ticks.
            if (f_19797_ % 20 == 0) {
                f_19804_.m_135381_(FUEL, fuel() - 1);
            }
        }

        if (m_20096_() && motion.m_165924_() > 0.01) {
            // The turn rate grows with speed × 9 up to steeringResponse, so slow vehicles turn
            // gently. The sign flips when rolling backward.
            double handlingSpeed = Math.min(performance().steeringResponse(), motion.m_165924_() * 9.0);
            float turn = steering() * (float)handlingSpeed * (forward < 0 ? -1 : 1);
            float oldYaw = m_146908_();
            // tryRotate may refuse the turn. When it succeeds, the motion is rotated by the yaw
            // actually applied, so the velocity keeps following the heading instead of sliding
            // sideways.
            if (VehiclePhysics.tryRotate(this, oldYaw - turn, spec.width, spec.length, spec.height)) {
                double angle = Math.toRadians(Mth.m_14177_(m_146908_() - oldYaw));
                motion = new Vec3(motion.f_82479_ * Math.cos(angle) - motion.f_82481_ * Math.sin(angle), motion.f_82480_, motion.f_82479_ * Math.sin(angle) + motion.f_82481_ * Math.cos(angle));
            }
        }

        // The limit is 15% of normal when m_20069_ holds, and motorcycles get 85% on the same
        // rough tags used for thrust.
        double max = forward < 0 ? performance().maxReverseSpeed() : performance().maxForwardSpeed();
        if (m_20069_()) max *= 0.15;
        if (spec == VehicleSpec.MOTORCYCLE && (m_9236_().m_8055_(m_20183_().m_7495_()).m_204336_(BlockTags.f_144274_) || m_9236_().m_8055_(m_20183_().m_7495_()).m_204336_(BlockTags.f_13029_))) max *= 0.85;

        double speed = motion.m_165924_();
        if (speed > max) {
            // Only the horizontal components are scaled, so falling speed is untouched.
            motion = motion.m_82542_(max / speed, 1.0, max / speed);
        }

        // Braking multiplies motion by 1 - braking(); for example, 0.3 keeps 70%. Otherwise the
        // ground drag applies, or 0.98 in the air. The downward pull is 0.01 per tick on the
        // ground and 0.08 in the air.
        double drag = braking ? 1.0 - performance().braking() : (m_20096_() ? performance().drag() : 0.98);
        motion = motion.m_82542_(drag, 1.0, drag).m_82520_(0, m_20096_() ? -0.01 : -0.08, 0);
        m_20256_(motion);
        VehicleMaintenance.clearVegetation(this, motion);

        // clearVegetation runs before this check, so the tick stops if m_213877_ now reports true.
        if (m_213877_()) return;

        // Impacts are evaluated with the final motion before the move is applied.
        contacts.impacts(this, m_20184_(), performance());
        VehiclePhysics.move(this, m_20184_());
    }

    private void flightPhysics() {
        // Unlike the ground case, power does not need throttle, so a driven aircraft with fuel
        // keeps lift while hovering.
        boolean power = m_6688_() != null && fuel() > 0;
        f_19804_.m_135381_(POWERED, power);
        Vec3 motion = m_20184_();
        if (power) {
            VehiclePhysics.tryRotate(this, m_146908_() - steering() * 2.3f, spec.width, spec.length, spec.height);
            double yaw = Math.toRadians(m_146908_());
            motion = motion.m_82520_(-Math.sin(yaw) * throttle * spec.acceleration, 0, Math.cos(yaw) * throttle * spec.acceleration);
            // With constant lift, vertical speed settles where v = 0.85v + 0.022·lift; at full
            // lift that is about 0.147, within the ±0.28 clamp.
            motion = new Vec3(motion.f_82479_, Mth.m_14008_(motion.f_82480_ * 0.85 + lift * 0.022, -0.28, 0.28), motion.f_82481_);
            if (f_19797_ % 20 == 0) f_19804_.m_135381_(FUEL, fuel() - 1);
        } else motion = motion.m_82520_(0, -0.08, 0);
        // Within one block of the m_151558_ limit, upward motion is removed.
        if (m_20186_() + spec.height >= m_9236_().m_151558_() - 1) {
            motion = new Vec3(motion.f_82479_, Math.min(0, motion.f_82480_), motion.f_82481_);
        }
        // Hard horizontal speed cap.
        double horizontal = motion.m_165924_();
        if (horizontal > spec.maxSpeed) {
            motion = motion.m_82542_(spec.maxSpeed / horizontal, 1, spec.maxSpeed / horizontal);
        }
        // Horizontal damping is 0.95, or 0.8 while braking. The vertical clamp allows unpowered
        // falls to reach 0.8.
        m_20256_(new Vec3(motion.f_82479_ * (braking ? 0.8 : 0.95), Mth.m_14008_(motion.f_82480_, -0.8, 0.28), motion.f_82481_ * (braking ? 0.8 : 0.95)));
        contacts.impacts(this, m_20184_(), performance());
        VehiclePhysics.move(this, m_20184_());
    }

    public boolean groundedForExit() {
        BlockPos floor = m_20183_().m_7495_();
        // && binds tighter than ||, so m_20096_ alone is enough. Otherwise the floor must be
        // loaded, free of fluid, solid on top, and less than 0.35 below the vehicle's y.
        return m_20096_() || m_9236_().m_46805_(floor) && m_9236_().m_6425_(floor).m_76178_()
            && m_9236_().m_8055_(floor).m_60783_(m_9236_(), floor, Direction.UP)
            && m_20186_() - m_20183_().m_123342_() < 0.35;
    }

    private void waterPhysics() {
        // Depth of water at the vehicle; any positive depth counts as afloat.
        double depth = m_204036_(FluidTags.f_13131_);
        boolean wet = depth > 0;
        boolean power = wet && m_6688_() != null && fuel() > 0 && Math.abs(throttle) > 0.01;
        f_19804_.m_135381_(POWERED, power);
        Vec3 motion = m_20184_();
        double yaw = Math.toRadians(m_146908_());
        if (power) {
            motion = motion.m_82520_(-Math.sin(yaw) * throttle * spec.acceleration, 0, Math.cos(yaw) * throttle * spec.acceleration);
            if (f_19797_ % 20 == 0) f_19804_.m_135381_(FUEL, fuel() - 1);
        }
        if (wet) {
            float turn = steering() * 2.8f;
            VehiclePhysics.tryRotate(this, m_146908_() - turn, spec.width, spec.length, spec.height);
        }
        // Out of water, speed is capped at 0.025, the vehicle falls by 0.08 per tick and drag is
        // 0.55, so a stranded boat stops almost at once.
        double limit = wet ? spec.maxSpeed : 0.025;
        double speed = motion.m_165924_();
        if (speed > limit) {
            motion = motion.m_82542_(limit / speed, 1, limit / speed);
        }
        // Buoyancy is zero at depth 0.22 and pushes up when deeper. For example, depth 0.5 with no
        // vertical motion gives 0.0252, inside the ±0.08 clamp.
        double vertical = wet ? Mth.m_14008_(motion.f_82480_ * 0.7 + (depth - 0.22) * 0.09, -0.08, 0.08) : motion.f_82480_ - 0.08;
        double drag = wet ? (braking ? 0.8 : 0.97) : 0.55;
        m_20256_(new Vec3(motion.f_82479_ * drag, vertical, motion.f_82481_ * drag));
        contacts.impacts(this, m_20184_(), performance());
        VehiclePhysics.move(this, m_20184_());
    }

    public boolean shouldRiderSit() { return spec.mode != VehicleSpec.Mode.WATER; }

    @Override public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        // A teleport or non-positive step count snaps to the target at once and cancels any
        // pending interpolation.
        if (teleport || steps <= 0) { m_6034_(x, y, z); m_146922_(yaw); m_146926_(pitch); syncCollisionBounds(); interpolationSteps = 0; return; }
        targetX = x; targetY = y; targetZ = z; targetYaw = yaw; targetPitch = pitch; interpolationSteps = Math.max(1, steps);
    }

    /**
     * spec is null while the superclass constructor is still running; the guard covers that
     * window.
     */
    public void syncCollisionBounds() { if (spec != null) m_20011_(m_142242_()); }

    @Override protected AABB m_142242_() {
        if (spec == null) return super.m_142242_();
        // The box is turned with the vehicle's yaw using the spec's width, length and height, so
        // long vehicles collide along their heading.
        return VehiclePhysics.rotatedBox(m_20182_(), m_146908_(), spec.width, spec.length, spec.height);
    }

    @Override public boolean m_6087_() { return !m_213877_(); }

    @Override public boolean m_5829_() { return m_6084_(); }

    @Override protected boolean m_7310_(Entity passenger) {
        // A locked vehicle refuses all passengers. A dinosaur must also fit, and only one dinosaur
        // may ride at a time.
        if (VehicleSecurity.locked(this)) {
            return false;
        }
        if (passenger instanceof Dinosaur && (!AnimalTransport.fits(this, passenger) || m_20197_().stream().anyMatch(e -> e instanceof Dinosaur))) {
            return false;
        }
        // The passenger count must stay below the number of seats.
        return !m_213877_() && m_20197_().size() < spec.seats.size();
    }

    @Override protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        // A dinosaur always takes the last seat, and players take seats by their order among
        // player passengers. Because the count stays below the seat total, a player never reaches
        // the dinosaur's seat while one is aboard. Any other passenger gets -1 and is not
        // positioned.
        int i = passenger instanceof Dinosaur ? spec.seats.size() - 1 : m_20197_().stream().filter(e -> e instanceof Player).toList().indexOf(passenger);
        if (i < 0 || i >= spec.seats.size()) return;
        VehicleSeatDefinition seat = spec.seats.get(i);
        Vec3 anchor = seat.position(m_20182_(), m_146908_());
        move.m_20372_(passenger, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        passenger.m_146922_(m_146908_() + seat.yawOffset());
        passenger.m_5618_(m_146908_() + seat.yawOffset());
    }

    public Optional<Vec3> findSafeExit(LivingEntity passenger) {
        // Rings start just beyond half the larger footprint side. For example, width 2 and length
        // 4 give radii 3, 4 and 5. The nearest ring is tried first, then the eight 45° directions,
        // then heights 0, +1, -1 and +2.
        double radius = Math.max(spec.width, spec.length) / 2.0f + 1.0f;
        for (int ring = 0; ring < 3; ring++) {
            for (int i = 0; i < 8; i++) {
                for (int dy : new int[]{0, 1, -1, 2}) {
                    double a = Math.PI * i / 4.0;
                    BlockPos pos = BlockPos.m_274561_(m_20185_() + Math.cos(a) * (radius + ring), m_20186_() + dy, m_20189_() + Math.sin(a) * (radius + ring));
                    // A candidate must be loaded, free of fluid at and below, and stand on a block
                    // whose top face is solid.
                    if (!m_9236_().m_46805_(pos) || !m_9236_().m_6425_(pos).m_76178_()
                        || !m_9236_().m_6425_(pos.m_7495_()).m_76178_()
                        || !m_9236_().m_8055_(pos.m_7495_()).m_60783_(m_9236_(), pos.m_7495_(), Direction.UP)) continue;
                    Vec3 exit = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                    AABB body = passenger.m_6972_(Pose.STANDING).m_20393_(exit);
                    // The standing body, centred on the block, must not overlap this vehicle's box
                    // and must pass m_45756_.
                    if (!body.m_82381_(m_20191_()) && m_9236_().m_45756_(passenger, body)) return Optional.of(exit);
                }
            }
        }
        // The last resort is the roof, 0.1 above the top of the vehicle.
        Vec3 roof = new Vec3(m_20185_(), m_20186_() + spec.height + 0.1, m_20189_());
        if (m_9236_().m_45756_(passenger, passenger.m_6972_(Pose.STANDING).m_20393_(roof))) return Optional.of(roof);
        return Optional.empty();
    }

    @Override public Vec3 m_7688_(LivingEntity passenger) {
        // MesoRotorGrace is stored as the current m_46467_ value plus 40 before the exit is
        // chosen. With no exit found, the passenger stays where it is.
        passenger.getPersistentData().m_128356_("MesoRotorGrace", m_9236_().m_46467_() + 40L);
        return findSafeExit(passenger).orElse(passenger.m_20182_());
    }

    @Override public net.minecraft.world.InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Security, maintenance and animal transport each get first claim in this order, and any
        // result other than PASS ends the interaction.
        InteractionResult securityResult = VehicleSecurity.interact(this, player, hand);
        if (securityResult != InteractionResult.PASS) {
            return securityResult;
        }
        InteractionResult repairResult = VehicleMaintenance.interact(this, player, hand);
        if (repairResult != InteractionResult.PASS) {
            return repairResult;
        }
        InteractionResult transportResult = AnimalTransport.interact(this, player, hand);
        if (transportResult != InteractionResult.PASS) {
            return transportResult;
        }
        if (m_213877_()) {
            return InteractionResult.FAIL;
        }
        if (player.m_21120_(hand).m_41720_() instanceof MesoRouteTabletItem tablet) {
            return tablet.program(player, this, player.m_21120_(hand));
        }
        if (player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            if (!m_9236_().f_46443_) {
                // The row count is the slot count divided by 9. One, two and four rows pick
                // matching menus; every other count, such as 3 rows from 27 slots, uses f_39959_.
                int rows = cargo().m_6643_() / 9;
                MenuType<ChestMenu> type = rows == 1 ? MenuType.f_39957_ : rows == 2 ? MenuType.f_39958_ : rows == 4 ? MenuType.f_39960_ : MenuType.f_39959_;

                player.m_5893_(new SimpleMenuProvider((id, inv, p) -> new ChestMenu(type, id, inv, cargo(), rows), Component.m_237115_("screen.mesozoic.vehicle_cargo")));
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        if (player.m_6144_()) {
            if (m_9236_().f_46443_) {
                return InteractionResult.SUCCESS;
            }

            // The client answers SUCCESS without knowing whether the server-side pickup succeeds.
            return pickup(player) ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        ItemStack heldItem = player.m_21120_(hand);
        // All four items refill to MAX_FUEL regardless of kind. When the tank is already full the
        // click falls through to mounting.
        boolean isVehicleFuel = heldItem.m_150930_(ModItems.UTV_BATTERY.get()) || heldItem.m_150930_(ModItems.GASOLINE_CANISTER.get()) || heldItem.m_150930_(ModItems.BIOGASOLINE_CANISTER.get()) || heldItem.m_150930_(ModItems.DIESEL_CANISTER.get());

        if (isVehicleFuel && fuel() < MAX_FUEL) {
            if (!m_9236_().f_46443_) {
                String fuelName = heldItem.m_150930_(ModItems.BIOGASOLINE_CANISTER.get()) ? "Biogasolina (Cana-de-Açúcar)" : heldItem.m_150930_(ModItems.DIESEL_CANISTER.get()) ? "Diesel" : heldItem.m_150930_(ModItems.GASOLINE_CANISTER.get()) ? "Gasolina Aditivada" : "Bateria";

                f_19804_.m_135381_(FUEL, MAX_FUEL);
                // The item is kept when the player's f_35937_ ability flag is set.
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }
                m_9236_().m_5594_(null, m_20183_(), net.minecraft.sounds.SoundEvents.f_11778_, net.minecraft.sounds.SoundSource.NEUTRAL, 0.8f, 1.1f);
                player.m_5661_(Component.m_237113_("§a[Abastecido] Tanque cheio (100%) com " + fuelName + "!"), true);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // Mounting is attempted only off the client, and a refusal returns FAIL.
        if (!m_9236_().f_46443_ && !player.m_20329_(this)) {
            return InteractionResult.FAIL;
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    public boolean pickup(Player player) {
        if (VehicleSecurity.locked(this)) {
            return false;
        }
        // Refused on the client, once removed, while m_20160_ holds, or while m_82556_ of the
        // motion exceeds 0.0025, which is 0.05 squared.
        if (m_9236_().f_46443_ || m_213877_() || m_20160_() || m_20184_().m_82556_() > 0.0025) return false;
        ItemStack item = asItem();
        // If the inventory cannot take the item, it is dropped at the player instead.
        if (!player.m_150109_().m_36054_(item)) player.m_36176_(item, false);
        m_146870_();
        return true;
    }

    public ItemStack asItem() {
        ItemStack item = new ItemStack(spec.item());
        // The state goes under VehicleState so the placed vehicle can be restored from it; a
        // custom name is copied too.
        item.m_41784_().m_128365_("VehicleState", saveVehicleState());
        if (m_8077_()) item.m_41714_(m_7770_());
        return item;
    }

    public CompoundTag saveVehicleState() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Fuel", fuel());
        t.m_128350_("Health", health());
        t.m_128365_("Cargo", cargo().m_7927_());
        t.m_128405_("DriveMode", driveMode().ordinal());
        t.m_128365_("MesoPilot", pilot.save());
        VehicleSecurity.save(this, t);
        return t;
    }

    public void loadVehicleState(CompoundTag tag) {
        VehicleSecurity.load(this, tag);
        // Tag type 9 is a list and 10 is a compound, so cargo is only replaced when a list of
        // compounds is present.
        if (tag.m_128425_("Cargo", 9)) cargo().m_7797_(tag.m_128437_("Cargo", 10));
        DriveMode saved = DriveMode.load(tag.m_128451_("DriveMode"));
        // A saved AUTOPILOT comes back as MANUAL, although the pilot's saved data is still
        // restored.
        f_19804_.m_135381_(DRIVE, saved == DriveMode.AUTOPILOT ? DriveMode.MANUAL.ordinal() : saved.ordinal());
        pilot.load(tag.m_128469_("MesoPilot"));
        // Missing fuel loads as full, and any value is clamped to [0, MAX_FUEL].
        f_19804_.m_135381_(FUEL, Mth.m_14045_(tag.m_128441_("Fuel") ? tag.m_128451_("Fuel") : MAX_FUEL, 0, MAX_FUEL));
        // Missing or non-finite health loads as 100, and the clamp to [1, 100] means a loaded
        // vehicle never starts at zero.
        float h = tag.m_128441_("Health") ? tag.m_128457_("Health") : 100f; f_19804_.m_135381_(HEALTH, Float.isFinite(h) ? Mth.m_14036_(h,1,100) : 100f);
    }

    @Override protected void m_7378_(CompoundTag tag) { loadVehicleState(tag); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128391_(saveVehicleState()); }

    /**
     * The first 5 blocks of a fall are free, then each block costs 1.5, capped at 20. For example,
     * 9 blocks gives 6 and 25 blocks gives 20.
     */
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return distance > 5 && m_6469_(source, Math.min(20f, (distance - 5) * 1.5f)); }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_6673_(source) || !Float.isFinite(amount) || amount <= 0F) return false;
        // VehicleMaintenance may reduce or cancel the damage, and a result of zero or less counts
        // as no hit.
        amount = VehicleMaintenance.damage(this, source, amount);
        if (amount <= 0f) return false;
        f_19804_.m_135381_(HEALTH, Math.max(0, health() - amount));
        // Cargo is dropped and the pilot stopped before m_20153_ runs and the vehicle leaves two
        // steel ingots and is discarded.
        if (health() <= 0) { dropCargoOnce(); stopPilot(); m_20153_(); m_19983_(new ItemStack(ModItems.STEEL_INGOT.get(), 2)); m_146870_(); }
        return true;
    }

    /**
     * Forge's spawning packet is used for this entity.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
