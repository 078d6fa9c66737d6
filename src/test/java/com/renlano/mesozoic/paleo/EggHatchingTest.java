/*
 * Covers two ways an egg hatches: left uncovered in the level, and inside the egg incubator block.
 * The incubator takes eggs and food from the player's hand and, when holding energy, hatches its
 * egg and speeds eggs placed near it. Eggs carry their genetics and owner as a compound under
 * "BlockEntityTag" on the item. Each test checks that those values reach the block entity and then
 * the baby. The helpers floor and near lay blocks under a site and find hatched entities of one
 * type around it.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.EggIncubatorBlockEntity;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

/** Species eggs hatching where they lie, and in the powered incubator. */
class EggHatchingTest {

    /**
     * Searches the block at pos grown by 4 in each direction for entities whose type is exactly
     * the one given, so other species nearby do not count.
     */
    private static List<Entity> near(ServerLevel level, EntityType<?> type, BlockPos pos) {
        return level.m_6249_(null, new AABB(pos).m_82400_(4), e -> e.m_6095_() == type);
    }

    /**
     * Sets Blocks.f_50069_ over a 5 by 5 square at y offset -1, with x and z running from -2 to 2
     * around pos.
     */
    private static void floor(ServerLevel level, BlockPos pos) {
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++)
            level.m_7731_(pos.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
    }

    @Test
    void placedEggHatchesInTheLightIntoAnOwnedBabyCarryingItsGenetics() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Hatcher");
        BlockPos pos = new BlockPos(3, 0, 3);
        floor(level, pos);
        ItemStack eggItem = new ItemStack(ModItems.TRICERATOPS_EGG_ITEM.get());
        // Builds the item tag by hand: Stability under MesozoicGenetics and the player's UUID
        // under MesozoicOwner, both inside BlockEntityTag, the layout that placing the egg must
        // copy onto its block entity.
        CompoundTag genetics = new CompoundTag();
        genetics.m_128347_("Stability", 97.0);
        CompoundTag beTag = new CompoundTag();
        beTag.m_128365_("MesozoicGenetics", genetics);
        beTag.m_128362_("MesozoicOwner", player.m_20148_());
        eggItem.m_41784_().m_128365_("BlockEntityTag", beTag);
        player.m_21008_(InteractionHand.MAIN_HAND, eggItem);

        // The use is aimed at pos.m_7495_() on its UP face, and the egg's block entity is then
        // read from pos, so the placed block must land at pos.
        eggItem.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos.m_7495_()), Direction.UP, pos.m_7495_(), false)));
        TyrannosaurusEggBlockEntity egg = (TyrannosaurusEggBlockEntity) level.m_7702_(pos);
        // The egg's own requiredIncubationTime() is the whole wait; nothing covers the egg in this
        // test, and afterwards m_60795_ must hold for the state at pos.
        TestWorld.tick(egg.requiredIncubationTime());

        assertTrue(level.m_8055_(pos).m_60795_());
        List<Entity> babies = near(level, ModEntities.TRICERATOPS.get(), pos);
        assertEquals(1, babies.size());
        Dinosaur baby = (Dinosaur) babies.get(0);
        // The baby must be a Mob for which m_6162_() holds, be owned by the player, and carry the
        // 97.0 stability written into the item tag.
        assertTrue(babies.get(0) instanceof net.minecraft.world.entity.Mob mob && mob.m_6162_());
        assertEquals(player.m_20148_(), baby.getMesozoicOwnerUuid());
        assertEquals(97.0, baby.biology().geneticStability());
    }

    @Test
    void aCoveredEggWaitsInTheDark() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(-3, 0, 3);
        floor(level, pos);
        level.m_7731_(pos, ModBlocks.TYRANNOSAURUS_EGG.get().m_49966_(), 3);
        // A block is set at pos.m_7494_(); after 40 ticks progress must still be 0 and the egg
        // must report itself paused, so covering stops incubation outright rather than slowing it.
        level.m_7731_(pos.m_7494_(), Blocks.f_50069_.m_49966_(), 3);

        TestWorld.tick(40);

        TyrannosaurusEggBlockEntity egg = (TyrannosaurusEggBlockEntity) level.m_7702_(pos);
        assertEquals(0, egg.getIncubationProgress());
        assertTrue(egg.isIncubationPaused());
    }

    @Test
    void poweredIncubatorTakesAnEggFromTheHandAndHatchesItForThePlayer() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Nurse");
        BlockPos pos = new BlockPos(1, 0, -1);
        floor(level, pos);
        level.m_7731_(pos, ModBlocks.EGG_INCUBATOR.get().m_49966_(), 3);
        EggIncubatorBlockEntity incubator = (EggIncubatorBlockEntity) level.m_7702_(pos);
        // Five transfers of 1,000 through the UP side store 5,000, the figure the final energy
        // check compares against.
        incubator.getCapability(ForgeCapabilities.ENERGY, Direction.UP).ifPresent(e -> {
            for (int i = 0; i < 5; i++) e.receiveEnergy(1_000, false);
        });
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TYRANNOSAURUS_EGG_ITEM.get(), 2));

        // The click returns CONSUME and takes one egg from a stack of 2, leaving 1.
        assertEquals(InteractionResult.CONSUME, Lab.use(level, pos, player));
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        // 134 ticks is the wait both powered-incubator hatch tests allow.
        TestWorld.tick(134);

        List<Entity> babies = near(level, ModEntities.TYRANNOSAURUS.get(), pos);
        assertEquals(1, babies.size());
        assertEquals(player.m_20148_(), ((Dinosaur) babies.get(0)).getMesozoicOwnerUuid());
        // Energy drawn during incubation must leave the store below the 5,000 received.
        assertTrue(incubator.energyStorage.getEnergyStored() < 5_000);
    }

    @Test
    void theIncubatorsHatchlingCarriesTheGeneticsOfItsEgg() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Geneticist");
        BlockPos pos = new BlockPos(-12, 0, 12);
        floor(level, pos);
        // Energy is set directly on the storage here instead of going through the capability.
        level.m_7731_(pos, ModBlocks.EGG_INCUBATOR.get().m_49966_(), 3);
        ((EggIncubatorBlockEntity) level.m_7702_(pos)).energyStorage.setEnergy(10_000);
        ItemStack egg = new ItemStack(ModItems.TRICERATOPS_EGG_ITEM.get());
        CompoundTag genetics = new CompoundTag();
        genetics.m_128347_("Stability", 98.26);
        // TraitSeed is a long, 4242L, and must reach the baby unchanged together with the 98.26
        // stability.
        genetics.m_128356_("TraitSeed", 4242L);
        egg.m_41698_("BlockEntityTag").m_128365_("MesozoicGenetics", genetics);
        player.m_21008_(InteractionHand.MAIN_HAND, egg);

        Lab.use(level, pos, player);
        TestWorld.tick(134);

        Dinosaur baby = (Dinosaur) near(level, ModEntities.TRICERATOPS.get(), pos).get(0);
        assertEquals(98.26, baby.biology().geneticStability());
        assertEquals(4242L, baby.biology().traitSeed());
    }

    @Test
    void incubatorTakesFoodAsNurseryNutrientsAndGivesTheEggBackOnSneakClick() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Feeder");
        BlockPos pos = new BlockPos(-1, 0, -1);
        level.m_7731_(pos, ModBlocks.EGG_INCUBATOR.get().m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DODO_EGG_ITEM.get()));
        // The dodo egg goes in first, so the following meat click reaches an incubator that
        // already holds an egg.
        Lab.use(level, pos, player);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RAW_DINOSAUR_MEAT.get(), 3));

        // The meat click must take exactly one of the 3, leaving 2 in hand.
        Lab.use(level, pos, player);
        assertEquals(2, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        // With an empty hand and m_20260_(true) set, the click must return the dodo egg to the
        // player's inventory.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        Lab.use(level, pos, player);
        assertTrue(player.m_150109_().m_36063_(new ItemStack(ModItems.DODO_EGG_ITEM.get())));
    }

    @Test
    void poweredIncubatorSpeedsUpEggsLyingAroundIt() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(6, 0, 6);
        floor(level, pos);
        level.m_7731_(pos, ModBlocks.EGG_INCUBATOR.get().m_49966_(), 3);
        ((EggIncubatorBlockEntity) level.m_7702_(pos)).energyStorage.setEnergy(10_000);
        // A dodo egg is placed at offset 2 on x from a powered incubator.
        level.m_7731_(pos.m_7918_(2, 0, 0), ModBlocks.DODO_EGG.get().m_49966_(), 3);
        TyrannosaurusEggBlockEntity egg = (TyrannosaurusEggBlockEntity) level.m_7702_(pos.m_7918_(2, 0, 0));

        TestWorld.tick(80);

        // After 80 ticks progress must be 86: the 80 ticks themselves plus 2 * 3 extra, so the
        // speed-up has to reach an egg at that distance.
        assertEquals(80 + 2 * 3, egg.getIncubationProgress());
    }
}
