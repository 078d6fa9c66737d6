/*
 * Sends a tag of park-security state from the server to the client, where
 * ParkSecurityScreen.receive gets it on the client thread. On a server-side receive the handler
 * only marks the packet as handled.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.gui.ParkSecurityScreen;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ParkSecurityStatePacket(CompoundTag data) {

    public static void encode(ParkSecurityStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130079_(packet.data);
    }

    public static ParkSecurityStatePacket decode(FriendlyByteBuf buffer) {
        // A null tag from the buffer is replaced with an empty one, so receive is never given
        // null.
        CompoundTag tag = buffer.m_130260_();
        return new ParkSecurityStatePacket(tag != null ? tag : new CompoundTag());
    }

    public static void handle(ParkSecurityStatePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The nested suppliers let DistExecutor skip the screen call entirely unless this is
        // running on the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ParkSecurityScreen.receive(packet.data)));
        ctx.setPacketHandled(true);
    }
}
