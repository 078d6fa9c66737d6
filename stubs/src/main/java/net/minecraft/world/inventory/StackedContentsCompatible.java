// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.StackedContentsCompatible, written from this mod's calls; not the real thing.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.StackedContents;

public interface StackedContentsCompatible {
    void m_5809_(StackedContents contents);
}
