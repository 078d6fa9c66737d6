// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.StackedContents, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Counts the items offered to a recipe check, by item. */
public class StackedContents {
    private final Map<Item, Integer> contents = new LinkedHashMap<>();

    public void m_36466_(ItemStack stack) {
        if (!stack.m_41619_() && !stack.m_41768_() && !stack.m_41793_() && !stack.m_41788_()) {
            contents.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
        }
    }
}
