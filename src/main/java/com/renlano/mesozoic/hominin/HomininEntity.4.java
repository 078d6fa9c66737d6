package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.Stage9FaunaEntity;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BowlFoodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

/**
 * Group camp behaviour for a hominin: building campfires and storage, farming, hauling and sharing
 * resources.
 */
public final class HomininEntity extends PathfinderMob {
    private static final ResourceLocation CAMPFIRE_TEMPLATE = ResourceLocation.fromNamespaceAndPath("mesozoic", "hominin/camp_foundation");
    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;
    @Nullable private UUID groupId;
    private long nextCampfireSiteCheckAt;
    private long nextStorageSiteCheckAt;

    private long nextCultivationCheckAt;
    private long nextCropSearchAt;
    @Nullable private BlockPos cropTarget;

    private void consolidateNearbyFirstTentLeather(ServerLevel server, BlockPos center, Collection<? extends HomininEntity> candidates) {
        if (groupId == null) return;
        // From here on the carried stack is either empty or the consolidated item, so the count on
        // line 67 is either 0 or its own size.
        if (!carriedResource.m_41619_() && !carriedResource.m_150930_(Items.f_42454_)) return;
        // 6.0 is a squared distance, about 2.45 blocks from the camp center.
        if (m_20275_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5) > 6.0) return;

        // Donors must share the group and be alive, not fleeing, and in loaded chunks. They must
        // also overlap the camp center box grown by 8 blocks. Nearest donors come first.
        List<? extends HomininEntity> neighbours = candidates.stream()
                .filter(other -> other != this
                        && other.m_6084_()
                        && groupId.equals(other.groupId())
                        && other.mind().task() != HomininTask.FLEE
                        && other.carriedResource().m_150930_(Items.f_42454_)
                        && server.m_46805_(other.m_20183_())
                        && new AABB(center).m_82400_(8.0).m_82381_(other.m_20191_()))
                .sorted(Comparator.comparingDouble(this::m_20280_))
                .toList();

        for (HomininEntity neighbour : neighbours) {
            if (carriedResource.m_150930_(Items.f_42454_) && carriedResource.m_41613_() >= 4) break;
            final int currentCount = carriedResource.m_150930_(Items.f_42454_) ? carriedResource.m_41613_() : 0;
            // This tops the carried stack up toward 4. For example, carrying 1 while the neighbour
            // holds 5 moves 3.
            final int transferable = Math.min(4 - currentCount, neighbour.carriedResource.m_41613_());
            if (transferable <= 0) continue;
            if (carriedResource.m_41619_()) {
                // The copy has to be taken before the neighbour's stack is shrunk. If a neighbour
                // hands over its whole stack, shrinking first would leave an empty stack to copy
                // from.
                carriedResource = neighbour.carriedResource.m_255036_(transferable);
            } else {
                carriedResource.m_41769_(transferable);
            }
            neighbour.carriedResource.m_41774_(transferable);
            // An emptied stack is replaced with the shared empty constant.
            if (neighbour.carriedResource.m_41619_()) neighbour.carriedResource = ItemStack.f_41583_;
        }
    }

    private boolean tryBuildCampfire() {
        if (!(m_9236_() instanceof ServerLevel server) || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || groupId == null || !mind.knows(HomininKnowledge.FIRE_MAKING)) return false;

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos center = groups.campCenter(groupId);
        if (center == null || groups.tentCount(groupId) == 0
                || !Objects.equals(groups.campDimension(groupId), m_9236_().m_46472_().m_135782_())) return false;

        if (groups.validateCampfire(server, groupId)) return false;
        final long currentTick = m_9236_().m_46467_();
        if (currentTick < nextCampfireSiteCheckAt) return false;
        // The timer is set before the searches, so a failed attempt also waits 100 ticks before
        // the next check.
        nextCampfireSiteCheckAt = currentTick + 100L;

        // The inflated box is a cube. The squared-distance test (576 = 24²) trims it to a 24-block
        // radius.
        List<ItemEntity> sticks = server.m_6443_(ItemEntity.class, new AABB(center).m_82400_(24.0),
                item -> item.m_6084_() && item.m_32055_().m_150930_(Items.f_42398_) && item.m_20183_().m_123331_(center) <= 576.0);
        int availableSticks = sticks.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum()
                + (carriedResource.m_150930_(Items.f_42398_) && !carriedResource.m_41619_() ? carriedResource.m_41613_() : 0);
        ItemEntity fuel = droppedResource(server, center, stack -> stack.m_204117_(ItemTags.f_13182_) && stack.m_41613_() >= 1);
        boolean carriedFuel = carriedResource.m_204117_(ItemTags.f_13182_) && !carriedResource.m_41619_();
        // Building needs at least 3 sticks in total, counting dropped and carried ones. It also
        // needs one fuel item, either dropped or carried.
        if (availableSticks < 3 || fuel == null && !carriedFuel) return false;

        BlockPos fire = CampSiteEvaluator.chooseCampfirePosition(server, center, groups.shelters(groupId));
        if (fire == null) return false;
        BlockPos approach = CampSiteEvaluator.standingBeside(server, fire);
        if (approach == null) return false;
        // 20.25 is 4.5 squared. When farther away, the mob walks to the tile beside the fire and
        // reports the step as handled.
        if (m_20275_(fire.m_123341_() + 0.5, fire.m_123342_() + 0.5, fire.m_123343_() + 0.5) > 20.25) {
            m_21573_().m_26519_(approach.m_123341_() + 0.5, approach.m_123342_(), approach.m_123343_() + 0.5, 0.8);
            mind.setTask(HomininTask.BUILD_CAMP);
            return true;
        }

        // The claim stops two group members from building at once. Every failure after this point
        // must cancel the claim, or construction stays blocked.
        if (!groups.claimCampfireConstruction(groupId, currentTick)) return false;
        Optional<StructureTemplate> template = server.m_215082_().m_230407_(CAMPFIRE_TEMPLATE);
        if (template.isEmpty()) {
            groups.cancelCampfireConstruction(groupId);
            return false;
        }
        boolean placed = template.get().m_230328_(server, fire, fire, new StructurePlaceSettings()
                .m_74379_(Rotation.NONE).m_74385_(BlockPos.f_121853_).m_74392_(true), m_9236_().f_46441_, 3);
        // Placement only counts if the block at the fire position matches the expected block
        // afterwards. Otherwise the claim is released and nothing is consumed.
        if (!placed || !server.m_8055_(fire).m_60713_(Blocks.f_50683_)) {
            groups.cancelCampfireConstruction(groupId);
            return false;
        }
        // Sticks are taken from the carried stack first and then from dropped stacks in list
        // order. Emptied item entities are discarded.
        int neededSticks = 3;
        if (carriedResource.m_150930_(Items.f_42398_) && !carriedResource.m_41619_()) {
            int spent = Math.min(neededSticks, carriedResource.m_41613_());
            carriedResource.m_41774_(spent);
            neededSticks -= spent;
            if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        }
        for (ItemEntity item : sticks) {
            if (neededSticks <= 0) break;
            int spent = Math.min(neededSticks, item.m_32055_().m_41613_());
            item.m_32055_().m_41774_(spent);
            neededSticks -= spent;
            if (item.m_32055_().m_41619_()) item.m_146870_();
        }
        // Carried fuel is spent first. Fuel is only null here when carriedFuel is true, because
        // line 100 rejected the case where both are missing.
        if (carriedFuel) {
            carriedResource.m_41774_(1);
            if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        } else {
            fuel.m_32055_().m_41774_(1);
            if (fuel.m_32055_().m_41619_()) fuel.m_146870_();
        }
        groups.registerCampfire(groupId, fire);
        groups.communicate(groupId, HomininGroupSavedData.Signal.FIRE, fire, currentTick);
        m_21573_().m_26573_();
        mind.setTask(HomininTask.IDLE);
        return true;
    }

    private boolean tryBuildCampStorage() {
        if (!(m_9236_() instanceof ServerLevel server) || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || groupId == null || !mind.knows(HomininKnowledge.SHELTER_BUILDING)) return false;

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos center = groups.campCenter(groupId);
        BlockPos fire = groups.campfire(groupId);
        // A recorded campfire that no longer validates blocks storage. A group with no campfire at
        // all may still build it.
        if (center == null || fire != null && !groups.validateCampfire(server, groupId)
                || !Objects.equals(groups.campDimension(groupId), m_9236_().m_46472_().m_135782_())) return false;
        if (groups.validateStorage(server, groupId) || groups.storage(groupId) != null) return false;

        final long currentTick = m_9236_().m_46467_();
        if (currentTick < nextStorageSiteCheckAt) return false;
        nextStorageSiteCheckAt = currentTick + 100L;

        ItemEntity droppedBarrel = server.m_6443_(ItemEntity.class, new AABB(center).m_82400_(24.0),
                        item -> item.m_6084_() && item.m_32055_().m_150930_(Items.f_42768_) && item.m_20183_().m_123331_(center) <= 576.0)
                .stream().min(Comparator.comparingDouble(item -> item.m_20275_(m_20185_(), m_20186_(), m_20189_()))).orElse(null);
        boolean carriedBarrel = carriedResource.m_150930_(Items.f_42768_) && !carriedResource.m_41619_();
        if (droppedBarrel == null && !carriedBarrel) return false;

        BlockPos site = CampSiteEvaluator.chooseStoragePosition(server, center, fire, groups.shelters(groupId));
        if (site == null) return false;
        // Also a squared distance, so the mob must be within about 2.45 blocks of the site.
        if (m_20275_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5) > 6.0) {
            m_21573_().m_26519_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5, 0.8);
            mind.setTask(HomininTask.BUILD_STORAGE);
            return true;
        }

        if (!groups.claimStorageConstruction(groupId, currentTick)) return false;
        // The barrel faces the nearest horizontal direction from the site toward the camp center.
        Direction facing = Direction.m_122372_(center.m_123341_() - site.m_123341_(), 0.0F, center.m_123343_() - site.m_123343_());
        BlockState barrel = Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, facing);
        // A successful block set alone is not enough. A barrel block entity must also exist at the
        // site.
        boolean placed = server.m_7731_(site, barrel, 3) && server.m_7702_(site) instanceof BarrelBlockEntity;
        if (!placed) {
            groups.cancelStorageConstruction(groupId);
            return false;
        }
        if (carriedBarrel) {
            carriedResource.m_41774_(1);
            if (carriedResource.m_41619_()) carriedResource = ItemStack.f_41583_;
        } else {
            droppedBarrel.m_32055_().m_41774_(1);
            if (droppedBarrel.m_32055_().m_41619_()) droppedBarrel.m_146870_();
        }
        groups.registerStorage(groupId, site);
        m_21573_().m_26573_();
        mind.setTask(HomininTask.IDLE);
        return true;
    }

    private boolean tryHarvestCultivation() {
        // Harvesting only happens with empty hands, fatigue below 75 and fewer than 16 stored food
        // items.
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null || !carriedResource.m_41619_()
                || mind.needs().fatigue() >= 75 || storedFoodCount() >= 16) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        if (!server.m_46472_().m_135782_().equals(groups.campDimension(groupId))) return false;

        // A stale target is dropped if its chunk is unloaded, the block changed, or it no longer
        // passes the crop's m_52307_ check.
        if (cropTarget != null && (!server.m_46805_(cropTarget)
                || !server.m_8055_(cropTarget).m_60713_(Blocks.f_50092_)
                || !((CropBlock) Blocks.f_50092_).m_52307_(server.m_8055_(cropTarget)))) {
            cropTarget = null;
        }
        final long now = server.m_46467_();
        if (cropTarget == null && now >= nextCropSearchAt) {
            // The scan only runs without a target, at most once every 200 ticks. The timer is
            // reset before scanning, so an empty scan also waits.
            nextCropSearchAt = now + 200L;
            outer:
            for (BlockPos anchor : groups.cultivationPlots(groupId)) {
                // Each plot anchor covers a 2x2 square: the anchor and three offsets from it.
                for (BlockPos crop : List.of(anchor, anchor.m_122029_(), anchor.m_122019_(), anchor.m_122029_().m_122019_())) {
                    if (server.m_46805_(crop) && server.m_8055_(crop).m_60713_(Blocks.f_50092_)
                            && ((CropBlock) Blocks.f_50092_).m_52307_(server.m_8055_(crop))) {
                        cropTarget = crop;
                        break outer;
                    }
                }
            }
        }
        if (cropTarget == null) return false;
        if (m_20275_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_(), cropTarget.m_123343_() + 0.5) > 6.0) {
            m_21573_().m_26519_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_(), cropTarget.m_123343_() + 0.5, 0.9);
            mind.setTask(HomininTask.FORAGE);
            return true;
        }
        boolean harvested = HomininCultivationSystem.harvestWheat(this, cropTarget);
        // The target is cleared even when harvesting fails, so a failing crop is not retried on
        // every tick.
        cropTarget = null;
        return harvested;
    }

    private boolean tryEstablishCultivationPlot() {
        if (!(m_9236_() instanceof ServerLevel server) || groupId == null
                || !CampSiteEvaluator.isNaturalSettlementDimension(server)
                || mind.needs().hunger() >= 45 || mind.needs().thirst() >= 55
                || mind.needs().fatigue() >= 75 || storedFoodCount() < 8) return false;
        final long now = server.m_46467_();
        if (now < nextCultivationCheckAt) return false;
        // 1200 ticks is one minute at 20 ticks per second.
        nextCultivationCheckAt = now + 1200L;

        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        BlockPos storage = groups.storage(groupId);
        // A group can have at most 4 plots. Both the campfire and the storage must still validate.
        if (storage == null || !server.m_46805_(storage) || !groups.validateCampfire(server, groupId)
                || !groups.validateStorage(server, groupId) || groups.cultivationPlots(groupId).size() >= 4
                || !(server.m_7702_(storage) instanceof BarrelBlockEntity barrel)) return false;
        int seeds = 0;
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            if (barrel.m_8020_(slot).m_150930_(Items.f_42404_)) seeds += barrel.m_8020_(slot).m_41613_();
        }
        // Seeds are summed across all barrel slots, and at least 4 are required.
        if (seeds < 4) return false;

        BlockPos plot = HomininCultivationSystem.establishWheatPlot(server, groupId, barrel);
        if (plot == null) return false;
        mind.learn(HomininKnowledge.CULTIVATION);
        mind.setTask(HomininTask.REST);
        return true;
    }

    private boolean tryDeliverCargo() {
        if (groupId == null || !(m_9236_() instanceof ServerLevel server)) return false;
        HomininGroupSavedData groups = HomininGroupSavedData.get(server);
        // The consolidated item is kept rather than stored while the group has no tents and is in
        // its camp dimension.
        if (carriedResource.m_150930_(Items.f_42454_) && groups.tentCount(groupId) == 0
                && Objects.equals(groups.campDimension(groupId), server.m_46472_().m_135782_())) return false;
        BlockPos storage = groups.storage(groupId);
        if (storage == null || !server.m_46805_(storage) || !(server.m_7702_(storage) instanceof BarrelBlockEntity container)) return false;
        // 9.0 is 3 blocks squared. Past that, the mob keeps walking toward the barrel.
        if (m_20275_(storage.m_123341_() + 0.5, storage.m_123342_(), storage.m_123343_() + 0.5) > 9.0) {
            m_21573_().m_26519_(storage.m_123341_() + 0.5, storage.m_123342_(), storage.m_123343_() + 0.5, 0.9);
            mind.setTask(HomininTask.HAUL_TO_CAMP);
            return true;
        }
        for (int slot = 0; slot < container.m_6643_() && !carriedResource.m_41619_(); slot++) {
            if (!container.m_7013_(slot, carriedResource)) continue;
            ItemStack current = container.m_8020_(slot);
            if (current.m_41619_()) {
                // The amount moved into an empty slot is capped by both the item's stack limit and
                // the container's limit.
                int move = Math.min(carriedResource.m_41613_(), Math.min(carriedResource.m_41741_(), container.m_6893_()));
                container.m_6836_(slot, carriedResource.m_255036_(move));
                carriedResource.m_41774_(move);
            } else if (ItemStack.m_150942_(current, carriedResource)) {
                int room = Math.min(current.m_41741_(), container.m_6893_()) - current.m_41613_();
                // The room is clamped at 0 in case a slot already exceeds the limit.
                int move = Math.min(Math.max(0, room), carriedResource.m_41613_());
                if (move > 0) {
                    current.m_41769_(move);
                    carriedResource.m_41774_(move);
                }
            }
        }
        // The container is marked changed even when nothing was moved.
        container.m_6596_();
        if (carriedResource.m_41619_()) {
            carriedResource = ItemStack.f_41583_;
            m_21573_().m_26573_();
            mind.setTask(HomininTask.IDLE);
        } else {
            // Leftovers mean the barrel is full for this item. The task stays on hauling, and the
            // method still returns true.
            mind.setTask(HomininTask.HAUL_TO_CAMP);
        }
        return true;
    }

    public boolean isSafeCampFood(ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(this);
        // Camp food must give nutrition, carry no effects, leave no remainder or bowl, and not be
        // either of the two excluded items.
        return !stack.m_41619_() && food != null && food.m_38744_() > 0 && food.m_38749_().isEmpty()
                && !stack.m_150930_(Items.f_42718_) && !stack.m_150930_(Items.f_42730_)
                && !stack.hasCraftingRemainingItem() && !(stack.m_41720_() instanceof BowlFoodItem);
    }

    public boolean isSuitableHuntingPrey(LivingEntity candidate) {
        return candidate instanceof Stage9FaunaEntity prey && prey.getSpecies() == DinosaurSpecies.JOSEPHOARTIGASIA
                && prey.isAdult() && prey.m_6084_() && !prey.hasMesozoicOwner()
                && m_21223_() >= m_21233_() * 0.75F && m_20280_(prey) <= 144.0;
    }

    private boolean hasHuntingSpear(ItemStack stack) {
        return stack.m_150930_(ModItems.STONE_SPEAR.get()) || stack.m_150930_(ModItems.WOODEN_SPEAR.get());
    }

}
