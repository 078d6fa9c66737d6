/*
 * Tracks one animal's live-birth pregnancy, from conception through countdown to birth and a
 * postpartum cooldown, and stores it in NBT. conceive checks both parents and snapshots their
 * genetics and litter size. tick counts the timers down but never triggers birth: the caller must
 * poll isReadyForBirth and then call giveBirthAt, which spawns the litter and resets the state.
 * save and load round-trip every field under one compound key so a pregnancy survives reloads.
 */
package com.renlano.mesozoic;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;

public final class PregnancyData {
    /**
     * Lower bound for the postpartum cooldown, 1200 ticks; a longer gestation takes precedence
     * through half its length.
     */
    private static final int DEFAULT_POSTPARTUM_COOLDOWN = 20 * 60;

    private final Mob mother;
    private final Dinosaur animal;

    private boolean pregnant;
    private int remainingTicks;
    private int totalTicks;
    private int expectedLitter;
    private int cooldownTicks;
    @Nullable
    private UUID fatherUuid;

    // Inherited genetics carried across pregnancy. Filled at conception, applied to babies at birth.
    private double inheritedStability = 100.0D;
    /**
     * Only meaningful once conceive has run; after birth these inherited values are kept until the
     * next conception overwrites them.
     */
    private long inheritedSeed;
    private int inheritedGeneration;
    private CompoundTag inheritedArkStats = new CompoundTag();

    public PregnancyData(Mob mother, Dinosaur animal) {
        this.mother = mother;
        this.animal = animal;
    }

    public boolean isPregnant() {
        return pregnant;
    }

    public boolean isReadyForBirth() {
        return pregnant && remainingTicks <= 0;
    }

    public int remainingTicks() {
        return Math.max(0, remainingTicks);
    }

    public int totalTicks() {
        return Math.max(0, totalTicks);
    }

    public int expectedLitter() {
        return expectedLitter;
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }

    @Nullable
    public UUID fatherUuid() {
        return fatherUuid;
    }

    public float progress() {
        // Guarding totalTicks avoids division by zero for state loaded with a zero total.
        if (!pregnant || totalTicks <= 0) {
            return 0.0F;
        }
        // For example, totalTicks 100 and remainingTicks 25 give 1 - 0.25 = 0.75.
        return 1.0F - (float) remainingTicks / (float) totalTicks;
    }

    public boolean canConceive() {
        // Both a running pregnancy and any remaining cooldown block a new conception.
        return !this.pregnant && this.cooldownTicks == 0;
    }

    public boolean conceive(Dinosaur father) {
        SpeciesProfile profile = animal.getSpecies().profile();
        // Any failed condition returns false before state changes, so a refused mating leaves
        // earlier genetics and timers untouched.
        if (mother.m_9236_().f_46443_
                || profile.reproduction() != ReproductionType.LIVE_BIRTH
                || !animal.isFemale()
                || !father.isMale()
                || father.getSpecies() != animal.getSpecies()
                || !canConceive()
                || !animal.biology().canReproduce()
                || !father.biology().canReproduce()) {
            return false;
        }

        this.pregnant = true;
        // Clamped to at least 1, so a zero gestation still needs one tick before isReadyForBirth
        // turns true.
        this.totalTicks = Math.max(1, profile.gestationTicks());
        this.remainingTicks = this.totalTicks;
        // Adds a random draw bounded by the size of the litter range; with minimum 2 and maximum 4
        // the bound is 3.
        this.expectedLitter = profile.minimumLitter() + this.mother.m_217043_().m_188503_(profile.maximumLitter() - profile.minimumLitter() + 1);
        this.fatherUuid = father instanceof Mob parentMob ? parentMob.m_20148_() : null;

        // Snapshot parent genetics. The birth event applies these to each baby, with a per-baby seed variation.
        this.inheritedStability = (animal.biology().geneticStability() + father.biology().geneticStability()) / 2.0D;
        // The father's seed is rotated before the XOR so two parents with equal seeds do not
        // cancel to zero, and a random long adds variation between conceptions.
        this.inheritedSeed = animal.biology().traitSeed() ^ Long.rotateLeft(father.biology().traitSeed(), 17) ^ this.mother.m_217043_().m_188505_();
        // Offspring are one generation past the older lineage; parents at generations 3 and 5 give
        // 6.
        this.inheritedGeneration = Math.max(animal.biology().generation(), father.biology().generation()) + 1;

        // Snapshot ARK stat genetics for offspring.
        this.inheritedArkStats = new CompoundTag();
        this.inheritedArkStats.m_128347_("Stability", this.inheritedStability);
        this.inheritedArkStats.m_128356_("TraitSeed", this.inheritedSeed);
        this.inheritedArkStats.m_128405_("Generation", this.inheritedGeneration);
        if (father instanceof Mob fatherMob) {
            // The ARK offspring stats are only computed when the father is a Mob; otherwise the
            // tag holds just the three base genetics keys.
            DinosaurBreedGoal.computeArkOffspringGenetics(this.mother, fatherMob, this.inheritedArkStats);
        }
        return true;
    }

    public void tick() {
        // The cooldown runs down whether or not the animal is pregnant.
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
        }

        if (!this.pregnant) {
            return;
        }

        // The countdown stops at zero and waits there until giveBirthAt is called.
        if (this.remainingTicks > 0) {
            this.remainingTicks--;
        }
    }

    public boolean giveBirthAt(BlockPos birthPos) {
        if (!isReadyForBirth()) {
            return false;
        }
        if (!(mother.m_9236_() instanceof ServerLevel world)) {
            return false;
        }
        SpeciesProfile profile = animal.getSpecies().profile();
        if (profile.reproduction() != ReproductionType.LIVE_BIRTH) {
            return false;
        }

        int born = 0;
        // The loop runs expectedLitter times; a null baby is skipped, so fewer animals than
        // expected can appear.
        for (int i = 0; i < expectedLitter; i++) {
            Mob baby = animal.getSpecies().createBaby(world);
            if (baby != null) {
                if (baby instanceof Dinosaur babyDinosaur) {
                    babyDinosaur.m_6863_(true);
                    babyDinosaur.biology().applyGenetics(
                            inheritedStability,
                            inheritedSeed ^ Long.rotateLeft(0x9E3779B97F4A7C15L, i),
                            inheritedGeneration);
                    if (babyDinosaur instanceof FaunaEntity babyFauna) {
                        // Inherit tamed parent ownership + lineage.
                        if (mother instanceof FaunaEntity motherFauna && motherFauna.hasMesozoicOwner()) {
                            babyFauna.setMesozoicOwner(motherFauna.getMesozoicOwnerUuid());
                            baby.getPersistentData().m_128379_("ArkTamed", true);
                        }
                        babyFauna.setMotherUuid(mother.m_20148_());
                        if (fatherUuid != null) {
                            babyFauna.setFatherUuid(fatherUuid);
                        }
                    }
                }
                // Apply the ARK stats inherited at conception to the newborn.
                if (!inheritedArkStats.m_128456_()) {
                    DinosaurBreedGoal.applyInheritedArkStatsToBaby(baby, inheritedArkStats);
                }
                // A missing gene key reads as 0, which skips the call below.
                int crisprMask = inheritedArkStats.m_128451_("MesozoicCrisprGenes");
                if (crisprMask > 0) com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem.setTraitMask(baby, crisprMask);
                BlockPos spawn = findBabySpawn(world, birthPos, i);
                baby.m_7678_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, mother.m_217043_().m_188501_() * 360.0F, 0.0F);
                // born counts only babies the world accepted, and it later scales the particle
                // count.
                if (world.m_7967_(baby)) {
                    born++;
                }
            }
        }

        // State resets even if no baby spawned, so a failed litter still ends the pregnancy and
        // starts the cooldown.
        this.pregnant = false;
        this.remainingTicks = 0;
        // For example, a gestation of 6000 ticks gives 3000 cooldown ticks, while 1000 ticks gives
        // the 1200 minimum.
        this.cooldownTicks = Math.max(DEFAULT_POSTPARTUM_COOLDOWN, animal.getSpecies().profile().gestationTicks() / 2);
        this.fatherUuid = null;

        world.m_5594_(null, birthPos, SoundEvents.f_11974_, SoundSource.NEUTRAL, 0.8F, 0.9F + mother.m_217043_().m_188501_() * 0.2F);
        // At least 4 particles appear even when born is 0.
        world.m_8767_(ParticleTypes.f_123750_, birthPos.m_123341_() + 0.5D, birthPos.m_123342_() + 0.8D, birthPos.m_123343_() + 0.5D, Math.max(4, born * 4), 0.5D, 0.35D, 0.5D, 0.02D);
        return true;
    }

    private BlockPos findBabySpawn(ServerLevel world, BlockPos center, int index) {
        // Eight neighbours first, then four spots two blocks out along the axes.
        int[][] offsets = {
                {1, 0}, {-1, 0}, {0, 1}, {0, -1},
                {1, 1}, {-1, 1}, {1, -1}, {-1, -1},
                {2, 0}, {-2, 0}, {0, 2}, {0, -2}
        };
        for (int try0 = 0; try0 < offsets.length; try0++) {
            // Starting at index makes siblings try different first spots; index 13 wraps around
            // and starts at the second entry.
            int[] off = offsets[(index + try0) % offsets.length];
            BlockPos candidate = center.m_7918_(off[0], 0, off[1]);
            if (isBabySpawnSafe(world, candidate)) {
                return candidate;
            }
            // Each offset is tried at the same height, then one block up, then one block down.
            BlockPos up = candidate.m_7494_();
            if (isBabySpawnSafe(world, up)) {
                return up;
            }
            BlockPos down = candidate.m_7495_();
            if (isBabySpawnSafe(world, down)) {
                return down;
            }
        }
        // If all 36 positions fail, the baby is placed at the birth position itself.
        return center;
    }

    private boolean isBabySpawnSafe(ServerLevel world, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Five conditions must hold: one on the block under pos against its upward face, then a
        // shape check and a fluid check on pos and on the block above it, so all of them must pass
        // for a two-block-tall space.
        return world.m_8055_(below).m_60783_(world, below, Direction.UP)
                && world.m_8055_(pos).m_60812_(world, pos).m_83281_()
                && world.m_8055_(pos.m_7494_()).m_60812_(world, pos.m_7494_()).m_83281_()
                && world.m_6425_(pos).m_76178_()
                && world.m_6425_(pos.m_7494_()).m_76178_();
    }

    public void save(CompoundTag root) {
        CompoundTag data = new CompoundTag();
        data.m_128379_("Pregnant", pregnant);
        data.m_128405_("RemainingTicks", remainingTicks);
        data.m_128405_("TotalTicks", totalTicks);
        data.m_128405_("ExpectedLitter", expectedLitter);
        data.m_128405_("CooldownTicks", cooldownTicks);
        if (fatherUuid != null) {
            data.m_128362_("Father", fatherUuid);
        }
        data.m_128347_("Stability", inheritedStability);
        data.m_128356_("TraitSeed", inheritedSeed);
        data.m_128405_("Generation", inheritedGeneration);
        // An empty stats tag is not written; load then reads its absence as a new empty tag.
        if (!inheritedArkStats.m_128456_()) {
            data.m_128365_("InheritedArkStats", inheritedArkStats.m_6426_());
        }
        root.m_128365_("MesozoicPregnancy", data);
    }

    public void load(CompoundTag root) {
        // Type 10 is the NBT compound type; with no such tag, load returns and keeps the current
        // in-memory state.
        if (!root.m_128425_("MesozoicPregnancy", 10)) {
            return;
        }
        CompoundTag data = root.m_128469_("MesozoicPregnancy");
        this.pregnant = data.m_128471_("Pregnant");
        this.remainingTicks = Math.max(0, data.m_128451_("RemainingTicks"));
        this.totalTicks = Math.max(0, data.m_128451_("TotalTicks"));
        this.expectedLitter = Math.max(0, data.m_128451_("ExpectedLitter"));
        this.cooldownTicks = Math.max(0, data.m_128451_("CooldownTicks"));
        this.fatherUuid = data.m_128403_("Father") ? data.m_128342_("Father") : null;
        // Stored stability is clamped to the 0 to 100 range, and a missing key falls back to 100.
        this.inheritedStability = data.m_128441_("Stability") ? Math.max(0.0D, Math.min(100.0D, data.m_128459_("Stability"))) : 100.0D;
        this.inheritedSeed = data.m_128454_("TraitSeed");
        this.inheritedGeneration = Math.max(0, data.m_128451_("Generation"));
        this.inheritedArkStats = data.m_128425_("InheritedArkStats", 10)
                ? data.m_128469_("InheritedArkStats").m_6426_()
                : new CompoundTag();
        // A pregnancy whose total or litter loaded as zero could never progress or produce babies,
        // so it is cleared rather than kept.
        if (this.pregnant && (this.totalTicks <= 0 || this.expectedLitter <= 0)) {
            this.pregnant = false;
        }
    }

    // Test hook: sets the remaining gestation ticks directly.
    void setRemainingTicksForTest(int ticks) {
        this.remainingTicks = Math.max(0, ticks);
    }
}
