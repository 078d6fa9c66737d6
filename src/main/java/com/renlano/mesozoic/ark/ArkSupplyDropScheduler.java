/*
 * Keeps a saved countdown and a list of placed supply-drop positions, and advances both through
 * tick. When the countdown runs out, tick resets it to the full interval and forgets recorded
 * drops whose loaded block is gone. If fewer than six remain, it picks a random living,
 * non-spectator player under open sky and calls spawnDropNear. That method picks a surface point
 * 36 to 70 blocks away, places a tiered drop block there and alerts players within 160 blocks.
 * load and m_7176_ store and restore the countdown and positions under the "Cooldown" and "Active"
 * keys.
 */
package com.renlano.mesozoic.ark;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.block.ArkSupplyDropBlock;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Periodic supply-drop scheduler for the ARK world.
 * Spawns a supply drop block on the surface near a randomly chosen living,
 * non-spectator player under open sky, every ~2 minutes.
 */
public final class ArkSupplyDropScheduler extends SavedData {

    private static final String DATA_NAME      = "mesozoic_ark_supply_drops";
    private static final int    MAX_ACTIVE     = 6;
    private static final int    INTERVAL_TICKS = 20 * 120; // 2 minutes

    /**
     * Each entry is a block position packed into a long, so it can be saved as a LongTag and
     * unpacked again with BlockPos.m_122022_.
     */
    private final List<Long> activePositions = new ArrayList<>();
    private int cooldown = 600; // first drop after 30 seconds

    public static ArkSupplyDropScheduler get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                ArkSupplyDropScheduler::load, ArkSupplyDropScheduler::new, DATA_NAME);
    }

    public static ArkSupplyDropScheduler load(CompoundTag tag) {
        ArkSupplyDropScheduler s = new ArkSupplyDropScheduler();
        // A save with no "Cooldown" key gets the same 600-tick first delay as a new scheduler.
        s.cooldown = tag.m_128441_("Cooldown") ? tag.m_128451_("Cooldown") : 600;
        // Type id 4 asks for a list of long tags; any element that is not a LongTag is skipped
        // below.
        ListTag list = tag.m_128437_("Active", 4);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof LongTag lt) {
                s.activePositions.add(lt.m_7046_());
            }
        }
        return s;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Cooldown", cooldown);
        ListTag list = new ListTag();
        for (long p : activePositions) {
            list.add(LongTag.m_128882_(p));
        }
        tag.m_128365_("Active", list);
        return tag;
    }

    public void tick(ServerLevel level) {
        // With no players present the countdown does not advance, so empty worlds never get drops.
        if (!ArkEvents.isArkWorld(level) || level.m_6907_().isEmpty()) return;

        // The counter is decremented before the test, so from 600 the drop attempt runs on the
        // 600th ticking call. It is then reset to 2400 whether or not a drop spawns.
        if (--cooldown > 0) return;
        cooldown = INTERVAL_TICKS;

        // Prune collected or removed drops in loaded chunks.
        var it = activePositions.iterator();
        while (it.hasNext()) {
            BlockPos pos = BlockPos.m_122022_(it.next());
            // Only positions in loaded chunks are checked, because an unloaded block state cannot
            // be read. Drops in unloaded chunks stay counted toward the cap.
            if (level.m_46805_(pos) && !level.m_8055_(pos).m_60713_(ModBlocks.ARK_SUPPLY_DROP.get())) {
                it.remove();
            }
        }
        // At the cap of six no drop spawns, and the next attempt waits a full interval.
        if (activePositions.size() >= MAX_ACTIVE) { m_77762_(); return; }

        List<ServerPlayer> candidates = level.m_6907_().stream()
                .filter(p -> p.m_6084_() && !p.m_5833_() && level.m_45527_(p.m_20183_()))
                .toList();
        if (candidates.isEmpty()) return;

        // Each eligible player is equally likely to be the anchor.
        ServerPlayer anchor = candidates.get(level.f_46441_.m_188503_(candidates.size()));
        BlockPos spawned = spawnDropNear(level, anchor);
        if (spawned != null) {
            activePositions.add(spawned.m_121878_());
            m_77762_();
        }
    }

    public static BlockPos spawnDropNear(ServerLevel level, ServerPlayer player) {
        // The distance is uniform in [36, 70): a random value of 0.5 gives 36 + 17 = 53 blocks
        // from the player.
        double dist  = 36.0 + level.f_46441_.m_188500_() * 34.0;
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        int targetX  = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * dist);
        int targetZ  = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * dist);
        BlockPos candidate = new BlockPos(targetX, player.m_146904_(), targetZ);
        // The chunk must be loaded before the heightmap or block states there are read. Otherwise
        // the attempt returns null and nothing is recorded.
        if (!level.m_46805_(candidate)) return null;

        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
        // Surfaces within 4 blocks of the world bottom or 10 of the build top are rejected. The
        // result is null.
        if (surfaceY <= level.m_141937_() + 4 || surfaceY >= level.m_151558_() - 10) return null;

        BlockPos dropPos = new BlockPos(targetX, surfaceY, targetZ);
        // Drops are refused where the surface cell or the cell below holds fluid, so they do not
        // land in water.
        if (!level.m_6425_(dropPos).m_76178_() || !level.m_6425_(dropPos.m_7495_()).m_76178_()) return null;

        int tier = selectTierForLocation(level, player, targetX, surfaceY, targetZ);
        BlockState dropState = ModBlocks.ARK_SUPPLY_DROP.get().m_49966_()
                .m_61124_(ArkSupplyDropBlock.TIER, tier);
        level.m_7731_(dropPos, dropState, 3);

        String tierLabel = ArkSupplyDropBlock.getTierNamePt(tier);
        for (ServerPlayer sp : level.m_6907_()) {
            // Distance is measured to the horizontal center of the drop column. It is compared
            // squared against 160 × 160 = 25600 to skip a square root for players too far away.
            double dSq = sp.m_20275_(targetX + 0.5, surfaceY, targetZ + 0.5);
            if (dSq > 160.0 * 160.0) continue;
            // For example, a squared distance of 2500 is reported as 50m.
            int mDist = (int) Math.round(Math.sqrt(dSq));
            // The sound plays at each listener's own position rather than at the drop.
            sp.m_9236_().m_5594_(null, sp.m_20183_(),
                    SoundEvents.f_11737_, SoundSource.BLOCKS, 1.0F, 1.15F);
            sp.m_5661_(Component.m_237113_(
                    "§b◈ [ARK Obelisco] §fFeixe de Suprimento " + tierLabel
                    + " §fdescendo do céu a §e" + mDist + "m §7[X: " + targetX + ", Z: " + targetZ + "]§f!"),
                    false);
        }
        return dropPos;
    }

    /**
     * Selects supply-drop tier based on biome region (ArkIslandChunkGenerator)
     * or player level (fallback for other chunk generators).
     *
     * Biome-region mapping (base tier, plus 0 or 1 at random):
     *   BEACH / OCEAN         → 0
     *   ISLAND_PLAINS / SWAMP → 1
     *   JUNGLE                → 2
     *   MOUNTAIN / SNOW       → 3
     *   VOLCANO               → 4
     *
     * Player-level fallback: tier grows with the player's survivor level.
     */
    private static int selectTierForLocation(ServerLevel level, ServerPlayer player, int x, int y, int z) {
        if (level.m_7726_().m_8481_() instanceof ArkIslandChunkGenerator) {
            ArkIslandChunkGenerator.ArkRegion region = ArkIslandChunkGenerator.regionAt(x, z);
            return switch (region) {
                case VOLCANO       -> 4 + level.f_46441_.m_188503_(2);
                case MOUNTAIN,
                     SNOW          -> 3 + level.f_46441_.m_188503_(2);
                case ISLAND_PLAINS,
                     SWAMP         -> 1 + level.f_46441_.m_188503_(2);
                case JUNGLE        -> 2 + level.f_46441_.m_188503_(2);
                case OCEAN,
                     BEACH         -> level.f_46441_.m_188503_(2);
            };
        }
        // Fallback: player-level-based when the ARK island generator is not in use.
        int pLvl = Math.max(1, ArkSurvivorData.get(player).getSurvivorLevel());
        if (pLvl >= 55) return 5;
        if (pLvl >= 40) return 4;
        if (pLvl >= 28) return 3;
        if (pLvl >= 16) return 2;
        if (pLvl >= 8)  return 1;
        return 0;
    }

}
