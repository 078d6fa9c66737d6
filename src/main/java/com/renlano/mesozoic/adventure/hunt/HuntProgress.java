/*
 * Tracks each player's progress through the ordered boss hunts, stored in a compound under the
 * player's persistent data. That compound holds one sub-tag per profile id with Status, an
 * Evidence bitmask, a Reward flag and notes. Every change reads the dossier, edits it, then goes
 * back through update and write so the nested tags are put back. Hunts unlock in
 * MinibossProfile.ALL order: unlock refuses a profile until the one before it is DEFEATED or
 * CAPTURED, and claim unlocks the next one after paying out. Claiming also raises the temporal
 * tier, awards stage14 advancements and, once every profile is complete, gives out the master file
 * once.
 */
package com.renlano.mesozoic.adventure.hunt;

import com.renlano.mesozoic.EncyclopediaDiscovery;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.entity.dinosaur.AllosaurusEntity;
import com.renlano.mesozoic.item.PaleogeneticItem;
import com.renlano.mesozoic.item.RazorjawPetTotemItem;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.paleogenetics.GeneticSampleType;
import com.renlano.mesozoic.world.temporal.TemporalEra;
import com.renlano.mesozoic.world.temporal.TemporalProgression;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class HuntProgress {
    /**
     * UNKNOWN means locked; TRACKING follows unlock, LOCATED the last clue, ENGAGED the start of a
     * fight, and DEFEATED or CAPTURED a claim.
     */
    public enum Status { UNKNOWN, TRACKING, LOCATED, ENGAGED, DEFEATED, CAPTURED }
    private HuntProgress() {}

    /**
     * Reads the Stage14 compound nested in PlayerPersisted; the mutators below always pass their
     * result back through write rather than relying on edits to this tag.
     */
    public static CompoundTag root(Player player) {
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128469_("Stage14");
    }
    public static void write(Player player, CompoundTag tag) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128365_("Stage14", tag); player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
    public static CompoundTag dossier(Player player, MinibossProfile profile) { return root(player).m_128469_(profile.id()); }
    public static void update(Player player, MinibossProfile profile, CompoundTag tag) { CompoundTag all = root(player); all.m_128365_(profile.id(), tag); write(player, all); }
    /**
     * Status is stored as the constant name; valueOf throws IllegalArgumentException for any other
     * text, and that reads as UNKNOWN.
     */
    public static Status status(Player player, MinibossProfile profile) { try { return Status.valueOf(dossier(player, profile).m_128461_("Status")); } catch (IllegalArgumentException ignored) { return Status.UNKNOWN; } }
    public static boolean unlocked(Player player, MinibossProfile profile) { return status(player, profile) != Status.UNKNOWN; }
    public static boolean completed(Player player, MinibossProfile profile) { Status status = status(player, profile); return status == Status.DEFEATED || status == Status.CAPTURED; }
    /**
     * Refuses, without changes, a hunt already unlocked or one whose predecessor in ALL is not
     * DEFEATED or CAPTURED; index 0 has no predecessor.
     */
    public static boolean unlock(Player player, MinibossProfile profile) {
        if (unlocked(player, profile)) return false;
        if (profile.index() > 0 && !completed(player, MinibossProfile.ALL.get(profile.index() - 1))) return false;
        CompoundTag tag = dossier(player, profile); tag.m_128359_("Status", Status.TRACKING.name()); update(player, profile, tag);
        award(player, "root"); award(player, profile.index() == 0 ? "something_got_out" : "on_the_trail");
        player.m_213846_(Component.m_237110_("hunt.mesozoic.unlocked", profile.designation(), profile.danger().name()));
        if (player instanceof ServerPlayer serverPlayer) {
            int targetTier = profile.guardianEra().unlockLevel();
            // Raises the temporal tier to the guardian era's level but never lowers it; the gold
            // message shows only when the tier actually changes.
            if (TemporalProgression.unlockedLevel(serverPlayer) < targetTier) {
                TemporalProgression.setUnlockedLevel(serverPlayer, targetTier);
                serverPlayer.m_5661_(Component.m_237113_("⚡ Dimensão Desbloqueada: " + profile.guardianEra().displayName() + " — Guardião: " + profile.designation()).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
            }
        }
        return true;
    }
    /**
     * Each of these three lore ids unlocks the first hunt; repeats do nothing because unlock
     * refuses hunts that are already unlocked.
     */
    public static void fromLore(Player player, String lore) { if (lore.equals("log_05_bunker_orders") || lore.equals("log_05_bunker_incident") || lore.equals("log_03_lab_breach")) unlock(player, MinibossProfile.ALL.get(0)); }
    public static boolean evidence(Player player, MinibossProfile profile, int index) {
        // Evidence is a three-bit mask, one bit per clue; clue 2 is refused with a message until
        // bits 0 and 1 are both set. Example: mask 3 with index 2 becomes 3 | 4 = 7.
        if (!unlocked(player, profile) || index < 0 || index > 2) return false; CompoundTag tag = dossier(player, profile); int before = tag.m_128451_("Evidence"); if (index == 2 && (before & 3) != 3) { player.m_213846_(Component.m_237115_("hunt.mesozoic.need_evidence")); return false; }
        // Clue 2 moves any uncompleted dossier, ENGAGED included, to LOCATED; the true result and
        // on_the_trail come only when a new bit was added.
        int after = before | 1 << index; tag.m_128405_("Evidence", after); if (index == 2 && !completed(player, profile)) tag.m_128359_("Status", Status.LOCATED.name()); update(player, profile, tag); if (before != after) award(player, "on_the_trail"); return before != after;
    }
    /**
     * Does nothing for locked or completed hunts, so a finished dossier never returns to ENGAGED.
     */
    public static void engage(Player player, MinibossProfile profile) { if (!unlocked(player, profile) || completed(player, profile)) return; CompoundTag tag = dossier(player, profile); tag.m_128359_("Status", Status.ENGAGED.name()); update(player, profile, tag); award(player, "containment_failure"); }
    /**
     * Non-participants qualify only with all three clues (mask 7); the Reward flag set by claim
     * makes this false afterwards, so each dossier pays out once.
     */
    public static boolean claimable(Player player, MinibossProfile profile, HuntEncounter encounter) { return encounter.complete() && unlocked(player, profile) && (encounter.participants.contains(player.m_20148_()) || dossier(player, profile).m_128451_("Evidence") == 7) && !dossier(player, profile).m_128471_("Reward"); }
    
    public static void advanceEraForBossVictory(ServerPlayer player, MinibossProfile profile) {
        // Index 0 gives the CRETACEOUS tier and index 1 the PLEISTOCENE tier, which are the
        // guardian eras of the next hunts; 2, 3 and any other index give DEVONIAN.
        int targetTier = switch (profile.index()) {
            case 0 -> TemporalEra.CRETACEOUS.unlockLevel();
            case 1 -> TemporalEra.PLEISTOCENE.unlockLevel();
            case 2 -> TemporalEra.DEVONIAN.unlockLevel();
            case 3 -> TemporalEra.DEVONIAN.unlockLevel();
            default -> TemporalEra.DEVONIAN.unlockLevel();
        };
        if (TemporalProgression.unlockedLevel(player) < targetTier) {
            TemporalProgression.setUnlockedLevel(player, targetTier);
        }
        // Only the last hunt sets Stage16Complete in this player's world narrative record; master
        // also reaches this by passing profile 3.
        if (profile.index() == 3) {
            CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(player.m_284548_());
            CompoundTag tag = data.narrativePlayer(player.m_20148_());
            tag.m_128379_("Stage16Complete", true);
            data.putNarrativePlayer(player.m_20148_(), tag);
        }
    }

    public static boolean claim(ServerPlayer player, MinibossProfile profile, HuntEncounter encounter) {
        // Reward and the final status are stored before loot is rolled, so a repeat claim is
        // refused even if a later step throws; loot comes from mesozoic:hunts/<id>.
        if (!player.m_6084_() || !claimable(player, profile, encounter)) return false; CompoundTag tag = dossier(player, profile); tag.m_128379_("Reward", true); tag.m_128359_("Status", (encounter.state == HuntEncounter.State.CAPTURED ? Status.CAPTURED : Status.DEFEATED).name()); tag.m_128359_("EncounterNotes", profile.hint()); update(player, profile, tag); LootTable table = player.f_8924_.m_278653_().m_278676_(new ResourceLocation("mesozoic", "hunts/" + profile.id()));
        LootParams params = new LootParams.Builder(player.m_284548_()).m_287286_(LootContextParams.f_81460_, player.m_20182_()).m_287286_(LootContextParams.f_81455_, player).m_287235_(LootContextParamSets.f_81416_);
        // Every claim also gives a research log tagged hunt_<id>, records the species discovery
        // and logs that same lore id.
        for (ItemStack stack : table.m_287195_(params)) give(player, stack); give(player, ResearchLogItem.createWithLore(ModItems.RESEARCH_LOG.get(), "hunt_" + profile.id())); EncyclopediaDiscovery.discover(player, profile.species()); CenomesozoicAdventureSavedData.recordLoreDiscovery(player, "hunt_" + profile.id());
        // A capture adds a blood sample of the boss species on top of the normal rewards.
        if (encounter.state == HuntEncounter.State.CAPTURED) { give(player, PaleogeneticItem.create(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get(), profile.species(), GeneticSampleType.FRESH_BLOOD, 97.0D, 2.0D, 48.0D)); award(player, "bring_it_back_alive"); }
        if (profile.index() == 0) {
            // Only the first hunt gives the companion totem.
            ItemStack totem = new ItemStack(ModItems.RAZORJAW_PET_TOTEM.get());
            AllosaurusEntity pet = RazorjawPetTotemItem.summonRazorjawPet(player.m_284548_(), player);
            // If no pet is summoned, the totem is still given, but without a link to a pet.
            if (pet != null) {
                totem.m_41784_().m_128362_(RazorjawPetTotemItem.TAG_PET_UUID, pet.m_20148_());
            }
            give(player, totem);
            player.m_213846_(Component.m_237113_("§6§l[Recompensa de Chefe] §eVocê domou o filhote alfa §6★ Razorjaw Jr. [Pet]§e e recebeu o §bTotem de Companheiro Razorjaw§e!"));
        }
        award(player, switch(profile.index()) { case 0 -> "field_tested"; case 1 -> "against_the_current"; case 2 -> "stand_your_ground"; default -> "out_of_phase"; });
        player.m_213846_(Component.m_237113_(profile.hint()));
        
        // Unlock Era Tiers upon victory
        advanceEraForBossVictory(player, profile);
        
        // Unlocking the next hunt passes its predecessor check because this one was just stored as
        // completed.
        if (profile.index() + 1 < MinibossProfile.ALL.size()) unlock(player, MinibossProfile.ALL.get(profile.index() + 1));
        // master runs after every claim but pays out only once all hunts are complete.
        player.m_7902_(new ResourceLocation[] {new ResourceLocation("mesozoic","hunt_" + profile.reward()), new ResourceLocation("mesozoic","field_tracker")}); master(player); return true;
    }
    public static boolean allComplete(Player player) { return MinibossProfile.ALL.stream().allMatch(profile -> completed(player, profile)); }
    /**
     * MasterFile makes this a one-time payout and is written before the item is given; passing
     * profile 3 raises the tier to DEVONIAN and sets Stage16Complete.
     */
    public static void master(ServerPlayer player) { CompoundTag all = root(player); if (allComplete(player) && !all.m_128471_("MasterFile")) { all.m_128379_("MasterFile", true); all.m_128379_("InternalOverrideSuspected", true); write(player, all); give(player, new ItemStack(ModItems.CONTAINMENT_MASTER_FILE.get())); advanceEraForBossVictory(player, MinibossProfile.ALL.get(3)); award(player, "predator_control"); award(player, "loose_ends"); } }
    public static void give(ServerPlayer player, ItemStack stack) { if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false); }
    /**
     * Ids sit under mesozoic:stage14/; non-server players and unknown ids are silent no-ops, and
     * otherwise each criterion name listed for the player's progress is passed on.
     */
    public static void award(Player player, String advancement) { if (!(player instanceof ServerPlayer server)) return; Advancement found = server.f_8924_.m_129889_().m_136041_(new ResourceLocation("mesozoic", "stage14/" + advancement)); if (found != null) for (String criterion : server.m_8960_().m_135996_(found).m_8219_()) server.m_8960_().m_135988_(found, criterion); }
    /**
     * Evidence shows as a count of set bits, so mask 5 (clues 0 and 2) shows 2; species, origin
     * and hint print only for completed hunts.
     */
    public static void display(Player player, MinibossProfile profile) { Status status = status(player, profile); player.m_213846_(Component.m_237113_(profile.designation() + " — DANGER " + profile.danger().name() + " [" + profile.guardianEra().displayName() + "]")); player.m_213846_(Component.m_237110_("hunt.mesozoic.status", Component.m_237115_("hunt.mesozoic.status." + status.name().toLowerCase()))); player.m_213846_(Component.m_237110_("hunt.mesozoic.region", profile.region())); player.m_213846_(Component.m_237110_("hunt.mesozoic.evidence", profile.evidence(), Integer.bitCount(dossier(player, profile).m_128451_("Evidence")))); player.m_213846_(Component.m_237110_("hunt.mesozoic.preparation", profile.preparation())); player.m_213846_(Component.m_237110_("hunt.mesozoic.weakness", profile.weakness())); if (completed(player, profile)) player.m_213846_(Component.m_237113_(profile.species().name() + " | " + profile.origin() + " | " + profile.hint())); }
    public static void archive(Player player) { for (MinibossProfile profile : MinibossProfile.ALL) if (unlocked(player, profile)) display(player, profile); }
}
