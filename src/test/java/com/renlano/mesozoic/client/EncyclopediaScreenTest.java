/*
 * Opens the encyclopedia's screen on the menu the server opened and checks its drawn text and
 * buttons. Each test first makes the server open a menu, by using the book or by examining an
 * animal with it, then builds the client screen on that same menu. It then draws the screen to
 * read text, or presses buttons by their labels. A label passed to widget or press matches
 * exactly, or else as a part of the button's text, so a shortened label still finds its button.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.EncyclopediaDiscovery;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.server.Play;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** The encyclopedia's screen on the client, over the page the server's menu carries. */
class EncyclopediaScreenTest {

    @Test
    void theCodexCountsTheDiscoveredSpeciesMarksThemInTheFaunaListAndShowsTheChosenOnesProfile() {
        ServerPlayer player = Play.op("Naturalist");
        // With only Triceratops discovered, the codex must count 1 out of all species.
        EncyclopediaDiscovery.discover(player, DinosaurSpecies.TRICERATOPS);
        ItemStack book = new ItemStack(ModItems.MESOZOIC_ENCYCLOPEDIA.get());
        player.m_21008_(InteractionHand.MAIN_HAND, book);
        try (ClientSide client = new ClientSide(player)) {
            book.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            // The screen is built on the menu the book's use just opened on the server.
            client.openScreen(player.f_36096_);
            assertTrue(client.draw(0, 0).contains("Espécies: §f1/" + DinosaurSpecies.values().length));

            client.press("Fauna & DNA");
            String name = DinosaurSpecies.TRICERATOPS.profile().commonName();
            // A §a colour prefix marks a discovered species in the fauna list; widget throws if no
            // button has this text.
            client.widget("§a" + name);
            // The first of the first five species that is neither Triceratops nor Tyrannosaurus
            // must be listed with §f and its name cut to 13 characters.
            DinosaurSpecies other = java.util.Arrays.stream(DinosaurSpecies.values()).limit(5)
                    .filter(s -> s != DinosaurSpecies.TRICERATOPS && s != DinosaurSpecies.TYRANNOSAURUS).findFirst().orElseThrow();
            String otherName = other.profile().commonName();
            client.widget("§f" + otherName.substring(0, Math.min(13, otherName.length())));
            client.press("§a" + name);
            String page = client.draw(0, 0);
            assertTrue(page.contains("§7§o" + DinosaurSpecies.TRICERATOPS.profile().scientificName()), page);
        }
    }

    @Test
    void examiningAnAnimalShowsItsDiagnosisWhoseBackButtonLeadsToTheCodex() {
        ServerPlayer player = Play.op("Vet");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), player.m_284548_(), 2.5, 64, 0.5);
        ItemStack book = new ItemStack(ModItems.MESOZOIC_ENCYCLOPEDIA.get());
        try (ClientSide client = new ClientSide(player)) {
            // Examining the raptor opens the diagnosis menu instead of the codex.
            book.m_41720_().m_6880_(book, player, raptor, InteractionHand.MAIN_HAND);
            client.openScreen(player.f_36096_);
            String name = DinosaurSpecies.VELOCIRAPTOR.profile().commonName().toUpperCase(java.util.Locale.ROOT);
            assertTrue(client.draw(0, 0).contains(name + " — DIAGNÓSTICO INDIVIDUAL"));

            // The back button is found by the start of its label.
            client.press("Voltar ao C");
            // Fails unless the codex, with its fauna button, opened again.
            client.widget("Fauna & DNA");
        }
    }
}
