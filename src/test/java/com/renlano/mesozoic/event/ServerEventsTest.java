/*
 * Posts Forge events and ticks the test world to check three server rules. A new player gets the
 * encyclopedia once; the grant is postponed while the inventory is full and not repeated for a
 * player cloned on death. Natural vanilla spawns are dropped by the configured rate, while mod
 * mobs and spawn-egg spawns stay. The isotope rifle cancels melee and block hits, and a respawn
 * clears its sequence tag.
 */
package com.renlano.mesozoic.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.Config;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** The small server-side rules: the starter handbook, vanilla spawn thinning and the rifle's melee lock. */
class ServerEventsTest {

    private static int encyclopedias(Player player) {
        // Counts encyclopedia items across every stack in f_35974_, so a split or doubled grant
        // shows as more than one.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.MESOZOIC_ENCYCLOPEDIA.get()))
                .mapToInt(ItemStack::m_41613_).sum();
    }

    private static boolean spawnKept(Mob mob, MobSpawnType type) {
        // Builds the finalize event for a spawn at 0, 64, 0 of the given type, posts it, and
        // reports whether the listeners left it uncancelled.
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, (ServerLevel) mob.m_9236_(), 0, 64, 0, type);
        MinecraftForge.EVENT_BUS.post(event);
        return !event.isSpawnCancelled();
    }

    @Test
    void aNewPlayerReceivesTheEncyclopediaOnceAfterJoining() {
        ServerPlayer player = Play.op("Newcomer-book");

        // Twenty ticks give the grant time to run after joining.
        TestWorld.tick(20);
        assertEquals(1, encyclopedias(player));

        // The inventory is emptied here; if the grant ran again, the count would return to 1.
        player.m_150109_().m_6211_();
        TestWorld.tick(20);
        assertEquals(0, encyclopedias(player), "given once only");

        ServerPlayer respawned = TestWorld.player(player.m_284548_(), "Newcomer-book-again");
        // The clone event copies from the old player to a new one, and true marks it as a death,
        // so whatever records the grant must carry across.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        TestWorld.tick(20);
        assertEquals(0, encyclopedias(respawned), "the grant follows the player through death");
    }

    @Test
    void aFullInventoryPostponesTheEncyclopedia() {
        ServerPlayer player = Play.op("Packrat");
        // Every slot of f_35974_ is filled with amber, so the grant has nowhere to go.
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            player.m_150109_().f_35974_.set(i, new ItemStack(ModItems.AMBER_SAMPLE.get()));
        }

        TestWorld.tick(20);
        assertEquals(0, encyclopedias(player));

        // Freeing a single slot lets the postponed grant land on the next pass.
        player.m_150109_().f_35974_.set(5, ItemStack.f_41583_);
        TestWorld.tick(20);
        assertEquals(1, encyclopedias(player));
    }

    @Test
    void naturalVanillaSpawnsAreThinnedButModAndSummonedMobsAreKept() {
        ServerLevel level = TestWorld.level();
        Mob chicken = EntityType.f_20555_.m_20615_(level);
        Mob raptor = ModEntities.VELOCIRAPTOR.get().m_20615_(level);
        // The rate is a shared static, so it is restored in finally.
        double rate = Config.vanillaCreatureSpawnRate;
        try {
            // At a rate of 0 a natural vanilla spawn must be cancelled, while a spawn-egg chicken
            // and a natural mod raptor are kept. At 1.0 the natural chicken is kept too.
            Config.vanillaCreatureSpawnRate = 0.0;
            assertFalse(spawnKept(chicken, MobSpawnType.NATURAL));
            assertTrue(spawnKept(chicken, MobSpawnType.SPAWN_EGG));
            assertTrue(spawnKept(raptor, MobSpawnType.NATURAL));
            Config.vanillaCreatureSpawnRate = 1.0;
            assertTrue(spawnKept(chicken, MobSpawnType.NATURAL));
        } finally {
            Config.vanillaCreatureSpawnRate = rate;
        }
    }

    @Test
    void theIsotopeRifleCannotBeUsedToStrikeOrBreakBlocks() {
        ServerPlayer player = Play.op("Rifleman");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()));
        Mob raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 1.5, 64, 0.5);

        // post returns true when the event was cancelled, so both the attack and the left click on
        // a block must be stopped.
        assertTrue(MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, raptor)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, new BlockPos(0, 63, 0), Direction.UP)));

        // A sequence value is stored on the player, and the respawn event must remove the key
        // entirely, not just reset it.
        player.getPersistentData().m_128405_("M4ISequence", 7);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        assertFalse(player.getPersistentData().m_128441_("M4ISequence"));
    }
}
