// Stand-in for Minecraft 1.20.1's net.minecraft.util.StringRepresentable, written from this mod's calls; not the real thing.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
