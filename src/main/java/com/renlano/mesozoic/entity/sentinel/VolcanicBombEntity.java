/*
 * Lobbed projectile that trails particles while flying and, on impact, applies 8 damage and
 * further effects to living entities nearby, and may replace blocks in the ground around it. After
 * the superclass tick runs, the server side counts its own age and stops the bomb once the age
 * passes LIFETIME, while client and server each emit their own trail particles. On impact only the
 * server does the damage and the block work, then broadcasts event id 3 so that m_7822_ draws a
 * burst on clients. The age is written to and read from the entity's tag, so a reloaded bomb keeps
 * counting toward its lifetime.
 */
package com.renlano.mesozoic.entity.sentinel;

import com.renlano.mesozoic.world.temporal.TemporalCataclysmEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

public final class VolcanicBombEntity extends ThrowableItemProjectile {

    /**
     * Measured in ticks against age; because the check pre-increments, the bomb stops on the tick
     * where age reaches 161.
     */
    public static final int LIFETIME = 160;

    /**
     * Server-side counter, separate from f_19797_, which only paces particles here; it is stored
     * under VolcanicAge.
     */
    private int age;

    public VolcanicBombEntity(EntityType<? extends VolcanicBombEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42258_;
    }

    @Override
    protected float m_7139_() {
        return 0.055F;
    }

    @Override
    public void m_8119_() {
        // Superclass update runs first, so the lifetime check and the particles below see the
        // state after that update.
        super.m_8119_();
        // Only the server advances age and runs this early exit; clients skip the check entirely.
        if (!this.m_9236_().f_46443_ && ++this.age > LIFETIME) {
            this.m_146870_();
            return;
        }

        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 0.0D, 0.02D, 0.0D);
            this.m_9236_().m_7106_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 0.0D, 0.04D, 0.0D);
            // Even ticks only, which halves this third particle's rate.
            if (this.f_19797_ % 2 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123778_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.03D, 0.0D);
            }
        } else if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
            // Server-broadcast particles are also limited to even ticks, sending 3 and 2 particles
            // spread over 0.25 and 0.2 blocks.
            serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 3, 0.25D, 0.25D, 0.25D, 0.02D);
            serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.2D, 0.2D, 0.2D, 0.01D);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Clients return here, so damage and block changes happen once, on the server.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The query box grows the bounding box by 3.2 on each side, then the squared-distance test
        // trims its corners: 10.0 is about 3.16 blocks, so an entity 3.2 blocks out along one axis
        // is in the box but skipped.
        for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(3.2D))) {
            if (target.m_20280_(this) <= 10.0D) {
                target.m_6469_(this.m_269291_().m_269549_(), 8.0F);
                target.m_20254_(4);
                target.m_147240_(0.55D, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
            }
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Captured once so every neighbour offset below is relative to the same impact cell.
            BlockPos impactPos = this.m_20183_();
            serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.4D, 0.4D, 0.4D, 0.01D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.4D, this.m_20189_(), 18, 0.6D, 0.4D, 0.6D, 0.12D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.3D, this.m_20189_(), 24, 0.8D, 0.4D, 0.8D, 0.06D);

            // Terrain near player bases and protected areas is left untouched.
            if (!TemporalCataclysmEvents.isNearPlayerBaseOrProtectedArea(serverLevel, impactPos)) {
                // Walks the 3x3 layer one block below impact; each of the four diagonal cells is
                // dropped on a random coin flip, so the centre and the four edge cells are always
                // candidates.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (Math.abs(dx) + Math.abs(dz) > 1 && serverLevel.f_46441_.m_188499_()) {
                            continue;
                        }
                        BlockPos ground = impactPos.m_7918_(dx, -1, dz);
                        BlockState state = serverLevel.m_8055_(ground);
                        // Cells that pass the first state test, cells TemporalCataclysmEvents
                        // reports as player-built or valuable, and three specific block types are
                        // never replaced.
                        if (state.m_60795_()
                                || TemporalCataclysmEvents.isPlayerBuiltOrValuableBlock(serverLevel, ground, state)
                                || state.m_60713_(Blocks.f_50752_) || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_)) {
                            continue;
                        }

                        // Values 0, 1 and 2 from the level random give each of the three
                        // replacement states equal odds.
                        BlockState scorched = switch (serverLevel.f_46441_.m_188503_(3)) {
                            case 0 -> Blocks.f_50450_.m_49966_();
                            case 1 -> Blocks.f_152597_.m_49966_();
                            default -> Blocks.f_50730_.m_49966_();
                        };
                        serverLevel.m_7731_(ground, scorched, 3);

                        BlockPos above = ground.m_7494_();
                        // The cell above gets an extra block only if it passes the same state test
                        // that skips ground cells, and then only one time in three.
                        if (serverLevel.m_8055_(above).m_60795_() && serverLevel.f_46441_.m_188503_(3) == 0) {
                            serverLevel.m_7731_(above, Blocks.f_50083_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
        // Sent after the client early return, so only the server broadcasts it; m_7822_ turns id 3
        // into 16 particles on clients.
        this.m_9236_().m_7605_(this, (byte) 3);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.BLOCKS, 1.1F, 0.65F);
        this.m_146870_();
    }

    @Override
    public void m_7822_(byte id) {
        // Id 3 is the impact burst; any other id goes to the superclass so its own events keep
        // working.
        if (id == 3) {
            for (int i = 0; i < 16; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.1D, 0.0D);
            }
        } else {
            super.m_7822_(id);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("VolcanicAge", this.age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Negative stored ages are clamped to 0; a tag without the key reads as 0, so the count
        // restarts.
        this.age = Math.max(0, tag.m_128451_("VolcanicAge"));
    }
}
