/*
 * Carries one teleport-tablet request to the server as an action code plus a target string, whose
 * meaning depends on the action: a waypoint id, the text for a new custom waypoint, or a friend
 * entry. On the server the handler requires a sender and a server, a tablet according to
 * FriendTeleportRequests.hasTablet, and passes on the m_6084_ and m_5833_ checks. It then
 * dispatches on the code against the server's TeleporterWaypointSavedData. The waypoint-add,
 * waypoint-remove and friend actions finish by sending TeleportTabletSyncPacket so the client gets
 * the updated data.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.world.temporal.FriendTeleportRequests;
import com.renlano.mesozoic.world.temporal.TeleporterWaypointSavedData;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class TeleportTabletActionPacket {

    /**
     * The client must send these same numbers; any other code reaches the empty default branch and
     * changes nothing.
     */
    public static final int ACTION_TELEPORT_FIRST_TELEPORTER = 0;
    public static final int ACTION_TELEPORT_WAYPOINT_ID = 1;
    public static final int ACTION_ADD_CUSTOM_WAYPOINT = 2;
    public static final int ACTION_REMOVE_WAYPOINT_ID = 3;
    public static final int ACTION_ADD_FRIEND = 4;
    public static final int ACTION_REMOVE_FRIEND = 5;
    public static final int ACTION_TELEPORT_TO_FRIEND = 6;

    private final int action;
    private final String target;

    /**
     * Null is replaced with an empty string, so target is never null and encode always has a
     * string to write.
     */
    public TeleportTabletActionPacket(int action, String target) {
        this.action = action;
        this.target = target == null ? "" : target;
    }

    public static void encode(TeleportTabletActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.action);
        buf.m_130070_(msg.target);
    }

    public static TeleportTabletActionPacket decode(FriendlyByteBuf buf) {
        // Reads the action and then the target, matching encode's order, with the target read
        // bounded at 128.
        return new TeleportTabletActionPacket(buf.m_130242_(), buf.m_130136_(128));
    }

    public static void handle(TeleportTabletActionPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();

            if (player == null) {
                return;
            }

            MinecraftServer server = player.m_20194_();

            if (server == null) {
                return;
            }

            // The tablet check comes before the m_6084_ and m_5833_ checks; each failing check
            // drops the request without telling the player.
            if (!FriendTeleportRequests.hasTablet(player)) {
                return;
            }

            if (!player.m_6084_() || player.m_5833_()) {
                return;
            }

            TeleporterWaypointSavedData data =
                    TeleporterWaypointSavedData.get(server);

            switch (msg.action) {

                // Teleports to the entry returned by getFirstTeleporter; when there is none, the
                // player is told to place a Teleporter or click one with the tablet.
                case ACTION_TELEPORT_FIRST_TELEPORTER -> {
                    Optional<TeleporterWaypointSavedData.WaypointEntry> first =
                            data.getFirstTeleporter();

                    if (first.isPresent()) {
                        TeleporterWaypointSavedData.WaypointEntry wp = first.get();

                        TeleporterWaypointSavedData.teleportPlayerToDimensionPos(
                                player,
                                wp.dimension(),
                                wp.pos(),
                                wp.name() );
                    } else {
                        player.m_5661_(
                                Component.m_237113_(
                                        "§e[Teleport Tablet] Nenhum Teleporter registrado "
                                                + "ainda! Coloque um Teleporter ou clique nele com o Tablet."
                                ),
                                true );
                    }
                }

                // An unknown id is ignored silently: there is no message and no sync.
                case ACTION_TELEPORT_WAYPOINT_ID -> {
                    Optional<TeleporterWaypointSavedData.WaypointEntry> wpOpt =
                            data.getWaypoint(msg.target);

                    if (wpOpt.isPresent()) {
                        TeleporterWaypointSavedData.WaypointEntry wp =
                                wpOpt.get();

                        TeleporterWaypointSavedData.teleportPlayerToDimensionPos(
                                player,
                                wp.dimension(),
                                wp.pos(),
                                wp.name() );
                    }
                }

                // The message shows created.name(), which comes from addCustomWaypoint and is not
                // necessarily the raw target text.
                case ACTION_ADD_CUSTOM_WAYPOINT -> {
                    TeleporterWaypointSavedData.WaypointEntry created =
                            data.addCustomWaypoint(
                                    player,
                                    msg.target
                            );

                    player.m_5661_(
                            Component.m_237113_(
                                    "§b[Teleport Tablet] §aWaypoint salvo: §f" + created.name()
                            ),
                            true
                    );

                    TeleportTabletSyncPacket.sendToPlayer(player);
                }

                // A waypoint is removed only when its ownerUuid equals the sender's UUID. Someone
                // else's waypoint or an unknown id leaves the data unchanged, but a sync is still
                // sent.
                case ACTION_REMOVE_WAYPOINT_ID -> {
                    data.getWaypoint(msg.target)
                            .filter(w -> player.m_20148_().equals(w.ownerUuid()))
                            .ifPresent(w -> data.removeWaypointById(w.id()));

                    TeleportTabletSyncPacket.sendToPlayer(player);
                }

                // The friend is stored under the sender's UUID. The message echoes the target
                // exactly as sent, without checking what addFriend did.
                case ACTION_ADD_FRIEND -> {
                    data.addFriend(player.m_20148_(), msg.target);

                    player.m_5661_(
                            Component.m_237113_(
                                    "§b[Teleport Tablet] §aAmigo adicionado: §f" + msg.target
                            ),
                            true
                    );

                    TeleportTabletSyncPacket.sendToPlayer(player);
                }

                // Like adding, removal is keyed on the sender's UUID, and the message echoes the
                // raw target whatever removeFriend found.
                case ACTION_REMOVE_FRIEND -> {
                    data.removeFriend(player.m_20148_(), msg.target);

                    player.m_5661_(
                            Component.m_237113_(
                                    "§e[Teleport Tablet] Amigo removido: §f" + msg.target
                            ),
                            true
                    );

                    TeleportTabletSyncPacket.sendToPlayer(player);
                }

                // All checks on the friend are left to teleportPlayerToFriend, and this action
                // sends no sync.
                case ACTION_TELEPORT_TO_FRIEND -> {
                    TeleporterWaypointSavedData.teleportPlayerToFriend(player,
                            msg.target);
                }

                default -> {}
            }
        });

        // The packet is marked as handled at once, even though the queued work may later return
        // early.
        ctx.setPacketHandled(true);
    }
}
