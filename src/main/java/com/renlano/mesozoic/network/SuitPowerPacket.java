/*
 * Asks the server to activate one suit power for the sending player. The power is sent as a
 * position in SuitPower.values() and handed to SuitSystems.activate.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.suit.SuitPower;
import com.renlano.mesozoic.suit.SuitSystems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The int indexes SuitPower.values(), so reordering the enum constants changes what each sent
 * number means.
 */
public record SuitPowerPacket(int power) {

    public static void encode(SuitPowerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.power);
    }

    public static SuitPowerPacket decode(FriendlyByteBuf buffer) {
        return new SuitPowerPacket(buffer.m_130242_());
    }

    public static void handle(SuitPowerPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            // Out-of-range numbers are dropped before indexing: with five powers, only 0 to 4
            // reach activate.
            if (packet.power < 0 || packet.power >= SuitPower.values().length) {
                return;
            }
            SuitSystems.activate(player, SuitPower.values()[packet.power]);
        });
        ctx.setPacketHandled(true);
    }
}
