/*
 * Exercises the obelisk ascension flow through the ark_ascension command, the altar right-click
 * event, a wounded boss and a kill. Each test builds players with TestWorld and Play, runs chat
 * commands, then finds what was spawned by scanning for mobs tagged ArkObeliskRaidBoss. An
 * operator's command summons a boss with nothing in hand, while a survivor placed at chosen
 * coordinates must be near the obelisk and pay one trophy. Results are read back from command
 * return values, boss persistent data, the held stack and chat.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.dinosaur.VelociraptorEntity;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class ArkObeliskAscensionTest {

    /**
     * Keeps every mob whose persistent data carries the ArkObeliskRaidBoss flag, searching a box
     * 4000 blocks wide around the origin from y -64 to 320. Every arena used here, out to (-850,
     * -900) and (900, 150), falls inside it, so the list counts each boss a test spawned.
     */
    private static List<Mob> raidBosses(ServerLevel level) {
        return level.m_6443_(Mob.class, new AABB(-2000, -64, -2000, 2000, 320, 2000),
                m -> m.getPersistentData().m_128471_("ArkObeliskRaidBoss"));
    }

    /** A non-operator standing on ground at (x, z) of a fresh level. */
    private static ServerPlayer survivorAt(String name, int x, int z) {
        ServerLevel level = TestWorld.level();
        Play.ground(level, x, z, 16);
        ServerPlayer player = TestWorld.player(level, name);
        // The x and z given here are what the obelisk distance check later sees, so each test
        // picks them to be near or far from an obelisk.
        player.m_6021_(x + 0.5, 64, z + 0.5);
        return player;
    }

    @Test
    void theBareCommandExplainsTheThreeObelisks() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Pilgrim");

        // With no tier argument the command only prints the guide; the checked line gives the red
        // ALPHA obelisk at (-1100, 750).
        Play.run(player, "ark_ascension");

        String said = Play.said(player);
        assertTrue(said.contains("Implante Beta-Zero"));
        assertTrue(said.contains("Obelisco Vermelho [ALPHA] §7(X: -1100, Z: 750)"));
    }

    @Test
    void anOperatorSummonsTheNamedTiersRaidBossOnItsArena() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Summoner");
        ServerLevel level = op.m_284548_();

        // The command accepts the colour name azul and tags the spawned Giganotosaurus with tier
        // beta.
        Play.run(op, "ark_ascension azul");

        List<Mob> bosses = raidBosses(level);
        assertEquals(1, bosses.size());
        Mob boss = bosses.get(0);
        assertEquals(ModEntities.GIGANOTOSAURUS.get(), boss.m_6095_());
        assertEquals("beta", boss.getPersistentData().m_128461_("ArkObeliskTier"));
        assertEquals(boss.m_21233_(), boss.m_21223_());
        assertTrue(level.m_8055_(new BlockPos(4, 64, 4)).m_60713_(Blocks.f_50729_), "altar at the arena's centre");
        assertTrue(Play.said(op).contains("RAID DE ASCENSÃO ATIVADA: Obelisco Azul"));
    }

    @Test
    void aSurvivorFarFromEveryObeliskIsSentToIt() throws CommandSyntaxException {
        ServerPlayer player = survivorAt("Lost", 0, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.APEX_TOOTH.get()));

        // At (0, 0) the survivor is too far from the gamma obelisk, so the command returns 0
        // before taking the trophy: no boss spawns and the single tooth stays in hand.
        assertEquals(0, Play.run(player, "ark_ascension gamma"));

        assertTrue(raidBosses(player.m_284548_()).isEmpty());
        assertEquals(1, player.m_21205_().m_41613_());
        assertTrue(Play.said(player).contains("precisa estar próximo"));
    }

    @Test
    void aSurvivorAtTheObeliskPaysOneTrophyToStartTheRaid() throws CommandSyntaxException {
        ServerPlayer player = survivorAt("Tributary", 900, 150);

        // At (900, 150) the distance check passes, so this first call fails only because the hand
        // is empty.
        assertEquals(0, Play.run(player, "ark_ascension gamma"));
        assertTrue(raidBosses(player.m_284548_()).isEmpty());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.APEX_TOOTH.get(), 2));
        // With two teeth the command returns 1, takes exactly one and spawns an Indominus Rex for
        // gamma.
        assertEquals(1, Play.run(player, "ark_ascension gamma"));

        assertEquals(1, player.m_21205_().m_41613_());
        List<Mob> bosses = raidBosses(player.m_284548_());
        assertEquals(1, bosses.size());
        assertEquals(ModEntities.INDOMINUS_REX.get(), bosses.get(0).m_6095_());
    }

    @Test
    void clickingTheAltarWithATrophySummonsTheNearestObelisksBoss() {
        ServerPlayer player = survivorAt("Altarist", -850, -900);
        ServerLevel level = player.m_284548_();
        // The altar sits two blocks from the survivor, and the obelisk nearest (-848, -898) is the
        // beta one, as the boss tag checked below shows.
        BlockPos altar = new BlockPos(-848, 64, -898);
        level.m_7731_(altar, Blocks.f_50729_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TEK_ELEMENT.get()));

        // Posting the right-click event on the Forge bus reaches the mod's handler as a real click
        // on the altar's top face would, and the single TEK element is used up.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, altar,
                new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false)));

        assertTrue(player.m_21205_().m_41619_());
        List<Mob> bosses = raidBosses(level);
        assertEquals(1, bosses.size());
        assertEquals("beta", bosses.get(0).getPersistentData().m_128461_("ArkObeliskTier"));
    }

    @Test
    void aWoundedRaidBossEntersItsNextPhaseAndCallsMinions() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Raider");
        ServerLevel level = op.m_284548_();
        Play.run(op, "ark_ascension gamma");
        Mob boss = raidBosses(level).get(0);

        // Wounding the boss to half its maximum and letting one tick run lets the raid logic see
        // the threshold: phase 2, two live velociraptors within 8 blocks and Fase 2/3 in its name.
        boss.m_21153_(boss.m_21233_() * 0.5F);
        TestWorld.tick(1);

        assertEquals(2, boss.getPersistentData().m_128451_("ArkRaidPhase"));
        assertEquals(2, level.m_6443_(VelociraptorEntity.class, boss.m_20191_().m_82400_(8.0), LivingEntity::m_6084_).size());
        assertTrue(boss.m_7770_().getString().contains("Fase 2/3"));
    }

    @Test
    void defeatingTheRaidBossAscendsEveryoneNearbyAndTheirOnlineTribe() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Victor");
        ServerPlayer tribesman = survivorAt("Faraway", 0, 0);
        Play.run(op, "tribe create Victors");
        Play.run(op, "tribe invite Faraway");
        Play.run(tribesman, "tribe join victors");
        Play.run(op, "ark_ascension alpha");
        Mob boss = raidBosses(op.m_284548_()).get(0);

        // One huge hit credited to the op kills the boss at once, which rewards nearby players and
        // the op's online tribe.
        boss.m_6469_(boss.m_269291_().m_269075_(op), 100000.0F);

        for (ServerPlayer p : List.of(op, tribesman)) {
            ArkSurvivorData data = ArkSurvivorData.get(p);
            assertEquals(3, data.getAscensionTier());
            assertEquals(155, data.getMaxSurvivorLevel());
            // Credits start at 100, so 3100 means the alpha victory paid 3000 to each player.
            assertEquals(100 + 3000, data.getPaleoCredits());
            assertTrue(Play.said(p).contains("ASCENSÃO DE OBELISCO CONCLUÍDA"));
        }
    }
}
