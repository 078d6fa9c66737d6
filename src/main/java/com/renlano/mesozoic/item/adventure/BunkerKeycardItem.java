/*
 * Stores a security clearance string on a single, rare keycard stack and shows it in the tooltip.
 * createWithClearance writes the "Clearance" tag on a new stack, and getClearance reads it back
 * for the tooltip.
 */
package com.renlano.mesozoic.item.adventure;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class BunkerKeycardItem extends Item {

    public BunkerKeycardItem(Properties properties) {
        super(properties.m_41487_(1).m_41497_(Rarity.RARE));
    }

    /**
     * The item argument is not checked, so the tag is written on whatever item is passed in.
     */
    public static ItemStack createWithClearance(Item item, String clearance) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("Clearance", clearance);
        return stack;
    }

    public static String getClearance(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no "Clearance" key reads as "ALPHA", so a keycard without a
        // stored clearance counts as ALPHA. The stored string is returned as is, with no
        // validation or normalising.
        return tag != null && tag.m_128441_("Clearance") ? tag.m_128461_("Clearance") : "ALPHA";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String clearance = getClearance(stack);
        tooltip.add(Component.m_237113_("Security Clearance: " + clearance).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        tooltip.add(Component.m_237113_("Swipe at a Security Keycard Reader").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
