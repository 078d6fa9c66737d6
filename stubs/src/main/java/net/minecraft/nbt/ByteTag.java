// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ByteTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }

    public static ByteTag m_128273_(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    @Override
    public Byte m_8103_() { return value; }

    @Override
    public byte m_7060_() { return TAG_BYTE; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return value + "b"; }
}
