// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentHelper, written from this mod's calls; not the real thing.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

// The stand-in registers no enchantments, so ids found in an item's list resolve to none.
public class EnchantmentHelper {
    @Nullable
    private static Enchantment byId(@Nullable ResourceLocation id) {
        return null;
    }

    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            var entry = list.m_128728_(i);
            Enchantment enchantment = byId(ResourceLocation.m_135820_(entry.m_128461_("id")));
            if (enchantment != null) map.put(enchantment, entry.m_128451_("lvl"));
        }
        return map;
    }

    /**
     * This always gives 0 in this stub; the game reads the level stored under the enchantment's id
     * in the item's list.
     */
    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        Integer level = m_44882_(stack.m_41785_()).get(enchantment);
        return level == null ? 0 : level;
    }

    /**
     * This always gives 0.0 here, while the game adds up the damage bonus of each enchantment
     * stored on the item.
     */
    public static float m_44833_(ItemStack stack, MobType mobType) {
        float bonus = 0.0F;
        for (Map.Entry<Enchantment, Integer> e : m_44882_(stack.m_41785_()).entrySet()) {
            bonus += e.getKey().m_7335_(e.getValue(), mobType);
        }
        return bonus;
    }
}
