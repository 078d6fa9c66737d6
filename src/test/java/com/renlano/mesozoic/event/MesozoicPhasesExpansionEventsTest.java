/*
 * Runs server-side checks of the expansion's events and commands. They cover the paleoclimate
 * command in an era dimension and in the overworld, tribe levels raised by giving cooked dinosaur
 * meat to hominins, and the park status payout in paleo credits and emeralds. Players and mobs
 * come from Play, commands are run by name, and chat is read back through Play.said.
 */
package com.renlano.mesozoic.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;

/**
 * Each test creates its player under a distinct name, so per-player results such as the credit
 * balance start from the same base in every test.
 */
class MesozoicPhasesExpansionEventsTest {

    private static int emeralds(ServerPlayer player) {
        // Sums the counts of every stack in f_35974_ that matches Items.f_42616_, so a payout
        // split across stacks still adds up.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42616_)).mapToInt(s -> s.m_41613_()).sum();
    }

    @Test
    void paleoclimateStirsTheWeatherOfTheEraThePlayerIsIn() throws CommandSyntaxException {
        ServerLevel devonian = Play.eraLevel(TemporalEra.DEVONIAN);
        ServerPlayer player = TestWorld.player(devonian, "Palaeoclimatologist");

        Play.run(player, "paleoclimate");

        // The effect checked is the one the assertion message calls hyperoxia haste. The chat must
        // also name the climate and the era.
        assertTrue(player.m_21023_(MobEffects.f_19598_), "hyperoxia haste");
        assertTrue(Play.said(player).contains("Hiperóxia Tropical"));
        assertTrue(Play.said(player).contains("DEVONIAN §fativado"));
    }

    @Test
    void paleoclimateInThePresentPointsToTheEras() throws CommandSyntaxException {
        ServerPlayer player = TestWorld.player(TestWorld.server().m_129783_(), "Presentist");
        // Raised to 4 because this player is not created through Play.op like the others.
        player.setPermissionLevel(4);

        Play.run(player, "paleoclimate");

        assertTrue(Play.said(player).contains("Presente/Overworld"));
        // In the overworld no such effect is given.
        assertTrue(!player.m_21023_(MobEffects.f_19598_));
    }

    @Test
    void aGiftRaisesAHomininsTribeButNeverLowersALevelGivenOtherwise() {
        ServerPlayer player = Play.op("Trader");
        com.renlano.mesozoic.hominin.HomininEntity hominin = Play.spawn(ModEntities.HOMININ.get(), player.m_284548_(), 2.5, 64, 0.5);
        com.renlano.mesozoic.hominin.HomininEntity veteran = Play.spawn(ModEntities.HOMININ.get(), player.m_284548_(), -2.5, 64, 0.5);
        // The cavalry unlock sets the top level without any gift XP.
        veteran.getPersistentData().m_128405_("MesozoicTribeLevel", 5);

        // The first hominin gets two gifts and the veteran one. Each gift puts a fresh meat stack
        // in the main hand and posts the entity interaction event.
        for (com.renlano.mesozoic.hominin.HomininEntity h : java.util.List.of(hominin, hominin, veteran)) {
            player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(com.renlano.mesozoic.ModItems.COOKED_DINOSAUR_MEAT.get()));
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(
                    player, net.minecraft.world.InteractionHand.MAIN_HAND, h));
        }

        // Two gifts give level 2, while the veteran's preset 5 is not lowered by its single gift.
        assertEquals(2, hominin.getPersistentData().m_128451_("MesozoicTribeLevel"));
        assertEquals(5, veteran.getPersistentData().m_128451_("MesozoicTribeLevel"));
    }

    @Test
    void parkStatusPaysCreditsAndEmeraldsForAStockedParkWithExhibits() throws CommandSyntaxException {
        ServerPlayer keeper = Play.op("Curator");
        ServerLevel level = keeper.m_284548_();
        FaunaEntity rex = Play.spawn(ModEntities.ALLOSAURUS.get(), level, 8.5, 64, 8.5);
        FaunaEntity trike = Play.spawn(ModEntities.STEGOSAURUS.get(), level, -8.5, 64, 8.5);
        rex.setMesozoicOwner(keeper.m_20148_());
        trike.setMesozoicOwner(keeper.m_20148_());
        // The skeleton display is the one exhibit the payout counts.
        level.m_7731_(new BlockPos(2, 64, 2), ModBlocks.DINOSAUR_SKELETON_DISPLAY.get().m_49966_(), 3);

        Play.run(keeper, "park_status");

        // Two species, two animals, one skeleton: 2 stars; (2*35 + 2*15) * 1.35 = 135 credits and 2 emeralds.
        assertEquals(100 + 135, ArkSurvivorData.get(keeper).getPaleoCredits());
        // The 100 is the balance a new survivor starts with, as the no-exhibit test below shows.
        assertEquals(2, emeralds(keeper));
        assertTrue(Play.said(keeper).contains("★★☆☆☆"));
    }

    @Test
    void parkStatusPaysAnyPlayerOnceAMinuteHoweverOftenHeAsks() throws CommandSyntaxException {
        ServerPlayer keeper = Play.op("Docent");
        // Permission is dropped to 0 so the payout is shown to reach players without operator
        // rights.
        keeper.setPermissionLevel(0);
        ServerLevel level = keeper.m_284548_();
        Play.spawn(ModEntities.ALLOSAURUS.get(), level, 8.5, 64, 8.5).setMesozoicOwner(keeper.m_20148_());
        Play.spawn(ModEntities.STEGOSAURUS.get(), level, -8.5, 64, 8.5).setMesozoicOwner(keeper.m_20148_());
        level.m_7731_(new BlockPos(2, 64, 2), ModBlocks.DINOSAUR_SKELETON_DISPLAY.get().m_49966_(), 3);

        Play.run(keeper, "park_status");
        // The second run follows at once, inside the minute, and must add nothing.
        Play.run(keeper, "park_status");

        assertEquals(100 + 135, ArkSurvivorData.get(keeper).getPaleoCredits());
        assertEquals(2, emeralds(keeper));
    }

    @Test
    void parkStatusPaysNothingForAParkWithoutExhibits() throws CommandSyntaxException {
        ServerPlayer keeper = Play.op("Zookeeper");
        ServerLevel level = keeper.m_284548_();
        FaunaEntity rex = Play.spawn(ModEntities.ALLOSAURUS.get(), level, 8.5, 64, 8.5);
        FaunaEntity trike = Play.spawn(ModEntities.STEGOSAURUS.get(), level, -8.5, 64, 8.5);
        rex.setMesozoicOwner(keeper.m_20148_());
        trike.setMesozoicOwner(keeper.m_20148_());

        Play.run(keeper, "park_status");

        // Without an exhibit the owned animals earn nothing: credits stay at the starting 100 and
        // no emeralds are given.
        assertEquals(100, ArkSurvivorData.get(keeper).getPaleoCredits());
        assertEquals(0, emeralds(keeper));
    }
}
