/*
 * Applies a client's radio settings to the radio that PortableRadioItem.findRadio finds on the
 * sending player: the power switch, the frequency and a power-level id. The packet names no slot,
 * and nothing changes when there is no sender or the found stack is rejected.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.item.PortableRadioItem;
import com.renlano.mesozoic.item.RadioPowerLevel;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record RadioConfigPacket(boolean powered, int frequency, int powerLevel) {

    public static void encode(RadioConfigPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.powered);
        buf.m_130130_(msg.frequency);
        buf.m_130130_(msg.powerLevel);
    }

    public static RadioConfigPacket decode(FriendlyByteBuf buf) {
        // The argument order matches encode: the boolean first, then the frequency, then the
        // power-level id.
        return new RadioConfigPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(RadioConfigPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            ItemStack radio = PortableRadioItem.findRadio(player);
            // Settings are written only when the m_41619_ check on the found stack is false. The
            // sent id is turned into a level through RadioPowerLevel.byId before it is stored.
            if (!radio.m_41619_()) {
                PortableRadioItem.setRadioState(radio, msg.powered, msg.frequency, RadioPowerLevel.byId(msg.powerLevel));
            }
        });
        ctx.setPacketHandled(true);
    }
}
