/*
 * A stationary smoke cloud that lives for MAX_AGE ticks, hides fauna and draws particles. The
 * server advances age, pushes it into synced data every tenth tick, and on those same ticks marks
 * FaunaEntity inside its box as VISUALLY_OBSCURED, sometimes clearing their target. The client
 * extrapolates age between syncs and scales particle count and spread by visibility().
 * isEntityInSmoke lets other code ask whether an entity is in or next to any cloud.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.FaunaEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SmokeCloudEntity extends Entity {
    /**
     * Authoritative age, advanced and saved only on the server; the client works from the synced
     * AGE value instead.
     */
    private int age;
    /**
     * Client tick count at the moment AGE last changed, used as the starting point for
     * extrapolation.
     */
    private int lastAgeSyncTick;
    public static final double RADIUS = 3.0;
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(SmokeCloudEntity.class, EntityDataSerializers.f_135028_);
    /**
     * 20 * 30 = 600 ticks.
     */
    public static final int MAX_AGE = 20 * 30;

    public int visualAge() {
        // On the client, age is the last synced value plus the ticks elapsed since that sync,
        // capped at MAX_AGE. For example, AGE 40 synced at tick 100 gives 47 at tick 107.
        return this.m_9236_().f_46443_
                ? Math.min(MAX_AGE, this.f_19804_.m_135370_(AGE) + this.f_19797_ - this.lastAgeSyncTick)
                : this.age;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Recording the tick whenever AGE arrives restarts extrapolation, so client drift never
        // exceeds the ten-tick sync interval.
        if (key.equals(AGE)) {
            this.lastAgeSyncTick = this.f_19797_;
        }
    }

    public float visibility() {
        // Fades in over the first 20 ticks and out over the last 60. Age 10 gives 0.5, age 570
        // gives 30/60 = 0.5, and mid-life ages clamp to 1.
        return Math.max(0.0F, Math.min(1.0F, Math.min(this.visualAge() / 20.0F, (MAX_AGE - this.visualAge()) / 60.0F)));
    }

    public SmokeCloudEntity(EntityType<? extends SmokeCloudEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(AGE, 0);
    }

    public static boolean isEntityInSmoke(Entity entity) {
        if (entity == null) return false;
        // Searches the entity's box grown by 1 on every side, so entities about a block outside a
        // cloud's box still count.
        List<SmokeCloudEntity> clouds = entity.m_9236_().m_45976_(SmokeCloudEntity.class, entity.m_20191_().m_82400_(1.0));
        return !clouds.isEmpty();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            // Runs every third tick: count is up to 8 scaled by visibility. Radius grows from 0.25
            // * RADIUS at age 0 to the full RADIUS at age 30, where 0.25 + 30/40 = 1.
            if (this.f_19797_ % 3 == 0 && this.visualAge() < MAX_AGE) {
                int count = Math.round(8.0F * this.visibility());
                double radius = RADIUS * Math.min(1.0, 0.25 + (double) this.visualAge() / 40.0);
                for (int i = 0; i < count; i++) {
                    double dx = this.f_19796_.m_188583_() * radius * 0.38;
                    double dz = this.f_19796_.m_188583_() * radius * 0.38;
                    // Random offsets outside the circle of the current radius are discarded rather
                    // than redrawn, so fewer than count particles may appear.
                    if (dx * dx + dz * dz > radius * radius) continue;
                    
                    this.m_9236_().m_7106_(
                            ParticleTypes.f_123755_,
                            this.m_20185_() + dx,
                            this.m_20186_() + 0.2 + this.f_19796_.m_188500_() * 1.8,
                            this.m_20189_() + dz,
                            dx * 0.004,
                            0.008,
                            dz * 0.004
                    );
                }
            }
            return;
        }

        // Age increments before the MAX_AGE check, so the cloud is removed on the tick it reaches
        // 600 and affects animals on ticks 10 through 590.
        age++;
        if (age % 10 == 0) this.f_19804_.m_135381_(AGE, age);

        if (age >= MAX_AGE) {
            this.m_146870_();
            return;
        }

        // The status lasts 20, twice the ten-tick interval, so it is renewed before it can lapse.
        // Each animal with a target has a 1 in 3 chance per pass to lose it.
        if (age % 10 == 0) {
            List<FaunaEntity> animals = this.m_9236_().m_45976_(FaunaEntity.class, this.m_20191_());
            for (FaunaEntity animal : animals) {
                animal.biology().applyStatus(AnimalStatus.VISUALLY_OBSCURED, 20);
                if (animal.m_5448_() != null && f_19796_.m_188503_(3) == 0) {
                    animal.m_6710_(null);
                }
            }
        }
    }

    protected void m_7378_(CompoundTag tag) {
        // The loaded age is clamped to 0..MAX_AGE and written into synced data at once, so clients
        // start from the saved age rather than 0.
        this.age = Math.max(0, Math.min(MAX_AGE, tag.m_128451_("Age")));
        this.f_19804_.m_135381_(AGE, this.age);
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
