// Stand-in for Forge 1.20.1's net.minecraftforge.common.loot.IGlobalLootModifier, written from this mod's calls; not the real thing.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** Changes the drops of every loot table roll it applies to. */
public interface IGlobalLootModifier {
    /**
     * Loot conditions are vanilla data types this stand-in has no reader for, so a modifier's
     * conditions always read as none.
     */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.unit(new LootItemCondition[0]);

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
