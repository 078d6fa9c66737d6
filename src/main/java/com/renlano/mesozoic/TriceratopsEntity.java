/*
 * Defines a rideable triceratops mob whose server tick runs its biology and companion controllers,
 * pins a horned target in place, and drives a goal set of herding, grazing, charging and a timed
 * horn-impale attack. Ownership, flags, the baby flag and impale progress live in synced entity
 * data so the client can size and animate the model, while the owner UUID is also kept in a plain
 * field that save and load use. HornImpaleGoal advances the impale state by tick count, and the
 * entity's own tick moves the impaled target while the state is IMPALED or LIFT. Grazing runs
 * through mayForage and consumeForage, which gate meals on hunger, status and a game-time delay.
 */
package com.renlano.mesozoic;

import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.fauna.AnimalCompanionControl;
import com.renlano.mesozoic.visual.FaunaColorDiversity;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public class TriceratopsEntity extends PathfinderMob implements Dinosaur, PlayerRideableJumping {
	/**
	 * Server-side copy of the owner, written to NBT as "MesozoicOwner"; setMesozoicOwner and load
	 * keep it equal to COMPANION_OWNER.
	 */
	@Nullable
	private UUID mesozoicOwnerUuid;

	/**
	 * Synced owner read by getMesozoicOwnerUuid; empty Optional means no owner, which re-enables
	 * the wild targeting predicates in m_8099_.
	 */
	private static final EntityDataAccessor<Optional<UUID>> COMPANION_OWNER =
	SynchedEntityData.m_135353_(TriceratopsEntity.class,
	EntityDataSerializers.f_135041_);

	/**
	 * Integer flag word owned by AnimalCompanionControl through the companionFlags accessors;
	 * starts at 0.
	 */
	private static final EntityDataAccessor<Integer> COMPANION_FLAGS =
	SynchedEntityData.m_135353_(TriceratopsEntity.class,
	EntityDataSerializers.f_135028_);

	private final AnimalCompanionControl companion =
	new AnimalCompanionControl(this);

	@Override
	public AnimalCompanionControl companion() {
		return companion;
	}

	@Override
	public int companionFlags() {
		return this.f_19804_.m_135370_(COMPANION_FLAGS);
	}

	@Override
	public void companionFlags(int flags) {
		this.f_19804_.m_135381_(COMPANION_FLAGS, flags);
	}

	/**
	 * Synced so m_6162_, modelScale and m_6972_ agree on both sides; the value is set through
	 * setVisualBaby.
	 */
	private static final EntityDataAccessor<Boolean> IS_BABY =
	SynchedEntityData.m_135353_(TriceratopsEntity.class,
	EntityDataSerializers.f_135035_);

	// Impale state synced to client: 0=idle, 1=prepare, 2=thrust, 3=impact, 4=impaled, 5=lift, 6=release
	private static final EntityDataAccessor<Integer> IMPALE_STATE =
	SynchedEntityData.m_135353_(TriceratopsEntity.class,
	EntityDataSerializers.f_135028_);

	// Target entity id for impalement
	private static final EntityDataAccessor<Integer> IMPALED_TARGET_ID =
	SynchedEntityData.m_135353_(TriceratopsEntity.class,
	EntityDataSerializers.f_135028_);

	/**
	 * Constants are synced and read back by ordinal, so reordering them changes what IMPALE_STATE
	 * values mean.
	 */
	public enum ImpaleState {
		IDLE,
		PREPARE,
		THRUST,
		IMPACT,
		IMPALED,
		LIFT,
		RELEASE
	}

	/**
	 * Buckets returned by classifySize; HEAVY targets get knocked back instead of impaled, and
	 * LIGHT targets are thrown harder on release.
	 */
	public enum SizeClass {
		LIGHT,
		MEDIUM,
		HEAVY
	}

	private final BiologicalData biology =
	new BiologicalData(this);

	/**
	 * Counts down once per server tick in m_8119_; while above zero, feeding falls through to the
	 * superclass interaction.
	 */
	private int inLoveTicks;
	/**
	 * Game time before which mayForage refuses another meal; consumeForage sets it 200 ticks after
	 * each meal.
	 */
	private long nextForageMealAt;

	// Horn impale offset relative to entity body
	public static final float HORN_FORWARD_OFFSET = 2.5F;
	public static final float HORN_HEIGHT_OFFSET = 1.0F;
	public static final float HORN_SIDE_OFFSET = 0.0F;

	public TriceratopsEntity(
		EntityType<? extends TriceratopsEntity> type,
		Level level
	) {
		super(type, level);
		this.m_21530_();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
		.m_22268_(Attributes.f_22276_, 80.0D)
		.m_22268_(Attributes.f_22279_, 0.25D)
		.m_22268_(Attributes.f_22277_, 32.0D)
		.m_22268_(Attributes.f_22278_, 0.8D)
		.m_22268_(Attributes.f_22281_, 12.0D)
		.m_22268_(Attributes.f_22282_, 2.0D);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();

		this.f_19804_.m_135372_(
			COMPANION_OWNER,
			Optional.empty()
		);

		this.f_19804_.m_135372_(COMPANION_FLAGS, 0);
		this.f_19804_.m_135372_(IS_BABY, false);

		// -1 means no impaled target, which m_8119_ treats as lost and releases.
		this.f_19804_.m_135372_(IMPALE_STATE, ImpaleState.IDLE.ordinal());
		this.f_19804_.m_135372_(IMPALED_TARGET_ID, -1);
	}

	@Override
	public boolean m_6162_() {
		return this.f_19804_.m_135370_(IS_BABY);
	}

	@Override
	public BiologicalData biology() {
		return biology;
	}

	@Override
	public void m_6863_(boolean baby) {
		biology.setBaby(baby);
	}

	@Override
	public void setVisualBaby(boolean baby) {
		this.f_19804_.m_135381_(IS_BABY, baby);
		this.m_6210_();
	}

	/**
	 * Babies render at 0.38 of the diversity scale; with a multiplier of 1.2 a baby is 0.456 and
	 * an adult 1.2.
	 */
	public float modelScale() {
		return (
			this.m_6162_()
				? 0.38F
				: 1.0F
		) * FaunaColorDiversity.scaleMultiplier(this);
	}

	/**
	 * Reads the synced int as an index into values(), so it relies on only ordinals being stored
	 * by setImpaleState.
	 */
	public ImpaleState getImpaleState() {
		return ImpaleState.values()[this.f_19804_.m_135370_(IMPALE_STATE)];
	}

	public void setImpaleState(ImpaleState state) {
		this.f_19804_.m_135381_(IMPALE_STATE, state.ordinal());
	}

	public int getImpaledTargetId() {
		return this.f_19804_.m_135370_(IMPALED_TARGET_ID);
	}

	public void setImpaledTargetId(int id) {
		this.f_19804_.m_135381_(IMPALED_TARGET_ID, id);
	}

	@Override
	public int getInLoveTicks() {
		return inLoveTicks;
	}

	@Override
	public void setInLoveTicks(int ticks) {
		this.inLoveTicks = ticks;
	}

	@Override
	public Ingredient getFavoriteFood() {
		return Ingredient.m_43929_(
			Items.f_42405_,
			ModItems.CONIFER_CONE.get(),
			ModItems.CRETACEOUS_BERRY.get(),
			ModItems.OLIGOCENE_STONE_FRUIT.get(),
			ModItems.WILD_BARLEY_GRAIN.get(),
			ModItems.LENTIL.get(),
			ModItems.FIELD_PEA.get(),
			ModItems.DATE_FRUIT.get(),
			ModItems.LETTUCE.get(),
			ModItems.ONION.get(),
			ModItems.TOMATO.get()
		);
	}

	@Override
	public DinosaurSpecies getSpecies() {
		return DinosaurSpecies.TRICERATOPS;
	}

	@Override
	public InteractionResult m_6071_(Player player, InteractionHand hand) {
		// The companion controller gets first claim on the click; only a PASS lets feeding or
		// default behaviour run.
		InteractionResult companionResult = this.companion.interact(
			player,
			hand
		);

		if (companionResult != InteractionResult.PASS) {
			return companionResult;
		}

		ItemStack itemstack = player.m_21120_(hand);

		// Only adults that are not already in love can be fed, so repeat clicks during the
		// 600-tick window do not consume food.
		if (
			this.getFavoriteFood().test(itemstack) &&
			!this.m_6162_() &&
			this.getInLoveTicks() == 0
		) {
			// When the player ability flag f_35937_ is set, the item is not consumed.
			if (!player.m_150110_().f_35937_) {
				itemstack.m_41774_(1);
			}

			this.biology.feed(220);
			this.setInLoveTicks(600);

			if (this.m_9236_() instanceof ServerLevel server) {
				server.m_8767_(
					ParticleTypes.f_123750_,
					this.m_20185_(),
					this.m_20186_() + 1.5,
					this.m_20189_(),
					3,
					0.5D,
					0.5D,
					0.5D,
					0.0D
				);
			}

			// Reports success with the client flag so both sides agree the click was handled.
			return InteractionResult.m_19078_(
				this.m_9236_().f_46443_
			);
		}

		return super.m_6071_(player, hand);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scales the base size by 0.5 for babies and 1.2 for adults; this is separate from the
		// 0.38 render scale in modelScale.
		return super.m_6972_(pose).m_20388_(
			this.m_6162_()
				? 0.5F
				: 1.2F
		);
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> key) {
		super.m_7350_(key);

		// Recomputes the hitbox when the synced baby flag arrives, so a client sees the size
		// change without a local setVisualBaby call.
		if (IS_BABY.equals(key)) {
			this.m_6210_();
		}
	}

	/**
	 * Picks the animation clip by priority: death first, then attack while any impale phase or the
	 * f_20911_ flag is active, then movement.
	 */
	public String animationName() {
		if (
			this.f_20919_ > 0 ||
			!this.m_6084_()
		) {
			return "death";
		}

		if (
			this.getImpaleState() != ImpaleState.IDLE ||
			this.f_20911_
		) {
			return "attack";
		}

		// Horizontal speed or limb swing can each promote the clip, e.g. speed 0.01 with limb
		// speed 0.5 gives "run" because the limb test alone passes.
		double hVel = this.m_20184_().m_165925_();
		float limbSpeed = this.f_267362_.m_267731_();

		return (
			hVel > 0.03 ||
			limbSpeed > 0.45F
		)
			? "run"
			: (
				hVel > 0.0006 ||
				limbSpeed > 0.03F
			)
				? "walk"
				: "idle";
	}

	/**
	 * Loops every 180 ticks, so tick 200 at partial 0.5 gives (200.5 % 180) / 20 = 1.025 seconds;
	 * dead mobs freeze at 0.
	 */
	public float animationSeconds(float partialTick) {
		return !this.m_6084_()
			? 0.0F
			: (
				this.f_19797_ + partialTick
			) % 180.0F / 20.0F;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		// Everything below is server-only; the client just reads the synced states set here.
		if (this.m_9236_().f_46443_) {
			return;
		}

		if (this.inLoveTicks > 0) {
			this.inLoveTicks--;
		}

		this.biology.tick();
		this.companion.tick();

		// An unconscious or restrained animal drops any impale in progress and stops swinging,
		// which also ends HornImpaleGoal through its IDLE check.
		if (
			this.biology.hasStatus(AnimalStatus.UNCONSCIOUS) ||
			this.biology.hasStatus(AnimalStatus.RESTRAINED)
		) {
			this.setImpaleState(ImpaleState.IDLE);
			this.setImpaledTargetId(-1);
			this.f_20911_ = false;
			return;
		}

		// Horn impalement logic
		if (
			this.getImpaleState() == ImpaleState.IMPALED ||
			this.getImpaleState() == ImpaleState.LIFT
		) {
			int targetId = this.getImpaledTargetId();
			// Resolves the target from the synced id rather than the goal's field, so the pinning
			// works from entity data alone.
			Entity target = targetId != -1
				? this.m_9236_().m_6815_(targetId)
				: null;

			// Releases when the target is gone, dead, this mob is dead, or the squared distance
			// exceeds 64 (over 8 blocks).
			if (
				target == null ||
				!target.m_6084_() ||
				!this.m_6084_() ||
				this.m_20280_(target) > 64.0
			) {
				this.setImpaleState(ImpaleState.RELEASE);
				return;
			}

			if (target instanceof LivingEntity livingTarget) {
				// Negated body yaw gives the forward vector; at yaw 0, fwdX is 0 and fwdZ is 1, so
				// the target is held 2.5 blocks along +Z and 1.0 up, or 2.5 up while lifting.
				float yawRad = (float) Math.toRadians(-this.f_20883_);
				double fwdX = Math.sin(yawRad);
				double fwdZ = Math.cos(yawRad);

				double targetX = this.m_20185_() + fwdX * HORN_FORWARD_OFFSET;
				double targetY =
					this.m_20186_() +
					HORN_HEIGHT_OFFSET +
					(
						this.getImpaleState() == ImpaleState.LIFT
							? 1.5
							: 0.0
					);
				double targetZ = this.m_20189_() + fwdZ * HORN_FORWARD_OFFSET;

				livingTarget.m_6034_(targetX, targetY, targetZ);
				// Zeroing velocity each tick stops the target drifting or falling out of the horn
				// position between teleports.
				livingTarget.m_20334_(0.0, 0.0, 0.0);
			}
		}
	}

	@Override
	public void m_6710_(@Nullable LivingEntity target) {
		// The companion field is null while the superclass constructor runs, since field
		// initializers run after super(); a target the companion rejects is replaced by null.
		super.m_6710_(
			this.companion != null && !this.companion.permitsTarget(target)
				? null
				: target
		);
	}

	@Override
	protected void m_8099_() {
		// Lower priority numbers win when goals share flags, so floating and companion movement
		// outrank breeding, impaling, charging and grazing.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(0, new AnimalCompanionControl.MovementGoal(this));
		this.f_21346_.m_25352_(0, new AnimalCompanionControl.DefenseGoal(this));
		this.f_21345_.m_25352_(1, new DinosaurBreedGoal(this));
		this.f_21345_.m_25352_(2, new DinosaurDrinkWaterGoal(this));
		this.f_21345_.m_25352_(2, new HornImpaleGoal(this));
		this.f_21345_.m_25352_(3, new ChargeGoal(this));
		this.f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, true));
		this.f_21345_.m_25352_(5, new DinosaurEatVegetationGoal(this));
		this.f_21345_.m_25352_(6, new HerdHerdWanderGoal(this, 0.8));
		this.f_21345_.m_25352_(
			7,
			new WaterAvoidingRandomStrollGoal(this, 0.8)
		);
		this.f_21345_.m_25352_(
			8,
			new LookAtPlayerGoal(this, Player.class, 6.0F)
		);
		this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(
			1,
			new HurtByTargetGoal(this).m_26044_()
		);
		this.f_21346_.m_25352_(
			2,
			new NearestAttackableTargetGoal<Player>(
				this,
				Player.class,
				10,
				true,
				false,
				e ->
					!this.hasMesozoicOwner() &&
					this.m_20280_(e) < 64.0
			)
		);
		this.f_21346_.m_25352_(
			3,
			new NearestAttackableTargetGoal<Mob>(
				this,
				Mob.class,
				10,
				true,
				false,
				e ->
					(
						!this.hasMesozoicOwner() ||
						this.companion.order() == AnimalCompanionControl.Order.ROAM
					) &&
					this.m_20280_(e) < 64.0 &&
					!(e instanceof TriceratopsEntity) && !e.m_6162_() &&
					e.m_20205_() * e.m_20206_() > 0.5F
			)
		);
	}

	public AABB m_6921_() {
		// The hitbox grown by 15 times modelScale, so an adult at multiplier 1.0 extends 15 blocks
		// on every side.
		return this.m_20191_().m_82400_(15.0 * this.modelScale());
	}

	@Override
	public boolean m_5829_() {
		return true;
	}

	@Nullable
	@Override
	public SpawnGroupData m_6518_(
		ServerLevelAccessor level,
		DifficultyInstance difficulty,
		MobSpawnType reason,
		@Nullable SpawnGroupData data,
		@Nullable CompoundTag tag
	) {
		return super.m_6518_(level, difficulty, reason, data, tag);
	}

	@Nullable
	@Override
	public UUID getMesozoicOwnerUuid() {
		// Reads the synced value, so clients see the owner too; absent owner returns null.
		return this.f_19804_.m_135370_(COMPANION_OWNER)
		.orElse(null);
	}

	@Override
	public void setMesozoicOwner(@Nullable UUID ownerUuid) {
		this.mesozoicOwnerUuid = ownerUuid;
		this.f_19804_.m_135381_(
			COMPANION_OWNER,
			Optional.ofNullable(ownerUuid)
		);

		// Gaining an owner while targeting a player drops that target and stops the current path.
		if (
			ownerUuid != null &&
			this.m_5448_() instanceof Player
		) {
			this.m_6710_(null);
			this.m_21573_().m_26573_();
		}
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		this.companion.save(tag);

		if (this.mesozoicOwnerUuid != null) {
			tag.m_128362_(
				"MesozoicOwner",
				this.mesozoicOwnerUuid
			);
		}

		tag.m_128379_("IsBaby", this.m_6162_());
		this.biology.save(tag);
		tag.m_128405_("InLove", this.inLoveTicks);
		tag.m_128356_(
			"NextForageMeal",
			this.nextForageMealAt
		);
		tag.m_128405_("BondLevel", this.companion.bond());

		// The owner is written twice: "MesozoicOwner" from the field and "BondedOwner" from the
		// synced value.
		if (this.getMesozoicOwnerUuid() != null) {
			tag.m_128362_(
				"BondedOwner",
				this.getMesozoicOwnerUuid()
			);
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);

		// Load prefers "MesozoicOwner", falls back to "BondedOwner", and clears the owner if
		// neither key exists.
		if (tag.m_128403_("MesozoicOwner")) {
			this.mesozoicOwnerUuid = tag.m_128342_(
				"MesozoicOwner"
			);
		} else if (tag.m_128403_("BondedOwner")) {
			this.mesozoicOwnerUuid = tag.m_128342_(
				"BondedOwner"
			);
		} else {
			this.mesozoicOwnerUuid = null;
		}

		this.biology.load(tag);
		this.inLoveTicks = tag.m_128451_("InLove");
		// A missing key reads as 0, and negative values clamp to 0, so the animal can forage
		// straight away.
		this.nextForageMealAt = Math.max(
			0L,
			tag.m_128454_("NextForageMeal")
		);

		// Republishes the loaded owner to synced data before the companion state is loaded last.
		this.f_19804_.m_135381_(
			COMPANION_OWNER,
			Optional.ofNullable(this.mesozoicOwnerUuid)
		);

		this.companion.load(tag);
	}

	@Nullable
	@Override
	protected SoundEvent m_7515_() {
		return FaunaAudio.sound(this, "ambient");
	}

	@Nullable
	@Override
	protected SoundEvent m_7975_(DamageSource source) {
		return FaunaAudio.sound(this, "hurt");
	}

	@Nullable
	@Override
	protected SoundEvent m_5592_() {
		return FaunaAudio.sound(this, "death");
	}

	/*
	 * Classifies an entity by physical size for impale logic.
	 */
	public static SizeClass classifySize(Entity target) {
		// Area is width times height: a 0.6 by 1.8 box gives 1.08, which is MEDIUM; below 1.0 is
		// LIGHT and 3.0 or more is HEAVY.
		float area = target.m_20205_() * target.m_20206_();

		if (area < 1.0F) {
			return SizeClass.LIGHT;
		}

		return area >= 3.0F
			? SizeClass.HEAVY
			: SizeClass.MEDIUM;
	}

	/* -----------------------------------------------------------------------
	 * HORN IMPALE GOAL
	 * Triggers when attacking a close target. Thrust forward, impale, lift,
	 * then throw; heavy targets are knocked back instead.
	 * ----------------------------------------------------------------------- */

	private static class HornImpaleGoal extends Goal {
		private final TriceratopsEntity triceratops;
		private LivingEntity target;
		private int attackTicks;
		/**
		 * Cached at start so the knockback and throw choices stay fixed even if the target's size
		 * changes mid-attack.
		 */
		private SizeClass targetSize;

		public HornImpaleGoal(TriceratopsEntity triceratops) {
			this.triceratops = triceratops;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		/**
		 * Needs an adult with a living target within squared distance 16 (4 blocks), then passes
		 * only one check in five.
		 */
		@Override
		public boolean m_8036_() {
			if (triceratops.m_6162_()) {
				return false;
			}

			LivingEntity tgt = triceratops.m_5448_();

			if (tgt == null || !tgt.m_6084_()) {
				return false;
			}

			// Impale only when very close
			if (triceratops.m_20280_(tgt) > 16.0) {
				return false;
			}

			// Random trigger to avoid spam
			if (triceratops.m_217043_().m_188503_(5) != 0) {
				return false;
			}

			return true;
		}

		/**
		 * Publishing the target id here lets m_8119_ pin that entity once the state reaches
		 * IMPALED.
		 */
		@Override
		public void m_8056_() {
			this.target = triceratops.m_5448_();
			this.attackTicks = 0;
			triceratops.setImpaleState(ImpaleState.PREPARE);

			if (this.target != null) {
				triceratops.setImpaledTargetId(target.m_19879_());
				this.targetSize = classifySize(this.target);
			}
		}

		@Override
		public void m_8041_() {
			triceratops.setImpaleState(ImpaleState.IDLE);
			triceratops.setImpaledTargetId(-1);
			this.target = null;
		}

		/**
		 * Runs at most 60 ticks, and ends early when the target dies or the state returns to IDLE.
		 */
		@Override
		public boolean m_8045_() {
			return (
				this.target != null &&
				this.target.m_6084_() &&
				triceratops.getImpaleState() != ImpaleState.IDLE &&
				this.attackTicks < 60
			);
		}

		/**
		 * Timeline by tick: 10 thrust, 15 impact, 30 lift, 45 throw, 55 back to IDLE, which ends
		 * the goal.
		 */
		@Override
		public void m_8037_() {
			this.attackTicks++;
			triceratops.m_21563_().m_24960_(this.target, 30.0F, 30.0F);

			if (this.attackTicks == 10) {
				triceratops.setImpaleState(ImpaleState.THRUST);
			} else if (this.attackTicks == 15) {
				triceratops.setImpaleState(ImpaleState.IMPACT);

				// Impact lands only within squared distance 25; a target that slipped out of range
				// is released without damage.
				if (triceratops.m_20280_(this.target) < 25.0) {
					this.target.m_6469_(
						triceratops.m_269291_().m_269333_(triceratops),
						15.0F
					);

					// Heavy targets take the 15 damage plus a 1.5 knockback and skip the pinning
					// phases.
					if (this.targetSize == SizeClass.HEAVY) {
						this.target.m_147240_(
							1.5,
							triceratops.m_20185_() - this.target.m_20185_(),
							triceratops.m_20189_() - this.target.m_20189_()
						);

						triceratops.setImpaleState(ImpaleState.RELEASE);
					} else {
						triceratops.setImpaleState(ImpaleState.IMPALED);
					}
				} else {
					triceratops.setImpaleState(ImpaleState.RELEASE);
				}
			} else if (this.attackTicks == 30 && triceratops.getImpaleState() == ImpaleState.IMPALED) {
				triceratops.setImpaleState(ImpaleState.LIFT);
			} else if (
				this.attackTicks == 45 &&
				(
					triceratops.getImpaleState() == ImpaleState.LIFT ||
					triceratops.getImpaleState() == ImpaleState.IMPALED
				)
			) {
				triceratops.setImpaleState(ImpaleState.RELEASE);

				// Throws along the head yaw with horizontal strength 2.5 for LIGHT targets or 1.5
				// otherwise, and 0.8 upward.
				float yaw = (float) Math.toRadians(-triceratops.m_146908_());
				double str = (this.targetSize == SizeClass.LIGHT) ? 2.5 : 1.5;

				this.target.m_20334_(
					Math.sin(yaw) * str,
					0.8,
					Math.cos(yaw) * str
				);

				this.target.m_6469_(
					triceratops.m_269291_().m_269333_(triceratops),
					5.0F
				);
			} else if (this.attackTicks >= 55) {
				triceratops.setImpaleState(ImpaleState.IDLE);
			}
		}
	}

	/* -----------------------------------------------------------------------
	 * CHARGE GOAL
	 * Long-range charge across the field when target is far away.
	 * ----------------------------------------------------------------------- */

	private static class ChargeGoal extends Goal {
		private final TriceratopsEntity triceratops;
		private LivingEntity target;
		private int chargeTicks;
		/**
		 * Decremented only in m_8036_, so the 100-tick pause counts goal checks rather than world
		 * ticks.
		 */
		private int cooldown;

		public ChargeGoal(TriceratopsEntity triceratops) {
			this.triceratops = triceratops;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			if (this.cooldown > 0) {
				this.cooldown--;
				return false;
			}

			if (triceratops.m_6162_()) {
				return false;
			}

			LivingEntity tgt = triceratops.m_5448_();

			if (tgt == null || !tgt.m_6084_()) {
				return false;
			}

			double dist = triceratops.m_20280_(tgt);

			// Charge only at medium-long range
			if (dist <= 36.0 || dist >= 256.0) {
				return false;
			}

			// One in ten chance per eligible check.
			return triceratops.m_217043_().m_188503_(10) == 0;
		}

		@Override
		public void m_8056_() {
			this.target = triceratops.m_5448_();
			this.chargeTicks = 0;
		}

		@Override
		public void m_8041_() {
			this.target = null;
			// Every stop, whether after a hit or the 40-tick limit, starts the cooldown.
			this.cooldown = 100;
		}

		@Override
		public boolean m_8045_() {
			return (
				this.target != null &&
				this.target.m_6084_() &&
				this.chargeTicks < 40
			);
		}

		@Override
		public void m_8037_() {
			this.chargeTicks++;
			triceratops.m_21563_().m_24960_(this.target, 30.0F, 30.0F);

			// The first 10 ticks stand still as a wind-up before the rush.
			if (this.chargeTicks < 10) {
				triceratops.m_21573_().m_26573_();
			} else {
				Vec3 dir = this.target.m_20182_()
				.m_82546_(triceratops.m_20182_())
				.m_82541_();

				// Sets horizontal speed 0.8 straight at the target each tick while keeping
				// vertical velocity, so gravity and jumps still apply.
				triceratops.m_20334_(
					dir.f_82479_ * 0.8,
					triceratops.m_20184_().f_82480_,
					dir.f_82481_ * 0.8
				);

				// Hit check
				if (
					triceratops.m_20191_()
					.m_82400_(1.0)
					.m_82381_(this.target.m_20191_())
				) {
					this.target.m_6469_(
						triceratops.m_269291_().m_269333_(triceratops),
						20.0F
					);

					// Knockback direction is given from target toward attacker, the same
					// convention as the heavy-target knockback in HornImpaleGoal.
					this.target.m_147240_(2.0, -dir.f_82479_, -dir.f_82481_);
					this.chargeTicks = 40; // stop charging
				}
			}
		}
	}

	/**
	 * Random stroll that, when another adult triceratops is near, redirects the walk toward it so
	 * the group stays together.
	 */
	private static class HerdHerdWanderGoal
	extends WaterAvoidingRandomStrollGoal {
		public HerdHerdWanderGoal(PathfinderMob mob, double speed) {
			super(mob, speed);
		}

		@Override
		public boolean m_8036_() {
			if (super.m_8036_()) {
				List<TriceratopsEntity> others = this.f_25725_
				.m_9236_()
				.m_45976_(
					TriceratopsEntity.class,
					this.f_25725_
					.m_20191_()
					.m_82400_(24.0)
				);

				// The search box includes this mob, so more than one result means another
				// triceratops is within 24 blocks.
				if (others.size() > 1) {
					for (TriceratopsEntity triceratops : others) {
						if (
							triceratops != this.f_25725_ &&
							!triceratops.m_6162_()
						) {
							// Overwrites the stroll destination with the first adult neighbour's
							// position offset by up to 3 blocks on X and Z; with no adult
							// neighbour the plain stroll target stands.
							this.f_25726_ =
							triceratops.m_20185_() +
							(
								this.f_25725_
								.m_217043_()
								.m_188500_() -
								0.5
							) *
							6.0;
							this.f_25727_ = triceratops.m_20186_();
							this.f_25728_ =
							triceratops.m_20189_() +
							(
								this.f_25725_
								.m_217043_()
								.m_188500_() -
								0.5
							) *
							6.0;

							return true;
						}
					}
				}

				return true;
			}

			return false;
		}
	}

	/**
	 * Shared by the grazing goal's start, continue and consume checks, so any failed condition
	 * also ends a meal in progress.
	 */
	private boolean mayForage() {
		return (
			this.m_9236_() instanceof ServerLevel &&
			this.m_6084_() &&
			this.m_5448_() == null &&
			this.biology.shouldSeekFood() &&
			/*
			 * A delay between meals keeps a grazer from stripping every plant around it.
			 */
			this.m_9236_().m_46467_() >= this.nextForageMealAt &&
			!this.biology.hasStatus(AnimalStatus.UNCONSCIOUS) &&
			!this.biology.hasStatus(AnimalStatus.RESTRAINED)
		);
	}

	/**
	 * Returns true only when a meal happened; re-checks eligibility and reach because the block
	 * may have changed since the goal chose it.
	 */
	public boolean consumeForage(BlockPos pos) {
		if (
			!this.mayForage() ||
			!EnvironmentalForage.reachable(this, pos)
		) {
			return false;
		}

		ServerLevel server = (ServerLevel) this.m_9236_();
		BlockState state = server.m_8055_(pos);

		if (!EnvironmentalForage.edible(state)) {
			return false;
		}

		// With mob griefing enabled the plant must be removed for the meal to count; with it
		// disabled the animal eats without removing anything.
		if (
			ForgeEventFactory.getMobGriefingEvent(
				server,
				this
			) &&
			!EnvironmentalForage.removePlant(
				server,
				pos,
				state
			)
		) {
			return false;
		}

		this.biology.feed(180);
		this.biology.setActivity(BehaviorState.GRAZING);

		this.m_5496_(
			SoundEvents.f_11912_,
			1.0F,
			1.0F
		);

		this.m_5634_(1.0F);
		// E.g. eating at game time 1000 blocks the next meal until 1200, which also makes
		// mayForage false and ends the current goal.
		this.nextForageMealAt =
			server.m_46467_() + 200L;

		return true;
	}

	private static class DinosaurEatVegetationGoal extends Goal {
		private final TriceratopsEntity mob;
		private int eatTicks;
		@Nullable
		private BlockPos target;

		DinosaurEatVegetationGoal(
			TriceratopsEntity mob
		) {
			this.mob = mob;
			this.m_7021_(
				EnumSet.of(
					Flag.MOVE,
					Flag.LOOK,
					Flag.JUMP
				)
			);
		}

		@Override
		public boolean m_8036_() {
			// One in fifty chance per check keeps the block scan rare.
			if (
				!this.mob.mayForage() ||
				this.mob.m_217043_().m_188503_(50) != 0
			) {
				return false;
			}

			this.target = null;

			// Sparse checks only: the own column and its four neighbours, up to three blocks high.
			for (BlockPos column : new BlockPos[] {
					this.mob.m_20183_(),
					this.mob.m_20183_().m_122012_(),
					this.mob.m_20183_().m_122019_(),
					this.mob.m_20183_().m_122029_(),
					this.mob.m_20183_().m_122024_()
				}
			) {
				// Scans 5 columns by 4 heights, 20 positions, and takes the first reachable edible
				// block.
				for (int dy = 0; dy <= 3; dy++) {
					BlockPos at = column.m_6630_(dy);
					if (
						EnvironmentalForage.reachable(
							this.mob,
							at
						) &&
						EnvironmentalForage.edible(
							this.mob.m_9236_().m_8055_(
								at
							)
						)
					) {
						// Stores an immutable copy so the loop's derived position can be kept
						// safely.
						this.target = at.m_7949_();
						return true;
					}
				}
			}

			return false;
		}

		@Override
		public void m_8056_() {
			// Eating takes 40 ticks; the bite happens at the halfway point in m_8037_.
			this.eatTicks = 40;
			this.mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8041_() {
			this.eatTicks = 0;
			this.target = null;
		}

		@Override
		public boolean m_8045_() {
			return (
				this.eatTicks > 0 &&
				this.target != null &&
				this.mob.mayForage()
			);
		}

		@Override
		public void m_8037_() {
			if (this.target == null) {
				return;
			}

			this.mob.m_21563_().m_24946_(
				this.target.m_123341_() + 0.5,
				this.target.m_123342_() + 0.5,
				this.target.m_123343_() + 0.5
			);

			// On the 20th tick the meal is attempted; a failure zeroes the counter so m_8045_
			// stops the goal.
			if (--this.eatTicks == 20) {
				if (!this.mob.consumeForage(this.target)) {
					this.eatTicks = 0;
				}
			}
		}
	}

	@Override
	public LivingEntity m_6688_() {
		// The controlling rider is whoever AnimalCompanionControl reports as driver.
		return this.companion.driver();
	}

	@Override
	public boolean m_6109_() {
		// Reports true only on the server side.
		return !this.m_9236_().f_46443_;
	}

	@Override
	protected Vec3 m_274312_(Player player, Vec3 input) {
		return this.companion.riddenInput(player);
	}

	@Override
	protected float m_245547_(Player player) {
		return this.companion.riddenSpeed(player);
	}

	@Override
	protected void m_274498_(Player player, Vec3 input) {
		super.m_274498_(player, input);
		this.companion.riddenTick(player);
	}

	@Override
	public boolean m_7132_() {
		return this.companion.canJump();
	}

	@Override
	public void m_7888_(int power) {
		// Both jump hooks forward the same power to the companion, which decides whether a jump
		// happens.
		this.companion.requestJump(power);
	}

	@Override
	public void m_7199_(int power) {
		this.companion.requestJump(power);
	}

	@Override
	public void m_8012_() {
	}

	@Override
	public Vec3 m_7688_(LivingEntity passenger) {
		// Players dismount at the companion's safe spot, or stay where they are when none is
		// found; other passengers use the default.
		return passenger instanceof Player
			? this.companion.safeDismount(passenger).orElse(
				passenger.m_20182_()
			)
			: super.m_7688_(passenger);
	}

	@Override
	public boolean m_7310_(Entity passenger) {
		// Only players the companion accepts can mount.
		return passenger instanceof Player player &&
		this.companion.canMount(player);
	}

	@Override
	protected void m_19956_(
		Entity passenger,
		MoveFunction move
	) {
		this.companion.positionRider(passenger, move);
	}

	@Override
	public void m_6667_(DamageSource source) {
		// The saddle is dropped before the superclass death handling runs.
		this.companion.dropSaddle();
		super.m_6667_(source);
	}

	@Override
	public void m_8032_() {
		FaunaAudio.ambient(this);
	}

	@Override
	public int m_8100_() {
		return 40;
	}
}
