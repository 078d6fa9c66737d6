/*
 * Accepts the survivor look that a client designed and merges it into the server's stored survivor
 * data. Only appearance and body-shape fields are copied from the packet, so stats, points and
 * credits stay as the server has them. After saving, the data is resynced. On the first creation
 * in an ARK world, a spawn-gate grant and the zone selection screen follow.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.ark.ArkSurvivorData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ArkSaveSurvivorPacket {
    
    private final ArkSurvivorData data;
    private final boolean proceedToSpawnSelect;

    public ArkSaveSurvivorPacket(ArkSurvivorData data, boolean proceedToSpawnSelect) {
        this.data = data;
        this.proceedToSpawnSelect = proceedToSpawnSelect;
    }

    /**
     * decode reads the survivor data and then the boolean, in this same order.
     */
    public static void encode(ArkSaveSurvivorPacket msg, FriendlyByteBuf buf) {
        msg.data.encode(buf);
        buf.writeBoolean(msg.proceedToSpawnSelect);
    }

    public static ArkSaveSurvivorPacket decode(FriendlyByteBuf buf) {
        ArkSurvivorData data = ArkSurvivorData.decode(buf);
        boolean proceed = buf.readBoolean();
        return new ArkSaveSurvivorPacket(data, proceed);
    }

    public static void handle(ArkSaveSurvivorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!PacketGuard.allow(player, "save_survivor", 2)) return;

            ArkSurvivorData serverData = ArkSurvivorData.get(player);

            // Read before setHasCreatedSurvivor(true) below; read after it, the value would always
            // be false.
            boolean firstCreation = !serverData.hasCreatedSurvivor();

            serverData.setGender(msg.data.getGender());
            serverData.setHairStyle(msg.data.getHairStyle());
            serverData.setFacialHair(msg.data.getFacialHair());
            serverData.setHairColor(msg.data.getHairColor());
            serverData.setSkinTone(msg.data.getSkinTone());

            serverData.setHeight(msg.data.getHeight());
            serverData.setBuild(msg.data.getBuild());
            serverData.setHeadSize(msg.data.getHeadSize());
            serverData.setArmLength(msg.data.getArmLength());
            serverData.setLegLength(msg.data.getLegLength());

            serverData.setHasCreatedSurvivor(true);
            // The ARK flag comes from the player's current level, not from the packet.
            serverData.setInArkWorld(com.renlano.mesozoic.ark.ArkEvents.isArkWorld(player.m_284548_()));

            ArkSurvivorData.set(player, serverData);
            com.renlano.mesozoic.ark.ArkEvents.applySurvivorAttributes(player, serverData);

            MesozoicNetwork.CHANNEL.send(
                    net.minecraftforge.network.PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new ArkSyncSurvivorPacket(player.m_20148_(), serverData)
            );

            // All three must hold: a second save, a packet with proceedToSpawnSelect false, or a
            // non-ARK world opens no screen.
            if (firstCreation && msg.proceedToSpawnSelect && com.renlano.mesozoic.ark.ArkEvents.isArkWorld(player.m_284548_())) {

                // The grant must come before the screen, because ArkSelectSpawnZonePacket consumes
                // it and refuses the selection without it.
                com.renlano.mesozoic.ark.ArkSpawnGate.grant(player);

                // Screen type 1 opens the spawn zone selection
                MesozoicNetwork.CHANNEL.send(
                        net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                        new ArkOpenScreenPacket(1)
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
