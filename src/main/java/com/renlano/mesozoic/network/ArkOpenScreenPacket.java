/*
 * Tells a client to open an ARK screen chosen by an int. The server sends type 1 after a
 * survivor's first creation to start spawn zone selection.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.client.ArkScreenClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ArkOpenScreenPacket {
    
    private final int screenType;

    public ArkOpenScreenPacket(int screenType) {
        this.screenType = screenType;
    }

    public static void encode(ArkOpenScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.screenType);
    }

    public static ArkOpenScreenPacket decode(FriendlyByteBuf buf) {
        return new ArkOpenScreenPacket(buf.m_130242_());
    }

    public static void handle(ArkOpenScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the client-only handler class from loading on a dedicated
        // server, where this runs nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ArkScreenClientHandler.open(msg.screenType)));
        ctx.get().setPacketHandled(true);
    }
}
