/*
 * Sends three vitals floats (ambient, body temperature and thirst) to the client, which passes
 * them to ArkVitals.updateClientCache.
 */
package com.renlano.mesozoic.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ArkVitalsSyncPacket {
    private final float ambient;
    private final float bodyTemp;
    private final float thirst;

    public ArkVitalsSyncPacket(float ambient, float bodyTemp, float thirst) {
        this.ambient = ambient;
        this.bodyTemp = bodyTemp;
        this.thirst = thirst;
    }

    public static void encode(ArkVitalsSyncPacket msg, FriendlyByteBuf buf) {
        // Each value takes four bytes, and decode reads them in the same order, so swapping two
        // lines here would mix the values up without any error.
        buf.writeFloat(msg.ambient);
        buf.writeFloat(msg.bodyTemp);
        buf.writeFloat(msg.thirst);
    }

    public static ArkVitalsSyncPacket decode(FriendlyByteBuf buf) {
        return new ArkVitalsSyncPacket(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(ArkVitalsSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Unlike the screen and dino packets, this call is not wrapped in a DistExecutor
            // check.
            com.renlano.mesozoic.ark.survival.ArkVitals.updateClientCache(msg.ambient, msg.bodyTemp, msg.thirst);
        });
        ctx.get().setPacketHandled(true);
    }
}
