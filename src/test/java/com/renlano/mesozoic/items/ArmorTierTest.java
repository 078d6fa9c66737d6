/*
 * Reads the armor value each piece grants in its own slot and compares it with the expected number
 * for its tier.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

/** The armor tiers' protection per piece: ark armor and the space suits. */
class ArmorTierTest {

    @BeforeAll
    static void start() {
        // TestWorld.start runs once before any test reads an item.
        TestWorld.start();
    }

    private static double armor(Item piece, EquipmentSlot slot) {
        // The sum covers every armor modifier for that slot, so a piece with several modifiers is
        // measured by their total and a piece with none reads 0.0.
        return piece.m_7167_(slot).get(Attributes.f_22284_).stream().mapToDouble(AttributeModifier::m_22218_).sum();
    }

    @Test
    void flakArmorGuardsTheChestMostAndTheHeadAndFeetLeast() {
        // The flak set adds up to 3 + 8 + 6 + 3 = 20 over its four pieces.
        assertEquals(3.0, armor(ModItems.ARK_FLAK_HELMET.get(), EquipmentSlot.HEAD));
        assertEquals(8.0, armor(ModItems.ARK_FLAK_CHESTPLATE.get(), EquipmentSlot.CHEST));
        assertEquals(6.0, armor(ModItems.ARK_FLAK_LEGGINGS.get(), EquipmentSlot.LEGS));
        assertEquals(3.0, armor(ModItems.ARK_FLAK_BOOTS.get(), EquipmentSlot.FEET));
    }

    @Test
    void aSpaceSuitGuardsTheChestMoreThanTheLegs() {
        assertEquals(10.0, armor(ModItems.EVA_MARK2_CHESTPLATE.get(), EquipmentSlot.CHEST));
        assertEquals(8.0, armor(ModItems.EVA_MARK2_LEGGINGS.get(), EquipmentSlot.LEGS));
    }
}
