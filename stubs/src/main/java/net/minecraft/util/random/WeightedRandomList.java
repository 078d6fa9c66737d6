// Stand-in for Minecraft 1.20.1's net.minecraft.util.random.WeightedRandomList, written from this mod's calls; not the real thing.
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;
    private final int totalWeight;

    public WeightedRandomList(List<? extends E> items) {
        this.items = List.copyOf(items);
        int sum = 0;
        for (E e : this.items) sum += e.m_142631_().m_146281_();
        this.totalWeight = sum;
    }

    public List<E> m_146338_() { return items; }

    /** Picks an entry with chance proportional to its weight; empty when the list weighs nothing. */
    public Optional<E> m_216829_(RandomSource random) {
        if (totalWeight == 0) return Optional.empty();
        int pick = random.m_188503_(totalWeight);
        for (E e : items) {
            pick -= e.m_142631_().m_146281_();
            if (pick < 0) return Optional.of(e);
        }
        return Optional.empty();
    }
}
