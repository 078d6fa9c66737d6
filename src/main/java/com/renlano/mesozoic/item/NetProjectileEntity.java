/*
 * A thrown net that is removed after 200 ticks or on any hit. When it strikes a dinosaur, it uses
 * body size, life stage, net resistance and sedation to decide whether to restrain it. A
 * restrained dinosaur gets the RESTRAINED status for 2400 ticks, loses its path, target and
 * horizontal motion, and is marked by particles. A shooting player is told whether the net
 * captured or was resisted either way. Any other entity goes to the default entity-hit handling.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.BodySizeClass;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.LifeStage;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class NetProjectileEntity extends ThrowableItemProjectile {

    public NetProjectileEntity(EntityType<? extends NetProjectileEntity> type, Level level) {
        super(type, level);
    }

    public NetProjectileEntity(Level level, LivingEntity shooter) {
        // Firing constructor; the type comes from the registered net projectile entity.
        super(ModEntities.NET_PROJECTILE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.NET_ITEM.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The parent handler runs first and dispatches entity hits to m_5790_; the net is then
        // removed on the server.
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Expires after 200 ticks in flight, ten seconds.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 200) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (!this.m_9236_().m_5776_() && result.m_82443_() instanceof LivingEntity animal) {
            if (animal instanceof Dinosaur dinosaur) {
                boolean canContain = false;
                float resistance = dinosaur.getSpecies().profile().netResistance();
                BodySizeClass size = dinosaur.getSpecies().profile().bodySizeClass();
                double sedation = dinosaur.biology().sedation();
                LifeStage lifeStage = dinosaur.biology().lifeStage();
                // Any of these three young stages is contained regardless of size class.
                boolean isYoung = (lifeStage == LifeStage.HATCHLING || lifeStage == LifeStage.NEWBORN || lifeStage == LifeStage.JUVENILE);

                // A MEDIUM dinosaur with resistance 2.0 is held only above 25 sedation. A LARGE
                // one needs both resistance of at most 1.0 and sedation above 50. APEX is held
                // only when young, because the young check comes first, and any other size class
                // stays false.
                if (size == BodySizeClass.SMALL || isYoung) {
                    canContain = true;
                } else if (size == BodySizeClass.MEDIUM) {
                    canContain = (resistance <= 1.5f || sedation > 25.0);
                } else if (size == BodySizeClass.LARGE) {
                    canContain = (resistance <= 1.0f && sedation > 50.0);
                } else if (size == BodySizeClass.APEX) {
                    canContain = false;
                }

                if (canContain) {
                    dinosaur.biology().applyStatus(com.renlano.mesozoic.AnimalStatus.RESTRAINED, 2400); // 2 minutos de imobilização
                    if (animal instanceof Mob mob) {
                        // Navigation is stopped and the target cleared.
                        mob.m_21573_().m_26573_();
                        mob.m_6710_(null);
                    }
                    // Only horizontal velocity is zeroed, so the animal can still fall.
                    animal.m_20334_(0.0, animal.m_20184_().f_82480_, 0.0);

                    if (this.m_9236_() instanceof ServerLevel server) {
                        // 30 particles spread 0.5 on each axis around the animal's mid-height.
                        server.m_8767_(ParticleTypes.f_123796_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_() / 2.0f, animal.m_20189_(), 30, 0.5, 0.5, 0.5, 0.1);
                    }
                }

                if (this.m_19749_() instanceof Player player) {
                    // Sent to the action bar, on failure as well as success.
                    player.m_5661_(Component.m_237110_(canContain ? "message.mesozoic.net_captured" : "message.mesozoic.net_resisted", animal.m_5446_()), true);
                }
                // Returns early so the parent entity-hit handling does not also run for dinosaurs.
                this.m_146870_();
                return;
            }
        }
        super.m_5790_(result);
    }
}
