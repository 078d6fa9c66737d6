/*
 * Tests breeding from feeding through to offspring. Pairs are spawned and fed by a player; after
 * that the species decides the outcome. A mammoth mother becomes pregnant and gives birth to one
 * calf of generation 1 that carries a CRISPR trait set only on the father. A dodo mother holds a
 * pending egg until she places a dodo egg block near the origin. Two female mammoths stay in love
 * with their timer running down. A triceratops pair drops one egg item whose genetics carry
 * generation 1 and an ArkInheritedLevel. The pair, feed and female helpers are shared by the
 * tests.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.TriceratopsEntity;
import com.renlano.mesozoic.WoollyMammothEntity;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/** Breeding by the breed goal, then a live birth or an egg laid at a nest. */
class ReproductionTest {

    /** Spawns two adults of the type at (0,0) and (1,0), the first of the wanted sex relation to the second. */
    private static <T extends FaunaEntity> List<T> pair(ServerLevel level, EntityType<T> type, boolean sameSex) {
        // The first animal is kept; only the second is re-spawned until the sex relation matches,
        // so the loop ends only once a spawn gives the wanted relation.
        T first = Fauna.spawn(level, type, 0, 0);
        T second = Fauna.spawn(level, type, 1, 0);
        while ((second.biology().sex() == first.biology().sex()) != sameSex) {
            // The rejected second animal is discarded before its replacement appears, so only two
            // animals ever stand at the pair's spot.
            second.m_146870_();
            second = Fauna.spawn(level, type, 1, 0);
        }
        return List.of(first, second);
    }

    private static void feed(ServerPlayer player, Item food, List<? extends FaunaEntity> animals) {
        for (FaunaEntity animal : animals) {
            // Each animal gets a fresh single item in hand before its click, since the previous
            // click may have used up the last one.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(food));
            animal.m_6096_(player, InteractionHand.MAIN_HAND);
        }
    }

    private static <T extends FaunaEntity> T female(List<T> pair) {
        // Returns the first if she is female and otherwise the second, without checking the
        // second; with an all-male pair it would return a male.
        return pair.get(0).isFemale() ? pair.get(0) : pair.get(1);
    }

    @Test
    void mammothPregnancyEndsInTheBirthOfACalf() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 2);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        List<WoollyMammothEntity> pair = pair(level, ModEntities.WOOLLY_MAMMOTH.get(), false);
        WoollyMammothEntity mother = female(pair);
        WoollyMammothEntity father = pair.get(0) == mother ? pair.get(1) : pair.get(0);
        // The trait is set on the father only, so a calf that has it must have inherited it
        // through breeding.
        CrisprGeneticsSystem.setTraitMask(father, CrisprGeneticsSystem.CrisprTrait.THERMAL_CARAPACE.mask);
        feed(player, Items.f_42405_, pair);

        // 80 ticks for the breed goal to bring the pair together and start the pregnancy.
        TestWorld.tick(80);
        assertTrue(mother.isPregnant());
        // Waits up to 90 × 100 = 9000 more ticks and stops early once the mother is no longer
        // pregnant.
        for (int i = 0; i < 90 && mother.isPregnant(); i++) {
            TestWorld.tick(100);
        }

        assertFalse(mother.isPregnant());
        assertTrue(mother.pregnancy().cooldownTicks() > 0);
        // The filter must leave out both adult parents, so only the newborn is counted in the box.
        List<WoollyMammothEntity> calves = level.m_6443_(WoollyMammothEntity.class, new AABB(-8, 60, -8, 8, 70, 8),
                WoollyMammothEntity::m_6162_);
        assertEquals(1, calves.size());
        assertEquals(mother.m_20148_(), calves.get(0).getMotherUuid());
        assertEquals(1, calves.get(0).biology().generation());
        assertTrue(CrisprGeneticsSystem.hasTrait(calves.get(0), CrisprGeneticsSystem.CrisprTrait.THERMAL_CARAPACE));
    }

    @Test
    void dodosBreedIntoAPendingEggThatTheMotherLaysAtANest() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 2);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        List<DodoEntity> pair = pair(level, ModEntities.DODO.get(), false);
        DodoEntity mother = female(pair);
        feed(player, Items.f_42404_, pair);

        TestWorld.tick(61);
        // A love timer back at 0 after 61 ticks shows that mating has already taken place.
        assertEquals(0, mother.getInLoveTicks());
        // The father leaves; left together, two omnivores may take each other for prey.
        pair.get(pair.get(0) == mother ? 1 : 0).m_146870_();
        // Waits up to 60 × 100 = 6000 ticks for the egg to be laid and stops early once it is.
        for (int i = 0; i < 60 && mother.hasPendingEgg(); i++) {
            TestWorld.tick(100);
        }

        assertTrue(mother.m_6084_());
        assertFalse(mother.hasPendingEgg(), () -> "nest " + mother.pendingNestPos() + " at " + mother.m_20182_());
        BlockPos nest = null;
        // Any dodo egg block in the 5 × 5 columns from y 64 to 65 around the origin counts as the
        // nest.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-2, 64, -2), new BlockPos(2, 65, 2))) {
            if (level.m_8055_(pos).m_60713_(ModBlocks.DODO_EGG.get())) nest = pos.m_7949_();
        }
        assertNotNull(nest);
    }

    @Test
    void twoFemalesFedTogetherStayInLove() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 2);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        List<WoollyMammothEntity> pair = pair(level, ModEntities.WOOLLY_MAMMOTH.get(), true);
        feed(player, Items.f_42405_, pair);

        TestWorld.tick(80);

        for (WoollyMammothEntity mammoth : pair) {
            assertFalse(mammoth.isPregnant());
            // Love lasts 600 ticks from feeding and drops by one each tick; a same-sex partner
            // does not end it, so 520 remain after 80 ticks.
            assertEquals(600 - 80, mammoth.getInLoveTicks());
        }
    }

    @Test
    void triceratopsPairDropsAnEggCarryingTheirGenetics() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        TriceratopsEntity first = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 0, 0);
        TriceratopsEntity second = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 1, 0);
        // Requires opposite sexes, the same rule as pair(level, type, false), written out inline
        // here.
        while (second.biology().sex() == first.biology().sex()) {
            second.m_146870_();
            second = Fauna.spawn(level, ModEntities.TRICERATOPS.get(), 1, 0);
        }
        for (TriceratopsEntity trike : List.of(first, second)) {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_));
            trike.m_6096_(player, InteractionHand.MAIN_HAND);
        }
        // The keeper steps back out of reach: a wild triceratops goes for a player within 8 blocks,
        // and a male chasing them leaves the female before the pair is done.
        player.m_6034_(0.5D, Fauna.FLOOR_Y + 1, 24.5D);

        // 80 ticks for the pair to mate and drop the egg item.
        TestWorld.tick(80);

        List<ItemEntity> eggs = level.m_6443_(ItemEntity.class, new AABB(-4, 60, -4, 4, 70, 4),
                item -> item.m_32055_().m_150930_(ModItems.TRICERATOPS_EGG_ITEM.get()));
        assertEquals(1, eggs.size());
        // The genetics sit two levels deep, under BlockEntityTag and then MesozoicGenetics.
        CompoundTag genetics = eggs.get(0).m_32055_().m_41783_().m_128469_("BlockEntityTag").m_128469_("MesozoicGenetics");
        assertEquals(1, genetics.m_128451_("Generation"));
        assertTrue(genetics.m_128441_("ArkInheritedLevel"));
        // The first parent's love timer is back at 0 once the egg has been dropped.
        assertEquals(0, first.getInLoveTicks());
    }
}
