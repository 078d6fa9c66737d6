/*
 * Armor pieces for six ARK-style tiers. The nested enum supplies the material stats that the base
 * armor class reads, and the item adds texture paths, per-call passive effects and tooltip lines.
 * Every behavior branches on the stored tier, and for TEK also on the piece type held in the
 * inherited f_265916_ field. The insulation values and labels are public data read only by the
 * tooltip here.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModItems;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class ArkArmorItem extends ArmorItem {

    /**
     * Each constant passes, in order: a key, a durability multiplier, four protection values, an
     * enchantment value, a sound, toughness, knockback resistance, a deferred repair ingredient,
     * cold and heat insulation, and English and Portuguese labels.
     */
    public enum ArkArmorTier implements ArmorMaterial {
        HIDE(
            "hide",
            15,
            new int[]{ 2, 5, 4, 1 },
            12,
            SoundEvents.f_11678_,
            0.0F,
            0.0F,
            () -> Ingredient.m_43929_(ModItems.DINOSAUR_HIDE.get(), Items.f_42454_),
            15,
            -5, "Hide", "Couro Primitivo (Hide)"
        ),
        CHITIN(
            "chitin",
            22,
            new int[]{ 2, 6, 5, 2 },
            10,
            SoundEvents.f_11680_,
            1.0F,
            0.0F,
            () -> Ingredient.m_43929_(ModItems.CHITIN.get(), ModItems.KERATIN.get()),
            10,
            5, "Chitin", "Quitina (Chitin)"
        ),
        FLAK(
            "flak",
            32,
            new int[]{ 3, 8, 6, 3 },
            12,
            SoundEvents.f_11677_,
            2.5F,
            0.05F,
            () -> Ingredient.m_43929_(Items.f_42416_, ModItems.STEEL_INGOT.get()),
            8,
            -8, "Flak", "Placas Metálicas (Flak)"
        ),
        GHILLIE(
            "ghillie",
            18,
            new int[]{ 2, 5, 4, 2 },
            15,
            SoundEvents.f_11678_,
            0.5F,
            0.0F,
            () -> Ingredient.m_43929_(ModItems.PLANT_FIBER.get()),
            5,
            35, "Ghillie", "Camuflagem Térmica (Ghillie)"
        ),
        FUR(
            "fur",
            24,
            new int[]{ 2, 6, 5, 2 },
            14,
            SoundEvents.f_11678_,
            1.0F,
            0.0F,
            () -> Ingredient.m_43929_(ModItems.PELT.get()),
            45,
            -20, "Fur", "Pelagem Ártica (Fur)"
        ),
        TEK(
            "tek",
            48,
            new int[]{ 4, 9, 7, 4 },
            22,
            SoundEvents.f_11679_,
            3.5F,
            0.15F,
            () -> Ingredient.m_43929_(ModItems.TEK_ELEMENT.get(), ModItems.ADVANCED_ALLOY_INGOT.get()),
            50,
            50, "Tek", "Exoesqueleto Tek"
        );

        /**
         * The lowercase key is reused in the material name and in the texture file names, so it
         * has to match the texture assets.
         */
        public final String tierKey;
        private final int durabilityMultiplier;
        private final int[] slotProtections;
        private final int enchantmentValue;
        private final SoundEvent sound;
        private final float toughness;
        private final float knockbackResistance;
        /**
         * The ingredient is wrapped in a supplier so that the ModItems lookups inside the lambdas
         * run when m_6230_ is called, not while the enum constants are being built.
         */
        private final Supplier<Ingredient> repairIngredient;

        /**
         * These are signed scores; the tooltip prints a negative value in red and without a plus
         * sign.
         */
        public final int coldInsulation;
        public final int heatInsulation;
        public final String enLabel;
        public final String ptLabel;

        /**
         * Indexed by the slot index, boots first; slotProtections lists helmet first, in the order of
         * ArmorItem.Type.
         */
        private static final int[] BASE_DURABILITY = { 13, 15, 16, 11 };

        /**
         * The protections array is stored as given and must hold four entries, or m_7366_ throws
         * for the missing index.
         */
        ArkArmorTier(String tierKey, int durabilityMult, int[] protections, int enchantment,
                     SoundEvent sound, float toughness, float kb, Supplier<Ingredient> repair,
                     int coldInsu, int heatInsu, String enLabel, String ptLabel) {
            this.tierKey = tierKey;
            this.durabilityMultiplier = durabilityMult;
            this.slotProtections = protections;
            this.enchantmentValue = enchantment;
            this.sound = sound;
            this.toughness = toughness;
            this.knockbackResistance = kb;
            this.repairIngredient = repair;
            this.coldInsulation = coldInsu;
            this.heatInsulation = heatInsu;
            this.enLabel = enLabel;
            this.ptLabel = ptLabel;
        }

        /**
         * The result is the base value at the slot index times the tier multiplier: for example,
         * HIDE at index 0 gives 13 × 15 = 195, and TEK at index 1 gives 15 × 48 = 720.
         */
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return BASE_DURABILITY[type.m_266308_().m_20749_()] * durabilityMultiplier;
        }

        /**
         * Indexing uses the enum ordinal, so FLAK gives 3 for the helmet and 8 for the chestplate.
         */
        @Override
        public int m_7366_(ArmorItem.Type type) {
            return slotProtections[type.ordinal()];
        }

        @Override
        public int m_6646_() {
            return enchantmentValue;
        }

        @Override
        public SoundEvent m_7344_() {
            return sound;
        }

        @Override
        public Ingredient m_6230_() {
            return repairIngredient.get();
        }

        @Override
        public String m_6082_() {
            return "mesozoic:ark_" + tierKey;
        }

        @Override
        public float m_6651_() {
            return toughness;
        }

        @Override
        public float m_6649_() {
            return knockbackResistance;
        }
    }

    /**
     * This is the same tier passed to the superclass, kept in its enum type for the identity
     * comparisons below.
     */
    private final ArkArmorTier arkTier;

    public ArkArmorItem(ArkArmorTier arkTier, ArmorItem.Type type, Item.Properties properties) {
        super(arkTier, type, properties);
        this.arkTier = arkTier;
    }

    public ArkArmorTier getArkTier() {
        return this.arkTier;
    }

    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // ARK uses 2 layers: layer 1 for HELMET, CHEST, BOOTS; layer 2 for LEGGINGS
        int layer = (slot == EquipmentSlot.LEGS) ? 2 : 1;
        // For example, FLAK leggings resolve to
        // "mesozoic:textures/models/armor/ark_flak_layer_2.png", and a FLAK helmet resolves to the
        // layer_1 file.
        return "mesozoic:textures/models/armor/ark_" + arkTier.tierKey + "_layer_" + layer + ".png";
    }

    /**
     * Some effects fire only when player.f_19797_ is a multiple of 20 or 40, not on every call.
     * Nothing runs while level.f_46443_ is set.
     */
    public void onArmorTick(ItemStack stack, Level level, Player player) {
        if (level.f_46443_) return;

        // Hide, Fur, Tek: thaw accumulated freezing ticks
        if (arkTier == ArkArmorTier.FUR || arkTier == ArkArmorTier.TEK || arkTier == ArkArmorTier.HIDE) {
            if (player.m_146888_() > 0) {
                // HIDE drains 2 and FUR or TEK drain 6 per call, clamped at zero. A count of 5
                // becomes max(0, 5 − 6) = 0 under FUR and 3 under HIDE.
                int drainReduction = (arkTier == ArkArmorTier.HIDE) ? 2 : 6;
                player.m_146917_(Math.max(0, player.m_146888_() - drainReduction));
            }
        }

        // Ghillie: periodically puts out fire when not in lava
        if (arkTier == ArkArmorTier.GHILLIE) {
            if (player.f_19797_ % 40 == 0 && player.m_6060_() && !player.m_20077_()) {
                player.m_20095_(); // Extinguish fire
            }
        }

        // Tek: Advanced active abilities
        if (arkTier == ArkArmorTier.TEK) {
            // Only the branch that matches this item's own type runs, so one piece grants only its
            // own ability.
            if (this.f_265916_ == ArmorItem.Type.HELMET) {
                if (player.f_19797_ % 40 == 0) {
                    // The effect lasts 260 ticks and is reapplied every 40, so it is renewed long
                    // before it runs out. The two false flags turn off the ambient and visible
                    // options.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
                    if (player.m_5842_()) {
                        player.m_20301_(player.m_6062_()); // Refill oxygen under water
                    }
                }
            } else if (this.f_265916_ == ArmorItem.Type.CHESTPLATE) {
                if (player.f_19797_ % 40 == 0) {
                    // A 100-tick effect reapplied every 40 keeps a 60-tick margin before it would
                    // lapse.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0, false, false));
                }
            } else if (this.f_265916_ == ArmorItem.Type.LEGGINGS) {
                if (player.m_20142_() && player.f_19797_ % 20 == 0) {
                    // Amplifier 1 means level II. Because this 40-tick effect is renewed every 20
                    // only while m_20142_ holds, it ends 20 to 40 ticks after that stops.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false));
                }
            } else if (this.f_265916_ == ArmorItem.Type.BOOTS) {
                // f_19789_ is cleared on every call, with no counter check.
                if (player.f_19789_ > 0.0F) {
                    player.f_19789_ = 0.0F;
                }
            }
        }
    }

    /**
     * Only GHILLIE, FUR and TEK get a bonus line; HIDE, CHITIN and FLAK show just the set label
     * and the insulation line.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Main Ark set label
        tooltip.add(Component.m_237113_("§b◈ [ARK Armor] §fConjunto: §e" + arkTier.ptLabel));

        // Insulation display
        String coldColor = arkTier.coldInsulation >= 0 ? "§b+" : "§c";
        // Only non-negative values get an explicit "+", since a negative number brings its own
        // minus. HIDE therefore prints cold "§b+15" and heat "§c-5".
        String heatColor = arkTier.heatInsulation >= 0 ? "§6+" : "§c";
        tooltip.add(Component.m_237113_("§7Isolamento Frio: " + coldColor + arkTier.coldInsulation +
            " §8| §7Isolamento Calor: " + heatColor + arkTier.heatInsulation));

        // Special Bonus Descriptions
        if (arkTier == ArkArmorTier.GHILLIE) {
            tooltip.add(Component.m_237113_("§a✦ Camuflagem Selva: Reduz alcance de detecção de predadores").m_130940_(ChatFormatting.GREEN));
        } else if (arkTier == ArkArmorTier.FUR) {
            tooltip.add(Component.m_237113_("§b✦ Proteção Glacial: Impede congelamento em biomas nevados").m_130940_(ChatFormatting.AQUA));
        } else if (arkTier == ArkArmorTier.TEK) {
            String piece = switch (this.f_265916_) {
                case HELMET -> "Visão Bio-Noturna & Respiração Aquática";
                case CHESTPLATE -> " Blindagem Térmica & Resistência ao Fogo";
                case LEGGINGS -> "Propulsão de Sprint Tek (+Velocidade)";
                case BOOTS -> "Amortecedor Gravitacional (Zero Dano de Queda)";
            };
            tooltip.add(Component.m_237113_("§b✦ Módulo Tek: " + piece).m_130940_(ChatFormatting.AQUA));
        }
    }
}
