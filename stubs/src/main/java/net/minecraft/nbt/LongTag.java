// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    LongTag(long value) {
        this.value = value;
    }

    public static LongTag m_128882_(long value) { return new LongTag(value); }

    @Override
    public Long m_8103_() { return value; }

    @Override
    public byte m_7060_() { return TAG_LONG; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return value + "L"; }
}
