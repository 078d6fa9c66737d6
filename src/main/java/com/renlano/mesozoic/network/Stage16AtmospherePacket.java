/*
 * Tells the client to switch its Stage16Atmosphere state to a phase number around a center block
 * position. Both values are forwarded to Stage16Atmosphere.accept on the client thread, and on any
 * other side nothing runs.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.Stage16Atmosphere;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record Stage16AtmospherePacket(int phase, BlockPos center) {
    public static void encode(Stage16AtmospherePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.phase);
        buffer.m_130064_(packet.center);
    }

    public static Stage16AtmospherePacket decode(FriendlyByteBuf buffer) {
        // Reads the phase before the position, mirroring encode.
        return new Stage16AtmospherePacket(buffer.m_130242_(), buffer.m_130135_());
    }

    public static void handle(Stage16AtmospherePacket packet, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> Stage16Atmosphere.accept(packet.phase, packet.center)));
        // The packet is marked as handled right away, before the queued client work has run.
        supplier.get().setPacketHandled(true);
    }
}
