/*
 * Follows a genome from blueprint to birth. The genetic injector is opened through Lab.use and
 * loaded through its menu slots, and when powered it fills a syringe over TOTAL ticks. A filled
 * syringe used on a mob starts a pregnancy that ends in a dropped egg or a born animal. Chicken
 * and cow types are built locally with default attributes so the tests can spawn surrogates. Each
 * surrogate test lays a 5 by 5 floor, spawns its mobs at fixed coordinates and ticks long enough
 * for the surrogate to finish.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.GeneticInjectorBlockEntity;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.menu.GeneticInjectorMenu;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

/** A blueprint filled into a syringe by the powered injector, then carried to term by a surrogate hen. */
class GeneticInjectorTest {

    /**
     * Built with Chicken::new, size 0.4 by 0.7 and the id "minecraft:chicken"; every hen in these
     * tests is created through it.
     */
    private static final EntityType<Chicken> CHICKEN = EntityType.Builder.<Chicken>m_20704_(Chicken::new, MobCategory.CREATURE)
            .m_20699_(0.4F, 0.7F).m_20712_("minecraft:chicken");

    /**
     * Built with Cow::new, size 0.9 by 1.4 and the id "minecraft:cow", for the surrogate that
     * carries the Smilodon.
     */
    private static final EntityType<Cow> COW = EntityType.Builder.<Cow>m_20704_(Cow::new, MobCategory.CREATURE)
            .m_20699_(0.9F, 1.4F).m_20712_("minecraft:cow");

    static {
        // DefaultAttributes.put registers an attribute set for each local type. The static block
        // runs when the class loads, before any test creates a hen or cow. Attributes.f_22276_ is
        // set to 4.0 for the chicken and 10.0 for the cow.
        DefaultAttributes.put(CHICKEN, Mob.m_21552_().m_22268_(Attributes.f_22276_, 4.0D).m_22265_());
        DefaultAttributes.put(COW, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0D).m_22265_());
    }

    /**
     * The slot lookups go through player.f_36096_, which holds the injector's menu only after
     * Lab.use has opened it, so the click must come first. The blueprint carries VELOCIRAPTOR,
     * AMBER and the values 90, 3 and 100, and a blank syringe goes in SYRINGE.
     */
    private static GeneticInjectorBlockEntity placeLoaded(ServerLevel level, ServerPlayer player, BlockPos pos) {
        level.m_7731_(pos, ModBlocks.GENETIC_INJECTOR.get().m_49966_(), 3);
        Lab.use(level, pos, player);
        GeneticInjectorMenu menu = assertInstanceOf(GeneticInjectorMenu.class, player.f_36096_);
        menu.m_38853_(GeneticInjectorBlockEntity.BLUEPRINT).m_5852_(PaleogeneticItem.create(
                ModItems.GENETIC_BLUEPRINT.get(), DinosaurSpecies.VELOCIRAPTOR, GeneticSampleType.AMBER, 90, 3, 100));
        menu.m_38853_(GeneticInjectorBlockEntity.SYRINGE).m_5852_(new ItemStack(ModItems.GENETIC_SYRINGE.get()));
        return (GeneticInjectorBlockEntity) level.m_7702_(pos);
    }

    @Test
    void poweredInjectorFillsASyringeFromTheBlueprint() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Injector");
        GeneticInjectorBlockEntity injector = placeLoaded(level, player, new BlockPos(1, 0, 0));
        // Five receives of 1,000 through the NORTH side store 5,000 before any tick runs.
        injector.getCapability(ForgeCapabilities.ENERGY, Direction.NORTH).ifPresent(energy -> {
            for (int i = 0; i < 5; i++) energy.receiveEnergy(1_000, false);
        });

        TestWorld.tick(GeneticInjectorBlockEntity.TOTAL);

        // The syringe lands in OUTPUT with the blueprint's species and its 90 as integrity, and
        // stability must read 88.0 for this blueprint.
        ItemStack syringe = injector.m_8020_(GeneticInjectorBlockEntity.OUTPUT);
        assertEquals(DinosaurSpecies.VELOCIRAPTOR, GeneticSyringeItem.readSpecies(syringe));
        assertEquals(90.0, GeneticSyringeItem.integrity(syringe));
        assertEquals(88.0, GeneticSyringeItem.stability(syringe));
        assertTrue(injector.m_8020_(GeneticInjectorBlockEntity.BLUEPRINT).m_41619_());
        // Exactly 160 ticks' worth of ENERGY_PER_TICK must have left the 5,000 stored, so a change
        // to the per-tick draw or to how many ticks draw power shifts this figure.
        assertEquals(5_000 - 160 * GeneticInjectorBlockEntity.ENERGY_PER_TICK, injector.energyStorage.getEnergyStored());
    }

    @Test
    void injectorWithoutPowerWaits() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Unpowered");
        GeneticInjectorBlockEntity injector = placeLoaded(level, player, new BlockPos(0, 0, 1));

        // With no energy supplied, a full TOTAL of ticks must leave OUTPUT empty and isActive
        // false.
        TestWorld.tick(GeneticInjectorBlockEntity.TOTAL);

        assertTrue(injector.m_8020_(GeneticInjectorBlockEntity.OUTPUT).m_41619_());
        assertEquals(false, injector.isActive());
    }

    @Test
    void filledSyringeImplantsAnEmbryoInAHenThatLaysTheSpeciesEgg() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Keeper");
        // Sets Blocks.f_50069_ at y -1 for x and z from 0 to 4, the square the hen stands on at
        // 2.5, 0, 2.5.
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        Chicken hen = CHICKEN.m_20615_(level);
        hen.m_7678_(2.5, 0, 2.5, 0, 0);
        level.m_7967_(hen);
        ItemStack syringe = new ItemStack(ModItems.GENETIC_SYRINGE.get());
        // fill sets VELOCIRAPTOR with 90 and 96; the 96 is what the laid egg's Stability must read
        // at the end.
        GeneticSyringeItem.fill(syringe, DinosaurSpecies.VELOCIRAPTOR, 90, 96);
        player.m_21008_(InteractionHand.MAIN_HAND, syringe);

        // Using the syringe on the hen returns CONSUME and empties it, so one filling serves one
        // implant.
        assertEquals(InteractionResult.CONSUME, syringe.m_41720_().m_6880_(syringe, player, hen, InteractionHand.MAIN_HAND));
        assertEquals(false, GeneticSyringeItem.isFilled(syringe));
        // 620 ticks is the wait allowed for laying; exactly one item entity must then lie within 2
        // blocks of the hen's position.
        TestWorld.tick(620);

        List<ItemEntity> drops = level.m_45976_(ItemEntity.class, new AABB(hen.m_20183_()).m_82400_(2));
        assertEquals(1, drops.size());
        ItemStack egg = drops.get(0).m_32055_();
        assertEquals(ModItems.VELOCIRAPTOR_EGG_ITEM.get(), egg.m_41720_());
        // The egg keeps the stability and the player's UUID under BlockEntityTag, the same layout
        // EggHatchingTest writes by hand, so placing it would pass both on to the hatchling.
        assertEquals(96.0, egg.m_41783_().m_128469_("BlockEntityTag").m_128469_("MesozoicGenetics").m_128459_("Stability"));
        assertEquals(player.m_20148_(), egg.m_41783_().m_128469_("BlockEntityTag").m_128342_("MesozoicOwner"));
    }

    @Test
    void aSmilodonGenomeCarriedByACowIsBornAsAnOwnedCubAndRefusedByAHen() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Vet");
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        Cow cow = COW.m_20615_(level);
        cow.m_7678_(2.5, 0, 2.5, 0, 0);
        level.m_7967_(cow);
        Chicken hen = CHICKEN.m_20615_(level);
        hen.m_7678_(0.5, 0, 0.5, 0, 0);
        level.m_7967_(hen);
        ItemStack syringe = new ItemStack(ModItems.GENETIC_SYRINGE.get());
        GeneticSyringeItem.fill(syringe, DinosaurSpecies.SMILODON, 80, 90);

        // The hen refuses a SMILODON syringe with FAIL and leaves it filled, so the same syringe
        // can then go to the cow, which returns CONSUME.
        assertEquals(InteractionResult.FAIL, syringe.m_41720_().m_6880_(syringe, player, hen, InteractionHand.MAIN_HAND));
        assertTrue(GeneticSyringeItem.isFilled(syringe));
        assertEquals(InteractionResult.CONSUME, syringe.m_41720_().m_6880_(syringe, player, cow, InteractionHand.MAIN_HAND));
        // 2420 ticks is the wait allowed for the cow; the cub is then searched for by exact type
        // within 3 blocks of her.
        TestWorld.tick(2420);

        List<Entity> cubs = level.m_6249_(null, new AABB(cow.m_20183_()).m_82400_(3), e -> e.m_6095_() == ModEntities.SMILODON.get());
        assertEquals(1, cubs.size());
        // The cub is flagged MesozoicReconstructed in its persistent data and owned by the player
        // who used the syringe.
        assertTrue(cubs.get(0).getPersistentData().m_128471_("MesozoicReconstructed"));
        assertEquals(player.m_20148_(), ((FaunaEntity) cubs.get(0)).getMesozoicOwnerUuid());
    }
}
