package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

public final class HomininEntity extends PathfinderMob {
    private final PaleoMind mind = new PaleoMind();

    private ItemStack carriedResource = ItemStack.f_41583_;

    @Nullable
    private UUID groupId;
    @Nullable
    private HomininWorkOrder workOrder;
    private long nextTechnologyCheckAt;
    private long nextBootstrapProcessingCheckAt;

    /**
     * Turns logs into planks, and planks into sticks, for the first fire or for a barrel that is
     * short of planks. It returns true only when it moved the entity or changed items this call,
     * so false lets other behaviour run. Each attempt waits 100 ticks before the next one, and
     * each walk toward a work spot waits 20.
     */
    private boolean tryProcessBootstrapLog() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null
                || mind.needs().hunger() >= 55 || mind.needs().thirst() >= 65
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)) {
            return false;
        }
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos camp = groups.campCenter(groupId);
        BlockPos fire = groups.campfire(groupId);
        BlockPos storage = groups.storage(groupId);
        // A camp centre is required. A recorded storage with no fire is rejected. A recorded fire
        // must be loaded and still hold the expected block, or nothing is processed.
        if (camp == null
                || (storage != null && fire == null)
                || (fire != null && (!server.m_46805_(fire) || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)))) {
            return false;
        }

        long now = server.m_46467_();
        if (now < nextBootstrapProcessingCheckAt) {
            return false;
        }
        // First-fire phase: the group has tents but no campfire yet. Only sticks are made here,
        // and only within 24 blocks of the camp centre.
        boolean firstFire = groups.tentCount(groupId) > 0 && fire == null;
        if (firstFire) {
            if (m_20275_(camp.m_123341_() + 0.5D, camp.m_123342_(), camp.m_123343_() + 0.5D) > 24.0D * 24.0D) {
                return false;
            }
            // A single carried log is kept as it is unless another log source is nearby to replace
            // it.
            if (carriedResource.m_204117_(ItemTags.f_13182_) && carriedResource.m_41613_() == 1
                    && !hasNearbyNaturalLogSource(server, m_20183_())) {
                return false;
            }
            boolean nearbyStickSource = hasNearbyNaturalStickSource(server, m_20183_());
            boolean continuingPlankRecipe = carriedResource.m_204117_(ItemTags.f_13168_)
                    && carriedResource.m_41613_() >= 2;
            boolean spareNaturalLog = carriedResource.m_204117_(ItemTags.f_13182_)
                    && hasNearbyNaturalLogSource(server, m_20183_());
            // When sticks can be gathered nearby, crafting them is skipped unless a plank recipe
            // is already under way or the carried log can be spared. The next check then waits 100
            // ticks.
            if (nearbyStickSource && !continuingPlankRecipe && !spareNaturalLog) {
                nextBootstrapProcessingCheckAt = now + 100L;
                return false;
            }
            // Sticks already dropped at camp or carried count toward the three needed.
            int sticks = countNearbyDroppedResources(server, camp,
                    stack -> stack.m_150930_(Items.f_42398_));
            if (carriedResource.m_150930_(Items.f_42398_)) sticks += carriedResource.m_41613_();
            if (sticks >= 3) return false;
            nextBootstrapProcessingCheckAt = now + 100L;
            if (carriedResource.m_204117_(ItemTags.f_13182_) && carriedResource.m_41613_() == 1) {
                ItemStack planks = findRegisteredPlankOutput(server, carriedResource.m_255036_(1), camp);
                if (planks.m_41619_()) return false;
                carriedResource = planks;
                m_21573_().m_26573_();
                mind.setTask(HomininTask.CRAFT_TOOL);
                return true;
            }
            if (carriedResource.m_204117_(ItemTags.f_13168_) && carriedResource.m_41613_() >= 2) {
                ItemStack stickOutput = findRegisteredStickOutput(server, carriedResource, camp);
                if (stickOutput.m_41619_()) return false;
                // Two planks are used up only after the stick drop exists, is alive, and matches
                // the output exactly in item and count.
                ItemEntity drop = m_19983_(stickOutput.m_41777_());
                if (drop == null || !drop.m_6084_()
                        || !ItemStack.m_150942_(drop.m_32055_(), stickOutput)
                        || drop.m_32055_().m_41613_() != stickOutput.m_41613_()) {
                    return false;
                }
                // Each stick craft uses two planks. Any planks left over are dropped through
                // stageBootstrapCargoDrop, which must leave exactly two. For example, carrying 4
                // planks leaves 2 to stage.
                carriedResource.m_41774_(2);
                if (carriedResource.m_41619_()) {
                    carriedResource = ItemStack.f_41583_;
                } else {
                    ItemEntity stagedPlanks = stageBootstrapCargoDrop();
                    if (stagedPlanks == null || !stagedPlanks.m_6084_()
                            || !stagedPlanks.m_32055_().m_204117_(ItemTags.f_13168_)
                            || stagedPlanks.m_32055_().m_41613_() != 2) return false;
                }
                m_21573_().m_26573_();
                mind.setTask(HomininTask.IDLE);
                return true;
            }
            return false;
        }
        // With tents but no fire, nothing past the first-fire branch runs.
        if (groups.tentCount(groupId) > 0 && fire == null) {
            return false;
        }
        // Without storage, only a carried log is processed, beside the fire if there is one and at
        // the camp centre if not. The 4.0 limit follows the same squared form as 24 * 24, so it
        // means 2 blocks.
        if (storage == null) {
            if (!carriedResource.m_204117_(ItemTags.f_13182_)) return false;
            BlockPos workAnchor = fire == null ? camp : safeFireWorkPosition(server, fire);
            if (workAnchor == null) return false;
            if (m_20275_(workAnchor.m_123341_() + 0.5D, workAnchor.m_123342_(),
                    workAnchor.m_123343_() + 0.5D) > 4.0D) {
                nextBootstrapProcessingCheckAt = now + 20;
                mind.setTask(HomininTask.CRAFT_TOOL);
                m_21573_().m_26519_(workAnchor.m_123341_() + 0.5D, workAnchor.m_123342_(),
                        workAnchor.m_123343_() + 0.5D, 0.8D);
                return true;
            }
            nextBootstrapProcessingCheckAt = now + 100L;
            ItemStack output = findRegisteredPlankOutput(server, carriedResource.m_255036_(1), workAnchor);
            // The output replaces or joins the held stack, so it must fit within one stack.
            if (output.m_41619_() || output.m_41613_() > output.m_41741_()) return false;
            // One log is used. If that empties the stack, the planks are held; otherwise the
            // planks are dropped and the remaining logs stay held.
            carriedResource.m_41774_(1);
            if (carriedResource.m_41619_()) {
                carriedResource = output;
            } else {
                m_19983_(output);
            }
            m_21573_().m_26573_();
            mind.setTask(HomininTask.IDLE);
            return true;
        }
        // Taking a log from the barrel needs empty hands and a loaded barrel at the storage
        // position.
        if (!carriedResource.m_41619_() || !server.m_46805_(storage)
                || !(server.m_7702_(storage) instanceof BarrelBlockEntity barrel)) return false;
        // Planks already in the barrel, plus planks carried by group members within 24 blocks of
        // camp, count toward the limit of 4.
        int planks = 0;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (barrel.m_8020_(slot).m_204117_(ItemTags.f_13168_)) {
                planks += barrel.m_8020_(slot).m_41613_();
            }
        }
        for (HomininEntity member : server.m_6443_(HomininEntity.class,
                new AABB(camp).m_82400_(24.0D), entity -> groupId.equals(entity.groupId))) {
            if (member.carriedResource.m_204117_(ItemTags.f_13168_)) {
                planks += member.carriedResource.m_41613_();
            }
        }
        if (planks >= 4) return false;
        int logSlot = -1;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (barrel.m_8020_(slot).m_204117_(ItemTags.f_13182_)) {
                logSlot = slot;
                break;
            }
        }
        if (logSlot < 0) return false;
        // A fire is always recorded here, because storage without a fire was rejected above.
        BlockPos fireWorkPosition = safeFireWorkPosition(server, fire);
        if (fireWorkPosition == null) return false;
        if (m_20275_(fireWorkPosition.m_123341_() + 0.5D, fireWorkPosition.m_123342_(),
                fireWorkPosition.m_123343_() + 0.5D) > 4.0D) {
            nextBootstrapProcessingCheckAt = now + 20;
            mind.setTask(HomininTask.CRAFT_TOOL);
            m_21573_().m_26519_(fireWorkPosition.m_123341_() + 0.5D,
                    fireWorkPosition.m_123342_(), fireWorkPosition.m_123343_() + 0.5D, 0.8D);
            return true;
        }
        nextBootstrapProcessingCheckAt = now + 100L;
        // The output is worked out from a one-item copy. The log is removed only if the slot still
        // holds that same log.
        ItemStack sourceLog = barrel.m_8020_(logSlot).m_255036_(1);
        ItemStack plankOutput = findRegisteredPlankOutput(server, sourceLog, fireWorkPosition);
        if (plankOutput.m_41619_() || plankOutput.m_41613_() > plankOutput.m_41741_()) return false;
        mind.setTask(HomininTask.CRAFT_TOOL);
        m_21573_().m_26573_();
        if (barrel.m_8020_(logSlot).m_41619_()
                || !ItemStack.m_150942_(barrel.m_8020_(logSlot), sourceLog)) return false;
        barrel.m_7407_(logSlot, 1);
        barrel.m_6596_();
        carriedResource = plankOutput;
        return true;
    }

    /**
     * Returns the first candidate that is already within 2 blocks. Otherwise it returns the
     * nearest candidate whose path passes the path check. Returns null without a group or when no
     * candidate qualifies.
     */
    @Nullable
    private BlockPos safeFireWorkPosition(ServerLevel server, BlockPos fire) {
        if (groupId == null) return null;
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos candidate : CampSiteEvaluator.safeFireWorkPositions(server, fire,
                HomininGroupSavedData.get(server).shelters(groupId), m_20148_())) {
            double distance = m_20275_(candidate.m_123341_() + 0.5D,
                    candidate.m_123342_(), candidate.m_123343_() + 0.5D);
            if (distance <= 4.0D) return candidate;
            Path path = m_21573_().m_7864_(candidate, 0);
            if (path != null && path.m_77403_() && distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Plans and advances the group's primitive crafting: the work area,
     * the bootstrap barrel or slabs, and the stone spear.
     */
    private boolean tryPrimitiveTechnology() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        // Leaving the settlement dimension or the camp's dimension cancels any work in progress.
        if (!CampSiteEvaluator.isNaturalSettlementDimension(server)
                || !server.m_46472_().m_135782_().equals(groups.campDimension(groupId))) {
            cancelPrimitiveWork(groups);
            return false;
        }
        BlockPos storage = groups.storage(groupId);
        BlockPos fire = groups.campfire(groupId);
        BlockPos camp = groups.campCenter(groupId);
        if (camp == null || !groups.knowledge(groupId).contains(HomininKnowledge.STONE_TOOL)
                || (fire != null && (!server.m_46805_(fire)
                || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)))) {
            return false;
        }
        if (groups.tentCount(groupId) > 0 && fire == null) return false;
        BarrelBlockEntity barrel = null;
        if (storage != null) {
            // A recorded storage that is unloaded or is not a barrel halts all technology work
            // until it is resolved.
            if (!server.m_46805_(storage)
                    || !(server.m_7702_(storage) instanceof BarrelBlockEntity storageBarrel)) {
                return false;
            }
            barrel = storageBarrel;
        }
        long now = server.m_46467_();
        if (workOrder != null) {
            // The group claim is renewed on every call while an order runs. Losing the claim or
            // changing dimension cancels the order.
            if (!workOrder.dimension().equals(server.m_46472_().m_135782_())
                    || !groups.claimTechnologyWork(groupId, m_20148_(), now)) {
                cancelPrimitiveWork(groups);
                return false;
            }
            BlockPos target = workOrder.target();
            if (!server.m_46805_(target)) return false;
            // Building is valid only while the group has no work area. Crafting needs the target
            // to still be the registered work area holding its block.
            boolean siteValid = workOrder.building()
                    ? groups.workArea(groupId) == null && CampSiteEvaluator.valid(server, target)
                    : target.equals(groups.workArea(groupId))
                    && server.m_8055_(target).m_60713_(Blocks.f_50091_);
            if (!siteValid) {
                cancelPrimitiveWork(groups);
                return false;
            }
            BlockPos stand = CampSiteEvaluator.standingBeside(server, target);
            if (stand == null) {
                cancelPrimitiveWork(groups);
                return false;
            }
            mind.setTask(workOrder.building() ? HomininTask.BUILD_WORK_AREA : HomininTask.CRAFT_TOOL);
            if (m_20275_(stand.m_123341_() + 0.5D, stand.m_123342_(),
                    stand.m_123343_() + 0.5D) > 4.0D) {
                m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(),
                        stand.m_123343_() + 0.5D, 0.9D);
                return true;
            }
            m_21573_().m_26573_();
            // The order advances 20 ticks per call and completes when none remain.
            workOrder.work(20);
            if (workOrder.remainingTicks() > 0) return true;
            ItemStack result = workOrder.result(server);
            boolean built = workOrder.building();
            boolean bootstrapBarrel = !built && storage == null
                    && result.m_150930_(Items.f_42768_) && result.m_41613_() == 1;
            boolean bootstrapSlabs = !built && storage == null
                    && Block.m_49814_(result.m_41720_()) instanceof SlabBlock;
            // Accepted results: one block item when building; with storage, the stone spear;
            // without storage, a single barrel item or slabs. Anything else cancels.
            if (result.m_41619_() || (!built
                    && !(storage == null ? bootstrapBarrel || bootstrapSlabs
                    : result.m_150930_(ModItems.STONE_SPEAR.get())))
                    || built && (!result.m_150930_(Items.f_41960_)
                    || result.m_41613_() != 1)) {
                cancelPrimitiveWork(groups);
                return false;
            }
            if (built) {
                // Placement uses flag 3, and the block is read back before the work area is
                // registered.
                if (!server.m_7731_(target, Blocks.f_50091_.m_49966_(), 3)
                        || !server.m_8055_(target).m_60713_(Blocks.f_50091_)) {
                    cancelPrimitiveWork(groups);
                    return false;
                }
                groups.registerWorkArea(groupId, target);
            } else if (storage != null) {
                carriedResource = result;
            } else if (bootstrapBarrel && !carriedResource.m_41619_()) {
                if (stageBootstrapCargoDrop() == null) {
                    cancelPrimitiveWork(groups);
                    return false;
                }
                carriedResource = result.m_41777_();
            } else if (!storeBootstrapOutput(result)) {
                cancelPrimitiveWork(groups);
                return false;
            }
            // The order is cleared before the claim is released.
            workOrder.m_6211_();
            workOrder = null;
            groups.releaseTechnologyWork(groupId, m_20148_());
            mind.setTask(HomininTask.IDLE);
            return true;
        }
        if (now < nextTechnologyCheckAt) return false;
        // With a barrel, planning waits until the hands are empty. The planning check itself
        // repeats at most every 100 ticks.
        if (barrel != null && !carriedResource.m_41619_()) return false;
        nextTechnologyCheckAt = now + 100L;
        groups.validateWorkArea(server, groupId);
        BlockPos target = groups.workArea(groupId);
        boolean building = target == null;
        if (!building) {
            // A work area already exists, so the next item is a spear. Planning stops if one is
            // held or already stored in the barrel.
            if ((barrel == null && storage != null)
                    || hasHuntingSpear(m_21205_())) return false;
            if (barrel != null) {
                for (int slot = 0; slot < barrel.m_6643_(); slot++) {
                    if (hasHuntingSpear(barrel.m_8020_(slot))) return false;
                }
            }
        } else {
            target = barrel == null
                    ? CampSiteEvaluator.chooseBootstrapWorkAreaPosition(
                    server, camp, fire, groups.shelters(groupId))
                    : CampSiteEvaluator.chooseWorkAreaPosition(
                    server, camp, fire, storage, groups.shelters(groupId));
        }
        if (target == null) return false;
        // The preview runs on copies so that checking readiness takes no items. Building previews
        // only the carried stack; bootstrap work previews nearby physical materials.
        Container previewSource;
        if (barrel != null) {
            previewSource = copyContainer(barrel);
        } else if (building) {
            // Preview with a copy of the carried resource only.
            SimpleContainer previewCargo = new SimpleContainer(9);
            if (!carriedResource.m_41619_()) {
                previewCargo.m_6836_(0, carriedResource.m_41777_());
            }
            previewSource = previewCargo;
        } else {
            previewSource = copyContainer(physicalBootstrapMaterials(server, target));
        }
        // The preview recipe is the crafting table when building, the barrel without storage, and
        // the stone spear with storage.
        ResourceLocation previewRecipe = ResourceLocation.fromNamespaceAndPath(
                building ? "minecraft" : barrel == null ? "minecraft" : "mesozoic",
                building ? "crafting_table" : barrel == null ? "barrel" : "stone_spear");
        boolean inputsReady = HomininWorkOrder.prepare(server, previewSource,
                previewRecipe, target, building) != null;
        if (!inputsReady && !building && barrel == null) {
            // A missing barrel input that slabs can fill still counts as ready
            // when a slab recipe can be crafted from the nearby materials.
            Container physical = copyContainer(physicalBootstrapMaterials(server, target));
            Recipe<?> registered = server.m_7465_().m_44043_(previewRecipe).orElse(null);
            if (registered instanceof CraftingRecipe crafting) {
                Ingredient missing = firstMissingIngredient(crafting, physical);
                inputsReady = missing != null && ingredientCanMatchSlab(missing)
                        && hasCraftableRegisteredSlabRecipe(server, target, physical);
            }
        }
        if (!inputsReady) return false;
        // Without a barrel, the work happens beside the fire when there is one.
        boolean processingBesideFire = barrel == null && fire != null;
        // The fire-side spot needs to be within 2 blocks. A camp or storage approach allows 3
        // blocks and walks to a standing spot beside it.
        BlockPos approach = processingBesideFire
                ? safeFireWorkPosition(server, fire)
                : barrel == null ? camp : storage;
        if (approach == null) return false;
        if (processingBesideFire) {
            if (m_20275_(approach.m_123341_() + 0.5D, approach.m_123342_(),
                    approach.m_123343_() + 0.5D) > 4.0D) {
                m_21573_().m_26519_(approach.m_123341_() + 0.5D,
                        approach.m_123342_(), approach.m_123343_() + 0.5D, 0.9D);
                mind.setTask(HomininTask.RETURN_TO_CAMP);
                return true;
            }
        } else if (m_20275_(approach.m_123341_() + 0.5D, approach.m_123342_(),
                approach.m_123343_() + 0.5D) > 9.0D) {
            BlockPos stand = CampSiteEvaluator.standingBeside(server, approach);
            if (stand == null) return false;
            m_21573_().m_26519_(stand.m_123341_() + 0.5D, stand.m_123342_(),
                    stand.m_123343_() + 0.5D, 0.9D);
            mind.setTask(HomininTask.RETURN_TO_CAMP);
            return true;
        }
        // The claim is taken before any order is prepared and is released below if none results.
        if (!groups.claimTechnologyWork(groupId, m_20148_(), now)) return false;
        // This recipe is used only for building and the barrel path. The bootstrap branch prepares
        // its barrel or slab recipe instead.
        ResourceLocation recipe = ResourceLocation.fromNamespaceAndPath(
                building ? "minecraft" : "mesozoic",
                building ? "crafting_table" : "stone_spear");
        if (barrel != null) {
            workOrder = HomininWorkOrder.prepare(server, barrel, recipe, target, building);
        } else if (building) {
            SimpleContainer cargoSource = new SimpleContainer(9);
            if (!carriedResource.m_41619_()) {
                cargoSource.m_6836_(0, carriedResource.m_41777_());
            }
            workOrder = HomininWorkOrder.prepare(server, cargoSource, recipe,
                    target, building);
            if (workOrder != null) {
                // Whatever prepare removed from the one-slot copy is taken from the carried stack.
                // For example, 4 held with 1 left in the copy reserves 3.
                int reserved = carriedResource.m_41613_()
                        - cargoSource.m_8020_(0).m_41613_();
                if (reserved > 0) carriedResource.m_41774_(reserved);
                if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
            }
        } else if (groups.storage(groupId) == null) {
            Container source = physicalBootstrapMaterials(server, target);
            ResourceLocation barrelRecipe = ResourceLocation.fromNamespaceAndPath(
                    "minecraft", "barrel");
            workOrder = HomininWorkOrder.prepare(server, source, barrelRecipe,
                    target, false);
            Recipe<?> registeredBarrel = server.m_7465_().m_44043_(barrelRecipe)
                    .orElse(null);
            Ingredient missingBarrelInput = registeredBarrel instanceof CraftingRecipe crafting
                    ? firstMissingIngredient(crafting, source) : null;
            if (workOrder == null && missingBarrelInput != null
                    && ingredientCanMatchSlab(missingBarrelInput)) {
                // Try slab recipes in a stable order, sorted by recipe id.
                List<Recipe<?>> slabRecipes = new ArrayList<>(server.m_7465_()
                        .m_44051_());
                // Slab recipes are tried in id order so the same one is chosen each time.
                // Materials are gathered again for each attempt.
                slabRecipes.sort(Comparator.comparing(
                        candidate -> candidate.m_6423_().toString()));
                for (Recipe<?> found : slabRecipes) {
                    if (!(found instanceof CraftingRecipe slabCrafting)
                            || !(Block.m_49814_(slabCrafting
                            .m_8043_(server.m_9598_()).m_41720_()) instanceof SlabBlock)) continue;
                    source = physicalBootstrapMaterials(server, target);
                    workOrder = HomininWorkOrder.prepare(server, source,
                            slabCrafting.m_6423_(), target, false);
                    if (workOrder != null) break;
                }
            }
        }
        if (workOrder == null) {
            groups.releaseTechnologyWork(groupId, m_20148_());
            return false;
        }
        mind.setTask(building ? HomininTask.BUILD_WORK_AREA : HomininTask.CRAFT_TOOL);
        return true;
    }
}
