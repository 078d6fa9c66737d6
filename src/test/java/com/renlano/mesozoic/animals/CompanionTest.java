/*
 * Tests taming a smilodon with meals given while sneaking, and the orders an owner then gives.
 * sneakFeed sets the player sneaking, puts one food item in hand and interacts. The asserts show
 * that meals must be spaced more than 60 ticks apart, that only one trainer can feed at a time,
 * and that each step is announced to the player through Play.said. Once owned, an empty-hand
 * interaction changes the order, and the order decides which targets the cat accepts.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DodoEntity;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.SmilodonEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.fauna.AnimalCompanionControl.Order;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Taming by sneaking meals, and the owner's orders. */
class CompanionTest {

    private static InteractionResult sneakFeed(ServerPlayer player, SmilodonEntity cat) {
        player.m_20260_(true);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42579_));
        return cat.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    @Test
    void fourSneakingMealsTameASmilodonThatThenTakesOrders() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer player = TestWorld.player(level, "Tamer");
        SmilodonEntity cat = Fauna.spawn(level, ModEntities.SMILODON.get(), 1, 1);

        // Four meals, 61 ticks apart; the second test shows that a meal given sooner fails.
        for (int meal = 1; meal <= 4; meal++) {
            assertEquals(InteractionResult.CONSUME, sneakFeed(player, cat));
            TestWorld.tick(61);
        }

        assertTrue(cat.isMesozoicOwner(player));
        assertEquals(Order.FOLLOW, cat.companion().order());
        // With an empty hand, interacting toggles the owned cat from FOLLOW to WAIT.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(InteractionResult.CONSUME, cat.m_6096_(player, InteractionHand.MAIN_HAND));
        assertEquals(Order.WAIT, cat.companion().order());
        // The messages sent to the player in order: three bond steps out of 4, the tame message,
        // and the new order.
        assertEquals("Vínculo: 1/4 refeições\nVínculo: 2/4 refeições\nVínculo: 3/4 refeições\n"
                + "Smilodon agora é seu companheiro!\nOrdem: Esperar\n", Play.said(player));
        // An owned animal takes neither its owner nor any player as a target.
        cat.m_6710_(player);
        assertNull(cat.m_5448_());
    }

    @Test
    void aSecondTrainerIsTurnedAwayWhileTheFirstTrains() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer first = TestWorld.player(level, "First");
        ServerPlayer second = TestWorld.player(level, "Second");
        SmilodonEntity cat = Fauna.spawn(level, ModEntities.SMILODON.get(), 1, 1);

        assertEquals(InteractionResult.CONSUME, sneakFeed(first, cat));
        // A second meal given at once fails, so the bond stays at 1.
        assertEquals(InteractionResult.FAIL, sneakFeed(first, cat));
        TestWorld.tick(61);
        // Even after the wait, a different player is turned away while the first is still training
        // the cat.
        assertEquals(InteractionResult.FAIL, sneakFeed(second, cat));

        assertEquals(1, cat.companion().bond());
        assertFalse(cat.hasMesozoicOwner());
    }

    @Test
    void waitingCompanionIgnoresPreyButADefenderTakesItsOwnersAttacker() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 4);
        ServerPlayer owner = TestWorld.player(level, "Owner");
        SmilodonEntity cat = Fauna.spawn(level, ModEntities.SMILODON.get(), 1, 1);
        DodoEntity dodo = Fauna.spawn(level, ModEntities.DODO.get(), 3, 1);
        cat.setMesozoicOwner(owner.m_20148_());

        cat.companion().command(Order.WAIT);
        cat.m_6710_(dodo);
        // In WAIT, setting the dodo as target is refused.
        assertNull(cat.m_5448_());

        cat.companion().command(Order.DEFEND);
        // The DEFEND order gets 5 ticks to settle before the owner is hurt by the dodo; 2 ticks
        // later the cat must be targeting that dodo.
        TestWorld.tick(5);
        owner.m_6469_(dodo.m_269291_().m_269333_(dodo), 1.0F);
        TestWorld.tick(2);
        assertSame(dodo, cat.m_5448_());
    }
}
