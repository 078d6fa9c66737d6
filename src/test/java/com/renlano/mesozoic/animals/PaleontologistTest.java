/*
 * Covers four ways the paleontologist responds to the world or to a player. A major fossil block
 * placed two blocks away gets worked within 400 ticks. A plain click sends it to the nearest
 * fossiliferous stone and sends both a chat line with the coordinates and a dialogue packet. An
 * emerald in hand opens a merchant menu whose first trade gives four tomato seeds. A ration makes
 * it keep up with a player moved 39 blocks away. Each test builds the same floor, spawns the
 * paleontologist at the origin and calls its interaction directly.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.PaleontologistDialoguePacket;
import com.renlano.mesozoic.paleontology.ExcavationStage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The paleontologist: works a fossil, finds one for a player, trades and follows an expedition. */
class PaleontologistTest {

    /**
     * Shared setup: the default test level with a Fauna floor.
     */
    private static ServerLevel ground() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        return level;
    }

    /**
     * Places a player named "Visitor" standing on the floor at (x, z).
     */
    private static ServerPlayer visitor(ServerLevel level, double x, double z) {
        ServerPlayer player = TestWorld.player(level, "Visitor");
        player.m_6034_(x, Fauna.FLOOR_Y + 1, z);
        return player;
    }

    @Test
    void paleontologistExcavatesAMajorFossilBesideItWithTheRightTools() {
        ServerLevel level = ground();
        // The fossil sits one block above the floor and two blocks east of the paleontologist's
        // spawn, so it is beside it from the start.
        BlockPos fossil = new BlockPos(2, Fauna.FLOOR_Y + 1, 0);
        level.m_7731_(fossil, ModBlocks.MAJOR_FOSSIL.get().m_49966_(), 3);
        PaleontologistEntity paleontologist = Fauna.spawn(level, ModEntities.PALEONTOLOGIST.get(), 0, 0);

        TestWorld.tick(400);

        // The block entity at the fossil holds the excavation stage; any stage past BURIED proves
        // that digging started.
        MajorFossilBlockEntity site = (MajorFossilBlockEntity) level.m_7702_(fossil);
        assertTrue(site.stage().ordinal() > ExcavationStage.BURIED.ordinal());
        assertTrue(paleontologist.isWorking());
        assertEquals(fossil, paleontologist.getWorkSite());
        // Any of the three excavation tools in hand passes; the test does not fix which one is
        // held.
        assertTrue(paleontologist.m_21205_().m_150930_(ModItems.GEOLOGICAL_HAMMER.get())
                || paleontologist.m_21205_().m_150930_(ModItems.PALEONTOLOGY_CHISEL.get())
                || paleontologist.m_21205_().m_150930_(ModItems.TROWEL.get()));
    }

    @Test
    void aClickSendsThePaleontologistToTheNearestFossilStrataAndOpensTheDialogue() {
        ServerLevel level = ground();
        // The strata block replaces a floor block at (6, 3). The chat check expects its position
        // as [6, 63, 3], which puts FLOOR_Y at 63.
        BlockPos strata = new BlockPos(6, Fauna.FLOOR_Y, 3);
        level.m_7731_(strata, ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_(), 3);
        ServerPlayer player = visitor(level, 1.5D, 1.5D);
        PaleontologistEntity paleontologist = Fauna.spawn(level, ModEntities.PALEONTOLOGIST.get(), 0, 0);
        // Clears earlier packets so the check below only sees what this click sends.
        MesozoicNetwork.CHANNEL.clearSentMessages();

        assertTrue(paleontologist.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());

        assertEquals(strata, paleontologist.getWorkSite());
        assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("[6, 63, 3]")));
        // The dialogue packet must be addressed to this player, not only sent somewhere.
        assertTrue(MesozoicNetwork.CHANNEL.sentMessages().stream().anyMatch(sent ->
                sent.message() instanceof PaleontologistDialoguePacket && sent.recipients().contains(player)));
    }

    @Test
    void anEmeraldOpensThePaleontologistsTradesForSeeds() {
        ServerLevel level = ground();
        ServerPlayer player = visitor(level, 1.5D, 1.5D);
        PaleontologistEntity paleontologist = Fauna.spawn(level, ModEntities.PALEONTOLOGIST.get(), 0, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42616_));

        paleontologist.m_6096_(player, InteractionHand.MAIN_HAND);

        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, player.f_36096_);
        // Putting one emerald in payment slot 0 makes result slot 2 show what the first trade
        // gives.
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42616_));
        ItemStack offered = menu.m_38853_(2).m_7993_();
        assertTrue(offered.m_150930_(ModItems.TOMATO_SEEDS.get()));
        assertEquals(4, offered.m_41613_());
    }

    @Test
    void aRationMakesThePaleontologistFollowTheExpeditionAndCatchUpWhenLeftFarBehind() {
        ServerLevel level = ground();
        ServerPlayer player = visitor(level, 1.5D, 1.5D);
        PaleontologistEntity paleontologist = Fauna.spawn(level, ModEntities.PALEONTOLOGIST.get(), 0, 0);
        // Two of the food item go in the hand; the count of 1 after the click shows that exactly
        // one was used.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42406_, 2));

        paleontologist.m_6096_(player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_21205_().m_41613_());
        // Moves the player 39 blocks east, from x 1.5 to 40.5, far ahead of the paleontologist.
        player.m_6034_(40.5D, Fauna.FLOOR_Y + 1, 0.5D);
        TestWorld.tick(40);

        // After only 40 ticks the value must be under 9.0; the failure message reports where the
        // paleontologist ended up.
        assertTrue(paleontologist.m_20280_(player) < 9.0D, () -> "at " + paleontologist.m_20182_());
    }
}
