/*
 * Keeps the adventure's world-wide progress in one persisted object. It holds string-keyed sets
 * for sites, puzzles, bunkers and evidence, per-player narrative tags, two stage state tags,
 * narrative scalars and flags, and hunt encounters keyed by string. Callers obtain the instance
 * through get, which looks it up under DATA_NAME on the level reached from the caller's server.
 * Each method here that changes a field calls m_77762_. m_7176_ writes the same keys that load
 * reads, so a field added to one must be added to the other. Lore ids and per-player site ids live
 * on the player's own persistent data instead, so m_7176_ never writes them.
 */
package com.renlano.mesozoic.adventure;

import com.renlano.mesozoic.adventure.hunt.HuntEncounter;
import com.renlano.mesozoic.adventure.hunt.MinibossProfile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide persistent data for the Cenomesozoic adventure, stored on the overworld.
 *
 * <p>Holds discovered sites, solved puzzles, unlocked bunkers, collected evidence,
 * the shared narrative state (trust, suspicion, current mission, story flags),
 * per-player narrative state and the registered hunt encounters.
 *
 * <p>Site discovery uses {@code siteId@x,y,z} as the de-duplication key so
 * the same site type at different coordinates counts separately.
 */
public final class CenomesozoicAdventureSavedData extends SavedData {

    /**
     * Name under which get looks the data up; load and m_7176_ use their own inner keys inside
     * that entry.
     */
    private static final String DATA_NAME = "mesozoic_cenomesozoic_adventure";

    // ── Player persistent-data keys ───────────────────────────────────────────

    /** Persistent-data key for the player's unique discovered lore IDs. */
    public static final String PLAYER_LORE_KEY  = "MesozoicDiscoveredLore";
    /** Persistent-data key for the per-player discovered site IDs. */
    public static final String PLAYER_SITES_KEY = "MesozoicDiscoveredSites";

    // ── Global shared world state ─────────────────────────────────────────────

    private final Set<String> globalDiscoveredSites = new HashSet<>();
    /**
     * The puzzle and bunker sets hold positions as the decimal string of pos.m_121878_(), not as
     * siteId@x,y,z keys; see isPuzzleSolved and unlockBunker.
     */
    private final Set<String> solvedPuzzles         = new HashSet<>();
    private final Set<String> unlockedBunkers       = new HashSet<>();
    /** Global set of collected evidence IDs. */
    private final Set<String> discoveredEvidences   = new HashSet<>();

    /**
     * Per-player narrative tags keyed by UUID. They are saved under NarrativePlayers with
     * UUID.toString keys, and load drops any key that UUID.fromString rejects.
     */
    private final java.util.Map<java.util.UUID, CompoundTag> narrativePlayers = new java.util.HashMap<>();

    /** Narrative state for the given player UUID, returned as a copy. */
    public CompoundTag narrativePlayer(java.util.UUID id) {
        // An unknown id yields a new empty tag, so a caller can edit the result and hand it back
        // through putNarrativePlayer, as setVerticalSliceCheckpoints does.
        return narrativePlayers.getOrDefault(id, new CompoundTag()).m_6426_();
    }
    public void putNarrativePlayer(java.util.UUID id, CompoundTag state) {
        // An equal state is a no-op and does not call m_77762_. For a new id the stored value is
        // null, which never equals state, so the first write always goes through.
        if (state.equals(narrativePlayers.get(id))) return;
        narrativePlayers.put(id, state.m_6426_());
        m_77762_();
    }

    /** Stage 17 extinction state. */
    private CompoundTag stage17Extinction = new CompoundTag();

    public CompoundTag stage17Extinction() { return stage17Extinction.m_6426_(); }

    public void putStage17Extinction(CompoundTag state) {
        // Same equality guard as putNarrativePlayer: an identical tag leaves both the field and
        // m_77762_ untouched.
        if (state.equals(stage17Extinction)) return;
        stage17Extinction = state.m_6426_();
        m_77762_();
    }

    /** Stage 16 disaster state. */
    private CompoundTag stage16Disaster = new CompoundTag();

    public CompoundTag stage16Disaster() { return stage16Disaster.m_6426_(); }

    public void putStage16Disaster(CompoundTag state) {
        if (state.equals(stage16Disaster)) return;
        stage16Disaster = state.m_6426_();
        m_77762_();
    }

    // ── Narrative state ───────────────────────────────────────────────────────

    /** Shared narrative trust score. */
    private int narrativeTrust = 0;

    /** Shared narrative suspicion score. */
    private int narrativeSuspicion = 0;

    /** The current active mission. */
    private String currentMission = "NONE";

    /** Whether the antagonist has been exposed. */
    private boolean antagonistExposed = false;

    /** Whether Project Sentinel has been discovered. */
    private boolean projectSentinelDiscovered = false;

    /**
     * Insertion-ordered, so huntEncounters and m_7176_ list hunts in registration order, and a
     * reload keeps the saved order.
     */
    private final java.util.Map<String, HuntEncounter> hunts = new java.util.LinkedHashMap<>();

    /**
     * Read-only view over the live map: later registrations show up in it, but callers cannot add
     * or remove entries through it.
     */
    public Collection<HuntEncounter> huntEncounters() { return Collections.unmodifiableCollection(hunts.values()); }

    public HuntEncounter hunt(String id) { return hunts.get(id); }

    public HuntEncounter registerHunt(String id, String dimension, BlockPos anchor) {
        HuntEncounter existing = hunts.get(id);
        // Registration is idempotent per id. A second call returns the stored encounter, ignores
        // the new dimension and anchor, and does not call m_77762_.
        if (existing != null) return existing;
        HuntEncounter encounter = new HuntEncounter(id, dimension, anchor);
        hunts.put(id, encounter);
        m_77762_();
        return encounter;
    }

    /** Whether the observatory has been aligned. */
    private boolean observatoryAligned = false;

    /** Whether the Extinction Archive has been located. */
    private boolean extinctionArchiveLocated = false;

    // ─────────────────────────────────────────────────────────────────────────
    // Factory
    // ─────────────────────────────────────────────────────────────────────────

    public static CenomesozoicAdventureSavedData get(ServerLevel level) {
        // Resolves the store from the level reached through the caller's server rather than from
        // level itself. load and the no-argument constructor are the two factories handed to
        // m_164861_.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
            CenomesozoicAdventureSavedData::load,
            CenomesozoicAdventureSavedData::new,
            DATA_NAME
        );
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Persistence
    // ─────────────────────────────────────────────────────────────────────────

    public static CenomesozoicAdventureSavedData load(CompoundTag tag) {
        // Starts from a fresh instance, so any field not found in tag keeps its declared default.
        CenomesozoicAdventureSavedData data = new CenomesozoicAdventureSavedData();
        data.stage17Extinction = tag.m_128469_("Stage17Extinction").m_6426_();
        data.stage16Disaster = tag.m_128469_("Stage16Disaster").m_6426_();

        // Each string set is read from a list fetched with type 8, and its elements are read with
        // m_128778_. Duplicate entries in a saved list collapse into one set member.
        ListTag sitesList = tag.m_128437_("DiscoveredSites", 8);
        for (int i = 0; i < sitesList.size(); i++) data.globalDiscoveredSites.add(sitesList.m_128778_(i));

        ListTag puzzleList = tag.m_128437_("SolvedPuzzles", 8);
        for (int i = 0; i < puzzleList.size(); i++) data.solvedPuzzles.add(puzzleList.m_128778_(i));

        ListTag bunkerList = tag.m_128437_("UnlockedBunkers", 8);
        for (int i = 0; i < bunkerList.size(); i++) data.unlockedBunkers.add(bunkerList.m_128778_(i));

        // Restore discovered evidences
        ListTag evidenceList = tag.m_128437_("DiscoveredEvidences", 8);
        for (int i = 0; i < evidenceList.size(); i++) data.discoveredEvidences.add(evidenceList.m_128778_(i));

        CompoundTag players = tag.m_128469_("NarrativePlayers");
        for (String id : players.m_128431_()) {
            // A key that is not a valid UUID string makes UUID.fromString throw
            // IllegalArgumentException. Only that player's entry is skipped; the rest of the load
            // continues.
            try { data.narrativePlayers.put(java.util.UUID.fromString(id), players.m_128469_(id)); } catch (IllegalArgumentException ignored) {}
        }

        // Narrative state
        data.narrativeTrust         = tag.m_128451_("NarrativeTrust");
        data.narrativeSuspicion     = tag.m_128451_("NarrativeSuspicion");
        // A missing CurrentMission falls back to "NONE", matching the field default; the int and
        // boolean fields are read without such a presence check.
        data.currentMission         = tag.m_128441_("CurrentMission")
            ? tag.m_128461_("CurrentMission") : "NONE";
        data.antagonistExposed      = tag.m_128471_("AntagonistExposed");
        data.projectSentinelDiscovered = tag.m_128471_("ProjectSentinelDiscovered");
        data.observatoryAligned     = tag.m_128471_("ObservatoryAligned");
        data.extinctionArchiveLocated = tag.m_128471_("ExtinctionArchiveLocated");
        ListTag hunts = tag.m_128437_("Stage14Hunts", 10);
        for (int i = 0; i < hunts.size(); i++) {
            HuntEncounter hunt = HuntEncounter.load(hunts.m_128728_(i));
            // Loaded entries are keyed by hunt.profile rather than by an id passed to
            // registerHunt. Any entry whose profile MinibossProfile.byId does not resolve is
            // dropped, so it is also absent from the next save.
            if (MinibossProfile.byId(hunt.profile) != null) data.hunts.put(hunt.profile, hunt);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Key names here must stay identical to those in load; a mismatch would make that value
        // come back as its default on the next load.
        tag.m_128365_("Stage17Extinction", stage17Extinction.m_6426_());
        tag.m_128365_("Stage16Disaster", stage16Disaster.m_6426_());
        ListTag sitesList = new ListTag();
        // Sets are written in HashSet iteration order, so the saved order can differ between
        // saves; load rebuilds sets and does not depend on it.
        for (String s : globalDiscoveredSites) sitesList.add(StringTag.m_129297_(s));
        tag.m_128365_("DiscoveredSites", sitesList);

        ListTag puzzleList = new ListTag();
        for (String p : solvedPuzzles) puzzleList.add(StringTag.m_129297_(p));
        tag.m_128365_("SolvedPuzzles", puzzleList);

        ListTag bunkerList = new ListTag();
        for (String b : unlockedBunkers) bunkerList.add(StringTag.m_129297_(b));
        tag.m_128365_("UnlockedBunkers", bunkerList);

        // Persist discovered evidences
        ListTag evidenceList = new ListTag();
        for (String e : discoveredEvidences) evidenceList.add(StringTag.m_129297_(e));
        tag.m_128365_("DiscoveredEvidences", evidenceList);

        CompoundTag players = new CompoundTag();
        // UUIDs are written in their toString form so load can parse them back with
        // UUID.fromString.
        narrativePlayers.forEach((id, state) -> players.m_128365_(id.toString(), state.m_6426_()));
        tag.m_128365_("NarrativePlayers", players);

        // Narrative state
        tag.m_128405_("NarrativeTrust",            narrativeTrust);
        tag.m_128405_("NarrativeSuspicion",        narrativeSuspicion);
        tag.m_128359_("CurrentMission",            currentMission);
        tag.m_128379_("AntagonistExposed",         antagonistExposed);
        tag.m_128379_("ProjectSentinelDiscovered", projectSentinelDiscovered);
        tag.m_128379_("ObservatoryAligned",        observatoryAligned);
        tag.m_128379_("ExtinctionArchiveLocated",  extinctionArchiveLocated);
        ListTag hunts = new ListTag();
        // Each encounter writes its own tag through save, which HuntEncounter.load reads back on
        // the next load.
        this.hunts.values().forEach(h -> hunts.add(h.save()));
        tag.m_128365_("Stage14Hunts", hunts);

        return tag;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Narrative getters / setters
    // ─────────────────────────────────────────────────────────────────────────

    public int getNarrativeTrust()                { return narrativeTrust; }
    /**
     * Unlike setObservatoryAligned, these setters call m_77762_ even when the value does not
     * change.
     */
    public void setNarrativeTrust(int v)          { this.narrativeTrust = v; m_77762_(); }
    /**
     * The delta may be negative. Int addition wraps on overflow, e.g. Integer.MAX_VALUE plus 1
     * gives Integer.MIN_VALUE.
     */
    public void addNarrativeTrust(int delta)      { this.narrativeTrust += delta; m_77762_(); }

    public int getNarrativeSuspicion()            { return narrativeSuspicion; }
    public void setNarrativeSuspicion(int v)      { this.narrativeSuspicion = v; m_77762_(); }
    public void addNarrativeSuspicion(int delta)  { this.narrativeSuspicion += delta; m_77762_(); }

    public String getCurrentMission()             { return currentMission; }
    public void setCurrentMission(String v)       { this.currentMission = v; m_77762_(); }

    public boolean isAntagonistExposed()          { return antagonistExposed; }
    public void setAntagonistExposed(boolean v)   { this.antagonistExposed = v; m_77762_(); }

    public boolean isProjectSentinelDiscovered()  { return projectSentinelDiscovered; }
    public void setProjectSentinelDiscovered(boolean v) { this.projectSentinelDiscovered = v; m_77762_(); }

    // ─────────────────────────────────────────────────────────────────────────
    // Evidence registry
    // The set is global, shared across the world.
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Records a collected evidence ID.
     *
     * @return {@code true} if this is a brand-new evidence; {@code false} if
     *         already collected
     */
    public boolean recordEvidence(String evidenceId) {
        // Set.add returns false for an id already present, so m_77762_ runs only for new evidence.
        if (discoveredEvidences.add(evidenceId)) { m_77762_(); return true; }
        return false;
    }

    /** Returns {@code true} if the given evidence has been collected. */
    public boolean hasEvidence(String evidenceId) {
        return discoveredEvidences.contains(evidenceId);
    }

    /** Returns an unmodifiable view of all collected evidence IDs. */
    public Set<String> getDiscoveredEvidences() {
        return Collections.unmodifiableSet(discoveredEvidences);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Site discovery (global + per-player)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Records a site discovery globally and for the given player.
     *
     * <p>The global de-duplication key is {@code siteId@x,y,z} so the same site
     * at different world positions counts as separate discoveries; the player
     * list stores only the site ID.
     *
     * @return {@code true} if this player had not discovered this site ID before.
     */
    public boolean recordSiteDiscovery(ServerPlayer player, String siteId, BlockPos pos) {
        // The key joins siteId and the three values from m_123341_, m_123342_ and m_123343_. For
        // "tower" with 10, 64 and -5 it is "tower@10,64,-5", so the same site type at another
        // position adds a second global entry.
        String key = siteId + "@" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
        boolean firstGlobal = globalDiscoveredSites.add(key);
        // The global and per-player results are independent: the value returned below reports only
        // whether the player's list changed.
        if (firstGlobal) m_77762_();

        // Per-player tracking
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        // The player list holds bare site ids. A second position of an already known site type
        // therefore returns false here, even though it added a new global key above.
        ListTag playerSites = persistent.m_128437_(PLAYER_SITES_KEY, 8);
        boolean alreadyKnown = false;
        for (int i = 0; i < playerSites.size(); i++) {
            String s = playerSites.m_128778_(i);
            if (s.equals(siteId)) { alreadyKnown = true; break; }
        }
        if (!alreadyKnown) {
            playerSites.add(StringTag.m_129297_(siteId));
            persistent.m_128365_(PLAYER_SITES_KEY, playerSites);
            // The edited list and its compound are both put back under their keys, so the new
            // entry ends up under PlayerPersisted. These writes go to the player and do not call
            // m_77762_.
            player.getPersistentData().m_128365_("PlayerPersisted", persistent);
            return true;
        }
        return false;
    }

    /**
     * Records a global site discovery without per-player tracking.
     * Prefer {@link #recordSiteDiscovery(ServerPlayer, String, BlockPos)}.
     */
    public boolean discoverSite(String siteId, BlockPos pos) {
        // Builds the same siteId@x,y,z key as recordSiteDiscovery, so both paths share one
        // de-duplication set.
        String key = siteId + "@" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
        boolean added = globalDiscoveredSites.add(key);
        if (added) m_77762_();
        return added;
    }

    public boolean hasDiscoveredSite(String siteId) {
        // Matches keys that start with siteId plus "@", or that equal siteId exactly. The "@"
        // keeps "tower" from matching "towerTop@1,2,3". The scan is linear in the number of
        // recorded sites.
        for (String s : globalDiscoveredSites) if (s.startsWith(siteId + "@") || s.equals(siteId)) return true;
        return false;
    }

    public Set<String> getGlobalDiscoveredSites() {
        return Collections.unmodifiableSet(globalDiscoveredSites);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lore discovery (per-player)
    // ─────────────────────────────────────────────────────────────────────────

    /** Returns true if this is the first time the player discovered this log. */
    public static boolean recordLoreDiscovery(Player player, String logId) {
        // Static because lore lives only on the player's persistent data; nothing in this object
        // changes, so m_77762_ is not called.
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        ListTag list = persistent.m_128437_(PLAYER_LORE_KEY, 8);
        for (int i = 0; i < list.size(); i++) {
            // Linear scan; the first match returns early and writes nothing back.
            if (list.m_128778_(i).equals(logId)) return false; // already discovered
        }
        list.add(StringTag.m_129297_(logId));
        persistent.m_128365_(PLAYER_LORE_KEY, list);
        player.getPersistentData().m_128365_("PlayerPersisted", persistent);
        return true;
    }

    public static Set<String> getDiscoveredLore(Player player) {
        // Builds a new set on each call, so changes the caller makes never reach the stored list.
        Set<String> set = new HashSet<>();
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        ListTag list = persistent.m_128437_(PLAYER_LORE_KEY, 8);
        for (int i = 0; i < list.size(); i++) set.add(list.m_128778_(i));
        return set;
    }

    /**
     * Same scan as recordLoreDiscovery, without any write.
     */
    public static boolean hasDiscoveredLore(Player player, String logId) {
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        ListTag list = persistent.m_128437_(PLAYER_LORE_KEY, 8);
        for (int i = 0; i < list.size(); i++) if (list.m_128778_(i).equals(logId)) return true;
        return false;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Puzzles
    // ─────────────────────────────────────────────────────────────────────────

    public boolean isPuzzleSolved(BlockPos pos) {
        // The key is the decimal string of the long from pos.m_121878_(); solvePuzzle builds it
        // the same way, so lookups match.
        return solvedPuzzles.contains(String.valueOf(pos.m_121878_()));
    }

    public void solvePuzzle(BlockPos pos) {
        // Only a newly added position calls m_77762_; solving an already solved puzzle changes
        // nothing.
        if (solvedPuzzles.add(String.valueOf(pos.m_121878_()))) m_77762_();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Bunkers
    // ─────────────────────────────────────────────────────────────────────────

    public boolean isBunkerUnlocked(BlockPos bunkerDoorPos) {
        return unlockedBunkers.contains(String.valueOf(bunkerDoorPos.m_121878_()));
    }

    public void unlockBunker(BlockPos bunkerDoorPos) {
        // Same key scheme and guard as solvePuzzle, applied to the bunker set.
        if (unlockedBunkers.add(String.valueOf(bunkerDoorPos.m_121878_()))) m_77762_();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Observatory / Archive flags
    // ─────────────────────────────────────────────────────────────────────────

    public boolean isObservatoryAligned()                  { return observatoryAligned; }
    public void setObservatoryAligned(boolean v)           {
        // Only a real change calls m_77762_; setting the same value again leaves the data
        // unmarked.
        if (this.observatoryAligned != v) { this.observatoryAligned = v; m_77762_(); }
    }

    public boolean isExtinctionArchiveLocated()            { return extinctionArchiveLocated; }
    public void setExtinctionArchiveLocated(boolean v)     {
        if (this.extinctionArchiveLocated != v) { this.extinctionArchiveLocated = v; m_77762_(); }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Vertical slice checkpoints (bit mask per player)
    // ─────────────────────────────────────────────────────────────────────────

    public int getVerticalSliceCheckpoints(java.util.UUID playerId) {
        // Read from the per-player narrative tag rather than a field of its own, so checkpoints
        // are saved with NarrativePlayers.
        return narrativePlayer(playerId).m_128451_("VerticalSliceCheckpoints");
    }

    public void setVerticalSliceCheckpoints(java.util.UUID playerId, int checkpoints) {
        // Edits the tag from narrativePlayer and writes it back through putNarrativePlayer, which
        // calls m_77762_ only if the tag differs from the stored one.
        CompoundTag tag = narrativePlayer(playerId);
        tag.m_128405_("VerticalSliceCheckpoints", checkpoints);
        putNarrativePlayer(playerId, tag);
    }

    public boolean hasVerticalSliceCheckpoint(java.util.UUID playerId, int mask) {
        // True only when every bit of mask is set. With checkpoints 5 (binary 101), mask 1 gives
        // true and mask 3 gives false; a mask of 0 is always true.
        return (getVerticalSliceCheckpoints(playerId) & mask) == mask;
    }

    public boolean addVerticalSliceCheckpoint(java.util.UUID playerId, int mask) {
        int current = getVerticalSliceCheckpoints(playerId);
        // Returns false only when all bits of mask are already set, and otherwise ORs them in. For
        // example, current 5 with mask 2 stores 7 and returns true; a partly present mask is still
        // added.
        if ((current & mask) == mask) return false;
        setVerticalSliceCheckpoints(playerId, current | mask);
        return true;
    }

    /** Complete once all seven checkpoint bits are set. */
    public boolean isVerticalSliceComplete(java.util.UUID playerId) {
        // 0x007F covers bits 0 to 6, so all seven must be set and higher bits are ignored; 127 and
        // 255 both count as complete.
        return (getVerticalSliceCheckpoints(playerId) & 0x007F) == 0x007F;
    }

}
