/*
 * Defines the thrown tracker tag: an entity hit on a FaunaEntity sets that animal's tracker flag
 * on the server. The change is sent to clients tracking the animal as a one-key sync packet, and a
 * particle burst appears above its head. Both the entity-hit and general-hit handlers remove the
 * projectile on the server.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.network.ArkSyncDinoPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.PacketDistributor;

/**
 * Thrown tag. Hitting a FaunaEntity marks that animal as carrying a tracker. Any impact
 * removes the tag on the server, so it never drops as an item.
 */
public class AnimalTagEntity extends ThrowableItemProjectile {

    public AnimalTagEntity(EntityType<? extends AnimalTagEntity> type, Level level) {
        // Constructor used by the entity type registry; the cast fits the generic type to the
        // parent constructor.
        super((EntityType<? extends ThrowableItemProjectile>) type, level);
    }

    /**
     * Builds a tag thrown by the given shooter, using the registered tag entity type.
     */
    public AnimalTagEntity(Level level, LivingEntity shooter) {
        super(ModEntities.ANIMAL_TAG_ENTITY.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        // The item that the projectile shows in flight.
        return ModItems.ANIMAL_TAG_ITEM.get();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // The parent handler runs first; only the server sets the tracker, so clients never change
        // biology state themselves.
        super.m_5790_(result);
        if (!this.m_9236_().m_5776_() && result.m_82443_() instanceof FaunaEntity animal) {
            animal.biology().setHasTracker(true);
            // Clients tracking the animal learn of the tracker, for the tablet's tracking tab.
            CompoundTag tracker = new CompoundTag();
            tracker.m_128379_("HasTracker", true);
            // The packet carries only the HasTracker key, and it goes to clients already tracking
            // that animal.
            MesozoicNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> animal), new ArkSyncDinoPacket(animal.m_19879_(), tracker));
            if (this.m_9236_() instanceof ServerLevel sLevel) {
                // Particles spawn at the top of the animal's hitbox, its position plus its height.
                sLevel.m_8767_(ParticleTypes.f_123748_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_(), animal.m_20189_(), 5, 0.2D, 0.2D, 0.2D, 0.1D);
            }
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Because removal happens here for every impact, a tag that hits a block or another entity
        // also disappears instead of lying on the ground.
        super.m_6532_(result);
        if (!this.m_9236_().m_5776_()) {
            this.m_146870_();
        }
    }
}
