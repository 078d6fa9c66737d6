package com.renlano.mesozoic.hominin;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.block.entity.PaleolithicTentBlockEntity;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

public final class HomininEntity extends PathfinderMob {

    private final PaleoMind mind = new PaleoMind();
    private ItemStack carriedResource = ItemStack.f_41583_;
    private HomininSpecies species = HomininSpecies.HOMO_HEIDELBERGENSIS;
    @Nullable private UUID groupId;
    @Nullable private BlockPos home;
    @Nullable private HomininWorkOrder workOrder;

    /** Lineage, age and reproduction state. */
    private int generation = 1;
    @Nullable private UUID motherUuid;
    @Nullable private UUID fatherUuid;
    @Nullable private UUID partnerUuid;
    private int ageTicks = 480000;
    /**
     * Half of Long.MIN_VALUE, so that now minus this value stays positive without overflowing and
     * the first cooldown check in tryClanReproduction always passes.
     */
    private long lastReproductionTime = -4611686018427387904L;

    @Nullable
    private BlockPos nearestRipeBerry(int radius) {
        BlockPos origin = m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // The box spans one block below to two above the feet and is iterated in box order, so
        // ties keep the first position found.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -1, -radius), origin.m_7918_(radius, 2, radius))) {
            // Positions in unloaded chunks are skipped so the scan never forces chunk loading.
            if (m_9236_() instanceof net.minecraft.server.level.ServerLevel sl && !sl.m_46805_(pos)) continue;
            BlockState state = m_9236_().m_8055_(pos);
            // Only berry bushes with age 2 or higher count as ripe.
            if (state.m_60713_(Blocks.f_50685_) && state.m_61143_(SweetBerryBushBlock.f_57244_) >= 2) {
                double distance = pos.m_203198_(m_20185_(), m_20186_(), m_20189_());
                if (distance < bestDistance) {
                    // The iterator reuses one mutable position, so an immutable copy is kept.
                    best = pos.m_7949_();
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    public static boolean canSpeciesBondAndMate(HomininSpecies first, HomininSpecies second) {
        if (first == second) return true;
        return (first == HomininSpecies.HOMO_NEANDERTHALENSIS && second == HomininSpecies.HOMO_SAPIENS)
                || (first == HomininSpecies.HOMO_SAPIENS && second == HomininSpecies.HOMO_NEANDERTHALENSIS);
    }

    private void formOrJoinGroup() {
        AABB area = m_20191_().m_82400_(18.0D);
        List<HomininEntity> nearby = m_9236_().m_6443_(HomininEntity.class, area, other ->
                other != this && other.m_6084_() && canSpeciesBondAndMate(species, other.species)
                        && (groupId == null || groupId.equals(other.groupId)));
        if (groupId == null) {
            HomininEntity candidate = nearby.stream()
                    .filter(other -> other.groupId != null)
                    .filter(other -> countGroup(other.groupId) < 8)
                    .min(Comparator.comparingDouble(this::m_20280_))
                    .orElse(null);
            // Join the nearest grouped neighbour whose group has fewer than 8 members within 32
            // blocks; a new group is created only if someone is nearby, so a lone hominin stays
            // ungrouped.
            if (candidate != null) groupId = candidate.groupId;
            else if (nearby.size() > 0) groupId = UUID.randomUUID();
        }
        if (groupId == null) return;
        HomininGroupSavedData groupData = HomininGroupSavedData.get((ServerLevel) m_9236_());
        // If the saved data refuses membership, for example because the group is full, this entity
        // drops the group id.
        if (!groupData.addMember(groupId, m_20148_())) { groupId = null; return; }
        int members = 1;
        for (HomininEntity other : nearby) {
            if (members >= 8 || groupData.memberCount(groupId) >= 8) break;
            // Ungrouped neighbours are recruited only when the saved data accepts them, which
            // keeps the cap of 8.
            if (other.groupId == null && groupData.addMember(groupId, other.m_20148_())) other.groupId = groupId;
            if (groupId.equals(other.groupId)) {
                groupData.addMember(groupId, other.m_20148_());
                members++;
                mind.relationships().adjust(other.m_20148_(), 1);
                other.mind.relationships().adjust(m_20148_(), 1);
                // Partnership needs trust of 30 or more, two adults, and neither one already
                // bonded to a third hominin.
                if (mind.relationships().trust(other.m_20148_()) >= 30 && !m_6162_() && !other.m_6162_() && (partnerUuid == null || partnerUuid.equals(other.m_20148_())) && (other.partnerUuid == null || other.partnerUuid.equals(m_20148_()))) {
                    mind.relationships().setRelation(other.m_20148_(), HomininRelationships.Relation.PARTNER); other.mind.relationships().setRelation(m_20148_(), HomininRelationships.Relation.PARTNER); partnerUuid = other.m_20148_(); other.partnerUuid = m_20148_();
                }
                if (home == null && other.home != null) home = other.home;
                if (other.home == null && home != null) other.home = home;
            }
        }
        if (home != null) groupData.setHome(groupId, home);
    }

    /**
     * Counts only loaded entities within 32 blocks, not the members held in saved data.
     */
    private int countGroup(UUID id) { return m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(32.0D), other -> id.equals(other.groupId)).size(); }

    private void shareLocalKnowledge() {
        for (HomininEntity other : m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(8.0D), e -> e != this && groupId != null && groupId.equals(e.groupId))) {
            // Knowledge is exchanged both ways every 100 ticks per neighbour; water memory and
            // home are copied on every call.
            if (f_19797_ % 100 == 0) { mind.shareKnowledge(other.mind); other.mind.shareKnowledge(mind); }
            if (mind.memory().water(m_9236_().m_46467_()) == null && other.mind.memory().water(m_9236_().m_46467_()) != null) mind.memory().rememberWater(other.mind.memory().water(m_9236_().m_46467_()), m_9236_().m_46467_());
            if (home == null && other.home != null) home = other.home;
        }
    }

    private void updateGroupData(long now, @Nullable BlockPos water, @Nullable BlockPos food) {
        if (groupId == null) return;
        HomininGroupSavedData data = HomininGroupSavedData.get((ServerLevel) m_9236_());
        data.addMember(groupId, m_20148_());
        BlockPos invalidShelter = data.invalidShelter(groupId);
        // A shelter the group data has marked invalid clears this home and is forgotten.
        if (invalidShelter != null && invalidShelter.equals(home)) { home = null; mind.memory().forgetShelter(invalidShelter); }
        BlockPos physicalShelter = null;
        for (BlockPos position : data.shelters(groupId)) {
            if (!m_9236_().m_46805_(position)) continue;
            // Registered shelters whose tent is gone or owned by another group are removed;
            // shelters in unloaded chunks are left alone.
            if (!(m_9236_().m_7702_(position) instanceof PaleolithicTentBlockEntity tent) || !groupId.equals(tent.ownerGroupId())) data.removeShelter(groupId, position);
            else if (physicalShelter == null) physicalShelter = position;
        }
        // The first valid tent overrides any other home.
        if (physicalShelter != null) { home = physicalShelter; mind.memory().rememberShelter(physicalShelter); }
        data.validateCampfire((ServerLevel) m_9236_(), groupId);
        data.validateStorage((ServerLevel) m_9236_(), groupId);
        data.validateWorkArea((ServerLevel) m_9236_(), groupId);
        if (water != null && data.communicate(groupId, HomininGroupSavedData.Signal.FOUND_WATER, water, now)) mind.memory().rememberWater(water, now);
        if (food != null && data.communicate(groupId, HomininGroupSavedData.Signal.FOUND_FOOD, food, now)) mind.memory().rememberFood(food, now);
        if (home != null) { data.setHome(groupId, home); data.communicate(groupId, HomininGroupSavedData.Signal.RETURN_HOME, home, now); }
        // Knowledge is pushed to the group and then pulled back, so members converge on the union.
        for (HomininKnowledge knowledge : mind.knowledge()) data.learn(groupId, knowledge);
        for (HomininKnowledge knowledge : data.knowledge(groupId)) mind.learn(knowledge);
        if (mind.memory().water(now) == null) { BlockPos shared = data.memory(groupId, HomininMemory.Kind.WATER, now); if (shared != null) mind.memory().rememberWater(shared, now); }
        if (mind.memory().food(now) == null) { BlockPos shared = data.memory(groupId, HomininMemory.Kind.FOOD, now); if (shared != null) mind.memory().rememberFood(shared, now); }
        if (mind.memory().danger(now) == null) { BlockPos shared = data.memory(groupId, HomininMemory.Kind.DANGER, now); if (shared != null) mind.memory().rememberDanger(shared, now); }
        if (home == null) { BlockPos sharedHome = data.home(groupId); if (sharedHome != null) { home = sharedHome; mind.memory().rememberShelter(sharedHome); } }
        // A camp site is chosen only once per group, and only after the group knows of water.
        if (CampSiteEvaluator.isNaturalSettlementDimension((ServerLevel) m_9236_()) && data.campCenter(groupId) == null) {
            BlockPos knownWater = data.memory(groupId, HomininMemory.Kind.WATER, now);
            if (knownWater != null) CampSiteEvaluator.choose((ServerLevel) m_9236_(), knownWater, m_20183_()).ifPresent(center -> data.setCampSite(groupId, m_9236_().m_46472_().m_135782_(), center, knownWater));
        }
        // A home that is a tent block, while the group has no registered shelter, is dropped as
        // stale.
        if (physicalShelter == null && !data.hasShelter(groupId) && home != null && m_9236_().m_46805_(home) && m_9236_().m_8055_(home).m_60713_(ModBlocks.PALEOLITHIC_TENT.get())) {
            home = null;
        }
        if (m_9236_() instanceof ServerLevel server) tryClanReproduction(server, data, now);
    }

    /** Spawns a child near camp when this adult and its partner are fed, close together and off cooldown. A Neanderthal and Sapiens pair produces a hybrid with extra health, damage and all knowledge. */
    private void tryClanReproduction(ServerLevel server, HomininGroupSavedData data, long now) {
        if (m_6162_() || partnerUuid == null || groupId == null) return;
        // 24000 ticks is one in-game day of cooldown for each parent.
        if (now - lastReproductionTime < 24000L) return;
        if (data.memberCount(groupId) >= 8) return;
        // Both hunger and thirst must be 60 or below.
        if (mind.needs().hunger() > 60 || mind.needs().thirst() > 60) return;
        Entity partnerEntity = server.m_8791_(partnerUuid);
        if (!(partnerEntity instanceof HomininEntity partner) || !partner.m_6084_() || partner.m_6162_()) return;
        // Only the partner with the greater UUID continues, so a pair spawns one child per
        // cooldown rather than one from each side.
        if (m_20148_().compareTo(partner.m_20148_()) < 0) return;
        // Squared distance, so the partner must be within 8 blocks.
        if (m_20280_(partner) > 64.0D) return;
        if (now - partner.lastReproductionTime < 24000L) return;
        BlockPos camp = data.campCenter(groupId);
        if (camp == null && home != null) camp = home;
        if (camp == null) return;
        // Squared distance of 1024, so within 32 blocks of camp.
        if (m_20183_().m_123331_(camp) > 1024.0D) return;

        HomininEntity child = ModEntities.HOMININ.get().m_20615_(server);
        if (child == null) return;
        // Random offset of up to 0.75 blocks on each horizontal axis.
        child.m_7678_(m_20185_() + (f_19796_.m_188500_() - 0.5D) * 1.5D, m_20186_(), m_20189_() + (f_19796_.m_188500_() - 0.5D) * 1.5D, m_146908_(), m_146909_());
        child.groupId = groupId;
        child.home = camp;
        child.setAgeTicks(0);
        child.setGeneration(Math.max(generation, partner.generation) + 1);
        child.setMotherUuid(m_20148_());
        child.setFatherUuid(partner.m_20148_());
        boolean neanderthalSapiensHybrid = (species == HomininSpecies.HOMO_NEANDERTHALENSIS && partner.species == HomininSpecies.HOMO_SAPIENS) || (species == HomininSpecies.HOMO_SAPIENS && partner.species == HomininSpecies.HOMO_NEANDERTHALENSIS);
        // A hybrid takes one parent's species at random; other pairs pass on this entity's
        // species.
        child.setSpecies(neanderthalSapiensHybrid ? (f_19796_.m_188499_() ? HomininSpecies.HOMO_SAPIENS : HomininSpecies.HOMO_NEANDERTHALENSIS) : species);
        child.equipSpeciesLoadout();
        if (neanderthalSapiensHybrid) {
            child.getPersistentData().m_128379_("MesozoicHybridVigor", true);
            // The base value is set first and then current health, so the child starts at the full
            // 44.
            if (child.m_21051_(Attributes.f_22276_) != null) { child.m_21051_(Attributes.f_22276_).m_22100_(44.0D); child.m_21153_(44.0F); }
            if (child.m_21051_(Attributes.f_22281_) != null) child.m_21051_(Attributes.f_22281_).m_22100_(7.5D);
            for (HomininKnowledge k : HomininKnowledge.values()) child.mind.learn(k);
        }
        child.mind.relationships().setRelation(m_20148_(), HomininRelationships.Relation.PARENT);
        child.mind.relationships().setRelation(partner.m_20148_(), HomininRelationships.Relation.PARENT);
        child.mind.relationships().adjust(m_20148_(), 60);
        child.mind.relationships().adjust(partner.m_20148_(), 60);
        mind.relationships().setRelation(child.m_20148_(), HomininRelationships.Relation.CHILD);
        mind.relationships().adjust(child.m_20148_(), 60);
        partner.mind.relationships().setRelation(child.m_20148_(), HomininRelationships.Relation.CHILD);
        partner.mind.relationships().adjust(child.m_20148_(), 60);
        for (HomininKnowledge k : mind.knowledge()) child.mind.learn(k);
        for (HomininKnowledge k : partner.mind.knowledge()) child.mind.learn(k);
        // The child is added to the world before it is registered as a group member.
        server.m_7967_(child);
        data.addMember(groupId, child.m_20148_());
        lastReproductionTime = now;
        partner.lastReproductionTime = now;
        server.m_8767_(ParticleTypes.f_123750_, m_20185_(), m_20186_() + 1.2D, m_20189_(), 7, 0.4D, 0.4D, 0.4D, 0.0D);
        server.m_8767_(ParticleTypes.f_123750_, partner.m_20185_(), partner.m_20186_() + 1.2D, partner.m_20189_(), 7, 0.4D, 0.4D, 0.4D, 0.0D);
    }

    /**
     * Takes the first air space in box order with air above, a solid floor, no sky view and a
     * light level of at least 5.
     */
    private void chooseShelter() {
        BlockPos origin = m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(
                origin.m_7918_(-6, -3, -6), origin.m_7918_(6, 3, 6))) {
            if (m_9236_().m_8055_(pos).m_60795_()
                    && m_9236_().m_8055_(pos.m_7494_()).m_60795_()
                    && m_9236_().m_8055_(pos.m_7495_()).m_60783_(
                            m_9236_(), pos.m_7495_(), Direction.UP)
                    && !m_9236_().m_45527_(pos) && m_9236_().m_46803_(pos) >= 5) {
                home = pos.m_7949_();
                mind.memory().rememberShelter(home);
                // Grouped hominins within 18 blocks that have no home adopt this one.
                for (HomininEntity member : m_9236_().m_6443_(HomininEntity.class, m_20191_().m_82400_(18.0D), e -> groupId != null && groupId.equals(e.groupId))) if (member.home == null) { member.home = home; member.mind.memory().rememberShelter(home); }
                return;
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Species", species.id());
        if (groupId != null) tag.m_128362_("HomininGroup", groupId);
        // Home is stored as a packed long.
        if (home != null) tag.m_128356_("HomininHome", home.m_121878_());
        if (!carriedResource.m_41619_()) tag.m_128365_("HomininCargo", carriedResource.m_41739_(new CompoundTag()));
        if (workOrder != null) tag.m_128365_("HomininWorkOrder", workOrder.saveOrder());
        tag.m_128405_("Generation", generation);
        tag.m_128405_("AgeTicks", ageTicks);
        if (motherUuid != null) tag.m_128362_("MotherUuid", motherUuid);
        if (fatherUuid != null) tag.m_128362_("FatherUuid", fatherUuid);
        if (partnerUuid != null) tag.m_128362_("PartnerUuid", partnerUuid);
        tag.m_128356_("LastReproductionTime", lastReproductionTime);
        mind.save(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setSpecies(HomininSpecies.byId(tag.m_128461_("Species")));
        groupId = tag.m_128403_("HomininGroup") ? tag.m_128342_("HomininGroup") : null;
        home = tag.m_128441_("HomininHome") ? BlockPos.m_122022_(tag.m_128454_("HomininHome")) : null;
        carriedResource = tag.m_128425_("HomininCargo", 10) ? ItemStack.m_41712_(tag.m_128469_("HomininCargo")) : ItemStack.f_41583_;
        // Generation is clamped to at least 1 and age to at least 0.
        generation = tag.m_128441_("Generation") ? Math.max(1, tag.m_128451_("Generation")) : 1;
        ageTicks = tag.m_128441_("AgeTicks") ? Math.max(0, tag.m_128451_("AgeTicks")) : 480000;
        motherUuid = tag.m_128403_("MotherUuid") ? tag.m_128342_("MotherUuid") : null;
        fatherUuid = tag.m_128403_("FatherUuid") ? tag.m_128342_("FatherUuid") : null;
        partnerUuid = tag.m_128403_("PartnerUuid") ? tag.m_128342_("PartnerUuid") : null;
        lastReproductionTime = tag.m_128454_("LastReproductionTime");
        mind.load(tag);
        workOrder = tag.m_128425_("HomininWorkOrder", 10) ? HomininWorkOrder.loadOrder(tag.m_128469_("HomininWorkOrder")) : null;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only death removes membership, so unloaded or discarded hominins keep their place in the
        // group.
        if (!m_9236_().f_46443_ && reason == Entity.RemovalReason.KILLED && groupId != null
                && m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            HomininGroupSavedData.get(serverLevel).removeMember(groupId, m_20148_());
        }
        super.m_142687_(reason);
    }

    /**
     * Returns true when the hominin drank or started walking to water; false leaves the caller to
     * choose another action.
     */
    public boolean tryDrinkRememberedWater() {
        if (!(m_9236_() instanceof ServerLevel server) || !m_6084_() || mind.task() == HomininTask.FLEE) return false;
        BlockPos target = mind.memory().water(server.m_46467_());
        if (target == null) return false;
        // An unloaded target stops movement but keeps the memory.
        if (!server.m_46805_(target)) { m_21573_().m_26573_(); return false; }
        // The remembered block no longer holds water, so it is forgotten.
        if (!server.m_6425_(target).m_205070_(FluidTags.f_13131_)) {
            mind.memory().forgetWater(target); m_21573_().m_26573_(); mind.setTask(HomininTask.IDLE); return false;
        }
        // Squared distance over 7, about 2.6 blocks, means the hominin must walk to a bank first.
        if (m_20275_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D) > 7.0D) {
            Path bestPath = null;
            double bestDistance = Double.MAX_VALUE;
            int pathAttempts = 0;
            for (BlockPos bank : BlockPos.m_121940_(target.m_7918_(-2, -1, -2), target.m_7918_(2, 1, 2))) {
                if (!server.m_46805_(bank) || !server.m_6425_(bank).m_76178_()
                        || !server.m_6425_(bank.m_7494_()).m_76178_()
                        || !server.m_8055_(bank.m_7495_()).m_60783_(server, bank.m_7495_(), Direction.UP)) continue;
                double waterDistance = bank.m_123331_(target);
                // Squared distance from 1 to 6 excludes the water block itself and keeps banks
                // within about 2.4 blocks.
                if (waterDistance > 6.0D || waterDistance < 1.0D) continue;
                double distance = m_20238_(bank.m_252807_());
                // At most 4 paths are computed per call, and only for banks closer than the best
                // so far.
                if (distance >= bestDistance || pathAttempts >= 4) continue;
                pathAttempts++;
                Path path = m_21573_().m_7864_(bank, 0);
                if (path != null && path.m_77403_() && distance < bestDistance) { bestDistance = distance; bestPath = path; }
            }
            // With no reachable bank the water is forgotten, so it is not retried every tick.
            if (bestPath == null) { mind.memory().forgetWater(target); m_21573_().m_26573_(); mind.setTask(HomininTask.IDLE); return false; }
            m_21573_().m_26536_(bestPath, 1.0D); mind.setTask(HomininTask.SEEK_WATER);
        } else { mind.needs().drink(); m_21573_().m_26573_(); mind.setTask(HomininTask.IDLE); }
        return true;
    }

    public boolean offerFood(Player player, InteractionHand hand) {
        // The player must be within 4 blocks, and food is refused while hunger is below 55.
        if (m_9236_().f_46443_ || !m_6084_() || player.m_9236_() != m_9236_() || !player.m_6084_() || player.m_5833_() || m_20280_(player) > 16.0D || mind.task() == HomininTask.FLEE || mind.needs().hunger() < 55) return false;
        ItemStack stack = player.m_21120_(hand);
        if (!isSafeCampFood(stack)) return false;
        // In creative mode the stack is not consumed.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        mind.needs().eat();
        mind.relationships().adjust(player.m_20148_(), 3);
        m_21573_().m_26573_();
        m_21563_().m_24960_(player, 30.0F, 30.0F);
        m_5496_(SoundEvents.f_11912_, 0.6F, 1.0F);
        player.m_5661_(Component.m_237110_("message.mesozoic.hominin.food_accepted", species.displayName()), true);
        return true;
    }

}
