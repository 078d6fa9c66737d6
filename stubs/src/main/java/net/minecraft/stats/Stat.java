// Stand-in for Minecraft 1.20.1's net.minecraft.stats.Stat, written from this mod's calls; not the real thing.
package net.minecraft.stats;

/** One statistic: a stat type and the value it counts. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() { return type + ":" + value; }
}
