/*
 * Checks every entity type the mod registers. For each type it spawns the entity on a grass floor
 * beside a watcher player and ticks 100 times. It then saves the entity, loads the tag into a
 * fresh instance and saves that instance again, and each key of the first save must match the
 * second. Failures are collected by registry id rather than stopping the loop, so one run lists
 * every broken type. A second test checks that a wild triceratops keeps its level-scaled maximum
 * and current health through a reload.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.TriceratopsEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.RegistryObject;

/** Every entity type the mod registers spawns, lives a while beside a player, and saves and loads. */
class EveryEntityTest {

    @Test
    void everyModEntitySpawnsTicksAndSurvivesASaveAndLoad() {
        List<String> failures = new ArrayList<>();
        for (RegistryObject<EntityType<?>> entry : ModEntities.ENTITY_TYPES.getEntries()) {
            ServerLevel level = TestWorld.level();
            Fauna.floor(level, 4);
            TestWorld.player(level, "Watcher");
            // Catching Throwable keeps assertion errors and crashes from one type from hiding the
            // results for the rest.
            try {
                Entity entity = entry.get().m_20592_(level, null, null, new BlockPos(0, Fauna.FLOOR_Y + 1, 0), MobSpawnType.SPAWN_EGG,
                        false, false);
                assertNotNull(entity);
                TestWorld.tick(100);
                CompoundTag saved = entity.m_20240_(new CompoundTag());
                Entity copy = entry.get().m_20615_(level);
                copy.m_20258_(saved);
                CompoundTag again = copy.m_20240_(new CompoundTag());
                // Only keys of the first save are compared, so extra keys in the second save do
                // not fail the test.
                for (String key : saved.m_128431_()) {
                    assertEquals(saved.m_128423_(key), again.m_128423_(key), key);
                }
            } catch (Throwable failure) {
                failures.add(entry.getId() + ": " + failure);
                failure.printStackTrace();
            }
            // The level lives on with the server: empty it so later ticks stay cheap.
            level.m_6249_(null, new AABB(-1.0E4D, -1.0E3D, -1.0E4D, 1.0E4D, 1.0E3D, 1.0E4D), e -> !(e instanceof Player))
                    .forEach(Entity::m_146870_);
        }
        // Comparing with an empty list makes the failure message show every failing id at once.
        assertEquals(List.of(), failures);
    }

    @Test
    void aReloadedWildAnimalKeepsTheHealthItsLevelGives() {
        ServerLevel level = TestWorld.level();
        TriceratopsEntity trike = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0);
        trike.m_21153_(trike.m_21233_());
        // The maximum health is above the attribute's base value, so it comes from the animal's
        // level; the current health is set to that maximum.
        assertTrue(trike.m_21233_() > trike.m_21051_(Attributes.f_22276_).m_22115_());

        TriceratopsEntity copy = ModEntities.TRICERATOPS.get().m_20615_(level);
        copy.m_20258_(trike.m_20240_(new CompoundTag()));
        // The original is removed before the copy joins the level, so only one triceratops is
        // there.
        trike.m_146870_();
        level.m_7967_(copy);

        assertEquals(trike.m_21233_(), copy.m_21233_());
        // After loading, the copy's maximum and current health must both equal the original's
        // raised maximum, not the base value.
        assertEquals(trike.m_21233_(), copy.m_21223_());
    }
}
