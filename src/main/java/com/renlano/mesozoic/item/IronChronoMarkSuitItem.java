/*
 * Defines a chest piece that uses its own fixed attribute bonuses in the chest slot. It falls back
 * to a crimson color when the stack carries none and exposes a static trigger for the unibeam
 * power. The modifier map is built once in the constructor and handed out on every chest-slot
 * query. The tooltip places three fixed lines ahead of the superclass lines.
 */
package com.renlano.mesozoic.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.renlano.mesozoic.suit.SuitPower;
import com.renlano.mesozoic.suit.SuitSystems;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class IronChronoMarkSuitItem extends SuperSoldierSuitItem {
    /**
     * Returned as the color whenever the display tag holds no usable color entry.
     */
    public static final int DEFAULT_IRON_MAN_CRIMSON = 0xB81D13;
    public static final int IRON_MARK_MAX_ENERGY = 250_000;

    /**
     * Fixed UUIDs give each modifier the same identity on every query; the knockback modifier's
     * UUID is written inline below.
     */
    private static final UUID IRON_ATTACK_UUID = UUID.fromString("9a1482c0-74de-49a1-9e12-55a2c723f101");
    private static final UUID IRON_SPEED_UUID = UUID.fromString("3b2981d4-82ef-41b2-8f11-66b3d834e202");
    private static final UUID IRON_ARMOR_UUID = UUID.fromString("7c3592e1-93fa-42c3-9a22-77c4e945f303");
    private static final UUID IRON_TOUGHNESS_UUID = UUID.fromString("8d4603f2-a40b-43d4-ab33-88d5fa560404");

    private final Multimap<Attribute, AttributeModifier> ironMarkModifiers;

    public IronChronoMarkSuitItem(Item.Properties properties) {
        super(properties);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // The amounts 32, 18, 1 and 26 are added flat; the tooltip hardcodes 32 and 26, so
        // changing them means editing that text too.
        builder.put(Attributes.f_22284_, new AttributeModifier(IRON_ARMOR_UUID, "Iron Mark Armor", 32.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(IRON_TOUGHNESS_UUID, "Iron Mark Toughness", 18.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22278_, new AttributeModifier(UUID.fromString("1e5714a3-b51c-44e5-bc44-99e60b671505"), "Iron Mark Knockback", 1.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22281_, new AttributeModifier(IRON_ATTACK_UUID, "Iron Mark Strength", 26.0D, AttributeModifier.Operation.ADDITION));
        // MULTIPLY_TOTAL scales the final value by 1 + amount, e.g. 0.1 becomes 0.1 × 1.48 =
        // 0.148.
        builder.put(Attributes.f_22279_, new AttributeModifier(IRON_SPEED_UUID, "Iron Mark Speed", 0.48D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        this.ironMarkModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Other slots get whatever the superclass returns.
        if (slot == EquipmentSlot.CHEST) {
            return ironMarkModifiers;
        }
        return super.m_7167_(slot);
    }

    @Override
    public int m_41121_(ItemStack stack) {
        // A stack with no display compound, or with no color entry passing the type check, yields
        // 0xB81D13.
        CompoundTag compoundtag = stack.m_41737_("display");
        return compoundtag != null && compoundtag.m_128425_("color", 99) ? compoundtag.m_128451_("color") : DEFAULT_IRON_MAN_CRIMSON;
    }

    /**
     * Returns false if the level flag is set, the suit is broken, or the player isn't a
     * ServerPlayer; otherwise it returns SuitSystems' UNIBEAM activation result.
     */
    public static boolean fireUnibeamBurst(Level level, Player player, ItemStack suit) {
        if (level.f_46443_ || isBroken(suit)) {
            return false;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            return SuitSystems.activate(serverPlayer, SuitPower.UNIBEAM);
        }
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("§6★ Exo-Armadura Iron Chrono Mark LXXXV (Inspirada no Homem de Ferro)"));
        lines.add(Component.m_237113_("§c✦ Muito Mais Forte: §f+32 Armadura, +26 Dano Corpo a Corpo, 200 Escudo Arc"));
        lines.add(Component.m_237113_("§b✦ Poderes Exclusivos (Tecla R / Menu P): §eUnibeam, Enxame Nano, Onda Repulsora & Matrix"));
        // Superclass lines come after these three, so the suit-specific description is listed
        // first.
        super.m_7373_(stack, level, lines, flag);
    }
}
