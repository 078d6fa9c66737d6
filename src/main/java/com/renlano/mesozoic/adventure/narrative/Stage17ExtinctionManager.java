/*
 * Runs the final arena on the server around a Stage17ExtinctionState that each handler loads from
 * CenomesozoicAdventureSavedData and writes back after changing it. A terminal interaction starts
 * the event inside the extinction_archive structure for players who completed Stage 16, stabilizes
 * rifts and spawns the boss. The level tick then advances the state every 20 ticks, places rift
 * terminals, hurts nearby participants, releases raptors once and pulses rifts in the late phases.
 * Boss callbacks record phase changes, defeat and interruption. Rewards go through reward, which
 * is retried from login, dimension change, respawn and both tick handlers so absent or dead
 * participants can collect later, and status packets keep participants' clients in sync.
 */
package com.renlano.mesozoic.adventure.narrative;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.block.adventure.TemporalTerminalBlock;
import com.renlano.mesozoic.entity.dinosaur.VelociraptorEntity;
import com.renlano.mesozoic.entity.sentinel.FinalTemporalWardenEntity;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.Stage17StatusPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Server-authoritative terminal interaction and final arena lifecycle. */
@Mod.EventBusSubscriber(modid = "mesozoic")
public final class Stage17ExtinctionManager {
    private Stage17ExtinctionManager() {}

    /**
     * Each call builds a new object from saved data, so changes persist only when that object is
     * passed to save.
     */
    public static Stage17ExtinctionState state(ServerLevel level) {
        return Stage17ExtinctionState.load(CenomesozoicAdventureSavedData.get(level).stage17Extinction());
    }

    private static void save(ServerLevel level, Stage17ExtinctionState state) {
        CenomesozoicAdventureSavedData.get(level).putStage17Extinction(state.save());
    }

    /**
     * A stored node wins; otherwise the rift sits at a default offset from the anchor: index 0 at
     * +24 x, 1 at -24 x, 2 at +24 z. For example, anchor (100, 64, 100) and index 1 give (76, 64,
     * 100). The index must be within nodes.
     */
    public static BlockPos rift(Stage17ExtinctionState s, int index) {
        return s.nodes[index] != null ? s.nodes[index] : s.anchor.m_7918_(index == 0 ? 24 : index == 1 ? -24 : 0, 0, index == 2 ? 24 : 0);
    }

    /**
     * Returns false when the block is not part of this event, so the caller can treat the
     * interaction as unhandled.
     */
    public static boolean terminal(ServerPlayer player, BlockPos at, boolean powered) {
        ServerLevel level = player.m_284548_();
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(level);
        CompoundTag direct = data.narrativePlayer(player.m_20148_());
        Stage17ExtinctionState s = state(level);
        if (s.phase == Stage17ExtinctionState.Phase.DORMANT) {
            // Starting the event requires the Stage16Complete flag in this player's narrative data
            // and a position inside the extinction_archive structure.
            if (!direct.m_128471_("Stage16Complete")) return false;
            Structure trigger = level.m_9598_().m_175515_(Registries.f_256944_)
                .m_7745_(new ResourceLocation("mesozoic", "extinction_archive"));
            if (trigger == null || !level.m_215010_().m_220524_(at, trigger).m_73603_()) return false;
            // An unpowered terminal reports that power is required but still returns true, so the
            // interaction counts as handled without starting anything.
            if (!powered) {
                player.m_213846_(Component.m_237115_("stage17.power_required"));
                return true;
            }
            s.start(true, at, level.m_46472_().m_135782_().toString());
            save(level, s);
        }
        // Interactions in any dimension other than the one the event started in are ignored.
        if (!s.dimension.equals(level.m_46472_().m_135782_().toString())) return false;

        boolean own = at.equals(s.anchor);
        // Stabilizing a rift needs power and the RIFT_STORM phase, but in any phase the position
        // still counts as one of the event's own blocks.
        for (int index = 0; index < 3; index++) if (at.equals(rift(s, index))) {
            own = true;
            if (powered && s.phase == Stage17ExtinctionState.Phase.RIFT_STORM) s.stabilize(index);
        }
        if (!own) return false;

        // Participation is recorded only before the boss falls, so players who join later don't
        // receive the reward.
        if (!s.bossDefeated) {
            direct.m_128379_("Stage17Participant", true);
            data.putNarrativePlayer(player.m_20148_(), direct);
        }
        // The boss spawns only from the anchor terminal during EXTINCTION while no boss is
        // recorded, and beginBoss runs only after the entity was actually added to the level.
        if (s.phase == Stage17ExtinctionState.Phase.EXTINCTION && at.equals(s.anchor) && s.boss == null) {
            FinalTemporalWardenEntity boss = ModEntities.TEMPORAL_WARDEN.get().m_20615_(level);
            if (boss != null) {
                java.util.Optional<BlockPos> landing = findBossSpawn(level, s.anchor, boss);
                if (landing.isPresent()) {
                    boss.arena(landing.get());
                    if (level.m_7967_(boss)) s.beginBoss(boss.m_20148_());
                    else player.m_213846_(Component.m_237115_("stage17.arena_obstructed"));
                } else player.m_213846_(Component.m_237115_("stage17.arena_obstructed"));
            }
        }
        // Saved before the packet goes out, so the client never sees a state that would be lost.
        save(level, s);
        Stage17StatusPacket packet = new Stage17StatusPacket(s.phase.ordinal(), s.stabilizedRifts,
            rift(s, 0), rift(s, 1), rift(s, 2), true);
        MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        return true;
    }

    /** Searches shrinking rings around the terminal, facing side first, for a dry, sturdy and unobstructed boss spot. */
    public static java.util.Optional<BlockPos> findBossSpawn(ServerLevel level, BlockPos terminal,
                                                             FinalTemporalWardenEntity boss) {
        BlockState current = level.m_8055_(terminal);
        // The terminal's horizontal facing sets the first side tried; blocks without that property
        // fall back to SOUTH.
        Direction sternAxis = current.m_61138_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_)
            ? current.m_61143_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_)
            : Direction.SOUTH;
        // Tries farther rings first (8, 6, 4, then 2 blocks). Within each distance it tries the
        // facing side, the two sides beside it, then the opposite side, and for each side the
        // heights 0 down to -4 and finally +1, returning the first spot that passes.
        for (int distance : new int[] {8, 6, 4, 2}) {
            for (Direction side : new Direction[] {sternAxis, sternAxis.m_122427_(),
                sternAxis.m_122428_(), sternAxis.m_122424_()}) {
                for (int lift : new int[] {0, -1, -2, -3, -4, 1}) {
                    BlockPos candidate = terminal.m_5484_(side, distance).m_7918_(0, lift, 0);
                    // Skips positions that fail the loaded check or lie outside the level border.
                    if (!level.m_46805_(candidate) || !level.m_6857_().m_61937_(candidate)) continue;
                    // Both the foot and head cells must hold no fluid.
                    if (!level.m_6425_(candidate).m_76178_() || !level.m_6425_(candidate.m_7494_()).m_76178_()) continue;
                    // The block underneath must have a sturdy top face.
                    if (!level.m_8055_(candidate.m_7495_()).m_60783_(level, candidate.m_7495_(), Direction.UP)) continue;
                    // The boss is moved to the block's centre so the collision test below checks
                    // its real box at that spot; after a failed search it stays at the last
                    // position tried.
                    boss.m_7678_(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D,
                        side.m_122424_().m_122435_(), 0.0F);
                    if (level.m_45786_(boss)) return java.util.Optional.of(candidate);
                }
            }
        }
        return java.util.Optional.empty();
    }


    public static void bossPhase(ServerLevel level, UUID boss, int phase) {
        Stage17ExtinctionState s = state(level);
        // Ignores other bosses and phases outside 1 to 3. The loop steps one phase at a time
        // through phaseReached and stops at the first refusal, so a jump from 1 to 3 tries 2 and
        // then 3.
        if (!boss.equals(s.boss) || phase < 1 || phase > 3) return;
        boolean changed = false;
        while (s.bossPhase < phase && s.phaseReached(s.bossPhase + 1)) changed = true;
        if (changed) save(level, s);
    }

    public static void bossDefeated(ServerLevel level, UUID boss) {
        Stage17ExtinctionState s = state(level);
        // A failed defeat leaves everything as it was; otherwise the defeat is saved before
        // rewarding. It is saved again afterwards because reward changes the state through
        // claimReward.
        if (!s.defeat(boss)) return;
        save(level, s);
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (CenomesozoicAdventureSavedData.get(level).narrativePlayer(player.m_20148_()).m_128471_("Stage17Participant")) reward(player, s);
        }
        save(level, s);
    }



    /** Boss death is recorded globally, but items belong to the player and may need a later login. */
    public static boolean claimPendingReward(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(level);
        Stage17ExtinctionState s = state(level);
        // Only participants receive anything, and the state is saved only when a reward was
        // actually granted.
        if (!s.bossDefeated || !data.narrativePlayer(player.m_20148_()).m_128471_("Stage17Participant")) return false;
        boolean granted = reward(player, s);
        if (granted) save(level, s);
        return granted;
    }

    /**
     * Login, dimension change and respawn are retry points for rewards that couldn't be given at
     * defeat time.
     */
    @SubscribeEvent
    public static void login(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) claimPendingReward(player);
    }

    @SubscribeEvent
    public static void dimensionChanged(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) claimPendingReward(player);
    }

    @SubscribeEvent
    public static void respawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) claimPendingReward(player);
    }

    /** Interrupts the fight when the boss entity is killed or discarded. */
    public static boolean bossRemoved(ServerLevel level, UUID boss, Entity.RemovalReason reason) {
        // Only killed or discarded bosses interrupt the fight; other removal reasons, such as
        // chunk unloading, leave it running.
        if (reason != Entity.RemovalReason.KILLED && reason != Entity.RemovalReason.DISCARDED) return false;
        Stage17ExtinctionState s = state(level);
        if (!s.interruptBoss(boss)) return false;
        save(level, s);
        return true;
    }

    @SubscribeEvent
    public static void entityLeft(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level
            && event.getEntity() instanceof FinalTemporalWardenEntity boss) {
            bossRemoved(level, boss.m_20148_(), boss.m_146911_());
        }
    }

    private static boolean reward(ServerPlayer player, Stage17ExtinctionState s) {
        // If the player check fails, claimReward is never consulted, so the claim stays open for a
        // later retry.
        if (!player.m_6084_() || !s.claimReward(player.m_20148_())) return false;
        CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(player.m_284548_());
        CompoundTag direct = data.narrativePlayer(player.m_20148_());
        direct.m_128379_("CampaignComplete", true);
        direct.m_128379_("PostgameUnlocked", true);
        data.putNarrativePlayer(player.m_20148_(), direct);
        // Grants 24 cartridges after setting the CampaignComplete and PostgameUnlocked flags.
        HuntProgress.give(player, new ItemStack(com.renlano.mesozoic.ModItems.STABILIZED_ISOTOPE_CARTRIDGE.get(), 24));
        player.m_213846_(Component.m_237115_("stage17.epilogue"));
        return true;
    }

    /** After the boss falls, grants pending rewards and keeps participants in other dimensions updated. */
    @SubscribeEvent
    public static void postVictory(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Runs at the end of every 20th server tick and reads the state through one fixed server
        // level, whichever dimension the event is in.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || event.getServer().m_129921_() % 20 != 0) return;
        net.minecraft.server.level.ServerLevel level = event.getServer().m_129783_();
        Stage17ExtinctionState s = state(level);
        if (!s.bossDefeated) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (!CenomesozoicAdventureSavedData.get(level).narrativePlayer(player.m_20148_()).m_128471_("Stage17Participant")) continue;
            reward(player, s);
            // Participants in the event dimension already get packets from tick, so only those
            // elsewhere are sent one here.
            if (!s.dimension.equals(player.m_9236_().m_46472_().m_135782_().toString()))
                MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new Stage17StatusPacket(s.phase.ordinal(), s.stabilizedRifts, rift(s,0), rift(s,1), rift(s,2), false));
        }
        save(level, s);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Runs on every level but does work only every 20 game ticks, which is why advance
        // receives 20.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_46467_() % 20L != 0L) return;
        Stage17ExtinctionState s = state(level);
        if (s.phase == Stage17ExtinctionState.Phase.DORMANT || !s.dimension.equals(level.m_46472_().m_135782_().toString())) return;
        List<ServerPlayer> players = level.m_6907_().stream()
            .filter(candidate -> CenomesozoicAdventureSavedData.get(level).narrativePlayer(candidate.m_20148_()).m_128471_("Stage17Participant")).toList();
        // While no participant is in the level and the boss still lives, the state neither
        // advances nor saves, so its timers pause.
        if (players.isEmpty() && !s.bossDefeated) return;
        if (s.bossDefeated) for (ServerPlayer player : players) reward(player, s);
        s.advance(20);

        // Rift upkeep runs only while the anchor is loaded and the phase lies between RIFT_STORM
        // and FINAL_CONFRONTATION in declaration order, so this depends on the enum's order.
        if (level.m_46805_(s.anchor) && s.phase.ordinal() >= Stage17ExtinctionState.Phase.RIFT_STORM.ordinal()
            && s.phase.ordinal() <= Stage17ExtinctionState.Phase.FINAL_CONFRONTATION.ordinal()) {
            for (int index = 0; index < 3; index++) {
                BlockPos position = rift(s, index);
                if (!level.m_46805_(position)) continue;
                // The first time a rift is handled it is moved to surface height and stored in
                // nodes, so later ticks and rift() reuse that fixed spot.
                if (s.nodes[index] == null) {
                    // Settle the rift on the surface, sealing any fluid right under it
                    position = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, position);
                    if (level.m_8055_(position).m_60795_() && !level.m_6425_(position.m_7495_()).m_76178_())
                        level.m_7731_(position.m_7495_(), Blocks.f_50387_.m_49966_(), 3);
                    s.nodes[index] = position.m_7949_();
                }
                // A stabilized rift gets no terminal, particles or damage.
                if ((s.stabilizedRifts & (1 << index)) != 0) continue;
                BlockState current = level.m_8055_(position);
                // An active terminal is placed only in air above a solid block, so an existing
                // block is never overwritten.
                if (current.m_60795_() && level.m_8055_(position.m_7495_()).m_60804_(level, position.m_7495_())) {
                    level.m_7731_(position, ModBlocks.TEMPORAL_TERMINAL.get().m_49966_()
                        .m_61124_(TemporalTerminalBlock.ACTIVE, true), 3);
                }
                level.m_8767_(ParticleTypes.f_123760_, position.m_123341_() + 0.5D, position.m_123342_() + 1.0D,
                    position.m_123343_() + 0.5D, 5, 0.8D, 0.8D, 0.8D, 0.04D);
                // This handler runs only every 20 ticks, so this check is true on every other run.
                // Participants who pass both exemption checks within 6 blocks (squared distance
                // under 36) take 3 damage.
                if (level.m_46467_() % 40L == 0L) for (ServerPlayer player : players) {
                    if (!player.m_7500_() && !player.m_5833_() && player.m_20275_(position.m_123341_() + 0.5D, position.m_123342_(), position.m_123343_() + 0.5D) < 36.0D)
                        player.m_6469_(level.m_269111_().m_269425_(), 3.0F);
                }
            }
        }

        for (ServerPlayer player : players) {
            MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new Stage17StatusPacket(s.phase.ordinal(), s.stabilizedRifts,
                    rift(s, 0), rift(s, 1), rift(s, 2), false));
        }
        // The flag is set before spawning, so raptors are released at most once even if a spawn
        // fails. The two spots are at x +10 and -10, z +10 from the anchor, placed on the surface.
        if (level.m_46805_(s.anchor) && s.phase == Stage17ExtinctionState.Phase.RIFT_STORM && !s.faunaReleased) {
            s.faunaReleased = true;
            for (int index = 0; index < 2; index++) {
                BlockPos spawn = s.anchor.m_7918_(index == 0 ? 10 : -10, 0, 10);
                if (!level.m_46805_(spawn)) continue;
                spawn = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn);
                VelociraptorEntity raptor = ModEntities.VELOCIRAPTOR.get().m_20615_(level);
                if (raptor != null) {
                    raptor.m_7678_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, 0.0F, 0.0F);
                    if (level.m_45786_(raptor)) level.m_7967_(raptor);
                }
            }
        }
        if (s.phase == Stage17ExtinctionState.Phase.EXTINCTION
            || s.phase == Stage17ExtinctionState.Phase.FINAL_CONFRONTATION) {
            // One rift pulses per 80-tick cycle: warning effects first, then the blast
            int index = (int) ((level.m_46467_() / 80L) % 3L);
            BlockPos rift = rift(s, index);
            if (level.m_46805_(rift) && level.m_46467_() % 80L == 20L) {
                level.m_8767_(ParticleTypes.f_123789_, rift.m_123341_() + 0.5D, rift.m_123342_() + 1.0D,
                    rift.m_123343_() + 0.5D, 24, 6.0D, 0.4D, 6.0D, 0.01D);
                level.m_5594_(null, rift, SoundEvents.f_12376_, net.minecraft.sounds.SoundSource.BLOCKS, 0.6F, 0.7F);
            }
            // Participants within 8 blocks (squared distance under 64) who pass the exemption
            // checks take 4 damage and knockback of strength 0.5, with the direction computed from
            // the rift's and the player's positions.
            if (level.m_46805_(rift) && level.m_46467_() % 80L == 40L) {
                for (ServerPlayer player : players) {
                    if (!player.m_7500_() && !player.m_5833_() && player.m_20275_(rift.m_123341_() + 0.5D, rift.m_123342_(), rift.m_123343_() + 0.5D) < 64.0D) {
                        player.m_6469_(level.m_269111_().m_269425_(), 4.0F);
                        player.m_147240_(0.5D, rift.m_123341_() - player.m_20185_(), rift.m_123343_() - player.m_20189_());
                    }
                }
            }
        }
        // Saved on every active run, because advance, node placement, the raptor flag and rewards
        // may all have changed the state.
        save(level, s);
    }
}
