// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArmorMaterials, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather", 5, 1, 2, 3, 1, 15, 0.0F, 0.0F),
    CHAIN("chainmail", 15, 1, 4, 5, 2, 12, 0.0F, 0.0F),
    IRON("iron", 15, 2, 5, 6, 2, 9, 0.0F, 0.0F),
    GOLD("gold", 7, 1, 3, 5, 2, 25, 0.0F, 0.0F),
    DIAMOND("diamond", 33, 3, 6, 8, 3, 10, 2.0F, 0.0F),
    TURTLE("turtle", 25, 2, 5, 6, 2, 9, 0.0F, 0.0F),
    NETHERITE("netherite", 37, 3, 6, 8, 3, 15, 3.0F, 0.1F);

    private final String name;
    private final int durabilityMultiplier;
    private final int boots, leggings, chestplate, helmet;
    private final int enchantmentValue;
    private final float toughness;
    private final float knockbackResistance;

    ArmorMaterials(String name, int durabilityMultiplier, int boots, int leggings, int chestplate, int helmet,
                   int enchantmentValue, float toughness, float knockbackResistance) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.boots = boots;
        this.leggings = leggings;
        this.chestplate = chestplate;
        this.helmet = helmet;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) { return type.baseDurability() * durabilityMultiplier; }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> helmet;
            case CHESTPLATE -> chestplate;
            case LEGGINGS -> leggings;
            case BOOTS -> boots;
        };
    }

    @Override public int m_6646_() { return enchantmentValue; }
    /**
     * Every material here gives the same equip sound and the same ingredient, while the game gives
     * each material its own equip sound and repair item.
     */
    @Override public SoundEvent m_7344_() { return SoundEvents.f_11677_; }
    @Override public Ingredient m_6230_() { return Ingredient.f_43901_; }
    @Override public String m_6082_() { return name; }
    @Override public float m_6651_() { return toughness; }
    @Override public float m_6649_() { return knockbackResistance; }
}
