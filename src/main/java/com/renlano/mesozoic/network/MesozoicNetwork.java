/*
 * Creates the mod's single network channel and registers every message type on it, each with its
 * encoder, decoder and handler. init has to run before messages of these types are sent, since a
 * class with no registration has no id on the channel. Each registration takes the next integer
 * from a local counter, so a message's id is its place in the call list. Client and server run the
 * same list and agree on ids only while its order matches on both. Most registrations also name a
 * direction, which sets the side allowed to send that message.
 */
package com.renlano.mesozoic.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Rede do mod — canal com protocolo versionado.
 *
 * Os ids dos pacotes são atribuídos em sequência, na ordem de registro.
 */
public class MesozoicNetwork {
    /**
     * The version handed out and both checks below compare against this exact string. A client and
     * server with different values refuse each other's channel, so raising the value keeps builds
     * with a different message list or layout from connecting.
     */
    private static final String PROTOCOL_VERSION = "16";
    /**
     * The two predicates test the version reported by the other side, one on the client and one on
     * the server. Both use an exact string match, so any value other than the one above is
     * rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mesozoic", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    public static void init() {
        // Ids start at 0 and grow by one per call. In the present order Stage17StatusPacket is 0,
        // MachineIoPacket 20, MachineIoSyncPacket 21 and OpenEvaEquipmentPacket 36, so a message
        // appended at the end would get 37. A message inserted earlier would shift every id after
        // it.
        int id = 0;
        // PLAY_TO_CLIENT limits a message to server-to-client use, and PLAY_TO_SERVER, as on the
        // next registration, limits it to client-to-server use.
        CHANNEL.registerMessage(id++, Stage17StatusPacket.class,
                Stage17StatusPacket::encode, Stage17StatusPacket::decode, Stage17StatusPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SuitPowerPacket.class,
                SuitPowerPacket::encode, SuitPowerPacket::decode, SuitPowerPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PaleontologistDialoguePacket.class,
                PaleontologistDialoguePacket::encode, PaleontologistDialoguePacket::decode,
                PaleontologistDialoguePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, Stage16TransmissionPacket.class,
                Stage16TransmissionPacket::encode, Stage16TransmissionPacket::decode,
                Stage16TransmissionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, Stage16AtmospherePacket.class,
                Stage16AtmospherePacket::encode, Stage16AtmospherePacket::decode,
                Stage16AtmospherePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, M4IFirePacket.class,
                M4IFirePacket::encode, M4IFirePacket::decode,
                M4IFirePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, NarrativeDialoguePacket.class,
                NarrativeDialoguePacket::encode, NarrativeDialoguePacket::decode,
                NarrativeDialoguePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenResearchLogPacket.class,
                OpenResearchLogPacket::encode, OpenResearchLogPacket::decode,
                OpenResearchLogPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // This registration and the next seven, down to VehicleControlPacket, pass no direction,
        // so the channel does not restrict which side may send them.
        CHANNEL.registerMessage(id++, OpenBackpackPacket.class,
                OpenBackpackPacket::encode, OpenBackpackPacket::decode,
                OpenBackpackPacket::handle);
        CHANNEL.registerMessage(id++, FieldUTVControlPacket.class,
                FieldUTVControlPacket::encode, FieldUTVControlPacket::decode,
                FieldUTVControlPacket::handle);
        CHANNEL.registerMessage(id++, RadioConfigPacket.class,
                RadioConfigPacket::encode, RadioConfigPacket::decode,
                RadioConfigPacket::handle);
        CHANNEL.registerMessage(id++, RadioPttPacket.class,
                RadioPttPacket::encode, RadioPttPacket::decode,
                RadioPttPacket::handle);
        CHANNEL.registerMessage(id++, RadioSignalPacket.class,
                RadioSignalPacket::encode, RadioSignalPacket::decode,
                RadioSignalPacket::handle);
        CHANNEL.registerMessage(id++, SuitFlightPacket.class,
                SuitFlightPacket::encode, SuitFlightPacket::decode,
                SuitFlightPacket::handle);

        CHANNEL.registerMessage(id++, AerialMountInputPacket.class,
                AerialMountInputPacket::encode, AerialMountInputPacket::decode,
                AerialMountInputPacket::handle);

        CHANNEL.registerMessage(id++, VehicleControlPacket.class,
                VehicleControlPacket::encode, VehicleControlPacket::decode,
                VehicleControlPacket::handle);

        // From here to the end, every registration names a direction again.
        CHANNEL.registerMessage(id++, JetpackInputPacket.class,
                JetpackInputPacket::encode, JetpackInputPacket::decode,
                JetpackInputPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, DriveModePacket.class,
                DriveModePacket::encode, DriveModePacket::decode,
                DriveModePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, IndustrialConfigPacket.class,
                IndustrialConfigPacket::encode, IndustrialConfigPacket::decode,
                IndustrialConfigPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, CombatDodgePacket.class,
                CombatDodgePacket::encode, CombatDodgePacket::decode,
                CombatDodgePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // MachineIoPacket and MachineIoSyncPacket sit next to each other as ids 20 and 21. The
        // first is accepted only from clients, and the second only from the server.
        CHANNEL.registerMessage(id++, MachineIoPacket.class,
                MachineIoPacket::encode, MachineIoPacket::decode,
                MachineIoPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, MachineIoSyncPacket.class,
                MachineIoSyncPacket::encode, MachineIoSyncPacket::decode,
                MachineIoSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Teleport Tablet Sync Packet (Server -> Client)
        CHANNEL.registerMessage(id++, TeleportTabletSyncPacket.class,
                TeleportTabletSyncPacket::encode, TeleportTabletSyncPacket::decode,
                TeleportTabletSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Teleport Tablet Action Packet (Client -> Server)
        CHANNEL.registerMessage(id++, TeleportTabletActionPacket.class,
                TeleportTabletActionPacket::encode, TeleportTabletActionPacket::decode,
                TeleportTabletActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, ParkSecurityActionPacket.class,
                ParkSecurityActionPacket::encode, ParkSecurityActionPacket::decode,
                ParkSecurityActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, ParkSecurityStatePacket.class,
                ParkSecurityStatePacket::encode, ParkSecurityStatePacket::decode,
                ParkSecurityStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // OpenPaleontologistTradePacket goes client to server, while PaleontologistDialoguePacket,
        // id 2, goes server to client; both carry an entity id.
        CHANNEL.registerMessage(id++, OpenPaleontologistTradePacket.class,
                OpenPaleontologistTradePacket::encode, OpenPaleontologistTradePacket::decode,
                OpenPaleontologistTradePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // The Ark messages mix directions. The survivor save, spawn-zone selection, RPG action and
        // whistle messages go client to server, while the survivor, dino and vitals syncs, the
        // wake-up and the screen opening go server to client.
        CHANNEL.registerMessage(id++, ArkSaveSurvivorPacket.class,
                ArkSaveSurvivorPacket::encode, ArkSaveSurvivorPacket::decode,
                ArkSaveSurvivorPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, ArkSelectSpawnZonePacket.class,
                ArkSelectSpawnZonePacket::encode, ArkSelectSpawnZonePacket::decode,
                ArkSelectSpawnZonePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, ArkSyncSurvivorPacket.class,
                ArkSyncSurvivorPacket::encode, ArkSyncSurvivorPacket::decode,
                ArkSyncSurvivorPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++, ArkWakeupPacket.class,
                ArkWakeupPacket::encode, ArkWakeupPacket::decode,
                ArkWakeupPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++, ArkOpenScreenPacket.class,
                ArkOpenScreenPacket::encode, ArkOpenScreenPacket::decode,
                ArkOpenScreenPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++, ArkRpgActionPacket.class,
                ArkRpgActionPacket::encode, ArkRpgActionPacket::decode,
                ArkRpgActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, ArkSyncDinoPacket.class,
                ArkSyncDinoPacket::encode, ArkSyncDinoPacket::decode,
                ArkSyncDinoPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++, ArkWhistlePacket.class,
                ArkWhistlePacket::encode, ArkWhistlePacket::decode,
                ArkWhistlePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++, ArkVitalsSyncPacket.class,
                ArkVitalsSyncPacket::encode, ArkVitalsSyncPacket::decode,
                ArkVitalsSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Being registered last, OpenEvaEquipmentPacket holds the highest id, 36.
        CHANNEL.registerMessage(id++, OpenEvaEquipmentPacket.class,
                OpenEvaEquipmentPacket::encode, OpenEvaEquipmentPacket::decode,
                OpenEvaEquipmentPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
