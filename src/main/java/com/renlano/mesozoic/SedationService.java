/*
 * Turns a raw dose into sedation on a Dinosaur and reports whether this dose made it newly
 * UNCONSCIOUS. Animals that HuntEvents has a profile for are handed to HuntEvents.sedate. Others
 * get the dose scaled by species resistance and growth and added through biology, with particles
 * only on the conscious-to-unconscious change on a ServerLevel.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.HuntEvents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class SedationService {
    public static boolean applySedation(LivingEntity animal, double rawDose) {
        if (rawDose <= 0.0D || !(animal instanceof Dinosaur dinosaur)) return false;
        if (HuntEvents.profile(animal) != null) return HuntEvents.sedate(animal, rawDose);
        SpeciesProfile profile = dinosaur.getSpecies().profile();
        float resistance = profile.sedationResistance();
        if (resistance <= 0.0F) resistance = 1.0F;
        float ageScale = Math.max(0.2F, dinosaur.biology().growth());
        // Example: dose 30, resistance 2 and growth 0.1, raised to 0.2, give 30 / (2 × 0.2) = 75,
        // within the 0 to 100 clamp.
        double effectiveDose = rawDose / (resistance * ageScale);
        effectiveDose = Math.max(0.0D, Math.min(100.0D, effectiveDose));
        boolean wasUnconscious = dinosaur.biology().hasStatus(AnimalStatus.UNCONSCIOUS);
        dinosaur.biology().addSedation(effectiveDose);
        boolean isUnconscious = dinosaur.biology().hasStatus(AnimalStatus.UNCONSCIOUS);
        if (!wasUnconscious && isUnconscious && animal.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123806_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_() / 2.0F, animal.m_20189_(), 15, 0.5, 0.5, 0.5, 0.05);
        }
        // An animal that was already unconscious returns false, even though the dose is still
        // added.
        return !wasUnconscious && isUnconscious;
    }

    public static void reduceSedation(LivingEntity animal, double reductionAmount) {
        if (reductionAmount <= 0.0D || !(animal instanceof Dinosaur dinosaur)) return;
        dinosaur.biology().addSedation(-reductionAmount);
    }
}
