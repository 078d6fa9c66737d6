// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.FloatTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag m_128566_(float value) { return new FloatTag(value); }

    @Override
    public Float m_8103_() { return value; }

    @Override
    public byte m_7060_() { return TAG_FLOAT; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return value + "f"; }
}
