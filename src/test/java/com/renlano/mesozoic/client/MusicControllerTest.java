/*
 * Runs the music controller through client ticks and the real sound manager and checks which music
 * and record sounds are playing. join takes the client out of its level for a tick and back, so
 * the controller starts as it does when a world is joined. heard lists the ids playing on the
 * music and record channels. Tests then add a nearby block, a record or a server rift alert and
 * count ticks to the point where a track starts, stops or changes.
 */
package com.renlano.mesozoic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.Stage16AtmospherePacket;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.PacketDistributor;

/** The background music as the client's sound manager and ticks drive the music controller. */
class MusicControllerTest {

    /** What plays on the music and record channels. */
    private static List<String> heard(ClientSide client) {
        // Only the music and record channels are kept, so other sounds in the level do not affect
        // the lists.
        return client.mc.m_91106_().playing().stream()
                .filter(s -> s.m_8070_() == SoundSource.MUSIC || s.m_8070_() == SoundSource.RECORDS)
                .map(s -> s.m_7904_().toString()).toList();
    }

    /** The client leaves the level for a tick and comes back, as on joining a world. */
    private static void join(ClientSide client) {
        ClientLevel level = client.mc.f_91073_;
        // A tick with no level in between is what makes the return look like a fresh join.
        client.mc.setLevel(null);
        client.tick(1);
        client.mc.setLevel(level);
    }

    private static SoundInstance sound(String id, SoundSource source) {
        return new SimpleSoundInstance(SoundEvent.m_262824_(new ResourceLocation(id)), source, 1.0F, 1.0F);
    }

    @Test
    void atTheLabBenchItsTrackStartsAfterTenSecondsOfSilenceAndVanillaMusicIsHeldBack() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Listener");
        try (ClientSide client = new ClientSide(player)) {
            join(client);
            // The analyzer is placed right next to the player, which makes this the lab-bench
            // case.
            client.level.m_7731_(client.player.m_20183_().m_122029_(), ModBlocks.ANALYZER.get().m_49966_(), 3);

            // At 20 ticks a second, 199 ticks is just short of the ten seconds of silence.
            client.tick(199);
            assertEquals(List.of(), heard(client));
            client.tick(1);
            assertEquals(List.of("mesozoic:music.amber_memory"), heard(client));

            client.mc.m_91106_().m_120367_(sound("minecraft:music.game", SoundSource.MUSIC));
            // Vanilla game music started directly on the sound manager does not play alongside the
            // mod's track.
            assertEquals(List.of("mesozoic:music.amber_memory"), heard(client));
        }
    }

    @Test
    void aRecordStopsTheTrackAndTheMusicWaitsTillHalfAMinuteAfterIt() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Dancer");
        try (ClientSide client = new ClientSide(player)) {
            join(client);
            client.tick(200);
            assertEquals(List.of("mesozoic:music.ancient_morning"), heard(client));

            SoundInstance record = sound("minecraft:music_disc.cat", SoundSource.RECORDS);
            client.mc.m_91106_().m_120367_(record);
            client.tick(800);
            // While the record plays, the track stays off even 800 ticks later.
            assertEquals(List.of("minecraft:music_disc.cat"), heard(client));

            client.mc.m_91106_().m_120399_(record);
            // After the record stops, 599 ticks pass in silence; the 600th tick, thirty seconds
            // on, starts the track again.
            client.tick(599);
            assertEquals(List.of(), heard(client));
            client.tick(1);
            assertEquals(List.of("mesozoic:music.ancient_morning"), heard(client));
        }
    }

    @Test
    void aRiftAlertNearbyCutsTheTrackForRiftWeather() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Stormwatcher");
        try (ClientSide client = new ClientSide(player)) {
            join(client);
            client.tick(200);
            assertEquals(List.of("mesozoic:music.ancient_morning"), heard(client));

            for (int second = 0; second < 7; second++) {
                // The alert points 40 blocks east of the player and is sent once every 20 ticks,
                // seven times in total.
                MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new Stage16AtmospherePacket(2, player.m_20183_().m_7918_(40, 0, 0)));
                client.tick(20);
            }
            // After seven seconds of repeated alerts, the ambient track gives way to the
            // rift-weather track.
            assertEquals(List.of("mesozoic:music.rift_weather"), heard(client));
        }
    }
}
