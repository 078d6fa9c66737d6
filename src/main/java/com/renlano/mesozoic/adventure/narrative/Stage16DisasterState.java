/*
 * Tracks one disaster sequence as a phase, a tick counter that restarts at each phase change, and
 * a bitmask of reached checkpoints. Callers drive it forward in a fixed order: begin moves DORMANT
 * to WARNING, betray moves to SEISMIC, restore records power, advance moves to ERUPTING and then
 * ESCAPE as time passes, and evacuate ends in AFTERMATH. Each transition method returns false and
 * changes nothing when called in the wrong phase. save and load carry every field through a
 * compound tag, and load clamps values into range.
 */
package com.renlano.mesozoic.adventure.narrative;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/** Persistent Stage 16 disaster state machine. */
public final class Stage16DisasterState {
    public enum Phase { DORMANT, WARNING, SEISMIC, ERUPTING, ESCAPE, AFTERMATH }
    /**
     * Each constant's ordinal is its bit in checkpoints, so reordering or inserting constants
     * changes what saved masks mean; the seven constants fit the 0x7f mask applied in load.
     */
    public enum Checkpoint {
        BETRAYAL_TRIGGERED, POWER_RESTORED, LAB_ESCAPED, SURFACE_REACHED,
        ERUPTION_STARTED, EVACUATION_REACHED, STAGE16_COMPLETE
    }

    public static final int RADIUS = 96;
    public static final int SEISMIC_TICKS = 100;
    public static final int ERUPTION_TICKS = 400;

    public Phase phase = Phase.DORMANT;
    public int age;
    public int checkpoints;
    public BlockPos center = BlockPos.f_121853_;
    public BlockPos fuse = BlockPos.f_121853_;
    public String dimension = "minecraft:overworld";
    public String actor = "";
    public int fissures;
    public boolean soldiers;

    /**
     * Tests the checkpoint's bit; for example SURFACE_REACHED has ordinal 3, so the test is
     * checkpoints & 8.
     */
    public boolean has(Checkpoint checkpoint) {
        return (checkpoints & (1 << checkpoint.ordinal())) != 0;
    }

    public void mark(Checkpoint checkpoint) {
        checkpoints |= 1 << checkpoint.ordinal();
    }

    /**
     * Works only from DORMANT, so a repeat call returns false and keeps the first center and
     * dimension.
     */
    public boolean begin(BlockPos at, String level) {
        if (phase != Phase.DORMANT) return false;
        center = at.m_7949_();
        dimension = level;
        phase = Phase.WARNING;
        age = 0;
        return true;
    }

    public boolean betray() {
        if (phase != Phase.WARNING) return false;
        mark(Checkpoint.BETRAYAL_TRIGGERED);
        phase = Phase.SEISMIC;
        age = 0;
        return true;
    }

    /**
     * Succeeds only once, during SEISMIC, so the return value tells the caller whether this call
     * was the one that restored power.
     */
    public boolean restore() {
        if (phase != Phase.SEISMIC || has(Checkpoint.POWER_RESTORED)) return false;
        mark(Checkpoint.POWER_RESTORED);
        return true;
    }

    /**
     * Compares squared horizontal distance against 96 * 96 = 9216 and ignores height; for example
     * dx 60 and dz 70 give 3600 + 4900 = 8500, which is inside.
     */
    public boolean within(BlockPos at) {
        double dx = at.m_123341_() - center.m_123341_();
        double dz = at.m_123343_() - center.m_123343_();
        return dx * dx + dz * dz <= RADIUS * RADIUS;
    }

    /**
     * Negative progress counts as zero and age stops at 72000. At most one transition happens per
     * call and age restarts at zero, so surplus ticks are dropped. SURFACE_REACHED has to be set
     * by a caller through mark before the eruption can start.
     */
    public boolean advance(int progress) {
        age = Math.min(72_000, age + Math.max(0, progress));
        if (phase == Phase.SEISMIC && age >= SEISMIC_TICKS
            && has(Checkpoint.SURFACE_REACHED) && has(Checkpoint.POWER_RESTORED)) {
            phase = Phase.ERUPTING;
            age = 0;
            mark(Checkpoint.ERUPTION_STARTED);
            return true;
        }
        if (phase == Phase.ERUPTING && age >= ERUPTION_TICKS) {
            phase = Phase.ESCAPE;
            age = 0;
            return true;
        }
        return false;
    }

    /**
     * Sets both the evacuation and completion bits, so STAGE16_COMPLETE is only ever set together
     * with EVACUATION_REACHED.
     */
    public boolean evacuate() {
        if (phase != Phase.ESCAPE) return false;
        mark(Checkpoint.EVACUATION_REACHED);
        mark(Checkpoint.STAGE16_COMPLETE);
        phase = Phase.AFTERMATH;
        age = 0;
        return true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Phase", phase.ordinal());
        tag.m_128405_("Age", age);
        tag.m_128405_("Checkpoints", checkpoints);
        tag.m_128356_("Center", center.m_121878_());
        tag.m_128356_("Fuse", fuse.m_121878_());
        tag.m_128359_("Dimension", dimension);
        tag.m_128359_("Actor", actor);
        tag.m_128405_("Fissures", fissures);
        tag.m_128379_("Soldiers", soldiers);
        return tag;
    }

    public static Stage16DisasterState load(CompoundTag tag) {
        Stage16DisasterState state = new Stage16DisasterState();
        // Clamps the stored ordinal into the enum's range, so a stored 9 loads as AFTERMATH and a
        // negative value loads as DORMANT.
        state.phase = Phase.values()[Math.max(0, Math.min(Phase.values().length - 1, tag.m_128451_("Phase")))];
        state.age = Math.max(0, Math.min(72_000, tag.m_128451_("Age")));
        // Keeps only the seven checkpoint bits.
        state.checkpoints = tag.m_128451_("Checkpoints") & 0x7f;
        state.center = BlockPos.m_122022_(tag.m_128454_("Center"));
        state.fuse = BlockPos.m_122022_(tag.m_128454_("Fuse"));
        // Replaces the dimension only when the key is present; otherwise the overworld default
        // stays.
        if (tag.m_128441_("Dimension")) state.dimension = tag.m_128461_("Dimension");
        state.actor = tag.m_128461_("Actor");
        // Keeps the fissure count between 0 and 8.
        state.fissures = Math.max(0, Math.min(8, tag.m_128451_("Fissures")));
        state.soldiers = tag.m_128471_("Soldiers");
        return state;
    }
}
