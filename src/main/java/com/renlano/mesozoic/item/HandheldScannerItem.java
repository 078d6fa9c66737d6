/*
 * A scanner item that works on the server when used. It ray-traces up to 15 blocks along the
 * player's gaze. On hitting a FaunaEntity, it shows species, health, max health and sedation in
 * the action bar. It also stores a snapshot of biology stats under MesozoicLastScan in the
 * player's persistent data, sends the same data to that player's client through ArkSyncDinoPacket,
 * and starts a 20-tick cooldown. Hitting any other entity, or nothing, shows a different message
 * with no cooldown.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.network.ArkSyncDinoPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public class HandheldScannerItem extends Mesozoic3dItem {
    public HandheldScannerItem(Properties properties, ResourceLocation modelLocation, Vector3f translation, float scale) {
        super(properties, modelLocation, translation, scale);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        
        if (!level.f_46443_) {
            // Raytrace to find targeted entity
            // Search within a 15-block range radius
            double reach = 15.0;
            // A partial tick of 1.0 takes the player's current eye position and look direction.
            Vec3 eyePos = player.m_20299_(1.0F);
            Vec3 lookVec = player.m_20252_(1.0F);
            // The end point lies 15 blocks along the unit look vector.
            Vec3 reachVec = eyePos.m_82520_(lookVec.f_82479_ * reach, lookVec.f_82480_ * reach, lookVec.f_82481_ * reach);

            // Box along the look direction to search for entities
            AABB searchBox = player.m_20191_().m_82369_(lookVec.m_82490_(reach)).m_82377_(1.0, 1.0, 1.0);
            
            // The filter skips spectators and entities that cannot be picked, and the last
            // argument caps the distance at 15² = 225 squared.
            EntityHitResult entityHitResult = ProjectileUtil.m_37287_(
                player, eyePos, reachVec, searchBox,
                (e) -> !e.m_5833_() && e.m_6087_(),
                reach * reach
            );

            // A null result means the ray hit no entity.
            if (entityHitResult != null && entityHitResult.m_6662_() == HitResult.Type.ENTITY) {
                Entity hitEntity = entityHitResult.m_82443_();
                
                if (hitEntity instanceof FaunaEntity animal) {
                    // Display biology stats
                    player.m_5661_(
                        Component.m_237110_(
                            "message.mesozoic.scan_result",
                            Component.m_237115_(animal.m_6095_().m_20675_()),
                            String.format("%.1f", animal.m_21223_()),
                            String.format("%.1f", animal.m_21233_()),
                            String.format("%.0f", animal.biology().sedation())
                        ),
                        true
                    );
                    
                    // Save scan data in the player's persistent tags
                    CompoundTag scanData = new CompoundTag();
                    // The species is saved as its registry id string, not as a translated name.
                    scanData.m_128359_("Species", EntityType.m_20613_(animal.m_6095_()).toString());
                    scanData.m_128350_("Health", animal.m_21223_());
                    scanData.m_128350_("MaxHealth", animal.m_21233_());
                    scanData.m_128347_("Sedation", animal.biology().sedation());
                    scanData.m_128359_("Sex", animal.biology().sex().name());
                    scanData.m_128359_("LifeStage", animal.biology().lifeStage().name());
                    scanData.m_128405_("Nutrition", animal.biology().nutrition());
                    scanData.m_128405_("Hydration", animal.biology().hydration());
                    
                    // Each scan overwrites the last, so only the most recent scan is kept.
                    player.getPersistentData().m_128365_("MesozoicLastScan", scanData);
                    // The client's copy of the player gets it too, for the tablet's scan tab.
                    CompoundTag synced = new CompoundTag();
                    synced.m_128365_("MesozoicLastScan", scanData);
                    // The packet goes only to the scanning player and wraps the snapshot under the
                    // same key, so the client's copy matches the server's.
                    MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), new ArkSyncDinoPacket(player.m_19879_(), synced));
                    
                    // Cooldown to prevent spamming scans
                    player.m_36335_().m_41524_(this, 20); // 1 second cooldown
                } else {
                    player.m_5661_(Component.m_237115_("message.mesozoic.scan_failed"), true);
                }
            } else {
                player.m_5661_(Component.m_237115_("message.mesozoic.scan_no_target"), true);
            }
        }

        // The same stack is always returned; only the cooldown marks that a scan happened.
        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }
}
