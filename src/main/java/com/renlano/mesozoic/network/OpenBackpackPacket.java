package com.renlano.mesozoic.network;

import com.renlano.mesozoic.item.ExpeditionBackpackItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the backpack key. Carries nothing; the server opens the backpack worn in the chest slot.
 */
public record OpenBackpackPacket() {
    public static void encode(OpenBackpackPacket p, FriendlyByteBuf b) {
    }

    public static OpenBackpackPacket decode(FriendlyByteBuf b) {
        return new OpenBackpackPacket();
    }

    public static void handle(OpenBackpackPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sender, or without a backpack worn in the chest slot, nothing opens.
            if (player == null) {
                return;
            }
            ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
            if (chest.m_41720_() instanceof ExpeditionBackpackItem) {
                ExpeditionBackpackItem.openBackpack(player, chest);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
