/*
 * Keeps a hominin's last-known water, food, shelter and danger positions and round-trips them
 * through a compound tag. Water, food and danger also store the tick they were recorded. Water and
 * food lookups give null once more than 24,000 ticks have passed, and danger after 1,200. Shelter
 * never expires and is only set while empty. Callers pass the current tick both when remembering
 * and when looking up, so the same clock must feed both.
 */
package com.renlano.mesozoic.hominin;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public final class HomininMemory {
    public enum Kind { WATER, FOOD, SHELTER, DANGER, CAMP }

    /**
     * Lifetime shared by water and food; danger uses its own shorter window of 1,200 ticks in
     * danger().
     */
    private static final long EXPIRY_TICKS = 24_000L;

    @Nullable private BlockPos water;
    @Nullable private BlockPos food;
    @Nullable private BlockPos shelter;
    @Nullable private BlockPos danger;
    /**
     * Tick at which each timed memory was recorded; shelter has none because it never expires.
     */
    private long waterSeenAt;
    private long foodSeenAt;
    private long dangerSeenAt;

    /**
     * Example: water seen at tick 1,000 is still returned at tick 25,000 (difference exactly
     * 24,000) and gives null at 25,001.
     */
    @Nullable public BlockPos water(long now) { return fresh(water, waterSeenAt, now, EXPIRY_TICKS) ? water : null; }
    @Nullable public BlockPos food(long now) { return fresh(food, foodSeenAt, now, EXPIRY_TICKS) ? food : null; }
    @Nullable public BlockPos shelter() { return shelter; }
    @Nullable public BlockPos danger(long now) { return fresh(danger, dangerSeenAt, now, 1_200L) ? danger : null; }

    public void rememberWater(BlockPos pos, long now) { water = pos.m_7949_(); waterSeenAt = now; }
    public void rememberFood(BlockPos pos, long now) { food = pos.m_7949_(); foodSeenAt = now; }

    /**
     * Clears only when the given position equals the stored one, so forgetting some other spot
     * leaves a newer memory intact; the timestamp is left as is.
     */
    public void forgetWater(BlockPos pos) { if (pos != null && pos.equals(water)) water = null; }
    public void forgetFood(BlockPos pos) { if (pos != null && pos.equals(food)) food = null; }
    /**
     * The first shelter wins: later calls are ignored until forgetShelter clears it.
     */
    public void rememberShelter(BlockPos pos) { if (shelter == null) shelter = pos.m_7949_(); }
    public void rememberDanger(BlockPos pos, long now) { danger = pos.m_7949_(); dangerSeenAt = now; }
    public void forgetShelter(BlockPos pos) { if (pos != null && pos.equals(shelter)) shelter = null; }

    public void save(CompoundTag tag) {
        if (water != null) tag.m_128356_("MemoryWater", water.m_121878_());
        if (food != null) tag.m_128356_("MemoryFood", food.m_121878_());
        if (shelter != null) tag.m_128356_("MemoryShelter", shelter.m_121878_());
        if (danger != null) tag.m_128356_("MemoryDanger", danger.m_121878_());
        // Timestamps are written even when their position is absent.
        tag.m_128356_("WaterSeenAt", waterSeenAt);
        tag.m_128356_("FoodSeenAt", foodSeenAt);
        tag.m_128356_("DangerSeenAt", dangerSeenAt);
    }

    public void load(CompoundTag tag) {
        // A missing key resets the position to null instead of keeping the old value, so load
        // fully replaces what was held.
        water = tag.m_128441_("MemoryWater") ? BlockPos.m_122022_(tag.m_128454_("MemoryWater")) : null;
        food = tag.m_128441_("MemoryFood") ? BlockPos.m_122022_(tag.m_128454_("MemoryFood")) : null;
        shelter = tag.m_128441_("MemoryShelter") ? BlockPos.m_122022_(tag.m_128454_("MemoryShelter")) : null;
        danger = tag.m_128441_("MemoryDanger") ? BlockPos.m_122022_(tag.m_128454_("MemoryDanger")) : null;
        waterSeenAt = tag.m_128454_("WaterSeenAt");
        foodSeenAt = tag.m_128454_("FoodSeenAt");
        dangerSeenAt = tag.m_128454_("DangerSeenAt");
    }

    // A memory is valid only if it was seen at or before now and within the given number of ticks.
    private static boolean fresh(@Nullable BlockPos pos, long seenAt, long now, long expiry) {
        // The now >= seenAt test keeps a timestamp later than now from passing with a negative
        // difference; a null position is never fresh.
        return pos != null && now >= seenAt && now - seenAt <= expiry;
    }
}
