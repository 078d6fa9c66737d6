/*
 * Sends a trigger from the client with a sequence number. On the main thread, handle looks at the
 * item in the sender's main hand. An AdvancedChronoWeaponItem is reloaded or fired directly. For
 * any other held item, the reload or fire request goes to IsotopeAssaultRifleItem's static methods
 * along with the sequence.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.item.AdvancedChronoWeaponItem;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Trigger for the held weapon: fires it, or reloads it when the sequence is
 * {@link #RELOAD_SIGNAL}. Rifle shots go through
 * {@link IsotopeAssaultRifleItem#requestFire}.
 */
public record M4IFirePacket(int sequence) {
    /**
     * Sent in place of a sequence number to ask for a reload instead of a shot.
     */
    public static final int RELOAD_SIGNAL = -2;

    public static void encode(M4IFirePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.sequence);
    }

    public static M4IFirePacket decode(FriendlyByteBuf buf) {
        return new M4IFirePacket(buf.m_130242_());
    }

    public static void handle(M4IFirePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ItemStack stack = player.m_21205_();
            Item held = stack.m_41720_();
            if (held instanceof AdvancedChronoWeaponItem acwa) {
                if (packet.sequence == RELOAD_SIGNAL) {
                    acwa.reload(stack, player);
                } else {
                    acwa.fireWeapon(player, stack);
                }
                // Returns here so that the rifle requests below are never also made for a chrono
                // weapon.
                return;
            }
            // No held-item check is made on this path; only the player is passed on, along with
            // the sequence for a shot.
            if (packet.sequence == RELOAD_SIGNAL) {
                IsotopeAssaultRifleItem.requestReload(player);
                return;
            }
            IsotopeAssaultRifleItem.requestFire(player, packet.sequence);
        });
        ctx.setPacketHandled(true);
    }
}
