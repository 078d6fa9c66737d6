// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.TooltipFlag, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();
}
