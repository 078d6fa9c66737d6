/*
 * A fossil-hunting mob that finds nearby stone, fossil-bearing blocks and major fossil blocks,
 * walks to them and works them over time. Its goal list in m_8099_ puts fleeing from threats above
 * the nested ExcavateFossilVeinGoal, which picks targets through its own m_6465_ check, counts
 * mining ticks once close and acts on the block every 84 counted ticks. The goal and the
 * player-click handler both write the synced EXCAVATING flag and activeVeinPos. A sneaking
 * main-hand click runs findNearestFossilOrVein and may turn rock into a fossil block, limited by a
 * 600-tick cooldown, while a plain click opens trades. fossilsExcavated and activeVeinPos are
 * written to and read back from the saved tag.
 */
package com.renlano.mesozoic.entity;

import com.renlano.mesozoic.Diet;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.entity.MajorFossilBlockEntity;
import com.renlano.mesozoic.trade.MesozoicNpcTrades;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class FossilMinerEntity extends PathfinderMob {
    /**
     * Synced boolean that the excavation goal sets true only while standing close to its target
     * and false otherwise; m_8097_ registers it with the value false.
     */
    private static final EntityDataAccessor<Boolean> EXCAVATING = SynchedEntityData.m_135353_(FossilMinerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Block the miner is working on, or null when it has none. The goal sets it on start and
     * clears it on stop, a sneaking click overwrites it, and it is saved as VeinX/VeinY/VeinZ.
     */
    @Nullable
    private BlockPos activeVeinPos;
    /**
     * Game time before which a sneaking click will not convert rock. m_7380_ does not write it, so
     * a reloaded miner starts again at 0.
     */
    private long nextProspectCooldown = 0L;
    /**
     * Raised once per finished fossil-bearing cycle, whether or not an item dropped; it is only
     * read when saving.
     */
    private int fossilsExcavated = 0;

    public FossilMinerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 28.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(EXCAVATING, false);
    }

    public boolean isExcavating() {
        return this.f_19804_.m_135370_(EXCAVATING);
    }

    public void setExcavating(boolean excavating) {
        this.f_19804_.m_135381_(EXCAVATING, excavating);
    }

    @Nullable
    public BlockPos getActiveVeinPos() {
        return activeVeinPos;
    }

    public void setActiveVeinPos(@Nullable BlockPos pos) {
        this.activeVeinPos = pos;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Flees within 10 blocks, at speed 1.30 or 1.55, from any Mob whose m_5448_() is this
        // miner, from any Monster, and from any Dinosaur whose species diet is CARNIVORE. Because
        // && binds tighter than ||, the diet test applies only to Dinosaur instances.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(
                this, Mob.class, 10.0f, 1.30D, 1.55D,
                entity -> entity instanceof Mob threat && (threat.m_5448_() == this
                        || entity instanceof Monster
                        || entity instanceof Dinosaur dinosaur && dinosaur.getSpecies().profile().diet() == Diet.CARNIVORE)
        ));
        // Placed after floating and avoidance, so those goals take precedence over mining; 22 is
        // the horizontal search range, and the constructor passes 6 for the vertical range.
        this.f_21345_.m_25352_(2, new ExcavateFossilVeinGoal(this, 1.12D, 22));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        this.m_21530_();

        // Random starting tool
        int toolRoll = this.f_19796_.m_188503_(3);
        // m_188503_(3) yields 0, 1 or 2, so each of the three tools has a one-in-three chance.
        if (toolRoll == 0) {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GEOLOGICAL_HAMMER.get()));
        } else if (toolRoll == 1) {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FINE_PICK.get()));
        } else {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        }

        return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
    }
    /**
     * True only for the eight listed block types. The scan, the goal's target check and both
     * rock-conversion paths use this same list.
     */
    public static boolean isMineableRockForFossils(BlockState state) {
        return state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_50334_)
                || state.m_60713_(Blocks.f_50122_)
                || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_152496_)
                || state.m_60713_(Blocks.f_50062_)
                || state.m_60713_(Blocks.f_50394_);
    }

    /**
     * Scans a box of (2*radius+1)^2 columns by (2*verticalRange+1) heights around the miner; with
     * 24 and 8 that is 49*49*17 = 40817 positions. Columns failing m_46805_ are skipped whole. The
     * nearest fossil-bearing block wins over any rock, and rock only counts when it passes
     * hasAdjacentAir.
     */
    @Nullable
    public BlockPos findNearestFossilOrVein(ServerLevel level, int radius, int verticalRange) {
        BlockPos origin = this.m_20183_();
        BlockPos bestFossil = null;
        double bestFossilDist = Double.MAX_VALUE;
        BlockPos bestRock = null;
        double bestRockDist = Double.MAX_VALUE;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = origin.m_7918_(dx, 0, dz);
                if (!level.m_46805_(col)) continue;
                for (int dy = -verticalRange; dy <= verticalRange; dy++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);

                    if (PaleontologistEntity.isFossiliferousBlock(state)) {
                        double d = origin.m_123331_(pos);
                        if (d < bestFossilDist) {
                            bestFossilDist = d;
                            bestFossil = pos.m_7949_();
                        }
                    } else if (bestFossil == null && isMineableRockForFossils(state) && hasAdjacentAir(level, pos)) {
                        double d = origin.m_123331_(pos);
                        if (d < bestRockDist) {
                            bestRockDist = d;
                            bestRock = pos.m_7949_();
                        }
                    }
                }
            }
        }
        // Null only when neither kind of block was found.
        return bestFossil != null ? bestFossil : bestRock;
    }

    /**
     * True as soon as any of the five neighbouring positions checked reads as air through
     * m_60795_, so only exposed rock qualifies.
     */
    private static boolean hasAdjacentAir(LevelReader level, BlockPos pos) {
        return level.m_8055_(pos.m_7494_()).m_60795_()
                || level.m_8055_(pos.m_122012_()).m_60795_()
                || level.m_8055_(pos.m_122019_()).m_60795_()
                || level.m_8055_(pos.m_122029_()).m_60795_()
                || level.m_8055_(pos.m_122024_()).m_60795_();
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Off-hand calls pass at once, so a single click is handled once rather than once per
        // hand.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        // Everything below needs the server side, a ServerPlayer and a ServerLevel; any other case
        // falls through to the final return.
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer && this.m_9236_() instanceof ServerLevel serverLevel) {
            this.m_21563_().m_24960_(player, 30.0F, 30.0F);

            // Sneaking triggers an on-demand scan for rocks/veins to mine
            if (player.m_6144_()) {
                // Uses a wider box than the goal: 24 blocks horizontally and 8 vertically.
                BlockPos target = findNearestFossilOrVein(serverLevel, 24, 8);
                if (target != null) {
                    BlockState st = serverLevel.m_8055_(target);
                    // Only a rock target can be converted; a fossil-bearing target is just marked
                    // and walked to.
                    if (isMineableRockForFossils(st)) {
                        // For example, a conversion at game time 1000 blocks the next one until
                        // 1600. Clicks in between still retarget, walk and send the message, but
                        // leave the block unchanged.
                        if (serverLevel.m_46467_() >= nextProspectCooldown) {
                            // Chance of finding a direct Major Fossil block or Fossiliferous Stone
                            BlockState exposed = (serverLevel.f_46441_.m_188503_(4) == 0) ? ModBlocks.MAJOR_FOSSIL.get().m_49966_() : ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_();
                            // One in four conversions place a major fossil block and three in four
                            // place fossil-bearing stone; both use flag value 3.
                            serverLevel.m_7731_(target, exposed, 3);
                            nextProspectCooldown = serverLevel.m_46467_() + 600L;
                        }
                    }
                    // Records the target and paths to the block centre at speed 1.15. The
                    // excavation goal keeps its own target field and may overwrite or clear
                    // activeVeinPos when it starts or stops.
                    activeVeinPos = target;
                    this.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 1.15D);

                    serverLevel.m_8767_(ParticleTypes.f_175828_, target.m_123341_() + 0.5, target.m_123342_() + 0.8, target.m_123343_() + 0.5, 10, 0.3, 0.3, 0.3, 0.02);
                    serverLevel.m_5594_(null, target, SoundEvents.f_11669_, SoundSource.NEUTRAL, 0.5F, 1.4F);

                    serverPlayer.m_5661_(Component.m_237113_("§6[Minerador de Fósseis]: §eLocalizei um veio promissor em §b[" +
                            target.m_123341_() + ", " + target.m_123342_() + ", " + target.m_123343_() + "]§e! Vou escavá-lo agora!"), true);
                } else {
                    serverPlayer.m_5661_(Component.m_237113_("§6[Minerador de Fósseis]: §7Nenhum veio de rocha ou fóssil próximo. Clique sem Shift para negociar!"), true);
                }
                // A sneaking click is consumed whether or not a target was found, so it never
                // falls through to trading.
                return InteractionResult.CONSUME;
            }

            // Regular click opens trade menu
            MesozoicNpcTrades.openFossilMinerTrades(serverPlayer, this);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Returns 1.62 for every pose and size; both arguments are ignored.
        return 1.62F;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("FossilsExcavated", fossilsExcavated);
        // The vein position is written only when set, which is why m_7378_ checks for VeinX before
        // reading the three coordinates.
        if (activeVeinPos != null) {
            tag.m_128405_("VeinX", activeVeinPos.m_123341_());
            tag.m_128405_("VeinY", activeVeinPos.m_123342_());
            tag.m_128405_("VeinZ", activeVeinPos.m_123343_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        fossilsExcavated = tag.m_128451_("FossilsExcavated");
        // Only VeinX is checked; VeinY and VeinZ are expected because m_7380_ writes all three
        // together.
        if (tag.m_128441_("VeinX")) {
            this.activeVeinPos = new BlockPos(tag.m_128451_("VeinX"), tag.m_128451_("VeinY"), tag.m_128451_("VeinZ"));
        }
        // A loaded miner whose main-hand stack reports m_41619_() gets a geological hammer, so it
        // is not left without a tool after loading.
        if (this.m_21205_().m_41619_()) {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GEOLOGICAL_HAMMER.get()));
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12503_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12506_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12505_;
    }

    /**
     * Runs one excavation cycle per start: record the target, walk to it, count close ticks, and
     * act every 84 counted ticks. Fossil-bearing and rock targets end the cycle after one action,
     * while a major fossil block is worked repeatedly until its stage ordinal reaches 6.
     */
    private static final class ExcavateFossilVeinGoal extends MoveToBlockGoal {
        private final FossilMinerEntity miner;
        private int miningTicks;
        private boolean cycleDone;

        ExcavateFossilVeinGoal(FossilMinerEntity miner, double speedModifier, int searchRange) {
            super(miner, speedModifier, searchRange, 6);
            this.miner = miner;
        }

        @Override
        protected int m_6099_(PathfinderMob mob) {
            // Returns a value from 20 to 44 inclusive.
            return 20 + mob.m_217043_().m_188503_(25);
        }

        @Override
        public double m_8052_() {
            return 2.75D;
        }

        @Override
        public boolean m_8045_() {
            // cycleDone is set after a fossil-bearing or rock action, so the goal ends even while
            // the parent would continue.
            return !cycleDone && super.m_8045_();
        }

        @Override
        public void m_8056_() {
            // Resets the tick counter and cycleDone so every start begins a fresh cycle with the
            // flag off.
            super.m_8056_();
            miner.setExcavating(false);
            miner.setActiveVeinPos(this.f_25602_);
            miningTicks = 0;
            cycleDone = false;
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            // Runs when the parent stops the goal and also when m_8037_ calls it directly after a
            // finished action or a rejected target.
            miner.setExcavating(false);
            miner.setActiveVeinPos(null);
        }

        @Override
        public void m_8037_() {
            super.m_8037_();
            // Revalidates every tick, so a block that changed or a major fossil that reached stage
            // 6 stops the goal at once.
            if (!this.m_6465_(miner.m_9236_(), this.f_25602_)) {
                this.m_8041_();
                return;
            }

            // While m_25625_() is false and the distance value to the target is above 9.0, the
            // flag stays off and no mining ticks accrue.
            if (!m_25625_() && miner.m_20183_().m_123331_(this.f_25602_) > 9.0D) {
                miner.setExcavating(false);
                return;
            }

            miner.setExcavating(true);
            miner.m_21563_().m_24950_(this.f_25602_.m_123341_() + 0.5D, this.f_25602_.m_123342_() + 0.5D, this.f_25602_.m_123343_() + 0.5D, 20.0F, miner.m_8132_());
            miningTicks++;

            // Every 12th counted tick swings the main hand and plays particles and a sound with
            // pitch between 0.9 and 1.15, so a full 84-tick cycle holds seven swings.
            if (miningTicks % 12 == 0) {
                miner.m_6674_(InteractionHand.MAIN_HAND);
                if (miner.m_9236_() instanceof ServerLevel serverLevel) {
                    BlockState state = serverLevel.m_8055_(this.f_25602_);
                    serverLevel.m_8767_(
                            new BlockParticleOption(ParticleTypes.f_123794_, state),
                            this.f_25602_.m_123341_() + 0.5D, this.f_25602_.m_123342_() + 0.65D, this.f_25602_.m_123343_() + 0.5D,
                            8, 0.25D, 0.25D, 0.25D, 0.08D
                    );
                    serverLevel.m_5594_(null, this.f_25602_, SoundEvents.f_12446_, SoundSource.BLOCKS, 0.75F, 0.9F + serverLevel.f_46441_.m_188501_() * 0.25F);
                }
            }

            if (miningTicks >= 84) {
                if (miner.m_9236_() instanceof ServerLevel serverLevel) {
                    // The counter resets before acting, so a major fossil block that keeps the
                    // goal running is worked again after another 84 ticks.
                    miningTicks = 0;
                    BlockState targetState = serverLevel.m_8055_(this.f_25602_);

                    // 1. Process Major Fossil Block excavation stage
                    if (targetState.m_60713_(ModBlocks.MAJOR_FOSSIL.get()) && serverLevel.m_7702_(this.f_25602_) instanceof MajorFossilBlockEntity fossil) {
                        // For example, a fossil at stage ordinal 2 gets one progress point and the
                        // goal stays active. At ordinal 6 or more the goal stops, and m_6465_ will
                        // reject the block afterwards.
                        if (fossil.stage().ordinal() < 6) {
                            fossil.addProgress(1);
                            serverLevel.m_8767_(ParticleTypes.f_123748_, this.f_25602_.m_123341_() + 0.5D, this.f_25602_.m_123342_() + 1.1D, this.f_25602_.m_123343_() + 0.5D, 5, 0.25D, 0.25D, 0.25D, 0.02D);
                        } else {
                            this.m_8041_();
                        }
                    }
                    // 2. Fossiliferous stone: chance of a fossil drop when players are nearby
                    else if (PaleontologistEntity.isFossiliferousBlock(targetState)) {
                        // Counted before the drop roll, so cycles with no nearby player or a
                        // failed roll still add one.
                        miner.fossilsExcavated++;
                        List<ServerPlayer> nearbyPlayers = serverLevel.m_45976_(ServerPlayer.class, new AABB(this.f_25602_).m_82400_(18.0D));
                        // Needs at least one ServerPlayer inside the target box expanded by 18,
                        // then passes on 55 of 100 rolls.
                        if (!nearbyPlayers.isEmpty() && serverLevel.f_46441_.m_188503_(100) < 55) {
                            // Drop a random fossil item on top of the block
                            Item[] drops = {
                                    ModItems.BIO_FOSSIL.get(), ModItems.FOSSIL_FRAGMENT.get(), ModItems.BONE_FRAGMENT.get(),
                                    ModItems.FOSSILIZED_TOOTH.get(), ModItems.SHELL_FOSSIL.get(), ModItems.PLANT_FOSSIL.get(), ModItems.AMBER_SAMPLE.get()
                            };
                            // Each of the seven items has an equal one-in-seven chance.
                            Item reward = drops[serverLevel.f_46441_.m_188503_(drops.length)];
                            ItemEntity itemEntity = new ItemEntity(serverLevel, this.f_25602_.m_123341_() + 0.5D, this.f_25602_.m_123342_() + 1.1D, this.f_25602_.m_123343_() + 0.5D, new ItemStack(reward));
                            itemEntity.m_32060_();
                            serverLevel.m_7967_(itemEntity);
                            serverLevel.m_5594_(null, this.f_25602_, SoundEvents.f_144243_, SoundSource.NEUTRAL, 0.9F, 1.25F);

                            // Every player found in the box gets the item name and block
                            // coordinates in a message.
                            for (ServerPlayer sp : nearbyPlayers) {
                                sp.m_5661_(Component.m_237113_("§6[Minerador de Fósseis]: §eEscavei §f" + new ItemStack(reward).m_41786_().getString() + " §eda rocha em [" + this.f_25602_.m_123341_() + ", " + this.f_25602_.m_123342_() + ", " + this.f_25602_.m_123343_() + "]!"), true);
                            }
                        }
                        // The fossil-bearing block is left in place, so it stays a valid target
                        // for later cycles.
                        cycleDone = true;
                        this.m_8041_();
                    }
                    // 3. Plain Rock Matrix breaks into exposed Fossiliferous Stone or Major Fossil block!
                    else if (isMineableRockForFossils(targetState)) {
                        // 35 in 100 rolls convert the rock. One in five of those places a major
                        // fossil, giving 7% major fossil and 28% fossil-bearing stone per cycle
                        // overall.
                        if (serverLevel.f_46441_.m_188503_(100) < 35) {
                            BlockState veinState = (serverLevel.f_46441_.m_188503_(5) == 0) ? ModBlocks.MAJOR_FOSSIL.get().m_49966_() : ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_();
                            serverLevel.m_7731_(this.f_25602_, veinState, 3);
                            serverLevel.m_8767_(ParticleTypes.f_123810_, this.f_25602_.m_123341_() + 0.5D, this.f_25602_.m_123342_() + 0.8D, this.f_25602_.m_123343_() + 0.5D, 8, 0.25D, 0.25D, 0.25D, 0.03D);
                            serverLevel.m_5594_(null, this.f_25602_, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.8F, 1.1F);
                        }
                        // The cycle ends even when no conversion happened, and the untouched rock
                        // can be picked again on a later start.
                        cycleDone = true;
                        this.m_8041_();
                    }
                }
            }
        }

        @Override
        protected boolean m_6465_(LevelReader level, BlockPos pos) {
            BlockState state = level.m_8055_(pos);
            // A major fossil block with a matching block entity is judged by stage alone; one
            // without that block entity falls through to the checks below.
            if (state.m_60713_(ModBlocks.MAJOR_FOSSIL.get())) {
                BlockEntity be = level.m_7702_(pos);
                if (be instanceof MajorFossilBlockEntity fossil) {
                    return fossil.stage().ordinal() < 6;
                }
            }
            if (PaleontologistEntity.isFossiliferousBlock(state)) return true;
            // Rock needs an air neighbour, the same rule findNearestFossilOrVein applies to rock.
            return FossilMinerEntity.isMineableRockForFossils(state) && FossilMinerEntity.hasAdjacentAir(level, pos);
        }
    }
}
