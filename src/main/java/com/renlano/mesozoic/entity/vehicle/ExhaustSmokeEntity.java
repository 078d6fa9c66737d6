/*
 * Each side counts the puff's age on its own and moves it by its stored motion every tick. Nothing
 * is saved to the tag, so a reloaded puff starts again at age 0.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Short-lived smoke puff that drifts along its motion without gravity and
 * emits particles on the client.
 */
public class ExhaustSmokeEntity extends Entity {

    private static final int MAX_AGE = 50;

    private int age;

    public ExhaustSmokeEntity(EntityType<? extends ExhaustSmokeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public ExhaustSmokeEntity(Level level, double x, double y, double z) {
        this(ModEntities.EXHAUST_SMOKE.get(), level);
        this.m_6034_(x, y, z);
        // Horizontal drift stays within ±0.005 and the upward speed is 0.025 to 0.04 per tick, so
        // over its 50 moves a puff rises about 1.25 to 2 blocks.
        this.m_20334_((this.f_19796_.m_188501_() - 0.5D) * 0.01D,
                0.025D + this.f_19796_.m_188501_() * 0.015D,
                (this.f_19796_.m_188501_() - 0.5D) * 0.01D);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.age++;
        // A client particle every fourth tick, at ages 4 to 48, gives 12 per puff.
        if (this.m_9236_().f_46443_ && this.age % 4 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(),
                    this.m_20189_(), 0.0D, 0.015D, 0.0D);
        }
        // The removal check follows the particle step, and on the final tick the position update
        // is skipped.
        if (this.age > MAX_AGE) {
            this.m_146870_();
            return;
        }
        this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_, this.m_20186_() + this.m_20184_().f_82480_, this.m_20189_() + this.m_20184_().f_82481_);
    }

    /** Lifetime progress from 0 to 1. */
    public float progress(float partialTick) {
        // Clamped because age reaches MAX_AGE + 1 before removal; age 25 with partialTick 0.5
        // gives 0.51.
        return Math.min(1.0F, (this.age + partialTick) / MAX_AGE);
    }

    @Override
    public boolean m_6783_(double distSq) {
        // Accepts squared distances under 1024, that is within 32 blocks.
        return distSq < 1024.0D;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The Forge helper builds the spawn packet this custom entity class needs in order to
        // appear on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
