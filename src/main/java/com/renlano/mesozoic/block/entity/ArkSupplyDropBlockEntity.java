/*
 * Models a supply crate that descends over about 100 ticks, plays its landing sounds once, and
 * calls level.m_7471_ on its position after a fixed lifetime. The static tick advances age and
 * descent on both sides; client levels then only spawn particles at the crate's computed height
 * and return, while other levels play sounds and handle expiry. Tier comes from the block state's
 * TIER property when present, with the field as fallback. Age, descent and the sound flag are
 * saved and sent through m_5995_.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.ArkSupplyDropBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class ArkSupplyDropBlockEntity extends BlockEntity {

    private int tier = 0;
    private int ageTicks = 0;
    /**
     * 9600 ticks; not saved, so it is back to this default after every load.
     */
    private int maxLifetimeTicks = 9600;
    private float descentProgress = 0f;
    private boolean landedSoundPlayed = false;

    public ArkSupplyDropBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARK_SUPPLY_DROP.get(), pos, state);
        if (state.m_61138_(ArkSupplyDropBlock.TIER)) {
            this.tier = state.m_61143_(ArkSupplyDropBlock.TIER);
        }
    }

    public int getTier() {
        // The state's TIER wins over the field, so setTier only changes what getTier returns for
        // states without that property.
        if (m_58900_().m_61138_(ArkSupplyDropBlock.TIER)) {
            return m_58900_().m_61143_(ArkSupplyDropBlock.TIER);
        }
        return tier;
    }

    public void setTier(int tier) {
        // Clamped to 0..5; m_142466_ sets the field directly without this clamp.
        this.tier = Math.max(0, Math.min(5, tier));
        m_6596_();
    }

    public float getDescentProgress() {
        return descentProgress;
    }

    /**
     * Skips the descent: tick then sees progress at 1 and the flag set, so neither the animation
     * step nor the landing sounds run.
     */
    public void setInstantLanded() {
        this.descentProgress = 1f;
        this.landedSoundPlayed = true;
        m_6596_();
    }

    public int getAgeTicks() {
        return ageTicks;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ArkSupplyDropBlockEntity be) {
        be.ageTicks++;

        // Landing animation
        if (be.descentProgress < 1f) {
            // Adding 0.01 per tick reaches 1 after about 100 ticks; Math.min keeps float drift
            // from passing 1.
            be.descentProgress = Math.min(1f, be.descentProgress + 0.01f);

            if (be.descentProgress >= 1f && !be.landedSoundPlayed) {
                be.landedSoundPlayed = true;

                // The flag is set on both sides, but sounds play only where f_46443_ is false.
                if (!level.f_46443_) {
                    level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.4f, 1.0f);
                    level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.55f, 0.75f);
                }
            }
        }

        if (level.f_46443_) {
            // Client-side particles at the crate's current height
            if (be.ageTicks % 4 == 0) {
                // Height falls linearly: at progress 0 particles sit 38.5 blocks above pos's y, at
                // 0.5 they sit 19.5 above, and at 1 they sit 0.5 above.
                double crateY = (pos.m_123342_() + 0.5D) + (1.0f - be.descentProgress) * 38.0D;

                level.m_7106_(
                        ParticleTypes.f_123810_,
                        pos.m_123341_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.9D,
                        crateY,
                        pos.m_123343_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.9D,
                        0,
                        0.03D,
                        0
                );
            }

            return;
        }

        // Age keeps counting after landing, so expiry is measured from when the entity was
        // created, not from touchdown.
        if (be.ageTicks >= be.maxLifetimeTicks) {
            level.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 1.0f, 0.9f);
            level.m_7471_(pos, false);
        }
    }

    public AABB getRenderBoundingBox() {
        // Reaches 256 blocks up so the box still covers the crate while it is up to 38.5 blocks
        // above its block during descent.
        return new AABB(
                f_58858_.m_123341_() - 3.0D,
                f_58858_.m_123342_() - 2.0D,
                f_58858_.m_123343_() - 3.0D,
                f_58858_.m_123341_() + 4.0D,
                f_58858_.m_123342_() + 256.0D,
                f_58858_.m_123343_() + 4.0D
        );
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Tier", getTier());
        tag.m_128405_("AgeTicks", ageTicks);
        tag.m_128350_("DescentProgress", descentProgress);
        tag.m_128379_("LandedSoundPlayed", landedSoundPlayed);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.tier = tag.m_128451_("Tier");
        this.ageTicks = tag.m_128451_("AgeTicks");
        // A tag without DescentProgress loads as already landed, so no descent is replayed.
        this.descentProgress = tag.m_128441_("DescentProgress") ? tag.m_128457_("DescentProgress") : 1f;
        this.landedSoundPlayed = tag.m_128471_("LandedSoundPlayed");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
