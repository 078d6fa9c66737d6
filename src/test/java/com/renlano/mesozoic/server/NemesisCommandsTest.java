/*
 * Runs the nemesis commands as an operator and checks what they put in the world. Spawn promotes a
 * tyrannosaurus to a rank-one alpha whose data names the player as its victim. List reports the
 * alphas around, or says there are none. Cavalry recruits a level-five warrior, recruited by the
 * player, riding a tagged mount. A player without operator rights gets an exception for spawn and
 * cavalry alike.
 */
package com.renlano.mesozoic.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.NemesisPredatorSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** The nemesis commands: a scarred alpha predator to test with, tribal cavalry and the list of alphas. */
class NemesisCommandsTest {

    @Test
    void spawnPromotesANewTyrannosaurusToANamedRankOneAlpha() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Prey");
        ServerLevel level = player.m_284548_();

        Play.run(player, "nemesis spawn");

        // A 40-wide box around the origin, y 50 to 80, keeping only mobs the system marks as
        // alphas.
        List<Mob> alphas = level.m_6443_(Mob.class, new AABB(-20, 50, -20, 20, 80, 20), NemesisPredatorSystem::isNemesisAlpha);
        assertEquals(1, alphas.size());
        Mob rex = alphas.get(0);
        assertEquals(ModEntities.TYRANNOSAURUS.get(), rex.m_6095_());
        assertEquals(1, rex.getPersistentData().m_128451_(NemesisPredatorSystem.TAG_NEMESIS_RANK));
        // The victim is stored by player name, not UUID.
        assertEquals("Prey", rex.getPersistentData().m_128461_(NemesisPredatorSystem.TAG_NEMESIS_VICTIM));
        assertTrue(rex.m_7770_().getString().contains("ALFA NÊMESIS Nv.1"));
        assertTrue(Play.said(player).contains("PREDADOR ALFA CICATRIZADO"));
    }

    @Test
    void aPlayerWithoutOperatorRightsMaySpawnNoAlphaNorCavalry() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Upstart");

        assertThrows(CommandSyntaxException.class, () -> Play.run(player, "nemesis spawn"));
        assertThrows(CommandSyntaxException.class, () -> Play.run(player, "nemesis cavalry"));
    }

    @Test
    void listNamesTheAlphasAroundOrSaysThereAreNone() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Tracker");

        // Run once before any spawn, and again after one, to see the count go from none to one.
        Play.run(player, "nemesis list");
        assertTrue(Play.said(player).contains("Nenhum Predador Alfa"));

        Play.run(player, "nemesis spawn");
        Play.run(player, "nemesis list");
        assertTrue(Play.said(player).contains("ATIVOS (1)"));
    }

    @Test
    void cavalryRecruitsALevelFiveWarriorMountedOnAWarDinosaur() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Warlord");
        ServerLevel level = player.m_284548_();

        Play.run(player, "nemesis cavalry");

        // A 20-wide box; exactly one warrior must be there.
        List<HomininEntity> warriors = level.m_45976_(HomininEntity.class, new AABB(-10, 50, -10, 10, 80, 10));
        assertEquals(1, warriors.size());
        HomininEntity warrior = warriors.get(0);
        assertEquals(5, warrior.getPersistentData().m_128451_("MesozoicTribeLevel"));
        // Unlike the alpha's victim, the recruiter is stored as the player's UUID.
        assertEquals(player.m_20148_(), warrior.getPersistentData().m_128342_("MesozoicRecruitedBy"));
        // The warrior's m_20202_ must be a Mob carrying the cavalry-mount tag.
        assertTrue(warrior.m_20202_() instanceof Mob mount
                && mount.getPersistentData().m_128471_(NemesisPredatorSystem.TAG_TRIBAL_CAVALRY_MOUNT));
        assertTrue(Play.said(player).contains("CAVALARIA HOMINÍDEA NÍVEL 5"));
    }
}
