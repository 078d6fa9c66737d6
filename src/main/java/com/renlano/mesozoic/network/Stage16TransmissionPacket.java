/*
 * Opens the Stage16TransmissionScreen on the client with a phase, a checkpoint count, a center
 * position and a dimension string. Fields travel in one fixed order, and the dimension string is
 * given the same bound of 128 on the write and on the read.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.Stage16TransmissionScreen;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record Stage16TransmissionPacket(int phase, int checkpoints, BlockPos center, String dimension) {
    public static void encode(Stage16TransmissionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.phase);
        buffer.m_130130_(packet.checkpoints);
        buffer.m_130064_(packet.center);
        // Decode passes the same 128 bound, so changing one without the other lets the two sides
        // disagree on the allowed length.
        buffer.m_130072_(packet.dimension, 128);
    }

    public static Stage16TransmissionPacket decode(FriendlyByteBuf buffer) {
        return new Stage16TransmissionPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130135_(),
                buffer.m_130136_(128));
    }

    public static void handle(Stage16TransmissionPacket packet, Supplier<NetworkEvent.Context> supplier) {
        // The four values are handed to Stage16TransmissionScreen.open as received, and only on
        // the client.
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> Stage16TransmissionScreen.open(
                        packet.phase,
                        packet.checkpoints,
                        packet.center,
                        packet.dimension)));
        supplier.get().setPacketHandled(true);
    }
}
