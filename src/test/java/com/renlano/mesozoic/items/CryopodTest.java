/*
 * Tests the Tek cryopod, which captures a creature into its item stack and releases it onto a
 * block, either by use on a block face or by use in the air. Capture is allowed only for the
 * user's own animal. A wild animal, another player's dinosaur and a creature marked tamed for
 * another player in its persistent data are each refused with PASS and left in the world. A
 * release spawns a new entity of the same type with a new UUID and the same owner.
 */
package com.renlano.mesozoic.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.TekCryopodItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class CryopodTest {

    @Test
    void cryopodStoresAnOwnedAnimalAndReleasesItOnTheGround() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // An 8-block stone floor gives the release a solid block at y = -1.
        Floors.stone(level, 8);
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item pod = ModItems.TEK_CRYOPOD.get();
        ServerPlayer player = WeaponsTest.shooter(level, pod);
        ((Dinosaur) animal).setMesozoicOwner(player.m_20148_());
        // The animal's health is set to 10 before capture.
        animal.m_21153_(10f);
        ItemStack held = player.m_21205_();

        // CONSUME means the pod took the animal: the animal is removed from the level and the
        // stack now holds it.
        assertEquals(InteractionResult.CONSUME, pod.m_6880_(held, player, animal, InteractionHand.MAIN_HAND));
        assertTrue(animal.m_213877_());
        assertTrue(TekCryopodItem.hasStoredCreature(held));

        // 40 ticks pass between capture and release.
        TestWorld.tick(40);
        // Using the pod on the top face of the stone at (2, -1, 2) must put the animal at (2, 0,
        // 2), directly above it.
        BlockPos floor = new BlockPos(2, -1, 2);
        pod.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));

        // Exactly one Mob exists afterwards, so the release spawns one creature and the captured
        // one is not brought back.
        List<Mob> out = Find.all(level, Mob.class);
        assertEquals(1, out.size());
        Mob back = out.get(0);
        assertEquals(animal.m_6095_(), back.m_6095_());
        // The released creature is a new entity with a new UUID but the same type and owner, and
        // the pod ends empty.
        assertNotEquals(animal.m_20148_(), back.m_20148_());
        assertEquals(new BlockPos(2, 0, 2), back.m_20183_());
        assertTrue(((Dinosaur) back).isMesozoicOwner(player));
        assertFalse(TekCryopodItem.hasStoredCreature(held));
    }

    @Test
    void cryopodRefusesAWildAnimal() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item pod = ModItems.TEK_CRYOPOD.get();
        ServerPlayer player = WeaponsTest.shooter(level, pod);

        // The animal has no owner, so the pod returns PASS and the animal stays in the level.
        assertEquals(InteractionResult.PASS, pod.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND));
        assertFalse(animal.m_213877_());
    }

    @Test
    void cryopodRefusesAnotherSurvivorsAnimal() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item pod = ModItems.TEK_CRYOPOD.get();
        ServerPlayer owner = TestWorld.player(level, "Owner");
        ServerPlayer thief = WeaponsTest.shooter(level, pod);
        ((Dinosaur) animal).setMesozoicOwner(owner.m_20148_());

        // The animal is owned by "Owner" and not by the user, so capture is refused.
        assertEquals(InteractionResult.PASS, pod.m_6880_(thief.m_21205_(), thief, animal, InteractionHand.MAIN_HAND));
        assertFalse(animal.m_213877_());
    }

    @Test
    void cryopodRefusesACreatureReleasedToAnotherSurvivor() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // This Tiktaalik is never cast to Dinosaur; its ownership exists only in persistent data
        // under ArkTamed and ArkOwnerUuid.
        Mob animal = ModEntities.TIKTAALIK.get().m_20615_(level);
        animal.m_7678_(0.5, 0, 5.5, 0, 0);
        level.m_7967_(animal);
        Item pod = ModItems.TEK_CRYOPOD.get();
        ServerPlayer owner = TestWorld.player(level, "Keeper");
        ServerPlayer thief = WeaponsTest.shooter(level, pod);
        animal.getPersistentData().m_128379_("ArkTamed", true);
        animal.getPersistentData().m_128362_("ArkOwnerUuid", owner.m_20148_());

        // post returns false, so the interaction event is not cancelled, yet the pod still refuses
        // the creature by returning PASS.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(thief, InteractionHand.MAIN_HAND, animal)));
        assertEquals(InteractionResult.PASS, pod.m_6880_(thief.m_21205_(), thief, animal, InteractionHand.MAIN_HAND));
        assertFalse(animal.m_213877_());
    }

    @Test
    void aFullPodUsedInTheAirReleasesOntoTheBlockLookedAt() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        Floors.stone(level, 8);
        Mob animal = WeaponsTest.animalAhead(level, DinosaurSpecies.TRICERATOPS, false);
        Item pod = ModItems.TEK_CRYOPOD.get();
        ServerPlayer player = WeaponsTest.shooter(level, pod);
        ((Dinosaur) animal).setMesozoicOwner(player.m_20148_());
        pod.m_6880_(player.m_21205_(), player, animal, InteractionHand.MAIN_HAND);
        // 31 ticks pass before the full pod is used with no block given as the target.
        TestWorld.tick(31);
        player.m_7678_(0.5, 0, 0.5, 0, 60);

        // A use in the air releases onto the block the player looks at, and here the creature must
        // end up at (0, 0, 1).
        pod.m_7203_(level, player, InteractionHand.MAIN_HAND);

        List<Mob> out = Find.all(level, Mob.class);
        assertEquals(1, out.size());
        assertEquals(new BlockPos(0, 0, 1), out.get(0).m_20183_());
    }
}
