/*
 * Tests that NPC merchants open a trade menu when a player interacts with them, and that a
 * completed trade moves goods both ways. The trade helper drives the open menu directly: it fills
 * input slot 0 with the payment and takes the stack shown in slot 2. Each test creates a player
 * with Play.op, spawns the NPC at (1.5, 64, 0.5) in that player's level and interacts with the
 * main hand. The test reads the player's open container only after that interaction, so the order
 * matters. The hominin test also follows the trust stored for the player's UUID across one trade.
 */
package com.renlano.mesozoic.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.entity.FossilMinerEntity;
import com.renlano.mesozoic.hominin.HomininEntity;
import com.renlano.mesozoic.hominin.HomininSpecies;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class MesozoicNpcTradesTest {

    /** Pays into the open trade menu and takes what it offers, as a player does with the mouse. */
    private static ItemStack trade(ServerPlayer player, ItemStack payment) {
        // The cast throws ClassCastException if the open container is not a merchant menu, so
        // callers must interact with the NPC first.
        MerchantMenu menu = (MerchantMenu) player.f_36096_;
        menu.m_38853_(0).m_5852_(payment);
        // The stack read from output slot 2 is handed back to that slot together with the player,
        // as a mouse take would do, and is returned for the test to inspect.
        ItemStack result = menu.m_38853_(2).m_7993_().m_41777_();
        menu.m_38853_(2).m_142406_(player, result);
        return result;
    }

    @Test
    void theFossilMinerPaysEmeraldsForFossilFragments() {
        ServerPlayer player = Play.op("Customer");
        FossilMinerEntity miner = Play.spawn(ModEntities.FOSSIL_MINER.get(), player.m_284548_(), 1.5, 64, 0.5);

        // The interaction must open the menu, and the instanceof check below confirms this before
        // trade casts.
        miner.m_6096_(player, InteractionHand.MAIN_HAND);

        assertTrue(player.f_36096_ instanceof MerchantMenu);
        ItemStack paid = trade(player, new ItemStack(ModItems.FOSSIL_FRAGMENT.get(), 4));
        assertTrue(paid.m_150930_(Items.f_42616_));
        // Paying four fragments must yield a stack of exactly 2 of the checked item.
        assertEquals(2, paid.m_41613_());
        assertTrue(((MerchantMenu) player.f_36096_).m_38853_(0).m_7993_().m_41619_(), "the fragments are handed over");
    }

    @Test
    void tradingWithAHomininBuildsItsTrustInThePlayer() {
        ServerPlayer player = Play.op("Diplomat");
        HomininEntity hominin = Play.spawn(ModEntities.HOMININ.get(), player.m_284548_(), 1.5, 64, 0.5);
        hominin.setSpecies(HomininSpecies.HOMO_SAPIENS);

        hominin.m_6096_(player, InteractionHand.MAIN_HAND);
        assertTrue(player.f_36096_ instanceof MerchantMenu);
        // Opening the menu is enough to record trust 1 for this player's UUID.
        assertEquals(1, hominin.mind().relationships().trust(player.m_20148_()));

        MerchantMenu menu = (MerchantMenu) player.f_36096_;
        // The price is read from the species' first built offer rather than hard-coded, so the
        // test pays whatever that offer asks.
        ItemStack price = MesozoicNpcTrades.buildHomininOffers(HomininSpecies.HOMO_SAPIENS).get(0).m_45352_().m_41777_();
        ItemStack got = trade(player, price);

        assertTrue(!got.m_41619_());
        // Trust goes from 1 to 9, so one completed trade adds 8.
        assertEquals(9, hominin.mind().relationships().trust(player.m_20148_()));
        // Identity comparison: the trade must leave the same menu open and not close or replace
        // it.
        assertTrue(menu == player.f_36096_);
    }
}
