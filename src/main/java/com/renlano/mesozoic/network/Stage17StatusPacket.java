/*
 * Pushes a Stage17 status snapshot to the client: a phase, a rift count, three block positions and
 * an open flag. The whole record is given to Stage17ClientStatus.accept on the client thread.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.Stage17ClientStatus;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record Stage17StatusPacket(int phase, int rifts, BlockPos a,
        BlockPos b, BlockPos c,
        boolean open) {
    /**
     * The positions are written as a, b, c and decode reads them back in that order; swapping
     * either side would silently exchange the positions.
     */
    public static void encode(Stage17StatusPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.phase);
        buffer.m_130130_(packet.rifts);
        buffer.m_130064_(packet.a);
        buffer.m_130064_(packet.b);
        buffer.m_130064_(packet.c);
        buffer.writeBoolean(packet.open);
    }

    public static Stage17StatusPacket decode(FriendlyByteBuf buffer) {
        return new Stage17StatusPacket(
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130135_(),
                buffer.m_130135_(),
                buffer.m_130135_(),
                buffer.readBoolean());
    }

    public static void handle(Stage17StatusPacket packet, Supplier<NetworkEvent.Context> supplier) {
        supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> Stage17ClientStatus.accept(packet)));
        supplier.get().setPacketHandled(true);
    }
}
