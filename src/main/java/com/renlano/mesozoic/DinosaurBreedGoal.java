/*
 * Drives a female dinosaur to find a nearby mate of the same class and opposite sex, approach it,
 * and produce offspring after a countdown. m_8036_ picks the nearest compatible partner and fixes
 * the mode: assisted through canBreed, or natural through the FaunaEntity checks. m_8045_ rechecks
 * that same mode on both animals, and m_8037_ steers toward the partner and counts breedTicks down
 * while it is close. At zero, it either starts a pregnancy or builds a genetics tag with
 * genetics() and computeArkOffspringGenetics(), which becomes a nest clutch or a dropped egg.
 * applyInheritedArkStatsToBaby later copies such a tag onto a newborn.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class DinosaurBreedGoal extends Goal {

    /**
     * The cast to Dinosaur in the constructor means every mob given this goal must also implement
     * Dinosaur, or construction throws ClassCastException.
     */
    private final PathfinderMob mob;
    private final Dinosaur dinosaur;
    /**
     * Set only when m_8036_ succeeds and cleared in m_8041_, so the other methods treat it as
     * non-null only while the goal is active.
     */
    private PathfinderMob partner;
    /**
     * Countdown that starts at 60 in m_8056_ and is only decremented while the pair is close, so
     * time spent walking apart does not count.
     */
    private int breedTicks;

    /** Whether the current pairing uses FaunaEntity natural breeding. */
    private boolean naturalBreeding;

    public DinosaurBreedGoal(PathfinderMob mob) {
        this.mob = mob;
        this.dinosaur = (Dinosaur) mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    // The speed argument is ignored; dinosaur AI owns its locomotion speed.
    public DinosaurBreedGoal(PathfinderMob mob, double speedModifier) {
        this(mob);
    }

    /**
     * Decides whether to start. Assisted breeding is checked first; natural breeding is tried only
     * when assisted is false and the mob is FaunaEntity.
     */
    @Override
    public boolean m_8036_() {
        // Only females run this goal, so each pair is driven from one side and produces one
        // offspring event rather than two.
        if (!this.dinosaur.isFemale())
            return false;

        // Reset before any early return so a failed check never leaves the previous pairing's mode
        // behind.
        this.naturalBreeding = false;
        boolean assisted = this.dinosaur.canBreed();
        boolean natural = false;
        if (!assisted && this.mob instanceof FaunaEntity fauna) {
            natural = fauna.canStartNaturalBreeding();
            // A low random roll keeps a whole herd from mating at the same moment.
            if (natural && this.mob.m_217043_().m_188503_(200) != 0) {
                natural = false;
            }
            // A cap of zero or less disables the crowding check. Otherwise, for example, a cap of
            // 8 with 8 living same-class animals within 64 blocks blocks natural breeding.
            int cap = ModEntities.localPopulationLimit(this.mob.m_6095_());
            if (natural && cap > 0 && localPopulation() >= cap) {
                natural = false;
            }
        }
        if (!assisted && !natural) {
            return false;
        }

        // Look for mates of the same class within 12 blocks.
        List<? extends PathfinderMob> others = this.mob.m_9236_()
                .m_45976_(this.mob.getClass(), this.mob.m_20191_().m_82400_(12.0D));

        // Nearest-candidate search: each compatible mate is kept only if it is closer, by
        // m_20280_, than the best found so far.
        PathfinderMob best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PathfinderMob other : others) {
            if (other == this.mob || !(other instanceof Dinosaur mate))
                continue;
            // Equal sex values are skipped, and the mother is already known to be female.
            if (mate.biology().sex() == this.dinosaur.biology().sex())
                continue;

            boolean compatible;
            // The partner must pass the same mode the mother qualified under, so a naturally ready
            // mother never pairs with a mate that is only assisted-ready.
            if (natural) {
                compatible = mate.canBreedNaturally();
                if (other instanceof FaunaEntity faunaMate) {
                    compatible &= faunaMate.canStartNaturalBreeding();
                }
            } else {
                compatible = mate.canBreed();
            }
            if (!compatible)
                continue;

            double d = this.mob.m_20280_(other);
            if (d < bestDistance) {
                bestDistance = d;
                best = other;
            }
        }

        if (best == null)
            return false;

        // The mode is recorded together with the partner because m_8045_ and m_8037_ branch on it
        // for the rest of the pairing.
        this.partner = best;
        this.naturalBreeding = natural;
        return true;
    }

    /**
     * Counts all same-class entities within 64 blocks, the mob itself included, that pass the
     * m_6084_ filter.
     */
    private int localPopulation() {
        return this.mob.m_9236_()
                .m_6443_(this.mob.getClass(), this.mob.m_20191_().m_82400_(64.0D), entity -> entity.m_6084_())
                .size();
    }

    @Override
    public void m_8056_() {
        // With decrements in m_8037_ running 59, 58, … 0, particles appear at 50, 40, 30, 20, 10
        // and 0, which is six bursts, and breeding happens on the call that reaches 0.
        this.breedTicks = 60;
    }

    @Override
    public void m_8041_() {
        // Clears all pairing state so the next m_8036_ starts fresh.
        this.partner = null;
        this.breedTicks = 0;
        this.naturalBreeding = false;
    }

    @Override
    public boolean m_8045_() {
        // Once breedTicks reaches 0 this returns false, so breeding in m_8037_ runs only once per
        // pairing.
        if (this.partner == null || !this.partner.m_6084_() || this.breedTicks <= 0)
            return false;
        if (this.partner instanceof Dinosaur mate) {
            // Readiness is rechecked every call, so either animal losing readiness mid-approach
            // ends the goal without offspring.
            if (this.naturalBreeding) {
                boolean motherReady = this.dinosaur.canBreedNaturally();
                boolean mateReady = mate.canBreedNaturally();
                if (this.mob instanceof FaunaEntity motherFauna) motherReady &= motherFauna.canStartNaturalBreeding();
                if (this.partner instanceof FaunaEntity mateFauna) mateReady &= mateFauna.canStartNaturalBreeding();
                return motherReady && mateReady;
            }
            return this.dinosaur.canBreed() && mate.canBreed();
        }
        return false;
    }

    @Override
    public void m_8037_() {
        // Looking and pathing are reissued each call, so the approach follows a moving partner.
        this.mob.m_21563_().m_24960_(this.partner, 10.0F, 10.0F);
        this.mob.m_21573_().m_5624_(this.partner, 1.0D);

        // The countdown only advances while m_20280_ to the partner is under 9.0.
        if (this.mob.m_20280_(this.partner) < 9.0D) {
            this.breedTicks--;

            // Particles are spawned only on the server level, at the mother's position raised by
            // 1.5.
            if (this.breedTicks % 10 == 0 && this.mob.m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123750_,
                        this.mob.m_20185_(),
                        this.mob.m_20186_() + 1.5D,
                        this.mob.m_20189_(),
                        1, 0.2D, 0.2D, 0.2D, 0.0D);
            }

            if (this.breedTicks <= 0) {
                // Both love timers are zeroed in either mode. Natural cooldowns start only for
                // FaunaEntity animals in natural mode.
                this.dinosaur.setInLoveTicks(0);
                ((Dinosaur) this.partner).setInLoveTicks(0);
                if (this.naturalBreeding) {
                    if (this.mob instanceof FaunaEntity mother) mother.startNaturalBreedCooldown();
                    if (this.partner instanceof FaunaEntity father) father.startNaturalBreedCooldown();
                }

                Dinosaur mate = (Dinosaur) this.partner;

                // Example: parents with stabilities 80 and 90 give a stored stability of 85.0.
                double stability = (this.dinosaur.biology().geneticStability()
                        + mate.biology().geneticStability()) / 2.0D;

                // Mix both parents' trait seeds with one random roll.
                long seed = this.dinosaur.biology().traitSeed()
                        ^ Long.rotateLeft(mate.biology().traitSeed(), 17)
                        ^ this.mob.m_217043_().m_188505_();
                // Example: generations 2 and 5 give an offspring generation of 6.
                int generation = Math.max(this.dinosaur.biology().generation(),
                        mate.biology().generation()) + 1;

                // The mother's species profile alone selects the reproduction path, and the
                // father's species is not consulted.
                if (this.dinosaur.getSpecies().profile().reproduction() == ReproductionType.LIVE_BIRTH) {
                    // Live-bearing species start a pregnancy in the mother instead of dropping an egg.
                    PregnancyData pregnancy = this.dinosaur.pregnancy();
                    // A null pregnancy, as DodoEntity returns, skips conception entirely, so a
                    // live-birth species without pregnancy data produces nothing.
                    if (pregnancy != null) pregnancy.conceive(mate);
                } else {
                    // genetics() must run before computeArkOffspringGenetics, because that method
                    // reads "Stability" from this tag and otherwise falls back to 85.0.
                    CompoundTag inherited = genetics(stability, seed, generation);
                    // ARK Survival genetic transfer: inherited levels, stats, and rare mutations
                    computeArkOffspringGenetics(this.mob, this.partner, inherited);
                    notifyMutationIfPresent(this.mob, inherited, generation);
                    // Only non-FaunaEntity mothers reach the egg-drop branch.
                    if (this.mob instanceof FaunaEntity mother) {
                        // FaunaEntity animals start nesting with the clutch instead of dropping an egg item.
                        mother.beginNesting(inherited);
                    } else {
                        // Genetics are nested under BlockEntityTag as "MesozoicGenetics", so they
                        // travel with the egg item.
                        ItemStack egg = this.dinosaur.getSpecies().eggStack();
                        CompoundTag beTag = new CompoundTag();
                        beTag.m_128365_("MesozoicGenetics", inherited);
                        egg.m_41784_().m_128365_("BlockEntityTag", beTag);
                        this.mob.m_9236_().m_7967_(new ItemEntity(
                                this.mob.m_9236_(), this.mob.m_20185_(), this.mob.m_20186_(),
                                this.mob.m_20189_(), egg));
                    }
                }
            }
        }
    }

    /**
     * Sends a chat message only when the tag's ArkMutated flag is set and the mother is on a
     * server level.
     */
    private static void notifyMutationIfPresent(Mob mother, CompoundTag inherited, int generation) {
        if (inherited.m_128471_("ArkMutated") && mother.m_9236_() instanceof ServerLevel serverLevel) {
            String speciesName = ArkEvents.getSpeciesDisplayName(mother);
            String mutStat = inherited.m_128461_("ArkMutatedStatName");
            int mutCount = inherited.m_128451_("ArkMutations");
            // Same sum that applyInheritedArkStatsToBaby later stores as ArkLevel. Example: base
            // 14 plus stats 3, 2, 4 and 1 gives 24.
            int newLvl = inherited.m_128451_("ArkInheritedLevel") + inherited.m_128451_("ArkStatHp") + inherited.m_128451_("ArkStatMelee") + inherited.m_128451_("ArkStatSpeed") + inherited.m_128451_("ArkStatArmor");
            // Recipients are every server player inside a box grown by 32 around the mother.
            for (ServerPlayer sp : serverLevel.m_45976_(
                    ServerPlayer.class, mother.m_20191_().m_82400_(32.0D))) {
                sp.m_213846_(Component.m_237113_(
                        "§d§l✦ [MUTAÇÃO DE LINHAGEM ARK!] §fO cruzamento de §a" + speciesName + " §fgerou uma §dMutação Genética Natural §fem §e" + mutStat + " §7(Geração " + generation + " • Mutações: " + mutCount + "/20 • Nível Previsto: Lvl " + newLvl + ")!"));
            }
        }
    }

    /** ARK Survival offspring inheritance and gene mutation pools. */
    public static void computeArkOffspringGenetics(Mob parentA, Mob parentB, CompoundTag outGenetics) {
        // Both parents are initialized first so their persistent data carries the Ark keys read
        // below.
        ArkEvents.ensureDinoArkInitialized(parentA);
        ArkEvents.ensureDinoArkInitialized(parentB);

        CompoundTag persA = parentA.getPersistentData();
        CompoundTag persB = parentB.getPersistentData();

        // All rolls use parent A's random source, and the order of the calls below fixes which
        // roll feeds which trait.
        RandomSource rng = parentA.m_217043_();

        // Base levels are clamped to at least 1, while the four stats are read as stored.
        int lvlA = Math.max(1, persA.m_128451_("ArkBaseLevel"));
        int lvlB = Math.max(1, persB.m_128451_("ArkBaseLevel"));

        int hpA = persA.m_128451_("ArkStatHp");
        int hpB = persB.m_128451_("ArkStatHp");
        int meleeA = persA.m_128451_("ArkStatMelee");
        int meleeB = persB.m_128451_("ArkStatMelee");
        int spdA = persA.m_128451_("ArkStatSpeed");
        int spdB = persB.m_128451_("ArkStatSpeed");
        int armA = persA.m_128451_("ArkStatArmor");
        int armB = persB.m_128451_("ArkStatArmor");

        int mutsA = persA.m_128451_("ArkMutations");
        int mutsB = persB.m_128451_("ArkMutations");
        int morphA = persA.m_128451_("ArkColorMorph");
        int morphB = persB.m_128451_("ArkColorMorph");

        // Survival genetic DNA heritability: 70% probability to inherit higher base stats from the fittest parent, 30% to inherit lower stats
        int childBaseLvl = pickStat(rng, lvlA, lvlB);
        int childHp = pickStat(rng, hpA, hpB);
        int childMelee = pickStat(rng, meleeA, meleeB);
        int childSpd = pickStat(rng, spdA, spdB);
        int childArm = pickStat(rng, armA, armB);

        // Mutation counts accumulate from both parents. Example: 12 and 9 give 21 before any new
        // mutation.
        int totalMutations = mutsA + mutsB;
        // A first coin flip takes the larger morph; otherwise a second flip picks A's or B's morph
        // directly.
        int childMorph = rng.m_188499_() ? Math.max(morphA, morphB) : (rng.m_188499_() ? morphA : morphB);

        boolean mutated = false;
        String mutatedStatName = "";

        // Survival mutation pool
        double stability = outGenetics.m_128441_("Stability") ? outGenetics.m_128459_("Stability") : 85.0;
        // Example: a lineage total of 21 gives 0.02 whatever the stability. A total of 5 with
        // stability 92 gives 0.14, and a total of 5 with stability 85 gives 0.08.
        float mutationChance = totalMutations < 20 ? (stability >= 90.0 ? 0.14f : 0.08f) : 0.02f; 

        // On success, base level gains 4, exactly one of the four stats gains 2, and the counter
        // rises by one.
        if (rng.m_188501_() < mutationChance) {
            // Trigger genetic mutation!
            mutated = true;
            totalMutations++;

            // Mutation adds additional +4 level bonus points to Base Level
            childBaseLvl += 4;

            // Each value from 0 to 3 matches one switch case, so one stat is always raised.
            int whichStat = rng.m_188503_(4);
            switch (whichStat) {
                case 0 -> { childHp += 2; mutatedStatName = "Vida (+2)"; }
                case 1 -> { childMelee += 2; mutatedStatName = "Dano Melee (+2)"; }
                case 2 -> { childSpd += 2; mutatedStatName = "Velocidade (+2)"; }
                case 3 -> { childArm += 2; mutatedStatName = "Armadura Natural (+2)"; }
            }

            // Mutation can also trigger Natural Color Morphs!
            if (childMorph == 0 || rng.m_188499_()) {
                // Mutated morphs fall in 1 to 5. A child with morph 0 always gets one; otherwise a
                // coin flip decides whether the inherited morph is replaced.
                childMorph = 1 + rng.m_188503_(5);
            }
        }

        // Store all resolved traits in the breeding genetics tag
        outGenetics.m_128405_("ArkInheritedLevel", childBaseLvl);
        outGenetics.m_128405_("ArkStatHp", childHp);
        outGenetics.m_128405_("ArkStatMelee", childMelee);
        outGenetics.m_128405_("ArkStatSpeed", childSpd);
        outGenetics.m_128405_("ArkStatArmor", childArm);
        outGenetics.m_128405_("ArkMutations", totalMutations);
        outGenetics.m_128379_("ArkMutated", mutated);
        outGenetics.m_128359_("ArkMutatedStatName", mutatedStatName);
        outGenetics.m_128405_("ArkColorMorph", childMorph);

        // ARK Survival: Biparental CRISPR gene transfer fusion!
        // The offspring carries every CRISPR trait of either parent.
        int crisprCombined = CrisprGeneticsSystem.getTraitMask(parentA) | CrisprGeneticsSystem.getTraitMask(parentB);
        // The combined mask is written only when it is above zero, so children of two parents
        // without CRISPR traits get no such key.
        if (crisprCombined > 0) {
            outGenetics.m_128405_("MesozoicCrisprGenes", crisprCombined);
        }
        
        // Inherit the tribe ID from parent A, falling back to parent B
        String tribeId = persA.m_128461_("ArkTribeId");
        // Parent A's tribe wins whenever it is non-empty, and nothing is written when both are
        // empty.
        if (tribeId.isEmpty()) tribeId = persB.m_128461_("ArkTribeId");
        if (!tribeId.isEmpty()) {
            outGenetics.m_128359_("ArkTribeId", tribeId);
        }
    }

    /**
     * Picks between the two parents' values, not a blend. Example: 5 and 3 yield 5 on a roll below
     * 0.7 and 3 otherwise; equal values always return that value.
     */
    private static int pickStat(RandomSource rng, int statA, int statB) {
        int high = Math.max(statA, statB);
        int low = Math.min(statA, statB);
        return rng.m_188501_() < 0.7f ? high : low;
    }
    
    /**
     * Survival genetic inheritance transfer
     */
    public static void applyInheritedArkStatsToBaby(LivingEntity baby, CompoundTag genetics) {
        // Null inputs, or a tag failing the m_128456_ check, leave the baby untouched.
        if (baby == null || genetics == null || genetics.m_128456_()) return;
        
        CompoundTag pers = baby.getPersistentData();
        // The baby is marked initialized before its stats are written.
        pers.m_128379_("ArkInitialized", true);
        
        // Base level and generation are floored at 1 and the stats and mutations at 0, so a
        // partial tag still yields usable values. Color morph is copied unclamped.
        int baseLvl = Math.max(1, genetics.m_128451_("ArkInheritedLevel"));
        int statHp = Math.max(0, genetics.m_128451_("ArkStatHp"));
        int statMelee = Math.max(0, genetics.m_128451_("ArkStatMelee"));
        int statSpd = Math.max(0, genetics.m_128451_("ArkStatSpeed"));
        int statArm = Math.max(0, genetics.m_128451_("ArkStatArmor"));
        int mutations = Math.max(0, genetics.m_128451_("ArkMutations"));
        int generation = Math.max(1, genetics.m_128451_("Generation"));
        int colorMorph = genetics.m_128451_("ArkColorMorph");
        boolean mutated = genetics.m_128471_("ArkMutated");
        String mutStat = genetics.m_128461_("ArkMutatedStatName");

        // Example: base 10 with stats 3, 2, 1 and 0 gives ArkLevel 16.
        int totalLvl = baseLvl + statHp + statMelee + statSpd + statArm;
        
        pers.m_128405_("ArkBaseLevel", baseLvl);
        pers.m_128405_("ArkLevel", totalLvl);
        pers.m_128405_("ArkStatHp", statHp);
        pers.m_128405_("ArkStatMelee", statMelee);
        pers.m_128405_("ArkStatSpeed", statSpd);
        pers.m_128405_("ArkStatArmor", statArm);
        pers.m_128405_("ArkMutations", mutations);
        pers.m_128405_("ArkGeneration", generation);
        pers.m_128405_("ArkColorMorph", colorMorph);
        
        // Mutation details are written only when set, so an unmutated tag adds no mutation keys.
        if (mutated) {
            pers.m_128379_("ArkMutated", true);
            pers.m_128359_("ArkMutatedStatName", mutStat);
        }

        // The tribe key is copied only when present in the genetics tag.
        if (genetics.m_128441_("ArkTribeId")) {
            pers.m_128359_("ArkTribeId", genetics.m_128461_("ArkTribeId"));
        }
        
        // Apply attributes and update names on the live baby entity:
        ArkEvents.applyDinoArkAttributes(baby);
        // Health is set to the maximum after attributes are applied, so it reflects the new limit.
        baby.m_21153_(baby.m_21233_()); // restore full health
        ArkEvents.updateDinoCustomName(baby);
        
        // Force an immediate synchronization of stats to client HUD and tracking players
        ArkEvents.syncDinoToTracking(baby);
    }

    /**
     * Builds the compact genetics payload stored with the offspring: stability, trait seed and
     * generation counter.
     */
    private static CompoundTag genetics(double stability, long seed, int generation) {
        // These three keys are the base that computeArkOffspringGenetics then extends with the Ark
        // fields.
        CompoundTag t = new CompoundTag();
        t.m_128347_("Stability", stability);
        t.m_128356_("TraitSeed", seed);
        t.m_128405_("Generation", generation);
        return t;
    }
}
