/*
 * A thrown projectile that becomes a SmokeCloudEntity either when it hits something or after
 * FUSE_TICKS (60) ticks of flight. The server counts the fuse each tick and saves it as
 * "SmokeFuse". Both triggers go through detonate, whose detonated flag and removal check let one
 * grenade spawn at most one cloud.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class SmokeGrenadeEntity extends ThrowableItemProjectile {
    public static final int FUSE_TICKS = 60;
    private int fuse;
    private boolean detonated;

    public SmokeGrenadeEntity(EntityType<? extends SmokeGrenadeEntity> type, Level level) {
        super(type, level);
    }

    public SmokeGrenadeEntity(Level level, LivingEntity shooter) {
        super(ModEntities.SMOKE_GRENADE.get(), shooter, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The fuse advances only on the server and only while this entity has not been removed.
        if (this.m_9236_().f_46443_ || this.m_213877_()) return;

        this.fuse++;
        if (this.fuse >= FUSE_TICKS) {
            this.detonate();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SmokeFuse", this.fuse);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The loaded fuse is clamped to 0..60, so a saved value of 60 or more detonates on the
        // next server tick.
        this.fuse = Math.max(0, Math.min(FUSE_TICKS, tag.m_128451_("SmokeFuse")));
    }

    protected Item m_7881_() {
        return ModItems.SMOKE_GRENADE_ITEM.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // If the fuse and a hit fall on the same tick, the detonated flag stops a second cloud.
        this.detonate();
    }

    public void detonate() {
        if (this.m_9236_().f_46443_ || this.detonated || this.m_213877_()) return;
        this.detonated = true;

        SmokeCloudEntity cloud = new SmokeCloudEntity(ModEntities.SMOKE_CLOUD.get(), this.m_9236_());
        // The cloud spawns at the grenade's current position before the grenade removes itself.
        cloud.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        this.m_9236_().m_7967_(cloud);
        this.m_146870_();
    }
}
