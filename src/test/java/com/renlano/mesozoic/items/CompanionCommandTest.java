/*
 * Tests the items that command owned animals: the companion whistle, the laser pointer and the
 * Razorjaw pet totem. The owned helper spawns a triceratops tied to a player by UUID, so each test
 * can tell an owner's animals from strays. The totem tests follow one pet through summoning,
 * recall with healing and being put away while sneaking. They also check that no second pet is
 * summoned while a link exists, and that a totem earned from a defeated hunt encounter works.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.adventure.hunt.HuntEncounter;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.fauna.AnimalCompanionControl;
import com.renlano.mesozoic.item.RazorjawPetTotemItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

class CompanionCommandTest {

    private static Mob owned(ServerLevel level, ServerPlayer owner, double x) {
        // The animal is spawned at (x, 0, -4) with the owner's UUID set, so ownership checks match
        // it while animals from animalAhead stay unowned.
        Mob mob = DinosaurSpecies.TRICERATOPS.createBaby(level);
        ((Dinosaur) mob).m_6863_(false);
        ((Dinosaur) mob).setMesozoicOwner(owner.m_20148_());
        mob.m_6034_(x, 0, -4);
        level.m_7967_(mob);
        return mob;
    }

    @Test
    void theWhistleCallsOwnedCompanionsToFollow() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item whistle = ModItems.COMPANION_WHISTLE.get();
        ServerPlayer player = WeaponsTest.shooter(level, whistle);
        Mob mine = owned(level, player, 3);
        // The stray comes from animalAhead with no owner, so only the owned animal should change
        // its order.
        Mob stray = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);

        whistle.m_7203_(level, player, InteractionHand.MAIN_HAND);

        assertEquals(AnimalCompanionControl.Order.FOLLOW, ((Dinosaur) mine).companion().order());
        assertNotEquals(AnimalCompanionControl.Order.FOLLOW, ((Dinosaur) stray).companion().order());
        // The whistle is expected to go on cooldown for this player after one use.
        assertTrue(player.m_36335_().m_41519_(whistle));
    }

    @Test
    void theLaserPointerMarksTheTargetAndSendsOwnedAnimalsAtIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item pointer = ModItems.JURASSIC_LASER_POINTER.get();
        ServerPlayer player = WeaponsTest.shooter(level, pointer);
        Mob mine = owned(level, player, 3);
        // This animal belongs to a second player, "Other", so the pointer must leave its target
        // unset.
        Mob stray = owned(level, TestWorld.player(level, "Other"), -3);
        Mob target = WeaponsTest.animalAhead(level, DinosaurSpecies.TYRANNOSAURUS, false);

        pointer.m_7203_(level, player, InteractionHand.MAIN_HAND);

        // The rex the player points at gets the effect and becomes the attack target of the
        // owner's animal only.
        assertTrue(target.m_21023_(MobEffects.f_19619_));
        assertSame(target, mine.m_5448_());
        assertNull(stray.m_5448_());
    }

    @Test
    void theTotemSummonsItsPetThenCallsItBackAndPutsItAway() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item totem = ModItems.RAZORJAW_PET_TOTEM.get();
        ServerPlayer player = WeaponsTest.shooter(level, totem);

        totem.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // The first use must spawn exactly one AllosaurusEntity owned by the player.
        java.util.List<com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity> pets = Find.all(level, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class);
        assertEquals(1, pets.size());
        com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity pet = pets.get(0);
        assertTrue(pet.isMesozoicOwner(player));

        // The pet is moved to (20, 0, 20) and set to 5 health, so the next use shows both the
        // recall and the heal.
        pet.m_6021_(20, 0, 20);
        pet.m_21153_(5f);
        totem.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, Find.all(level, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class).size());
        // A squared distance under 1e-6 means the pet now stands on the player's position, and the
        // count above shows that no second pet was spawned.
        assertTrue(pet.m_20280_(player) < 1e-6);
        assertEquals(pet.m_21233_(), pet.m_21223_());

        player.m_20260_(true);
        // A use while sneaking removes the pet from the level.
        totem.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(Find.all(level, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class).isEmpty());
    }

    @Test
    void theTotemSummonsNoSecondPetWhileItsPetIsOutOfReachUntilTheLinkIsReleased() {
        TestWorld.start();
        ServerLevel home = TestWorld.level();
        // Both levels come from TestWorld.level(), and the player is moved into the away level
        // before the second use.
        ServerLevel away = TestWorld.level();
        Item totem = ModItems.RAZORJAW_PET_TOTEM.get();
        ServerPlayer player = WeaponsTest.shooter(home, totem);
        totem.m_7203_(home, player, InteractionHand.MAIN_HAND);
        com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity pet = Find.all(home, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class).get(0);

        player.m_8999_(away, 0.5, 0, 0.5, 0, 0);
        totem.m_7203_(away, player, InteractionHand.MAIN_HAND);
        // While the pet is still linked, a use in the other level spawns nothing, and the held
        // stack's tag keeps the pet's UUID under TAG_PET_UUID.
        assertTrue(Find.all(away, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class).isEmpty());
        assertEquals(pet.m_20148_(), player.m_21205_().m_41783_().m_128342_(RazorjawPetTotemItem.TAG_PET_UUID));

        player.m_20260_(true);
        // A sneaking use releases the link, and the normal use after it summons a new pet in the
        // away level.
        totem.m_7203_(away, player, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        totem.m_7203_(away, player, InteractionHand.MAIN_HAND);
        assertEquals(1, Find.all(away, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class).size());
    }

    @Test
    void theTotemWonInTheRazorjawHuntCallsBackThePetThatCameWithIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Hunter");
        // The first entry of MinibossProfile.ALL is used as the Razorjaw hunt.
        MinibossProfile razorjaw = MinibossProfile.ALL.get(0);
        HuntProgress.unlock(player, razorjaw);
        // The encounter is at the overworld origin, is marked DEFEATED and lists this player as
        // its only participant, and with that the claim is expected to succeed.
        HuntEncounter encounter = new HuntEncounter(razorjaw.id(), "minecraft:overworld", BlockPos.f_121853_);
        encounter.state = HuntEncounter.State.DEFEATED;
        encounter.participants.add(player.m_20148_());
        assertTrue(HuntProgress.claim(player, razorjaw, encounter));

        Item totem = ModItems.RAZORJAW_PET_TOTEM.get();
        // The claimed totem is taken from the main inventory into the hand, and orElseThrow fails
        // the test if the claim gave none.
        player.m_21008_(InteractionHand.MAIN_HAND, player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(totem)).findFirst().orElseThrow());
        totem.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // Using the hunt totem must bring out exactly one pet.
        assertEquals(1, Find.all(level, com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity.class).size());
    }
}
