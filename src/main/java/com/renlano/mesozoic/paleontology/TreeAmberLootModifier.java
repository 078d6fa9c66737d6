/*
 * A global loot modifier that may add a bio fossil or an amber sample when a player breaks a log
 * in the amber_bearing_logs tag with a tool from ItemTags.f_271207_. The codec reads an optional
 * chance from data, and the static block registers it under "tree_amber" in SERIALIZERS when the
 * class loads.
 */
package com.renlano.mesozoic.paleontology;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renlano.mesozoic.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class TreeAmberLootModifier extends LootModifier {
    /**
     * A deferred register for loot modifier codecs in the mod namespace.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "mesozoic");
    /**
     * Combines the standard conditions from codecStart with an optional chance that defaults to
     * 0.05; floatRange rejects values outside 0 to 1.
     */
    public static final Codec<TreeAmberLootModifier> CODEC = RecordCodecBuilder.create(i -> codecStart(i).and(Codec.floatRange(0.0f, 1.0f).optionalFieldOf("chance", 0.05f).forGetter(m -> m.chance)).apply(i, TreeAmberLootModifier::new));
    static { SERIALIZERS.register("tree_amber", () -> CODEC); }
    /**
     * Blocks carrying the amber_bearing_logs tag are the only ones that can qualify.
     */
    private final float chance; private static final TagKey<Block> LOGS = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("mesozoic", "amber_bearing_logs"));
    public TreeAmberLootModifier(LootItemCondition[] conditions, float chance) { super(conditions); this.chance = chance; }
    @Override protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // Reads the broken block state, the tool and the acting entity, each of which the check
        // below treats as possibly missing.
        BlockState state = context.m_78953_(LootContextParams.f_81461_); ItemStack tool = context.m_78953_(LootContextParams.f_81463_); Entity entity = context.m_78953_(LootContextParams.f_81455_);
        // Leaves the drops unchanged unless every condition holds, including that the player is
        // not flagged by m_7500_ and that the block already dropped something.
        if (state == null || !state.m_204336_(LOGS) || tool == null || !tool.m_204117_(ItemTags.f_271207_) || !(entity instanceof Player player) || player.m_7500_() || loot.isEmpty()) return loot;
        // Makes two random draws: the first is tested against chance, and the second gives a bio
        // fossil 75% of the time and amber otherwise. With the default 0.05, a qualifying break
        // gives a bio fossil 3.75% of the time and amber 1.25% of the time.
        if (context.m_230907_().m_188501_() < chance) loot.add(new ItemStack(context.m_230907_().m_188501_() < 0.75f ? ModItems.BIO_FOSSIL.get() : ModItems.AMBER_SAMPLE.get()));
        return loot;
    }
    /**
     * Returns the same codec that was registered, so the modifier can be serialized.
     */
    @Override public Codec<? extends IGlobalLootModifier> codec() { return CODEC; }
}
