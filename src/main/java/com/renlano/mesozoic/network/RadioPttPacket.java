/*
 * Handles push-to-talk from a client. It records the transmitting flag on the sender's radio and,
 * only when keying up on a powered radio, sends a RadioSignalPacket to each other player in the
 * same level whose own radio is powered, tuned to the same frequency and within the sender's
 * range. Releasing the key, or keying up on an unpowered radio, only updates the flag.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.item.PortableRadioItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record RadioPttPacket(boolean transmitting) {

    public static void encode(RadioPttPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.transmitting);
    }

    public static RadioPttPacket decode(FriendlyByteBuf buf) {
        return new RadioPttPacket(buf.readBoolean());
    }

    public static void handle(RadioPttPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) {
                return;
            }

            ItemStack radio = PortableRadioItem.findRadio(sender);
            if (radio.m_41619_()) {
                return;
            }

            // The flag is stored before the power check, so a key release is still recorded on an
            // unpowered radio.
            PortableRadioItem.setTransmitting(radio, msg.transmitting);
            if (!msg.transmitting || !PortableRadioItem.isPowered(radio)) {
                return;
            }

            int frequency = PortableRadioItem.getFrequency(radio);
            int range = PortableRadioItem.getPowerLevel(radio).range();
            // Listeners come from the server's player list; the sender is skipped, and so is
            // anyone whose m_9236_ differs from the sender's.
            for (ServerPlayer target : sender.f_8924_.m_6846_().m_11314_()) {
                if (target != sender && target.m_9236_() == sender.m_9236_()) {
                    ItemStack other = PortableRadioItem.findRadio(target);
                    if (other.m_41619_() || !PortableRadioItem.isPowered(other)
                            || PortableRadioItem.getFrequency(other) != frequency) {
                        continue;
                    }

                    double distance = sender.m_20270_(target);
                    if (distance > range) {
                        continue;
                    }

                    // Strength falls linearly with distance: with range 100, a listener at
                    // distance 25 gets 1 - 25/100 = 0.75, and one at exactly 100 gets 0.
                    float signal = (float) Math.max(0.0D, 1.0D - distance / (double) range);
                    // Each listener gets its own packet on its own connection, carrying the
                    // sender's id, the name from m_36316_ and that listener's strength.
                    MesozoicNetwork.CHANNEL.sendTo(
                        new RadioSignalPacket(sender.m_20148_(), sender.m_36316_().getName(), signal),
                        target.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
