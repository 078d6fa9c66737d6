/*
 * Exercises NemesisPredatorSystem on smilodons, plus the tribal war mount it hands out. Killing a
 * player promotes the predator and records a kill count, the victim's name and a max-health boost.
 * A heavy wound followed by 161 ticks with the player far off promotes it through an escape
 * instead. Slaying a twice-promoted alpha pays 500 paleo credits and drops two apex teeth. The
 * last test recruits a hominin, sets its tribe level to 5 and expects it to sit on a cavalry mount
 * owned by the recruiting player. All nemesis state is read back from the entity's persistent data
 * tags.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.SmilodonEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininTask;
import com.renlano.mesozoic.hominin.NemesisPredatorSystem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/** Wild predators that kill or escape a player rise as scarred nemesis alphas; slaying one pays. */
class NemesisTest {

    /**
     * Shared setup: the default test level with a Fauna floor.
     */
    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        return level;
    }

    /**
     * Places a player named "Hunter" on the floor at (x, 0.5); that name is what the kill test
     * expects to find recorded as the victim.
     */
    private static ServerPlayer hunter(ServerLevel level, double x) {
        ServerPlayer player = TestWorld.player(level, "Hunter");
        player.m_6034_(x, Fauna.FLOOR_Y + 1, 0.5D);
        return player;
    }

    @Test
    void aSmilodonThatKillsAPlayerBecomesANemesisAlpha() {
        ServerLevel level = ground();
        ServerPlayer player = hunter(level, 2.5D);
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        // The base max health is read before the kill so the expected boosted value can be
        // computed from it.
        double baseHealth = smilodon.m_21051_(Attributes.f_22276_).m_22115_();

        // 1000 damage credited to the smilodon makes sure the player dies, so the promotion comes
        // from a kill.
        player.m_6469_(smilodon.m_269291_().m_269333_(smilodon), 1000.0F);

        assertFalse(player.m_6084_());
        assertTrue(NemesisPredatorSystem.isNemesisAlpha(smilodon));
        assertEquals(1, NemesisPredatorSystem.getNemesisRank(smilodon));
        CompoundTag tag = smilodon.getPersistentData();
        assertEquals(1, tag.m_128451_(NemesisPredatorSystem.TAG_NEMESIS_KILLS));
        assertEquals("Hunter", tag.m_128461_(NemesisPredatorSystem.TAG_NEMESIS_VICTIM));
        // The expected max health is the base, raised to at least 40, times 1.45 and then rounded.
        // For example, a base of 30 gives round(40 * 1.45) = 58, and a base of 60 gives 87.
        assertEquals(Math.round(Math.max(40.0D, baseHealth) * 1.45D),
                smilodon.m_21051_(Attributes.f_22276_).m_22115_(), 1e-9);
    }

    @Test
    void aBadlyWoundedPredatorThatGetsAwayReturnsScarred() {
        ServerLevel level = ground();
        ServerPlayer player = hunter(level, 2.5D);
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);

        // Deals 85% of the current health as damage from the player; the escape-candidate flag
        // must be set by that hit alone.
        smilodon.m_6469_(player.m_269291_().m_269075_(player), smilodon.m_21223_() * 0.85F);
        assertTrue(smilodon.getPersistentData().m_128471_(NemesisPredatorSystem.TAG_NEMESIS_ESCAPE_CANDIDATE));
        // Moving the player 58 blocks away and then waiting 161 ticks is what lets the wounded
        // smilodon count as having got away.
        player.m_6034_(60.5D, Fauna.FLOOR_Y + 1, 0.5D);
        TestWorld.tick(161);

        assertTrue(NemesisPredatorSystem.isNemesisAlpha(smilodon));
        assertEquals(1, smilodon.getPersistentData().m_128451_(NemesisPredatorSystem.TAG_NEMESIS_ESCAPES));
        // An escape promotes without adding a kill, so the kill counter stays at 0.
        assertEquals(0, smilodon.getPersistentData().m_128451_(NemesisPredatorSystem.TAG_NEMESIS_KILLS));
    }

    @Test
    void slayingANemesisDropsItsTrophiesAndPaysTheHunter() {
        ServerLevel level = ground();
        ServerPlayer player = hunter(level, 2.5D);
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        // Two promotions before the kill, both with the false flag; the payout checked below (500
        // credits and two apex teeth) follows from this setup.
        NemesisPredatorSystem.promoteToNemesisAlpha(level, smilodon, "Someone", false);
        NemesisPredatorSystem.promoteToNemesisAlpha(level, smilodon, "Someone", false);
        // Credits are read before the kill so the assertion measures only the payout.
        int credits = ArkSurvivorData.get(player).getPaleoCredits();

        smilodon.m_6469_(player.m_269291_().m_269075_(player), 100000.0F);

        assertFalse(smilodon.m_6084_());
        assertEquals(credits + 500, ArkSurvivorData.get(player).getPaleoCredits());
        // Tooth counts are summed over every item entity in the box, so one stack of two and two
        // stacks of one both pass.
        assertEquals(2, level.m_45976_(ItemEntity.class, new AABB(-8, 60, -8, 8, 70, 8)).stream()
                .filter(item -> item.m_32055_().m_150930_(ModItems.APEX_TOOTH.get()))
                .mapToInt(item -> item.m_32055_().m_41613_()).sum());
    }

    @Test
    void aRecruitedWarriorOfALevelFiveTribeRidesOutOnAWarMountOwnedByItsChief() {
        ServerLevel level = ground();
        ServerPlayer chief = hunter(level, 6.5D);
        HomininEntity warrior = Fauna.spawn(level, ModEntities.HOMININ.get(), 0, 0);
        chief.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42484_));
        // The chief's interaction, with that item in the main hand, is what ties the warrior to
        // this player before the tribe level is raised.
        warrior.m_6096_(chief, InteractionHand.MAIN_HAND);
        // The tribe level is written straight into persistent data under "MesozoicTribeLevel"; 5
        // is the level this test expects to grant a war mount.
        warrior.getPersistentData().m_128405_("MesozoicTribeLevel", 5);

        // 61 ticks give the system time to provide the mount and seat the warrior.
        TestWorld.tick(61);

        Mob mount = assertInstanceOf(Mob.class, warrior.m_20202_());
        assertTrue(mount.getPersistentData().m_128471_(NemesisPredatorSystem.TAG_TRIBAL_CAVALRY_MOUNT));
        // The mount is cast to Dinosaur to read its owner, so a mount of any other Mob class
        // throws here.
        assertEquals(chief.m_20148_(), ((Dinosaur) mount).getMesozoicOwnerUuid());
        assertTrue(mount.m_21233_() >= 70.0F);
        assertEquals(HomininTask.MOUNT_CAVALRY, warrior.mind().task());
        // A tribal mount must not count as a wild predator, so it can never be picked up for
        // nemesis promotion.
        assertFalse(NemesisPredatorSystem.isWildPredatorCandidate(mount));
    }
}
