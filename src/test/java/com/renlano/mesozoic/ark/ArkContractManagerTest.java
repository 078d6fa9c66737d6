/*
 * Drives the contract board commands, under both the contratos and contracts names, and checks the
 * paleo credit balance kept in ArkSurvivorData. An operator from Play.op starts with 100 credits,
 * the figure every expected balance is offset from. A claim, purchase or payment either changes
 * the balance and the inventory together or, when refused, changes neither.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

class ArkContractManagerTest {

    /**
     * Reads the balance fresh from ArkSurvivorData on each call, so it reflects what the last
     * command stored.
     */
    private static int credits(ServerPlayer player) {
        return ArkSurvivorData.get(player).getPaleoCredits();
    }

    @Test
    void theBoardListsTheContractsAndTheBalance() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Reader");

        Play.run(player, "contratos");

        String said = Play.said(player);
        assertTrue(said.contains("Créditos: §6100"));
        assertTrue(said.contains("#4 Troféu Apex"));
    }

    @Test
    void claimingAContractTakesOneDeliveredItemAndPaysTheReward() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Courier");
        // Three fossil specimens go in. Claim 2 takes one of them and pays 80: 100 → 180, with 2
        // left.
        player.m_150109_().m_36054_(new ItemStack(ModItems.FOSSIL_SPECIMEN.get(), 3));

        Play.run(player, "contracts claim 2");

        assertEquals(180, credits(player));
        assertEquals(1, ArkSurvivorData.get(player).getCompletedContracts());
        assertEquals(2, Play.count(player, ModItems.FOSSIL_SPECIMEN.get()));
    }

    @Test
    void aContractIsRefusedWithoutWhatItAsksFor() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Empty-handed");
        // Contract 3 refuses this cryopod: the balance stays 100, the item is kept, and the
        // refusal text is sent.
        player.m_150109_().m_36054_(new ItemStack(ModItems.TEK_CRYOPOD.get()));

        Play.run(player, "contracts claim 3");

        assertEquals(100, credits(player));
        assertEquals(1, Play.count(player, ModItems.TEK_CRYOPOD.get()));
        assertTrue(Play.said(player).contains("requer um Tek Cryopod com uma criatura guardada"));
    }

    @Test
    void theShopSellsForCreditsAndRefusesWhatTheBalanceCannotCover() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Shopper");

        // Shop item 5 costs more than 100, so nothing changes. Item 1 then costs 40 (100 → 60) and
        // gives 16 tranquilizer darts.
        Play.run(player, "contracts shop 5");
        assertEquals(100, credits(player));
        assertEquals(0, Play.count(player, ModItems.TEK_CRYOPOD.get()));

        Play.run(player, "contracts shop 1");
        assertEquals(60, credits(player));
        assertEquals(16, Play.count(player, ModItems.TRANQUILIZER_DART_ITEM.get()));
    }

    @Test
    void payMovesCreditsToAnotherSurvivorButNotToOneselfNorBeyondTheBalance() throws CommandSyntaxException {
        ServerPlayer payer = Play.op("Payer");
        ServerPlayer payee = TestWorld.player(payer.m_284548_(), "Payee");

        Play.run(payer, "contracts pay Payee 30");
        assertEquals(70, credits(payer));
        assertEquals(130, credits(payee));
        assertTrue(Play.said(payee).contains("Recebidos §630 PC"));

        // Paying oneself and paying 71 out of a balance of 70 are both refused, and neither
        // balance moves.
        Play.run(payer, "contracts pay Payer 10");
        Play.run(payer, "contracts pay Payee 71");
        assertEquals(70, credits(payer));
        assertEquals(130, credits(payee));
    }
}
