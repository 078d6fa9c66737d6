/*
 * Copies server-sent entity data into a client entity's persistent NBT, found by entity id in the
 * current client level.
 */
package com.renlano.mesozoic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Applies server-synced ARK dino data onto a client entity's persistent NBT. */
public final class ArkSyncDinoClientHandler {
    private ArkSyncDinoClientHandler() {}

    public static void apply(int entityId, CompoundTag arkTag) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing happens without a loaded client level or a tag.
        if (mc.f_91073_ == null || arkTag == null) return;
        Entity e = mc.f_91073_.m_6815_(entityId);
        if (e instanceof LivingEntity living) {
            // Merges rather than replaces: keys in arkTag overwrite, and keys missing from it are
            // kept. Ids that are unknown or not living entities are ignored.
            living.getPersistentData().m_128391_(arkTag);
        }
    }
}
