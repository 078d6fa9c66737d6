/*
 * Carries a field UTV driver's steering, throttle, brake, gear and engine state. encode and decode
 * use the same field order. handle applies the input on the main thread only when the sender rides
 * the FieldUTVEntity as its controlling passenger, both axes are finite and the gear is 0 to 4.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.entity.vehicle.FieldUTVEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record FieldUTVControlPacket(float steering, float throttle, boolean braking,
                                    int gear, boolean engineOn) {

    public static void encode(FieldUTVControlPacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.steering);
        buf.writeFloat(packet.throttle);
        buf.writeBoolean(packet.braking);
        buf.writeInt(packet.gear);
        buf.writeBoolean(packet.engineOn);
    }

    public static FieldUTVControlPacket decode(FriendlyByteBuf buf) {
        return new FieldUTVControlPacket(
                buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readInt(), buf.readBoolean());
    }

    public static void handle(FieldUTVControlPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Any failed check drops the whole packet; steering and throttle are not clamped here,
            // so their range is left to setDriverInput.
            if (player != null && player.m_20202_() instanceof FieldUTVEntity vehicle
                    && vehicle.m_6688_() == player
                    && Float.isFinite(packet.steering) && Float.isFinite(packet.throttle)
                    && packet.gear >= 0 && packet.gear <= 4) {
                vehicle.setDriverInput(packet.steering, packet.throttle, packet.braking,
                        packet.gear, packet.engineOn);
            }
        });
        context.setPacketHandled(true);
    }
}
