/*
 * Declares a plain collectible item with no behaviour of its own: it stacks to 8, is marked rare
 * and shows two fixed lore lines in its tooltip.
 */
package com.renlano.mesozoic.item.adventure;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AncientClanMarkerItem extends Item {

    public AncientClanMarkerItem(Properties properties) {
        // Stack size and rarity are applied on top of the passed properties, so they override
        // whatever the caller set for those two values.
        super(properties.m_41487_(8).m_41497_(Rarity.RARE));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Inscribed with ancient clan totems").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Revered by hominin clans across generations").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
