/*
 * Carries the driver's steering, throttle, lift and brake to the server, where they are handed to
 * the vehicle the sender is riding.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.entity.vehicle.MesozoicVehicleEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the driver of a vehicle: steering, throttle, lift and brake.
 */
public record VehicleControlPacket(float steering, float throttle, float lift, boolean brake) {

    public static void encode(VehicleControlPacket packet, FriendlyByteBuf buf) {
        // The write order must match the read order in decode: three floats, then the boolean.
        buf.writeFloat(packet.steering);
        buf.writeFloat(packet.throttle);
        buf.writeFloat(packet.lift);
        buf.writeBoolean(packet.brake);
    }

    public static VehicleControlPacket decode(FriendlyByteBuf buf) {
        return new VehicleControlPacket(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public static void handle(VehicleControlPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is queued so that it runs on the server thread, where touching the entity is
        // allowed, rather than on the network thread.
        context.enqueueWork(() -> {
            // A packet with no sender, or from a player not riding a mesozoic vehicle, is dropped
            // without a reply.
            ServerPlayer player = context.getSender();
            // acceptInput itself checks that the sender drives the vehicle and that the values
            // are finite.
            if (player != null && player.m_20202_() instanceof MesozoicVehicleEntity vehicle) {
                vehicle.acceptInput(player, packet.steering, packet.throttle, packet.lift, packet.brake);
            }
        });
        // The packet is marked handled at once, even though the queued work runs later.
        context.setPacketHandled(true);
    }
}
