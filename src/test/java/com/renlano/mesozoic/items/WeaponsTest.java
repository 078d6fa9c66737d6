/*
 * Tests the capture weapons against an animal placed five blocks ahead of a shooter at the origin.
 * The rifle has to be held and then released to fire a dart, which sedates the animal and uses up
 * one dart. The net gun restrains a young animal but not an adult tyrannosaurus, and the cattle
 * prod restrains once and then refuses until its cooldown ends. animalAhead and shooter are
 * package-visible and reused by ThrowablesTest, so both test classes share their positions and
 * angles.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.TranquilizerDartEntity;
import com.renlano.mesozoic.item.TranquilizerRifleItem;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class WeaponsTest {

    /** An animal of the species standing five blocks ahead of a player at the origin who looks south and down at it. */
    static Mob animalAhead(ServerLevel level, DinosaurSpecies species, boolean baby) {
        // Every species is spawned through createBaby, and the flag set next decides whether it
        // stays young.
        Mob mob = species.createBaby(level);
        ((Dinosaur) mob).m_6863_(baby);
        // Stands at (0.5, 0, 5.5), five blocks along z from the shooter's (0.5, 0, 0.5).
        mob.m_7678_(0.5, 0, 5.5, 0, 0);
        level.m_7967_(mob);
        return mob;
    }

    static ServerPlayer shooter(ServerLevel level, Item held) {
        ServerPlayer player = TestWorld.player(level, "Warden");
        // The last angle of 12 tilts the aim down toward the animal; ThrowablesTest resets it to 0
        // for a level throw.
        player.m_7678_(0.5, 0, 0.5, 0, 12);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(held));
        return player;
    }

    static double sedation(Mob mob) {
        // The cast needs a mod animal; every caller here passes one made by animalAhead.
        return ((Dinosaur) mob).biology().sedation();
    }

    @Test
    void tranquilizerRifleFiresADartThatSedatesTheAnimal() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 8);
        Mob animal = animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item rifle = ModItems.TRANQUILIZER_RIFLE_ITEM.get();
        ServerPlayer player = shooter(level, rifle);
        // Three darts in the inventory, so a single shot leaves two.
        player.m_150109_().m_36054_(new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 3));

        // Five ticks pass between starting the use and releasing it. The next test releases at
        // once and fires nothing.
        rifle.m_7203_(level, player, InteractionHand.MAIN_HAND);
        TestWorld.tick(5);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        rifle.m_5551_(held, level, player, player.m_21212_());
        player.m_5810_();
        TestWorld.tick(5);

        assertTrue(sedation(animal) > 0, "sedation " + sedation(animal));
        assertEquals(2, TranquilizerRifleItem.ammoCount(player));
        assertTrue(Find.all(level, TranquilizerDartEntity.class).isEmpty());
    }

    @Test
    void rifleWithoutDartsDoesNotAimAndAShortAimFiresNothing() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Item rifle = ModItems.TRANQUILIZER_RIFLE_ITEM.get();
        ServerPlayer player = shooter(level, rifle);

        // With no darts in the inventory, using the rifle must not start a use.
        rifle.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertFalse(player.m_6117_());

        player.m_150109_().m_36054_(new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 3));
        // With darts but a release right after the start, no dart entity is spawned.
        rifle.m_7203_(level, player, InteractionHand.MAIN_HAND);
        rifle.m_5551_(player.m_21120_(InteractionHand.MAIN_HAND), level, player, player.m_21212_());
        assertTrue(Find.all(level, TranquilizerDartEntity.class).isEmpty());
    }

    @Test
    void netGunRestrainsAYoungAnimal() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 8);
        Mob animal = animalAhead(level, DinosaurSpecies.TRICERATOPS, true);
        Item gun = ModItems.NET_GUN_ITEM.get();
        ServerPlayer player = shooter(level, gun);
        // The net gun takes its nets from the inventory, so two are added before firing.
        player.m_150109_().m_36054_(new ItemStack(ModItems.NET_ITEM.get(), 2));

        gun.m_7203_(level, player, InteractionHand.MAIN_HAND);
        TestWorld.tick(5);

        assertTrue(((Dinosaur) animal).biology().hasStatus(AnimalStatus.RESTRAINED));
    }

    @Test
    void netDoesNotHoldAnAdultApexAnimal() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 8);
        // An adult tyrannosaurus is the apex case: the net reaches it but no restraint is applied,
        // and the shooter is told it resisted.
        Mob animal = animalAhead(level, DinosaurSpecies.TYRANNOSAURUS, false);
        Item gun = ModItems.NET_GUN_ITEM.get();
        ServerPlayer player = shooter(level, gun);
        player.m_150109_().m_36054_(new ItemStack(ModItems.NET_ITEM.get(), 2));

        gun.m_7203_(level, player, InteractionHand.MAIN_HAND);
        TestWorld.tick(5);

        assertFalse(((Dinosaur) animal).biology().hasStatus(AnimalStatus.RESTRAINED));
        assertTrue(Play.said(player).contains("Tyrannosaurus resistiu à rede!"), Play.said(player));
    }

    @Test
    void cattleProdStunsOnceThenWaitsForItsCooldown() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item prod = ModItems.CATTLE_PROD_ITEM.get();
        ServerPlayer player = shooter(level, prod);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);

        // The first prod hit returns true and restrains the animal. The second, straight after,
        // returns false, and the stack reads 1, one for the single hit that landed.
        assertTrue(prod.m_7579_(held, animal, player));
        assertTrue(((Dinosaur) animal).biology().hasStatus(AnimalStatus.RESTRAINED));
        assertFalse(prod.m_7579_(held, animal, player));
        assertEquals(1, held.m_41773_());
    }
}
