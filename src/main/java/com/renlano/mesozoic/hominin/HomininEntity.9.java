package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.audio.FaunaAudio;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;
import com.renlano.mesozoic.entity.FossilMinerEntity;
import com.renlano.mesozoic.entity.PaleontologistEntity;
import com.renlano.mesozoic.item.ThrownSpearEntity;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Hominin mob with courtship between compatible species, tribal warfare, pack hunting of mod mobs
 * and nomadic camp building. Each behaviour takes the ServerLevel and keeps its state in the
 * fields below or in persistent data.
 */
public final class HomininEntity extends PathfinderMob {
	private final PaleoMind mind = new PaleoMind();
	private HomininSpecies species = HomininSpecies.HOMO_HEIDELBERGENSIS;
	@Nullable private UUID groupId;
	@Nullable private BlockPos home;
	/**
	 * Shared by warfare and hunting, so a spear throw or melee blow in either delays the next
	 * attack in both.
	 */
	private long nextHuntAttackAt;
	@Nullable
	private UUID partnerUuid;

	/**
	 * Runs once per 80 counts of f_19797_. It pairs only a Neanderthal and a Sapiens with each
	 * other, never two of the same species.
	 */
	private void tryNeanderthalSapiensCourtship(ServerLevel server) {
		if (species != HomininSpecies.HOMO_NEANDERTHALENSIS && species != HomininSpecies.HOMO_SAPIENS) return;
		if (f_19797_ % 80 != 0) return;
		List<HomininEntity> compatibles = server.m_6443_(HomininEntity.class, m_20191_().m_82400_(14.0), other -> other != this && other.m_6084_() && !other.m_6162_() && canSpeciesBondAndMate(this.species, other.species) && other.species != this.species);
		if (compatibles.isEmpty()) return;
		// Takes the first match the query returns, not the nearest one.
		HomininEntity candidate = compatibles.get(0);
		this.mind.relationships().adjust(candidate.m_20148_(), 5);
		candidate.mind.relationships().adjust(this.m_20148_(), 5);
		this.mind.shareKnowledge(candidate.mind);
		candidate.mind.shareKnowledge(this.mind);

		// Group is only copied when exactly one side has one. Two different groups stay apart
		// until the pair become partners.
		if (this.groupId != null && candidate.groupId == null) {
			candidate.groupId = this.groupId;
			HomininGroupSavedData.get(server).addMember(candidate.groupId, candidate.m_20148_());
		} else if (this.groupId == null && candidate.groupId != null) {
			this.groupId = candidate.groupId;
			HomininGroupSavedData.get(server).addMember(this.groupId, this.m_20148_());
		}

		if (this.partnerUuid == null && candidate.partnerUuid == null && this.mind.relationships().trust(candidate.m_20148_()) >= 20) {
			this.partnerUuid = candidate.m_20148_();
			candidate.partnerUuid = this.m_20148_();
			this.mind.relationships().setRelation(candidate.m_20148_(), HomininRelationships.Relation.PARTNER);
			candidate.mind.relationships().setRelation(this.m_20148_(), HomininRelationships.Relation.PARTNER);
			// When paired, both end up in this hominin's group if it has one, otherwise in the
			// candidate's.
			if (candidate.groupId != null && !candidate.groupId.equals(this.groupId)) {
				candidate.groupId = this.groupId != null ? this.groupId : candidate.groupId;
				this.groupId = candidate.groupId;
				HomininGroupSavedData.get(server).addMember(this.groupId, this.m_20148_());
				HomininGroupSavedData.get(server).addMember(this.groupId, candidate.m_20148_());
			}
			server.m_8767_(ParticleTypes.f_123750_, (this.m_20185_() + candidate.m_20185_()) * 0.5, this.m_20186_() + 1.4, (this.m_20189_() + candidate.m_20189_()) * 0.5, 5, 0.3, 0.3, 0.3, 0.0);
		}
	}

	/**
	 * Order matters. Groupmates and the partner are excluded before an explicit RIVAL mark is
	 * checked, and that mark overrides the cross-species truce. Without a mark, both sides must
	 * belong to different groups, so ungrouped hominins never count as rivals here.
	 */
	private boolean isRivalTribeMember(HomininEntity other) {
		if (other == this || !other.m_6084_() || other.m_6162_()) return false;
		if (this.groupId != null && this.groupId.equals(other.groupId)) return false;
		if (this.partnerUuid != null && this.partnerUuid.equals(other.m_20148_())) return false;
		if (this.mind.relationships().relation(other.m_20148_()) == HomininRelationships.Relation.RIVAL) return true;
		if (HomininEntity.canSpeciesBondAndMate(this.species, other.species) && this.species != other.species) return false;
		return this.groupId != null && other.groupId != null && !this.groupId.equals(other.groupId);
	}

	private boolean tryTribalWarfare(ServerLevel server) {
		List<HomininEntity> rivals = server.m_6443_(HomininEntity.class, this.m_20191_().m_82400_(18.0), this::isRivalTribeMember);
		if (rivals.isEmpty()) return false;
		HomininEntity target = rivals.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
		if (target == null) return false;
		this.mind.relationships().setRelation(target.m_20148_(), HomininRelationships.Relation.RIVAL);
		target.mind.relationships().setRelation(this.m_20148_(), HomininRelationships.Relation.RIVAL);
		this.mind.setTask(HomininTask.HUNT);

		// Allies are only rallied when this hominin has a group.
		List<HomininEntity> tribeAllies = server.m_6443_(HomininEntity.class, this.m_20191_().m_82400_(16.0), member -> member != this && member.m_6084_() && !member.m_6162_() && this.groupId != null && this.groupId.equals(member.groupId));
		for (HomininEntity ally : tribeAllies) {
			ally.mind.relationships().setRelation(target.m_20148_(), HomininRelationships.Relation.RIVAL);
		}

		double distSqr = this.m_20280_(target);
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
		// Distances are squared. Melee happens within 2.5 blocks, and spear throws happen from 5
		// to 14 blocks. A throw sets the timer to now, so melee may follow at once. A throw after
		// melee waits 20 + 20 = 40.
		if (distSqr > 6.25) {
			this.m_21573_().m_5624_(target, 1.25);
			if (distSqr >= 25.0 && distSqr <= 196.0 && server.m_46467_() >= this.nextHuntAttackAt + 20L) {
				if (this.m_142582_(target)) {
					this.performSpearThrowAttack(server, target, 6.0F);
					this.nextHuntAttackAt = server.m_46467_();
				}
			}
		} else if (server.m_46467_() >= this.nextHuntAttackAt) {
			this.m_6674_(InteractionHand.MAIN_HAND);
			// A stone spear in hand raises melee damage from 4.5 to 7.
			float dmg = this.m_21205_().m_150930_((Item) ModItems.STONE_SPEAR.get()) ? 7.0F : 4.5F;
			target.m_6469_(this.m_269291_().m_269333_(this), dmg);
			this.m_5496_(SoundEvents.f_12316_, 0.9F, 0.95F);
			this.nextHuntAttackAt = server.m_46467_() + 20L;
		}
		return true;
	}

	private boolean isHuntableDinosaurOrModMob(Mob mob) {
		if (mob == null || !mob.m_6084_() || mob instanceof HomininEntity) return false;
		if (mob instanceof PaleontologistEntity || mob instanceof FossilMinerEntity) return false;
		// Bosses and ark-owned mobs are never prey, whether they carry these persistent-data tags
		// or the owner key.
		if (mob.getPersistentData().m_128471_("MesozoicCaveMiniBoss") || mob.getPersistentData().m_128471_("MesozoicObeliskBoss") || mob.getPersistentData().m_128403_("ArkOwnerUUID")) return false;
		if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return false;
		if (mob instanceof Dinosaur dino && dino.hasMesozoicOwner()) return false;

		ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		// Only entity types in the "mesozoic" namespace can be hunted.
		if (key == null || !"mesozoic".equals(key.m_135827_())) return false;

		// Big prey is only attacked when at least one ally is around.
		int packSize = 1 + this.m_9236_().m_6443_(
			HomininEntity.class,
			this.m_20191_().m_82400_(16.0),
			ally -> ally != this && ally.m_6084_() && !ally.m_6162_() && (
				(this.groupId != null && this.groupId.equals(ally.groupId))
				|| canSpeciesBondAndMate(this.species, ally.species)
			)
		).size();

		// Prey with more than 80 passes only if at least one groupmate or species-compatible
		// hominin is within 16 blocks.
		if (mob.m_21233_() > 80.0F && packSize < 2) return false;
		return true;
	}

	private boolean tryPackHuntDinosaursAndModMobs(ServerLevel server) {
		// Hunting needs an ark world, hunger of at least 35, or the nomad flag.
		boolean inArkOrHungry = ArkEvents.isArkWorld(server) || this.mind.needs().hunger() >= 35 || this.getPersistentData().m_128471_("MesozoicArkNomad");
		if (!inArkOrHungry) return false;

		List<Mob> preys = server.m_6443_(
			Mob.class,
			this.m_20191_().m_82400_(20.0),
			this::isHuntableDinosaurOrModMob
		);
		if (preys.isEmpty()) return false;

		Mob target = preys.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
		if (target == null) return false;

		this.mind.setTask(HomininTask.HUNT);
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
		double distSqr = this.m_20280_(target);

		// Squared again. Melee happens within about 2.7 blocks, and throws happen from about 4.5
		// to 15 blocks with a 25 cooldown.
		if (distSqr > 7.5) {
			this.m_21573_().m_5624_(target, 1.25);
			if (distSqr >= 20.0 && distSqr <= 225.0 && server.m_46467_() >= this.nextHuntAttackAt + 25L && this.m_142582_(target)) {
				this.performSpearThrowAttack(server, target, 7.5F);
				this.nextHuntAttackAt = server.m_46467_();
			}
		} else if (server.m_46467_() >= this.nextHuntAttackAt) {
			this.m_6674_(InteractionHand.MAIN_HAND);
			float base = this.m_21205_().m_150930_((Item) ModItems.STONE_SPEAR.get()) ? 8.5F : 5.5F;
			boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), base);
			this.m_5496_(SoundEvents.f_12313_, 0.9F, 1.0F);
			this.nextHuntAttackAt = server.m_46467_() + 20L;
			// Meat and hide drop only when this melee blow kills the target. A kill by a thrown
			// spear gives nothing here.
			if (hit && !target.m_6084_()) {
				this.mind.needs().eat();
				this.m_19983_(new ItemStack((ItemLike) ModItems.COOKED_DINOSAUR_MEAT.get(), 2));
				this.m_19983_(new ItemStack((ItemLike) ModItems.DINOSAUR_HIDE.get(), 1));
			}
		}
		return true;
	}

	private void performSpearThrowAttack(ServerLevel server, LivingEntity target, float damage) {
		this.m_6674_(InteractionHand.MAIN_HAND);
		this.m_5496_(SoundEvents.f_12520_, 0.85F, 1.1F);
		// A new stack is thrown, so the held spear is never used up.
		ItemStack spearStack = this.m_21205_().m_150930_((Item) ModItems.STONE_SPEAR.get()) ? new ItemStack((ItemLike) ModItems.STONE_SPEAR.get()) : new ItemStack((ItemLike) ModItems.WOODEN_SPEAR.get());
		ThrownSpearEntity spearProj = new ThrownSpearEntity(server, this, spearStack);

		double dx = target.m_20185_() - this.m_20185_();
		// Aims at a third of the target's height. The extra 0.2 × horizontal distance lifts the
		// shot, so at 10 blocks it aims 2 blocks higher.
		double dy = target.m_20227_(0.3333333333333333) - spearProj.m_20186_();
		double dz = target.m_20189_() - this.m_20189_();
		double horiz = Math.sqrt(dx * dx + dz * dz);
		spearProj.m_6686_(dx, dy + horiz * 0.2, dz, 1.6F, 4.0F);
		spearProj.m_36781_(damage);
		spearProj.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		server.m_7967_(spearProj);
	}

	private void tryNomadicMigrationAndSettlement(ServerLevel server) {
		// Checked every 200 counts. Twelve checks (2400) are needed before a move or a new camp.
		if (f_19797_ % 200 != 0) return;
		// After 12 checks the hominin either wanders away from a nearby tent or settles a new camp.
		CompoundTag data = this.getPersistentData();
		int nomadSteps = data.m_128451_("MesozoicNomadSteps") + 1;
		data.m_128405_("MesozoicNomadSteps", nomadSteps);
		if (nomadSteps < 12) return;
		// Reset happens before any early exit, so a failed attempt waits a full new cycle.
		data.m_128405_("MesozoicNomadSteps", 0);

		BlockPos current = this.m_20183_();
		if (!server.m_46805_(current)) return;
		boolean hasNearbyTent = this.nearestBlock((Block) ModBlocks.PALEOLITHIC_TENT.get(), 14) != null;
		if (hasNearbyTent) {
			double angle = server.f_46441_.m_188500_() * Math.PI * 2.0;
			// Destination is 24 to 41 blocks away in a random direction. home points there even
			// though no tent is placed.
			int dist = 24 + server.f_46441_.m_188503_(18);
			BlockPos dest = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, current.m_7918_((int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist)));
			if (server.m_46805_(dest) && server.m_6425_(dest).m_76178_()) {
				this.m_21573_().m_26519_((double) dest.m_123341_() + 0.5, dest.m_123342_(), (double) dest.m_123343_() + 0.5, 1.05);
				this.home = dest;
			}
			return;
		}

		BlockPos site = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, current);
		// Needs a dry spot above m_5736_ with a sturdy top face below.
		if (!server.m_6425_(site).m_76178_() || site.m_123342_() <= server.m_5736_()) return;
		if (!server.m_8055_(site.m_7495_()).m_60783_(server, site.m_7495_(), Direction.UP)) return;

		// A hominin without a group founds a new one here.
		if (this.groupId == null) this.groupId = UUID.randomUUID();
		var groups = HomininGroupSavedData.get(server);
		groups.addMember(this.groupId, this.m_20148_());
		// Tent 2 blocks east, chest 2 blocks west, campfire on the site. Each is placed only on
		// air or a replaceable block with sturdy ground, so a camp can be partial.
		BlockPos tentPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, site.m_7918_(2, 0, 0));
		if ((server.m_8055_(tentPos).m_60795_() || server.m_8055_(tentPos).m_247087_()) && server.m_8055_(tentPos.m_7495_()).m_60783_(server, tentPos.m_7495_(), Direction.UP)) {
			server.m_7731_(tentPos, ((Block) ModBlocks.PALEOLITHIC_TENT.get()).m_49966_(), 3);
			if (server.m_7702_(tentPos) instanceof PaleolithicTentBlockEntity tentBe) {
				tentBe.setOwnerGroupId(this.groupId);
			}
			groups.registerShelter(this.groupId, tentPos);
			this.home = tentPos;
			groups.setHome(this.groupId, tentPos);
		}
		BlockPos chestPos = server.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, site.m_7918_(-2, 0, 0));
		if ((server.m_8055_(chestPos).m_60795_() || server.m_8055_(chestPos).m_247087_()) && server.m_8055_(chestPos.m_7495_()).m_60783_(server, chestPos.m_7495_(), Direction.UP)) {
			server.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
			if (server.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
				chest.m_6836_(0, new ItemStack((ItemLike) ModItems.STONE_SPEAR.get(), 1));
				chest.m_6836_(1, new ItemStack(Items.f_42484_, 8));
				chest.m_6836_(2, new ItemStack(Items.f_41832_, 16));
				chest.m_6836_(3, new ItemStack((ItemLike) ModItems.COOKED_DINOSAUR_MEAT.get(), 6));
				chest.m_6836_(4, new ItemStack((ItemLike) ModItems.DINOSAUR_HIDE.get(), 4));
				chest.m_6836_(5, new ItemStack((ItemLike) ModItems.PLANT_FIBER.get(), 10));
				chest.m_6836_(6, new ItemStack(Items.f_42000_, 8));
			}
		}
		if ((server.m_8055_(site).m_60795_() || server.m_8055_(site).m_247087_()) && server.m_8055_(site.m_7495_()).m_60783_(server, site.m_7495_(), Direction.UP)) {
			server.m_7731_(site, Blocks.f_50683_.m_49966_(), 3);
			groups.registerCampfire(this.groupId, site);
		}
	}

	@Override protected SoundEvent m_7515_() { return FaunaAudio.sound(this, "ambient"); }
	@Override protected SoundEvent m_7975_(DamageSource source) { return FaunaAudio.sound(this, "hurt"); }
	@Override protected SoundEvent m_5592_() { return FaunaAudio.sound(this, "death"); }
	@Override public void m_8032_() { FaunaAudio.ambient(this); }
	@Override public int m_8100_() { return 40; }
}
