/*
 * Tests the boss arenas made by the ark_cave and ark_abyss operator commands. Bosses are found
 * through their persistent data: TAG_CAVE_BOSS marks one, TAG_CAVE_INDEX holds its zero-based
 * index, TAG_CAVE_STATE its stage and TAG_CAVE_PHASE its health phase. In these tests state 0 is
 * asleep, 1 the wake cutscene and 2 fighting. Ticks move the boss through these states, and the
 * tests check arena blocks, effects on the player, drops, and that a player without permission is
 * refused. Several tests set state 2 directly to skip the cutscene before dealing lethal damage.
 */
package com.renlano.mesozoic.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class ArkCaveBossManagerTest {

    private static Mob caveBoss(ServerLevel level) {
        // Searches x and z from -2000 to 2000 and y from -64 to 320, so the boss is found wherever
        // the arena is; exactly one tagged boss must exist.
        List<Mob> bosses = level.m_6443_(Mob.class, new AABB(-2000, -64, -2000, 2000, 320, 2000),
                m -> m.getPersistentData().m_128471_(ArkCaveBossManager.TAG_CAVE_BOSS));
        assertEquals(1, bosses.size());
        return bosses.get(0);
    }

    private static int state(Mob boss) {
        return boss.getPersistentData().m_128451_(ArkCaveBossManager.TAG_CAVE_STATE);
    }

    /** An operator who ran ark_cave in a fresh level: a carved arena 22 below, its boss asleep, the player inside. */
    private static ServerPlayer inArena(String name, String line) throws CommandSyntaxException {
        ServerPlayer player = Play.op(name);
        Play.run(player, line);
        return player;
    }

    private static boolean dropped(ServerLevel level, Mob boss, Item item) {
        return level.m_45976_(ItemEntity.class, boss.m_20191_().m_82400_(4.0)).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(item));
    }

    @Test
    void arkCaveCarvesAnArenaBelowAroundTheChosenMutantAndTakesTheOperatorIn() throws CommandSyntaxException {
        // The command argument counts from one: ark_cave 3 gives index 2, and ark_cave 2 on the
        // ark gives index 1.
        ServerPlayer player = inArena("Spelunker", "ark_cave 3");
        ServerLevel level = player.m_284548_();

        Mob boss = caveBoss(level);
        assertEquals(ModEntities.INDORAPTOR.get(), boss.m_6095_());
        assertEquals(2, boss.getPersistentData().m_128451_(ArkCaveBossManager.TAG_CAVE_INDEX));
        assertEquals(0, state(boss));
        assertTrue(boss.m_21525_(), "asleep and rooted");
        // The arena centre is at y 42, 22 below the operator's starting y of 64.
        BlockPos center = new BlockPos(0, 42, 0);
        assertTrue(level.m_8055_(center.m_6630_(3)).m_60795_(), "carved");
        assertTrue(level.m_8055_(center.m_7495_()).m_60713_(Blocks.f_50386_), "lit floor at the centre");
        // The player is placed 12 blocks along z from the centre, at the centre's height.
        assertEquals(new BlockPos(0, 42, 12), player.m_20183_());

        ServerPlayer guest = TestWorld.player(level, "Cave-guest");
        // A player without operator permission is refused with CommandSyntaxException.
        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "ark_cave"));
    }

    @Test
    void onTheArkIslandArkCaveTeleportsToTheSanctuaryAndItsBoss() throws CommandSyntaxException {
        ServerLevel ark = Play.arkLevel();
        ServerPlayer player = TestWorld.player(ark, "Sanctuary-seeker");
        player.setPermissionLevel(2);

        Play.run(player, "ark_cave 2");

        assertSame(ark, player.m_284548_());
        // On the ark island the command sends the player to a fixed sanctuary position instead of
        // carving an arena.
        assertEquals(new BlockPos(520, 29, -106), player.m_20183_());
        // The boss is looked for near (520, 28, -120), 14 blocks along z from where the player
        // lands, and is picked out by index 1.
        List<Mob> bosses = ark.m_6443_(Mob.class, new AABB(new BlockPos(520, 28, -120)).m_82400_(4.0),
                m -> m.getPersistentData().m_128451_(ArkCaveBossManager.TAG_CAVE_INDEX) == 1);
        assertEquals(ModEntities.SCORPIOS_REX.get(), bosses.get(0).m_6095_());
    }

    @Test
    void aSanctuaryBossKilledOnTheArkIslandStaysDeadWhileItsSlayerLingers() throws CommandSyntaxException {
        ServerLevel ark = Play.arkLevel();
        ServerPlayer player = TestWorld.player(ark, "Sanctuary-slayer");
        player.setPermissionLevel(2);
        Play.run(player, "ark_cave 2");
        // Extends 36 blocks horizontally and 16 vertically around the sanctuary anchor.
        AABB sanctuary = new AABB(new BlockPos(520, 28, -120)).m_82377_(36.0, 16.0, 36.0);
        Mob boss = ark.m_6443_(Mob.class, sanctuary, m -> m.getPersistentData().m_128471_(ArkCaveBossManager.TAG_CAVE_BOSS)).get(0);
        // Forcing state 2 keeps the hit from being taken as a wake-up, since a sleeping boss
        // ignores a strike.
        boss.getPersistentData().m_128405_(ArkCaveBossManager.TAG_CAVE_STATE, 2);

        boss.m_6469_(boss.m_269291_().m_269075_(player), 100000.0F);
        // The check comes 40 ticks later, so a tagged boss alive again in that time would fail it.
        TestWorld.tick(40);

        assertTrue(ark.m_6443_(Mob.class, sanctuary, m -> m.m_6084_() && m.getPersistentData().m_128471_(ArkCaveBossManager.TAG_CAVE_BOSS)).isEmpty());
    }

    @Test
    void arkAbyssFloodsTheArenaForASeaBossAndLetsTheDiverBreathe() throws CommandSyntaxException {
        ServerPlayer player = inArena("Diver", "ark_abyss 2");
        ServerLevel level = player.m_284548_();

        assertEquals(ModEntities.LIOPLEURODON.get(), caveBoss(level).m_6095_());
        // A block three above the arena centre at y 42 must be the flood block.
        assertTrue(level.m_8055_(new BlockPos(0, 45, 0)).m_60713_(Blocks.f_49990_));
        assertTrue(player.m_21023_(MobEffects.f_19608_));
        assertTrue(player.m_21023_(MobEffects.f_19611_));
    }

    @Test
    void aPlayerNearbyWakesTheBossWhichFightsAfterItsCutscene() throws CommandSyntaxException {
        ServerPlayer player = inArena("Waker", "ark_cave 1");
        Mob boss = caveBoss(player.m_284548_());

        // One tick with the player nearby wakes the boss to state 1 and announces it.
        TestWorld.tick(1);
        assertEquals(1, state(boss));
        assertTrue(Play.said(player).contains("despertou nas profundezas"));
        float health = boss.m_21223_();
        boss.m_6469_(boss.m_269291_().m_269075_(player), 10.0F);
        // Damage dealt during the cutscene leaves health unchanged.
        assertEquals(health, boss.m_21223_(), "untouchable during the cutscene");

        // After 60 more ticks the cutscene is over: state 2, no longer rooted, and the player as
        // its target.
        TestWorld.tick(60);
        assertEquals(2, state(boss));
        assertFalse(boss.m_21525_());
        assertSame(player, boss.m_5448_());
    }

    @Test
    void aSleepingBossStruckFromAfarWakesWithoutTakingTheHit() throws CommandSyntaxException {
        ServerPlayer player = inArena("Sniper", "ark_cave 5");
        Mob boss = caveBoss(player.m_284548_());
        float health = boss.m_21223_();

        // A hit on a sleeping boss wakes it to state 1 without any loss of health.
        boss.m_6469_(boss.m_269291_().m_269075_(player), 10.0F);

        assertEquals(health, boss.m_21223_());
        assertEquals(1, state(boss));
    }

    @Test
    void theArenaGasPoisonsFightersStandingLowAndAWoundedBossChangesPhase() throws CommandSyntaxException {
        ServerPlayer player = inArena("Gassed", "ark_cave 4");
        ServerLevel level = player.m_284548_();
        Mob boss = caveBoss(level);
        // The wake test reached state 2 after 61 ticks; 62 here leaves one tick to spare.
        TestWorld.tick(62);
        assertEquals(2, state(boss));

        // 40 ticks into the fight, the player standing in the arena must have the gas effect.
        TestWorld.tick(40);
        assertTrue(player.m_21023_(MobEffects.f_19614_));

        // Half health is enough for phase 2, which shows in the boss's name as "Fase 2/3".
        boss.m_21153_(boss.m_21233_() * 0.5F);
        TestWorld.tick(1);
        assertEquals(2, boss.getPersistentData().m_128451_(ArkCaveBossManager.TAG_CAVE_PHASE));
        assertTrue(boss.m_7770_().getString().contains("Fase 2/3"));
        // Exactly three bombs must be within 8 blocks horizontally and 12 vertically of the boss
        // after the phase change.
        assertEquals(3, level.m_6249_(null, boss.m_20191_().m_82377_(8.0, 12.0, 8.0),
                e -> e.m_6095_() == ModEntities.VOLCANIC_BOMB.get()).size(), "a volcanic bomb barrage");
    }

    @Test
    void aDefeatedBossDropsItsPureGenomeEggAndTrophies() throws CommandSyntaxException {
        ServerPlayer player = inArena("Slayer", "ark_cave 1");
        ServerLevel level = player.m_284548_();
        Mob boss = caveBoss(level);
        // Skips sleep and the cutscene so the lethal hit is not absorbed.
        boss.getPersistentData().m_128405_(ArkCaveBossManager.TAG_CAVE_STATE, 2);

        boss.m_6469_(boss.m_269291_().m_269075_(player), 100000.0F);

        // Drops are searched within 4 blocks of the boss's bounding box.
        assertTrue(dropped(level, boss, ModItems.GENETIC_BLUEPRINT.get()));
        assertTrue(dropped(level, boss, ModItems.APEX_TOOTH.get()));
        assertTrue(dropped(level, boss, ModItems.CHAOTIC_MUTAGEN_SERUM.get()));
    }
}
