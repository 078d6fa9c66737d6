// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntArrayTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Holds an int array as one tag. In Minecraft this type is also a list of IntTag elements, which
 * this stub does not offer.
 */
public class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] m_128648_() { return data; }

    @Override
    public byte m_7060_() { return TAG_INT_ARRAY; }

    @Override
    public Tag m_6426_() { return new IntArrayTag(Arrays.copyOf(data, data.length)); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
}
