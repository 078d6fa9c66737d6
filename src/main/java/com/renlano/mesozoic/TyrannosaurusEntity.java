/*
 * Runs a large predator that hunts, grabs small prey into its jaws, eats it, and can be owned and
 * ridden through an AnimalCompanionControl. The synced ACTION value and its start time,
 * ACTION_START, do two jobs: on the server they drive a per-tick state machine, and on clients
 * they time the animations. HuntPreyGoal chases the current target and moves it into STARE or
 * ATTACK. The tick method then advances STARE to ATTACK, ATTACK to EAT or back to IDLE, and EAT to
 * IDLE through finishFeeding, which also sets the hunting cooldown. Saving stores the action and
 * its elapsed ticks, and loading rebuilds the start time from them.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.fauna.AnimalCompanionControl;
import com.renlano.mesozoic.server.MesozoicServerHubManager;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.EnumSet;
import java.util.Optional;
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
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TyrannosaurusEntity extends PathfinderMob implements Dinosaur, PlayerRideableJumping {
    /**
     * Plain copy of the owner written by setMesozoicOwner and by loading, and the source of the
     * saved owner. getMesozoicOwnerUuid reads the synced COMPANION_OWNER instead, so both must be
     * set together.
     */
    @Nullable private UUID mesozoicOwnerUuid;

    /**
     * Synced so clients can also read the owner through getMesozoicOwnerUuid.
     */
    private static final EntityDataAccessor<Optional<UUID>> COMPANION_OWNER =
            SynchedEntityData.m_135353_(TyrannosaurusEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Bit flags that belong to the companion controller, read and written through
     * companionFlags().
     */
    private static final EntityDataAccessor<Integer> COMPANION_FLAGS =
            SynchedEntityData.m_135353_(TyrannosaurusEntity.class, EntityDataSerializers.f_135028_);
    private final AnimalCompanionControl companion = new AnimalCompanionControl(this);

    @Override public AnimalCompanionControl companion() { return companion; }
    @Override public int companionFlags() { return f_19804_.m_135370_(COMPANION_FLAGS); }
    @Override public void companionFlags(int value) { f_19804_.m_135381_(COMPANION_FLAGS, value); }

    /**
     * Action codes are ordered so that "action >= ATTACK" selects exactly ATTACK, EAT and STARE,
     * the locked phases checked by HuntPreyGoal and by loading.
     */
    public static final int IDLE = 0;
    public static final int WALK = 1;
    public static final int RUN = 2;
    public static final int ATTACK = 3;
    public static final int EAT = 4;
    public static final int STARE = 5;

    private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.m_135353_(TyrannosaurusEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Game time at which the current action began; every phase timer in the tick method is the
     * current game time minus this value.
     */
    private static final EntityDataAccessor<Long> ACTION_START = SynchedEntityData.m_135353_(TyrannosaurusEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Boolean> IS_BABY = SynchedEntityData.m_135353_(TyrannosaurusEntity.class, EntityDataSerializers.f_135035_);

    private final BiologicalData biology = new BiologicalData(this);
    private int inLoveTicks;
    /**
     * Ticks before HuntPreyGoal may start again. It counts down each server tick, finishFeeding
     * sets it, and it drops to zero when a living attacker hurts this entity.
     */
    private int huntingCooldown;
    /**
     * Ticks until the next hunting roar; reset to 140 after each roar.
     */
    private int roarCooldown;
    /**
     * Entity id of the last chicken stared at, so one chicken triggers only one STARE in a row; -1
     * means none.
     */
    private int staredChickenId = -1;
    /**
     * Summed horizontal movement, used as the clock for the walk and run animations instead of
     * elapsed time.
     */
    private float travelDistance;
    /**
     * Movement of the most recent tick, used to interpolate travelDistance between ticks.
     */
    private float lastDistanceStep;

    public TyrannosaurusEntity(EntityType<? extends TyrannosaurusEntity> type, Level level) {
        super(type, level);
        // Adult value; setVisualBaby and the sync callback switch this to 0.6 for babies.
        m_274367_(1.5F);
        // A malus of -1 makes the pathfinder avoid fire, fire-damage and lava nodes, while 0 lets
        // it path through water at no extra cost.
        m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
        m_21441_(BlockPathTypes.LAVA, -1.0F);
        m_21441_(BlockPathTypes.WATER, 0.0F);
        m_21530_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.m_26477_(false);
        nav.m_148214_(true);
        return nav;
    }

    /**
     * The attack value of 11 is what attackDamage() reads back, so an adult hits for 11 and a baby
     * for 11 × 0.25 = 2.75.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                .m_22268_(Attributes.f_22279_, 0.21D)
                .m_22268_(Attributes.f_22277_, 26.0D)
                .m_22268_(Attributes.f_22281_, 11.0D)
                .m_22268_(Attributes.f_22278_, 0.8D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(COMPANION_OWNER, Optional.empty());
        f_19804_.m_135372_(COMPANION_FLAGS, 0);
        f_19804_.m_135372_(ACTION, 0);
        f_19804_.m_135372_(ACTION_START, 0L);
        f_19804_.m_135372_(IS_BABY, false);
    }

    @Override public boolean m_6162_() { return f_19804_.m_135370_(IS_BABY); }
    @Override public BiologicalData biology() { return biology; }
    /**
     * Baby state is owned by the biology data; only setVisualBaby and the sync callback change the
     * synced flag and the size.
     */
    @Override public void m_6863_(boolean baby) { biology.setBaby(baby); }
    /**
     * Writes the synced flag, switches the 1.5/0.6 value set in the constructor, and calls m_6210_
     * so the 0.3 size factor in the dimensions method is applied.
     */
    @Override public void setVisualBaby(boolean baby) {
        f_19804_.m_135381_(IS_BABY, baby);
        m_274367_(baby ? 0.6F : 1.5F);
        m_6210_();
    }
    /**
     * Drives grab limits, mouth offset, particle spread, culling box and animation speed. For
     * example, a baby with a diversity multiplier of 1.1 gets 0.38 × 1.1 = 0.418.
     */
    public float modelScale() { return (m_6162_() ? 0.38F : 1.0F) * FaunaColorDiversity.scaleMultiplier(this); }

    @Override public int getInLoveTicks() { return inLoveTicks; }
    @Override public void setInLoveTicks(int ticks) { this.inLoveTicks = ticks; }
    @Override public Ingredient getFavoriteFood() { return Ingredient.m_43929_(Items.f_42579_, Items.f_42485_); }
    @Override public DinosaurSpecies getSpecies() { return DinosaurSpecies.TYRANNOSAURUS; }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        InteractionResult tame = companion.interact(player, hand);
        if (tame != InteractionResult.PASS) return tame;
        ItemStack stack = player.m_21120_(hand);
        if (getFavoriteFood().test(stack) && !m_6162_() && getInLoveTicks() == 0) {
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            biology.feed(240); setInLoveTicks(600);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123750_, m_20185_(), m_20186_() + 2.5, m_20189_(), 3, 0.5, 0.5, 0.5, 0);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (IS_BABY.equals(key)) {
            m_274367_(m_6162_() ? 0.6F : 1.5F);
            m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return m_6162_() ? super.m_6972_(pose).m_20388_(0.3F) : super.m_6972_(pose);
    }

    public int getAction() { return f_19804_.m_135370_(ACTION); }
    /**
     * Elapsed seconds of the current action, clamped at zero. For example, a start at 1000, game
     * time 1030 and partial tick 0.5 give (30 + 0.5) / 20 = 1.525 s.
     */
    public float actionSeconds(float partialTick) {
        return Math.max(0.0F, (m_9236_().m_46467_() - f_19804_.m_135370_(ACTION_START) + partialTick) / 20.0F);
    }
    /**
     * Any unknown action code falls back to "idle".
     */
    public String animationName() {
        return switch (getAction()) {
            case WALK -> "walk";
            case RUN -> "run";
            case ATTACK -> "attack";
            case EAT -> "eat";
            case STARE -> "stare";
            default -> "idle";
        };
    }
    /**
     * Walk and run advance with distance travelled, divided by model scale so smaller bodies cycle
     * faster. Walk plays 1.6 s of clip per 2.667 blocks, and run plays 0.8 s per 4.727 blocks.
     * ATTACK, EAT and STARE are clamped just below 1.6, 6 and 3 s so the clip holds its last
     * frame; idle runs on tick count.
     */
    public float animationSeconds(float partialTick) {
        float distance = (travelDistance + lastDistanceStep * partialTick) / modelScale();
        return switch (getAction()) {
            case WALK -> distance / 2.6666665F * 1.6F;
            case RUN -> distance / 4.7272725F * 0.8F;
            case ATTACK -> Math.min(actionSeconds(partialTick), 1.599F);
            case EAT -> Math.min(actionSeconds(partialTick), 5.999F);
            case STARE -> Math.min(actionSeconds(partialTick), 2.999F);
            default -> (f_19797_ + partialTick) / 20.0F;
        };
    }
    /**
     * Writes only on a real change, so the tick method can call it every tick without restarting
     * ACTION_START. A new action always restarts the timer.
     */
    private void setAction(int action) { if (getAction() != action) { f_19804_.m_135381_(ACTION, action); f_19804_.m_135381_(ACTION_START, m_9236_().m_46467_()); } }

    /**
     * Accepts non-players whose m_21233_ value is at most 35 and whose m_20206_ value is at most
     * 2.2.
     */
    public static boolean isWeakPrey(LivingEntity entity) {
        return !(entity instanceof Player) && entity.m_21233_() <= 35.0F && entity.m_20206_() <= 2.2F;
    }

    /**
     * Also scales the size limits by the model. At a scale of 0.38, the height limit is 0.836 and
     * the width limit 0.57. It rejects targets with m_20159_ set and Mobs with m_21523_ set.
     */
    public boolean canGrab(LivingEntity entity) {
        return isWeakPrey(entity) && entity.m_20206_() <= 2.2F * modelScale()
                && entity.m_20205_() <= 1.5F * modelScale() && !entity.m_20159_()
                && !(entity instanceof Mob mob && mob.m_21523_());
    }

    /**
     * The first passenger counts as prey only if it is a non-player living entity, because players
     * ride as the companion's driver.
     */
    @Nullable private LivingEntity heldPrey() {
        return m_146895_() instanceof LivingEntity living && !(living instanceof Player) ? living : null;
    }

    /**
     * Takes the mouth offset from the animation data for the eating or normal pose at the current
     * animation time and scales it by the model. It then rotates the offset by the negated
     * interpolated yaw, converted to radians, and adds the entity position. Blood particles and
     * held prey both use this point.
     */
    public Vec3 mouthPosition(float partialTick) {
        Vec3 local = TyrannosaurusAnimationData.mouth(getAction() == EAT, animationSeconds(partialTick)).m_82490_(modelScale());
        float yaw = Mth.m_14189_(partialTick, f_19859_, m_146908_());
        return local.m_82524_(-yaw * 0.017453292F).m_82520_(m_20185_(), m_20186_(), m_20189_());
    }

    private float attackDamage() { return (float) m_21133_(Attributes.f_22281_) * (m_6162_() ? 0.25F : 1.0F); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Horizontal distance since the previous tick's position; the first ticks are not summed,
        // so the initial placement does not count as travel.
        float stepDistance = (float) Math.sqrt((m_20185_() - f_19854_) * (m_20185_() - f_19854_) + (m_20189_() - f_19856_) * (m_20189_() - f_19856_));
        lastDistanceStep = stepDistance;
        if (f_19797_ > 1) travelDistance += stepDistance;
        // Clients stop here; everything below is server-side AI.
        if (m_9236_().f_46443_) return;
        if (inLoveTicks > 0) inLoveTicks--;
        biology.tick();
        companion.tick();
        // While unconscious or restrained, it drops prey, clears the target and waits 200 ticks
        // before hunting again.
        if (biology.hasStatus(AnimalStatus.UNCONSCIOUS) || biology.hasStatus(AnimalStatus.RESTRAINED)) { finishFeeding(200); return; }
        // A driver overrides the whole state machine.
        if (companion.driver() != null) { setAction(IDLE); return; }
        if (huntingCooldown > 0) huntingCooldown--;
        if (roarCooldown > 0) roarCooldown--;

        int action = getAction();
        LivingEntity held = heldPrey();
        // STARE freezes horizontal motion but keeps vertical speed, and turns toward the chicken
        // by at most 10° per tick. The yaw formula subtracts 90° because yaw 0 faces +Z: a chicken
        // straight along +Z gives atan2(1, 0) = 90°, then 0°. A call sounds at tick 10, and ATTACK
        // begins at tick 60.
        if (action == STARE) {
            m_21573_().m_26573_();
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            int ticks = (int) (m_9236_().m_46467_() - f_19804_.m_135370_(ACTION_START));
            if (m_5448_() instanceof Chicken chicken && chicken.m_6084_() && !chicken.m_213877_()) {
                double dx = chicken.m_20185_() - m_20185_();
                double dz = chicken.m_20189_() - m_20189_();
                float targetYaw = (float) (Math.atan2(dz, dx) * 57.2957763671875) - 90.0F;
                m_146922_(Mth.m_14094_(m_146908_(), targetYaw, 10.0F));
                f_20883_ = f_20885_ = m_146908_();
            }
            if (ticks == 10) FaunaAudio.call(this, ModSounds.TREX_AMBIENT.get(), 2.0F, m_6162_() ? 1.3F : 0.85F);
            if (ticks >= 60) {
                setAction(ATTACK);
                FaunaAudio.call(this, ModSounds.TREX_ATTACK.get(), 2.2F, m_6162_() ? 1.3F : 1.0F);
            }
            return;
        }
        if (action == ATTACK || action == EAT) {
            m_21573_().m_26573_();
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            int ticks = (int) (m_9236_().m_46467_() - f_19804_.m_135370_(ACTION_START));
            // ATTACK lands only in the impact window, ticks 14 to 22 inclusive, and only while
            // nothing is held. Reach is compared squared: 3.5² = 12.25 for adults and 2² = 4 for
            // babies.
            if (action == ATTACK) {
                LivingEntity target = m_5448_();
                int impactTick = 14;
                int impactEndTick = impactTick + 8;
                if (ticks >= impactTick && ticks <= impactEndTick && held == null && target != null && target.m_6084_() && !target.m_213877_()
                        && !target.m_20159_() && !(target instanceof Mob mob && mob.m_21523_()) && m_142582_(target)) {
                    double distance = m_20280_(target);
                    double attackRange = m_6162_() ? 2.0D : 3.5D;
                    if (distance <= attackRange * attackRange) {
                        // Grabbable prey is mounted as a passenger, and once mounted heldPrey is
                        // non-null, so later window ticks skip it. Other targets take full attack
                        // damage and knockback scaled by the model.
                        if (canGrab(target)) {
                            if (target.m_7998_(this, true)) {
                                if (target instanceof Mob mob) mob.m_21573_().m_26573_();
                                target.m_6469_(m_269291_().m_269333_(this), 2.0F);
                                m_5496_(SoundEvents.f_11912_, 1.3F, 0.7F);
                                FaunaAudio.call(this, ModSounds.TREX_ATTACK.get(), 2.0F, m_6162_() ? 1.3F : 1.1F);
                                blood(12);
                            }
                        } else {
                            target.m_6469_(m_269291_().m_269333_(this), attackDamage());
                            target.m_147240_(0.8 * modelScale(), m_20185_() - target.m_20185_(), m_20189_() - target.m_20189_());
                            m_5496_(SoundEvents.f_11912_, 1.3F, 0.5F);
                            FaunaAudio.call(this, ModSounds.TREX_ATTACK.get(), 2.5F, m_6162_() ? 1.2F : 0.85F);
                            blood(15);
                        }
                    }
                }
                // At tick 32 it moves to EAT if it still holds live prey; otherwise it ends with a
                // short 20-tick cooldown.
                if (ticks >= 32) {
                    held = heldPrey();
                    if (held != null && held.m_6084_() && !held.m_213877_()) setAction(EAT);
                    else finishFeeding(20);
                }
            } else {
                // Losing the prey before tick 40 aborts. After the bite removes the prey, ticks
                // are already 40 or more, so this check no longer fires and the swallow timer runs
                // out.
                if (ticks < 40 && (held == null || !held.m_6084_() || held.m_213877_())) { finishFeeding(30); return; }
                // Small prey uses a shorter timeline: bite at 40, swallow at 55, cooldown 60.
                // Larger prey uses 70, 95 and 120.
                boolean tiny = held instanceof Chicken || held != null && held.m_20206_() < 0.8F * modelScale();
                int bite = tiny ? 40 : 70;
                int swallow = tiny ? 55 : 95;
                // Chewing effects play every 8 ticks before the bite: ticks 0 to 32 for small prey
                // (5 times) and 0 to 64 for larger prey (9 times).
                if (ticks < bite && ticks % 8 == 0) { blood(5); m_5496_(SoundEvents.f_11912_, 1.0F, 0.65F + f_19796_.m_188501_() * 0.2F); }
                if (ticks == bite && held != null) {
                    blood(tiny ? 10 : 20);
                    // The bite deals 1000 damage, removes the prey outright, and passes 6 or 16 to
                    // m_5634_.
                    held.m_6469_(m_269291_().m_269333_(this), 1000.0F);
                    held.m_146870_();
                    m_5634_(tiny ? 6.0F : 16.0F);
                    m_5496_(SoundEvents.f_11912_, 1.4F, 0.6F);
                }
                if (ticks >= swallow) finishFeeding(tiny ? 60 : 120);
            }
            return;
        }
        // Outside the locked phases, any leftover prey is released before movement decides the
        // action.
        if (held != null) m_20153_();
        // Moving means an m_165925_ value of the motion above 0.0004, about 0.02 blocks per tick.
        // It runs only when it has a target and no hunting cooldown.
        boolean moving = m_20184_().m_165925_() > 0.0004D;
        setAction(moving ? (m_5448_() != null && huntingCooldown == 0 ? RUN : WALK) : IDLE);
    }

    /**
     * Server-only blood at the mouth, with spread scaled to the model.
     */
    private void blood(int amount) {
        if (m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 mouth = mouthPosition(0.0F);
            serverLevel.m_8767_(ModParticles.BLOOD.get(), mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, amount, 0.18D * modelScale(), 0.10D * modelScale(), 0.18D * modelScale(), 0.025D);
        }
    }

    /**
     * Shared exit of every feeding path: release passengers, clear the target, start the given
     * cooldown, and go idle.
     */
    private void finishFeeding(int cooldown) { m_20153_(); m_6710_(null); huntingCooldown = cooldown; setAction(IDLE); }

    @Override
    protected boolean m_7310_(Entity passenger) {
        if (passenger instanceof Player player) return companion.canMount(player);
        return passenger instanceof LivingEntity living && !(living instanceof Player)
                && m_20197_().isEmpty() && living.m_20206_() <= 2.2F * modelScale();
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        if (passenger instanceof Player) { companion.positionRider(passenger, move); return; }
        if (m_20363_(passenger) && passenger instanceof LivingEntity living) {
            Vec3 mouth = mouthPosition(0.0F).m_82520_(0.0D, -passenger.m_20206_() * 0.5D, 0.0D);
            move.m_20372_(passenger, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
            passenger.m_146922_(m_146908_() + 90.0F);
            passenger.f_19859_ = passenger.m_146908_();
            living.f_20883_ = living.f_20885_ = passenger.m_146908_();
            living.f_20884_ = living.f_20886_ = passenger.m_146908_();
            passenger.f_19789_ = 0.0F;
        } else super.m_19956_(passenger, move);
    }

    @Override
    public void m_6667_(DamageSource damageSource) { companion.dropSaddle(); m_20153_(); super.m_6667_(damageSource); }
    @Override public boolean m_5829_() { return true; }
    /**
     * After a successful hit on the server from a living attacker that is not another
     * tyrannosaurus, it cancels STARE, targets the attacker, and clears the hunting cooldown so
     * HuntPreyGoal can start at once.
     */
    @Override public boolean m_6469_(DamageSource damageSource, float amount) {
        boolean hurt = super.m_6469_(damageSource, amount);
        if (hurt && !m_9236_().f_46443_ && damageSource.m_7639_() instanceof LivingEntity attacker
                && attacker != this && !(attacker instanceof TyrannosaurusEntity) && attacker.m_6084_()) {
            if (getAction() == STARE) setAction(IDLE);
            m_6710_(attacker);
            huntingCooldown = 0;
        }
        return hurt;
    }

    @Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
    @Override protected SoundEvent m_7975_(DamageSource damageSource) { return FaunaAudio.sound(this, "hurt"); }
    @Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }

    @Nullable @Override public UUID getMesozoicOwnerUuid() { return f_19804_.m_135370_(COMPANION_OWNER).orElse(null); }
    /**
     * Becoming owned drops a player target and stops navigation.
     */
    @Override public void setMesozoicOwner(@Nullable UUID uuid) {
        mesozoicOwnerUuid = uuid;
        f_19804_.m_135381_(COMPANION_OWNER, Optional.ofNullable(uuid));
        if (uuid != null && m_5448_() instanceof Player) { m_6710_(null); m_21573_().m_26573_(); }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        companion.save(tag);
        if (mesozoicOwnerUuid != null) tag.m_128362_("MesozoicOwner", mesozoicOwnerUuid);
        tag.m_128379_("IsBaby", m_6162_());
        tag.m_128405_("MesozoicAction", getAction());
        // Saves elapsed ticks rather than the absolute start time, so loading can rebuild the
        // start from the current game time.
        tag.m_128405_("MesozoicActionTicks", (int) (actionSeconds(0.0F) * 20.0F));
        tag.m_128405_("HuntingCooldown", huntingCooldown);
        tag.m_128405_("StaredChickenId", staredChickenId);
        biology.save(tag);
        tag.m_128405_("InLove", inLoveTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        mesozoicOwnerUuid = tag.m_128403_("MesozoicOwner") ? tag.m_128342_("MesozoicOwner") : null;
        int action = tag.m_128451_("MesozoicAction");
        // Only locked phases survive a reload; WALK, RUN and IDLE load as IDLE because movement
        // recomputes them every tick.
        f_19804_.m_135381_(ACTION, action >= ATTACK ? action : IDLE);
        // Elapsed ticks are clamped so the phase's next transition still fires: ATTACK up to 31
        // (resolves at 32), STARE up to 59 (attacks at 60), and others up to 119. For example, a
        // saved EAT at 200 ticks becomes a start of now minus 119.
        f_19804_.m_135381_(ACTION_START, m_9236_().m_46467_() - Mth.m_14045_(tag.m_128451_("MesozoicActionTicks"), 0, action == ATTACK ? 31 : action == STARE ? 59 : 119));
        huntingCooldown = Math.max(0, tag.m_128451_("HuntingCooldown"));
        staredChickenId = tag.m_128451_("StaredChickenId");
        biology.load(tag);
        // The synced owner is set before companion.load runs.
        f_19804_.m_135381_(COMPANION_OWNER, Optional.ofNullable(mesozoicOwnerUuid));
        companion.load(tag);
        if (tag.m_128441_("InLove")) inLoveTicks = tag.m_128451_("InLove");
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnData, tag);
        // For command spawns only, it tries the bounding box raised by 0, 1, 2 … blocks up to the
        // level's height limit. It moves up by the first offset that m_45756_ accepts, and stays
        // put if none does.
        if (spawnType == MobSpawnType.COMMAND) {
            AABB bounds = m_20191_();
            for (double lift = 0.0D; bounds.f_82292_ + lift <= level.m_151558_(); lift += 1.0D) {
                if (level.m_45756_(this, bounds.m_82386_(0.0D, lift, 0.0D))) {
                    if (lift > 0.0D) m_6034_(m_20185_(), m_20186_() + lift, m_20189_());
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Box enlarged by 15 blocks times model scale around the hitbox.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(15.0D * modelScale()); }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // The companion null check covers calls made during the superclass constructor, before
        // this field initializer has run. Otherwise the companion can veto a target, which is then
        // cleared.
        super.m_6710_(companion == null || companion.permitsTarget(target) ? target : null);
    }
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(0, new AnimalCompanionControl.MovementGoal(this));
        f_21346_.m_25352_(0, new AnimalCompanionControl.DefenseGoal(this));
        f_21345_.m_25352_(1, new DinosaurBreedGoal(this));
        f_21345_.m_25352_(3, new DinosaurDrinkWaterGoal(this));
        f_21345_.m_25352_(2, new HuntPreyGoal());
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.65D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        // Picks targets only when unowned or on ROAM orders. It excludes itself, dinosaurs of the
        // same owner, armor stands, dead or m_20147_ entities, and its own passengers. Lobby
        // players are skipped, and beginner-grace players are skipped unless they last hurt it.
        // Babies only pick entities up to 1.2 tall, and it needs hunger, the last attacker, or a
        // 35% roll each check.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, living ->
                (!hasMesozoicOwner() || companion.order() == AnimalCompanionControl.Order.ROAM) &&
                living != null && living != this && !(hasMesozoicOwner() && living instanceof Dinosaur dino && getMesozoicOwnerUuid().equals(dino.getMesozoicOwnerUuid())) && !(living instanceof ArmorStand)
                && living.m_6084_() && !living.m_20147_() && (!living.m_20159_() || living.m_20202_() != this) && EntitySelector.f_20406_.test(living)
                && (!(living instanceof Player player) || !MesozoicServerHubManager.isInLobby(player) && (!MesozoicServerHubManager.hasBeginnerGrace(player) || m_21188_() == player))
                && m_142582_(living) && (!m_6162_() || living.m_20206_() <= 1.2F) && (biology.shouldSeekFood() || f_19796_.m_188501_() < 0.35F || living == m_21188_())));
    }

    /**
     * Claims movement and look control for the chase. It keeps running through the locked phases
     * so other movement goals cannot interfere.
     */
    private class HuntPreyGoal extends Goal {
        HuntPreyGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean m_8036_() { return getAction() >= ATTACK || huntingCooldown == 0 && m_5448_() != null && m_5448_().m_6084_(); }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public boolean m_183429_() { return true; }
        @Override public void m_8041_() { m_21573_().m_26573_(); }

        @Override
        public void m_8037_() {
            // During locked phases the tick method animates, so this only holds navigation still.
            if (getAction() >= ATTACK) { m_21573_().m_26573_(); return; }
            LivingEntity target = m_5448_();
            if (target == null || !target.m_6084_() || target.m_213877_()) return;
            double dx = target.m_20185_() - m_20185_();
            double dz = target.m_20189_() - m_20189_();
            double distance = dx * dx + dz * dz;
            // Roars when the target is over 4 blocks away horizontally (16 squared), at most once
            // per 140 ticks.
            if (roarCooldown == 0 && distance > 16.0D) {
                FaunaAudio.call(TyrannosaurusEntity.this, ModSounds.TREX_ROAR.get(), 2.5F, (m_6162_() ? 1.30F : 0.95F) + f_19796_.m_188501_() * 0.1F);
                roarCooldown = 140;
            }
            float targetYaw = (float) (Math.atan2(dz, dx) * 57.2957763671875) - 90.0F;
            m_146922_(Mth.m_14094_(m_146908_(), targetYaw, 14.0F));
            f_20883_ = f_20885_ = m_146908_();
            // Stares at a chicken it has not just stared at, within 6 blocks horizontally, under 3
            // blocks of height difference, and in sight.
            if (target instanceof Chicken && target.m_19879_() != staredChickenId && distance <= 36.0D
                    && Math.abs(target.m_20186_() - m_20186_()) < 3.0D && m_142582_(target)) {
                m_21573_().m_26573_();
                staredChickenId = target.m_19879_();
                setAction(STARE);
                return;
            }
            // Starts an attack only when the target is within 3.4 blocks (1.8 for babies), under
            // 2.5 blocks vertically, and within 35° of its facing. The 3.4 reach is slightly
            // inside the 3.5 impact reach, so a still target remains hittable. Otherwise it paths
            // to the target at speed 1.25.
            double attackRange = m_6162_() ? 1.8D : 3.4D;
            if (distance <= attackRange * attackRange && Math.abs(target.m_20186_() - m_20186_()) < 2.5D
                    && Math.abs(Mth.m_14177_(targetYaw - m_146908_())) < 35.0F && m_142582_(target)) {
                m_21573_().m_26573_();
                setAction(ATTACK);
                FaunaAudio.call(TyrannosaurusEntity.this, ModSounds.TREX_ATTACK.get(), 2.2F, m_6162_() ? 1.3F : 1.0F);
            } else {
                m_21573_().m_5624_(target, 1.25D);
            }
        }
    }

    // --- RIDING ---
    @Override public LivingEntity m_6688_() { return companion.driver(); }
    /**
     * Only the server computes this entity's ridden movement; input, speed, jumping and dismount
     * placement for players all come from the companion controller.
     */
    @Override public boolean m_6109_() { return !m_9236_().f_46443_; }
    protected Vec3 m_274312_(Player player, Vec3 motion) { return companion.riddenInput(player); }
    protected float m_245547_(Player player) { return companion.riddenSpeed(player); }
    @Override protected void m_274498_(Player player, Vec3 motion) { super.m_274498_(player, motion); companion.riddenTick(player); }
    @Override public boolean m_7132_() { return companion.canJump(); }
    @Override public void m_7888_(int power) { companion.requestJump(power); }
    @Override public void m_7199_(int power) { companion.requestJump(power); }
    @Override public void m_8012_() {}
    @Override public Vec3 m_7688_(LivingEntity passenger) { return passenger instanceof Player ? companion.safeDismount(passenger).orElse(passenger.m_20182_()) : super.m_7688_(passenger); }

    @Override public void m_8032_() { FaunaAudio.ambient(this); }
    /**
     * Fixed 40-tick interval between ambient sound attempts.
     */
    @Override public int m_8100_() { return 40; }
}
