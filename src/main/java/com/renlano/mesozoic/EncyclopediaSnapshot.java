package com.renlano.mesozoic;

import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;

/** Server-derived encyclopedia data sent to the client. */
public record EncyclopediaSnapshot(EnumSet<DinosaurSpecies> discovered, List<EncyclopediaDiscovery.FossilRecord> fossils, List<EncyclopediaSnapshot.GenomeRecord> genomes, @Nullable EncyclopediaSnapshot.Individual individual, @Nullable EncyclopediaSnapshot.Egg egg, @Nullable EncyclopediaSnapshot.HomininIndividual hominin) {
    public record GenomeRecord(DinosaurSpecies species, int completion, int integrity, int contamination, String viability, int samples) {}
    public record Individual(DinosaurSpecies species, BiologicalSex sex, long ageTicks, LifeStage stage, int healthPercent, int hungerPercent, int thirstPercent, int growthPercent, BehaviorState state, boolean pregnant, int reproductionProgressPercent, boolean owned, int remainingGestationTicks) {
        public Individual(DinosaurSpecies species, BiologicalSex sex, long ageTicks, LifeStage stage, int healthPercent, int hungerPercent, int thirstPercent, int growthPercent, BehaviorState state, boolean pregnant, int reproductionProgressPercent, boolean owned) { this(species, sex, ageTicks, stage, healthPercent, hungerPercent, thirstPercent, growthPercent, state, pregnant, reproductionProgressPercent, owned, 0); }
    }
    public record Egg(DinosaurSpecies species, int progressPercent, @Nullable UUID owner, int remainingTicks, int lightLevel, boolean pausedByLight) {
        public Egg(DinosaurSpecies species, int progressPercent, @Nullable UUID owner) { this(species, progressPercent, owner, 0, 15, false); }
    }
    /** Details of a single hominin individual. */
    public record HomininIndividual(String species, String genus, String period, String diet, String socialOrganization, String group, String task, int hunger, int thirst, String technology, @Nullable String home) {}
    public EncyclopediaSnapshot(EnumSet<DinosaurSpecies> discovered, List<EncyclopediaDiscovery.FossilRecord> fossils, List<GenomeRecord> genomes, @Nullable Individual individual) {
        this(discovered, fossils, genomes, individual, null, null);
    }
    public EncyclopediaSnapshot(EnumSet<DinosaurSpecies> discovered, List<EncyclopediaDiscovery.FossilRecord> fossils, List<GenomeRecord> genomes, @Nullable Individual individual, @Nullable Egg egg) {
        this(discovered, fossils, genomes, individual, egg, null);
    }
    public static EncyclopediaSnapshot home(EnumSet<DinosaurSpecies> known) { return new EncyclopediaSnapshot(known, List.of(), List.of(), null); }
    public static EncyclopediaSnapshot home(EnumSet<DinosaurSpecies> known, List<EncyclopediaDiscovery.FossilRecord> fossils) { return home(known, fossils, List.of()); }
    public static EncyclopediaSnapshot home(EnumSet<DinosaurSpecies> known, List<EncyclopediaDiscovery.FossilRecord> fossils, List<GenomeRecord> genomes) { return new EncyclopediaSnapshot(known, List.copyOf(fossils), List.copyOf(genomes), null); }
    public static EncyclopediaSnapshot individual(EnumSet<DinosaurSpecies> known, Dinosaur dinosaur, LivingEntity entity, List<GenomeRecord> genomes) {
        BiologicalData d = dinosaur.biology(); var preg = dinosaur.pregnancy();
        boolean pregnant = (preg != null && preg.isPregnant()) || entity.getPersistentData().m_128471_("MesozoicSurrogateActive");
        int progPct = 0; int remTicks = 0;
        if (preg != null && preg.isPregnant()) { progPct = Math.round(preg.progress() * 100f); remTicks = preg.remainingTicks(); }
        else if (entity.getPersistentData().m_128471_("MesozoicSurrogateActive")) {
            remTicks = Math.max(0, entity.getPersistentData().m_128451_("MesozoicSurrogateTicks"));
            int total = Math.max(1, entity.getPersistentData().m_128451_("MesozoicSurrogateStart"));
            progPct = Math.max(0, Math.min(100, Math.round((1f - (float) remTicks / total) * 100f)));
        }
        return new EncyclopediaSnapshot(known, List.of(), List.copyOf(genomes), new Individual(dinosaur.getSpecies(), d.sex(), d.ageTicks(), d.lifeStage(), Math.round(entity.m_21223_() * 100f / entity.m_21233_()), d.hungerPercent(), d.thirstPercent(), d.growthPercent(), d.currentState(), pregnant, progPct, dinosaur.hasMesozoicOwner(), remTicks));
    }
    /** Surrogate view: a host animal carrying an embryo of another species. */
    public static EncyclopediaSnapshot surrogate(EnumSet<DinosaurSpecies> known, LivingEntity host, DinosaurSpecies embryoSpecies, List<GenomeRecord> genomes) {
        // Reads the surrogate timers from the host's own data. With a start of 800 and 200 ticks
        // remaining, the progress is (1 - 200/800)·100 = 75; a missing start reads as 0 and is
        // raised to 1 to avoid dividing by zero.
        int remTicks = Math.max(0, host.getPersistentData().m_128451_("MesozoicSurrogateTicks"));
        // Reads the surrogate timers from the host's own data.
        int total = Math.max(1, host.getPersistentData().m_128451_("MesozoicSurrogateStart"));
        int progPct = Math.max(0, Math.min(100, Math.round((1f - (float) remTicks / total) * 100f)));
        // Only the presence of the host's "MesozoicOwner" entry decides owned; the owner's
        // identity is not sent.
        boolean owned = host.getPersistentData().m_128403_("MesozoicOwner");
        // Everything except species, health, progress, owned and remaining ticks is fixed rather
        // than read from the host: female, age 24000, adult, 100 for hunger, thirst and growth,
        // and idle. Health is current over maximum, with the maximum held at 1 or more.
        return new EncyclopediaSnapshot(known, List.of(), List.copyOf(genomes), new Individual(embryoSpecies, BiologicalSex.FEMALE, 24000L, LifeStage.ADULT, Math.round(host.m_21223_() * 100f / Math.max(1f, host.m_21233_())), 100, 100, 100, BehaviorState.IDLE, true, progPct, owned, remTicks));
    }

    /**
     * Describes an incubating egg block. Progress is incubation progress over the required time,
     * clamped to 0–100, so 300 of 1200 gives 25. A required time of 0 is raised to 1.
     */
    public static EncyclopediaSnapshot egg(EnumSet<DinosaurSpecies> known, TyrannosaurusEggBlockEntity egg) {
        int required = Math.max(1, egg.requiredIncubationTime());
        int progress = Math.max(0, Math.min(100, Math.round(egg.getIncubationProgress() * 100f / required)));
        return new EncyclopediaSnapshot(known, List.of(), List.of(), null, new Egg(egg.species(), progress, egg.getOwnerUuid(), egg.remainingIncubationTicks(), egg.currentLightLevel(), egg.isIncubationPaused()));
    }

    /** Server-computed hominin snapshot. */
    public static EncyclopediaSnapshot hominin(EnumSet<DinosaurSpecies> known, HomininEntity entity) {
        HomininSpecies species = entity.species();
        // Shows the first eight characters of the group id's string form, or "Unassigned" when the
        // entity has no group.
        String group = entity.groupId() == null ? "Unassigned" : entity.groupId().toString().substring(0, 8);
        // Known technologies are sorted by enum name and joined with ", ", so the order is stable
        // across updates; an empty set gives "none".
        String knowledge = entity.mind().knowledge().stream().map(Enum::name).sorted().reduce((left, right) -> left + ", " + right).orElse("none");
        return new EncyclopediaSnapshot(known, List.of(), List.of(), null, null,
                new HomininIndividual(species.displayName(), species.genus(), species.period(), species.diet(), species.socialOrganization(),
                        group, entity.mind().task().name(), entity.mind().needs().hunger(), entity.mind().needs().thirst(),
                        knowledge, entity.home() == null ? null : entity.home().m_123344_()));
    }

    /**
     * Same as the four-argument overload with no genome records.
     */
    public static EncyclopediaSnapshot individual(EnumSet<DinosaurSpecies> known, Dinosaur dinosaur, LivingEntity entity) {
        return individual(known, dinosaur, entity, List.of());
    }
    /**
     * Writes the sections in a fixed order: species, fossils, genomes, individual, egg, then
     * hominin. read consumes fields in exactly this order, so any field added, removed or
     * reordered here must change there too.
     */
    public void write(FriendlyByteBuf buf) {
        // Each list is preceded by its count so that read knows how many entries to take.
        buf.m_130130_(discovered.size()); discovered.forEach(buf::m_130068_);
        buf.m_130130_(fossils.size());
        for (EncyclopediaDiscovery.FossilRecord r : fossils) { buf.m_130070_(r.definition()); buf.m_130130_(r.completeness()); buf.m_130130_(r.integrity()); buf.m_130070_(r.origin()); buf.writeBoolean(r.excavated()); }
        buf.m_130130_(genomes.size());
        for (GenomeRecord r : genomes) { buf.m_130068_(r.species()); buf.m_130130_(r.completion()); buf.m_130130_(r.integrity()); buf.m_130130_(r.contamination()); buf.m_130070_(r.viability()); buf.m_130130_(r.samples()); }
        // Each optional section is written as a presence boolean followed by its fields only when
        // present.
        buf.writeBoolean(individual != null);
        if (individual != null) { buf.m_130068_(individual.species); buf.m_130068_(individual.sex); buf.m_130103_(individual.ageTicks); buf.m_130068_(individual.stage); buf.m_130130_(individual.healthPercent); buf.m_130130_(individual.hungerPercent); buf.m_130130_(individual.thirstPercent); buf.m_130130_(individual.growthPercent); buf.m_130068_(individual.state); buf.writeBoolean(individual.pregnant); buf.m_130130_(individual.reproductionProgressPercent); buf.writeBoolean(individual.owned); buf.m_130130_(individual.remainingGestationTicks); }
        buf.writeBoolean(egg != null);
        // The nullable owner gets its own presence flag before the UUID.
        if (egg != null) { buf.m_130068_(egg.species); buf.m_130130_(egg.progressPercent); buf.writeBoolean(egg.owner != null); if (egg.owner != null) buf.m_130077_(egg.owner); buf.m_130130_(egg.remainingTicks); buf.m_130130_(egg.lightLevel); buf.writeBoolean(egg.pausedByLight); }
        /* Hominin individual section */
        buf.writeBoolean(hominin != null);
        // The nullable home gets its own presence flag before the string.
        if (hominin != null) { buf.m_130070_(hominin.species); buf.m_130070_(hominin.genus); buf.m_130070_(hominin.period); buf.m_130070_(hominin.diet); buf.m_130070_(hominin.socialOrganization); buf.m_130070_(hominin.group); buf.m_130070_(hominin.task); buf.m_130130_(hominin.hunger); buf.m_130130_(hominin.thirst); buf.m_130070_(hominin.technology); buf.writeBoolean(hominin.home != null); if (hominin.home != null) buf.m_130070_(hominin.home); }
    }
    /**
     * Mirrors write field for field. The fossil and genome lists it returns are mutable, unlike
     * the copies made by the factory methods.
     */
    public static EncyclopediaSnapshot read(FriendlyByteBuf buf) {
        EnumSet<DinosaurSpecies> known = EnumSet.noneOf(DinosaurSpecies.class); int count = buf.m_130242_();
        for (int i = 0; i < count; i++) known.add(buf.m_130066_(DinosaurSpecies.class));
        int fc = buf.m_130242_(); ArrayList<EncyclopediaDiscovery.FossilRecord> fossils = new ArrayList<>();
        for (int i = 0; i < fc; i++) fossils.add(new EncyclopediaDiscovery.FossilRecord(buf.m_130277_(), buf.m_130242_(), buf.m_130242_(), buf.m_130277_(), buf.readBoolean()));
        int gc = buf.m_130242_(); ArrayList<GenomeRecord> genomes = new ArrayList<>();
        for (int i = 0; i < gc; i++) genomes.add(new GenomeRecord(buf.m_130066_(DinosaurSpecies.class), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130277_(), buf.m_130242_()));
        Individual individual = null;
        // Constructor arguments are evaluated left to right, so the buffer reads follow the order
        // of the record's components, which is also the order in which write emits them.
        if (buf.readBoolean()) individual = new Individual(buf.m_130066_(DinosaurSpecies.class), buf.m_130066_(BiologicalSex.class), buf.m_130258_(), buf.m_130066_(LifeStage.class), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130066_(BehaviorState.class), buf.readBoolean(), buf.m_130242_(), buf.readBoolean(), buf.m_130242_());
        Egg egg = null;
        if (buf.readBoolean()) { DinosaurSpecies species = buf.m_130066_(DinosaurSpecies.class); int progress = buf.m_130242_(); UUID owner = buf.readBoolean() ? buf.m_130259_() : null; int remTicks = buf.m_130242_(); int light = buf.m_130242_(); boolean paused = buf.readBoolean(); egg = new Egg(species, progress, owner, remTicks, light, paused); }
        /* Hominin individual section */
        HomininIndividual hominin = null;
        // The last argument reads the home presence flag and then the string only if that flag is
        // set.
        if (buf.readBoolean()) hominin = new HomininIndividual(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_(), buf.m_130277_(), buf.readBoolean() ? buf.m_130277_() : null);
        return new EncyclopediaSnapshot(known, fossils, genomes, individual, egg, hominin);
    }
}
