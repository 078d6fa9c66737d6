/*
 * Keeps per-clan state for hominin groups in one SavedData keyed by group UUID: members, camp
 * layout (shelters, campfire, storage, totem, work area, cultivation plots), migration target,
 * shared location memories, learned knowledge and signal cooldowns. Callers reach it through get.
 * Most mutators create a Group on first write via computeIfAbsent, while getters return null, zero
 * or empty copies for unknown ids. Mutators call m_77762_ after changing state, and most no-op
 * paths return before reaching it. Claim methods are time-gated locks driven by the caller's now
 * value; validate methods compare a stored position with the block in the level and drop it when
 * they no longer match. load and m_7176_ convert the whole map to and from NBT under the "Groups"
 * list.
 */
package com.renlano.mesozoic.hominin;

import com.renlano.mesozoic.ModBlocks;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Dados persistidos para clãs hominídeos.
 */
public final class HomininGroupSavedData extends SavedData {
    /**
     * Hard cap on members per group, enforced by addMember and again when loading, so a save with
     * more entries is trimmed to the first eight.
     */
    public static final int MAX_MEMBERS = 8;
    /**
     * Cap on cultivation plots per group, checked in registerCultivationPlot and in load.
     */
    public static final int MAX_CULTIVATION_PLOTS = 4;
    /**
     * Cap on stored memories per group; remember evicts past it and load keeps only the last
     * entries of the list.
     */
    private static final int MAX_MEMORIES = 5;
    /**
     * Lifetime of a memory, in the same units as the now arguments; DANGER memories get one
     * twentieth of it, 1200.
     */
    private static final long MEMORY_TTL = 24_000L;
    /**
     * Minimum gap between two sends of the same Signal by one group in communicate.
     */
    private static final long SIGNAL_COOLDOWN = 100L;
    private static final String STORAGE_KEY = "mesozoic_hominin_groups";
    /**
     * LinkedHashMap keeps groups in insertion order, which is also the order m_7176_ writes them
     * and load re-inserts them.
     */
    private final Map<UUID, Group> groups = new LinkedHashMap<>();

    /**
     * Fetches or creates the shared instance under STORAGE_KEY, passing load for existing data and
     * the no-arg constructor for a fresh one.
     */
    public static HomininGroupSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(HomininGroupSavedData::load,
                HomininGroupSavedData::new, STORAGE_KEY);
    }

    public boolean addMember(UUID groupId, UUID member) {
        // Creates the group on first use, so adding a member is also how a new clan comes into
        // existence.
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        if (group.members.contains(member)) {
            // An existing member counts as success even when the group is full, so re-adding is
            // idempotent.
            return true;
        }
        // A full group rejects new members with false and leaves state untouched; the group may
        // still have been created above.
        if (group.members.size() >= MAX_MEMBERS) {
            return false;
        }
        group.members.add(member);
        m_77762_();
        return true;
    }

    public void removeMember(UUID groupId, UUID member) {
        Group group = groups.get(groupId);
        // Only acts when the member was present, so removing an unknown id writes nothing.
        if (group != null && group.members.remove(member)) {
            // The group is deleted only when it has no members and also no camp center, shelters
            // or campfire; otherwise its camp survives with zero members.
            if (group.members.isEmpty() && group.campCenter == null
                    && group.shelters.isEmpty() && group.campfire == null) {
                groups.remove(groupId);
            }
            m_77762_();
        }
    }

    public int memberCount(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? 0 : group.members.size();
    }

    public Set<UUID> members(UUID groupId) {
        Group group = groups.get(groupId);
        // Returns an immutable copy, so callers cannot change membership without going through
        // addMember or removeMember.
        return group == null ? Set.of() : Set.copyOf(group.members);
    }

    public void setHome(UUID groupId, BlockPos home) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // A position recorded as invalidShelter by removeShelter cannot become home until
        // clearInvalidShelter or registerShelter clears it.
        if (group.invalidShelter != null && group.invalidShelter.equals(home)) {
            return;
        }
        if (!home.equals(group.home)) {
            group.home = home.m_7949_();
            m_77762_();
        }
    }

    public void setCampSite(UUID groupId, ResourceLocation dimension, BlockPos center,
            @Nullable BlockPos water) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // Writes only when the center, dimension or water source differs; Objects.equals lets a
        // null water source compare equal to a stored null.
        if (!center.equals(group.campCenter) || !dimension.equals(group.campDimension)
                || !Objects.equals(water, group.waterSource)) {
            group.campCenter = center.m_7949_();
            group.campDimension = dimension;
            group.waterSource = water == null ? null : water.m_7949_();
            // campLevel is left as it was; Math.max only lifts a negative value to zero.
            group.campLevel = Math.max(0, group.campLevel);
            m_77762_();
        }
    }

    @Nullable
    public BlockPos campCenter(UUID groupId) {
        Group g = groups.get(groupId);
        return g == null ? null : g.campCenter;
    }

    @Nullable
    public ResourceLocation campDimension(UUID groupId) {
        Group g = groups.get(groupId);
        return g == null ? null : g.campDimension;
    }

    @Nullable
    public BlockPos waterSource(UUID groupId) {
        Group g = groups.get(groupId);
        return g == null ? null : g.waterSource;
    }

    public int campLevel(UUID groupId) {
        Group g = groups.get(groupId);
        return g == null ? 0 : g.campLevel;
    }

    public Set<BlockPos> cultivationPlots(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? Set.of() : Set.copyOf(group.cultivationPlots);
    }

    public boolean requestMigration(UUID groupId, ResourceLocation destinationDimension,
            BlockPos destination) {
        Group group = groups.get(groupId);
        // Rejects when the group has no camp or when the destination is the current camp center in
        // the same dimension, since that is no move at all.
        if (group == null || group.campCenter == null || group.campDimension == null
                || destinationDimension == null || destination == null
                || (group.campDimension.equals(destinationDimension)
                && group.campCenter.equals(destination))) {
            return false;
        }
        // Repeating the current request reports success without writing again.
        if (destination.equals(group.migrationTarget)
                && destinationDimension.equals(group.migrationDimension)) {
            return true;
        }
        group.migrationTarget = destination.m_7949_();
        group.migrationDimension = destinationDimension;
        // Adds MIGRATION straight into the knowledge set instead of calling learn; the m_77762_
        // below covers it.
        group.knowledge.add(HomininKnowledge.MIGRATION);
        m_77762_();
        return true;
    }

    @Nullable
    public BlockPos migrationTarget(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.migrationTarget;
    }

    @Nullable
    public ResourceLocation migrationDimension(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.migrationDimension;
    }

    public void clearMigrationRequest(UUID groupId) {
        Group group = groups.get(groupId);
        // Clears both fields together and only writes when at least one was set.
        if (group != null && (group.migrationTarget != null || group.migrationDimension != null)) {
            group.migrationTarget = null;
            group.migrationDimension = null;
            m_77762_();
        }
    }

    public boolean registerCultivationPlot(UUID groupId, BlockPos anchor) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // An already registered anchor returns true without re-learning or writing.
        if (group.cultivationPlots.contains(anchor)) {
            return true;
        }
        // The fifth distinct anchor is refused; existing plots are never replaced.
        if (group.cultivationPlots.size() >= MAX_CULTIVATION_PLOTS) {
            return false;
        }
        group.cultivationPlots.add(anchor.m_7949_());
        // Registering a first plot teaches CULTIVATION; learn writes only the first time, and
        // m_77762_ runs anyway for the new plot.
        learn(groupId, HomininKnowledge.CULTIVATION);
        m_77762_();
        return true;
    }

    public void setCampLevel(UUID groupId, int level) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // Clamps into 0..5; for example 7 becomes 5 and -2 becomes 0.
        int bounded = Math.max(0, Math.min(5, level));
        if (group.campLevel != bounded) {
            group.campLevel = bounded;
            m_77762_();
        }
    }

    @Nullable
    public BlockPos campfire(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.campfire;
    }

    @Nullable
    public BlockPos storage(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.storage;
    }

    @Nullable
    public BlockPos workArea(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.workArea;
    }

    public void registerWorkArea(UUID groupId, BlockPos position) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // Overwrites unconditionally and writes even when the position is unchanged, unlike the
        // other register methods.
        group.workArea = position.m_7949_();
        m_77762_();
    }

    public boolean validateWorkArea(ServerLevel level, UUID groupId) {
        Group group = groups.get(groupId);
        // When the m_46805_ check fails the stored area is kept and false is returned, so an
        // unloaded position is not treated as lost.
        if (group == null || group.workArea == null || !level.m_46805_(group.workArea)) {
            return false;
        }
        // The area stays registered only while the block there matches Blocks.f_50091_; any other
        // block clears it.
        if (level.m_8055_(group.workArea).m_60713_(Blocks.f_50091_)) {
            return true;
        }
        group.workArea = null;
        m_77762_();
        return false;
    }

    public boolean claimTechnologyWork(UUID groupId, UUID worker, long now) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // Another worker is blocked for 1200 after the last claim; the current holder, or anyone
        // once that time passes, may claim and refresh the timestamp. Example: last claim at 1000
        // by A, B asks at 2000, 2000-1000=1000<1200, so false.
        if (group.workBuilder != null && !worker.equals(group.workBuilder)
                && now - group.lastTechnologyWork < 1_200L) {
            return false;
        }
        group.workBuilder = worker;
        group.lastTechnologyWork = now;
        m_77762_();
        return true;
    }

    public void releaseTechnologyWork(UUID groupId, UUID worker) {
        Group group = groups.get(groupId);
        // Only the current holder can release, so a stale worker cannot free a claim taken over by
        // someone else.
        if (group != null && worker.equals(group.workBuilder)) {
            group.workBuilder = null;
            m_77762_();
        }
    }

    public void registerStorage(UUID groupId, BlockPos position) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        if (!position.equals(group.storage)) {
            group.storage = position.m_7949_();
            m_77762_();
        }
    }

    public void removeStorage(UUID groupId, BlockPos position) {
        Group group = groups.get(groupId);
        // Removal needs the exact stored position, so a caller holding an older position does
        // nothing.
        if (group != null && position.equals(group.storage)) {
            group.storage = null;
            m_77762_();
        }
    }

    public boolean validateStorage(ServerLevel level, UUID groupId) {
        Group group = groups.get(groupId);
        if (group == null || group.storage == null || !level.m_46805_(group.storage)) {
            return false;
        }
        // Keeps storage only while the block there matches Blocks.f_50618_; otherwise
        // removeStorage clears it.
        if (level.m_8055_(group.storage).m_60713_(Blocks.f_50618_)) {
            return true;
        }
        removeStorage(groupId, group.storage);
        return false;
    }

    public boolean claimStorageConstruction(UUID groupId, long now) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // Refused when storage already exists, when now is earlier than the last claim, or when
        // under 1200 has passed. With the sentinel Long.MIN_VALUE / 2, now - last is huge and
        // positive, so a first claim passes without overflow.
        if (group.storage != null || now < group.lastStorageBuild
                || now - group.lastStorageBuild < 1_200L) {
            return false;
        }
        group.lastStorageBuild = now;
        m_77762_();
        return true;
    }

    public void cancelStorageConstruction(UUID groupId) {
        Group group = groups.get(groupId);
        // Resets the cooldown to the sentinel only when a real timestamp is stored; values at or
        // below Long.MIN_VALUE / 4 count as already reset, avoiding a redundant write.
        if (group != null && group.storage == null && group.lastStorageBuild > Long.MIN_VALUE / 4L) {
            group.lastStorageBuild = Long.MIN_VALUE / 2L;
            m_77762_();
        }
    }

    public Set<UUID> allGroupIds() {
        return Set.copyOf(groups.keySet());
    }

    @Nullable
    public BlockPos totem(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.totem;
    }

    public void registerTotem(UUID groupId, BlockPos position) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        if (!position.equals(group.totem)) {
            group.totem = position.m_7949_();
            // A totem lifts campLevel to at least 3 but never lowers a higher one.
            group.campLevel = Math.max(3, group.campLevel);
            m_77762_();
        }
    }

    public void removeTotem(UUID groupId, BlockPos position) {
        Group group = groups.get(groupId);
        if (group != null && position.equals(group.totem)) {
            // campLevel is not recomputed here, so the level raised by registerTotem stays after
            // the totem goes.
            group.totem = null;
            m_77762_();
        }
    }

    public boolean validateTotem(ServerLevel level, UUID groupId) {
        Group group = groups.get(groupId);
        if (group == null || group.totem == null || !level.m_46805_(group.totem)) {
            return false;
        }
        // Checks the block against ModBlocks.TRIBAL_TOTEM; a mismatch calls removeTotem with the
        // stored position.
        if (level.m_8055_(group.totem).m_60713_(ModBlocks.TRIBAL_TOTEM.get())) {
            return true;
        }
        removeTotem(groupId, group.totem);
        return false;
    }

    public void registerCampfire(UUID groupId, BlockPos position) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        if (!position.equals(group.campfire)) {
            group.campfire = position.m_7949_();
            // A campfire lifts campLevel to at least 2.
            group.campLevel = Math.max(2, group.campLevel);
            m_77762_();
        }
    }

    public void removeCampfire(UUID groupId, BlockPos position) {
        Group group = groups.get(groupId);
        if (group != null && position.equals(group.campfire)) {
            group.campfire = null;
            // Drops campLevel to 1 when shelters remain or 0 when none do, whatever the totem or
            // earlier level was.
            group.campLevel = group.shelters.isEmpty() ? 0 : 1;
            m_77762_();
        }
    }

    public boolean claimCampfireConstruction(UUID groupId, long now) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // Same gate as claimStorageConstruction: no campfire yet, now not before the last claim,
        // and at least 1200 since it.
        if (group.campfire != null || now < group.lastCampfireBuild
                || now - group.lastCampfireBuild < 1_200L) {
            return false;
        }
        group.lastCampfireBuild = now;
        m_77762_();
        return true;
    }

    public void cancelCampfireConstruction(UUID groupId) {
        Group group = groups.get(groupId);
        // Like cancelStorageConstruction, resets only a real timestamp and only while no campfire
        // exists.
        if (group != null && group.campfire == null && group.lastCampfireBuild > Long.MIN_VALUE / 4L) {
            group.lastCampfireBuild = Long.MIN_VALUE / 2L;
            m_77762_();
        }
    }

    public boolean validateCampfire(ServerLevel level, UUID groupId) {
        Group group = groups.get(groupId);
        if (group == null || group.campfire == null || !level.m_46805_(group.campfire)) {
            return false;
        }
        // Keeps the campfire only while the block matches Blocks.f_50683_; otherwise
        // removeCampfire also lowers campLevel.
        if (level.m_8055_(group.campfire).m_60713_(Blocks.f_50683_)) {
            return true;
        }
        removeCampfire(groupId, group.campfire);
        return false;
    }

    public List<BlockPos> shelters(UUID groupId) {
        Group group = groups.get(groupId);
        // List.copyOf keeps the LinkedHashSet insertion order, so index 0 is the earliest
        // surviving shelter.
        return group == null ? List.of() : List.copyOf(group.shelters);
    }

    public static final int TENT_CAPACITY = 4;
    public static final int MAX_CAMP_TENTS = 3;

    public int tentCount(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? 0 : group.shelters.size();
    }

    public int tentCapacity(UUID groupId) {
        // Each tent holds TENT_CAPACITY, counted for at most MAX_CAMP_TENTS tents; with 2 tents
        // this gives 2*4=8.
        return Math.min(MAX_CAMP_TENTS, tentCount(groupId)) * TENT_CAPACITY;
    }

    public boolean needsAnotherTent(UUID groupId, int population) {
        int count = tentCount(groupId);
        // Needs at least one tent already, room for another, and more people than current tents
        // hold. Example: 1 tent and population 5 gives 5>4, true; 3 tents is always false.
        return count > 0 && count < MAX_CAMP_TENTS && population > count * TENT_CAPACITY;
    }

    public void registerShelter(UUID groupId, BlockPos position) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // A fourth distinct position is ignored; re-registering an existing one falls through, but
        // add returns false so nothing changes.
        if (!group.shelters.contains(position) && group.shelters.size() >= MAX_CAMP_TENTS) {
            return;
        }
        if (group.shelters.add(position.m_7949_())) {
            // The first shelter registered becomes the primary one used by shelter() and by
            // memory() for SHELTER and CAMP.
            if (group.shelter == null) {
                group.shelter = position.m_7949_();
            }
            // A newly added shelter clears invalidShelter, so setHome is no longer blocked for
            // that position.
            group.invalidShelter = null;
            if (group.home == null) {
                group.home = position.m_7949_();
            }
            // Without a campfire the level rises to at least 1; with a campfire to at least 3.
            group.campLevel = Math.max(group.campfire == null ? 1 : 3, group.campLevel);
            m_77762_();
        }
    }

    @Nullable
    public BlockPos shelter(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.shelter;
    }

    @Nullable
    public BlockPos invalidShelter(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.invalidShelter;
    }

    public void clearInvalidShelter(UUID groupId) {
        Group group = groups.get(groupId);
        if (group != null && group.invalidShelter != null) {
            group.invalidShelter = null;
            m_77762_();
        }
    }

    public boolean hasShelter(UUID groupId) {
        return shelter(groupId) != null;
    }

    public boolean claimTentConstruction(UUID groupId, long now) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // This overload only claims the first tent; once any shelter exists it returns false, and
        // the population-aware overload handles later tents.
        if (!group.shelters.isEmpty()) {
            return false;
        }
        return claimTentConstruction(group, now);
    }

    /**
     * Segunda e terceira barracas respondem à população real do clã: uma nova
     * só é reivindicada quando a população excede a capacidade das barracas
     * existentes.
     */
    public boolean claimTentConstruction(UUID groupId, long now, int population) {
        // Creating the group here means the delegated call below will find it.
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        if (group.shelters.isEmpty()) {
            // With no tents the population is ignored and only the first-tent rule applies.
            return claimTentConstruction(groupId, now);
        }
        if (!needsAnotherTent(groupId, population)) {
            return false;
        }
        return claimTentConstruction(group, now);
    }

    private boolean claimTentConstruction(Group group, long now) {
        // Shared gate for both public overloads: below MAX_CAMP_TENTS, now not earlier than the
        // last claim, and at least 1200 since it.
        if (group.shelters.size() < MAX_CAMP_TENTS
                && now >= group.lastTentBuild && now - group.lastTentBuild >= 1_200L) {
            group.lastTentBuild = now;
            m_77762_();
            return true;
        }
        return false;
    }

    public void cancelTentConstruction(UUID groupId) {
        Group group = groups.get(groupId);
        // Unlike the campfire and storage versions, this resets the timer whether or not shelters
        // exist.
        if (group != null && group.lastTentBuild > Long.MIN_VALUE / 4L) {
            group.lastTentBuild = Long.MIN_VALUE / 2L;
            m_77762_();
        }
    }

    public void removeShelter(UUID groupId, BlockPos position) {
        Group group = groups.get(groupId);
        // Unknown groups or positions return early with no write.
        if (group == null || !group.shelters.remove(position)) {
            return;
        }
        // The primary shelter moves to the earliest remaining one, or null when none remain.
        group.shelter = group.shelters.stream().findFirst().orElse(null);
        // Records the lost position so setHome will refuse to point back at it.
        group.invalidShelter = position.m_7949_();
        if (position.equals(group.home)) {
            // If home was the removed shelter, it follows the new primary shelter, possibly null.
            group.home = group.shelter;
        }
        if (group.shelters.isEmpty()) {
            // With no shelters left, remembered SHELTER and CAMP positions are dropped.
            group.memories.remove(HomininMemory.Kind.SHELTER);
            group.memories.remove(HomininMemory.Kind.CAMP);
        }
        // Recomputes the level from what remains: totem, or campfire with shelters, gives 3;
        // campfire alone 2; shelters alone 1; nothing 0. Example: campfire set, no totem, last
        // shelter removed gives 2.
        group.campLevel = group.totem != null
                || (group.campfire != null && !group.shelters.isEmpty()) ? 3
                : group.campfire != null ? 2
                : group.shelters.isEmpty() ? 0 : 1;
        m_77762_();
    }

    @Nullable
    public BlockPos home(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.home;
    }

    public void remember(UUID groupId, HomininMemory.Kind kind, BlockPos position, long now) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        SharedMemory old = group.memories.get(kind);
        // Ignores a repeat sighting of the same position within 200 of the stored one, so frequent
        // calls do not refresh seenAt.
        if (old != null && old.position.equals(position) && now - old.seenAt <= 200L) {
            return;
        }
        group.memories.put(kind, new SharedMemory(position.m_7949_(), now));
        // EnumMap iterates by Kind ordinal, so eviction removes the lowest-ordinal kind, not the
        // oldest entry.
        while (group.memories.size() > MAX_MEMORIES) {
            group.memories.remove(group.memories.keySet().iterator().next());
        }
        m_77762_();
    }

    @Nullable
    public BlockPos memory(UUID groupId, HomininMemory.Kind kind, long now) {
        Group group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        // SHELTER and CAMP answer with the live primary shelter when one exists, ignoring any
        // stored memory and its age.
        if ((kind == HomininMemory.Kind.SHELTER || kind == HomininMemory.Kind.CAMP)
                && group.shelter != null) {
            return group.shelter;
        }
        SharedMemory memory = group.memories.get(kind);
        if (memory == null) {
            return null;
        }
        // DANGER memories expire after MEMORY_TTL / 20 = 1200; all other kinds after 24000.
        long ttl = kind == HomininMemory.Kind.DANGER ? MEMORY_TTL / 20L : MEMORY_TTL;
        // A seenAt later than now, as when the clock runs behind saved data, also counts as
        // expired; the entry is removed and null returned.
        if (now < memory.seenAt || now - memory.seenAt > ttl) {
            group.memories.remove(kind);
            m_77762_();
            return null;
        }
        return memory.position;
    }

    public boolean communicate(UUID groupId, Signal signal,
            @Nullable BlockPos location, long now) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // A signal never sent defaults to Long.MIN_VALUE / 2, so now - last cannot overflow and
        // the first send passes.
        long last = group.lastSignals.getOrDefault(signal, Long.MIN_VALUE / 2L);
        // Example: last FOUND_FOOD at 1000 and now 1050 gives 50<100, so the send is refused and
        // nothing is recorded.
        if (now < last || now - last < SIGNAL_COOLDOWN) {
            return false;
        }
        group.lastSignals.put(signal, now);
        HomininMemory.Kind kind = signal.memoryKind;
        // Only signals tied to a memory kind, and only with a location, also store a memory
        // through remember.
        if (kind != null && location != null) {
            remember(groupId, kind, location, now);
        }
        m_77762_();
        return true;
    }

    public void learn(UUID groupId, HomininKnowledge knowledge) {
        Group group = groups.computeIfAbsent(groupId, ignored -> new Group());
        // EnumSet.add returns false for known knowledge, so re-learning does not write.
        if (group.knowledge.add(knowledge)) {
            m_77762_();
        }
    }

    public Set<HomininKnowledge> knowledge(UUID groupId) {
        Group group = groups.get(groupId);
        return group == null ? Set.of() : Set.copyOf(group.knowledge);
    }

    public static HomininGroupSavedData load(CompoundTag root) {
        HomininGroupSavedData data = new HomininGroupSavedData();
        // 10 = compound tag type, 4 = long tag type
        ListTag list = root.m_128437_("Groups", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            // Group entries that fail the m_128403_ check on "Id" are skipped.
            if (!tag.m_128403_("Id")) {
                continue;
            }
            UUID id = tag.m_128342_("Id");
            Group group = new Group();
            group.home = tag.m_128441_("Home") ? BlockPos.m_122022_(tag.m_128454_("Home")) : null;
            group.shelter = tag.m_128441_("Shelter") ? BlockPos.m_122022_(tag.m_128454_("Shelter")) : null;
            ListTag shelters = tag.m_128437_("Shelters", 4);
            // Reads at most MAX_CAMP_TENTS entries of the saved list.
            for (int j = 0; j < shelters.size() && group.shelters.size() < MAX_CAMP_TENTS; j++) {
                group.shelters.add(BlockPos.m_122022_(((LongTag) shelters.get(j)).m_7046_()));
            }
            // The saved primary shelter is added after the loop, so it is in the set even when the
            // list left it out.
            if (group.shelter != null) {
                group.shelters.add(group.shelter);
            }
            // Without a saved primary, the first listed shelter is used.
            if (group.shelter == null) {
                group.shelter = group.shelters.stream().findFirst().orElse(null);
            }
            group.invalidShelter = tag.m_128441_("InvalidShelter")
                    ? BlockPos.m_122022_(tag.m_128454_("InvalidShelter")) : null;
            group.campCenter = tag.m_128441_("CampCenter") ? BlockPos.m_122022_(tag.m_128454_("CampCenter")) : null;
            group.migrationTarget = tag.m_128441_("MigrationTarget")
                    ? BlockPos.m_122022_(tag.m_128454_("MigrationTarget")) : null;
            if (tag.m_128441_("CampDimension")) {
                // A dimension string that ResourceLocation rejects leaves the field null instead
                // of failing the whole load.
                try {
                    group.campDimension = ResourceLocation.m_135820_(tag.m_128461_("CampDimension"));
                } catch (RuntimeException ignored) {
                    group.campDimension = null;
                }
            }
            if (tag.m_128441_("MigrationDimension")) {
                try {
                    group.migrationDimension = ResourceLocation.m_135820_(tag.m_128461_("MigrationDimension"));
                } catch (RuntimeException ignored) {
                    group.migrationDimension = null;
                }
            }
            group.waterSource = tag.m_128441_("WaterSource")
                    ? BlockPos.m_122022_(tag.m_128454_("WaterSource")) : null;
            // Negative saved levels are lifted to 0; values above 5 are not clamped here.
            group.campLevel = Math.max(0, tag.m_128451_("CampLevel"));
            ListTag plots = tag.m_128437_("CultivationPlots", 4);
            for (int j = 0; j < plots.size() && group.cultivationPlots.size() < MAX_CULTIVATION_PLOTS; j++) {
                group.cultivationPlots.add(BlockPos.m_122022_(((LongTag) plots.get(j)).m_7046_()));
            }
            group.campfire = tag.m_128441_("Campfire") ? BlockPos.m_122022_(tag.m_128454_("Campfire")) : null;
            group.storage = tag.m_128441_("CampStorage") ? BlockPos.m_122022_(tag.m_128454_("CampStorage")) : null;
            group.totem = tag.m_128441_("Totem") ? BlockPos.m_122022_(tag.m_128454_("Totem")) : null;
            group.workArea = tag.m_128441_("WorkArea") ? BlockPos.m_122022_(tag.m_128454_("WorkArea")) : null;
            group.workBuilder = tag.m_128403_("WorkBuilder") ? tag.m_128342_("WorkBuilder") : null;
            // A missing timestamp falls back to the same sentinel as a fresh Group, so its
            // cooldown is already free.
            group.lastTechnologyWork = tag.m_128441_("LastTechnologyWork")
                    ? tag.m_128454_("LastTechnologyWork") : Long.MIN_VALUE / 2L;
            group.lastTentBuild = tag.m_128454_("LastTentBuild");
            group.lastCampfireBuild = tag.m_128441_("LastCampfireBuild")
                    ? tag.m_128454_("LastCampfireBuild") : Long.MIN_VALUE / 2L;
            group.lastStorageBuild = tag.m_128441_("LastStorageBuild")
                    ? tag.m_128454_("LastStorageBuild") : Long.MIN_VALUE / 2L;
            ListTag members = tag.m_128437_("Members", 10);
            for (int j = 0; j < members.size() && group.members.size() < MAX_MEMBERS; j++) {
                CompoundTag member = members.m_128728_(j);
                if (member.m_128403_("Id")) {
                    group.members.add(member.m_128342_("Id"));
                }
            }
            ListTag memories = tag.m_128437_("Memories", 10);
            // Starts at size - MAX_MEMORIES to keep only the last five entries; with 7 saved,
            // indexes 2..6 are read.
            for (int j = Math.max(0, memories.size() - MAX_MEMORIES); j < memories.size(); j++) {
                CompoundTag memory = memories.m_128728_(j);
                try {
                    group.memories.put(HomininMemory.Kind.valueOf(memory.m_128461_("Kind")),
                            new SharedMemory(BlockPos.m_122022_(memory.m_128454_("Pos")), memory.m_128454_("SeenAt")));
                } catch (IllegalArgumentException ignored) {
                }
            }
            int knowledgeBits = tag.m_128451_("Knowledge");
            // Bit n holds the knowledge with ordinal n, so reordering HomininKnowledge constants
            // changes what saved masks mean.
            for (HomininKnowledge knowledge : HomininKnowledge.values()) {
                if ((knowledgeBits & (1 << knowledge.ordinal())) != 0) {
                    group.knowledge.add(knowledge);
                }
            }
            CompoundTag signals = tag.m_128469_("Signals");
            for (Signal signal : Signal.values()) {
                // Only signals with a stored time get an entry; the rest default in communicate.
                if (signals.m_128441_(signal.name())) {
                    group.lastSignals.put(signal, signals.m_128454_(signal.name()));
                }
            }
            data.groups.put(id, group);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag list = new ListTag();
        this.groups.forEach((id, group) -> {
            CompoundTag tag = new CompoundTag();
            // Fields are written only when non-null, matching the presence checks in load.
            tag.m_128362_("Id", id);
            if (group.home != null) {
                tag.m_128356_("Home", group.home.m_121878_());
            }
            if (group.shelter != null) {
                tag.m_128356_("Shelter", group.shelter.m_121878_());
            }
            ListTag shelters = new ListTag();
            // Shelters are written in set order, so the first listed one is the fallback primary
            // after load.
            group.shelters.forEach(p -> shelters.add(LongTag.m_128882_(p.m_121878_())));
            tag.m_128365_("Shelters", shelters);
            if (group.invalidShelter != null) {
                tag.m_128356_("InvalidShelter", group.invalidShelter.m_121878_());
            }
            if (group.campCenter != null) {
                tag.m_128356_("CampCenter", group.campCenter.m_121878_());
            }
            if (group.campDimension != null) {
                tag.m_128359_("CampDimension", group.campDimension.toString());
            }
            if (group.migrationTarget != null) {
                tag.m_128356_("MigrationTarget", group.migrationTarget.m_121878_());
            }
            if (group.migrationDimension != null) {
                tag.m_128359_("MigrationDimension", group.migrationDimension.toString());
            }
            if (group.waterSource != null) {
                tag.m_128356_("WaterSource", group.waterSource.m_121878_());
            }
            if (group.campfire != null) {
                tag.m_128356_("Campfire", group.campfire.m_121878_());
            }
            if (group.storage != null) {
                tag.m_128356_("CampStorage", group.storage.m_121878_());
            }
            if (group.totem != null) {
                tag.m_128356_("Totem", group.totem.m_121878_());
            }
            if (group.workArea != null) {
                tag.m_128356_("WorkArea", group.workArea.m_121878_());
            }
            if (group.workBuilder != null) {
                tag.m_128362_("WorkBuilder", group.workBuilder);
            }
            // Timestamps are always written, sentinel included, so a reset cooldown survives a
            // reload.
            tag.m_128356_("LastTechnologyWork", group.lastTechnologyWork);
            tag.m_128405_("CampLevel", group.campLevel);
            ListTag plots = new ListTag();
            group.cultivationPlots.forEach(pos -> plots.add(LongTag.m_128882_(pos.m_121878_())));
            tag.m_128365_("CultivationPlots", plots);
            tag.m_128356_("LastTentBuild", group.lastTentBuild);
            tag.m_128356_("LastCampfireBuild", group.lastCampfireBuild);
            tag.m_128356_("LastStorageBuild", group.lastStorageBuild);
            ListTag members = new ListTag();
            // Members are stored as compounds with an "Id" entry, the shape load reads back.
            group.members.forEach(memberId -> {
                CompoundTag member = new CompoundTag();
                member.m_128362_("Id", memberId);
                members.add(member);
            });
            tag.m_128365_("Members", members);
            ListTag memories = new ListTag();
            group.memories.forEach((kind, memory) -> {
                CompoundTag entry = new CompoundTag();
                // Kind is stored by name, so renaming a constant makes load drop that memory.
                entry.m_128359_("Kind", kind.name());
                entry.m_128356_("Pos", memory.position.m_121878_());
                entry.m_128356_("SeenAt", memory.seenAt);
                memories.add(entry);
            });
            tag.m_128365_("Memories", memories);
            // ORs one bit per known entry; ordinals 0 and 2 give 0b101 = 5. The int holds bits for
            // ordinals 0 to 31.
            tag.m_128405_("Knowledge", group.knowledge.stream()
                    .mapToInt(k -> 1 << k.ordinal()).reduce(0, (a, b) -> a | b));
            CompoundTag signals = new CompoundTag();
            // Each signal's last time is keyed by its enum name inside "Signals".
            group.lastSignals.forEach((signal, time) -> signals.m_128356_(signal.name(), time));
            tag.m_128365_("Signals", signals);
            list.add(tag);
        });
        root.m_128365_("Groups", list);
        return root;
    }

    /** Sinal simbólico compartilhado por todos os membros do mesmo clã. */
    public enum Signal {
        /**
         * Each constant names the memory kind communicate records for it; null means the signal
         * stores no location.
         */
        FOUND_WATER(HomininMemory.Kind.WATER),
        FOUND_FOOD(HomininMemory.Kind.FOOD),
        DANGER(HomininMemory.Kind.DANGER),
        RETURN_HOME(HomininMemory.Kind.SHELTER),
        HELP(null),
        BUILD(null),
        FIRE(null);

        @Nullable
        private final HomininMemory.Kind memoryKind;

        Signal(@Nullable HomininMemory.Kind memoryKind) {
            this.memoryKind = memoryKind;
        }
    }

    /**
     * Mutable per-clan record; only the outer class touches it, and every field change there is
     * paired with m_77762_.
     */
    private static final class Group {
        /**
         * Insertion order makes load trimming and save order follow join order.
         */
        final LinkedHashSet<UUID> members = new LinkedHashSet<>();
        /**
         * At most one memory per kind, replaced on each new sighting.
         */
        final EnumMap<HomininMemory.Kind, SharedMemory> memories =
                new EnumMap<>(HomininMemory.Kind.class);
        final EnumSet<HomininKnowledge> knowledge = EnumSet.noneOf(HomininKnowledge.class);
        /**
         * Last send time per signal, compared against SIGNAL_COOLDOWN.
         */
        final EnumMap<Signal, Long> lastSignals = new EnumMap<>(Signal.class);
        final LinkedHashSet<BlockPos> cultivationPlots = new LinkedHashSet<>();
        @Nullable
        BlockPos home;
        /**
         * Primary shelter; it is one of shelters or null, and removeShelter moves it to the next
         * remaining one.
         */
        @Nullable
        BlockPos shelter;
        final LinkedHashSet<BlockPos> shelters = new LinkedHashSet<>();
        /**
         * Last removed shelter, blocking setHome to that position until cleared.
         */
        @Nullable
        BlockPos invalidShelter;
        @Nullable
        BlockPos campCenter;
        @Nullable
        ResourceLocation campDimension;
        @Nullable
        BlockPos migrationTarget;
        @Nullable
        ResourceLocation migrationDimension;
        @Nullable
        BlockPos waterSource;
        @Nullable
        BlockPos campfire;
        @Nullable
        BlockPos storage;
        @Nullable
        BlockPos totem;
        @Nullable
        BlockPos workArea;
        /**
         * Worker holding the technology-work claim, or null when free.
         */
        @Nullable
        UUID workBuilder;
        /**
         * Timestamps start at Long.MIN_VALUE / 2 so the first claim passes and now - last stays
         * within long range.
         */
        long lastTechnologyWork = Long.MIN_VALUE / 2L;
        /**
         * Ranges over 0..5 through setCampLevel; register and remove methods raise or recompute it
         * from the camp's structures.
         */
        int campLevel;
        long lastTentBuild = Long.MIN_VALUE / 2L;
        long lastCampfireBuild = Long.MIN_VALUE / 2L;
        long lastStorageBuild = Long.MIN_VALUE / 2L;
    }

    /**
     * A remembered position and the time it was last seen, read by memory against the TTL.
     */
    private record SharedMemory(BlockPos position, long seenAt) {
    }
}
