/*
 * Tells a client which narrative chapter to show, along with an evidenceMask value and a
 * coordinates string, and opens NarrativeDialogueScreen with them on the client.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.NarrativeDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record NarrativeDialoguePacket(int chapter, int evidenceMask, String coordinates) {
    public static void encode(NarrativeDialoguePacket p, FriendlyByteBuf b) {
        b.m_130130_(p.chapter);
        b.m_130130_(p.evidenceMask);
        b.m_130072_(p.coordinates, 128);
    }

    public static NarrativeDialoguePacket decode(FriendlyByteBuf b) {
        // Java evaluates constructor arguments left to right, so the two ints and the string are
        // read in the order encode wrote them. The string is read with the same 128 limit used
        // when writing.
        return new NarrativeDialoguePacket(b.m_130242_(), b.m_130242_(), b.m_130136_(128));
    }

    public static void handle(NarrativeDialoguePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> NarrativeDialogueScreen.open(p.chapter, p.evidenceMask, p.coordinates)));
        ctx.get().setPacketHandled(true);
    }
}
