package com.renlano.mesozoic;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLauncher;

/**
 * The tests' way into the game: the mod starts once through the stand-in loader, as Forge starts it,
 * and each test takes a fresh level and joins players into it.
 */
public final class TestWorld {
    private static int levels;
    private static boolean started;
    /** The dimensions of the mod's data, whose levels the server made at start. */
    private static final Set<ResourceLocation> DATA_DIMENSIONS = MinecraftServer.readData("dimension").keySet();

    private TestWorld() {
    }

    public static synchronized StandInLauncher start() {
        StandInLauncher launcher = StandInLauncher.start(Dist.DEDICATED_SERVER);
        started = true;
        return launcher;
    }

    public static MinecraftServer server() {
        return start().server;
    }

    /** A new empty level of its own, ticked with the server. */
    public static synchronized ServerLevel level() {
        ResourceKey<net.minecraft.world.level.Level> key = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("mesozoic", "test_" + levels++));
        return server().addLevel(key, null);
    }

    /** A player joined into the level at its origin. */
    public static ServerPlayer player(ServerLevel level, String name) {
        ServerPlayer player = new ServerPlayer(server(), level, new GameProfile(UUID.randomUUID(), name));
        server().m_6846_().placeNewPlayer(null, player);
        return player;
    }

    /** Runs whole server ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server().m_5705_(() -> true);
        }
    }

    /**
     * Ends a test's scene: its players leave the game, every level the tests made leaves the server and each level of
     * the mod's data starts afresh with its generator.
     */
    public static synchronized void clear() {
        if (!started) return;
        MinecraftServer server = server();
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            server.m_6846_().m_11286_(player);
        }
        List<ServerLevel> all = new ArrayList<>();
        server.m_129785_().forEach(all::add);
        for (ServerLevel level : all) {
            if (DATA_DIMENSIONS.contains(level.m_46472_().m_135782_())) server.addLevel(level.m_46472_(), level.m_7726_().m_8481_());
            else if (level.m_46472_() != Level.f_46428_) server.removeLevel(level.m_46472_());
        }
    }

    /** Clears after every test; JUnit finds it through src/test/resources (junit-platform.properties). */
    public static final class AfterEachTest implements AfterEachCallback {
        @Override
        public void afterEach(ExtensionContext context) {
            clear();
        }
    }
}
