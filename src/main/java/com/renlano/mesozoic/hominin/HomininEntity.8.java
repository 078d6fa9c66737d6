package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.ark.ArkTribeManager;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.phys.AABB;

public final class HomininEntity extends PathfinderMob {
    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;
    private HomininSpecies species = HomininSpecies.HOMO_HEIDELBERGENSIS;
    @Nullable private UUID groupId;
    private long nextHuntAttackAt;
    @Nullable private HomininWorkOrder workOrder;

    /**
     * Gathers leather toward the group's first tent, and only while the group has no tent and its
     * camp is in this dimension. It returns true when it walked toward the drop or took from it.
     * The member filter below dereferences groupId, so callers must have a non-null groupId.
     */
    private boolean collectFirstTentLeather(ServerLevel l, HomininGroupSavedData data, BlockPos camp, ItemEntity item) {
        if (data.tentCount(this.groupId) != 0 || !Objects.equals(data.campDimension(this.groupId), l.m_46472_().m_135782_())
                || !item.m_6084_() || item.m_32063_() || !item.m_32055_().m_150930_(Items.f_42454_)
                || !(this.carriedResource.m_41619_() || this.carriedResource.m_150930_(Items.f_42454_))) return false;
        // An empty-handed hominin gives way when another live group member carrying leather is
        // already within 2 blocks (4.0 squared) of this drop. This keeps two members from
        // converging on the same pile.
        if (this.carriedResource.m_41619_() && this.hasOtherFirstTentLeatherCarrierNearDrop(l.m_6443_(HomininEntity.class, new AABB(camp).m_82400_(32.0D), member -> member != this
                && member.m_6084_() && this.groupId.equals(member.groupId)
                && member.carriedResource.m_150930_(Items.f_42454_)), item)) return false;
        // The group target is 4 leather in total across all hands. For example, if members already
        // hold 3, then missing is 1.
        int missing = Math.max(0, 4 - this.groupCarriedLeather(l, data));
        // 1024 is 32 squared, so drops more than 32 blocks from the camp are ignored.
        if (missing == 0 || item.m_20183_().m_123331_(camp) > 1024.0D) return false;
        this.mind.setTask(HomininTask.FORAGE);
        // Walks until within 2 blocks of the drop and takes nothing on the way.
        if (this.m_20280_(item) > 4.0D) {
            this.m_21573_().m_5624_(item, .9D);
            return true;
        }
        int carried = this.carriedResource.m_41619_() ? 0 : this.carriedResource.m_41613_();
        // The take is capped by both the group shortfall and this hominin's own limit of 4. For
        // example, carrying 2 with missing 1 gives a portion of 1. Line 62 also caps it by the
        // drop's count and max stack size.
        int portion = Math.min(missing, Math.max(0, 4 - carried));
        int take = Math.min(item.m_32055_().m_41613_(), Math.min(item.m_32055_().m_41741_(), portion));
        if (take <= 0) return false;
        // The portion is taken from the drop's stack before that stack is shrunk. An emptied drop
        // entity is then removed so it can't be picked up twice.
        if (this.carriedResource.m_41619_()) this.carriedResource = item.m_32055_().m_255036_(take);
        else this.carriedResource.m_41769_(take);
        item.m_32055_().m_41774_(take);
        if (item.m_32055_().m_41619_()) item.m_146870_();
        return true;
    }

    /**
     * Returns false when this hominin has no group.
     */
    private boolean hasOtherFirstTentLeatherCarrier(Collection<? extends HomininEntity> members) {
        for (HomininEntity member : members)
            if (member != this && member.m_6084_() && this.groupId != null && this.groupId.equals(member.groupId)
                    && member.carriedResource.m_150930_(Items.f_42454_)) return true;
        return false;
    }

    /**
     * Same test as above, but it only counts carriers within 2 blocks of the target drop.
     */
    private boolean hasOtherFirstTentLeatherCarrierNearDrop(Collection<? extends HomininEntity> members, ItemEntity target) {
        for (HomininEntity member : members)
            if (member != this && member.m_6084_() && this.groupId != null && this.groupId.equals(member.groupId)
                    && member.carriedResource.m_150930_(Items.f_42454_) && member.m_20280_(target) <= 4.0D) return true;
        return false;
    }

    /**
     * Sums leather held by the group and counts each UUID at most once. Roster members are counted
     * by lookup, self is counted even if absent from the roster, and live group members within 64
     * blocks of the camp are added when they are not already seen.
     */
    private int groupCarriedLeather(ServerLevel l, HomininGroupSavedData data) {
        int total = 0;
        boolean counted = false;
        HashSet<UUID> seen = new HashSet<>();
        for (UUID id : data.members(this.groupId)) {
            if (id.equals(this.m_20148_())) {
                counted = true;
                seen.add(id);
                if (this.carriedResource.m_150930_(Items.f_42454_)) total += this.carriedResource.m_41613_();
                continue;
            }
            // A roster entry counts only if it is loaded and still carries this groupId, so a
            // member that changed group adds nothing.
            if (l.m_8791_(id) instanceof HomininEntity entity && entity.m_6084_() && this.groupId.equals(entity.groupId)
                    && entity.carriedResource.m_150930_(Items.f_42454_)) {
                seen.add(id);
                total += entity.carriedResource.m_41613_();
            }
        }
        if (!counted && this.carriedResource.m_150930_(Items.f_42454_)) total += this.carriedResource.m_41613_();
        BlockPos camp = data.campCenter(this.groupId);
        if (camp != null && l.m_46805_(camp)) {
            for (HomininEntity entity : l.m_6443_(HomininEntity.class, new AABB(camp).m_82400_(64.0D), member -> member != this
                    && member.m_6084_() && this.groupId.equals(member.groupId)
                    && member.carriedResource.m_150930_(Items.f_42454_))) {
                // seen.add returns false for members already counted through the roster, which
                // stops them being counted twice.
                if (seen.add(entity.m_20148_())) total += entity.carriedResource.m_41613_();
            }
        }
        return total;
    }

    private boolean preserveFirstTentLeatherDrop(ItemEntity item, BlockPos camp) {
        if (item == null || !item.m_6084_() || !item.m_32055_().m_150930_(Items.f_42454_)
                || item.m_20183_().m_123331_(camp) > 1024.0D) return false;
        item.m_32064_();
        return true;
    }

    /**
     * While the group has no tent and still lacks some of its 4 leather, every leather drop within
     * 32 blocks of camp goes through preserveFirstTentLeatherDrop. It does nothing once the group
     * holds 4.
     */
    private void preserveDemandedFirstTentLeather() {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel l) || !CampSiteEvaluator.isNaturalSettlementDimension(l)) return;
        HomininGroupSavedData data = HomininGroupSavedData.get(l);
        BlockPos camp = data.campCenter(this.groupId);
        if (camp == null || !l.m_46805_(camp) || data.tentCount(this.groupId) != 0
                || !Objects.equals(data.campDimension(this.groupId), l.m_46472_().m_135782_())) return;
        int missing = Math.max(0, 4 - this.groupCarriedLeather(l, data));
        if (missing == 0) return;
        // The inflated box is a cube. The squared-distance test trims it to a 32-block sphere.
        for (ItemEntity item : l.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(32.0D), item -> item.m_6084_()
                && item.m_20183_().m_123331_(camp) <= 1024.0D && item.m_32055_().m_150930_(Items.f_42454_)))
            this.preserveFirstTentLeatherDrop(item, camp);
    }

    /**
     * Runs only at hunger 55 or above. It uses the first slot holding safe camp food. Farther than
     * 3 blocks (9.0 squared) from the barrel centre, it walks there and returns true without
     * eating, so eating happens on a later call. It eats one item per call.
     */
    private boolean consumeStoredBerry() {
        if (this.mind.needs().hunger() < 55 || this.groupId == null || !(this.m_9236_() instanceof ServerLevel l)) return false;
        BlockPos pos = HomininGroupSavedData.get(l).storage(this.groupId);
        if (pos == null || !l.m_46805_(pos) || !(l.m_7702_(pos) instanceof BarrelBlockEntity barrel)) return false;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            ItemStack stack = barrel.m_8020_(slot);
            if (!this.isSafeCampFood(stack)) continue;
            if (this.m_20275_(pos.m_123341_()+.5,pos.m_123342_(),pos.m_123343_()+.5)>9.0) { this.m_21573_().m_26519_(pos.m_123341_()+.5,pos.m_123342_(),pos.m_123343_()+.5,.9); this.mind.setTask(HomininTask.RETURN_TO_CAMP); return true; }
            barrel.m_7407_(slot,1); barrel.m_6596_(); this.mind.needs().eat(); this.mind.setTask(HomininTask.IDLE); return true;
        }
        return false;
    }

    /**
     * Returns the nearest matching drop within a 24-block sphere of camp, or null when there is
     * none.
     */
    @Nullable private ItemEntity droppedResource(ServerLevel l, BlockPos camp, Predicate<ItemStack> predicate) {
        return l.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(24.0D), item -> item.m_6084_() && predicate.test(item.m_32055_())
                && item.m_20183_().m_123331_(camp) <= 24.0D * 24.0D).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
    }

    /**
     * Babies and the client side never react.
     */
    private boolean tryTribalDiplomacyOrRecruit(Player player, InteractionHand hand) {
        if (this.m_6162_() || !(this.m_9236_() instanceof ServerLevel serverLevel)) return false;
        CompoundTag tag = this.getPersistentData();
        ItemStack stack = player.m_21120_(hand);

        // 1. If already recruited by the player/tribe, toggle guard mode
        if (tag.m_128403_("MesozoicRecruitedBy")) {
            UUID ownerId = tag.m_128342_("MesozoicRecruitedBy");
            boolean isOwnerOrAlliedTribe = ownerId.equals(player.m_20148_()) || (player instanceof ServerPlayer sp && ArkTribeManager.get(sp.f_8924_).arePlayersInSameOrAlliedTribe(ownerId, player.m_20148_()));
            if (isOwnerOrAlliedTribe && player.m_6144_() && stack.m_41619_()) {
                // Mode alternates between 0 (follow) and 1 (patrol). A missing tag reads as 0, so
                // the first toggle starts patrol.
                int newMode = (tag.m_128451_("MesozoicGuardMode") + 1) % 2;
                tag.m_128405_("MesozoicGuardMode", newMode);
                if (newMode == 1) {
                    // The position is stored as a packed long. tickRecruitedWarriorGuard reads it
                    // back with BlockPos.m_122022_.
                    tag.m_128356_("MesozoicGuardHome", this.m_20183_().m_121878_());
                    player.m_5661_(Component.m_237113_("§a◈ [Guarda Tribal Homo] §e" + this.species.displayName() + " §fagora está §bPATRULHANDO A BASE §fem [" + this.m_20183_().m_123344_() + "]!"), true);
                } else {
                    player.m_5661_(Component.m_237113_("§a◈ [Guarda Tribal Homo] §e" + this.species.displayName() + " §fagora está §aSEGUINDO VOCÊ §fpara caças e Bosses!"), true);
                }
                this.m_5496_(SoundEvents.f_11871_, 0.8F, 1.2F);
                return true;
            }
        }

        // 2. Identify recruitment or support gifts
        boolean isRecruitGift = stack.m_150930_(Items.f_42484_) || stack.m_150930_(ModItems.STONE_SPEAR.get()) ||
                                stack.m_150930_(ModItems.COOKED_DINOSAUR_MEAT.get()) || stack.m_150930_(Items.f_42616_) ||
                                stack.m_150930_(Items.f_42417_) || stack.m_150930_(Items.f_42411_);

        if (!isRecruitGift) return false;

        boolean isBow = stack.m_150930_(Items.f_42411_);

        // Consume stack if not in creative
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // Adjust tribal trust bonus
        this.mind.relationships().adjust(player.m_20148_(), 20);
        this.mind.needs().eat();
        this.m_5496_(SoundEvents.f_12509_, 0.9F, 1.0F);
        serverLevel.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 10, 0.4D, 0.4D, 0.4D, 0.05D);

        int trust = this.mind.relationships().trust(player.m_20148_());
        // An unrecruited hominin joins on any gift. One already recruited switches to the giver
        // only once that player's trust is at least 15. Re-recruiting resets the mode to follow
        // and rolls the weapon role again.
        if (trust >= 15 || !tag.m_128403_("MesozoicRecruitedBy")) {
            tag.m_128362_("MesozoicRecruitedBy", player.m_20148_());
            tag.m_128405_("MesozoicGuardMode", 0); // Default mode: Active Follower

            // A gifted bow, or a coin flip for Homo sapiens, makes an archer; otherwise a spearman
            String role = isBow || (this.species == HomininSpecies.HOMO_SAPIENS && this.f_19796_.m_188499_()) ? "BOW" : "SPEAR";
            tag.m_128359_("MesozoicGuardWeaponRole", role);
            if ("BOW".equals(role)) {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
            } else {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
            }

            // Raise health and attack damage to the guard minimums
            if (this.m_21051_(Attributes.f_22276_) != null && this.m_21051_(Attributes.f_22276_).m_22115_() < 46.0D) {
                this.m_21051_(Attributes.f_22276_).m_22100_(46.0D);
                // Heals to the new maximum so the raised cap is filled at once.
                this.m_21153_(46.0F);
            }
            if (this.m_21051_(Attributes.f_22281_) != null && this.m_21051_(Attributes.f_22281_).m_22115_() < 8.0D) {
                this.m_21051_(Attributes.f_22281_).m_22100_(8.0D);
            }

            // Record the player's tribe
            if (player instanceof ServerPlayer sp) {
                ArkTribeManager.TribeRecord tribe = ArkTribeManager.get(sp.f_8924_).getPlayerTribe(sp.m_20148_());
                if (tribe != null) {
                    tag.m_128359_("ArkTribeId", tribe.tribeId);
                    tag.m_128359_("ArkTribeName", tribe.displayName);
                }
            }

            String rolePt = "BOW".equals(role) ? "Arqueiro Tribal" : "Lanceiro de Elite";
            this.m_6593_(Component.m_237113_("§b[Aliado Homo] §a" + this.species.displayName() + " §7(" + rolePt + ")"));
            this.m_20340_(true);
            player.m_5661_(Component.m_237113_("§a◈ [Aliança Tribal 1.1.0] §e" + this.species.displayName() + " (" + rolePt + ") §fjuntou-se à sua Tribo! §7(Shift + Clique Direito com mão vazia para alternar Seguir / Patrulhar Base)"), true);
        }
        return true;
    }

    /**
     * Returns true when it handled the tick by fighting, following or patrolling, and the caller
     * then skips all other behaviour. It returns false when not recruited, in follow mode with the
     * owner absent or in another level, or in patrol mode with no stored home.
     */
    private boolean tickRecruitedWarriorGuard(ServerLevel l) {
        CompoundTag tag = this.getPersistentData();
        if (!tag.m_128403_("MesozoicRecruitedBy")) return false;

        UUID ownerId = tag.m_128342_("MesozoicRecruitedBy");
        Player owner = l.m_46003_(ownerId);
        int mode = tag.m_128451_("MesozoicGuardMode");
        String role = tag.m_128461_("MesozoicGuardWeaponRole");

        // 1. Locate hostile target to suppress
        LivingEntity hostile = null;
        // The owner's attacker takes priority over the owner's own last target, and this hominin
        // never picks itself.
        if (owner != null && owner.m_6084_() && owner.m_9236_() == l) {
            if (owner.m_21188_() != null && owner.m_21188_().m_6084_() && owner.m_21188_() != this) {
                hostile = owner.m_21188_();
            } else if (owner.m_21214_() != null && owner.m_21214_().m_6084_() && owner.m_21214_() != this) {
                hostile = owner.m_21214_();
            }
        }
        if (hostile == null) {
            // Searches within 18 blocks. Only patrol mode (1) also engages predators, and it
            // leaves owned dinosaurs alone. The first match is taken, not the nearest.
            List<Mob> aggressors = l.m_6443_(Mob.class, this.m_20191_().m_82400_(18.0D), m ->
                m != this && m.m_6084_() && !ArkTribeManager.areEntitiesTribeFriendly(this, m) && (
                    m.m_5448_() == owner ||
                    m.m_5448_() == this ||
                    m.getPersistentData().m_128471_("ArkObeliskRaidBoss") ||
                    m.getPersistentData().m_128471_("MesozoicArkCaveBoss") ||
                    m.getPersistentData().m_128471_("MesozoicAbyssalBoss") ||
                    (mode == 1 && isPredator(m) && !(m instanceof Dinosaur d && d.hasMesozoicOwner()))
                )
            );
            if (!aggressors.isEmpty()) {
                hostile = aggressors.get(0);
            }
        }

        // 2. Combat / Defense Actions
        if (hostile != null && hostile.m_6084_()) {
            this.mind.setTask(HomininTask.HUNT);
            this.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
            double distSq = this.m_20280_(hostile);
            // Archers shoot only between 4 and 16 blocks with line of sight. Beyond 10 blocks they
            // close in, and inside 10 they hold still.
            if ("BOW".equals(role) && distSq >= 16.0D && distSq <= 256.0D && this.m_142582_(hostile)) {
                if (distSq > 100.0D) {
                    this.m_21573_().m_5624_(hostile, 1.15D);
                } else {
                    this.m_21573_().m_26573_();
                }
                if (l.m_46467_() >= this.nextHuntAttackAt) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    this.m_5496_(SoundEvents.f_11687_, 1.0F, 1.0F);
                    Arrow arrow = new Arrow(l, this);
                    double dx = hostile.m_20185_() - this.m_20185_();
                    // Aims at a third of the target's height. Line 290 lifts the aim by 0.2 per
                    // block of horizontal distance; for example, a target 10 blocks away gets 2
                    // extra units of rise.
                    double dy = hostile.m_20227_(0.3333333333333333D) - arrow.m_20186_();
                    double dz = hostile.m_20189_() - this.m_20189_();
                    double horizontal = Math.sqrt(dx * dx + dz * dz);
                    arrow.m_6686_(dx, dy + horizontal * 0.2D, dz, 1.7F, 3.0F);
                    arrow.m_36781_(7.0D);
                    arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
                    l.m_7967_(arrow);
                    // Archers wait 25 ticks between shots.
                    this.nextHuntAttackAt = l.m_46467_() + 25L;
                }
            } else if (distSq > 6.25D) {
                this.m_21573_().m_5624_(hostile, 1.28D);
                // Warriors equipped with spears can throw them at target if they cannot melee yet, or strike when close
                if (distSq >= 25.0D && distSq <= 196.0D && l.m_46467_() >= this.nextHuntAttackAt + 15L && this.m_142582_(hostile)) {
                    this.performSpearThrowAttack(l, hostile, 8.0F);
                    this.nextHuntAttackAt = l.m_46467_();
                }
            } else {
                if (l.m_46467_() >= this.nextHuntAttackAt) {
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    hostile.m_6469_(this.m_269291_().m_269333_(this), 9.0F); // 9.0 Strike Damage
                    this.m_5496_(SoundEvents.f_12316_, 1.0F, 1.0F);
                    // Melee strikes are spaced 20 ticks apart.
                    this.nextHuntAttackAt = l.m_46467_() + 20L;
                }
            }
            return true;
        }

        // 3. Follow Mode logic (Mode 0)
        if (mode == 0 && owner != null && owner.m_6084_() && owner.m_9236_() == l) {
            double distSq = this.m_20280_(owner);
            // Beyond 20 blocks the hominin teleports to within 1.5 blocks of the owner on each
            // axis. Between about 4.5 blocks (20.0 squared) and 20 blocks it walks.
            if (distSq > 400.0D) {
                this.m_6021_(owner.m_20185_() + (this.f_19796_.m_188500_() - .5D) * 3.0D, owner.m_20186_(), owner.m_20189_() + (this.f_19796_.m_188500_() - .5D) * 3.0D);
            } else if (distSq > 20.0D) {
                this.m_21573_().m_5624_(owner, 1.2D);
            }
            return true;
        }

        // 4. Patrol / Stay Mode Base Logic (Mode 1)
        if (mode == 1 && tag.m_128441_("MesozoicGuardHome")) {
            BlockPos home = BlockPos.m_122022_(tag.m_128454_("MesozoicGuardHome"));
            // 64.0 is 8 squared, so the guard returns only when more than 8 blocks from home.
            if (this.m_20275_(home.m_123341_() + 0.5D, home.m_123342_(), home.m_123343_() + 0.5D) > 64.0D) {
                this.m_21573_().m_26519_(home.m_123341_() + 0.5D, home.m_123342_(), home.m_123343_() + 0.5D, 1.05D);
            }
            return true;
        }

        return false;
    }

    private void tickAdvancedArkAndNomadBehavior(ServerLevel l) {
        if (this.m_6162_()) return;

        // Highest-priority guard duty: loyal warriors defend their player/tribe
        // before preparing equipment, courting, or nomadic migration.
        if (this.tickRecruitedWarriorGuard(l)) return;

        // A hominin with a work order or carried resource skips every nomadic behaviour below.
        if (this.workOrder != null || !this.carriedResource.m_41619_()) return;

        this.tryKnapGravelForStoneSpear(l);
        this.tryNeanderthalSapiensCourtship(l);
        // Knapping and courtship never end the tick, while warfare and hunting end it when they
        // act.
        if (this.tryTribalWarfare(l)) return;
        if (this.tryPackHuntDinosaursAndModMobs(l)) return;
        this.tryNomadicMigrationAndSettlement(l);
    }

    private void tryKnapGravelForStoneSpear(ServerLevel l) {
        ItemStack main = this.m_21205_();
        if (main.m_150930_(ModItems.STONE_SPEAR.get())) return;
        if (this.f_19797_ % 60 != 0) return; // Execute evaluation check every 3 seconds

        BlockPos gravelPos = this.nearestBlock(Blocks.f_49994_, 6);
        if (gravelPos != null) {
            if (this.m_20275_(gravelPos.m_123341_() + 0.5D, gravelPos.m_123342_(), gravelPos.m_123343_() + 0.5D) <= 9.0D) {
                this.m_6674_(InteractionHand.MAIN_HAND); // Arm swing
                this.m_5496_(SoundEvents.f_11995_, 0.8F, 1.2F);
                this.m_5496_(SoundEvents.f_11942_, 0.7F, 0.9F);

                // Equip the knapped stone spear
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_SPEAR.get()));
                this.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42484_, 2));
                this.mind.learn(HomininKnowledge.STONE_TOOL);
                l.m_8767_(ParticleTypes.f_123797_, gravelPos.m_123341_() + 0.5D, gravelPos.m_123342_() + 1.0D, gravelPos.m_123343_() + 0.5D, 6, 0.2D, 0.2D, 0.2D, 0.05D);
            } else if (this.mind.task() == HomininTask.IDLE) {
                this.m_21573_().m_26519_(gravelPos.m_123341_() + 0.5D, gravelPos.m_123342_(), gravelPos.m_123343_() + 0.5D, 1.0D);
            }
        }
    }

}
