/*
 * Short-lived falling entity with a synced integer part type. Each tick it ages, gains downward
 * velocity and moves, then removes itself once past 300 ticks or on touching ground after 40
 * ticks. Age and part type are saved and reloaded, so the lifetime resumes where it stopped.
 */
package com.renlano.mesozoic.space.rocket.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class DecoupledStageEntity extends Entity {
    /**
     * Synced to clients so they can read the part type; it holds 0 until setPartType is called.
     */
    private static final EntityDataAccessor<Integer> DATA_PART_TYPE = SynchedEntityData.m_135353_(DecoupledStageEntity.class, EntityDataSerializers.f_135028_);
    private int ageTicks = 0;

    public DecoupledStageEntity(EntityType<? extends DecoupledStageEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
    }

    public void setPartType(int partType) {
        this.f_19804_.m_135381_(DATA_PART_TYPE, partType);
    }

    public int getPartType() {
        return this.f_19804_.m_135370_(DATA_PART_TYPE);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_PART_TYPE, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.ageTicks++;

        // Removido após 300 ticks de vida
        if (this.ageTicks > 300) {
            this.m_146870_();
            return;
        }

        // Gravidade suave aplicada ao estágio desacoplado
        this.m_20256_(this.m_20184_().m_82520_(0.0, -0.018, 0.0));
        // With no drag, vertical speed drops by 0.018 per tick while falling freely: a stage
        // starting at rest moves down 0.72 blocks per tick after 40 ticks.
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // The 40-tick grace keeps a stage that starts on or near the ground alive briefly; without
        // it the stage would be removed on its first grounded tick.
        if (this.m_20096_() && this.ageTicks > 40) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ageTicks = tag.m_128451_("Age");
        this.setPartType(tag.m_128451_("PartType"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.ageTicks);
        tag.m_128405_("PartType", this.getPartType());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
