// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DyeableLeatherItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
    default int m_41121_(ItemStack stack) {
        CompoundTag display = stack.m_41737_("display");
        return display != null && display.m_128425_("color", 99) ? display.m_128451_("color") : 0xA06540;
    }
}
