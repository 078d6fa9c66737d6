// Stand-in for Minecraft 1.20.1's net.minecraft.stats.Stats, written from this mod's calls; not the real thing.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>("used");

    private Stats() {
    }
}
