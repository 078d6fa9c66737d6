// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ByteArrayTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] m_128227_() { return data; }

    @Override
    public byte m_7060_() { return TAG_BYTE_ARRAY; }

    @Override
    public Tag m_6426_() { return new ByteArrayTag(Arrays.copyOf(data, data.length)); }

    @Override
    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Unlike Minecraft, which writes [B;1B,2B], this omits each element's B suffix.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
}
