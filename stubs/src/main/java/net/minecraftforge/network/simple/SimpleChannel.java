// Stand-in for Forge 1.20.1's net.minecraftforge.network.simple.SimpleChannel, written from this mod's calls; not the real thing.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server and client share this process: a message is encoded into a buffer, decoded again and
 * handed to its handler at once. The local player is the one whose client runs here: it is the
 * sender of server-bound messages and the receiver of client-bound ones.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final boolean accepted;
    private final Map<Class<?>, Message<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final List<Sent> sent = new ArrayList<>();
    private ServerPlayer localPlayer;

    public SimpleChannel(ResourceLocation name, String version, boolean accepted) {
        this.name = name;
        this.version = version;
        this.accepted = accepted;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public synchronized <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Channel " + name + ": index " + index + " already in use");
        }
        if (byClass.containsKey(messageType)) {
            throw new IllegalArgumentException("Channel " + name + ": " + messageType.getName() + " registered twice");
        }
        Message<MSG> m = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byClass.put(messageType, m);
        byIndex.put(index, m);
    }

    /** The loader or a test names the player whose client runs in this process (null: none). */
    public void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public <MSG> void sendToServer(MSG message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localPlayer == null ? List.of() : List.of(localPlayer), localPlayer,
                true);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        List<ServerPlayer> to = target.players();
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, to, null, localPlayer == null || to.contains(localPlayer));
    }

    /** The connection stands for one client: a client-bound message goes to its player, handled here if that is the local one. */
    public <MSG> void sendTo(MSG message, Connection manager, NetworkDirection direction) {
        ServerPlayer to = manager.player();
        deliver(message, direction, to == null ? List.of() : List.of(to),
                direction == NetworkDirection.PLAY_TO_SERVER ? localPlayer : null, localPlayer == null || to == null || to == localPlayer);
    }

    /**
     * Encodes and decodes the message, then hands the copy to its handler: always for a
     * server-bound message, and for a client-bound one only where this process plays the client
     * (FMLEnvironment.dist is CLIENT) and the message is meant for the local player.
     */
    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, List<ServerPlayer> to, ServerPlayer sender,
            boolean forLocalClient) {
        Message<MSG> m;
        synchronized (this) {
            m = (Message<MSG>) byClass.get(message.getClass());
        }
        if (m == null) {
            throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        MSG decoded = m.decoder.apply(buf);
        boolean handled = false;
        boolean receiverHere = direction == NetworkDirection.PLAY_TO_SERVER
                || (FMLEnvironment.dist == Dist.CLIENT && forLocalClient);
        if (accepted && receiverHere && (m.direction.isEmpty() || m.direction.get() == direction)) {
            NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
            m.consumer.accept(decoded, () -> ctx);
            handled = ctx.getPacketHandled();
        }
        synchronized (this) {
            sent.add(new Sent(message, decoded, direction, List.copyOf(to), handled));
        }
    }

    /** Every message sent so far, oldest first. */
    public synchronized List<Sent> sentMessages() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }

    public synchronized void clearSentMessages() {
        sent.clear();
    }

    /** Registered message classes by index, for a loader's summary. */
    public synchronized Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> out = new LinkedHashMap<>();
        byIndex.forEach((i, m) -> out.put(i, m.type));
        return out;
    }

    public ResourceLocation getName() {
        return name;
    }

    /**
     * One send: the message given, its decoded copy, the direction, the players it was addressed
     * to and whether a handler ran and marked it handled.
     */
    public record Sent(Object message, Object received, NetworkDirection direction, List<ServerPlayer> recipients,
            boolean handled) {
    }

    private record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer,
            Optional<NetworkDirection> direction) {
    }
}
