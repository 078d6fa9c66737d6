// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongArrayTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] m_128851_() { return data; }

    @Override
    public byte m_7060_() { return TAG_LONG_ARRAY; }

    @Override
    public Tag m_6426_() { return new LongArrayTag(Arrays.copyOf(data, data.length)); }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Unlike Minecraft, which writes [L;1L,2L], this omits each element's L suffix.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
}
