/*
 * Carries a research log or manual id from the server to the client. The client opens it on the
 * game thread.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.ResearchLogReader;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: asks the client to open the research log or manual with this id.
 */
public record OpenResearchLogPacket(String id) {
    public static void encode(OpenResearchLogPacket p, FriendlyByteBuf b) {
        // The 128-character limit must match the one in decode. writeUtf throws on a longer id
        // rather than cutting it short.
        b.m_130072_(p.id, 128);
    }

    public static OpenResearchLogPacket decode(FriendlyByteBuf b) {
        return new OpenResearchLogPacket(b.m_130136_(128));
    }

    public static void handle(OpenResearchLogPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier runs only on a client, so the client-only reader class never loads
        // on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ResearchLogReader.open(p.id)));
        ctx.get().setPacketHandled(true);
    }
}
