/*
 * Checks what TestWorld.start leaves behind. Registry lookups by id return the mod's own
 * registered objects, and the server holds levels for the ark, the vanilla overworld key, every
 * TemporalEra and every SolarBodyProfile except EARTH_SURFACE. Config holds its default values.
 */
package com.renlano.mesozoic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.server.MesozoicServerHubManager;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.registries.ForgeRegistries;

class MesozoicStartTest {

    private static ResourceLocation id(String path) {
        // Builds ids in the mod's namespace, so "analyzer" becomes Mesozoic.MODID:analyzer.
        return new ResourceLocation(Mesozoic.MODID, path);
    }

    @Test
    void startFillsTheRegistriesSoEntriesResolveById() {
        TestWorld.start();

        // assertSame demands the very instance the registry object holds, not an equal copy.
        assertSame(ModBlocks.ANALYZER.get(), ForgeRegistries.BLOCKS.getValue(id("analyzer")));
        assertSame(ModItems.ANALYZER_ITEM.get(), ForgeRegistries.ITEMS.getValue(id("analyzer")));
        assertSame(ModEntities.TYRANNOSAURUS.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("tyrannosaurus")));
        assertEquals(id("analyzer_menu"), ForgeRegistries.MENU_TYPES.getKey(ModMenuTypes.ANALYZER_MENU.get()));
    }

    @Test
    void startMakesALevelForEachDimensionOfTheModsDataTheArkWithTheIslandGenerator() {
        MinecraftServer server = TestWorld.server();

        // The ark level's generator, reached through m_7726_() and then m_8481_(), must be an
        // ArkIslandChunkGenerator.
        assertTrue(server.m_129880_(MesozoicServerHubManager.ARK_DIMENSION).m_7726_().m_8481_() instanceof ArkIslandChunkGenerator);
        assertNotNull(server.m_129880_(MesozoicServerHubManager.OVERWORLD_VANILLA_DIMENSION));
        for (TemporalEra era : TemporalEra.values()) {
            assertNotNull(server.m_129880_(era.dimension()), era.id());
        }
        for (SolarBodyProfile body : SolarBodyProfile.values()) {
            // EARTH_SURFACE is excused from having a level of its own; any other body without one
            // fails with its dimensionName as the message.
            assertTrue(body == SolarBodyProfile.EARTH_SURFACE || server.m_129880_(SolarSystemDimensions.keyFor(body)) != null, body.dimensionName);
        }
    }

    @Test
    void configAnswersItsDefaultsOnceLoaded() {
        TestWorld.start();

        assertEquals(42, Config.magicNumber);
        assertEquals(48, Config.faunaRenderDistance);
        assertTrue(Config.reduceVanillaNaturalSpawns);
        assertEquals(0.5D, Config.vanillaCreatureSpawnRate);
        // At least one entry of Config.items must map back through the item registry to
        // minecraft:iron_ingot.
        assertTrue(Config.items.stream().anyMatch(i -> "minecraft:iron_ingot".equals(
                ForgeRegistries.ITEMS.getKey(i).toString())));
    }
}
