/*
 * Checks the three thrown items in two ways. Using one spawns exactly one matching projectile,
 * owned by the player who threw it, and takes one item from the held stack. Each projectile's
 * landing effect then has to show on a mammoth it is thrown at: a flash that disorients it, a tag
 * that gives it a tracker, and smoke that leaves a cloud which lasts a set time. Every test starts
 * the shared test world and counts entities through Find.all, so the checks that a projectile is
 * gone depend on it removing itself once it lands or bursts.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.AnimalTagEntity;
import com.renlano.mesozoic.item.FlashGrenadeEntity;
import com.renlano.mesozoic.item.SmokeCloudEntity;
import com.renlano.mesozoic.item.SmokeGrenadeEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ThrowablesTest {

    /**
     * Gives a Thrower player a stack of four of the item and uses it once from the main hand. The
     * player is returned so the caller can inspect what is left in the hand and who owns the
     * projectile.
     */
    private static ServerPlayer throwFrom(ServerLevel level, Item item) {
        ServerPlayer player = TestWorld.player(level, "Thrower");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, 4));
        item.m_7203_(level, player, InteractionHand.MAIN_HAND);
        return player;
    }

    @Test
    void usingEachThrowableThrowsItsProjectileAndSpendsOne() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer flash = throwFrom(level, ModItems.FLASH_GRENADE_ITEM.get());
        throwFrom(level, ModItems.SMOKE_GRENADE_ITEM.get());
        throwFrom(level, ModItems.ANIMAL_TAG_ITEM.get());

        assertEquals(1, Find.all(level, FlashGrenadeEntity.class).size());
        assertEquals(1, Find.all(level, SmokeGrenadeEntity.class).size());
        assertEquals(1, Find.all(level, AnimalTagEntity.class).size());
        // Four in hand minus the one thrown leaves three, which shows that a single use spends
        // exactly one item.
        assertEquals(3, flash.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        // The flash grenade's owner has to be the player who threw it, not one of the two other
        // throwers made in this test.
        assertEquals(flash, Find.all(level, FlashGrenadeEntity.class).get(0).m_19749_());
    }

    /** A mammoth five blocks ahead of a player on a floor who throws the item at it. */
    private static Dinosaur throwAtMammoth(ServerLevel level, Item item) {
        // The floor is laid first so the mammoth spawned next has ground under it.
        Floors.stone(level, 12);
        Mob mammoth = WeaponsTest.animalAhead(level, DinosaurSpecies.WOOLLY_MAMMOTH, false);
        ServerPlayer player = WeaponsTest.shooter(level, item);
        // Moves the shooter back to the origin and zeroes both angles, replacing the 12 that
        // shooter sets, so the throw goes straight along z toward the mammoth five blocks away.
        player.m_7678_(0.5, 0, 0.5, 0, 0);
        item.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // The effect checks run only five ticks after the throw, so the projectile has to reach
        // and hit the mammoth within that window.
        TestWorld.tick(5);
        return (Dinosaur) mammoth;
    }

    @Test
    void aFlashGrenadeDisorientsTheAnimalsThatSeeItBurst() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Dinosaur mammoth = throwAtMammoth(level, ModItems.FLASH_GRENADE_ITEM.get());

        assertTrue(mammoth.biology().hasStatus(AnimalStatus.DISORIENTED));
        assertTrue(Find.all(level, FlashGrenadeEntity.class).isEmpty());
    }

    @Test
    void anAnimalTagMarksTheAnimalItHitsWithATracker() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Dinosaur mammoth = throwAtMammoth(level, ModItems.ANIMAL_TAG_ITEM.get());

        assertTrue(mammoth.biology().hasTracker());
        assertTrue(Find.all(level, AnimalTagEntity.class).isEmpty());
    }

    @Test
    void aSmokeGrenadeLeavesACloudThatHidesTheAnimalsInIt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Dinosaur mammoth = throwAtMammoth(level, ModItems.SMOKE_GRENADE_ITEM.get());

        // Five ticks after the throw the cloud exists and the grenade that made it has already
        // been removed.
        assertEquals(1, Find.all(level, SmokeCloudEntity.class).size());
        assertTrue(Find.all(level, SmokeGrenadeEntity.class).isEmpty());
        // The status is checked ten ticks later, not on the tick the cloud appears, which gives
        // the cloud time to act on the mammoth inside it.
        TestWorld.tick(10);
        assertTrue(mammoth.biology().hasStatus(AnimalStatus.VISUALLY_OBSCURED));
        // A further full MAX_AGE has to be enough for the cloud to expire and remove itself.
        TestWorld.tick(SmokeCloudEntity.MAX_AGE);
        assertTrue(Find.all(level, SmokeCloudEntity.class).isEmpty());
    }

    @Test
    void aSmokeGrenadeThatHitsNothingGoesOffWhenItsFuseRunsOut() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        ServerPlayer player = WeaponsTest.shooter(level, ModItems.SMOKE_GRENADE_ITEM.get());
        // Starts the player 200 up with the last angle at -90, so there is nothing near enough to
        // hit and only the fuse can set the grenade off.
        player.m_7678_(0.5, 200, 0.5, 0, -90);
        ModItems.SMOKE_GRENADE_ITEM.get().m_7203_(level, player, InteractionHand.MAIN_HAND);

        // At FUSE_TICKS minus one there is still no cloud, and the single next tick makes exactly
        // one, so the grenade goes off on the last fuse tick and not earlier.
        TestWorld.tick(SmokeGrenadeEntity.FUSE_TICKS - 1);
        assertTrue(Find.all(level, SmokeCloudEntity.class).isEmpty());
        TestWorld.tick(1);
        assertEquals(1, Find.all(level, SmokeCloudEntity.class).size());
    }
}
