/*
 * Lets a client ask the server to open the paleontologist trade screen for an entity it names by
 * id. The handler, on the server thread, resolves the id in the sender's world and calls
 * MesozoicNpcTrades.openPaleontologistTrades only when every check passes. Otherwise nothing
 * happens and no reply is sent.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.trade.MesozoicNpcTrades;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record OpenPaleontologistTradePacket(int entityId) {
    public static void encode(OpenPaleontologistTradePacket p, FriendlyByteBuf b) {
        b.m_130130_(p.entityId);
    }

    public static OpenPaleontologistTradePacket decode(FriendlyByteBuf b) {
        return new OpenPaleontologistTradePacket(b.m_130242_());
    }

    public static void handle(OpenPaleontologistTradePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || player.m_9236_() == null) {
                return;
            }

            Entity entity = player.m_9236_().m_6815_(p.entityId);
            // The entity must be a PaleontologistEntity, must pass m_6084_, and must give m_20280_
            // at most 100.0, the square of 10.
            if (entity instanceof PaleontologistEntity paleontologist && paleontologist.m_6084_()
                    && player.m_20280_(paleontologist) <= 10.0 * 10.0) {
                MesozoicNpcTrades.openPaleontologistTrades(player, paleontologist);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
