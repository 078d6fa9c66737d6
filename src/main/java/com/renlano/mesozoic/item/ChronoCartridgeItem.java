/*
 * Plain item whose only added behaviour is a two-line tooltip built from translation keys; its
 * properties come from the caller.
 */
package com.renlano.mesozoic.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class ChronoCartridgeItem extends Item {
	public ChronoCartridgeItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
		// The text comes from the language files under these keys, so wording changes belong
		// there.
		lines.add(Component.m_237115_("item.mesozoic.stabilized_isotope_cartridge.usage"));
		lines.add(Component.m_237115_("item.mesozoic.stabilized_isotope_cartridge.recipe"));
	}
}
