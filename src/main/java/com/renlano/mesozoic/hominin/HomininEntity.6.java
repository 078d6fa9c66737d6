package com.renlano.mesozoic.hominin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.phys.AABB;

/**
 * Hominin mob whose bootstrap helpers gather logs, sticks and flint and stage them at camp until
 * the group has a campfire, then a barrel, then a stone spear.
 */
public final class HomininEntity extends PathfinderMob {
    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;
    @Nullable
    private UUID groupId;
    /**
     * Game time from which the first-barrel log demand is recomputed.
     */
    private long nextBootstrapRecipeDemandCheckAt;
    /**
     * The most recent answer of {@link #needsNaturalLogForFirstBarrel}, reused until the
     * next recomputation.
     */
    private boolean cachedBootstrapNeedsLog;
    private long nextNaturalResourceSearchAt;
    @Nullable
    private BlockPos naturalResourceTarget;
    private long nextNaturalStickSourceCheckAt;
    private boolean cachedNaturalStickSourceNearby;

    /**
     * Returns true when it takes over this tick, by walking to the spot beside the work position
     * or by dropping the cargo there. Acts only before group storage exists, and only with
     * plank-tagged or slab cargo.
     */
    private boolean tryStageBootstrapMaterials() {
        if (!(this.m_9236_() instanceof ServerLevel server)
                || this.groupId == null
                || this.carriedResource.m_41619_()
                || this.mind.needs().hunger() >= 55
                || this.mind.needs().thirst() >= 65
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            return false;
        }

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos camp = groups.campCenter(this.groupId);
        BlockPos work = groups.workArea(this.groupId);
        if (camp == null || work == null
                || groups.storage(this.groupId) != null
                || !Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_())
                || !server.m_46805_(work)
                || !server.m_8055_(work).m_60713_(Blocks.f_50091_)
                || (!this.carriedResource.m_204117_(ItemTags.f_13168_)
                        && !(Block.m_49814_(this.carriedResource.m_41720_()) instanceof SlabBlock))) {
            return false;
        }

        BlockPos stand = CampSiteEvaluator.standingBeside(server, work);
        if (stand == null) {
            return false;
        }

        // Too far from the standing spot, so it walks there first and drops the cargo on a later
        // call.
        if (this.m_20275_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D) > 4.0D) {
            this.mind.setTask(HomininTask.RETURN_TO_CAMP);
            this.m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D, 0.8D);
            return true;
        }

        ItemEntity drop = this.stageBootstrapCargoDrop();
        if (drop == null) {
            return false;
        }

        this.m_21573_().m_26573_();
        this.mind.setTask(HomininTask.IDLE);
        return true;
    }

    /**
     * Drops a copy of the cargo and clears the carried stack only when the spawned drop holds the
     * same item and count. If the drop fails or differs, the cargo stays in hand, so nothing is
     * lost or duplicated.
     */
    private ItemEntity stageBootstrapCargoDrop() {
        if (this.carriedResource.m_41619_()) {
            return null;
        }
        // A copy is dropped so the carried stack is untouched if the drop fails.
        ItemStack staged = this.carriedResource.m_41777_();
        ItemEntity drop = this.m_19983_(staged);
        if (drop == null || !drop.m_6084_()
                || drop.m_32055_().m_41613_() != staged.m_41613_()
                || !ItemStack.m_150942_(drop.m_32055_(), staged)) {
            return null;
        }
        drop.m_32010_(200);
        this.carriedResource = ItemStack.f_41583_;
        return drop;
    }

    /**
     * Exposes as one container the resources carried by this hominin and by loaded, living
     * group members within 16 blocks of the work position, plus live item drops nearby.
     */
    private Container physicalBootstrapMaterials(ServerLevel server, BlockPos workPosition) {
        // This hominin is always slot 0. Members are listed in group order after it.
        List<HomininEntity> carriers = new ArrayList<>();
        carriers.add(this);
        if (this.groupId != null) {
            for (UUID memberId : HomininGroupSavedData.get(server).members(this.groupId)) {
                // Skipped because this hominin is already in the list.
                if (memberId.equals(this.m_20148_())) {
                    continue;
                }
                Entity entity = server.m_8791_(memberId);
                // A loaded entity is used only if it is a live hominin that still names this group
                // and stands within 16 blocks (256 squared).
                if (entity instanceof HomininEntity member
                        && member.m_6084_()
                        && this.groupId.equals(member.groupId)
                        && member.m_20183_().m_123331_(workPosition) <= 16.0D * 16.0D) {
                    carriers.add(member);
                }
            }
        }

        // The 16-block box is narrowed to a sphere by the squared-distance test.
        List<ItemEntity> drops = server.m_6443_(ItemEntity.class, new AABB(workPosition).m_82400_(16.0D),
                item -> item.m_6084_() && item.m_20183_().m_123331_(workPosition) <= 16.0D * 16.0D);
        return new BootstrapMaterialContainer(carriers, drops);
    }

    /**
     * Tries three outcomes in order: take the output into an empty hand, merge it into a matching
     * carried stack if the sum stays within the stack limit, otherwise drop a copy. For example,
     * carrying 60 with a limit of 64 and an output of 8 gives 68, so the output is dropped. The
     * result is false only for an empty output or a failed drop.
     */
    private boolean storeBootstrapOutput(ItemStack output) {
        if (output.m_41619_()) {
            return false;
        }
        if (this.carriedResource.m_41619_()) {
            this.carriedResource = output.m_41777_();
            return true;
        }
        if (ItemStack.m_150942_(this.carriedResource, output)
                && this.carriedResource.m_41613_() + output.m_41613_() <= this.carriedResource.m_41741_()) {
            this.carriedResource.m_41769_(output.m_41613_());
            return true;
        }
        return this.m_19983_(output.m_41777_()) != null;
    }

    // Slots map first to the carriers' cargo, then to the item drops.
    private static final class BootstrapMaterialContainer extends SimpleContainer {
        private final List<HomininEntity> carriers;
        private final List<ItemEntity> drops;

        private BootstrapMaterialContainer(List<HomininEntity> carriers, List<ItemEntity> drops) {
            // One slot per carrier plus one per drop; for example, 3 carriers and 2 drops give 5
            // slots, and slot 4 is drops[1]. The lists are copied once, so the slot mapping stays
            // fixed for this container's life.
            super(drops.size() + carriers.size());
            this.carriers = List.copyOf(carriers);
            this.drops = List.copyOf(drops);
        }

        /**
         * Returns the carrier's own stack rather than a copy, so changes to it change the
         * carrier's cargo directly.
         */
        @Override
        public ItemStack m_8020_(int slot) {
            if (slot >= 0 && slot < this.carriers.size()) {
                return this.carriers.get(slot).carriedResource;
            }
            int index = slot - this.carriers.size();
            if (index < 0 || index >= this.drops.size()) {
                return ItemStack.f_41583_;
            }
            ItemEntity entity = this.drops.get(index);
            return entity.m_6084_() ? entity.m_32055_() : ItemStack.f_41583_;
        }

        /**
         * A non-positive amount removes nothing. A drop that died after the container was built
         * yields nothing. A drop emptied by the removal is discarded; otherwise its stack is set
         * back on the entity.
         */
        @Override
        public ItemStack m_7407_(int slot, int amount) {
            if (amount <= 0) {
                return ItemStack.f_41583_;
            }
            if (slot >= 0 && slot < this.carriers.size()) {
                HomininEntity carrier = this.carriers.get(slot);
                ItemStack removed = carrier.carriedResource.m_41620_(amount);
                if (carrier.carriedResource.m_41619_()) {
                    carrier.carriedResource = ItemStack.f_41583_;
                }
                return removed;
            }
            int index = slot - this.carriers.size();
            if (index < 0 || index >= this.drops.size() || !this.drops.get(index).m_6084_()) {
                return ItemStack.f_41583_;
            }
            ItemEntity entity = this.drops.get(index);
            ItemStack removed = entity.m_32055_().m_41620_(amount);
            if (entity.m_32055_().m_41619_()) {
                entity.m_146870_();
            } else {
                entity.m_32045_(entity.m_32055_());
            }
            return removed;
        }

        @Override
        public ItemStack m_8016_(int slot) {
            // For a slot outside the range the count is 0, so the amount check in m_7407_ returns
            // an empty stack.
            return this.m_7407_(slot, this.m_8020_(slot).m_41613_());
        }

        /**
         * Overridden with an empty body; the slots are views onto entity state, so there is
         * nothing to record.
         */
        @Override
        public void m_6596_() {
        }
    }

    /**
     * Recipes are sorted by id so the same recipe wins on every call when several match. A single
     * log is tried in slot 0 of a nine-slot grid, and the first output carrying the plank tag is
     * returned, or an empty stack if none.
     */
    private ItemStack findRegisteredPlankOutput(ServerLevel server, ItemStack log, BlockPos workPosition) {
        List<Recipe<?>> recipes = new ArrayList<>(server.m_7465_().m_44051_());
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (Recipe<?> recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe crafting)
                    || !crafting.m_8043_(server.m_9598_()).m_204117_(ItemTags.f_13168_)) {
                continue;
            }
            SimpleContainer source = new SimpleContainer(9);
            source.m_6836_(0, log.m_255036_(1));
            HomininWorkOrder order = HomininWorkOrder.prepare(server, source, crafting.m_6423_(), workPosition, false);
            if (order == null) {
                continue;
            }
            ItemStack output = order.result(server);
            if (!output.m_41619_() && output.m_204117_(ItemTags.f_13168_)) {
                return output;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Needs at least two planks. Every pair of grid slots is tried because a shaped recipe depends
     * on position: 9 × 8 / 2 = 36 pairs per stick recipe.
     */
    private ItemStack findRegisteredStickOutput(ServerLevel server, ItemStack planks, BlockPos workPosition) {
        if (planks.m_41619_() || !planks.m_204117_(ItemTags.f_13168_) || planks.m_41613_() < 2) {
            return ItemStack.f_41583_;
        }
        List<Recipe<?>> recipes = new ArrayList<>(server.m_7465_().m_44051_());
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (Recipe<?> recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe crafting)
                    || !crafting.m_8043_(server.m_9598_()).m_150930_(Items.f_42398_)) {
                continue;
            }
            for (int first = 0; first < 9; first++) {
                for (int second = first + 1; second < 9; second++) {
                    SimpleContainer source = new SimpleContainer(9);
                    source.m_6836_(first, planks.m_255036_(1));
                    source.m_6836_(second, planks.m_255036_(1));
                    HomininWorkOrder order = HomininWorkOrder.prepare(server, source, crafting.m_6423_(), workPosition, false);
                    if (order == null) {
                        continue;
                    }
                    ItemStack output = order.result(server);
                    if (!output.m_41619_() && output.m_150930_(Items.f_42398_)) {
                        return output;
                    }
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * The result is cached for 200 ticks. A scan covers 17 × 7 × 17 = 2023 positions around the
     * origin, and only loaded positions count.
     */
    private boolean hasNearbyNaturalStickSource(ServerLevel server, BlockPos origin) {
        long now = server.m_46467_();
        if (now < this.nextNaturalStickSourceCheckAt) {
            return this.cachedNaturalStickSourceNearby;
        }
        this.nextNaturalStickSourceCheckAt = now + 200L;
        this.cachedNaturalStickSourceNearby = false;
        BlockPos min = origin.m_7918_(-8, -3, -8);
        BlockPos max = origin.m_7918_(8, 3, 8);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (server.m_46805_(pos) && server.m_8055_(pos).m_60713_(Blocks.f_50036_)) {
                this.cachedNaturalStickSourceNearby = true;
                break;
            }
        }
        return this.cachedNaturalStickSourceNearby;
    }

    /**
     * Same box as the stick scan, with no cache; this method is never called within this class.
     */
    private boolean hasNearbyNaturalLogSource(ServerLevel server, BlockPos origin) {
        BlockPos min = origin.m_7918_(-8, -3, -8);
        BlockPos max = origin.m_7918_(8, 3, 8);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (server.m_46805_(pos) && server.m_8055_(pos).m_204336_(BlockTags.f_13106_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks to and harvests a nearby natural block that supplies a primitive resource the
     * group still lacks.
     */
    private boolean tryGatherNeededPrimitiveResource() {
        if (!(this.m_9236_() instanceof ServerLevel server) || this.groupId == null
                || this.mind.needs().hunger() >= 55 || this.mind.needs().thirst() >= 65
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || !server.m_46469_().m_46207_(GameRules.f_46136_)) {
            return false;
        }

        boolean wantsFlint = false;
        boolean wantsStick = false;
        boolean wantsLog = false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos camp = groups.campCenter(this.groupId);
        if (camp != null && groups.tentCount(this.groupId) > 0 && groups.campfire(this.groupId) == null
                && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_())) {
            /*
             * Before the first campfire: gather sticks until three are dropped nearby or
             * carried (while a stick source or enough planks exist), then a single log.
             * Cargo that does not feed the current demand is dropped first.
             */
            int sticks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_150930_(Items.f_42398_));
            int logs = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13182_));
            int planks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13168_));
            if (this.carriedResource.m_150930_(Items.f_42398_)) {
                sticks += this.carriedResource.m_41613_();
            }
            if (this.carriedResource.m_204117_(ItemTags.f_13182_)) {
                logs += this.carriedResource.m_41613_();
            }
            if (this.carriedResource.m_204117_(ItemTags.f_13168_)) {
                planks += this.carriedResource.m_41613_();
            }
            // A stick is wanted while fewer than three are at hand, but only if a stick source is
            // in range or two planks could stand in. For example, one dropped and one carried
            // stick make 2, which is below 3, so more are wanted. Once sticks are no longer
            // wanted, a log is wanted only when none is at hand.
            wantsStick = sticks < 3 && (this.hasNearbyNaturalStickSource(server, this.m_20183_()) || planks >= 2);
            wantsLog = !wantsStick && logs < 1;
            if (!wantsStick && !wantsLog) {
                return false;
            }
            // Plank cargo counts as feeding the stick demand, matching the two-plank alternative
            // above. Other cargo is staged on the ground and the tick ends, with the drop's
            // success as the result.
            if (!this.carriedResource.m_41619_()) {
                boolean cargoFeedsCurrentDemand = wantsLog
                        ? this.carriedResource.m_204117_(ItemTags.f_13182_)
                        : this.carriedResource.m_150930_(Items.f_42398_)
                                || this.carriedResource.m_204117_(ItemTags.f_13168_);
                if (!cargoFeedsCurrentDemand) {
                    return this.stageBootstrapCargoDrop() != null;
                }
            }
        } else {
            // Outside the pre-campfire stage only an empty-handed hominin gathers; this also means
            // its own cargo adds nothing to the member counts below.
            if (!this.carriedResource.m_41619_()) {
                return false;
            }

            BlockPos storage = groups.storage(this.groupId);
            BlockPos work = groups.workArea(this.groupId);
            BlockPos fire = groups.campfire(this.groupId);
            BlockPos campCenter = groups.campCenter(this.groupId);
            if (storage == null) {
                // A campfire that is recorded but unloaded or no longer the expected block stops
                // gathering.
                if (campCenter == null || (fire != null && (!server.m_46805_(fire) || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)))) {
                    return false;
                }
                int logs = this.countNearbyDroppedResources(server, campCenter,
                        stack -> stack.m_204117_(ItemTags.f_13182_));
                int planks = this.countNearbyDroppedResources(server, campCenter,
                        stack -> stack.m_204117_(ItemTags.f_13168_));
                int slabs = this.countNearbyDroppedResources(server, campCenter,
                        stack -> Block.m_49814_(stack.m_41720_()) instanceof SlabBlock);
                // The 24-block inflation makes a box, not a sphere, and the query includes this
                // hominin.
                for (HomininEntity member : server.m_6443_(HomininEntity.class, new AABB(campCenter).m_82400_(24.0D),
                        entity -> this.groupId.equals(entity.groupId))) {
                    if (member.carriedResource.m_204117_(ItemTags.f_13182_)) {
                        logs += member.carriedResource.m_41613_();
                    }
                    if (member.carriedResource.m_204117_(ItemTags.f_13168_)) {
                        planks += member.carriedResource.m_41613_();
                    }
                    if (Block.m_49814_(member.carriedResource.m_41720_()) instanceof SlabBlock) {
                        slabs += member.carriedResource.m_41613_();
                    }
                }

                // Any log already at hand, dropped or carried, is enough; a second is never
                // gathered here.
                if (logs > 0) {
                    return false;
                }
                if (work == null) {
                    // With no work area yet, four planks make a log unnecessary.
                    if (planks >= 4) {
                        return false;
                    }
                    wantsLog = true;
                } else {
                    if (!server.m_46805_(work) || !server.m_8055_(work).m_60713_(Blocks.f_50091_)) {
                        return false;
                    }
                    // The log demand for the first barrel is recomputed at most every 100 ticks.
                    long now = server.m_46467_();
                    if (now >= this.nextBootstrapRecipeDemandCheckAt) {
                        this.nextBootstrapRecipeDemandCheckAt = now + 100L;
                        this.cachedBootstrapNeedsLog = this.needsNaturalLogForFirstBarrel(
                                server, work, this.physicalBootstrapMaterials(server, work));
                    }
                    if (!this.cachedBootstrapNeedsLog) {
                        return false;
                    }
                    wantsLog = true;
                }
            } else {
                if (!server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity barrel)) {
                    return false;
                }
                if (work != null) {
                    if (!server.m_46805_(work) || !server.m_8055_(work).m_60713_(Blocks.f_50091_)
                            || !groups.knowledge(this.groupId).contains(HomininKnowledge.STONE_TOOL)
                            || this.hasHuntingSpear(this.m_21205_()) || this.barrelContainsSpear(barrel)) {
                        return false;
                    }
                    Recipe<?> recipe = server.m_7465_()
                            .m_44043_(ResourceLocation.fromNamespaceAndPath("mesozoic", "stone_spear")).orElse(null);
                    if (!(recipe instanceof CraftingRecipe crafting)) {
                        return false;
                    }
                    // Reserve barrel items per ingredient to find the first one the barrel cannot supply.
                    int[] reserved = new int[barrel.m_6643_()];
                    Ingredient missing = null;
                    for (Ingredient ingredient : crafting.m_7527_()) {
                        if (ingredient.m_43947_()) {
                            continue;
                        }
                        int selected = -1;
                        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                            ItemStack stack = barrel.m_8020_(slot);
                            // reserved[slot] counts items of that barrel slot already promised to
                            // earlier ingredients, so one stack is never counted twice. For
                            // example, if the recipe needs two sticks and one slot holds a single
                            // stick, the first ingredient reserves it (reserved = 1) and the
                            // second finds 1 not greater than 1, so it becomes the missing
                            // ingredient.
                            if (stack.m_41613_() > reserved[slot] && ingredient.test(stack)) {
                                selected = slot;
                                break;
                            }
                        }
                        if (selected < 0) {
                            missing = ingredient;
                            break;
                        }
                        reserved[selected]++;
                    }
                    // Every ingredient could be reserved from the barrel, so nothing needs
                    // gathering, and any remembered target is dropped.
                    if (missing == null) {
                        this.naturalResourceTarget = null;
                        return false;
                    }
                    // Only a missing flint or stick can be gathered here; any other missing
                    // ingredient ends the attempt at line 450.
                    wantsFlint = Arrays.stream(missing.m_43908_()).anyMatch(stack -> stack.m_150930_(Items.f_42484_));
                    wantsStick = Arrays.stream(missing.m_43908_()).anyMatch(stack -> stack.m_150930_(Items.f_42398_));
                    if (!wantsFlint && !wantsStick) {
                        return false;
                    }
                } else {
                    int planks = 0;
                    int logs = 0;
                    for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                        ItemStack stack = barrel.m_8020_(slot);
                        if (stack.m_204117_(ItemTags.f_13168_)) {
                            planks += stack.m_41613_();
                        }
                        if (stack.m_204117_(ItemTags.f_13182_)) {
                            logs += stack.m_41613_();
                        }
                    }
                    for (HomininEntity member : server.m_6443_(HomininEntity.class, new AABB(campCenter).m_82400_(24.0D),
                            entity -> this.groupId.equals(entity.groupId))) {
                        if (member.carriedResource.m_204117_(ItemTags.f_13168_)) {
                            planks += member.carriedResource.m_41613_();
                        }
                        if (member.carriedResource.m_204117_(ItemTags.f_13182_)) {
                            logs += member.carriedResource.m_41613_();
                        }
                    }
                    if (planks >= 4 || logs > 0) {
                        return false;
                    }
                    wantsLog = true;
                }
            }
        }

        long now = server.m_46467_();
        // A remembered target is kept while it stays loaded and still matches the demand.
        // Otherwise a new search runs at most once per 200 ticks, picking the nearest match by
        // squared distance; on a tie the first position found is kept.
        if (this.naturalResourceTarget == null || !server.m_46805_(this.naturalResourceTarget)
                || !this.isNaturalSourceFor(this.naturalResourceTarget, wantsFlint, wantsStick, wantsLog)) {
            this.naturalResourceTarget = null;
            if (now < this.nextNaturalResourceSearchAt) {
                return false;
            }
            this.nextNaturalResourceSearchAt = now + 200L;
            BlockPos origin = this.m_20183_();
            double best = Double.MAX_VALUE;
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-8, -3, -8), origin.m_7918_(8, 3, 8))) {
                if (!server.m_46805_(pos) || !this.isNaturalSourceFor(pos, wantsFlint, wantsStick, wantsLog)) {
                    continue;
                }
                double distance = pos.m_203198_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                if (distance < best) {
                    best = distance;
                    this.naturalResourceTarget = pos.m_7949_();
                }
            }
            if (this.naturalResourceTarget == null) {
                return false;
            }
        }

        this.mind.setTask(HomininTask.FORAGE);
        if (this.m_20275_(naturalResourceTarget.m_123341_() + 0.5D, naturalResourceTarget.m_123342_() + 0.5D,
                naturalResourceTarget.m_123343_() + 0.5D) > 9.0D) {
            var approach = this.naturalResourceApproach(server, this.naturalResourceTarget);
            if (approach != null) {
                this.m_21573_().m_26519_(approach.m_123341_() + 0.5D, approach.m_123342_(), approach.m_123343_() + 0.5D, 0.8D);
            } else {
                this.m_21573_().m_26519_(naturalResourceTarget.m_123341_() + 0.5D, naturalResourceTarget.m_123342_(),
                        naturalResourceTarget.m_123343_() + 0.5D, 0.8D);
            }
            return true;
        }

        // The target is cleared and the next search pushed back 200 ticks before harvesting, so
        // the same spot is not picked again at once.
        var harvested = this.naturalResourceTarget;
        this.naturalResourceTarget = null;
        this.nextNaturalResourceSearchAt = now + 200L;
        this.m_21573_().m_26573_();
        if (wantsLog) {
            var source = server.m_8055_(harvested);
            var log = source.m_204336_(BlockTags.f_13106_)
                    ? new ItemStack(source.m_60734_().m_5456_())
                    : ItemStack.f_41583_;
            // The log goes into the hand only if the block was actually replaced, so a refused
            // change gives no item.
            if (!log.m_41619_() && server.m_7731_(harvested, Blocks.f_50016_.m_49966_(), 3)) {
                this.carriedResource = log;
            }
        } else {
            // Checked before the block is broken, because afterwards the position no longer holds
            // the source. A hit forces the stick-source cache to rescan on its next call.
            var wasNaturalStickSource = server.m_8055_(harvested).m_60713_(Blocks.f_50036_);
            server.m_46953_(harvested, true, null);
            if (wasNaturalStickSource) {
                this.cachedNaturalStickSourceNearby = false;
                this.nextNaturalStickSourceCheckAt = now;
            }
        }
        return true;
    }

    private boolean barrelContainsSpear(Container barrel) {
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (this.hasHuntingSpear(barrel.m_8020_(slot))) {
                return true;
            }
        }
        return false;
    }

    private int countNearbyDroppedResources(ServerLevel server, BlockPos center,
            Predicate<ItemStack> matches) {
        // The 24-block box is narrowed to a sphere by the squared-distance test, and the counts of
        // all matching drops are summed.
        return server.m_6443_(ItemEntity.class, new AABB(center).m_82400_(24.0D),
                item -> item.m_6084_()
                        && item.m_20183_().m_123331_(center) <= 24.0D * 24.0D
                        && matches.test(item.m_32055_()))
                .stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
    }
}
