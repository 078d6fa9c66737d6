/*
 * Thins out natural spawns of vanilla mobs when the config switch is on, cancelling each one at
 * random so that only the configured fraction of its category survives.
 */
package com.renlano.mesozoic.event;

import com.renlano.mesozoic.Config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VanillaMobSpawnControl {
    private VanillaMobSpawnControl() {}

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!Config.reduceVanillaNaturalSpawns) {
            return;
        }

        // Spawners, breeding, commands and other spawn types are left alone.
        if (event.getSpawnType() != MobSpawnType.NATURAL) {
            return;
        }

        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(
                event.getEntity().m_6095_()
        );

        // Only entities registered under the minecraft namespace are affected, so this mod's own
        // creatures keep their rates.
        if (id == null || !"minecraft".equals(id.m_135827_())) {
            return;
        }

        MobCategory category = event.getEntity().m_6095_().m_20674_();
        // Categories not listed, such as MISC, get 1.0 and are never cancelled.
        double keepRate = switch (category) {
            case MONSTER -> Config.vanillaMonsterSpawnRate;
            case CREATURE -> Config.vanillaCreatureSpawnRate;
            case AMBIENT -> Config.vanillaAmbientSpawnRate;
            case WATER_CREATURE,
                 WATER_AMBIENT,
                 UNDERGROUND_WATER_CREATURE,
                 AXOLOTLS -> Config.vanillaWaterSpawnRate;
            default -> 1.0;
        };

        // Keep only a keepRate fraction of natural vanilla spawns
        if (keepRate < 1.0 && event.getLevel().m_213780_().m_188500_() >= keepRate) {
            // With a keep rate of 0.25, draws of 0.25 or more cancel, dropping about three spawns
            // in four.
            event.setSpawnCancelled(true);
        }
    }
}
