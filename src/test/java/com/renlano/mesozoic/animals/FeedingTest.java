/*
 * Tests feeding: by hand, by eating a kill, by drinking, and by stocking a feeder. Each test
 * builds a grass floor, spawns the animals with Fauna, sets nutrition or hydration to a known
 * value, then checks the change and what was used up. The feeder test follows the right-click path
 * by hand: the Forge event is posted first, and the block's own use runs only when no handler
 * cancels it.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.BehaviorState;
import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.SmilodonEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Feeding by hand, feeding on a kill, drinking, and stocking an enclosure feeder. */
class FeedingTest {

    @Test
    void playerHandFeedsAHungryMammoth() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Feeder");
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 1, 1);
        mammoth.biology().setNutrition(500);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_, 3));

        assertTrue(mammoth.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());

        // From 500 to 700: one item gives 200 nutrition, and one item leaves the stack of three.
        assertEquals(700, mammoth.biology().nutrition());
        assertEquals(2, player.m_21205_().m_41613_());
        // Feeding by hand must not start breeding.
        assertEquals(0, mammoth.getInLoveTicks());
    }

    @Test
    void wellFedUnhurtYoungsterTurnsFoodDown() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Feeder");
        WoollyMammothEntity calf = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 1, 1);
        calf.m_6863_(true);
        calf.m_21153_(calf.m_21233_());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_, 3));

        // A young mammoth at full health refuses the food with PASS and takes nothing from the
        // stack.
        assertEquals(InteractionResult.PASS, calf.m_6096_(player, InteractionHand.MAIN_HAND));
        assertEquals(3, player.m_21205_().m_41613_());
    }

    @Test
    void carnivoreEatsWhatItKills() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        SmilodonEntity smilodon = Fauna.spawn(level, ModEntities.SMILODON.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 1, 0);
        smilodon.biology().setNutrition(100);

        // A 1000-point hit from the smilodon kills the dodo at once, so the kill counts as the
        // smilodon's.
        dodo.m_6469_(smilodon.m_269291_().m_269333_(smilodon), 1000.0F);

        assertFalse(dodo.m_6084_());
        assertTrue(smilodon.biology().nutrition() > 100);
        // After the kill the smilodon waits 400 ticks before the next hunt and switches to eating.
        assertEquals(400, smilodon.huntCooldown());
        assertEquals(BehaviorState.EATING, smilodon.biology().currentState());
    }

    @Test
    void herbivoreGainsNothingFromAKill() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 2, 0);
        mammoth.biology().setNutrition(100);

        dodo.m_6469_(mammoth.m_269291_().m_269333_(mammoth), 1000.0F);

        assertFalse(dodo.m_6084_());
        // A herbivore's kill leaves its nutrition unchanged at 100.
        assertEquals(100, mammoth.biology().nutrition());
    }

    @Test
    void thirstyMammothDrinksFromNearbyWater() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        TestWorld.player(level, "Watcher");
        // Replaces one floor block 2 blocks from the mammoth with water.
        level.m_7731_(new BlockPos(2, Fauna.FLOOR_Y, 0), Blocks.f_49990_.m_49966_(), 3);
        WoollyMammothEntity mammoth = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 0, 0);
        mammoth.biology().setHydration(300);

        TestWorld.tick(200);

        // At least 360 hydration gained in 200 ticks, that is four drinks of 90 or more.
        assertTrue(mammoth.biology().hydration() >= 300 + 90 * 4);
    }

    @Test
    void sneakStockingANearlyFullFeederTakesOnlyTheWheatThatFits() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Keeper");
        BlockPos pos = new BlockPos(1, Fauna.FLOOR_Y + 1, 1);
        level.m_7731_(pos, ModBlocks.PREHISTORIC_FEEDER.get().m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42405_, 64));
        player.m_20260_(true);

        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        for (int i = 0; i < 4; i++) {
            // If a handler cancels the event, the block's use is skipped for that click; otherwise
            // the block handles it as a normal right-click would.
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) continue;
            BlockState state = level.m_8055_(pos);
            state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
        }

        // The feeder starts with 64 of its 512 plant rations, 8 a wheat: 56 wheat fill it.
        assertEquals(8, player.m_21205_().m_41613_());
    }
}
