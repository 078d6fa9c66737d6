package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.Stage9FaunaEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class HomininEntity extends PathfinderMob {
    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;
    @Nullable
    private UUID groupId;
    private long nextPreySearchAt;
    private long nextHuntAttackAt;
    @Nullable
    private UUID huntTargetId;
    @Nullable
    private HomininWorkOrder workOrder;

    // Returns the first non-empty ingredient that no unreserved slot of the source can satisfy.
    @Nullable
    private static Ingredient firstMissingIngredient(CraftingRecipe recipe, Container source) {
        // Per-slot count of items already promised to earlier ingredients, so a stack of 2 can
        // satisfy two ingredients but not three. Ingredients are matched greedily to the first
        // slot that still has spare items.
        int[] reserved = new int[source.m_6643_()];
        for (var ingredient : recipe.m_7527_()) {
            if (ingredient.m_43947_()) {
                continue;
            }
            int selected = -1;
            for (int slot = 0; slot < source.m_6643_(); ++slot) {
                ItemStack stack = source.m_8020_(slot);
                // A slot is usable only while its count is above what is already reserved from it.
                // Count 3 with 3 reserved is skipped.
                if (stack.m_41613_() <= reserved[slot] || !ingredient.test(stack)) {
                    continue;
                }
                selected = slot;
                break;
            }
            if (selected >= 0) {
                int n = selected;
                reserved[n] = reserved[n] + 1;
                continue;
            }
            return ingredient;
        }
        // Null means every non-empty ingredient found a slot, including when the recipe has none.
        return null;
    }

    private static boolean ingredientCanMatchSlab(Ingredient ingredient) {
        for (var candidate : ingredient.m_43908_()) {
            if (!(Block.m_49814_((Item)candidate.m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            return true;
        }
        return false;
    }

    private static boolean ingredientCanComeFromNaturalLog(Ingredient ingredient) {
        for (var candidate : ingredient.m_43908_()) {
            if (!candidate.m_204117_(ItemTags.f_13182_) && !candidate.m_204117_(ItemTags.f_13168_) && !(Block.m_49814_((Item)candidate.m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            return true;
        }
        return false;
    }

    private boolean needsNaturalLogForFirstBarrel(ServerLevel server, BlockPos work, Container physicalMaterials) {
        var barrelId = ResourceLocation.fromNamespaceAndPath((String)"minecraft", (String)"barrel");
        var barrelRecipe = server.m_7465_().m_44043_(barrelId).orElse(null);
        if (!(barrelRecipe instanceof CraftingRecipe)) return false;
        var recipe = (CraftingRecipe)barrelRecipe;
        // The trial preparation runs against this copy rather than the passed container.
        var direct = HomininEntity.copyContainer(physicalMaterials);
        if (HomininWorkOrder.prepare(server, direct, barrelId, work, false) != null) {
            return false;
        }
        // Only the first unmatched ingredient is examined. Later shortfalls do not affect the
        // answer.
        Ingredient missing = HomininEntity.firstMissingIngredient(recipe, physicalMaterials);
        if (missing == null || !HomininEntity.ingredientCanComeFromNaturalLog(missing)) {
            return false;
        }
        // A craftable slab recipe covers the missing piece without a log, so no log is needed.
        if (HomininEntity.ingredientCanMatchSlab(missing) && this.hasCraftableRegisteredSlabRecipe(server, work, physicalMaterials)) {
            return false;
        }
        // True only when a plank output is registered for the item passed here.
        return !this.findRegisteredPlankOutput(server, new ItemStack(Items.f_41837_), work).m_41619_();
    }

    private boolean canCompleteBarrelAfterSlabRecipe(ServerLevel server, BlockPos work, Container physicalMaterials, ResourceLocation barrelId) {
        var recipes = new ArrayList<>(server.m_7465_().m_44051_());
        // The manager's iteration order is not guaranteed. Sorting by id makes the same slab
        // recipe win on every run.
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (var recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe)) continue;
            var slab = (CraftingRecipe)recipe;
            var result = slab.m_8043_(server.m_9598_());
            if (!(Block.m_49814_((Item)result.m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            var afterSlab = HomininEntity.copyContainer(physicalMaterials);
            var slabOrder = HomininWorkOrder.prepare(server, afterSlab, slab.m_6423_(), work, false);
            if (slabOrder == null) continue;
            var slabOutput = slabOrder.result(server);
            if (slabOutput.m_41619_()) continue;
            // The slab output must fit completely into the copied materials. Any remainder rejects
            // this recipe.
            var reminder = afterSlab.m_19173_(slabOutput.m_41777_());
            if (!reminder.m_41619_()) continue;
            var barrelAfterSlab = HomininEntity.copyContainer(afterSlab);
            if (HomininWorkOrder.prepare(server, barrelAfterSlab, barrelId, work, false) == null) continue;
            return true;
        }
        return false;
    }

    private boolean hasCraftableRegisteredSlabRecipe(ServerLevel server, BlockPos work, Container physicalMaterials) {
        var recipes = new ArrayList<>(server.m_7465_().m_44051_());
        // The result must not depend on the manager's iteration order.
        recipes.sort(Comparator.comparing(recipe -> recipe.m_6423_().toString()));
        for (var recipe : recipes) {
            if (!(recipe instanceof CraftingRecipe)) continue;
            var crafting = (CraftingRecipe)recipe;
            if (!(Block.m_49814_((Item)crafting.m_8043_(server.m_9598_()).m_41720_()) instanceof net.minecraft.world.level.block.SlabBlock)) continue;
            var copy = HomininEntity.copyContainer(physicalMaterials);
            if (HomininWorkOrder.prepare(server, copy, crafting.m_6423_(), work, false) == null) continue;
            return true;
        }
        return false;
    }

    private static SimpleContainer copyContainer(Container source) {
        var copy = new SimpleContainer(source.m_6643_());
        for (int slot = 0; slot < source.m_6643_(); ++slot) {
            copy.m_6836_(slot, source.m_8020_(slot).m_41777_());
        }
        return copy;
    }

    private boolean isNaturalSourceFor(BlockPos pos, boolean wantsFlint, boolean wantsStick, boolean wantsLog) {
        var state = this.m_9236_().m_8055_(pos);
        return wantsFlint && state.m_60713_((Block)Blocks.f_49994_) || wantsStick && state.m_60713_((Block)Blocks.f_50036_) || wantsLog && state.m_204336_(BlockTags.f_13106_);
    }

    @Nullable
    private BlockPos naturalResourceApproach(ServerLevel server, BlockPos target) {
        // The four horizontal neighbours and the block above are checked. The block below is never
        // a candidate.
        var candidates = new BlockPos[]{target.m_122012_(), target.m_122029_(), target.m_122019_(), target.m_122024_(), target.m_7494_()};
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (var candidate : candidates) {
            // A stand spot must be loaded, reachable by the navigator, free of collision and
            // fluid, and have an empty block above it for the body.
            if (!server.m_46805_(candidate) || !this.m_21573_().m_6342_(candidate) || !server.m_8055_(candidate).m_60812_(server, candidate).m_83281_() || !server.m_8055_(candidate).m_60819_().m_76178_() || !server.m_8055_(candidate.m_7494_()).m_60812_(server, candidate.m_7494_()).m_83281_()) continue;
            // Distance is squared, measured to the block's horizontal centre.
            double distance = this.m_20275_((double)candidate.m_123341_() + 0.5, candidate.m_123342_(), (double)candidate.m_123343_() + 0.5);
            if (!(distance < bestDistance)) continue;
            bestDistance = distance;
            best = candidate.m_7949_();
        }
        return best;
    }

    private void cancelPrimitiveWork(HomininGroupSavedData groups) {
        if (this.workOrder != null) {
            // Every held stack is dropped before the order is cleared, so its materials stay in
            // the world.
            for (int slot = 0; slot < this.workOrder.m_6643_(); ++slot) {
                var stack = this.workOrder.m_8016_(slot);
                if (stack.m_41619_()) continue;
                this.m_19983_(stack);
            }
            this.workOrder = null;
        }
        if (this.groupId != null) {
            // The group's technology claim is released even when no order existed.
            groups.releaseTechnologyWork(this.groupId, this.m_20148_());
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Loot and world state are handled on the server only.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        var server = (ServerLevel)this.m_9236_();
        var groups = HomininGroupSavedData.get(server);
        this.cancelPrimitiveWork(groups);
        if (!this.carriedResource.m_41619_()) {
            this.m_19983_(this.carriedResource);
            // Reset so the carried stack cannot be dropped a second time.
            this.carriedResource = ItemStack.f_41583_;
        }
    }

    private boolean tryHunt() {
        LivingEntity prey;
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            this.huntTargetId = null;
            return false;
        }
        var server = (ServerLevel)this.m_9236_();
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            this.huntTargetId = null;
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        // This holds only while the group has no tent, its camp is in this dimension, and fewer
        // than 4 of the first-tent item are carried. It waives the hunger, empty-hands and
        // stored-food conditions below.
        boolean firstTentLeatherDemand = groups.tentCount(this.groupId) == 0 && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_()) && this.carriedResource.m_150930_((Item)Items.f_42454_) && this.carriedResource.m_41613_() < 4;
        // Health must be at least 75 percent, so 15 of 20. Thirst must be below 65 whatever the
        // demand.
        if ((firstTentLeatherDemand || this.mind.needs().hunger() >= 55) && this.mind.needs().thirst() < 65 && this.m_21223_() >= this.m_21233_() * 0.75f && (this.carriedResource.m_41619_() || firstTentLeatherDemand) && (firstTentLeatherDemand || this.storedFoodCount() <= 0) && groups.knowledge(this.groupId).contains(HomininKnowledge.COOPERATIVE_HUNTING)) {
            if (!this.hasHuntingSpear((ItemStack)this.m_21205_())) {
                // Any other held item is kept; the spear is never swapped in over it.
                if (!this.m_21205_().m_41619_()) {
                    return false;
                }
                var storage = groups.storage(this.groupId);
                if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity)) {
                    return false;
                }
                var barrel = (BarrelBlockEntity)server.m_7702_(storage);
                for (int slot = 0; slot < barrel.m_6643_(); ++slot) {
                    if (!this.hasHuntingSpear((ItemStack)barrel.m_8020_(slot))) continue;
                    // Squared distance 9 is 3 blocks. Beyond that the mob walks back to the barrel
                    // and reports the turn as handled.
                    if (this.m_20275_((double)storage.m_123341_() + 0.5, storage.m_123342_(), (double)storage.m_123343_() + 0.5) > 9.0) {
                        this.m_21573_().m_26519_((double)storage.m_123341_() + 0.5, (double)storage.m_123342_(), (double)storage.m_123343_() + 0.5, 0.9);
                        this.mind.setTask(HomininTask.RETURN_TO_CAMP);
                        return true;
                    }
                    // Only one spear is taken, and the barrel is marked changed so the removal is
                    // saved.
                    this.m_21008_(InteractionHand.MAIN_HAND, barrel.m_7407_(slot, 1));
                    barrel.m_6596_();
                    break;
                }
                if (!this.hasHuntingSpear((ItemStack)this.m_21205_())) {
                    return false;
                }
            }
            long now = server.m_46467_();
            prey = this.huntTargetId == null ? null : (server.m_8791_(this.huntTargetId) instanceof LivingEntity ? (LivingEntity)server.m_8791_(this.huntTargetId) : null);
            // A remembered target is checked again on every call, because it may have died or
            // left.
            if (prey == null || !this.isSuitableHuntingPrey((LivingEntity)prey)) {
                this.huntTargetId = null;
                // Dropped resources take priority over starting a new search.
                if (this.tryGatherDroppedResource()) {
                    return true;
                }
                if (now < this.nextPreySearchAt) {
                    return false;
                }
                // The search runs at most once every 100 game ticks.
                this.nextPreySearchAt = now + 100L;
                // The box is grown by 12 blocks. Only prey in line of sight counts, and the
                // nearest is chosen.
                prey = (LivingEntity)server.m_6443_(Stage9FaunaEntity.class, this.m_20191_().m_82400_(12.0), this::isSuitableHuntingPrey).stream().filter(this::m_142582_).min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
                if (prey == null) {
                    return false;
                }
                this.huntTargetId = prey.m_20148_();
            }
            this.mind.setTask(HomininTask.HUNT);
            // Reach grows with prey width. Width 2 gives 2.5, compared squared as 6.25.
            double reach = 1.5 + (double)prey.m_20205_() * 0.5;
            if (this.m_20280_(prey) > reach * reach) {
                this.m_21573_().m_5624_(prey, 1.0);
                return true;
            }
            if (now < this.nextHuntAttackAt) return true;
            if (!this.m_142582_(prey)) return true;
            this.m_21573_().m_26573_();
            // The 30-tick cooldown starts even when the attack then misses.
            this.nextHuntAttackAt = now + 30L;
            if (!this.m_7327_(prey)) return true;
            // The held item loses 1 durability per landed hit. The callback runs when the item
            // breaks.
            this.m_21205_().m_41622_(1, (LivingEntity)this, entity -> entity.m_21190_(InteractionHand.MAIN_HAND));
            return true;
        } else {
            this.huntTargetId = null;
            return false;
        }
    }

    public boolean isCampResource(ItemStack stack) {
        return this.isSafeCampFood(stack) || stack.m_204117_(ItemTags.f_13182_) || stack.m_150930_((Item)Items.f_42398_) || stack.m_150930_((Item)Items.f_42484_) || stack.m_150930_((Item)Items.f_42594_) || stack.m_150930_((Item)Items.f_42454_) || stack.m_150930_((Item)Items.f_42404_) || stack.m_150930_((Item)Items.f_42405_) || stack.m_150930_((Item)ModItems.WILD_BARLEY_SEEDS.get()) || stack.m_150930_((Item)ModItems.WILD_BARLEY_GRAIN.get()) || stack.m_150930_((Item)ModItems.LENTIL.get()) || stack.m_150930_((Item)ModItems.FIELD_PEA.get()) || stack.m_150930_((Item)ModItems.DATE_FRUIT.get()) || stack.m_150930_((Item)ModItems.DATE_PALM_SAPLING.get()) || stack.m_150930_((Item)ModItems.CONIFER_CONE.get()) || stack.m_150930_((Item)ModItems.DINOSAUR_HIDE.get()) || stack.m_150930_((Item)Items.f_42500_) || stack.m_150930_((Item)Items.f_42401_);
    }

    public int storedFoodCount() {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            return 0;
        }
        var server = (ServerLevel)this.m_9236_();
        var storage = HomininGroupSavedData.get(server).storage(this.groupId);
        if (storage != null && server.m_46805_(storage) && server.m_7702_(storage) instanceof BarrelBlockEntity) {
            var barrel = (BarrelBlockEntity)server.m_7702_(storage);
            int count = 0;
            for (int slot = 0; slot < barrel.m_6643_(); ++slot) {
                if (!this.isSafeCampFood(barrel.m_8020_(slot))) continue;
                // Whole stack counts are summed. The result is 0 with no group or when the storage
                // is unloaded or not a barrel.
                count += barrel.m_8020_(slot).m_41613_();
            }
            return count;
        }
        return 0;
    }

    private boolean tryGatherDroppedResource() {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            return false;
        }
        var server = (ServerLevel)this.m_9236_();
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        var camp = groups.campCenter(this.groupId);
        boolean firstTentCamp = camp != null && groups.tentCount(this.groupId) == 0 && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_());
        boolean firstTentLeather = firstTentCamp && (this.carriedResource.m_41619_() || this.carriedResource.m_150930_((Item)Items.f_42454_) && this.carriedResource.m_41613_() < 4);
        if (firstTentLeather) {
            if (!server.m_46805_(camp)) {
                return false;
            }
            // Squared 1024 is 32 blocks from the camp centre. This makes a sphere inside the
            // 32-block box.
            var hide = server.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(32.0), item -> item.m_6084_() && !item.m_32063_() && item.m_20183_().m_123331_(camp) <= 1024.0 && item.m_32055_().m_150930_((Item)Items.f_42454_)).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            // In the first-tent phase only this item is gathered, and the other branches are
            // skipped.
            return hide != null && this.collectFirstTentLeather(server, groups, camp, (ItemEntity)hide);
        }
        var storage = groups.storage(this.groupId);
        // This is the bootstrap phase: tents exist but neither storage nor campfire does, and the
        // hands are empty.
        if (storage == null && camp != null && groups.tentCount(this.groupId) > 0 && groups.campfire(this.groupId) == null && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_()) && this.carriedResource.m_41619_() && server.m_46805_(camp)) {
            int fireSticks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_150930_(Items.f_42398_));
            int fireLogs = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13182_));
            int firePlanks = this.countNearbyDroppedResources(server, camp, stack -> stack.m_204117_(ItemTags.f_13168_));
            // With fewer than 3 sticks and at least 2 planks, only planks are taken. With fewer
            // than 3 sticks and fewer planks, planks are taken, or logs when more than one log
            // lies nearby. Otherwise only logs are taken.
            boolean needsFireSticks = fireSticks < 3;
            // Squared 576 is 24 blocks from the camp.
            var stagedWood = server.m_6443_(ItemEntity.class, new AABB(camp).m_82400_(24.0), item -> item.m_6084_() && !item.m_32063_() && item.m_20183_().m_123331_(camp) <= 576.0 && (needsFireSticks && firePlanks >= 2 ? item.m_32055_().m_204117_(ItemTags.f_13168_) : (needsFireSticks ? item.m_32055_().m_204117_(ItemTags.f_13168_) || fireLogs > 1 && item.m_32055_().m_204117_(ItemTags.f_13182_) : item.m_32055_().m_204117_(ItemTags.f_13182_)))).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            return stagedWood != null && this.collectStagedBootstrapWood(server, camp, (ItemEntity)stagedWood);
        }
        if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity)) {
            return false;
        }
        if (!this.carriedResource.m_41619_()) {
            return false;
        }
        // During the first-tent phase that item is left on the ground, so it is not stored away.
        var target = server.m_6443_(ItemEntity.class, this.m_20191_().m_82400_(8.0), item -> item.m_6084_() && !item.m_32063_() && this.isCampResource(item.m_32055_()) && (!firstTentCamp || !item.m_32055_().m_150930_((Item)Items.f_42454_))).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        return target != null && this.collectNearbyCampResource((ItemEntity)target);
    }

    private boolean collectStagedBootstrapWood(ServerLevel server, BlockPos camp, ItemEntity stagedWood) {
        // Conditions are checked again because the item or the camp may have changed since
        // selection.
        if (this.groupId == null || !stagedWood.m_6084_() || stagedWood.m_32063_() || !this.carriedResource.m_41619_()) {
            return false;
        }
        if (!stagedWood.m_32055_().m_204117_(ItemTags.f_13182_) && !stagedWood.m_32055_().m_204117_(ItemTags.f_13168_)) {
            return false;
        }
        if (stagedWood.m_20183_().m_123331_(camp) > 576.0) {
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        // Wood is staged only for this camp, and only while there is no storage or campfire, at
        // least one tent, and the camp is in this dimension.
        if (!camp.equals(groups.campCenter(this.groupId)) || groups.storage(this.groupId) != null || groups.campfire(this.groupId) != null || groups.tentCount(this.groupId) == 0 || !Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_())) {
            return false;
        }
        // Squared 4 is 2 blocks. Until that close, the mob only walks toward the item.
        if (this.m_20280_(stagedWood) > 4.0) {
            this.mind.setTask(HomininTask.HAUL_TO_CAMP);
            this.m_21573_().m_5624_(stagedWood, 0.8);
            return true;
        }
        // At most one full stack is taken. A stack of 70 with a maximum of 64 leaves 6 on the
        // ground.
        int moved = Math.min(stagedWood.m_32055_().m_41613_(), stagedWood.m_32055_().m_41741_());
        if (moved <= 0) {
            return false;
        }
        this.carriedResource = stagedWood.m_32055_().m_255036_(moved);
        stagedWood.m_32055_().m_41774_(moved);
        if (stagedWood.m_32055_().m_41619_()) {
            stagedWood.m_146870_();
        } else {
            // The shrunken stack is set back on the entity so the change takes effect.
            stagedWood.m_32045_(stagedWood.m_32055_());
        }
        this.m_21573_().m_26573_();
        this.mind.setTask(HomininTask.HAUL_TO_CAMP);
        return true;
    }

    private boolean collectNearbyCampResource(ItemEntity target) {
        if (this.groupId == null || !(this.m_9236_() instanceof ServerLevel)) {
            return false;
        }
        var server = (ServerLevel)this.m_9236_();
        // The target must still be alive, not a marker, a camp resource, and within 8 blocks of
        // this mob's box.
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server) || !target.m_6084_() || target.m_32063_() || !this.isCampResource(target.m_32055_()) || !this.m_20191_().m_82400_(8.0).m_82381_(target.m_20191_())) {
            return false;
        }
        var groups = HomininGroupSavedData.get(server);
        var camp = groups.campCenter(this.groupId);
        boolean firstTentCamp = camp != null && groups.tentCount(this.groupId) == 0 && Objects.equals(groups.campDimension(this.groupId), server.m_46472_().m_135782_());
        // The first-tent item stays out of storage until a tent exists.
        if (firstTentCamp && target.m_32055_().m_150930_((Item)Items.f_42454_)) {
            return false;
        }
        var storage = groups.storage(this.groupId);
        // Collection needs an existing barrel store and empty hands.
        if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity) || !this.carriedResource.m_41619_()) {
            return false;
        }
        this.mind.setTask(HomininTask.FORAGE);
        if (this.m_20280_(target) > 4.0) {
            this.m_21573_().m_5624_(target, 0.9);
            return true;
        }
        int moved = Math.min(target.m_32055_().m_41613_(), target.m_32055_().m_41741_());
        if (moved <= 0) {
            return false;
        }
        this.carriedResource = target.m_32055_().m_255036_(moved);
        target.m_32055_().m_41774_(moved);
        if (target.m_32055_().m_41619_()) {
            target.m_146870_();
        }
        return true;
    }
}
