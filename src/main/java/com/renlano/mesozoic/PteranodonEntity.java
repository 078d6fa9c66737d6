/*
 * Defines a rideable flying creature whose movement is a five-state flight machine (grounded,
 * takeoff, flying, gliding, landing), kept as a synced ordinal so both sides see the same mode.
 * The server-side update either steers from a mounted owner's inputs or, when unridden, leaves the
 * flight goal to pick random targets around a remembered home position. Every mode change goes
 * through mode(), which resets the mode timer and stops the current path. Owner, baby flag,
 * biology, love timer and home are written to the save tag, and loading always returns the animal
 * to the grounded mode with no target.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PteranodonEntity extends PathfinderMob implements FlyingAnimal, Dinosaur {
    @Nullable private UUID mesozoicOwnerUuid;
    /**
     * flightMode() indexes values() by the synced integer, so only ordinals written by mode() or
     * the GROUNDED default may be stored.
     */
    public enum FlightMode { GROUNDED, TAKEOFF, FLYING, GLIDING, LANDING }
    /**
     * These three accessors get their defaults in m_8097_: GROUNDED's ordinal, false and 0.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_MODE = SynchedEntityData.m_135353_(PteranodonEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> IS_BABY = SynchedEntityData.m_135353_(PteranodonEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> COMPANION_FLAGS = SynchedEntityData.m_135353_(PteranodonEntity.class, EntityDataSerializers.f_135028_);

    @Override
    public int companionFlags() {
        // Companion flags are one int held in synced data, so a change made through the setter
        // reaches both sides.
        return (Integer) f_19804_.m_135370_(COMPANION_FLAGS);
    }

    @Override
    public void companionFlags(int flags) {
        f_19804_.m_135381_(COMPANION_FLAGS, flags);
    }

    /**
     * Baby state has two parts: m_6863_ passes the request to biology, while m_6162_ reads only
     * the synced IS_BABY flag that setVisualBaby writes.
     */
    private final BiologicalData biology = new BiologicalData(this);
    /**
     * Counts ticks since the last mode change, because mode() sets it to zero; the gliding and
     * takeoff timeouts read it.
     */
    private int modeTicks;
    /**
     * Counts ticks spent in a non-grounded mode in a row and drops to 0 on any grounded tick, so
     * switching between airborne modes does not reset it.
     */
    private int flightTicks;
    /**
     * Countdown until steerFlight or the gliding branch picks a new target.
     */
    private int targetRefresh;
    private int inLoveTicks;
    /**
     * Centre of every random flight target; it is set at spawn, on the first server tick if still
     * null, or from the save tag.
     */
    private BlockPos home;
    /**
     * A null value makes the next steering call choose a fresh target.
     */
    private Vec3 flightTarget;
    /**
     * Set from outside while a rider asks to climb; the update clears it whenever no owner is
     * riding.
     */
    private boolean riderAscending;
    /**
     * Height where a rider-started takeoff began; the climb above it decides when TAKEOFF becomes
     * FLYING.
     */
    private double takeoffStartY;

    public void setRiderAscending(boolean ascending) {
        this.riderAscending = ascending;
    }

    public PteranodonEntity(EntityType<? extends PteranodonEntity> type, Level level) { super(type, level); f_21342_ = new FlyingMoveControl(this, 10, true); m_21530_(); }
    @Override protected PathNavigation m_6037_(Level level) { return new FlyingPathNavigation(this, level); }
    public static AttributeSupplier.Builder createAttributes() { return PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 24.0).m_22268_(Attributes.f_22279_, 0.18).m_22268_(Attributes.f_22280_, 0.42).m_22268_(Attributes.f_22277_, 32.0).m_22268_(Attributes.f_22278_, 0.25).m_22268_(Attributes.f_22281_, 4.0); }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(FLIGHT_MODE, FlightMode.GROUNDED.ordinal()); f_19804_.m_135372_(IS_BABY, false); f_19804_.m_135372_(COMPANION_FLAGS, 0); }
    public FlightMode flightMode() { return FlightMode.values()[f_19804_.m_135370_(FLIGHT_MODE)]; }
    /**
     * Does nothing when the mode is unchanged, so calling it every tick neither resets modeTicks
     * nor interrupts navigation.
     */
    private void mode(FlightMode next) { if (flightMode() != next) { f_19804_.m_135381_(FLIGHT_MODE, next.ordinal()); modeTicks = 0; m_21573_().m_26573_(); } }
    /**
     * Counts TAKEOFF and LANDING as flying, not just FLYING and GLIDING.
     */
    @Override public boolean m_29443_() { return flightMode() != FlightMode.GROUNDED; }

    @Override public boolean m_6162_() { return f_19804_.m_135370_(IS_BABY); }
    @Override public BiologicalData biology() { return biology; }
    @Override public void m_6863_(boolean baby) { biology.setBaby(baby); }
    @Override public void setVisualBaby(boolean baby) { f_19804_.m_135381_(IS_BABY, baby); m_6210_(); }
    /**
     * Base scale of 5.2 for babies and 14 for adults, times the color-diversity multiplier; an
     * adult with a 1.1 multiplier gets 15.4.
     */
    public float modelScale() { return (m_6162_() ? 5.2F : 14.0F) * FaunaColorDiversity.scaleMultiplier(this); }
    @Override public int getInLoveTicks() { return inLoveTicks; }
    @Override public void setInLoveTicks(int ticks) { inLoveTicks = ticks; }
    @Override public Ingredient getFavoriteFood() { return Ingredient.m_43929_(new ItemLike[]{Items.f_42526_, Items.f_42527_}); }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.PTERANODON; }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        // An adult's owner who sneaks with an empty hand mounts it; the server clears navigation
        // and the flight target first so autonomous steering does not fight the rider.
        if (!this.m_6162_() && this.isMesozoicOwner(player) && player.m_6144_() && itemstack.m_41619_()) { if (!this.m_9236_().f_46443_) { this.m_21573_().m_26573_(); this.flightTarget = null; player.m_7998_(this, true); } return InteractionResult.m_19078_(this.m_9236_().f_46443_); }
        // Feeding only works on adults whose love timer has run out; one item is used up unless
        // the player's abilities flag is set, and the animal gets 220 food and 600 love ticks.
        if (this.getFavoriteFood().test(itemstack) && !this.m_6162_() && this.getInLoveTicks() == 0) {
            if (!player.m_150110_().f_35937_) itemstack.m_41774_(1);
            this.biology.feed(220);
            this.setInLoveTicks(600);
            if (this.m_9236_() instanceof ServerLevel server) server.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 3, 0.5, 0.5, 0.5, 0.0);
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Babies get half the base size and adults one and a half times it.
     */
    @Override public EntityDimensions m_6972_(Pose pose) { return super.m_6972_(pose).m_20388_(m_6162_() ? 0.5F : 1.5F); }
    /**
     * Resizing when the IS_BABY update arrives keeps the client's box in step with the server's.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key); if (IS_BABY.equals(key)) m_6210_(); }

    /**
     * On the ground, the walk or stand choice depends on horizontal motion above 0.002; every
     * airborne mode uses the flying animation.
     */
    public String animationName() { return flightMode() == FlightMode.GROUNDED ? (m_20184_().m_165925_() > 0.002 ? "walking" : "standing") : "flying"; }
    /**
     * Gliding holds the clip at time zero; otherwise the time is ticks plus the partial tick over
     * 20, so 45 ticks plus 0.5 gives 2.275 seconds.
     */
    public float animationSeconds(float partialTick) { return flightMode() == FlightMode.GLIDING ? 0.0F : (f_19797_ + partialTick) / 20.0F; }

    @Override public void m_8119_() {
        // The client leaves at once, so all mode changes, counters and biology run only on the
        // server.
        super.m_8119_(); if (m_9236_().f_46443_) return; if (home == null) home = m_20183_(); if (inLoveTicks > 0) inLoveTicks--; biology.tick();
        // An unconscious or restrained animal is forced to the ground with gravity back on, and
        // the early return also skips the counters at the end.
        if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) || biology.hasStatus(AnimalStatus.RESTRAINED)) { mode(FlightMode.GROUNDED); m_20242_(false); m_21573_().m_26573_(); return; }
        Entity passenger = m_146895_();
        // Any passenger is thrown off unless it is a living player who owns this adult animal.
        if (passenger != null && (!(passenger instanceof Player rider) || !rider.m_6084_() || m_6162_() || !isMesozoicOwner(rider))) passenger.m_8127_();
        // Touching water while airborne, except during takeoff, forces the animal onto the ground
        // and cancels its vertical motion.
        if (m_20069_() && flightMode() != FlightMode.GROUNDED && flightMode() != FlightMode.TAKEOFF) { mode(FlightMode.GROUNDED); m_20334_(m_20184_().f_82479_, 0.0, m_20184_().f_82481_); }
        if (m_146895_() instanceof Player rider && isMesozoicOwner(rider) && !m_6162_()) {
            m_21573_().m_26573_();
            flightTarget = null;
            m_146922_(rider.m_146908_());
            // Pitch follows the rider but stays within ±18 degrees.
            m_146926_(Mth.m_14036_(rider.m_146909_(), -18.0F, 18.0F));
            f_20883_ = m_146908_();
            f_20885_ = m_146908_();
            // A grounded climb request records the start height; the 2.5-block check below can
            // only pass on a later tick, once the animal has risen.
            if (flightMode() == FlightMode.GROUNDED && riderAscending) { takeoffStartY = m_20186_(); mode(FlightMode.TAKEOFF); }
            if (flightMode() == FlightMode.TAKEOFF && m_20186_() - takeoffStartY >= 2.5) mode(FlightMode.FLYING);
            boolean airborne = flightMode() != FlightMode.GROUNDED;
            // airborne is read before this tick's later mode changes; gravity is off in every
            // airborne mode except LANDING.
            m_20242_(airborne && flightMode() != FlightMode.LANDING);
            double speed = rider.m_20142_() ? 0.78 : 0.52;
            double forward = rider.f_20902_;
            double strafe = rider.f_20900_ * 0.55;
            double yaw = Math.toRadians(rider.m_146908_());
            // Rotates the rider's input by yaw: at yaw 0 with forward 1 and no strafe, dx is 0 and
            // dz equals speed (0.52 walking, 0.78 sprinting); at yaw 90, dx is -speed.
            double dx = (-Math.sin(yaw) * forward + Math.cos(yaw) * strafe) * speed;
            double dz = (Math.cos(yaw) * forward + Math.sin(yaw) * strafe) * speed;
            // Vertical speed by mode: grounded keeps the current value, takeoff rises at least
            // 0.18, landing drops 0.015 more each tick down to -0.12; otherwise a climb request
            // gives 0.28, or rider pitch over 100 is negated and clamped, so pitch 10 gives -0.1
            // and -18 gives 0.18.
            double dy = flightMode() == FlightMode.GROUNDED ? m_20184_().f_82480_ : flightMode() == FlightMode.TAKEOFF ? Math.max(0.18, m_20184_().f_82480_) : flightMode() == FlightMode.LANDING ? Math.max(-0.12, m_20184_().f_82480_ - 0.015) : riderAscending ? 0.28 : Mth.m_14008_(-rider.m_146909_() / 100.0, -0.22, 0.20);
            // With no input, horizontal speed falls to a quarter.
            if (Math.abs(forward) < 0.01 && Math.abs(strafe) < 0.01) { dx *= 0.25; dz *= 0.25; }
            // Little or no input in any airborne mode sinks the animal at least 0.025 per tick,
            // and FLYING becomes GLIDING.
            if (airborne && !riderAscending && Math.abs(forward) < 0.1 && Math.abs(strafe) < 0.1) { if (flightMode() == FlightMode.FLYING) mode(FlightMode.GLIDING); dy = Math.min(dy, -0.025); }
            else if ((riderAscending || Math.abs(forward) >= 0.1) && flightMode() == FlightMode.GLIDING) mode(FlightMode.FLYING);
            // Gliding mixes 15% of the input with 85% of the current velocity, so direction
            // changes come slowly.
            if (flightMode() == FlightMode.GLIDING) { dx = dx * 0.15 + m_20184_().f_82479_ * 0.85; dz = dz * 0.15 + m_20184_().f_82481_ * 0.85; }
            // Coming down within 2.2 blocks of the heightmap surface starts LANDING.
            if (airborne && flightMode() != FlightMode.LANDING && m_20186_() <= groundY(m_20185_(), m_20189_()) + 2.2 && m_20184_().f_82480_ < 0.0) mode(FlightMode.LANDING);
            if (flightMode() == FlightMode.LANDING && m_20096_()) mode(FlightMode.GROUNDED);
            // The computed velocity replaces the current one, and the next line flags the change.
            m_20334_(dx, dy, dz);
            f_19812_ = true;
        } else {
            riderAscending = false;
            // Unridden landings end here once on the ground; the flight goal checks the same
            // thing.
            if (flightMode() == FlightMode.LANDING && m_20096_()) mode(FlightMode.GROUNDED);
            if (flightMode() == FlightMode.GROUNDED) m_20242_(false);
        }
        // Closing steps run after both branches; with no passenger, gravity again follows the
        // airborne flag except while LANDING.
        modeTicks++; if (m_29443_()) flightTicks++; else flightTicks = 0; if (this.m_146895_() == null) m_20242_(m_29443_() && flightMode() != FlightMode.LANDING); if (flightMode() == FlightMode.LANDING && m_20096_()) mode(FlightMode.GROUNDED);
    }

    /**
     * Uses the heightmap that ignores leaves, at the floored column.
     */
    private double groundY(double x, double z) { return m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z)); }
    /**
     * Picks a random angle around home's block centre, 3 to 8 blocks out for landing or 8 to 24
     * for cruising. A landing target sits 0.15 above ground. A cruise target is at least 6 above
     * ground and 7 to 16 above home: with home y 64, ground 70 and a 0.5 roll it is max(76, 75.5)
     * = 76. It reads home, so home must be set.
     */
    private void chooseFlightTarget(boolean landing) { double angle = f_19796_.m_188500_() * Math.PI * 2.0; double distance = landing ? 3.0 + f_19796_.m_188500_() * 5.0 : 8.0 + f_19796_.m_188500_() * 16.0; double x = home.m_123341_() + 0.5 + Math.cos(angle) * distance; double z = home.m_123343_() + 0.5 + Math.sin(angle) * distance; double ground = groundY(x, z); double y = landing ? ground + 0.15 : Math.max(ground + 6.0, home.m_123342_() + 7 + f_19796_.m_188500_() * 9.0); flightTarget = new Vec3(x, y, z); targetRefresh = landing ? 100 : 70 + f_19796_.m_188503_(60); }
    /**
     * Picks a new target when there is none, when the pre-decremented countdown hits zero, or when
     * within √5 (about 2.24) blocks; the landing flag follows the current mode.
     */
    private void steerFlight(double speed) { if (flightTarget == null || --targetRefresh <= 0 || this.m_20182_().m_82557_(flightTarget) < 5.0) chooseFlightTarget(flightMode() == FlightMode.LANDING); m_21566_().m_6849_(flightTarget.f_82479_, flightTarget.f_82480_, flightTarget.f_82481_, speed); }
    @Override public AABB m_6921_() { return m_20191_().m_82400_(15.0 * modelScale()); }

    @Override public boolean m_5829_() { return true; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    @Nullable @Override public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) { home = m_20183_(); return super.m_6518_(level, difficulty, reason, data, tag); }
    @Nullable @Override public UUID getMesozoicOwnerUuid() { return mesozoicOwnerUuid; }

    @Override
    public void setMesozoicOwner(@Nullable UUID ownerUuid) {
        this.mesozoicOwnerUuid = ownerUuid;
        if (ownerUuid != null && this.m_5448_() instanceof Player) {
            this.m_6710_(null);
            this.m_21573_().m_26573_();
        }
    }

    /**
     * Flight mode and target are not saved; home is stored as a packed long.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (mesozoicOwnerUuid != null) tag.m_128362_("MesozoicOwner", mesozoicOwnerUuid); tag.m_128379_("IsBaby", m_6162_()); biology.save(tag); tag.m_128405_("InLove", inLoveTicks); if (home != null) tag.m_128356_("FlightHome", home.m_121878_()); }
    /**
     * Owner comes from MesozoicOwner, falls back to BondedOwner, and is otherwise cleared; if no
     * home was saved, home becomes the current position.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128403_("MesozoicOwner")) mesozoicOwnerUuid = tag.m_128342_("MesozoicOwner"); else if (tag.m_128403_("BondedOwner")) mesozoicOwnerUuid = tag.m_128342_("BondedOwner"); else mesozoicOwnerUuid = null; biology.load(tag); inLoveTicks = tag.m_128451_("InLove"); home = tag.m_128441_("FlightHome") ? BlockPos.m_122022_(tag.m_128454_("FlightHome")) : m_20183_(); mode(FlightMode.GROUNDED); flightTarget = null; }
    @Nullable @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Nullable @Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
    @Nullable @Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new DinosaurBreedGoal(this));
        f_21345_.m_25352_(2, new DinosaurDrinkWaterGoal(this));
        // Melee attack and flight share priority 3; flight claims the move and look flags.
        f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.2, true)); f_21345_.m_25352_(3, new FlightGoal());
        f_21345_.m_25352_(4, new GroundWanderGoal()); f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F)); f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Fish are chosen as targets only while biology says the animal should seek food.
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, AbstractFish.class, 10, true, false,
                fish -> this.biology.shouldSeekFood()));
    }

    private class FlightGoal extends Goal {
        FlightGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        /**
         * Runs only with no passenger; it either continues a flight or starts one from the ground
         * with a 1-in-180 chance per check.
         */
        @Override public boolean m_8036_() { return m_146895_() == null && (m_29443_() || m_20096_() && f_19796_.m_188503_(180) == 0); }
        @Override public boolean m_8045_() { return m_146895_() == null && m_29443_(); }
        /**
         * Starting from the ground clears any old target and plays the ambient sound while taking
         * off.
         */
        @Override public void m_8056_() {  if (flightMode() == FlightMode.GROUNDED) { flightTarget = null; mode(FlightMode.TAKEOFF); FaunaAudio.ambient(PteranodonEntity.this); } }
        @Override public void m_8041_() { m_21573_().m_26573_(); }
        @Override public void m_8037_() {
            switch (flightMode()) {
                // Climbs toward a point 6 blocks above where takeoff began, and switches to
                // cruising after 30 ticks or once 3 blocks above the ground.
                case TAKEOFF -> { if (flightTarget == null) flightTarget = m_20182_().m_82520_(0.0, 6.0, 0.0); m_21566_().m_6849_(flightTarget.f_82479_, flightTarget.f_82480_, flightTarget.f_82481_, 1.0); if (modeTicks > 30 || m_20186_() > groundY(m_20185_(), m_20189_()) + 3.0) { mode(FlightMode.FLYING); chooseFlightTarget(false); } }
                // After 200 airborne ticks each tick has a 1-in-100 chance to glide; after 500, a
                // 1-in-80 chance to land on a close target.
                case FLYING -> { steerFlight(1.15); if (flightTicks > 200 && f_19796_.m_188503_(100) == 0) mode(FlightMode.GLIDING); if (flightTicks > 500 && f_19796_.m_188503_(80) == 0) { mode(FlightMode.LANDING); chooseFlightTarget(true); } }
                // Each glide tick lowers the target by 0.035, but never below 3 above the ground;
                // gliding ends after 70 ticks or below 4 blocks above the ground.
                case GLIDING -> { if (flightTarget == null || targetRefresh-- <= 0) chooseFlightTarget(false); flightTarget = new Vec3(flightTarget.f_82479_, Math.max(groundY(flightTarget.f_82479_, flightTarget.f_82481_) + 3.0, flightTarget.f_82480_ - 0.035), flightTarget.f_82481_); m_21566_().m_6849_(flightTarget.f_82479_, flightTarget.f_82480_, flightTarget.f_82481_, 0.75); if (modeTicks > 70 || m_20186_() < groundY(m_20185_(), m_20189_()) + 4.0) { mode(FlightMode.FLYING); chooseFlightTarget(false); } }
                // Touching ground clears vertical speed before the animal becomes grounded.
                case LANDING -> { steerFlight(1.0); if (m_20096_()) { m_20334_(m_20184_().f_82479_, 0.0, m_20184_().f_82481_); mode(FlightMode.GROUNDED); } }
                default -> { }
            }
        }
    }

    /**
     * Random strolling only runs and continues while grounded, so it never fights the flight goal.
     */
    private class GroundWanderGoal extends WaterAvoidingRandomStrollGoal { GroundWanderGoal() { super(PteranodonEntity.this, 1.0); } @Override public boolean m_8036_() { return flightMode() == FlightMode.GROUNDED && super.m_8036_(); } @Override public boolean m_8045_() { return flightMode() == FlightMode.GROUNDED && super.m_8045_(); } }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        if (m_20363_(passenger)) {
            // Seats the rider at 78% of the animal's height above its position.
            callback.m_20372_(passenger, m_20185_(), m_20186_() + m_20206_() * 0.78, m_20189_());
        }
    }

    @Override
    public boolean m_7310_(Entity passenger) {
        // Takes one passenger only, and only a player who owns this adult.
        return m_20197_().isEmpty() && !m_6162_() && passenger instanceof Player player && isMesozoicOwner(player);
    }

    @Override
    public void m_8032_() {
        FaunaAudio.ambient(this);
    }
    @Override
    public int m_8100_() {
        return 40;
    }
}
