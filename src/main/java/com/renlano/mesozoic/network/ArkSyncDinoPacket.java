/*
 * Sends an entity id and a tag of ARK data from server to client, where
 * ArkSyncDinoClientHandler.apply receives both.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.ArkSyncDinoClientHandler;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ArkSyncDinoPacket {
    
    private final int entityId;
    /**
     * Written and read as one compound after the id; the order in encode and decode must agree.
     */
    private final CompoundTag arkTag;

    public ArkSyncDinoPacket(int entityId, CompoundTag arkTag) {
        this.entityId = entityId;
        this.arkTag = arkTag;
    }

    public static void encode(ArkSyncDinoPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130079_(msg.arkTag);
    }

    public static ArkSyncDinoPacket decode(FriendlyByteBuf buf) {
        return new ArkSyncDinoPacket(buf.m_130242_(), buf.m_130260_());
    }

    public static void handle(ArkSyncDinoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs only on the client side through DistExecutor, so a server that receives this packet
        // does nothing and never loads the client handler.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ArkSyncDinoClientHandler.apply(msg.entityId, msg.arkTag)));
        ctx.get().setPacketHandled(true);
    }
}
