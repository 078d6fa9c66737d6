/*
 * Holds one hominin's needs, memory, relationships, learned knowledge, current task and nemesis
 * count, and persists them under a single PaleoMind compound. Task choice is delegated to needs,
 * passing whether memory currently holds water, food and shelter. The three-argument overload adds
 * a cavalry option only when that result is idle.
 */
package com.renlano.mesozoic.hominin;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * Aggregate AI state for hominins: needs, memory, relationships, knowledge and the current task.
 */
public final class PaleoMind {
    private final HomininNeeds needs = new HomininNeeds();
    private final HomininMemory memory = new HomininMemory();
    private final HomininRelationships relationships = new HomininRelationships();
    private final EnumSet<HomininKnowledge> knowledge = EnumSet.noneOf(HomininKnowledge.class);
    private HomininTask task = HomininTask.IDLE;
    private int nemesisEncounters = 0;

    public HomininNeeds needs() { return needs; }
    public HomininMemory memory() { return memory; }
    public HomininRelationships relationships() { return relationships; }
    public HomininTask task() { return task; }
    /**
     * Null resets to IDLE, so task is never null.
     */
    public void setTask(HomininTask value) { task = value == null ? HomininTask.IDLE : value; }

    public boolean knows(HomininKnowledge value) { return knowledge.contains(value); }
    /**
     * Returns a copy, so callers cannot change what this mind knows.
     */
    public Set<HomininKnowledge> knowledge() { return Set.copyOf(knowledge); }
    public void learn(HomininKnowledge value) { knowledge.add(value); }
    /**
     * Adds the other mind's knowledge to this one; the other mind is not changed.
     */
    public void shareKnowledge(PaleoMind other) { knowledge.addAll(other.knowledge); }

    public int nemesisEncounters() { return nemesisEncounters; }
    /**
     * Every encounter increments the count; learning NEMESIS_TRACKING again has no further effect.
     */
    public void recordNemesisEncounter() { nemesisEncounters++; learn(HomininKnowledge.NEMESIS_TRACKING); }

    public boolean canCommandDinoCavalry(int campLevel) { return campLevel >= 5 || knows(HomininKnowledge.DINO_CAVALRY); }

    public HomininTask chooseTask(long now) {
        return needs.priorityTask(memory.water(now) != null, memory.food(now) != null, memory.shelter() != null);
    }

    public HomininTask chooseTask(long now, int campLevel, boolean isMounted) {
        HomininTask base = chooseTask(now);
        // Cavalry only replaces IDLE, and only when not already mounted.
        if (base == HomininTask.IDLE && canCommandDinoCavalry(campLevel) && !isMounted) return HomininTask.MOUNT_CAVALRY;
        return base;
    }

    public void save(CompoundTag root) {
        CompoundTag state = new CompoundTag();
        needs.save(state); memory.save(state); relationships.save(state);
        state.m_128359_("Task", task.name());
        // Packs knowledge as a bitmask with one bit per ordinal; for example, ordinals 0 and 2
        // give 5. Reordering the enum changes what saved masks mean.
        state.m_128405_("Knowledge", knowledge.stream().mapToInt(k -> 1 << k.ordinal()).reduce(0, (a,b)->a|b));
        state.m_128405_("NemesisEncounters", nemesisEncounters);
        root.m_128365_("PaleoMind", state);
    }

    public void load(CompoundTag root) {
        // Clearing first makes load replace the set rather than merge into it.
        knowledge.clear();
        CompoundTag state = root.m_128469_("PaleoMind");
        needs.load(state); memory.load(state); relationships.load(state);
        // An unrecognised task name falls back to IDLE.
        try { task = HomininTask.valueOf(state.m_128461_("Task")); } catch (IllegalArgumentException ignored) { task = HomininTask.IDLE; }
        int mask = state.m_128451_("Knowledge");
        for (HomininKnowledge item : HomininKnowledge.values()) if ((mask & (1 << item.ordinal())) != 0) knowledge.add(item);
        nemesisEncounters = state.m_128451_("NemesisEncounters");
    }
}
