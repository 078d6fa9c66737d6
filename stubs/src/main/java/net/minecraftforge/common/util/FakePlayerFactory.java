// Stand-in for Forge 1.20.1's net.minecraftforge.common.util.FakePlayerFactory, written from this mod's calls; not the real thing.
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT =
            new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, FakePlayer> BY_LEVEL = new WeakHashMap<>();

    /** The shared "[Minecraft]" fake player of this level, made on first use. */
    public static synchronized FakePlayer getMinecraft(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new FakePlayer(l, MINECRAFT));
    }
}
