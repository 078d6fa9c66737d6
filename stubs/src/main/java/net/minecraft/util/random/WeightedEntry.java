// Stand-in for Minecraft 1.20.1's net.minecraft.util.random.WeightedEntry, written from this mod's calls; not the real thing.
package net.minecraft.util.random;

public interface WeightedEntry {
    Weight m_142631_();

    class IntrusiveBase implements WeightedEntry {
        private final Weight weight;

        public IntrusiveBase(int weight) {
            this.weight = Weight.m_146282_(weight);
        }

        @Override
        public Weight m_142631_() { return weight; }
    }
}
