/*
 * Carries a player's UUID and full survivor data from server to client, which stores them in
 * ArkSurvivorData.CLIENT_CACHE. The handlers in this package send it to the player and to everyone
 * tracking them after each change.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.ark.ArkSurvivorData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ArkSyncSurvivorPacket {
    
    private final java.util.UUID playerUuid;
    private final ArkSurvivorData data;

    public ArkSyncSurvivorPacket(java.util.UUID playerUuid, ArkSurvivorData data) {
        this.playerUuid = playerUuid;
        this.data = data;
    }

    public static void encode(ArkSyncSurvivorPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerUuid);
        msg.data.encode(buf);
    }

    public static ArkSyncSurvivorPacket decode(FriendlyByteBuf buf) {
        java.util.UUID uuid = buf.m_130259_();
        ArkSurvivorData data = ArkSurvivorData.decode(buf);
        return new ArkSyncSurvivorPacket(uuid, data);
    }

    public static void handle(ArkSyncSurvivorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // put replaces any earlier entry for that UUID, so the latest packet wins, and keying
            // by UUID lets one client hold data for several players.
            ArkSurvivorData.CLIENT_CACHE.put(msg.playerUuid, msg.data);
        });
        ctx.get().setPacketHandled(true);
    }
}
