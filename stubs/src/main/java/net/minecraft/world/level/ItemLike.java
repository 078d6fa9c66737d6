// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ItemLike, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
