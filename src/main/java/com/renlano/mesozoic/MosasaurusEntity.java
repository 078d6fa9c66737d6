/*
 * Defines a large aquatic predator that swims with smooth water movement, grabs small targets as
 * passengers and drains their air while both are under water. Synced data holds a packed hunt
 * word, companion flags, a baby flag and an attacking flag. The grab goal, the passenger hooks,
 * the sizing code and the animation code read these flags so that they agree on pose, size and
 * what is shown. Feeding it its favourite food feeds its biology data and starts a love timer.
 * Each tick advances biology and pregnancy and counts the timer down. The owner, biology,
 * pregnancy and love ticks are saved and loaded with the entity.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.adventure.hunt.MinibossProfile;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.BreathAirGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidType;

public class MosasaurusEntity extends WaterAnimal implements Dinosaur {
    @Nullable private UUID mesozoicOwnerUuid;
    /**
     * One synced int packs three fields that the accessors below read. Bits 0–3 hold the visual
     * level, bits 4–7 the encounter state, and bit 8 upward the phase. For example, 0x215 gives
     * visual 5, state 1 and phase 2.
     */
    private static final EntityDataAccessor<Integer> HUNT_VISUAL = SynchedEntityData.m_135353_(MosasaurusEntity.class,EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COMPANION_FLAGS = SynchedEntityData.m_135353_(MosasaurusEntity.class, EntityDataSerializers.f_135028_);
    @Override public int companionFlags(){return f_19804_.m_135370_(COMPANION_FLAGS);}
    @Override public void companionFlags(int value){f_19804_.m_135381_(COMPANION_FLAGS,value);}
    /**
     * Writes the whole packed word unmasked, so a caller must supply all three fields together.
     */
    public void setHuntVisual(int value){f_19804_.m_135381_(HUNT_VISUAL,value);}
    public int huntVisual(){return f_19804_.m_135370_(HUNT_VISUAL)&0xF;}
    public int huntEncounterState(){return f_19804_.m_135370_(HUNT_VISUAL)>>4&0xF;}
    public int huntPhase(){return f_19804_.m_135370_(HUNT_VISUAL)>>8;}
    private static final EntityDataAccessor<Boolean> BABY = SynchedEntityData.m_135353_(MosasaurusEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(MosasaurusEntity.class, EntityDataSerializers.f_135035_);
    private final BiologicalData biology = new BiologicalData(this);
    private final PregnancyData pregnancy = new PregnancyData(this, this);
    /**
     * Not synced. It counts down once per tick in m_8119_, and it is saved under "InLove".
     */
    private int inLoveTicks = 0;

    public MosasaurusEntity(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
        this.f_21342_ = new SmoothSwimmingMoveControl(this, 85, 10, 0.02F, 0.1F, true);
        this.f_21365_ = new SmoothSwimmingLookControl(this, 10);
        // Gives the WATER path type a cost of zero, so water-bound pathing crosses open water
        // freely.
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 150.0D)
                .m_22268_(Attributes.f_22279_, 0.42D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22278_, 0.8D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key);
        // m_6972_ scales by huntVisual() and the baby flag, so a change must rerun m_6210_ for the
        // new size to take effect.
        if (HUNT_VISUAL.equals(key) || BABY.equals(key)) {
            this.m_6210_();
        }
    }
    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every accessor must be registered here with its default before any getter reads it. All
        // of them start at zero or false.
        this.f_19804_.m_135372_(HUNT_VISUAL, 0);
        this.f_19804_.m_135372_(COMPANION_FLAGS, 0);
        this.f_19804_.m_135372_(BABY, false);
        this.f_19804_.m_135372_(ATTACKING, false);
    }
    @Override
    protected void m_8099_() {
        // A lower number wins when goals compete for the same flags, so the breathing goal at 0
        // can preempt the grab goal at 1.
        this.f_21345_.m_25352_(0, new BreathAirGoal(this));
        this.f_21345_.m_25352_(1, new MosasaurusGrabAttackGoal(this));
        this.f_21345_.m_25352_(2, new DinosaurBreedGoal(this));
        this.f_21345_.m_25352_(4, new RandomSwimmingGoal(this, 1.0D, 10));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Accepts any living thing other than itself that is alive and is in water, is a
        // WaterAnimal or is a Dinosaur. Even then it passes only when biology wants food, or on a
        // fresh 35% roll each time the predicate runs.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                e -> e != this && e.m_6084_() && (e.m_20069_() || e instanceof WaterAnimal || e instanceof Dinosaur) && (this.biology.shouldSeekFood() || this.f_19796_.m_188501_() < 0.35F)));
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // In the water branch it applies its own speed to the input, moves by its velocity, then
        // keeps 90% of that velocity. With no further input a speed of 1.0 decays to 0.9, then
        // 0.81, and so on. Every other case falls through to the inherited travel.
        if (this.m_21515_() && this.m_20069_() && !this.m_20159_()) {
            this.m_19920_(this.m_6113_(), travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.90D));
            this.m_267651_(false);
        } else {
            super.m_7023_(travelVector);
        }
    }

    public boolean m_6040_(){return false;}
    @Override public int m_6062_() {
        return 4800;
    }

    /**
     * Returns the full 4800 whatever the current air, so one refill restores all of it at once.
     */
    protected int m_7305_(int air) {
        return this.m_6062_();
    }

    @Override public DinosaurSpecies getSpecies(){return DinosaurSpecies.MOSASAURUS;}
    @Override public boolean m_6162_(){return this.f_19804_.m_135370_(BABY);}
    @Override public BiologicalData biology(){return biology;}
    @Override public PregnancyData pregnancy() {return pregnancy;}
    @Override public void m_6863_(boolean baby){biology.setBaby(baby);}
    /**
     * Sets the flag and refreshes dimensions on this side at once; other sides refresh through
     * m_7350_.
     */
    @Override public void setVisualBaby(boolean baby){this.f_19804_.m_135381_(BABY,baby);this.m_6210_();}
    public boolean isAttacking() {return this.f_19804_.m_135370_(ATTACKING);}
    public void setAttacking(boolean attacking) {this.f_19804_.m_135381_(ATTACKING, attacking);}
    @Override public boolean m_5829_(){return true;}
    /**
     * Grows the bounding box by 15 × modelScale on each side. An adult at multiplier 1 gets 45
     * blocks, and a baby gets 17.25.
     */
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(15.0D * modelScale());}

    @Override
    public Ingredient getFavoriteFood() {
        return Ingredient.m_43929_(Items.f_42526_, Items.f_42527_);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        // Only a non-baby whose love timer is zero accepts food. Otherwise the interaction falls
        // through to the inherited handler.
        if (this.getFavoriteFood().test(itemstack) && !this.m_6162_() && this.getInLoveTicks() == 0) {
            // The stack shrinks unless the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_) {
                itemstack.m_41774_(1);
            }
            this.biology().feed(260);
            this.setInLoveTicks(600);
            // Particles are spawned only on a ServerLevel, which broadcasts them to clients.
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123750_,
                        this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 3, 0.5D, 0.5D, 0.5D, 0.0D);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void setInLoveTicks(int ticks) {
        this.inLoveTicks = ticks;
    }

    @Override
    public int getInLoveTicks() {
        return this.inLoveTicks;
    }

    public String animationName(){
        // Checks run in priority order, so a dying entity shows "death" even while it carries a
        // passenger.
        if(f_20919_>0||!m_6084_())return "death";
        if(f_20911_||!m_20197_().isEmpty())return "attack";
        // This is a squared horizontal speed. The 0.03 threshold for "run" is about 0.17 blocks
        // per tick. In water, "swim" applies even at rest, so "idle" occurs only out of water with
        // almost no motion.
        double horizontalMotion=m_20184_().m_165925_();
        if(horizontalMotion>0.03D)return "run";
        if(horizontalMotion>0.0005D||m_20069_())return "swim";
        return "idle";
    }

    public float animationSeconds(float partial){
        // At 20 ticks per second, 0.05 converts ticks to seconds. For example, tick 40 with a
        // partial of 0.5 gives 2.025 seconds.
        return (f_19797_+partial)*0.05F;
    }

    public float modelScale() {
        // This scale is for rendering and culling, separate from the hitbox scale used in m_6972_.
        return (this.m_6162_() ? 1.15F : 3.0F) * FaunaColorDiversity.scaleMultiplier(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Biology ticks before pregnancy, and birth happens only on the server once pregnancy
        // reports it is ready.
        biology.tick();
        pregnancy.tick();
        if (!this.m_9236_().f_46443_ && pregnancy.isReadyForBirth()) pregnancy.giveBirthAt(this.m_20183_());
        if(this.inLoveTicks > 0) this.inLoveTicks--;
    }

    @Override
    public void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        // A grabbed passenger sits at a radius of 3.5, or 1.0 for a baby, along the body yaw. At
        // yaw 0 the offset is +radius on z. While attacking, a shake of sin(tick × 0.8) × 0.8
        // moves it sideways by up to 0.8 blocks and turns it by up to ±24 degrees.
        if (this.m_20363_(passenger)) {
            float radius = this.m_6162_() ? 1.0F : 3.5F;
            float angle = (this.f_20883_ * ((float) Math.PI / 180F));
            float shakeOffset = 0.0F;

            if (this.isAttacking()) {
                shakeOffset = Mth.m_14031_(this.f_19797_ * 0.8F) * 0.8F;
            }

            double px = this.m_20185_() - Mth.m_14031_(angle) * radius + Math.cos(angle) * shakeOffset;
            double py = this.m_20186_() + (this.m_6162_() ? 0.3D : 0.8D);
            double pz = this.m_20189_() + Mth.m_14089_(angle) * radius + Math.sin(angle) * shakeOffset;

            callback.m_20372_(passenger, px, py, pz);

            passenger.m_5618_(this.f_20883_ + shakeOffset * 30.0F);
            passenger.m_5616_(passenger.m_6080_() + shakeOffset * 30.0F);
        } else super.m_19956_(passenger, callback);
    }

    /**
     * Any new passenger counts as grabbed prey and sets the synced attacking flag.
     */
    @Override protected void m_20348_(Entity passenger){super.m_20348_(passenger); this.setAttacking(true);}

    @Override protected void m_20351_(Entity passenger) {
        super.m_20351_(passenger);
        // The flag clears only when the last passenger has left.
        if (this.m_20197_().isEmpty()) {
            this.setAttacking(false);
        }
    }

    public boolean canBeRiddenUnderFluidType(FluidType type, Entity rider) {return true;}

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A baby uses 0.3 of the base size. A nonzero hunt visual also multiplies by the species'
        // miniboss scale, so a baby with no hunt visual ends at 0.3.
        return super.m_6972_(pose).m_20388_((this.m_6162_() ? 0.3F : 1.0F) * (this.huntVisual() > 0
                ? MinibossProfile.visualScale(this.getSpecies()) : 1.0F));
    }
    @Nullable @Override public UUID getMesozoicOwnerUuid(){return mesozoicOwnerUuid;}
    @Override public void setMesozoicOwner(@Nullable UUID ownerUuid){
        this.mesozoicOwnerUuid=ownerUuid;
        // Setting a non-null owner drops a current Player target and stops navigation. A null
        // owner leaves targeting unchanged.
        if(ownerUuid!=null&&this.m_5448_() instanceof Player){
            this.m_6710_(null);
            this.m_21573_().m_26573_();
        }
    }
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if(mesozoicOwnerUuid!=null)tag.m_128362_("MesozoicOwner",mesozoicOwnerUuid);
        tag.m_128379_("IsBaby", this.m_6162_());
        biology.save(tag);
        pregnancy.save(tag);
        tag.m_128405_("InLove", inLoveTicks);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // If the owner key is absent, the owner is cleared rather than kept from before the load.
        this.mesozoicOwnerUuid=tag.m_128403_("MesozoicOwner")?tag.m_128342_("MesozoicOwner"):null;
        biology.load(tag);
        pregnancy.load(tag);
        // Clamps a negative stored value to zero so that the tick countdown never runs below zero.
        this.inLoveTicks = Math.max(0, tag.m_128451_("InLove"));
    }

    /**
     * Chases the current target and forces it to ride the mob. While it rides, the goal damages it
     * every 10 ticks and drains its air when the mob's eyes are in water. The MOVE and LOOK flags
     * keep lower-priority swimming and looking goals from running at the same time.
     */
    class MosasaurusGrabAttackGoal extends Goal {
        private final MosasaurusEntity mob;
        private LivingEntity target;
        private int attackTick = 0;
        public MosasaurusGrabAttackGoal(MosasaurusEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity t = mob.m_5448_();
            if (t == null || !t.m_6084_())return false;
            // Targets wider than 3.0 blocks are too large to grab, so this goal does not start.
            if (t.m_20205_() > 3.0F)return false;
            return true;
        }

        public void m_8056_() {
            this.target = mob.m_5448_();
            this.attackTick = 0;
            mob.setAttacking(true);
        }

        public void m_8041_() {
            mob.setAttacking(false);
            // Stopping ejects all passengers, which also clears the attacking flag through
            // m_20351_.
            mob.m_20153_();
            this.target = null;
        }

        public void m_8037_() {
            // If the target has died or was cleared, the goal ejects passengers and stays idle for
            // the rest of this tick.
            if (this.target == null || !this.target.m_6084_()) {
                mob.m_20153_();
                return;
            }
            if (mob.m_20363_(this.target)) {
                attackTick++;
                // The bite deals 4 damage every 10th tick while the target rides, so 8 damage
                // every 20 ticks.
                if (attackTick % 10 == 0)
                    {
                    this.target.m_6469_(this.mob.m_269291_().m_269333_(this.mob), 4.0F);
                    this.mob.m_5496_(SoundEvents.f_11912_, 1.0F, 1.0F);
                }
                if (mob.isEyeInFluidType(ForgeMod.WATER_TYPE.get())) {
                    int air = this.target.m_20146_();
                    // Air drops 10 per tick. Reaching -20 or below resets air to 0 and deals 2
                    // damage; for example, 300 air gets there in 32 ticks, then every 2 ticks
                    // after.
                    if (air > -20) {
                        this.target.m_20301_(air - 10);
                        if (this.target.m_20146_() <= -20) {
                            this.target.m_20301_(0);
                            this.target.m_6469_(this.mob.m_269291_().m_269063_(), 2.0F);
                        }
                    }
                }
            }
            else
                {
                mob.m_21573_().m_5624_(this.target, 1.0D);
                mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
                double d0 = mob.m_20280_(this.target);
                // Compares the squared distance with (2 × own width)² plus the target's width. A
                // mob 2 wide chasing a target 1 wide grabs once the squared distance is under 17,
                // about 4.1 blocks.
                if (d0 < (mob.m_20205_() * 2.0F) * (mob.m_20205_() * 2.0F) + this.target.m_20205_()) {
                    // The grab happens only when the melee hit succeeds, and riding is forced.
                    if (mob.m_7327_(this.target))
                        this.target.m_7998_(mob, true);
                }
            }
        }
    }

    public void m_8032_() {
        FaunaAudio.ambient(this);
    }

    protected @Nullable SoundEvent m_7515_() {
        return FaunaAudio.sound(this, "ambient");
    }

    protected @Nullable SoundEvent m_7975_(DamageSource source) {
        return FaunaAudio.sound(this, "hurt");
    }

    protected @Nullable SoundEvent m_5592_() {
        return FaunaAudio.sound(this, "death");
    }

    public int m_8100_() {
        return 40;
    }
}
