/*
 * A rifle-armed monster run by a hand-written state machine in m_8107_; the only registered goal
 * is FloatGoal. The State and the tick it began are synced for clients, while server-only timer,
 * cooldown, magazine and reserve drive the transitions. It starts INACTIVE and wakes when a chosen
 * player is within 24 blocks or when it is hurt. It then moves between melee, reloading, chasing,
 * and aiming and firing through IsotopeAssaultRifleItem.shoot.
 */
package com.renlano.mesozoic.entity.sentinel;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.item.IsotopeAssaultRifleItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SuperSoldierEntity extends Monster {
    public enum State { INACTIVE, ACTIVATING, IDLE, SCAN, ALERT, AIM, FIRE, RELOAD, CHASE, MELEE, STAGGER, DEAD }
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(SuperSoldierEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> START = SynchedEntityData.m_135353_(SuperSoldierEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Ammo starts full at the 24 and 48 caps that reload and load both respect. timer holds the
     * current state, and cooldown spaces out swings and shots.
     */
    private int magazine = 24, reserve = 48, timer = 0, cooldown = 0;

    public SuperSoldierEntity(EntityType<? extends SuperSoldierEntity> type, Level level) {
        super(type, level);
        m_21530_();
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ISOTOPE_ASSAULT_RIFLE.get()));
        m_21409_(EquipmentSlot.MAINHAND, 0);
        m_274367_(1.1F);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 40)
                .m_22268_(Attributes.f_22284_, 8)
                .m_22268_(Attributes.f_22279_, .29)
                .m_22268_(Attributes.f_22281_, 5)
                .m_22268_(Attributes.f_22277_, 36);
    }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(STATE, State.INACTIVE.ordinal()); f_19804_.m_135372_(START, 0); }
    /**
     * The synced value is an ordinal, so both sides need the same enum order; saves store the name
     * instead.
     */
    public State state() { return State.values()[f_19804_.m_135370_(STATE)]; }
    public int stateStart() { return f_19804_.m_135370_(START); }
    /**
     * Re-entering the same state only resets timer and keeps START, so stateStart() marks when a
     * state was first entered.
     */
    private void state(State state, int duration) { if (state() != state) { f_19804_.m_135381_(STATE, state.ordinal()); f_19804_.m_135381_(START, f_19797_); } timer = duration; }

    @Override protected void m_8099_() { f_21345_.m_25352_(0, new FloatGoal(this)); }
    @Override public void m_8107_() {
        super.m_8107_();
        // Nothing below runs on the client, or when m_21525_ is true.
        if (m_9236_().f_46443_ || m_21525_()) return;
        if (!m_6084_()) { state(State.DEAD, 0); return; }
        if (cooldown > 0) cooldown--;
        // While the timer runs, the five listed states block all other logic. When RELOAD ends it
        // moves min(24 - magazine, reserve) rounds; for example magazine 0 and reserve 10 become
        // 10 and 0, then it switches to AIM for 15.
        if (timer > 0) { timer--; if (state() == State.ACTIVATING || state() == State.STAGGER || state() == State.MELEE || state() == State.FIRE || state() == State.ALERT) return; if (state() == State.RELOAD) { if (timer == 0) { int load = Math.min(24 - magazine, reserve); reserve -= load; magazine += load; state(State.AIM, 15); } return; } }
        // Once ACTIVATING expires, a 12-update ALERT lock follows before any combat decision.
        if (state() == State.ACTIVATING && timer == 0) { state(State.ALERT, 12); return; }
        // Decisions run only every fourth tick, but cooldown and timer still count down on each
        // call.
        if (f_19797_ % 4 != 0) return;
        LivingEntity target = m_5448_();
        // A target that is missing, dead or beyond 48 blocks (2304 squared) triggers a search for
        // the nearest qualifying player within 28 blocks, every twelfth tick.
        if (target == null || !target.m_6084_() || target.m_20280_(this) > 48 * 48) {
            if (f_19797_ % 12 == 0) m_6710_(m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), 28, entity -> entity instanceof Player player && !player.m_7500_() && !player.m_5833_() && player.m_6084_()));
            // A player for which m_7500_ is true is dropped unless it is m_21188_(). With no
            // target, an awake soldier falls back to IDLE, while an INACTIVE one stays dormant.
            target = m_5448_(); if (target == null || target.m_5833_() || target instanceof Player player && player.m_7500_() && target != m_21188_()) { m_6710_(null); if (state() != State.INACTIVE) state(State.IDLE, 0); return; }
        }
        // It stands still until the target is within 24 blocks (576 squared), then spends 20
        // updates ACTIVATING.
        if (state() == State.INACTIVE) { m_21573_().m_26573_(); if (m_20280_(target) < 24 * 24) state(State.ACTIVATING, 20); return; }
        m_21563_().m_24960_(target, 25, 25);
        double distance = m_20280_(target); boolean sight = m_21574_().m_148306_(target);
        // 6.25 is 2.5 blocks squared. The swing needs line of sight, but the 20-update cooldown
        // and the 14-update MELEE lock apply either way.
        if (distance < 6.25 && cooldown == 0) { if (sight) m_7327_(target); cooldown = 20; state(State.MELEE, 14); return; }
        if (magazine == 0 && reserve > 0) { m_21573_().m_26573_(); state(State.RELOAD, 60); return; }
        // It chases when out of sight, beyond 18 blocks (324 squared) or fully out of ammo, and
        // refreshes the path only every eighth tick.
        if (!sight || distance > 18 * 18 || reserve == 0 && magazine == 0) { if (f_19797_ % 8 == 0) m_21573_().m_5624_(target, 1.2); state(State.CHASE, 0); return; }
        // Back off when the target is close, otherwise hold position and strafe side to side
        if (distance < 8 * 8) { if (f_19797_ % 8 == 0) { Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(4); m_21573_().m_26519_(m_20185_() + away.f_82479_, m_20186_(), m_20189_() + away.f_82481_, 1.05); } }
        else { m_21573_().m_26573_(); m_21566_().m_24988_(0, f_19797_ / 24 % 2 == 0 ? .35F : -.35F); }
        // Firing needs AIM or FIRE, an expired timer, zero cooldown and line of sight. The
        // 10-update cooldown plus the four-tick decision rhythm allow at most one shot per 12
        // updates. Any other state first switches to AIM for 12 updates.
        if (state() == State.AIM || state() == State.FIRE) { if (timer == 0 && cooldown == 0 && sight) { IsotopeAssaultRifleItem.shoot(m_9236_(), this, target); magazine--; cooldown = 10; state(State.FIRE, 6); } }
        else state(State.AIM, 12);
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // A hit that lands retargets to a living attacker for which m_5833_ is false. An INACTIVE
        // soldier wakes into a 16-update ACTIVATING. Otherwise a hit of 6 or more forces an
        // 8-update STAGGER, but never during ACTIVATING.
        if (hurt && !m_9236_().f_46443_) { if (source.m_7639_() instanceof LivingEntity living && !living.m_5833_()) m_6710_(living); if (state() == State.INACTIVE) state(State.ACTIVATING, 16); else if (state() != State.ACTIVATING && amount >= 6) state(State.STAGGER, 8); }
        return hurt;
    }
    @Override protected void m_6153_() { if (!m_9236_().f_46443_) state(State.DEAD, 0); super.m_6153_(); }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("SentinelMagazine", magazine); tag.m_128405_("SentinelReserve", reserve); tag.m_128359_("SentinelState", state().name()); tag.m_128405_("SentinelTimer", timer); }
    /**
     * Ammo is clamped to its caps, and missing keys keep the defaults. The timer is capped at 60,
     * the longest hold, which is RELOAD. An unknown state name falls back to INACTIVE.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128441_("SentinelMagazine")) magazine = Math.max(0, Math.min(24, tag.m_128451_("SentinelMagazine"))); if (tag.m_128441_("SentinelReserve")) reserve = Math.max(0, Math.min(48, tag.m_128451_("SentinelReserve"))); try { state(State.valueOf(tag.m_128461_("SentinelState")), Math.max(0, Math.min(60, tag.m_128451_("SentinelTimer")))); } catch (IllegalArgumentException ignored) { state(State.INACTIVE, 0); } }
    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
    @Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }
    @Override public void m_8032_() { FaunaAudio.ambient(this); }
    @Override public int m_8100_() { return 40; }
}
