/*
 * Carries one ascending flag from client to server and applies it to the sender's mount. The
 * handler runs on the server's work queue. It sets the flag only when m_20202_() is a
 * PteranodonEntity or AnhangueraEntity that fails m_6162_() and names the sender as its Mesozoic
 * owner.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.AnhangueraEntity;
import com.renlano.mesozoic.PteranodonEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AerialMountInputPacket(boolean ascending) {

    public static void encode(AerialMountInputPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.ascending);
    }

    public static AerialMountInputPacket decode(FriendlyByteBuf buffer) {
        return new AerialMountInputPacket(buffer.readBoolean());
    }

    public static void handle(AerialMountInputPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (player.m_20202_() instanceof PteranodonEntity mount && !mount.m_6162_() && mount.isMesozoicOwner(player)) {
                mount.setRiderAscending(packet.ascending);
            } else if (player.m_20202_() instanceof AnhangueraEntity mount && !mount.m_6162_() && mount.isMesozoicOwner(player)) {
                mount.setRiderAscending(packet.ascending);
            }
        });
        // The packet is marked handled at once, while the queued work runs later; a packet that
        // fails the checks is dropped without any reply.
        context.setPacketHandled(true);
    }
}
