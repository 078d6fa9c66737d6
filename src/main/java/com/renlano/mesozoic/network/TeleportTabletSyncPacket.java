/*
 * Server-to-client message that carries the waypoint list, the recipient's friends and every
 * connected player to the teleport tablet screen. sendToPlayer builds a snapshot from the server's
 * saved data and player list and sends it to one player. encode and decode must mirror each other
 * field by field. handle runs on the receiving side and passes the decoded message to
 * TeleportTabletScreen.openOrUpdate.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.gui.TeleportTabletScreen;
import com.renlano.mesozoic.world.temporal.TeleporterWaypointSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → Cliente. Envia lista de waypoints, amigos e jogadores online.
 */
public class TeleportTabletSyncPacket {

    /**
     * One row per online player; dimension is the level's key as text, and isFriend is decided on
     * the server from the recipient's friend set.
     */
    public record OnlinePlayerInfo(
        String name,
        String dimension,
        BlockPos pos,
        boolean isFriend
    ) {}

    public final List<TeleporterWaypointSavedData.WaypointEntry> waypoints;
    public final List<String> friends;
    public final List<OnlinePlayerInfo> onlinePlayers;

    public TeleportTabletSyncPacket(
        List<TeleporterWaypointSavedData.WaypointEntry> waypoints,
        List<String> friends,
        List<OnlinePlayerInfo> onlinePlayers
    ) {
        this.waypoints     = waypoints;
        this.friends       = friends;
        this.onlinePlayers = onlinePlayers;
    }

    /**
     * Sends only to this player: all waypoints, the player's own friend set, and every connected
     * player, the recipient included. Returns without sending when the player has no server.
     */
    public static void sendToPlayer(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        TeleporterWaypointSavedData data = TeleporterWaypointSavedData.get(server);
        Set<String> friendSet = data.getFriends(player.m_20148_());
        List<String> friendsList = new ArrayList<>(friendSet);

        List<OnlinePlayerInfo> online = new ArrayList<>();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            String pName = sp.m_36316_().getName();
            // Names are compared ignoring case, so a friend stored in lower case still matches a
            // player whose name uses capitals.
            boolean isFriend = friendSet.stream()
                .anyMatch(f -> f.equalsIgnoreCase(pName));
            online.add(new OnlinePlayerInfo(
                pName,
                sp.m_9236_().m_46472_().m_135782_().toString(),
                sp.m_20183_(),
                isFriend
            ));
        }

        MesozoicNetwork.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new TeleportTabletSyncPacket(new ArrayList<>(data.getWaypoints()), friendsList, online)
        );
    }

    /**
     * Writes three count-prefixed lists in a fixed order: waypoints, friends, online players.
     * decode reads the same fields in the same order, so any field added here needs the matching
     * read there.
     */
    public static void encode(TeleportTabletSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.waypoints.size());
        for (TeleporterWaypointSavedData.WaypointEntry w : msg.waypoints) {
            buf.m_130070_(w.id());
            buf.m_130070_(w.name());
            buf.m_130070_(w.dimension());
            buf.m_130064_(w.pos());
            // A null owner UUID or owner name is replaced by a placeholder value, so the client
            // receives placeholders here rather than nulls.
            buf.m_130077_(w.ownerUuid() == null ? new UUID(0, 0) : w.ownerUuid());
            buf.m_130070_(w.ownerName() == null ? "" : w.ownerName());
            buf.writeBoolean(w.isTeleporterBlock());
        }
        buf.m_130130_(msg.friends.size());
        for (String f : msg.friends) buf.m_130070_(f);

        buf.m_130130_(msg.onlinePlayers.size());
        for (OnlinePlayerInfo op : msg.onlinePlayers) {
            buf.m_130070_(op.name());
            buf.m_130070_(op.dimension());
            buf.m_130064_(op.pos());
            buf.writeBoolean(op.isFriend());
        }
    }

    public static TeleportTabletSyncPacket decode(FriendlyByteBuf buf) {
        int wpSize = buf.m_130242_();
        List<TeleporterWaypointSavedData.WaypointEntry> wps = new ArrayList<>(wpSize);
        for (int i = 0; i < wpSize; i++) {
            // Java evaluates constructor arguments left to right, so these reads line up with the
            // record's component order and with the writes in encode.
            wps.add(new TeleporterWaypointSavedData.WaypointEntry(
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130135_(),
                buf.m_130259_(),
                buf.m_130277_(),
                buf.readBoolean()
            ));
        }
        int fSize = buf.m_130242_();
        List<String> friends = new ArrayList<>(fSize);
        for (int i = 0; i < fSize; i++) friends.add(buf.m_130277_());

        int opSize = buf.m_130242_();
        List<OnlinePlayerInfo> online = new ArrayList<>(opSize);
        for (int i = 0; i < opSize; i++) {
            online.add(new OnlinePlayerInfo(
                buf.m_130277_(), buf.m_130277_(), buf.m_130135_(), buf.readBoolean()
            ));
        }

        return new TeleportTabletSyncPacket(wps, friends, online);
    }

    /**
     * The work is queued for the main thread and runs only on the client, so the screen class is
     * never touched on a dedicated server. The packet is marked handled at once.
     */
    public static void handle(TeleportTabletSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            TeleportTabletScreen.openOrUpdate(msg);
        }));
        ctx.setPacketHandled(true);
    }
}
