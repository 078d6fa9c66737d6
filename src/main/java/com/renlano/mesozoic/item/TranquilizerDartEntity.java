/*
 * Dart projectile that sedates Dinosaur targets on hit with a per-dart dose, which stays 25 unless
 * setSedationDose is called before launch. Each tick it turns its yaw and pitch to follow its
 * motion while airborne. A hit on any entity removes the dart, but only dinosaurs get sedation and
 * only a player shooter gets the report. Its pickup item is always a new dart item.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.SedationService;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class TranquilizerDartEntity extends AbstractArrow {
    private double sedationDose = 25.0D;

    public TranquilizerDartEntity(EntityType<? extends TranquilizerDartEntity> type, Level level) {
        super(type, level);
    }

    public TranquilizerDartEntity(Level level, LivingEntity shooter) {
        super(ModEntities.TRANQUILIZER_DART.get(), shooter, level);
        this.m_20242_(false);
    }

    public void setSedationDose(double sedationDose) {
        this.sedationDose = sedationDose;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        Vec3 motion = this.m_20184_();
        // Skips rotation when f_36703_ is set or motion is nearly zero, where atan2 would give an
        // arbitrary heading.
        if (!this.f_36703_ && motion.m_82556_() > 1.0E-7D) {
            // Example: motion (0, -1, 1) gives horizontal 1, yaw atan2(0, 1) = 0° and pitch
            // atan2(-1, 1) = -45°, so the dart points down along its path.
            double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
            this.m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI)));
            this.m_146926_((float) (Math.atan2(motion.f_82480_, horizontal) * (180.0D / Math.PI)));
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Non-dinosaur targets get no sedation or damage here, but the dart is still removed
        // below.
        if (result.m_82443_() instanceof LivingEntity living && living instanceof Dinosaur dinosaur) {
            SedationService.applySedation(living, sedationDose);

            if (this.m_19749_() instanceof Player player) {
                player.m_5661_(Component.m_237110_("message.mesozoic.sedation_hit",
                        living.m_5446_(), (int) dinosaur.biology().sedation()), true);
            }
        }

        this.m_146870_();
    }

    @Override
    protected ItemStack m_7941_() {
        // Returns a fresh dart item whatever dose the dart carried.
        return new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get());
    }
}
