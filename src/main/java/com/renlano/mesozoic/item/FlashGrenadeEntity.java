/*
 * Thrown projectile for the flash grenade item. On impact, the server side plays particles and a
 * sound, then disorients each FaunaEntity within 16 blocks that can see the grenade and clears its
 * target, and finally removes the grenade. The client side instead triggers the screen flash
 * through ClientFlashHandler.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class FlashGrenadeEntity extends ThrowableItemProjectile {
    public FlashGrenadeEntity(EntityType<? extends FlashGrenadeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public FlashGrenadeEntity(Level level, LivingEntity shooter) {
        // Constructor used when a living entity throws the grenade; it ties the projectile to that
        // shooter.
        super(ModEntities.FLASH_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.FLASH_GRENADE_ITEM.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            explode();
        } else {
            clientExplode();
        }
    }

    private void clientExplode() {
        net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> {
            com.renlano.mesozoic.client.ClientFlashHandler.triggerFlash(this);
        });
    }

    private void explode() {
        if (m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_, m_20185_(), m_20186_(), m_20189_(), 2, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), net.minecraft.sounds.SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.NEUTRAL, 2.0F, 1.5F);

            // The box is the grenade's own box grown by 16 on every side. The squared-distance
            // check below trims this to a sphere, so corner hits beyond 16 blocks are skipped.
            java.util.List<FaunaEntity> animals = m_9236_().m_45976_(FaunaEntity.class, m_20191_().m_82400_(14.0 + 2.0));

            for (FaunaEntity animal : animals) {
                double distanceSqr = animal.m_20280_(this);
                if (distanceSqr > 256.0) continue; // 16^2 squared range
                if (!animal.m_142582_(this)) continue; // Needs line of sight!

                // Resistance comes from the species profile
                float resistance = animal.getSpecies().profile().flashResistance();
                // A resistance of zero or below counts as 1, which avoids dividing by zero or
                // getting a negative duration.
                if (resistance <= 0) resistance = 1.0f;

                // Calculate duration: base 10s (200 ticks) divided by resistance
                int duration = (int) (200.0f / resistance);

                // Very close animals stay disoriented longer
                if (distanceSqr < 64.0) {
                    duration = (int) (duration * 1.5);
                }

                animal.biology().applyStatus(com.renlano.mesozoic.AnimalStatus.DISORIENTED, duration);

                // Clear the current target
                animal.m_6710_(null);
            }

            // Removal happens only inside the ServerLevel branch.
            m_146870_(); // Remove itself after exploding
        }
    }
}
