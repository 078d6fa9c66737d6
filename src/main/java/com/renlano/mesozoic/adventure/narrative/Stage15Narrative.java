/*
 * Tracks one player's progress through a mystery storyline in a per-player NBT tag held by the
 * adventure saved data, driven by terminal interactions. terminal() reads the tag and records
 * evidence for whichever mod structure the terminal sits in. It then calls advance() to move the
 * mission forward, hands out one-time rewards and advancements, saves the tag and sends a dialogue
 * packet. advance() recomputes mission, trust, suspicion and exposure from the evidence flags, so
 * those flags are the state everything else depends on. confront(), closeRelay() and
 * spawnSentinel() handle the late-game outpost events.
 */
package com.renlano.mesozoic.adventure.narrative;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.item.adventure.BunkerKeycardItem;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.NarrativeDialoguePacket;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class Stage15Narrative {
    /**
     * Order matters: the stored "Mission" int is an ordinal, and advance() and several checks
     * compare ordinals, so inserting a constant shifts saved progress.
     */
    public enum Mission { SIGNAL, RECOVERY, HUNT_DATA, ACCESS_DENIED, REDACTED, THE_SUIT, PRIVATE_NETWORK, THE_FILE, CONFRONTATION, COMPLETE }
    public enum AllyState { INTRODUCED, HELPFUL, TRUSTED, INCONSISTENT, SUSPICIOUS, EXPOSED }
    /**
     * Each constant's ordinal is its bit in evidenceMask(), while saved flags use its name.
     * structure is the mod structure id whose terminals yield it, and constants that share an id
     * are granted at the same terminal.
     */
    public enum Evidence {
        OUTPOST_RECOVERY("temporal_research_outpost"), HUNT_TELEMETRY(""),
        BUNKER_OVERRIDE("sealed_bunker"), ORIGINAL_LOG("collapsed_temporal_lab"),
        PROJECT_SENTINEL("collapsed_temporal_lab"), PRIVATE_COORDINATES("cenomesozoic_observatory"),
        SENSOR_OVERRIDE("volcanic_monitoring_station"), ARCHIVE_QUERY("extinction_archive"),
        PERSONNEL_FILE("extinction_archive");
        public final String structure;
        Evidence(String s) { structure = s; }
    }
    public static final String ACTOR = "Marcus Vance";
    /**
     * Name-based UUID, so it is the same value on every run and server.
     */
    public static final UUID ACTOR_ID = UUID.nameUUIDFromBytes("mesozoic:director_vance".getBytes(StandardCharsets.UTF_8));

    private Stage15Narrative() {}

    /**
     * Clamps the stored ordinal into 0..9 before indexing, so a stored 12 reads as COMPLETE and -1
     * as SIGNAL; an absent key reads as 0, which is SIGNAL.
     */
    public static Mission mission(CompoundTag s) { return Mission.values()[Math.max(0, Math.min(Mission.COMPLETE.ordinal(), s.m_128451_("Mission")))]; }
    /**
     * Records the flag and returns true only the first time; a repeat returns false and changes
     * nothing.
     */
    public static boolean evidence(CompoundTag s, Evidence value) {
        String key = "Evidence_" + value.name(); if (s.m_128471_(key)) return false;
        s.m_128379_(key, true); return true;
    }
    public static boolean has(CompoundTag s, Evidence value) { return s.m_128471_("Evidence_" + value.name()); }
    /**
     * Needs eight of the nine pieces; OUTPOST_RECOVERY is not required.
     */
    public static boolean revealEligible(CompoundTag s) {
        return has(s, Evidence.HUNT_TELEMETRY) && has(s, Evidence.BUNKER_OVERRIDE) && has(s, Evidence.ORIGINAL_LOG)
                && has(s, Evidence.PROJECT_SENTINEL) && has(s, Evidence.PRIVATE_COORDINATES)
                && has(s, Evidence.SENSOR_OVERRIDE) && has(s, Evidence.ARCHIVE_QUERY) && has(s, Evidence.PERSONNEL_FILE);
    }
    /**
     * The Exposed flag wins over the mission; otherwise THE_SUIT and every later mission, COMPLETE
     * included, read as SUSPICIOUS.
     */
    public static AllyState ally(CompoundTag s) {
        if (s.m_128471_("Exposed")) return AllyState.EXPOSED;
        return switch (mission(s)) {
            case SIGNAL -> AllyState.INTRODUCED; case RECOVERY -> AllyState.HELPFUL; case HUNT_DATA -> AllyState.TRUSTED;
            case ACCESS_DENIED, REDACTED -> AllyState.INCONSISTENT; default -> AllyState.SUSPICIOUS;
        };
    }
    /**
     * Does nothing until Contact is set. It starts from the current mission so it only moves
     * forward, and it stops at CONFRONTATION, so only confront() can set COMPLETE.
     */
    public static void advance(CompoundTag s) {
        if (!s.m_128471_("Contact")) return;
        int next = mission(s).ordinal();
        // Move past every mission whose completion condition is already met
        while (next < Mission.CONFRONTATION.ordinal() && switch (Mission.values()[next]) {
            case SIGNAL -> s.m_128471_("PowerRestored"); case RECOVERY -> has(s, Evidence.OUTPOST_RECOVERY);
            case HUNT_DATA -> has(s, Evidence.HUNT_TELEMETRY); case ACCESS_DENIED -> has(s, Evidence.BUNKER_OVERRIDE);
            case REDACTED -> has(s, Evidence.ORIGINAL_LOG); case THE_SUIT -> has(s, Evidence.PROJECT_SENTINEL);
            case PRIVATE_NETWORK -> has(s, Evidence.PRIVATE_COORDINATES) && has(s, Evidence.SENSOR_OVERRIDE) && has(s, Evidence.ARCHIVE_QUERY);
            case THE_FILE -> revealEligible(s); default -> false;
        }) next++;
        // Example: at SIGNAL with PowerRestored and OUTPOST_RECOVERY but no hunt telemetry, next
        // runs 0, 1, 2 and stops at HUNT_DATA, storing Mission 2 and Trust 2.
        s.m_128405_("Mission", next); s.m_128405_("Trust", Math.min(3, next));
        // Suspicion counts held evidence other than the first two constants, capped at 5 though
        // seven can count; reaching CONFRONTATION marks the ally Exposed.
        int suspicion = 0;
        for (Evidence value : Evidence.values()) if (value != Evidence.OUTPOST_RECOVERY && value != Evidence.HUNT_TELEMETRY && has(s, value)) suspicion++;
        s.m_128405_("Suspicion", Math.min(5, suspicion)); if (next >= Mission.CONFRONTATION.ordinal()) s.m_128379_("Exposed", true);
    }
    public static boolean terminal(ServerPlayer player, BlockPos terminal, boolean powerRestored) {
        // before is a snapshot taken prior to any change, used later to detect edits and to read
        // the previous Contact and Exposed flags.
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(player.m_284548_()); CompoundTag s = data.narrativePlayer(player.m_20148_()); CompoundTag before = s.m_6426_();
        String site = ""; var registry = player.m_284548_().m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_256944_);
        // For each constant with a structure, checks whether the terminal lies inside that
        // structure and stores where and in which dimension it was found; site keeps the last
        // match. PERSONNEL_FILE is only granted when personnelAllowed passes, though its origin
        // and the site are still recorded.
        for (Evidence value : Evidence.values()) if (!value.structure.isEmpty()) { var structure = registry.m_7745_(new ResourceLocation("mesozoic", value.structure)); if (structure != null && player.m_284548_().m_215010_().m_220524_(terminal, structure).m_73603_()) { site = value.structure; s.m_128356_("Origin_" + value.name(), terminal.m_121878_()); s.m_128359_("Dimension_" + value.name(), player.m_284548_().m_46472_().m_135782_().toString()); if (value != Evidence.PERSONNEL_FILE) evidence(s, value); else if (personnelAllowed(s, powerRestored, hasClearance(player))) evidence(s, value); } }
        // Contact, which unlocks dialogue and advancing, needs both completed hunts and a powered
        // terminal on the same visit.
        if (HuntProgress.allComplete(player)) { evidence(s, Evidence.HUNT_TELEMETRY); if (powerRestored) { s.m_128379_("Contact", true); s.m_128379_("PowerRestored", true); } }
        // exposedBefore is read before advance(), so the visit that first sets Exposed cannot also
        // confront; that takes a later outpost visit.
        boolean exposedBefore = before.m_128471_("Exposed"); advance(s); if (s.m_128451_("Mission") >= Mission.PRIVATE_NETWORK.ordinal() && site.equals("temporal_research_outpost")) spawnSentinel(player, terminal, data);
        // Reissues an ALPHA keycard at the outpost to a player without one, at most once per 1200
        // game ticks. An absent ClearanceReissue reads 0, so the first reissue is immediate.
        if (s.m_128451_("Mission") >= Mission.REDACTED.ordinal() && site.equals("temporal_research_outpost") && !hasClearance(player) && player.m_284548_().m_46467_() >= s.m_128454_("ClearanceReissue")) { HuntProgress.give(player, com.renlano.mesozoic.item.adventure.BunkerKeycardItem.createWithClearance(com.renlano.mesozoic.ModItems.BUNKER_KEYCARD.get(), "ALPHA")); s.m_128356_("ClearanceReissue", player.m_284548_().m_46467_() + 1200L); }
        if (exposedBefore && confront(s, site.equals("temporal_research_outpost"))) { data.setAntagonistExposed(true); s.m_128379_("Stage16Available", true); closeRelay(player.m_284548_(), terminal); }
        // Saves only if something changed; without Contact no rewards or dialogue follow and the
        // caller gets false.
        if (!before.equals(s)) data.putNarrativePlayer(player.m_20148_(), s); if (!s.m_128471_("Contact")) return false;
        // The flag is saved before the item is given, so the darts come once.
        if (!s.m_128471_("SignalReward")) { s.m_128379_("SignalReward", true); data.putNarrativePlayer(player.m_20148_(), s); HuntProgress.give(player, new ItemStack(ModItems.TRANQUILIZER_DART_ITEM.get(), 8)); }
        if (mission(s).ordinal() >= Mission.ACCESS_DENIED.ordinal() && !s.m_128471_("RecoveryReward")) { s.m_128379_("RecoveryReward", true); HuntProgress.give(player, new ItemStack(ModItems.DATA_CHIP.get(), 2)); }
        // Unlocks three recipes and sets the world-wide sentinel flag the first time
        // PROJECT_SENTINEL is held.
        if (has(s, Evidence.PROJECT_SENTINEL) && !s.m_128471_("TechnologyUnlocked")) { data.setProjectSentinelDiscovered(true); s.m_128379_("TechnologyUnlocked", true); s.m_128379_("M4IIdentified", true); s.m_128379_("IsotopeProductionIdentified", true); player.m_7902_(new ResourceLocation[]{new ResourceLocation("mesozoic", "isotope_assault_rifle"),new ResourceLocation("mesozoic", "stabilized_isotope_cartridge"),new ResourceLocation("mesozoic", "isotopeseparator")}); }
        award(player, "helping_hand"); if (s.m_128451_("Suspicion") >= 1) award(player, "inconsistency"); if (has(s, Evidence.ORIGINAL_LOG)) award(player, "redacted"); if (has(s, Evidence.BUNKER_OVERRIDE)) award(player, "unauthorized_access"); if (has(s, Evidence.PROJECT_SENTINEL)) award(player, "project_sentinel"); if (mission(s).ordinal() >= Mission.THE_FILE.ordinal()) award(player, "private_network"); if (mission(s) == Mission.COMPLETE) award(player, "behind_the_mask");
        // Interactions counts only visits that reached dialogue.
        s.m_128359_("ActorUUID", ACTOR_ID.toString()); s.m_128405_("Interactions", s.m_128451_("Interactions") + 1); s.m_128405_("LastDialogueChapter", mission(s).ordinal());
        data.putNarrativePlayer(player.m_20148_(), s);
        // The visit that first establishes contact shows page 0 whatever mission advance()
        // reached.
        int page = before.m_128471_("Contact") ? mission(s).ordinal() : 0;
        MesozoicNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new NarrativeDialoguePacket(page, evidenceMask(s), terminal.m_123341_() + ", " + terminal.m_123342_() + ", " + terminal.m_123343_()));
        return true;
    }
    /**
     * Example: holding only HUNT_TELEMETRY (ordinal 1) and BUNKER_OVERRIDE (ordinal 2) gives
     * 0b110, which is 6.
     */
    public static int evidenceMask(CompoundTag s) {
        int mask = 0; for (Evidence value : Evidence.values()) if (has(s, value)) mask |= 1 << value.ordinal(); return mask;
    }
    /**
     * The personnel file requires power, an ALPHA keycard and a mission of at least THE_FILE.
     */
    public static boolean personnelAllowed(CompoundTag s, boolean powered, boolean clearance) { return powered && clearance && mission(s).ordinal() >= Mission.THE_FILE.ordinal(); }
    /**
     * Succeeds only at the outpost, once Exposed and at CONFRONTATION. It then sets COMPLETE, so a
     * second call returns false.
     */
    public static boolean confront(CompoundTag s, boolean outpost) { if (!outpost || !s.m_128471_("Exposed") || mission(s) != Mission.CONFRONTATION) return false; s.m_128405_("Mission", Mission.COMPLETE.ordinal()); s.m_128379_("Confronted", true); s.m_128379_("Stage16Available", true); return true; }
    /**
     * Switches the terminal off if it has the ACTIVE property. It then closes every open security
     * door whose lower half lies in loaded chunks within 12 blocks horizontally and 4 vertically,
     * plays a sound, and returns how many doors were closed.
     */
    public static int closeRelay(net.minecraft.server.level.ServerLevel level, BlockPos terminal) { BlockState state = level.m_8055_(terminal); var active = com.renlano.mesozoic.block.adventure.TemporalTerminalBlock.ACTIVE; if (state.m_61138_(active)) level.m_7731_(terminal, state.m_61124_(active, false), 3); int closed = 0; for (BlockPos p : BlockPos.m_121940_(terminal.m_7918_(-12, -4, -12), terminal.m_7918_(12, 4, 12))) { if (level.m_46805_(p)) { BlockState door = level.m_8055_(p); if (door.m_60734_() instanceof com.renlano.mesozoic.block.adventure.SecurityDoorBlock security && door.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52730_) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER && door.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52727_)) { security.m_153165_(null, level, door, p, false); closed++; } } } level.m_5594_(null, terminal, net.minecraft.sounds.SoundEvents.f_11738_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.65F); return closed; }
    /**
     * Spawns at most one soldier per terminal position and dimension, keyed in saved data. Tries
     * points 12 blocks east, west, south and north at surface height, skipping unloaded points and
     * ones where the entity has no room. The key is recorded only when the add succeeds, and any
     * add attempt ends the search.
     */
    private static void spawnSentinel(ServerPlayer player, BlockPos terminal, CenomesozoicAdventureSavedData data) { String key = "sentinel_site@" + player.m_284548_().m_46472_().m_135782_() + "/" + terminal.m_121878_(); if (data.hasEvidence(key)) return; int[][] offsets = {{12,0},{-12,0},{0,12},{0,-12}}; for (int[] offset : offsets) { BlockPos start = terminal.m_7918_(offset[0], 0, offset[1]); if (!player.m_284548_().m_46805_(start)) continue; BlockPos spawn = new BlockPos(start.m_123341_(), player.m_284548_().m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, start.m_123341_(), start.m_123343_()), start.m_123343_()); var entity = com.renlano.mesozoic.ModEntities.SUPER_SOLDIER.get().m_20615_(player.m_284548_()); if (entity == null) return; entity.m_7678_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, 0.0F, 0.0F); if (!player.m_284548_().m_45786_(entity)) continue; if (player.m_284548_().m_7967_(entity)) { data.recordEvidence(key); data.recordEvidence(key + "/" + entity.m_20148_()); } return; } }
    /**
     * Scans every inventory slot for a bunker keycard whose clearance is ALPHA.
     */
    private static boolean hasClearance(ServerPlayer player) { for (int i = 0; i < player.m_150109_().m_6643_(); i++) if (player.m_150109_().m_8020_(i).m_150930_(com.renlano.mesozoic.ModItems.BUNKER_KEYCARD.get()) && "ALPHA".equals(BunkerKeycardItem.getClearance(player.m_150109_().m_8020_(i)))) return true; return false; }
    /**
     * Grants every criterion of mesozoic:stage15/<id>, and silently skips an id with no loaded
     * advancement.
     */
    private static void award(ServerPlayer player, String id) { var advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("mesozoic", "stage15/" + id)); if (advancement == null) return; for (String criterion : player.m_8960_().m_135996_(advancement).m_8219_()) player.m_8960_().m_135988_(advancement, criterion); }
}
