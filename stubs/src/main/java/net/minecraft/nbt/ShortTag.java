// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ShortTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short value;

    ShortTag(short value) {
        this.value = value;
    }

    public static ShortTag m_129258_(short value) { return new ShortTag(value); }

    @Override
    public Short m_8103_() { return value; }

    @Override
    public byte m_7060_() { return TAG_SHORT; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return value + "s"; }
}
