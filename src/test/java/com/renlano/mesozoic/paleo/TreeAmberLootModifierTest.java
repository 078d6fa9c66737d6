/*
 * Loads the tree-amber loot modifier once from its data JSON, the way Forge does, and then replays
 * log breaks through it. Each break feeds the modifier a loot list holding only the block's own
 * item, under a fixed-seed random source. The count of extra stacks it adds shows how often a find
 * happens. The first test fells araucaria logs with an axe and expects a rate near one in twenty.
 * The second checks that a non-log block, a non-axe tool or a creative-mode player adds nothing.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.paleontology.TreeAmberLootModifier;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** Logs felled with an axe now and then give up a fossil or a piece of amber. */
class TreeAmberLootModifierTest {
    /**
     * The one axe the tests use; load adds it to the axes tag, since no tag data is present here.
     */
    private static final Item AXE = Items.f_42590_;
    /**
     * Set once in load and shared by every test; extras reads it on each roll.
     */
    private static IGlobalLootModifier modifier;

    /** The modifier as Forge loads it: its JSON read through the codec registered under its type. */
    @BeforeAll
    static void load() throws Exception {
        // Starts the shared world first, so the registries used below are populated before any
        // lookup.
        TestWorld.start();
        JsonElement json = read("/data/mesozoic/loot_modifiers/tree_amber.json");
        // The codec is found by the JSON's "type" field, so the file is decoded by whatever
        // serializer that id is registered under.
        Codec<? extends IGlobalLootModifier> codec = TreeAmberLootModifier.SERIALIZERS.getRegistry()
                .getValue(new ResourceLocation(json.getAsJsonObject().get("type").getAsString()));
        // A parse failure throws here, so setup fails outright instead of leaving modifier null
        // for the tests.
        modifier = codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, e -> { });
        // The server read the mod's log tag from its data; the vanilla axes tag has no data here, so an axe joins it.
        ((ForgeRegistry.TagStore<Item>) ForgeRegistries.ITEMS.tags()).add(ItemTags.f_271207_, AXE);
    }

    /**
     * Reads from the test classpath; try-with-resources closes the stream even when parsing
     * throws.
     */
    private static JsonElement read(String path) throws Exception {
        try (var in = TreeAmberLootModifierTest.class.getResourceAsStream(path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns how many stacks the modifier added over the given number of breaks. As a side check,
     * if anything was added, both an amber sample and a bio fossil must have appeared somewhere in
     * the run, though not necessarily in the same break.
     */
    private static int extras(ServerPlayer player, BlockState state, ItemStack tool, int breaks) {
        // One seeded source for the whole run, so each break draws the next values and the totals
        // repeat from run to run.
        RandomSource random = RandomSource.m_216335_(7L);
        int extras = 0;
        boolean amber = false;
        boolean fossil = false;
        for (int i = 0; i < breaks; i++) {
            // Each break gets fresh parameters carrying the broken state, the tool and the player,
            // built with the block loot parameter set.
            LootParams params = new LootParams.Builder(player.m_284548_()).m_287286_(LootContextParams.f_81461_, state)
                    .m_287286_(LootContextParams.f_81463_, tool).m_287286_(LootContextParams.f_81455_, player)
                    .m_287235_(LootContextParamSets.f_81416_);
            ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
            // The base drop is exactly one stack, so for a break that adds two finds, size 3 minus
            // 1 gives 2 extras.
            loot.add(new ItemStack(state.m_60734_().m_5456_()));
            loot = modifier.apply(loot, new LootContext(params, random));
            // Counts stacks, not item counts; a single stack of several items still adds one.
            extras += loot.size() - 1;
            for (ItemStack stack : loot) {
                amber |= stack.m_150930_(ModItems.AMBER_SAMPLE.get());
                fossil |= stack.m_150930_(ModItems.BIO_FOSSIL.get());
            }
        }
        // With zero extras the kind check is skipped, which is what lets the negative test pass.
        if (extras > 0) assertTrue(amber && fossil);
        return extras;
    }

    @Test
    void aboutOneLogInTwentyFelledByAnAxeYieldsAFind() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Logger");

        int extras = extras(player, ModBlocks.ARAUCARIA_LOG.get().m_49966_(), new ItemStack(AXE), 2_000);

        // 2,000 breaks at one in twenty gives about 100; the bounds accept anything from 61 to
        // 139.
        assertTrue(extras > 60 && extras < 140, "extras: " + extras);
    }

    @Test
    void otherBlocksOtherToolsAndCreativePlayersGetNothingExtra() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Builder");

        assertEquals(0, extras(player, ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_(), new ItemStack(AXE), 300));
        assertEquals(0, extras(player, ModBlocks.ARAUCARIA_LOG.get().m_49966_(), new ItemStack(ModItems.TROWEL.get()), 300));
        // The game mode changes only after the first two checks, so those run with the player's
        // starting mode and only the last one isolates creative play.
        player.f_8941_.m_143473_(GameType.CREATIVE);
        assertEquals(0, extras(player, ModBlocks.ARAUCARIA_LOG.get().m_49966_(), new ItemStack(AXE), 300));
    }
}
