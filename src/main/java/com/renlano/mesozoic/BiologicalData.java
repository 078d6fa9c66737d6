/*
 * Holds the persistent biology of one Mob that must also implement Dinosaur: sex, age in ticks,
 * nutrition and hydration on a 0-1000 scale, genetics, sedation and timed statuses. The owner's
 * tick drives tick(), which ages the animal, decays sedation, counts down statuses, drains needs,
 * deals starvation damage and keeps baby scale, AI and sleeping pose in step with those values.
 * Species thresholds are read from the owner's SpeciesProfile on every use instead of being
 * cached. save and load round-trip the state under a MesozoicBiology compound, and load also
 * converts saves that carry only IsBaby and GrowthTicks.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.entity.vehicle.VehicleSecurity;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.phys.Vec3;

/**
 * Persistent biology core for a Mesozoic animal.
 */
public final class BiologicalData {

  // Live needs are stored on a 0-1000 integer scale.
  public static final int MAX_NEED = 1000;

  /**
   * Minecraft runs 20 ticks per second, so 1200 ticks last one real-time minute.
   */
  public static final long TICKS_PER_YEAR = 1200L;

  /**
   * Reads Config.ticksPerGameplayYear on every call and floors it at 1, so a zero or negative
   * setting cannot make yearsFromTicks divide by zero.
   */
  public static long ticksPerYear() {
    return Math.max(1, Config.ticksPerGameplayYear);
  }

  /**
   * Integer division truncates: 2500 ticks at 1200 ticks per year gives 2 years.
   */
  public static int yearsFromTicks(long ageTicks) {
    return (int) (ageTicks / ticksPerYear());
  }

  private final Mob owner;
  private BiologicalSex sex;
  private long ageTicks;

  private int nutrition = MAX_NEED;
  private int hydration = MAX_NEED;

  private BehaviorState activity;
  /**
   * Value of the owner's f_19797_ counter up to which activity is still reported; setActivity sets
   * it 30 past the counter.
   */
  private int activityUntil;

  private double geneticStability = 100D;
  private long traitSeed;
  private int generation;

  /**
   * Kept within 0 to 100 by addSedation and load, and decays by 0.05 per tick.
   */
  private double sedation;
  /**
   * Latched true when sedation reaches 100 and cleared only once it falls to 30 or below, so a
   * sedation of 50 after a full dose still counts as unconscious.
   */
  private boolean sedationUnconscious;
  private boolean hasTracker;
  private long lastSampleTime;
  /**
   * Remaining ticks for each explicitly applied status; tick decrements every entry and drops it
   * at zero.
   */
  private final Map<AnimalStatus, Integer> activeStatuses = new EnumMap<>(AnimalStatus.class);
  private boolean naturalSleeping;

  /**
   * The owner must implement Dinosaur, or the casts throw ClassCastException. Sex is drawn from
   * the owner's random source against femaleRatio; with a ratio of 0.6, draws below 0.6 give
   * FEMALE. Age starts at exactly adult age, so a new animal is adult until setBaby or another age
   * setter changes it.
   */
  public BiologicalData(Mob owner) {
    this.owner = owner;
    float femaleRate = ((Dinosaur) owner).getSpecies().profile().femaleRatio();
    this.sex = owner.m_217043_().m_188501_() < femaleRate ? BiologicalSex.FEMALE : BiologicalSex.MALE;
    this.ageTicks = ((Dinosaur) owner).getSpecies().profile().lifeHistory().adultAge() * ticksPerYear();
    this.traitSeed = owner.m_217043_().m_188505_();
  }

  private Dinosaur dinosaur() { return (Dinosaur) owner; }
  public BiologicalSex sex() { return sex; }
  public boolean isMale() { return sex == BiologicalSex.MALE; }
  public boolean isFemale() { return sex == BiologicalSex.FEMALE; }
  public long ageTicks() { return ageTicks; }
  public int ageYears() { return yearsFromTicks(ageTicks); }
  public int nutrition() { return nutrition; }
  public int hydration() { return hydration; }
  public double geneticStability() { return geneticStability; }
  public long traitSeed() { return traitSeed; }
  public int generation() { return generation; }
  public double sedation() { return sedation; }
  public boolean hasTracker() { return hasTracker; }
  public void setHasTracker(boolean val) { this.hasTracker = val; }
  public long lastSampleTime() { return lastSampleTime; }
  public void setLastSampleTime(long time) { this.lastSampleTime = time; }
  /**
   * UNCONSCIOUS and SEDATED are also derived from sedation, so they can be true with no map entry,
   * and removeStatus cannot clear that derived state.
   */
  public boolean hasStatus(AnimalStatus status) {
      if (status == AnimalStatus.UNCONSCIOUS && (sedationUnconscious || sedation >= 100D)) return true;
      if (status == AnimalStatus.SEDATED && sedation > 0D) return true;
      return activeStatuses.containsKey(status);
  }

  /**
   * Non-finite amounts are ignored and the result is clamped to 0-100. Reaching 100 latches
   * unconsciousness and dropping to 30 or below releases it, so the state does not flicker between
   * the two thresholds.
   */
  public void addSedation(double amount) {
      if (!Double.isFinite(amount)) return;
      this.sedation = Math.min(100D, Math.max(0D, this.sedation + amount));
      if (this.sedation >= 100D) this.sedationUnconscious = true;
      if (this.sedation <= 30D) this.sedationUnconscious = false;
      if (this.sedationUnconscious && !owner.m_9236_().f_46443_) owner.m_20124_(Pose.SLEEPING);
      updateCaptureState();
  }

  /**
   * Keeps the longer of the current and new duration, so applying 20 ticks over 50 remaining
   * leaves 50. Only RESTRAINED and UNCONSCIOUS can change capture state, so only they trigger an
   * update here.
   */
  public void applyStatus(AnimalStatus status, int durationTicks) {
      activeStatuses.put(status, Math.max(activeStatuses.getOrDefault(status, 0), durationTicks));
      if (status == AnimalStatus.RESTRAINED || status == AnimalStatus.UNCONSCIOUS) updateCaptureState();
  }

  public void removeStatus(AnimalStatus status) {
      activeStatuses.remove(status);
      updateCaptureState();
  }

  // Disables AI while captured and only re-enables it if capture was what disabled it.
  private void updateCaptureState() {
      // Returns while the owner's level flag f_46443_ is set; tick, addSedation and
      // setNaturalSleeping use the same guard.
      if (owner.m_9236_().f_46443_) return;
      boolean unconscious = hasStatus(AnimalStatus.UNCONSCIOUS) || hasStatus(AnimalStatus.RESTRAINED);
      CompoundTag tag = owner.getPersistentData();
      // The MesozoicCaptureDisabledAi marker is written only when m_21525_ reports false, so if it
      // was already true the release branch finds no marker and leaves it alone.
      if (unconscious && !owner.m_21525_()) {
          tag.m_128379_("MesozoicCaptureDisabledAi", true);
          owner.m_21557_(true);
          owner.m_21573_().m_26573_();
          owner.m_6710_(null);
      } else if (!unconscious && tag.m_128471_("MesozoicCaptureDisabledAi")) {
          owner.m_21557_(false);
          tag.m_128473_("MesozoicCaptureDisabledAi");
      }
  }

  /**
   * Clamps stability to 0-100 and generation to at least 0; the seed is stored as given.
   */
  public void applyGenetics(double stability, long seed, int generation) {
    this.geneticStability = Math.max(0D, Math.min(100D, stability));
    this.traitSeed = seed;
    this.generation = Math.max(0, generation);
  }

  public CompoundTag geneticsTag() {
    CompoundTag tag = new CompoundTag();
    tag.m_128347_("Stability", this.geneticStability);
    tag.m_128356_("TraitSeed", this.traitSeed);
    tag.m_128405_("Generation", this.generation);
    return tag;
  }

  /**
   * Converts nutrition to a rounded percentage: 655 gives 66, because 65.5 rounds up.
   */
  public int hungerPercent() {
    return Math.round((this.nutrition * 100F) / (float) MAX_NEED);
  }

  public int thirstPercent() {
    return Math.round((this.hydration * 100F) / (float) MAX_NEED);
  }

  /**
   * Age as a fraction of adult age, capped at 1: with adultAge 10 and 1200 ticks per year, 6000
   * ticks gives 0.5.
   */
  public float growth() {
    long adultTicks = dinosaur().getSpecies().profile().lifeHistory().adultAge() * ticksPerYear();
    return Math.min(1F, (float) this.ageTicks / (float) adultTicks);
  }

  public int growthPercent() {
    return Math.round(growth() * 100F);
  }

  public boolean isAdult() {
    return lifeStage() == LifeStage.ADULT || lifeStage() == LifeStage.ELDERLY;
  }

  /**
   * Requires an ADULT or ELDERLY stage and both needs at 600 or more out of 1000.
   */
  public boolean canReproduce() {
    return isAdult() && this.nutrition >= 600 && this.hydration >= 600;
  }

  /**
   * Food seeking starts at 650 and becomes urgent at 250; water uses 600 and 250 on the same
   * scale.
   */
  public boolean shouldSeekFood() {
    return this.nutrition <= 650;
  }

  public boolean urgentlyNeedsFood() {
    return this.nutrition <= 250;
  }

  public boolean shouldSeekWater() {
    return this.hydration <= 600;
  }

  public boolean urgentlyNeedsWater() {
    return this.hydration <= 250;
  }

  /**
   * The setters clamp to 0-MAX_NEED; feed and drink ignore negative amounts, so they can only
   * raise a need.
   */
  public void setNutrition(int value) { this.nutrition = Math.max(0, Math.min(MAX_NEED, value)); }
  public void setHydration(int value) { this.hydration = Math.max(0, Math.min(MAX_NEED, value)); }
  public void feed(int value) { setNutrition(this.nutrition + Math.max(0, value)); }
  public void drink(int value) { setHydration(this.hydration + Math.max(0, value)); }

  /**
   * currentState reports the activity for 31 ticks: if it is set at counter 100, activityUntil is
   * 130 and the check uses <=.
   */
  public void setActivity(BehaviorState state) {
    this.activity = state;
    this.activityUntil = owner.f_19797_ + 30;
  }

  /**
   * Clears only a matching activity, so ending one behavior cannot wipe a newer one.
   */
  public void clearActivity(BehaviorState state) {
    if (this.activity == state) this.activity = null;
  }

  /**
   * Compares whole years against the profile's ages in ascending order. With juvenile 1, subadult
   * 3, adult 5 and elderly 20, an age of 4 years gives SUBADULT. The youngest stage is HATCHLING
   * for egg layers and NEWBORN for all others.
   */
  public LifeStage lifeStage() {
    SpeciesProfile profile = dinosaur().getSpecies().profile();
    int years = ageYears();
    var life = profile.lifeHistory();
    if (years < life.juvenileAge()) {
      return profile.reproduction() == ReproductionType.EGG_LAYING ? LifeStage.HATCHLING : LifeStage.NEWBORN;
    }
    if (years < life.subadultAge()) return LifeStage.JUVENILE;
    if (years < life.adultAge()) return LifeStage.SUBADULT;
    if (years < life.elderlyAge()) return LifeStage.ADULT;
    return LifeStage.ELDERLY;
  }

  /**
   * Checks in priority order. Unconsciousness forces IDLE. Next comes a recent setActivity value,
   * then a target: ATTACKING when m_20280_ to the target is below 25, HUNTING otherwise. Then
   * flight, then water, and finally movement, where a velocity m_165925_ above 0.002 means
   * WALKING.
   */
  public BehaviorState currentState() {
    if (hasStatus(AnimalStatus.UNCONSCIOUS)) return BehaviorState.IDLE;
    if (activity != null && owner.f_19797_ <= activityUntil) return activity;
    if (owner.m_5448_() != null) return owner.m_20280_(owner.m_5448_()) < 25D ? BehaviorState.ATTACKING : BehaviorState.HUNTING;
    if (owner instanceof FlyingAnimal flying && flying.m_29443_()) return BehaviorState.FLYING;
    if (owner.m_20069_()) return BehaviorState.SWIMMING;
    return owner.m_20184_().m_165925_() > 0.002D ? BehaviorState.WALKING : BehaviorState.IDLE;
  }

  /**
   * A baby restarts at age 0; otherwise age is set to exactly adult age.
   */
  public void setBaby(boolean baby) {
    this.ageTicks = baby ? 0L : dinosaur().getSpecies().profile().lifeHistory().adultAge() * ticksPerYear();
    dinosaur().setVisualBaby(baby);
  }

  /**
   * Age never drops below 0, so negative amounts can reverse growth down to zero. Baby scale here
   * switches at half growth, and the color sync runs only if the counter is a multiple of 40 at
   * call time.
   */
  public void advanceAge(long amountTicks) {
    this.ageTicks = Math.max(0L, this.ageTicks + amountTicks);
    boolean baby = growth() < 0.5F;
    if (baby != dinosaur().m_6162_()) dinosaur().setVisualBaby(baby);
    if (owner.f_19797_ % 40 == 0) {
      FaunaColorDiversity.syncFromBiology(dinosaur());
    }
  }

  /**
   * Feeds before ageing; a negative growthTicks is clamped at age 0 by advanceAge.
   */
  public void care(int feed, long growthTicks) {
    feed(feed);
    advanceAge(growthTicks);
  }

  /**
   * Order matters: statuses are counted down before updateCaptureState, so an expired restraint
   * restores AI on the same tick.
   */
  public void tick() {
    if (owner.m_9236_().f_46443_) return;
    this.ageTicks++;

    // At 0.05 per tick, sedation takes 1400 ticks to fall from 100 to the 30 release point.
    if (this.sedation > 0D) this.sedation = Math.max(0D, this.sedation - 0.05D);
    if (this.sedation <= 30D) this.sedationUnconscious = false;

    // Riding a vehicle that VehicleSecurity recognises refreshes a 20-tick restraint every tick,
    // and the countdown below at once reduces it to 19, so the restraint lasts 19 ticks past the
    // ride.
    if (owner.m_20202_() != null && VehicleSecurity.isVehicle(owner.m_20202_())) {
        applyStatus(AnimalStatus.RESTRAINED, 20);
    }

    if (!activeStatuses.isEmpty()) {
        // Decrements entries in place and removes any that reach zero, so a 1-tick status is gone
        // after this tick.
        activeStatuses.entrySet().removeIf(e -> {
            e.setValue(e.getValue() - 1);
            return e.getValue() <= 0;
        });
    }

    SpeciesProfile profile = dinosaur().getSpecies().profile();

    // Gradual metabolism; aquatic species drink while in water.
    if (owner.f_19797_ % profile.hungerInterval() == 0) setNutrition(this.nutrition - 1);
    // Aquatic species in water gain 3 hydration per tick and skip thirst loss. Otherwise hydration
    // drops by 1 every thirstInterval ticks, as nutrition does every hungerInterval ticks; an
    // interval of 20 takes 20000 ticks to empty 1000.
    if (profile.locomotion() == LocomotionType.AQUATIC && owner.m_20069_()) drink(3);
    else if (owner.f_19797_ % profile.thirstInterval() == 0) setHydration(this.hydration - 1);

    // Starvation or dehydration deals periodic damage.
    if (owner.f_19797_ % 200 == 0 && (this.nutrition == 0 || this.hydration == 0)) {
      // Deals 1 damage every 200 ticks while either need is empty. The first damage source is used
      // when nutrition is empty, the second when only hydration is.
      DamageSource cause = this.nutrition == 0
          ? owner.m_269291_().m_269064_()
          : owner.m_269291_().m_269483_();
      owner.m_6469_(cause, 1F);
    }

    // Baby scale is shown below half growth, which on the next tick replaces the growth-below-1
    // rule that load and setAgeTicks apply.
    boolean baby = growth() < 0.5F;
    if (baby != dinosaur().m_6162_()) dinosaur().setVisualBaby(baby);
    if (owner.f_19797_ % 40 == 0) {
      FaunaColorDiversity.syncFromBiology(dinosaur());
    }

    updateCaptureState();
    
    // While unconscious or restrained, every tick stops navigation, clears the target and zeroes
    // the other velocity components, keeping only f_82480_.
    if (hasStatus(AnimalStatus.UNCONSCIOUS) || hasStatus(AnimalStatus.RESTRAINED)) {
        owner.m_21573_().m_26573_();
        owner.m_6710_(null);
        owner.m_6862_(false);
        Vec3 vel = owner.m_20184_();
        owner.m_20334_(0D, vel.f_82480_, 0D);
    }

    // Natural sleep and unconsciousness both hold the sleeping pose, but particles appear every 20
    // ticks only for unconsciousness. Otherwise a leftover sleeping pose is reset to standing.
    if (hasStatus(AnimalStatus.UNCONSCIOUS) || naturalSleeping) {
        if (owner.m_20089_() != Pose.SLEEPING) {
            owner.m_20124_(Pose.SLEEPING);
        }
        if (hasStatus(AnimalStatus.UNCONSCIOUS) && owner.f_19797_ % 20 == 0 && owner.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123806_, 
                owner.m_20185_(), owner.m_20186_() + owner.m_20206_() / 2F, owner.m_20189_(), 
                3, 0.3, 0.3, 0.3, 0.0);
        }
    } else if (owner.m_20089_() == Pose.SLEEPING) {
        owner.m_20124_(Pose.STANDING);
    }
  }

  public boolean isNaturalSleeping() { return naturalSleeping; }
  /**
   * Waking from natural sleep does not stand the animal up while it is unconscious.
   */
  public void setNaturalSleeping(boolean sleeping) {
      this.naturalSleeping = sleeping;
      if (!owner.m_9236_().f_46443_) {
          if (sleeping) {
              owner.m_20124_(Pose.SLEEPING);
          } else if (!hasStatus(AnimalStatus.UNCONSCIOUS)) {
              owner.m_20124_(Pose.STANDING);
          }
      }
  }

  /**
   * Of the timed statuses, only RESTRAINED's remaining ticks are written; activity and natural
   * sleep are not saved either.
   */
  public void save(CompoundTag root) {
    CompoundTag tag = new CompoundTag();
    tag.m_128359_("Sex", this.sex.name());
    tag.m_128356_("AgeTicks", this.ageTicks);

    tag.m_128405_("Nutrition", this.nutrition);
    tag.m_128405_("Hydration", this.hydration);
    
    tag.m_128365_("Genetics", geneticsTag());

    tag.m_128347_("Sedation", this.sedation);
    tag.m_128379_("SedationUnconscious", this.sedationUnconscious);
    tag.m_128405_("RestrainedTicks", activeStatuses.getOrDefault(AnimalStatus.RESTRAINED, 0));
    tag.m_128379_("HasTracker", this.hasTracker);
    tag.m_128356_("LastSampleTime", this.lastSampleTime);

    root.m_128365_("MesozoicBiology", tag);
  }

  /**
   * Loads the data from NBT, converting saves from the older IsBaby format.
   */
  public void load(CompoundTag root) {
    // A MesozoicBiology compound of tag type 10 marks data written by save(); without it the
    // IsBaby branch runs. In that branch, IsBaby with GrowthTicks 12000 and an adult age of 12000
    // ticks gives ageTicks 6000, and without IsBaby the animal loads at exactly adult age.
    if (root.m_128425_("MesozoicBiology", 10)) {
        // CASE 1: NEW SAVE
      CompoundTag tag = root.m_128469_("MesozoicBiology");
      // An unknown sex name keeps the value drawn in the constructor.
      try {
        this.sex = BiologicalSex.valueOf(tag.m_128461_("Sex"));
      } catch (IllegalArgumentException ignored) {
      }
      this.ageTicks = Math.max(0L, tag.m_128454_("AgeTicks"));
      
      setNutrition(tag.m_128451_("Nutrition"));
      setHydration(tag.m_128451_("Hydration"));
      if (tag.m_128425_("Genetics", 10)) {
        CompoundTag genes = tag.m_128469_("Genetics");
        // A missing Stability entry defaults to 100.
        applyGenetics(genes.m_128441_("Stability") ? genes.m_128459_("Stability") : 100D,
            genes.m_128454_("TraitSeed"), genes.m_128451_("Generation"));
      }

        // Sedation is clamped as in addSedation. The latch is restored only where it would still
        // hold: at 100, or saved as true with sedation above 30.
        double sedV = tag.m_128459_("Sedation");
        this.sedation = Double.isFinite(sedV) ? Math.max(0D, Math.min(100D, sedV)) : 0D;
        this.sedationUnconscious = this.sedation >= 100D || (tag.m_128471_("SedationUnconscious") && this.sedation > 30D);
        
        if (tag.m_128451_("RestrainedTicks") > 0) {
            applyStatus(AnimalStatus.RESTRAINED, tag.m_128451_("RestrainedTicks"));
        }
        
        this.hasTracker = tag.m_128471_("HasTracker");
        this.lastSampleTime = tag.m_128454_("LastSampleTime");
    } else {
        // OLD SAVE (IsBaby System)
      long adultAge = dinosaur().getSpecies().profile().lifeHistory().adultAge() * ticksPerYear();
      // If it was baby before, convert the old GrowthTicks to age imediately
      this.ageTicks = root.m_128471_("IsBaby")
          ? Math.round((Math.max(0, root.m_128451_("GrowthTicks")) / 24000D) * adultAge)
          : adultAge;
    }
    // Baby scale here uses growth below 1; tick and advanceAge switch back to the half-growth
    // rule.
    dinosaur().setVisualBaby(growth() < 1F);
  }

  void setSex(BiologicalSex sex) { this.sex = sex; }

  /**
   * Package-private; clamps age at 0 and shows baby scale until full growth.
   */
  void setAgeTicks(long ageTicks) {
    this.ageTicks = Math.max(0L, ageTicks);
    dinosaur().setVisualBaby(growth() < 1F);
  }

  /** 
   * Sets the age, showing the animal at baby scale only below half growth.
   */
  public void setAgeTicksDirect(long ageTicks) {
    this.ageTicks = Math.max(0L, ageTicks);
    dinosaur().setVisualBaby(growth() < 0.5F);
  }

}
