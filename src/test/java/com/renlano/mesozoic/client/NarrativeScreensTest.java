/*
 * Drives the story's client screens from server actions or packets and checks their drawn text,
 * their buttons and their effects. send delivers a packet to one player over the mod's channel,
 * and the screen it opens is then read back with draw and worked with press. Text checks replace
 * line breaks with spaces because long lines wrap. fogRed posts a fog colour event to read the
 * tint that a status packet leaves behind.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.adventure.narrative.Stage15Narrative;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.NarrativeDialoguePacket;
import com.renlano.mesozoic.network.Stage16TransmissionPacket;
import com.renlano.mesozoic.network.Stage17StatusPacket;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;

/** The story's screens on the client: the paleontologist's talk, Vance's dialogue, the ORPHEUS transmission and the extinction status. */
class NarrativeScreensTest {

    private static void send(ServerPlayer player, Object packet) {
        MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    @Test
    void thePaleontologistAnswersATopicOpensHisTradesAndTheTalkEndsWhenHeWalksOff() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Student");
        PaleontologistEntity npc = ModEntities.PALEONTOLOGIST.get().m_20615_(player.m_9236_());
        npc.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(npc);
        try (ClientSide client = new ClientSide(player)) {
            // mirror returns the client's copy of the entity, which is the one moved later to end
            // the talk.
            PaleontologistEntity seen = client.mirror(npc);
            // The interaction runs on the server, yet it is the client that shows the dialogue
            // screen.
            npc.m_6096_(player, InteractionHand.MAIN_HAND);
            assertInstanceOf(PaleontologistDialogueScreen.class, client.mc.f_91080_);

            client.press("Como se obtém o DNA?");
            assertTrue(client.draw(0, 0).replace("\n", " ").contains("Extraia o DNA de uma amostra identificada e depois sequencie-o até ter um genoma utilizável."));
            client.press("Negociar");
            // Trading opens a merchant menu on the server player, not only a client screen.
            assertInstanceOf(MerchantMenu.class, player.f_36096_);

            // Moving the client copy 30 blocks away and ticking once closes the talk.
            seen.m_6034_(player.m_20185_() + 30, player.m_20186_(), player.m_20189_());
            client.tick(1);
            assertNull(client.mc.f_91080_);
        }
    }

    @Test
    void vancesDialogueTurnsItsPagesAndItsFilesListTheEvidenceFoundWithTheRelay() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Investigator");
        // Each piece of evidence is one bit, set at its enum ordinal; here two bits are set and
        // forced release is left out.
        int mask = 1 << Stage15Narrative.Evidence.HUNT_TELEMETRY.ordinal() | 1 << Stage15Narrative.Evidence.ORIGINAL_LOG.ordinal();
        try (ClientSide client = new ClientSide(player)) {
            send(player, new NarrativeDialoguePacket(3, mask, "12, 64, -40"));
            assertTrue(client.draw(0, 0).replace("\n", " ").contains("Marcus Vance: O bunker foi aberto com uma credencial válida. Alguém de dentro fez isso."));
            // The objective is on the page after the opening line, so it only shows after "Próxima
            // página".
            client.press("Próxima página");
            assertTrue(client.draw(0, 0).replace("\n", " ").contains("Objetivo: investigue a liberação forçada no bunker selado."));

            client.press("Arquivos");
            String files = client.draw(0, 0);
            assertTrue(files.contains("Telemetria das caçadas"), files);
            assertTrue(files.contains("Registro original"), files);
            // Forced release is not in the mask, so the files leave it out.
            assertFalse(files.contains("Liberação forçada do bunker"), files);
            // The relay position is shown as the string sent in the packet.
            assertTrue(files.contains("Retransmissor: 12, 64, -40"), files);
        }
    }

    @Test
    void theOrpheusTransmissionShowsThePhasesDialogueObjectiveAndTheSite() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Listener");
        try (ClientSide client = new ClientSide(player)) {
            send(player, new Stage16TransmissionPacket(9, 2, new BlockPos(100, 70, -20), "mesozoic:cretaceous"));
            String panel = client.draw(0, 0);
            assertTrue(panel.replace("\n", " ").contains("Adrian Vale: Você sobreviveu. Agora me diga o que viu lá dentro."), panel);
            assertTrue(panel.replace("\n", " ").contains("Objetivo: volte à estação e relate o ocorrido."), panel);
            // The site line joins the short form of the position with the dimension id.
            assertTrue(panel.contains(new BlockPos(100, 70, -20).m_123344_() + " / mesozoic:cretaceous"), panel);
            client.press("gui.done");
            // Done closes the transmission without leaving a screen behind.
            assertNull(client.mc.f_91080_);
        }
    }

    @Test
    void theExtinctionStatusOpensWhenAskedMarksTheStabilizedRiftsAndTintsTheFogNearbyForTwoSeconds() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Survivor");
        BlockPos a = new BlockPos(10, 64, 0);
        BlockPos b = new BlockPos(-10, 64, 0);
        BlockPos c = new BlockPos(0, 64, 300);
        try (ClientSide client = new ClientSide(player)) {
            // With bits 0b101, rifts 1 and 3 are stabilized and get ✓, while rift 2 gets —.
            send(player, new Stage17StatusPacket(3, 0b101, a, b, c, true));
            String status = client.draw(0, 0);
            assertTrue(status.contains("1: " + a.m_123344_() + " ✓"), status);
            assertTrue(status.contains("2: " + b.m_123344_() + " —"), status);
            assertTrue(status.contains("3: " + c.m_123344_() + " ✓"), status);
            client.press("gui.done");

            // The same status with the last flag false opens no screen but still tints the fog.
            send(player, new Stage17StatusPacket(3, 0b101, a, b, c, false));
            assertNull(client.mc.f_91080_);
            // With a base grey of 0.5, the tinted red is 0.4; forty ticks later, two seconds, it
            // is back to 0.5.
            assertEquals(0.4F, fogRed(), 1e-6);
            client.tick(40);
            assertEquals(0.5F, fogRed(), 1e-6);
        }
    }

    private static float fogRed() {
        // The event starts from an even grey of 0.5, so any change to red comes from the mod's fog
        // handler.
        ViewportEvent.ComputeFogColor fog = new ViewportEvent.ComputeFogColor(new Camera(), 0.0, 0.5F, 0.5F, 0.5F);
        MinecraftForge.EVENT_BUS.post(fog);
        return fog.getRed();
    }
}
