/*
 * Delivers one heard radio transmission to the client: the speaker's UUID, a display name and a
 * signal strength. The strength is clamped before RadioSignalState.update is called on the client
 * thread.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.RadioSignalState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RadioSignalPacket(UUID speaker, String name, float signal) {
    /**
     * Writes the UUID, then the name, then the float; decode reads them back in that same order.
     */
    public static void encode(RadioSignalPacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.speaker());
        buffer.m_130070_(message.name());
        buffer.writeFloat(message.signal());
    }

    public static RadioSignalPacket decode(FriendlyByteBuf buffer) {
        return new RadioSignalPacket(buffer.m_130259_(), buffer.m_130277_(), buffer.readFloat());
    }

    public static void handle(RadioSignalPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RadioSignalState.update(message.speaker(), message.name(), Math.max(0.0F, Math.min(1.0F, message.signal())))));
        context.setPacketHandled(true);
    }
}
