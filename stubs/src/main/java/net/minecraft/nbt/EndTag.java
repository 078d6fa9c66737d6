// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.EndTag, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

/** The empty tag. */
public final class EndTag implements Tag {
    public static final EndTag f_128534_ = new EndTag();

    private EndTag() {
    }

    @Override
    public byte m_7060_() { return TAG_END; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String toString() { return "END"; }
}
