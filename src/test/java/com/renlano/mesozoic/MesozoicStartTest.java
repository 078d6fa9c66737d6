package com.renlano.mesozoic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class MesozoicStartTest {

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(Mesozoic.MODID, path);
    }

    @Test
    void startFillsTheRegistriesSoEntriesResolveById() {
        TestWorld.start();

        assertSame(ModBlocks.ANALYZER.get(), ForgeRegistries.BLOCKS.getValue(id("analyzer")));
        assertSame(ModItems.ANALYZER_ITEM.get(), ForgeRegistries.ITEMS.getValue(id("analyzer")));
        assertSame(ModEntities.TYRANNOSAURUS.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("tyrannosaurus")));
        assertEquals(id("analyzer_menu"), ForgeRegistries.MENU_TYPES.getKey(ModMenuTypes.ANALYZER_MENU.get()));
    }

    @Test
    void configAnswersItsDefaultsOnceLoaded() {
        TestWorld.start();

        assertEquals(42, Config.magicNumber);
        assertEquals(48, Config.faunaRenderDistance);
        assertTrue(Config.reduceVanillaNaturalSpawns);
        assertEquals(0.5D, Config.vanillaCreatureSpawnRate);
        assertTrue(Config.items.stream().anyMatch(i -> "minecraft:iron_ingot".equals(
                ForgeRegistries.ITEMS.getKey(i).toString())));
    }
}
