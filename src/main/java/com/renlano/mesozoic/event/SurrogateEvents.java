/*
 * Runs a once-per-second countdown for hosts whose persistent data carries an active surrogate
 * pregnancy, showing ambient particles while it runs and resolving the birth when it reaches zero.
 * A host flagged as mammalian is routed to a path that spawns a live baby mob, a chicken host
 * otherwise drops a species egg, and any other host just has its state wiped. Both birth paths
 * read the species and the clamped integrity and stability from the same host data, write them
 * into new genetics data, and call clearSurrogate on every exit so a finished or failed pregnancy
 * never fires again.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.FaunaEntity;

import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SurrogateEvents {
    private static final String ACTIVE = "MesozoicSurrogateActive";
    private static final String SPECIES = "MesozoicSurrogateSpecies";
    private static final String INTEGRITY = "MesozoicSurrogateIntegrity";
    private static final String STABILITY = "MesozoicSurrogateStability";
    private static final String START = "MesozoicSurrogateStart";
    private static final String TICKS = "MesozoicSurrogateTicks";
    private static final String MAMMALIAN = "MesozoicMammalianSurrogate";
    private static final String OWNER = "MesozoicOwner";

    private SurrogateEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity host = event.getEntity();
        if (!(host.m_9236_() instanceof ServerLevel level)) return;

        var data = host.getPersistentData();
        // Hosts without the active flag are skipped before any other work, so ordinary mobs cost
        // one lookup per tick.
        if (!data.m_128471_(ACTIVE)) return;
        // The pregnancy countdown advances once per second
        if (host.f_19797_ % 20 != 0) return;

        // Twenty is subtracted because the body runs once every 20 ticks; the floor of zero means
        // a missing or already small TICKS value finishes at once, e.g. 45 becomes 25, then 5,
        // then 0 and birth.
        int remaining = Math.max(0, data.m_128451_(TICKS) - 20);
        data.m_128405_(TICKS, remaining);

        boolean mammalian = data.m_128471_(MAMMALIAN);
        // About 35% of seconds show a small puff, with a different particle type and twice the
        // count for mammalian hosts.
        if (level.f_46441_.m_188501_() < 0.35F) {
            level.m_8767_(
                    mammalian
                            ? ParticleTypes.f_123750_
                            : ParticleTypes.f_123748_,
                    host.m_20185_(),
                    host.m_20186_() + host.m_20206_() * 0.65,
                    host.m_20189_(),
                    mammalian ? 2 : 1,
                    0.25,
                    0.25,
                    0.25,
                    0.01
            );
        }

        // Extra particles during the last ten seconds before birth
        if (remaining <= 200 && remaining > 0 && level.f_46441_.m_188501_() < 0.4F) {
            level.m_8767_(
                    ParticleTypes.f_123810_,
                    host.m_20185_(),
                    host.m_20186_() + host.m_20206_() * 0.45,
                    host.m_20189_(),
                    1,
                    0.2,
                    0.2,
                    0.2,
                    0.005
            );
        }

        // Any second with time still left stops here; only a countdown at zero reaches the birth
        // dispatch.
        if (remaining > 0) return;

        // The mammalian flag is checked before the host type, so a flagged chicken still takes the
        // mammalian path.
        if (mammalian) {
            finishMammalianSurrogacy(level, host, data);
        } else if (host instanceof Chicken chicken) {
            finishAvianSurrogacy(level, chicken, data);
        } else {
            clearSurrogate(data);
        }
    }

    /**
     * Every early return clears the state, because the countdown stays at zero and would otherwise
     * retry each second.
     */
    private static void finishAvianSurrogacy(ServerLevel level, Chicken chicken, net.minecraft.nbt.CompoundTag data) {
        DinosaurSpecies species = readSpecies(data);
        if (species == null) {
            clearSurrogate(data);
            return;
        }

        ItemStack egg = species.eggStack();
        if (egg.m_41619_()) {
            clearSurrogate(data);
            return;
        }

        // Values are forced into 0..100 before they reach the egg, so bad stored numbers cannot
        // leak through.
        double integrity = clamp(data.m_128459_(INTEGRITY));
        double stability = clamp(data.m_128459_(STABILITY));

        var genetics = new net.minecraft.nbt.CompoundTag();

        genetics.m_128347_("Stability", stability);
        genetics.m_128347_("Integrity", integrity);
        // A new random seed per birth makes each egg's traits differ even for equal integrity and
        // stability.
        genetics.m_128356_("TraitSeed", level.f_46441_.m_188505_());
        genetics.m_128405_("Generation", 0);

        var blockEntityTag = new net.minecraft.nbt.CompoundTag();
        blockEntityTag.m_128365_("MesozoicGenetics", genetics);

        // The owner is copied only when the host data holds one; eggs without it carry no owner.
        if (data.m_128403_(OWNER)) {
            blockEntityTag.m_128362_("MesozoicOwner", data.m_128342_(OWNER));
        }

        // Data under BlockEntityTag is what a block item hands to the block entity it places.
        egg.m_41784_().m_128365_("BlockEntityTag", blockEntityTag);

        ItemEntity dropped = new ItemEntity(level, chicken.m_20185_(), chicken.m_20186_() + 0.15, chicken.m_20189_(), egg);

        dropped.m_32060_();
        level.m_7967_(dropped);

        level.m_5594_(null, chicken.m_20183_(), SoundEvents.f_11752_, SoundSource.NEUTRAL, 1.0F, 0.85F);

        birthParticles(level, chicken);

        clearSurrogate(data);
    }

    /**
     * Species outside the mammalian list, a null baby, or a failed spawn each end the pregnancy
     * with no offspring, sound or particles.
     */
    private static void finishMammalianSurrogacy(ServerLevel level, LivingEntity host, net.minecraft.nbt.CompoundTag data) {
        DinosaurSpecies species = readSpecies(data);
        if (species == null) {
            clearSurrogate(data);
            return;
        }

        if (!isMammalianSpecies(species)) {
            clearSurrogate(data);
            return;
        }

        double integrity = clamp(data.m_128459_(INTEGRITY));
        double stability = clamp(data.m_128459_(STABILITY));

        Mob baby = species.createBaby(level);
        if (baby == null) {
            clearSurrogate(data);
            return;
        }

        // The baby appears 0.65 blocks off on both horizontal axes so it does not overlap the
        // host.
        baby.m_7678_(host.m_20185_() + 0.65, host.m_20186_(), host.m_20189_() + 0.65, host.m_146908_(), 0.0F);

        var babyData = baby.getPersistentData();

        var genetics = new net.minecraft.nbt.CompoundTag();

        genetics.m_128347_("Integrity", integrity);
        genetics.m_128347_("Stability", stability);
        genetics.m_128356_("TraitSeed", level.f_46441_.m_188505_());
        genetics.m_128405_("Generation", 0);
        genetics.m_128359_("Species", species.name());
        genetics.m_128379_("Reconstructed", true);

        babyData.m_128365_("MesozoicGenetics", genetics);
        babyData.m_128379_("MesozoicReconstructed", true);

        // Ownership is set only when the baby is a FaunaEntity and the host data has an owner.
        if (baby instanceof FaunaEntity fauna && data.m_128403_(OWNER)) {
            fauna.setMesozoicOwner(data.m_128342_(OWNER));
        }

        babyData.m_128356_("MesozoicBirthTime", level.m_46467_());

        // Sound and particles follow only a successful spawn, so a rejected baby gives no birth
        // effects.
        boolean spawned = level.m_7967_(baby);
        if (!spawned) {
            clearSurrogate(data);
            return;
        }

        level.m_5594_(null, host.m_20183_(), SoundEvents.f_12275_, SoundSource.NEUTRAL, 0.65F, 1.45F);

        birthParticles(level, host);
        level.m_8767_(ParticleTypes.f_123810_, baby.m_20185_(), baby.m_20186_() + baby.m_20206_() * 0.5, baby.m_20189_(), 14, 0.3, 0.25, 0.3, 0.025);

        clearSurrogate(data);
    }

    /**
     * Two bursts at different heights, 24 and 8 particles, shared by both birth paths.
     */
    private static void birthParticles(ServerLevel level, LivingEntity host) {
        level.m_8767_(
                ParticleTypes.f_123748_,
                host.m_20185_(),
                host.m_20186_() + host.m_20206_() * 0.55,
                host.m_20189_(),
                24,
                0.4,
                0.35,
                0.4,
                0.05
        );

        level.m_8767_(
                ParticleTypes.f_123810_,
                host.m_20185_(),
                host.m_20186_() + host.m_20206_() * 0.45,
                host.m_20189_(),
                8,
                0.25,
                0.2,
                0.25,
                0.02
        );
    }

    /**
     * Upper-casing with the root locale lets stored names in any case match the enum constants; a
     * name matching none yields null.
     */
    private static DinosaurSpecies readSpecies(net.minecraft.nbt.CompoundTag data) {
        try {
            return DinosaurSpecies.valueOf(
                    data.m_128461_(SPECIES).toUpperCase(java.util.Locale.ROOT)
            );
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Only these five species may be born from a mammalian host.
     */
    private static boolean isMammalianSpecies(DinosaurSpecies species) {
        return switch (species) {
            case SMILODON,
                 DIRE_WOLF,
                 WOOLLY_MAMMOTH,
                 GIANT_GROUND_SLOTH,
                 JOSEPHOARTIGASIA -> true;

            default -> false;
        };
    }

    /**
     * OWNER is not among the removed keys, so it stays on the host after the pregnancy ends.
     */
    private static void clearSurrogate(net.minecraft.nbt.CompoundTag data) {
        data.m_128473_(ACTIVE);
        data.m_128473_(SPECIES);
        data.m_128473_(INTEGRITY);
        data.m_128473_(STABILITY);
        data.m_128473_(START);
        data.m_128473_(TICKS);
        data.m_128473_(MAMMALIAN);
    }

    /**
     * Non-finite values become 0 and others are bounded, e.g. 130 gives 100 and -5 gives 0.
     */
    private static double clamp(double value) {
        if (!Double.isFinite(value)) return 0.0;
        return Math.max(0.0, Math.min(100.0, value));
    }
}
