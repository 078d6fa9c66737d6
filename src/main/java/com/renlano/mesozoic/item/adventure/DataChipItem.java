/*
 * Declares one data chip item for each Type value. The type fixed at construction sets the rarity
 * (ENCRYPTED is epic, DAMAGED uncommon) and which two tooltip lines appear. getChipType exposes
 * that type to other code.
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

public final class DataChipItem extends Item {

    public enum Type { DAMAGED, ENCRYPTED }

    private final Type type;

    public DataChipItem(Type type, Properties properties) {
        // Both types stack to 16; only the rarity depends on the type.
        super(properties.m_41487_(16).m_41497_(type == Type.ENCRYPTED ? Rarity.EPIC : Rarity.UNCOMMON));
        this.type = type;
    }

    public Type getChipType() { return type; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Any type other than DAMAGED falls into the else branch, so a new enum value would show
        // the encrypted text.
        if (type == Type.DAMAGED) {
            tooltip.add(Component.m_237113_("Corrupted memory sectors").m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237113_("Insert into a Temporal Terminal to reconstruct").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_("Encrypted Project Cenomesozoic telemetry").m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237113_("Requires Observatory Terminal for decryption").m_130940_(ChatFormatting.GRAY));
        }
    }
}
