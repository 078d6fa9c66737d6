/*
 * Tracks a per-player campaign progression as a bit mask of checkpoints kept in
 * CenomesozoicAdventureSavedData, and mirrors it into the player's persisted NBT. Forge events
 * drive it: a server tick handler scans inventories every 20 ticks, and feeding a dinosaur records
 * creature care. recordCheckpoint(Player, ...) is the single path that grants the rewards: an
 * advancement, XP, starter items, an instruction message and a sound. Recording CREATURE_CARE also
 * completes the final objective. The respawn and clone handlers copy the stored mask onto the new
 * player entity.
 */
package com.renlano.mesozoic.adventure;

import com.renlano.mesozoic.BiologicalData;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.block.DinosaurEggBlock;
import com.renlano.mesozoic.item.adventure.ResearchLogItem;
import com.renlano.mesozoic.paleogenetics.PaleogeneticData;

import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Static-only event subscriber; the private constructor keeps it from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "mesozoic")
public final class CampaignVerticalSlice {
    /**
     * Key of the mask inside the player's "PlayerPersisted" compound, which the record, respawn
     * and clone paths all write under.
     */
    public static final String NBT_KEY = "VerticalSliceCheckpoints";
    private CampaignVerticalSlice() {}
    /**
     * Ordered campaign steps, each owning one distinct bit, so the seven masks run 1, 2, 4 … 64
     * and a fully completed mask equals 127.
     */
    public enum Checkpoint {
        EXCAVATION(1 << 0, "excavation", "stage6.instruction.excavation", 50),
        DNA_ANALYSIS(1 << 1, "fossil_analysis", "stage6.instruction.fossil_analysis", 75),
        DNA_EXTRACTION(1 << 2, "dna_extraction", "stage6.instruction.dna_extraction", 100),
        GENOME_SEQUENCING(1 << 3, "genome_sequencing", "stage6.instruction.genome_sequencing", 125),
        PALEOGENESIS_RECONSTRUCTION(1 << 4, "paleogenesis_reconstruction", "stage6.instruction.paleogenesis_reconstruction", 150),
        CREATURE_CARE(1 << 5, "creature_care", "stage6.instruction.creature_care", 250),
        CAMPAIGN_OBJECTIVE_COMPLETE(1 << 6, "genesis_protocol", "stage6.instruction.genesis_protocol", 500);
        /**
         * Single bit for this step; combined with OR into the stored int and tested with AND.
         */
        public final int mask;
        public final String advancementId;
        public final String instructionKey;
        /**
         * Experience granted the first time the checkpoint is recorded, from 50 for excavation up
         * to 500 for the final objective.
         */
        public final int xpReward;
        Checkpoint(int mask, String advancementId, String instructionKey, int xpReward) {
            this.mask = mask;
            this.advancementId = advancementId;
            this.instructionKey = instructionKey;
            this.xpReward = xpReward;
        }
    }
    /**
     * Raw mask as stored, 0 when nothing is recorded for the player in the saved data.
     */
    public static int getCheckpoints(CenomesozoicAdventureSavedData data, UUID playerId) {
        return data.getVerticalSliceCheckpoints(playerId);
    }
    /**
     * True only when every bit of the mask is set; since each mask is one bit, this is a plain bit
     * test.
     */
    public static boolean hasCheckpoint(CenomesozoicAdventureSavedData data, UUID playerId, Checkpoint cp) {
        return (data.getVerticalSliceCheckpoints(playerId) & cp.mask) == cp.mask;
    }
    /**
     * Client-side levels have no saved data here, so this overload answers false there.
     */
    public static boolean hasCheckpoint(Player player, Checkpoint cp) {
        if (player.m_9236_() instanceof ServerLevel sl) return hasCheckpoint(CenomesozoicAdventureSavedData.get(sl), player.m_20148_(), cp);
        return false;
    }
    public static boolean isObjectiveComplete(CenomesozoicAdventureSavedData data, UUID playerId) {
        return hasCheckpoint(data, playerId, Checkpoint.CAMPAIGN_OBJECTIVE_COMPLETE);
    }
    /**
     * Records a step for a live player and returns true only on a first recording. Example: a
     * stored mask of 3 (excavation and analysis) plus DNA_EXTRACTION (4) gives 7, which is saved
     * and mirrored before any rewards run.
     */
    public static boolean recordCheckpoint(Player player, Checkpoint cp) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return false;
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(sl);
        UUID id = player.m_20148_();
        int current = data.getVerticalSliceCheckpoints(id);
        // A repeated call exits here before any side effect, so rewards are never granted twice
        // for one step.
        if ((current & cp.mask) == cp.mask) return false;
        int updated = current | cp.mask;
        data.setVerticalSliceCheckpoints(id, updated);
        // Mirror the checkpoints into the player's persisted NBT so they survive death
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_(NBT_KEY, updated);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        awardAdvancement(player, cp.advancementId);
        if (cp.xpReward > 0) player.m_6756_(cp.xpReward);
        // The else-if means at most one bonus item kind per call; the bonus is skipped when the
        // inventory already holds that item.
        if (cp == Checkpoint.DNA_ANALYSIS && !player.m_150109_().m_36063_(new ItemStack(ModItems.EXTRACTION_BUFFER.get()))) {
            giveOrDrop(player, new ItemStack(ModItems.EXTRACTION_BUFFER.get(), 2));
        } else if (cp == Checkpoint.DNA_EXTRACTION && !player.m_150109_().m_36063_(new ItemStack(ModItems.GENOME_STABILIZER.get()))) {
            giveOrDrop(player, new ItemStack(ModItems.GENOME_STABILIZER.get(), 1));
        }
        player.m_213846_(Component.m_237115_(cp.instructionKey));
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6F, 1.4F);
        }
        // Caring for a creature is the last step and completes the campaign objective
        if (cp == Checkpoint.CREATURE_CARE && !hasCheckpoint(data, id, Checkpoint.CAMPAIGN_OBJECTIVE_COMPLETE)) {
            // The nested call runs the full reward path for the final step, including its own 500
            // XP, message and sound. It runs before the concluding log is handed out, and the
            // guard above keeps the conclusion to a single run.
            recordCheckpoint(player, Checkpoint.CAMPAIGN_OBJECTIVE_COMPLETE);
            concludeGenesisProtocol(player);
        }
        return true;
    }
    /**
     * Data-only variant. It sets the bit and reports novelty, with no NBT mirror, advancement, XP,
     * items, messages or final-objective cascade.
     */
    public static boolean recordCheckpoint(CenomesozoicAdventureSavedData data, UUID playerId, Checkpoint cp) {
        int current = data.getVerticalSliceCheckpoints(playerId);
        if ((current & cp.mask) == cp.mask) return false;
        data.setVerticalSliceCheckpoints(playerId, current | cp.mask);
        return true;
    }
    /**
     * Final reward: a sound, then a research log carrying the genesis-protocol lore, and the same
     * lore entry recorded as discovered.
     */
    private static void concludeGenesisProtocol(Player player) {
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.m_6330_(SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0F, 1.0F);
        ItemStack researchLog = ResearchLogItem.createWithLore(ModItems.RESEARCH_LOG.get(), "log_genesis_protocol");
        giveOrDrop(player, researchLog);
        CenomesozoicAdventureSavedData.recordLoreDiscovery(player, "log_genesis_protocol");
    }
    /**
     * Offers the stack to the inventory first and drops whatever the insertion leaves in the
     * stack.
     */
    private static void giveOrDrop(Player player, ItemStack stack) {
        player.m_150109_().m_36054_(stack);
        if (!stack.m_41619_()) player.m_36176_(stack, false);
    }
    /**
     * Completes the advancement "mesozoic:adventure/<id>" by granting each of its remaining
     * criteria; it returns quietly on non-server players, a missing server or an unknown
     * advancement.
     */
    private static void awardAdvancement(Player player, String id) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (serverPlayer.f_8924_ == null) return;
        Advancement advancement = serverPlayer.f_8924_.m_129889_().m_136041_(new ResourceLocation("mesozoic", "adventure/" + id));
        if (advancement == null) return;
        AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
        for (String criterion : progress.m_8219_()) serverPlayer.m_8960_().m_135988_(advancement, criterion);
    }
    /**
     * Scans every slot and lets one pass record several steps. Since hasCheckpoint re-reads the
     * saved mask, a step recorded from an early slot is not recorded again for later slots.
     */
    public static void checkInventoryProgression(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            // Each test asks the saved data first, so already completed steps cost no item checks.
            if (!hasCheckpoint(player, Checkpoint.EXCAVATION) && isExcavationItem(stack)) recordCheckpoint(player, Checkpoint.EXCAVATION);
            if (!hasCheckpoint(player, Checkpoint.DNA_ANALYSIS) && isIdentifiedSample(stack)) recordCheckpoint(player, Checkpoint.DNA_ANALYSIS);
            if (!hasCheckpoint(player, Checkpoint.DNA_EXTRACTION) && stack.m_150930_(ModItems.RAW_GENETIC_EXTRACT.get())) recordCheckpoint(player, Checkpoint.DNA_EXTRACTION);
            if (!hasCheckpoint(player, Checkpoint.GENOME_SEQUENCING) && (stack.m_150930_(ModItems.SEQUENCED_GENETIC_MATERIAL.get()) || stack.m_150930_(ModItems.GENETIC_BLUEPRINT.get()))) recordCheckpoint(player, Checkpoint.GENOME_SEQUENCING);
            if (!hasCheckpoint(player, Checkpoint.PALEOGENESIS_RECONSTRUCTION) && isDinosaurEggItem(stack)) recordCheckpoint(player, Checkpoint.PALEOGENESIS_RECONSTRUCTION);
        }
    }
    /**
     * Any of seven raw fossil or amber items counts as having excavated something.
     */
    private static boolean isExcavationItem(ItemStack stack) {
        return stack.m_150930_(ModItems.FOSSIL_SPECIMEN.get()) || stack.m_150930_(ModItems.AMBER_SAMPLE.get()) || stack.m_150930_(ModItems.BIO_FOSSIL.get()) || stack.m_150930_(ModItems.FOSSILIZED_TOOTH.get()) || stack.m_150930_(ModItems.BONE_FRAGMENT.get()) || stack.m_150930_(ModItems.SHELL_FOSSIL.get()) || stack.m_150930_(ModItems.FOSSIL_FRAGMENT.get());
    }
    /**
     * Amber counts as identified only when its paleogenetic data exists and is marked identified;
     * the other two items count unconditionally.
     */
    private static boolean isIdentifiedSample(ItemStack stack) {
        if (stack.m_150930_(ModItems.IDENTIFIED_FOSSIL_SAMPLE.get()) || stack.m_150930_(ModItems.BLOOD_FED_MOSQUITO.get())) return true;
        if (stack.m_150930_(ModItems.AMBER_SAMPLE.get())) {
            PaleogeneticData.Data data = PaleogeneticData.read(stack);
            return data != null && data.identified();
        }
        return false;
    }
    /**
     * Any block item whose block is a DinosaurEggBlock marks the reconstruction step.
     */
    private static boolean isDinosaurEggItem(ItemStack stack) {
        return stack.m_41720_() instanceof BlockItem bi && bi.m_40614_() instanceof DinosaurEggBlock;
    }
    /**
     * Runs on the END phase for server players only, and triggers the inventory scan once every 20
     * ticks.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 == 0) checkInventoryProgression(player);
    }
    /**
     * Server-side feeding of a dinosaur with its favourite food records creature care and consumes
     * the interaction.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getTarget() instanceof Dinosaur dinosaur) || event.getEntity() == null) return;
        Player player = event.getEntity();
        ItemStack handStack = event.getItemStack();
        if (!dinosaur.getFavoriteFood().test(handStack)) return;
        // A second condition on the dinosaur must also hold; otherwise the event passes through
        // untouched.
        if (!dinosaur.m_6162_()) return;
        // One item is used up unless the player's abilities flag exempts them.
        if (!player.m_150110_().f_35937_) handStack.m_41774_(1);
        // The care call is given 180 and a quarter of BiologicalData.ticksPerYear().
        dinosaur.biology().care(180, BiologicalData.ticksPerYear() / 4L);
        // The first player to feed an unowned dinosaur becomes its owner; later feeders do not
        // replace the owner.
        if (!dinosaur.hasMesozoicOwner()) dinosaur.setMesozoicOwner(player.m_20148_());
        if (event.getLevel() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123748_, event.getTarget().m_20185_(), event.getTarget().m_20186_() + event.getTarget().m_20206_() * 0.5, event.getTarget().m_20189_(), 6, 0.35, 0.35, 0.35, 0.02);
            server.m_5594_(null, event.getTarget().m_20183_(), SoundEvents.f_11912_, SoundSource.NEUTRAL, 1.0F, 1.1F);
        }
        recordCheckpoint(player, Checkpoint.CREATURE_CARE);
        // Cancelling with SUCCESS stops other handling of this click, so the food is not also
        // applied by default behaviour.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
    /**
     * Rewrites the mirrored mask from the saved data, so the persisted copy matches the world
     * record after respawn.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player == null || !(player.m_9236_() instanceof ServerLevel sl)) return;
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(sl);
        int saved = data.getVerticalSliceCheckpoints(player.m_20148_());
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_(NBT_KEY, saved);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        // Any nonzero mask means some progress exists; the retention notice is shown only while
        // the final objective is still open.
        if (saved > 0 && !hasCheckpoint(data, player.m_20148_(), Checkpoint.CAMPAIGN_OBJECTIVE_COMPLETE)) {
            player.m_213846_(Component.m_237115_("stage6.instruction.respawn_retained"));
        }
    }
    /**
     * Copies the mask only when the old entity carried the key, leaving the new entity untouched
     * otherwise.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Carry the checkpoint mask over to the new player entity
        CompoundTag oldData = event.getOriginal().getPersistentData().m_128469_("PlayerPersisted");
        if (oldData.m_128441_(NBT_KEY)) {
            CompoundTag newData = event.getEntity().getPersistentData().m_128469_("PlayerPersisted");
            newData.m_128405_(NBT_KEY, oldData.m_128451_(NBT_KEY));
            event.getEntity().getPersistentData().m_128365_("PlayerPersisted", newData);
        }
    }
}
