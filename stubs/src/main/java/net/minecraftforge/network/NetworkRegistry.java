// Stand-in for Forge 1.20.1's net.minecraftforge.network.NetworkRegistry, written from this mod's calls; not the real thing.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    /**
     * Both ends run in this process with the same version, so the acceptance tests are asked about
     * this side's own version: a channel that refuses it refuses every message.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        SimpleChannel channel = new SimpleChannel(name, version,
                clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version));
        synchronized (CHANNELS) {
            CHANNELS.add(channel);
        }
        return channel;
    }

    public static List<SimpleChannel> channels() {
        synchronized (CHANNELS) {
            return Collections.unmodifiableList(new ArrayList<>(CHANNELS));
        }
    }
}
