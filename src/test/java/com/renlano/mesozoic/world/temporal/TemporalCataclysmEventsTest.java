/*
 * Runs the operator cataclysm commands and checks their effects in a test world. opAt prepares a
 * fresh level with a stone floor and places a permission-2 player at (x + 0.5, 64, 0.5). Each
 * command announces a position in chat, which announced parses from the first "[x, y, z]" it
 * finds. The tests then advance the server with TestWorld.tick and inspect blocks, entities and
 * player motion around that position. The last two tests use the boss timer command on a spawned
 * boss, including moving the fight to the Holocene level.
 */
package com.renlano.mesozoic.world.temporal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class TemporalCataclysmEventsTest {

    /**
     * Matches a bracketed integer triple such as "[18, 64, 18]", negatives allowed; groups 1 to 3
     * are x, y and z.
     */
    private static final Pattern AT = Pattern.compile("\\[(-?\\d+), (-?\\d+), (-?\\d+)\\]");

    /** An operator standing at (x, 64, 0) of a fresh level on a stone floor at y 63 reaching radius blocks out. */
    private static ServerPlayer opAt(String name, int x, int radius) {
        ServerLevel level = TestWorld.level();
        Play.ground(level, x, 0, radius);
        ServerPlayer player = TestWorld.player(level, name);
        player.m_6021_(x + 0.5, 64, 0.5);
        // Without this level the command is refused, as the operator-only test shows for a player
        // made by TestWorld.player alone.
        player.setPermissionLevel(2);
        return player;
    }

    /** The position a cataclysm announced to the player, "[x, y, z]". */
    private static BlockPos announced(ServerPlayer player) {
        // Takes the first match in everything the player was told, so a later coordinate in chat
        // is ignored.
        Matcher m = AT.matcher(Play.said(player));
        assertTrue(m.find(), Play.said(player));
        return new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    @Test
    void cataclysmCommandsAreForOperatorsOnly() {
        ServerPlayer guest = TestWorld.player(TestWorld.level(), "Bystander");

        // Every name, the alternate spellings vulcao and terremoto included, must be refused to
        // the guest.
        for (String line : new String[] {"meteor", "volcano", "vulcao", "earthquake", "terremoto", "tectonic", "tornado", "adrian_timer"}) {
            assertThrows(CommandSyntaxException.class, () -> Play.run(guest, line), line);
        }
    }

    @Test
    void aMeteorStrikesFourSecondsAfterItsWarningAndLeavesAnOreFilledCrater() throws CommandSyntaxException {
        ServerPlayer player = opAt("Stargazer", 0, 60);
        ServerLevel level = player.m_284548_();

        Play.run(player, "meteor");
        BlockPos hit = announced(player);
        assertEquals(64, hit.m_123342_());
        // The distance is cut to an int, so 36.9 reads as 36; the bounds of 21 to 37 give one
        // block of slack around the stated 22 to 36.
        int dist = (int) Math.sqrt(hit.m_123331_(new BlockPos(0, 64, 0)));
        assertTrue(dist >= 21 && dist <= 37, "lands 22 to 36 blocks away: " + dist);
        assertTrue(level.m_8055_(hit.m_7495_()).m_60713_(Blocks.f_50069_));

        // After 79 ticks the ground is still intact; the 80th tick, four seconds at 20 ticks per
        // second, is the impact.
        TestWorld.tick(79);
        assertTrue(level.m_8055_(hit.m_7495_()).m_60713_(Blocks.f_50069_), "not yet");
        TestWorld.tick(1);
        assertTrue(level.m_8055_(hit.m_7495_()).m_60795_(), "the ground is blasted away");
        assertFalse(level.m_8055_(hit.m_6625_(8)).m_60795_(), "the meteorite's core lies buried");
    }

    @Test
    void aVolcanoRaisesALavaTopMoundAndThrowsBombs() throws CommandSyntaxException {
        ServerPlayer player = opAt("Vulcanologist", 400, 32);
        ServerLevel level = player.m_284548_();

        Play.run(player, "vulcao");
        BlockPos vent = announced(player);
        // The vent is announced at y 66, two above the player's y of 64, which puts it on top of
        // the raised mound.
        assertEquals(66, vent.m_123342_());
        assertTrue(level.m_8055_(vent.m_7495_()).m_60713_(Blocks.f_49991_), "lava at the peak");

        // Within 12 ticks at least one volcanic bomb must be within 16 blocks of the vent.
        TestWorld.tick(12);
        assertFalse(level.m_6249_(null, new net.minecraft.world.phys.AABB(vent).m_82400_(16.0),
                e -> e.m_6095_() == ModEntities.VOLCANIC_BOMB.get()).isEmpty());
    }

    @Test
    void aVolcanoNearTheWorldSpawnVentsWithoutBuildingItsMound() throws CommandSyntaxException {
        ServerPlayer player = opAt("Homesteader", 0, 32);
        ServerLevel level = player.m_284548_();

        Play.run(player, "volcano");

        BlockPos vent = announced(player);
        // At x 0 both positions under the vent must be air, whereas at x 400 lava lies under the
        // vent.
        assertTrue(level.m_8055_(vent.m_7495_()).m_60795_());
        assertTrue(level.m_8055_(vent.m_6625_(2)).m_60795_());
    }

    @Test
    void anEarthquakeShakesPlayersStandingOnTheGround() throws CommandSyntaxException {
        ServerPlayer player = opAt("Seismologist", 0, 24);
        // Marks the player as on the ground, which the quake needs; x starts at exactly 0.5.
        player.m_6853_(true);

        Play.run(player, "terremoto");
        // The epicentre is offset (+18, 0, +18) from the player at x 0; the tectonic test gets the
        // same offset at x 400, which gives (418, 64, 18).
        assertEquals(new BlockPos(18, 64, 18), announced(player));
        TestWorld.tick(10);

        // Any change to x larger than 1e-9 after 10 ticks counts as being shaken.
        assertNotEquals(0.5, player.m_20185_(), 1.0E-9);
    }

    @Test
    void aTectonicShiftTearsAFaultThroughTheGroundAwayFromBases() throws CommandSyntaxException {
        ServerPlayer player = opAt("Geologist", 400, 32);
        ServerLevel level = player.m_284548_();

        Play.run(player, "tectonic");
        BlockPos epicenter = announced(player);
        assertEquals(new BlockPos(418, 64, 18), epicenter);

        // After 70 ticks the fault must have opened the block under the epicentre while the deeper
        // block stays non-air.
        TestWorld.tick(70);
        assertTrue(level.m_8055_(epicenter.m_7495_()).m_60795_(), "the ground is torn open");
        assertFalse(level.m_8055_(epicenter.m_6625_(4)).m_60795_(), "an exposed vein");
    }

    @Test
    void aTornadoDrawsLooseThingsIntoItsFunnel() throws CommandSyntaxException {
        ServerPlayer player = opAt("Stormchaser", 0, 40);
        ServerLevel level = player.m_284548_();

        Play.run(player, "tornado");
        BlockPos start = announced(player);
        // Places a loose item 4 blocks along +x from the announced start, at (x + 4.5, 64, z +
        // 0.5).
        ItemEntity loose = new ItemEntity(level, start.m_123341_() + 4.5, 64, start.m_123343_() + 0.5, new ItemStack(Items.f_42398_));
        level.m_7967_(loose);

        TestWorld.tick(1);

        // One tick must already give the item a positive vertical velocity.
        assertTrue(loose.m_20184_().f_82480_ > 0.0, "lifted");
    }

    @Test
    void adrianTimerSpeedsUpTheBossFightAndItsHoloceneEnding() throws CommandSyntaxException {
        ServerPlayer player = opAt("Chronist", 0, 24);
        ServerLevel level = player.m_284548_();
        AdrianValeEntity boss = Play.spawn(ModEntities.ADRIAN_VALE.get(), level, 6.5, 64, 0.5);

        Play.run(player, "adrian_timer");
        // The bare command sets the battle timer to 100 ticks, which the message gives as 5
        // seconds (100 / 20).
        assertEquals(100, boss.battleTimerTicks());
        assertTrue(Play.said(player).contains("ajustado para 5 segundos"));

        // The explodir form sets the battle timer to 0 and the Holocene timer to 20 ticks, one
        // second.
        Play.run(player, "adrian_timer explodir");
        assertEquals(0, boss.battleTimerTicks());
        assertEquals(20, boss.holoceneTimerTicks());
    }

    @Test
    void adrianTimerHolocenoOpensTheFinalRiftAndTakesTheFightThere() throws CommandSyntaxException {
        // The Holocene level is fetched first so the identity check below has an instance to
        // compare with.
        ServerLevel holocene = Play.eraLevel(TemporalEra.HOLOCENE);
        ServerPlayer player = opAt("Witness", 0, 24);
        AdrianValeEntity boss = Play.spawn(ModEntities.ADRIAN_VALE.get(), player.m_284548_(), 6.5, 64, 0.5);

        // The holoceno form moves both the player and the fight: the boss object left behind must
        // report true, and another boss is looked up in the Holocene level within 16 blocks of the
        // player.
        Play.run(player, "adrian_timer holoceno");

        assertSame(holocene, player.m_284548_());
        assertTrue(boss.m_213877_());
        AdrianValeEntity moved = holocene.m_45976_(AdrianValeEntity.class, player.m_20191_().m_82400_(16.0)).get(0);
        assertTrue(moved.isHoloceneCollapseActive());
        assertTrue(Play.said(player).contains("HOLOCENO"));
    }
}
