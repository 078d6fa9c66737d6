package com.renlano.mesozoic;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class GiantGroundSlothEntity extends FaunaEntity {

    public GiantGroundSlothEntity(EntityType<? extends GiantGroundSlothEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public DinosaurSpecies getSpecies() {
        return DinosaurSpecies.GIANT_GROUND_SLOTH;
    }

    @Override
    protected void m_8099_() {
        // Parent goals go in first; the climb goal then shares priority 3 with any goal the parent
        // put there.
        super.m_8099_();
        // Se alimenta puxando folhas de árvores próximas
        this.f_21345_.m_25352_(3, new SlothClimbTreeGoal(this));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_()
                .m_22268_(Attributes.f_22276_, 160.0D) // Sloth Gigante é muito resistente
                .m_22268_(Attributes.f_22279_, 0.16D)
                .m_22268_(Attributes.f_22281_, 17.0D)
                .m_22268_(Attributes.f_22277_, 18.0D)
                .m_22268_(Attributes.f_22278_, 0.75D)
                .m_22268_(Attributes.f_22282_, 2.0D);
    }

    /**
     * Se estiver com fome, o Sloth Gigante vai até uma árvore próxima,
     * escala o tronco e come folhas por algum tempo.
     */
    private static final class SlothClimbTreeGoal extends Goal {
        private final GiantGroundSlothEntity sloth;
        private BlockPos targetTree = null;
        private boolean climbing = false;
        private int eatingTicks = 0;
        private int searchCooldown = 0;

        SlothClimbTreeGoal(GiantGroundSlothEntity sloth) {
            this.sloth = sloth;
            // The initial delay is 40 plus a random part, so sloths created together do not all
            // scan on the same check.
            this.searchCooldown = 40 + sloth.m_217043_().m_188503_(100);
            // Claiming MOVE and LOOK keeps other goals using those flags from running during the
            // climb.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // The cooldown drops by one per check, and no scan happens until it reaches zero.
            if (this.searchCooldown > 0) {
                this.searchCooldown--;
                return false;
            }
            if (!this.sloth.biology().shouldSeekFood()) return false;

            // Chance de 1 em 30 de procurar uma árvore quando está com fome
            if (this.sloth.m_217043_().m_188503_(30) != 0) return false;

            // This is set before the scan, so a successful find also waits 100 plus a random part.
            // A failed 1-in-30 roll leaves the cooldown at zero and rolls again on the next check.
            this.searchCooldown = 100 + this.sloth.m_217043_().m_188503_(80);
            BlockPos pos = this.sloth.m_20183_();
            
            // Escaneia um cubóide 17x4x17 em busca de troncos com folhas acima
            for (int y = 0; y < 4; y++) {
                for (int x = -8; x <= 8; x++) {
                    for (int z = -8; z <= 8; z++) {
                        // The loops run y, then x from -8 to 8, then z, so the first match in the
                        // lowest layer wins. That is at most 1156 positions, each log adding up to
                        // five leaf reads.
                        BlockPos checkPos = pos.m_7918_(x, y, z);
                        // The trunk position must pass m_46805_ before its state is read.
                        if (this.sloth.m_9236_().m_46805_(checkPos) && this.sloth.m_9236_().m_8055_(checkPos).m_204336_(BlockTags.f_13106_)) {
                            // Verifica se há folhas entre 2 e 6 blocos acima do tronco
                            for (int h = 2; h < 7; h++) {
                                if (this.sloth.m_9236_().m_8055_(checkPos.m_6630_(h)).m_204336_(BlockTags.f_13035_)) {
                                    this.targetTree = checkPos;
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // A full scan with no tree replaces the randomized cooldown with a flat 100.
            this.searchCooldown = 100;
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Keeps running while a tree is set and the sloth is still walking to it, climbing or
            // eating. Clearing targetTree ends it.
            return this.targetTree != null && (this.sloth.m_21573_().m_26572_() || this.climbing || this.eatingTicks > 0);
        }

        @Override
        public void m_8056_() {
            // Aims at the block centre, hence the 0.5 on x and z.
            this.sloth.m_21573_().m_26519_(this.targetTree.m_123341_() + 0.5D, this.targetTree.m_123342_(), this.targetTree.m_123343_() + 0.5D, 1.0D);
            this.climbing = false;
            this.eatingTicks = 0;
        }

        @Override
        public void m_8037_() {
            if (!this.climbing && this.eatingTicks == 0) {
                // The sloth's own Y is passed, so only the horizontal gap to the trunk counts.
                // Below 3.0 the walk stops and climbing begins.
                if (this.sloth.m_20275_(this.targetTree.m_123341_() + 0.5D, this.sloth.m_20186_(), this.targetTree.m_123343_() + 0.5D) < 3.0D) {
                    this.climbing = true;
                    this.sloth.m_21573_().m_26573_();
                }
            } else if (this.climbing) {
                // m_20242_(true) is reapplied on every climbing and eating tick and is reset only
                // in m_8041_.
                this.sloth.m_20242_(true);
                this.sloth.m_21563_().m_24946_(this.targetTree.m_123341_() + 0.5D, this.sloth.m_20186_() + 3.0D, this.targetTree.m_123343_() + 0.5D);
                // Horizontal motion is halved each tick while vertical is forced to 0.12, so the
                // sloth drifts up against the trunk.
                this.sloth.m_20334_(this.sloth.m_20184_().f_82479_ * 0.5D, 0.12D, this.sloth.m_20184_().f_82481_ * 0.5D);
                this.sloth.biology().setActivity(BehaviorState.CLIMBING);

                // Paramos de subir se houver folhas na altura da cabeça ou se já subimos mais de 6 blocos
                BlockPos currentPos = this.sloth.m_20183_();
                BlockState headState = this.sloth.m_9236_().m_8055_(currentPos.m_6630_(2));
                // Climbing stops at leaves two blocks above its block position, once it is more
                // than 6 above the trunk base, or when a block above stops its upward motion. For
                // example, with the trunk at y=64 it stops above 70.
                if (headState.m_204336_(BlockTags.f_13035_) || this.sloth.m_20186_() > this.targetTree.m_123342_() + 6 || this.sloth.f_19863_ && !this.sloth.m_20096_()) {
                    this.climbing = false;
                    this.eatingTicks = 50; // 2.5 segundos comendo folhas no topo
                    this.sloth.m_20334_(0.0D, 0.0D, 0.0D);
                }
            } else if (this.eatingTicks > 0) {
                this.sloth.m_20242_(true);
                this.sloth.m_20334_(0.0D, 0.0D, 0.0D);
                this.sloth.biology().setActivity(BehaviorState.EATING);
                this.eatingTicks--;

                // The decrement comes first, so from 50 the sound plays at 40, 30, 20, 10 and 0.
                // That is five times, the last on the feeding tick.
                if (this.eatingTicks % 10 == 0) {
                    this.sloth.m_5496_(net.minecraft.sounds.SoundEvents.f_11912_, 1.0F, 1.0F);
                }

                if (this.eatingTicks == 0) {
                    this.sloth.biology().feed(250); // Alimenta bastante
                    // Clearing the target makes m_8045_ false, so m_8041_ follows.
                    this.targetTree = null;
                }
            }
        }

        @Override
        public void m_8041_() {
            // This runs on completion or interruption. Clearing all progress here means the next
            // m_8036_ starts fresh, and m_20242_ goes back to false.
            this.targetTree = null;
            this.climbing = false;
            this.eatingTicks = 0;
            this.sloth.m_20242_(false);
            this.sloth.biology().setActivity(BehaviorState.IDLE);
        }
    }
}
