/*
 * Checks that using the encyclopedia on a creature records its species and opens an
 * EncyclopediaMenu whose snapshot survives a write and read through a FriendlyByteBuf. Further
 * tests check that a hen carrying an injected embryo shows its progress as a percentage, and that
 * species and fossil discoveries persist in the player's saved tag with one record per fossil id.
 */
package com.renlano.mesozoic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.menu.EncyclopediaMenu;
import com.renlano.mesozoic.server.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

class EncyclopediaDiscoveryTest {

    @Test
    void examiningADinosaurRecordsItsSpeciesAndShowsItsPage() {
        ServerPlayer player = Play.op("Naturalist");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 2.5, 64, 0.5);
        ItemStack book = new ItemStack(ModItems.MESOZOIC_ENCYCLOPEDIA.get());

        // The book's item method m_6880_ is called directly on the raptor, with no event in
        // between.
        book.m_41720_().m_6880_(book, player, raptor, InteractionHand.MAIN_HAND);

        assertTrue(EncyclopediaDiscovery.known(player).contains(DinosaurSpecies.VELOCIRAPTOR));
        EncyclopediaSnapshot page = ((EncyclopediaMenu) player.f_36096_).snapshot();
        assertEquals(DinosaurSpecies.VELOCIRAPTOR, page.individual().species());
        FriendlyByteBuf wire = new FriendlyByteBuf();
        page.write(wire);
        // assertEquals uses equals, so this passes only if the decoded snapshot compares equal to
        // the one written.
        assertEquals(page, EncyclopediaSnapshot.read(wire), "the client reads the page the server wrote");
    }

    @Test
    void examiningASurrogateHenShowsHowFarItsEmbryoHasCome() {
        ServerPlayer player = Play.op("Midwife");
        LivingEntity hen = Play.spawn(net.minecraft.world.entity.EntityType.f_20555_, player.m_284548_(), 2.5, 64, 0.5);
        ItemStack syringe = new ItemStack(ModItems.GENETIC_SYRINGE.get());
        com.renlano.mesozoic.item.GeneticSyringeItem.fill(syringe, DinosaurSpecies.VELOCIRAPTOR, 90.0, 80.0);
        // Injecting the filled syringe is what makes the hen show the VELOCIRAPTOR page asserted
        // below.
        syringe.m_41720_().m_6880_(syringe, player, hen, InteractionHand.MAIN_HAND);
        // A chicken carries the embryo 600 ticks; a quarter of them are left.
        hen.getPersistentData().m_128405_("MesozoicSurrogateTicks", 150);
        ItemStack book = new ItemStack(ModItems.MESOZOIC_ENCYCLOPEDIA.get());

        book.m_41720_().m_6880_(book, player, hen, InteractionHand.MAIN_HAND);

        EncyclopediaSnapshot.Individual page = ((EncyclopediaMenu) player.f_36096_).snapshot().individual();
        assertEquals(DinosaurSpecies.VELOCIRAPTOR, page.species());
        // With 150 of 600 ticks left, (600 - 150) / 600 = 0.75, so the page reports 75 percent.
        assertEquals(75, page.reproductionProgressPercent());
    }

    @Test
    void discoveriesAreKeptInThePlayersSaveAndARepeatFossilReplacesTheOldRecord() {
        ServerPlayer player = Play.op("Collector");
        EncyclopediaDiscovery.discover(player, DinosaurSpecies.TRICERATOPS);
        assertTrue(EncyclopediaDiscovery.discoverFossil(player, "mesozoic:trike_skull", 40, 70, "dig site", false));
        // A repeat of the same fossil id returns false, yet its values replace the first record,
        // as the list check below shows.
        assertFalse(EncyclopediaDiscovery.discoverFossil(player, "mesozoic:trike_skull", 90, 80, "dig site", true));

        ServerPlayer reloaded = com.renlano.mesozoic.TestWorld.player(player.m_284548_(), "Collector-again");
        // The original player's saved tag is written into a fresh tag and loaded into a new
        // player, so discoveries must live in that tag to reach it.
        reloaded.m_20258_(player.m_20240_(new CompoundTag()));

        assertEquals(java.util.EnumSet.of(DinosaurSpecies.TRICERATOPS), EncyclopediaDiscovery.known(reloaded));
        // Only the second trike skull record remains: 90, 80 and true, not 40, 70 and false.
        assertEquals(java.util.List.of(new EncyclopediaDiscovery.FossilRecord("mesozoic:trike_skull", 90, 80, "dig site", true)),
                EncyclopediaDiscovery.fossils(reloaded));
    }
}
