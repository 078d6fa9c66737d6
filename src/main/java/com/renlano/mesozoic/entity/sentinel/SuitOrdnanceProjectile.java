/*
 * A thrown projectile with two synced modes. The plain shot deals a flat 9 to one living entity;
 * the missile deals distance-scaled blast damage and knockback around the impact point. The server
 * removes it after 60 updates, beyond 64 blocks from its first position, or once it has no owner.
 * Both collision and damage are filtered through SuitArsenal.canHit. Mode, age and origin are
 * saved, and the loaded values are clamped.
 */
package com.renlano.mesozoic.entity.sentinel;

import com.renlano.mesozoic.suit.SuitArsenal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class SuitOrdnanceProjectile extends ThrowableItemProjectile {
    /**
     * The flag is kept in synced entity data, defaulting to false, so the client chooses the right
     * trail particles.
     */
    private static final EntityDataAccessor<Boolean> MISSILE = SynchedEntityData.m_135353_(SuitOrdnanceProjectile.class, EntityDataSerializers.f_135035_);
    private int age; private Vec3 origin;
    public SuitOrdnanceProjectile(EntityType<? extends SuitOrdnanceProjectile> type, Level level) { super(type, level); }
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(MISSILE, false); }
    public boolean missile() { return f_19804_.m_135370_(MISSILE); }
    /**
     * The displayed item is changed together with the flag, so the visible stack always matches
     * the mode.
     */
    public void setMissile(boolean value) { f_19804_.m_135381_(MISSILE, value); m_37446_((value ? Items.f_42613_ : Items.f_42749_).m_7968_()); }
    @Override protected Item m_7881_() { return Items.f_42749_; }
    @Override protected float m_7139_() { return 0.0F; }

    /**
     * On top of the parent's check, collision only counts living targets that the living owner may
     * hit, so an ownerless projectile collides with nothing.
     */
    @Override protected boolean m_5603_(Entity target) { return super.m_5603_(target) && target instanceof LivingEntity living && m_19749_() instanceof LivingEntity owner && SuitArsenal.canHit(owner, living); }
    /**
     * The expiry check runs before the parent update and returns early, so an expired shot does
     * not move again. ++age > 60 removes it on its 61st server update, and 64 * 64 = 4096 is
     * compared against the squared distance. Client particles stop once m_213877_ is true.
     */
    @Override public void m_8119_() { if (origin == null) origin = m_20182_(); if (!m_9236_().f_46443_ && (++age > 60 || m_20182_().m_82557_(origin) > 64 * 64 || m_19749_() == null)) { m_146870_(); return; } super.m_8119_(); if (m_9236_().f_46443_ && !m_213877_()) { m_9236_().m_7106_(missile() ? ParticleTypes.f_123744_ : ParticleTypes.f_175830_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0); if (missile()) m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_(), m_20189_(), 0, .01, 0);} }
    @Override protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        // Effects are applied on the server only, and a projectile for which m_213877_ is already
        // true is ignored.
        if (!(m_9236_() instanceof ServerLevel level) || m_213877_()) return;
        if (m_19749_() instanceof LivingEntity owner) {
            Vec3 point = hit.m_82450_();
            if (missile()) {
                // The blast point is pulled 0.08 blocks back along the flight direction, so the
                // line-of-sight clips below start just before the hit point.
                point = point.m_82546_(m_20184_().m_82541_().m_82490_(.08));
                // Inflating the box by 3.5 gathers candidates in a cube. The distance test below
                // trims them to a sphere measured to each target's bounding-box centre.
                for (var target : level.m_6443_(LivingEntity.class, new AABB(point, point).m_82400_(3.5), value -> SuitArsenal.canHit(owner, value))) {
                    double distance = target.m_20191_().m_82399_().m_82554_(point);
                    if (distance > 3.5) continue;
                    // Blast is blocked by solid blocks between the impact point and the target
                    var clip = level.m_45547_(new ClipContext(point, target.m_20191_().m_82399_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                    if (clip.m_6662_() != HitResult.Type.MISS) continue;
                    // Damage falls linearly from 28 at the centre to 14 at the 3.5 edge. For
                    // example, a target 1.75 away takes 28 * (1 - 0.25) = 21.
                    float damage = (float) (28 * (1 - .5 * distance / 3.5));
                    // Knockback applies only if the damage landed. It pushes horizontally away
                    // from the blast point, scaled by 0.45, with a fixed 0.12 upward part, and
                    // sets f_19864_ to true.
                    if (target.m_6469_(m_269291_().m_269104_(this, owner), damage)) { Vec3 push = target.m_20182_().m_82546_(point).m_82541_(); target.m_5997_(push.f_82479_ * .45, .12, push.f_82481_ * .45); target.f_19864_ = true; }
                }
                level.m_8767_(ParticleTypes.f_123813_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
                level.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, .65F, 1.3F);
            } else if (hit instanceof EntityHitResult entity && entity.m_82443_() instanceof LivingEntity target && SuitArsenal.canHit(owner, target)) target.m_6469_(m_269291_().m_269104_(this, owner), 9);
            level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 8, .15, .15, .15, .05);
            // Both branches discard the projectile, so an impact without a living owner just
            // removes it.
            m_146870_();
        } else m_146870_();
    }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("SuitMissile", missile()); tag.m_128405_("SuitAge", age); if (origin != null) { tag.m_128347_("OriginX", origin.f_82479_); tag.m_128347_("OriginY", origin.f_82480_); tag.m_128347_("OriginZ", origin.f_82481_); } }
    /**
     * Loaded age is clamped to 0..61, and 61 already passes the 60 limit. A non-finite origin is
     * therefore marked expired and removed on the next server update.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); setMissile(tag.m_128471_("SuitMissile")); age = Math.max(0, Math.min(61, tag.m_128451_("SuitAge"))); if (tag.m_128441_("OriginX")) { origin = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ")); if (!Double.isFinite(origin.m_82556_())) age = 61; } }
    /**
     * The Forge spawning packet is used so the client can construct this custom entity type.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
