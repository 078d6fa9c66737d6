/*
 * Carries a zone title and a subtitle to a client and starts the wakeup overlay with them. encode
 * writes the two strings in a fixed order, and decode reads them back in that same order. handle
 * defers the overlay call to the main thread and runs it only on the client side.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.gui.ArkWakeupOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ArkWakeupPacket {
    private final String zoneTitle;
    private final String subTitle;

    public ArkWakeupPacket(String zoneTitle, String subTitle) {
        this.zoneTitle = zoneTitle;
        this.subTitle = subTitle;
    }

    public static void encode(ArkWakeupPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.zoneTitle);
        buf.m_130070_(msg.subTitle);
    }

    public static ArkWakeupPacket decode(FriendlyByteBuf buf) {
        String zone = buf.m_130277_();
        String sub = buf.m_130277_();
        return new ArkWakeupPacket(zone, sub);
    }

    public static void handle(ArkWakeupPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ArkWakeupOverlay.startWakeup(msg.zoneTitle, msg.subTitle);
        }));
        ctx.get().setPacketHandled(true);
    }
}
