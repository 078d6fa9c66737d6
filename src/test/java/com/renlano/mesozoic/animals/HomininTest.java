/*
 * Tests HomininEntity in a running TestWorld and checks its mind(). The areas covered are needs
 * that grow over time, the task chosen from them, trust and recruitment kept per player UUID, and
 * camp crafting. Items are offered from the player's main hand through m_6096_ or offerFood, and
 * recruitment is read back from the MesozoicRecruitedBy persistent tag. The crafting test moves
 * the worker by hand between camp, bench and store with workAt, so its steps must run in order:
 * table, barrel, then spear. The last test calls HomininNeeds.priorityTask with no world.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.hominin.CampSiteEvaluator;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininGroupSavedData;
import com.renlano.mesozoic.hominin.HomininNeeds;
import com.renlano.mesozoic.hominin.HomininRecruitment;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.hominin.HomininTask;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** A hominin's needs, tasks, food, recruitment and crafting. */
class HomininTest {

    /** A hominin at the origin of a floored level, with a player in the level. */
    private static HomininEntity watchedHominin(ServerLevel level) {
        Fauna.floor(level, 8);
        TestWorld.player(level, "Watcher");
        return Fauna.spawn(level, ModEntities.HOMININ.get(), 0, 0);
    }

    @Test
    void needsRiseWithTimeAndANearbySmilodonSendsTheHomininFleeing() {
        ServerLevel level = TestWorld.level();
        HomininEntity hominin = watchedHominin(level);

        // After 400 ticks hunger must be at least 3 and thirst exactly twice hunger.
        TestWorld.tick(400);
        HomininNeeds needs = hominin.mind().needs();
        assertTrue(needs.hunger() >= 3);
        assertEquals(2 * needs.hunger(), needs.thirst());
        assertNotEquals(HomininTask.FLEE, hominin.mind().task());

        // A smilodon 5 blocks away must switch the task to FLEE within 200 ticks and raise safety
        // to 100.
        Fauna.spawn(level, ModEntities.SMILODON.get(), 5, 0);
        TestWorld.tick(200);

        assertEquals(HomininTask.FLEE, hominin.mind().task());
        assertEquals(100, needs.safety());
    }

    @Test
    void hungryHomininAcceptsFoodFromAPlayerAndTrustsThem() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Friend");
        HomininEntity hominin = Fauna.spawn(level, ModEntities.HOMININ.get(), 1, 1);
        // With hunger 80 and two fruit, one fruit is taken, hunger drops by 45 to 35, and trust in
        // the player becomes 3.
        hominin.mind().needs().setHunger(80);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DATE_FRUIT.get(), 2));

        assertTrue(hominin.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());

        assertEquals(35, hominin.mind().needs().hunger());
        assertEquals(1, player.m_21205_().m_41613_());
        assertEquals(3, hominin.mind().relationships().trust(player.m_20148_()));
    }

    @Test
    void satedHomininRefusesFood() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Friend");
        HomininEntity hominin = Fauna.spawn(level, ModEntities.HOMININ.get(), 1, 1);
        // At hunger 20, offerFood returns false and both fruit stay in the hand.
        hominin.mind().needs().setHunger(20);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DATE_FRUIT.get(), 2));

        assertFalse(hominin.offerFood(player, InteractionHand.MAIN_HAND));
        assertEquals(2, player.m_21205_().m_41613_());
    }

    @Test
    void aGiftRecruitsTheHomininToThePlayer() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Chief");
        HomininEntity hominin = Fauna.spawn(level, ModEntities.HOMININ.get(), 1, 1);
        // One Items.f_42484_ is the gift. Accepting it stores the player's UUID under
        // MesozoicRecruitedBy and sets trust to 20.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42484_));

        assertTrue(hominin.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());

        assertTrue(HomininRecruitment.isRecruited(hominin));
        assertEquals(player.m_20148_(), hominin.getPersistentData().m_128342_("MesozoicRecruitedBy"));
        assertEquals(20, hominin.mind().relationships().trust(player.m_20148_()));
    }

    @Test
    void aRecruitSwitchesToAnotherPlayerOnlyOnTheirSecondGift() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer chief = TestWorld.player(level, "Chief");
        ServerPlayer rival = TestWorld.player(level, "Rival");
        HomininEntity hominin = Fauna.spawn(level, ModEntities.HOMININ.get(), 1, 1);
        chief.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42484_));
        // The rival holds two so it can give twice. The first rival gift leaves the chief as
        // recruiter, and only the second switches it.
        rival.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42484_, 2));
        hominin.m_6096_(chief, InteractionHand.MAIN_HAND);

        hominin.m_6096_(rival, InteractionHand.MAIN_HAND);
        assertEquals(chief.m_20148_(), hominin.getPersistentData().m_128342_("MesozoicRecruitedBy"));

        hominin.m_6096_(rival, InteractionHand.MAIN_HAND);
        assertEquals(rival.m_20148_(), hominin.getPersistentData().m_128342_("MesozoicRecruitedBy"));
    }

    @Test
    void hungryHomininHuntsADinosaurButLeavesACaveBossAlone() {
        ServerLevel level = TestWorld.level();
        HomininEntity hominin = watchedHominin(level);
        Mob boss = Fauna.spawn(level, ModEntities.DODO.get(), 5, 0);
        // While the dodo carries the MesozoicArkCaveBoss flag, the task must not become HUNT. Once
        // m_128473_ is called with that key, the next 40 ticks must bring HUNT.
        boss.getPersistentData().m_128379_("MesozoicArkCaveBoss", true);
        hominin.mind().needs().setHunger(80);

        TestWorld.tick(40);
        assertNotEquals(HomininTask.HUNT, hominin.mind().task());

        boss.getPersistentData().m_128473_("MesozoicArkCaveBoss");
        TestWorld.tick(40);
        assertEquals(HomininTask.HUNT, hominin.mind().task());
    }

    @Test
    void aRecruitWhoseChiefIsAwayLeavesPeacefulAnimalsAlone() {
        ServerLevel level = TestWorld.level();
        HomininEntity hominin = watchedHominin(level);
        // The random recruiter UUID matches no player in the level. The dodo two blocks away must
        // keep its health through 60 ticks.
        hominin.getPersistentData().m_128362_("MesozoicRecruitedBy", java.util.UUID.randomUUID());
        Mob dodo = Fauna.spawn(level, ModEntities.DODO.get(), 2, 0);
        float health = dodo.m_21223_();

        TestWorld.tick(60);

        assertEquals(health, dodo.m_21223_());
    }

    /** Pathfinding is inert in the stand-in, so the worker is put where its task sends it before the server runs on. */
    private static void workAt(HomininEntity worker, BlockPos pos, int ticks) {
        // Centres the worker on the block's x and z at the block's y, then runs the given ticks so
        // the task acts from there.
        worker.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        TestWorld.tick(ticks);
    }

    @Test
    void aTribeWithTheMaterialsAtHandCraftsABarrelAndThenAStoneSpear() {
        // Uses a Pleistocene level from Play.eraLevel rather than TestWorld.level(), and sets one
        // Blocks.f_49990_ block into the floor at z = -4.
        ServerLevel level = Play.eraLevel(TemporalEra.PLEISTOCENE);
        Fauna.floor(level, 24);
        HomininEntity crafter = watchedHominin(level);
        level.m_7731_(new BlockPos(0, Fauna.FLOOR_Y, -4), Blocks.f_49990_.m_49966_(), 3);
        HomininEntity mate = Fauna.spawn(level, ModEntities.HOMININ.get(), 1, 0);
        // Habilis hold no spear, and a hominin holding one crafts none.
        crafter.setSpecies(HomininSpecies.HOMO_HABILIS);
        mate.setSpecies(HomininSpecies.HOMO_HABILIS);
        // The camp is read only after 220 ticks; every later position is derived from it.
        TestWorld.tick(220);
        BlockPos camp = HomininGroupSavedData.get(level).campCenter(crafter.groupId());
        Item planks = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "oak_planks"));
        Item slab = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "oak_slab"));

        // Four planks carried make the crafting table; six planks and two slabs dropped by it make the barrel.
        crafter.setCarriedResource(new ItemStack(planks, 4));
        workAt(crafter, camp, 140);
        // The work area and bench spot come from CampSiteEvaluator, so the crafter is stood where
        // its task would place the table.
        BlockPos work = CampSiteEvaluator.chooseBootstrapWorkAreaPosition(level, camp, null, List.of());
        BlockPos bench = CampSiteEvaluator.standingBeside(level, work);
        workAt(crafter, bench, 100);
        // Both stacks are dropped one block above the work area and two blocks further along z.
        level.m_7967_(new ItemEntity(level, work.m_123341_(), work.m_123342_() + 1, work.m_123343_() + 2, new ItemStack(planks, 6)));
        level.m_7967_(new ItemEntity(level, work.m_123341_(), work.m_123342_() + 1, work.m_123343_() + 2, new ItemStack(slab, 2)));
        workAt(crafter, camp, 140);
        workAt(crafter, bench, 100);
        // After the second bench visit, the carried item must be Items.f_42768_.
        assertTrue(crafter.carriedResource().m_150930_(Items.f_42768_));

        BlockPos storage = CampSiteEvaluator.chooseStoragePosition(level, camp, null, List.of());
        // The crafter works from the m_122012_ neighbour of the storage spot. This first visit
        // places the barrel that is then read back at storage.
        workAt(crafter, storage.m_122012_(), 140);
        // The barrel stands as the tribe's store, which holds a flint and a stick.
        BarrelBlockEntity barrel = (BarrelBlockEntity) level.m_7702_(storage);
        barrel.m_6836_(0, new ItemStack(Items.f_42484_));
        barrel.m_6836_(1, new ItemStack(Items.f_42398_));
        // Two more visits, store then bench, must leave the barrel m_7983_ and the crafter
        // carrying STONE_SPEAR.
        workAt(crafter, storage.m_122012_(), 140);
        workAt(crafter, bench, 100);

        assertTrue(crafter.carriedResource().m_150930_(ModItems.STONE_SPEAR.get()));
        assertTrue(barrel.m_7983_());
    }

    @Test
    void needsPickThirstFirstAndExploreWithoutAMemory() {
        // Thirst 70 wins over hunger 90 when the first flag is true; with it false the result is
        // EXPLORE. After drink(), hunger 90 gives FORAGE. With hunger 0 and fatigue 80 the result
        // is IDLE, unless the third flag is true, which gives RETURN_TO_CAMP.
        HomininNeeds needs = new HomininNeeds();
        needs.setThirst(70);
        needs.setHunger(90);
        assertEquals(HomininTask.SEEK_WATER, needs.priorityTask(true, true, false));
        assertEquals(HomininTask.EXPLORE, needs.priorityTask(false, true, false));
        needs.drink();
        assertEquals(HomininTask.FORAGE, needs.priorityTask(true, true, false));
        needs.setHunger(0);
        needs.setFatigue(80);
        assertEquals(HomininTask.IDLE, needs.priorityTask(true, true, false));
        assertEquals(HomininTask.RETURN_TO_CAMP, needs.priorityTask(true, true, true));
    }
}
