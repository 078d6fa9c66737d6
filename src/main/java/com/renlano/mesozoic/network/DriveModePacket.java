/*
 * Sends a drive mode index from the client. On the main thread, handle checks that it lies within
 * DriveMode.values() and passes the matching mode to the vehicle the sender rides through
 * requestMode.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.entity.vehicle.DriveMode;
import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record DriveModePacket(int mode) {
    public static void encode(DriveModePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.mode);
    }

    public static DriveModePacket decode(FriendlyByteBuf buf) {
        return new DriveModePacket(buf.m_130242_());
    }

    public static void handle(DriveModePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A negative index, or one equal to or above the number of modes, is dropped before
            // the array lookup, which would otherwise throw.
            if (player == null || packet.mode < 0 || packet.mode >= DriveMode.values().length) return;
            Entity ridden = player.m_20202_();
            // A player who rides nothing, or rides some other entity, is ignored.
            if (ridden instanceof MesozoicVehicleEntity vehicle) {
                vehicle.requestMode(player, DriveMode.values()[packet.mode]);
            }
        });
        context.setPacketHandled(true);
    }
}
