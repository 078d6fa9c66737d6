/*
 * Moves a player to the spawn zone they picked and completes their arrival. The request needs the
 * guard, a spawn-gate pass granted after first survivor creation, and an ARK world. The target
 * level and zone coordinates are then resolved and adjusted by findSafeSpawn, and the player is
 * moved there. Survivor data records the choice, a specimen implant is given if the player has
 * none, and a sync, a wake-up title and a sound follow.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ArkSelectSpawnZonePacket {

    private final String zoneName;
    private final ResourceLocation dimensionId;

    public ArkSelectSpawnZonePacket(String zoneName, ResourceLocation dimensionId) {
        this.zoneName = zoneName;
        this.dimensionId = dimensionId;
    }

    public static void encode(ArkSelectSpawnZonePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.zoneName);
        buf.m_130085_(msg.dimensionId);
    }

    public static ArkSelectSpawnZonePacket decode(FriendlyByteBuf buf) {
        String zone = buf.m_130277_();
        ResourceLocation dim = buf.m_130281_();
        return new ArkSelectSpawnZonePacket(zone, dim);
    }

    public static void handle(ArkSelectSpawnZonePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!PacketGuard.allow(player, "select_spawn_zone", 2)) return;
            // The pass is consumed before the ARK-world check, so a request rejected there still
            // uses it up.
            if (!com.renlano.mesozoic.ark.ArkSpawnGate.consume(player)) return;

            if (!ArkEvents.isArkWorld(player.m_284548_())) {
                player.m_5661_(Component.m_237113_("§c◈ [ARK] A seleção de local de queda só funciona no Tipo de Mundo: ARK!"), true);
                return;
            }

            // An era's tab lands in that era's level when the server has it. "The Island" tab (the
            // overworld) and a missing era land on the island: the player's level when the island
            // generator shapes it, else the overworld, which the ARK check above then makes the island.
            ServerLevel overworld = player.f_8924_.m_129783_();
            ServerLevel targetLevel = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, msg.dimensionId));
            if (targetLevel == null || targetLevel == overworld) {
                targetLevel = player.m_284548_().m_7726_().m_8481_() instanceof ArkIslandChunkGenerator ? player.m_284548_() : overworld;
            }

            // Lowercased and trimmed so that padded or capitalised names still match ZONES keys; a
            // null name becomes an empty key.
            String key = msg.zoneName == null ? "" : msg.zoneName.toLowerCase(java.util.Locale.ROOT).trim();
            int[] xz = com.renlano.mesozoic.ark.ArkSpawnGate.ZONES.get(key);
            if (xz == null) {
                // If no key matches exactly, the first entry in the map's iteration order whose
                // key appears inside the name wins, so the order of ZONES decides overlapping
                // matches.
                for (java.util.Map.Entry<String, int[]> z : com.renlano.mesozoic.ark.ArkSpawnGate.ZONES.entrySet()) {
                    if (key.contains(z.getKey())) {
                        xz = z.getValue();
                        break;
                    }
                }
            }
            // A name that matches no key falls back to x -150, z 750.
            if (xz == null) xz = new int[]{-150, 750};

            int targetX = xz[0];
            int targetZ = xz[1];

            // findSafeSpawn may return a different x and z than the ones asked for, so both are
            // replaced and its y is used as the height.
            BlockPos safeSpawn = com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator.findSafeSpawn(targetLevel, targetX, targetZ);
            targetX = safeSpawn.m_123341_();
            targetZ = safeSpawn.m_123343_();
            int surfaceY = safeSpawn.m_123342_();

            if (player.m_9236_() != targetLevel) {
                // Adding 0.5 puts the player at the block's centre. The call that takes
                // targetLevel is used only when m_9236_() is a different level.
                player.m_8999_(targetLevel, targetX + 0.5, surfaceY, targetZ + 0.5, player.m_146908_(), 0.0f);
            } else {
                player.m_6021_(targetX + 0.5, surfaceY, targetZ + 0.5);
            }

            ArkSurvivorData data = ArkSurvivorData.get(player);
            // The raw name is stored, not the lowercased key. The dimension comes from the level
            // actually used, which can differ from the requested one.
            data.setSelectedSpawnZone(msg.zoneName);
            data.setSelectedDimension(targetLevel.m_46472_().m_135782_());
            data.setHasCreatedSurvivor(true);
            data.setInArkWorld(true);
            ArkSurvivorData.set(player, data);

            boolean hasImplant = false;
            // Scans f_35974_ first, so a player who already holds an implant does not get a second
            // one.
            for (ItemStack item : player.m_150109_().f_35974_) {
                if (item.m_150930_(ModItems.SPECIMEN_IMPLANT.get())) {
                    hasImplant = true;
                    break;
                }
            }

            if (!hasImplant) {
                ItemStack implant = new ItemStack(ModItems.SPECIMEN_IMPLANT.get());
                // If m_36054_ reports false, the same stack goes to m_36176_ instead.
                if (!player.m_150109_().m_36054_(implant)) {
                    player.m_36176_(implant, false);
                }
            }

            MesozoicNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new ArkSyncSurvivorPacket(player.m_20148_(), data)
            );

            // The wake-up title is the zone name in upper case with this subtitle, e.g. "The
            // Island — Dia 3" when getDaysSurvived returns 3.
            String subTitle = "The Island — Dia " + data.getDaysSurvived();
            MesozoicNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ArkWakeupPacket(msg.zoneName.toUpperCase(java.util.Locale.ROOT), subTitle)
            );

            // Played at the adjusted spawn block in the target level.
            targetLevel.m_5594_(null, BlockPos.m_274561_(targetX, surfaceY, targetZ), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.0f);
        });
        ctx.get().setPacketHandled(true);
    }
}
