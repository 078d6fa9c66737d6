/*
 * Tells a client to open PaleontologistDialogueScreen for the entity whose id it carries. That id
 * is the only field, written by encode and read back by decode.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.PaleontologistDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PaleontologistDialoguePacket(int entityId) {
    public static void encode(PaleontologistDialoguePacket p, FriendlyByteBuf b) {
        b.m_130130_(p.entityId);
    }

    public static PaleontologistDialoguePacket decode(FriendlyByteBuf b) {
        return new PaleontologistDialoguePacket(b.m_130242_());
    }

    /**
     * The screen is opened only on a client distribution, inside work queued onto the main thread.
     */
    public static void handle(PaleontologistDialoguePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PaleontologistDialogueScreen.open(p.entityId)));
        ctx.get().setPacketHandled(true);
    }
}
