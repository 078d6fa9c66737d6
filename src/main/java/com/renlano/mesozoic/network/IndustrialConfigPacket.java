/*
 * Sends settings from an industrial machine screen: a radius, a Y range, a text filter and two
 * flags. handle applies them on the main thread to the machine behind the sender's open
 * IndustrialMachineMenu. It does so only when the packet's menu id matches that open menu and the
 * menu is still valid for the player.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.menu.IndustrialMachineMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record IndustrialConfigPacket(int menu, int radius, int minY, int maxY,
                                     String filter, boolean tag, boolean inverse) {

    public static void encode(IndustrialConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.menu);
        buf.m_130130_(packet.radius);
        buf.writeInt(packet.minY);
        buf.writeInt(packet.maxY);
        // Both sides use a 128 limit for the filter string, so the two limits must stay equal.
        buf.m_130072_(packet.filter, 128);
        buf.writeBoolean(packet.tag);
        buf.writeBoolean(packet.inverse);
    }

    public static IndustrialConfigPacket decode(FriendlyByteBuf buf) {
        return new IndustrialConfigPacket(
                buf.m_130242_(), buf.m_130242_(), buf.readInt(), buf.readInt(),
                buf.m_130136_(128), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(IndustrialConfigPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet built for a different menu carries a different id and is ignored, as is one
            // sent after the player has closed or left the menu.
            if (player == null || !(player.f_36096_ instanceof IndustrialMachineMenu menu)
                    || menu.f_38840_ != packet.menu || !menu.m_6875_(player)) return;
            // Radius and Y bounds are passed on unchecked, so configure must handle any int,
            // including minY above maxY.
            menu.machine.configure(packet.radius, packet.minY, packet.maxY,
                    packet.filter, packet.tag, packet.inverse);
        });
        context.setPacketHandled(true);
    }
}
