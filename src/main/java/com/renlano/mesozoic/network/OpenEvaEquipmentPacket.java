package com.renlano.mesozoic.network;

import com.renlano.mesozoic.space.suit.equipment.EvaEquipmentMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Sent by the EVA equipment tab and key. Carries nothing; the server opens the equipment menu.
 */
public record OpenEvaEquipmentPacket() {
    public static void encode(OpenEvaEquipmentPacket p, FriendlyByteBuf b) {
    }

    public static OpenEvaEquipmentPacket decode(FriendlyByteBuf b) {
        return new OpenEvaEquipmentPacket();
    }

    public static void handle(OpenEvaEquipmentPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A dead player could not keep the menu open anyway, so it is not opened.
            if (player == null || !player.m_6084_()) {
                return;
            }
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (containerId, playerInventory, menuPlayer) -> new EvaEquipmentMenu(containerId, playerInventory),
                    Component.m_237115_("container.mesozoic.eva_equipment")));
        });
        ctx.get().setPacketHandled(true);
    }
}
