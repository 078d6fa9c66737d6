/*
 * A projectile built on Arrow that cannot be picked up, and that the server removes after LIFETIME
 * updates or once it is more than RANGE blocks from where it started. Entity hits and block hits
 * both go through impact(), which broadcasts entity event 3, and m_7822_ turns that event into a
 * spray of particles. life and origin are saved in the tag, so both limits keep counting after a
 * reload.
 */
package com.renlano.mesozoic.entity.sentinel;

import com.renlano.mesozoic.network.CombatDodgePacket;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class IsotopeRifleProjectile extends Arrow {
    /**
     * LIFETIME counts calls to m_8119_. RANGE is compared against a squared distance, so 96
     * becomes 9216.
     */
    public static final int RANGE = 96, LIFETIME = 80;
    private int life;
    /**
     * origin stays null until origin(Vec3) sets it or the first update fills it in, and it is
     * saved only when non-null.
     */
    private Vec3 origin;
    public IsotopeRifleProjectile(EntityType<? extends IsotopeRifleProjectile> type, Level level) {
        super(type, level);
        f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        m_36781_(1.6);
    }
    public void origin(Vec3 value) { origin = value; }
    @Override public void m_8119_() {
        super.m_8119_();
        // This runs after the parent update, so a shot spawned without origin(...) measures its
        // range from its position after its first move.
        if (origin == null) origin = m_20182_();
        life++;
        // Server removes the shot once it is too old or has travelled beyond RANGE blocks
        if (!m_9236_().f_46443_ && (life > LIFETIME || m_20182_().m_82557_(origin) > RANGE * RANGE)) m_146870_();
        // On the client, trail particles appear on even ticks only, and only while f_36703_ is
        // false.
        if (m_9236_().f_46443_ && !f_36703_ && f_19797_ % 2 == 0)
            m_9236_().m_7106_(ParticleTypes.f_175830_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
    }
    @Override protected void m_5790_(EntityHitResult hit) {
        // Only a shot owned by a FinalTemporalWardenEntity checks CombatDodgePacket.isDodging. In
        // that case the parent's entity-hit handling is skipped entirely and the shot is discarded
        // after the impact effect.
        if (m_19749_() instanceof FinalTemporalWardenEntity && hit.m_82443_() instanceof LivingEntity living && CombatDodgePacket.isDodging(living)) {
            impact();
            m_146870_();
            return;
        }
        super.m_5790_(hit);
        impact();
    }
    @Override protected void m_8060_(BlockHitResult hit) { super.m_8060_(hit); impact(); }
    /**
     * Only the server broadcasts the event, so each impact produces one burst per client.
     */
    private void impact() { if (!m_9236_().f_46443_) m_9236_().m_7605_(this, (byte) 3); }
    @Override public void m_7822_(byte event) {
        // Subtracting 0.5 centres each random draw on zero, and scaling by 0.12 keeps every
        // velocity component small. Each of the eight particles gets its own three draws.
        if (event == 3)
            for (int i = 0; i < 8; i++) m_9236_().m_7106_(ParticleTypes.f_175830_, m_20185_(), m_20186_(), m_20189_(), (f_19796_.m_188500_() - 0.5) * 0.12, (f_19796_.m_188500_() - 0.5) * 0.12, (f_19796_.m_188500_() - 0.5) * 0.12);
        else super.m_7822_(event);
    }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("IsotopeLife", life); if (origin != null) { tag.m_128347_("OriginX", origin.f_82479_); tag.m_128347_("OriginY", origin.f_82480_); tag.m_128347_("OriginZ", origin.f_82481_); } }
    /**
     * Pickup is reset to DISALLOWED after the parent load, whatever was read. A tag without
     * OriginX leaves origin null, so the next update anchors range at the current position.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); life = tag.m_128451_("IsotopeLife"); if (tag.m_128441_("OriginX")) origin = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ")); f_36705_ = AbstractArrow.Pickup.DISALLOWED; }
}
