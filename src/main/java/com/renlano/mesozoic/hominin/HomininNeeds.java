/*
 * Tracks five need levels, each held in 0 to 100. The levels drift every tick and drop when the
 * matching action is performed. priorityTask turns them into one HomininTask, checking thirst
 * first, then hunger, fatigue and social. Safety is tracked and saved but plays no part in that
 * choice.
 */
package com.renlano.mesozoic.hominin;

import net.minecraft.nbt.CompoundTag;

public final class HomininNeeds {
    private int hunger;
    private int thirst;
    private int fatigue;
    private int safety;
    private int social;

    public int hunger() { return hunger; }
    public int thirst() { return thirst; }
    public int fatigue() { return fatigue; }
    public int safety() { return safety; }
    public int social() { return social; }
    public void setHunger(int value) { hunger = clamp(value); }
    public void setThirst(int value) { thirst = clamp(value); }
    public void setFatigue(int value) { fatigue = clamp(value); }
    public void setSafety(int value) { safety = clamp(value); }
    public void setSocial(int value) { social = clamp(value); }

    /**
     * Thirst climbs twice as fast as hunger, and fatigue grows only by day. Social need falls by 2
     * near the group and rises by 1 otherwise, and safety decays by 1. Example: thirst from 0
     * reaches 66 after 33 calls, past the 65 threshold.
     */
    public void tick(boolean day, boolean nearGroup) {
        hunger = clamp(hunger + 1);
        thirst = clamp(thirst + 2);
        fatigue = clamp(fatigue + (day ? 1 : 0));
        social = clamp(social + (nearGroup ? -2 : 1));
        safety = clamp(safety - 1);
    }

    public void drink() { thirst = clamp(thirst - 55); }
    public void eat() { hunger = clamp(hunger - 45); }
    public void rest() { fatigue = clamp(fatigue - 20); }
    public void socialize() { social = clamp(social - 18); }

    /**
     * Example: thirst 70 and hunger 90 with no water memory gives EXPLORE, because the thirst rule
     * returns before hunger is looked at.
     */
    public HomininTask priorityTask(boolean hasWaterMemory, boolean hasFoodMemory, boolean hasHome) {
        if (thirst >= 65) return hasWaterMemory ? HomininTask.SEEK_WATER : HomininTask.EXPLORE;
        if (hunger >= 55) return hasFoodMemory ? HomininTask.FORAGE : HomininTask.EXPLORE;
        if (hasHome && fatigue >= 75) return HomininTask.RETURN_TO_CAMP;
        if (social >= 70) return HomininTask.SOCIALIZE;
        return HomininTask.IDLE;
    }

    public void save(CompoundTag tag) {
        tag.m_128405_("Hunger", hunger);
        tag.m_128405_("Thirst", thirst);
        tag.m_128405_("Fatigue", fatigue);
        tag.m_128405_("Safety", safety);
        tag.m_128405_("SocialNeed", social);
    }

    public void load(CompoundTag tag) {
        // Clamped on load as well, so out-of-range saved numbers are pulled back into 0 to 100.
        hunger = clamp(tag.m_128451_("Hunger"));
        thirst = clamp(tag.m_128451_("Thirst"));
        fatigue = clamp(tag.m_128451_("Fatigue"));
        safety = clamp(tag.m_128451_("Safety"));
        social = clamp(tag.m_128451_("SocialNeed"));
    }

    private static int clamp(int value) { return Math.max(0, Math.min(100, value)); }
}
