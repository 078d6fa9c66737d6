// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    IntTag(int value) {
        this.value = value;
    }

    public static IntTag m_128679_(int value) { return new IntTag(value); }

    @Override
    public Integer m_8103_() { return value; }

    @Override
    public byte m_7060_() { return TAG_INT; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return value + ""; }
}
