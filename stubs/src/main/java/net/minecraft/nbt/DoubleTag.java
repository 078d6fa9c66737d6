// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.DoubleTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override
    public Double m_8103_() { return value; }

    @Override
    public byte m_7060_() { return TAG_DOUBLE; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return value + "d"; }
}
