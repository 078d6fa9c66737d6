/*
 * Runs a world disaster event on the server. A player using a terminal inside the volcanic
 * monitoring station starts it. Server ticks then advance it once a second and apply its effects,
 * while each player's ticks and respawns track that participant's progress. The shared disaster
 * state is kept as a tag in the adventure saved data: each handler reloads it with
 * Stage16DisasterState.load and writes changes back with save, so no handler holds a long-lived
 * copy. Per-player flags such as Stage16Accepted live in that player's narrative tag and gate most
 * handlers, and clients are kept in step through transmission and atmosphere packets.
 */
package com.renlano.mesozoic.adventure.narrative;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.hunt.HuntProgress;
import com.renlano.mesozoic.block.adventure.FuseBoxBlock;
import com.renlano.mesozoic.block.adventure.SecurityDoorBlock;
import com.renlano.mesozoic.block.adventure.TemporalTerminalBlock;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.Stage16AtmospherePacket;
import com.renlano.mesozoic.network.Stage16TransmissionPacket;

import java.util.Locale;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class Stage16DisasterManager {
    private Stage16DisasterManager() {
    }

    /**
     * All three conditions must hold. terminal passes true for station because it checks the
     * structure itself before calling.
     */
    public static boolean canStart(CompoundTag personal, boolean station, boolean powered) {
        return station && powered && Stage15Narrative.mission(personal) == Stage15Narrative.Mission.COMPLETE;
    }

    private static CenomesozoicAdventureSavedData data(ServerLevel level) {
        return CenomesozoicAdventureSavedData.get(level);
    }

    public static Stage16DisasterState state(ServerLevel level) {
        return Stage16DisasterState.load(data(level).stage16Disaster());
    }

    /**
     * Returns false when the Stage 15 mission is not complete or pos lies outside the station, and
     * true otherwise, even when power is missing. Only the DORMANT phase starts the disaster; in
     * any other phase a call just enrols the player, re-supplies them and sends them the current
     * state.
     */
    public static boolean terminal(ServerPlayer player, BlockPos pos, boolean powered) {
        var adventure = data(player.m_284548_());
        var personal = adventure.narrativePlayer(player.m_20148_());
        if (Stage15Narrative.mission(personal) != Stage15Narrative.Mission.COMPLETE)
            return false;

        var s = state(player.m_284548_());
        var reg = player.m_284548_().m_9598_().m_175515_(Registries.f_256944_);
        var st = reg.m_7745_(new ResourceLocation("mesozoic", "volcanic_monitoring_station"));
        // A missing structure registry entry counts as outside, so the terminal does nothing
        // anywhere.
        var inside = st != null && player.m_284548_().m_215010_().m_220524_(pos, st).m_73603_();

        if (!inside) {
            // Outside the station, a stored sensor override is reported instead: the saved long is
            // unpacked back into a BlockPos, and its coordinates are shown with the stored
            // dimension name.
            if (personal.m_128441_("Origin_SENSOR_OVERRIDE")) {
                player.m_213846_(Component.m_237110_(
                        "stage16.emergency",
                        BlockPos.m_122022_(personal.m_128454_("Origin_SENSOR_OVERRIDE")).m_123344_(),
                        personal.m_128461_("Dimension_SENSOR_OVERRIDE")));
            }
            return false;
        }

        if (s.phase == Stage16DisasterState.Phase.DORMANT) {
            // Without power, the player still gets supplies and true is returned, so the
            // interaction counts as handled while the disaster stays DORMANT.
            if (!canStart(personal, true, powered)) {
                player.m_213846_(Component.m_237115_("stage16.power_required"));
                supply(player, personal);
                adventure.putNarrativePlayer(player.m_20148_(), personal);
                return true;
            }

            // The fuse position is fixed relative to the terminal. For example, a terminal at
            // (100,64,200) gives a fuse at (104,65,200), and fuseRepaired accepts only that exact
            // position.
            s.begin(pos, player.m_284548_().m_46472_().m_135782_().toString());
            s.fuse = pos.m_7918_(4, 1, 0);

            var fuseState = player.m_284548_().m_8055_(s.fuse);
            // Resets the fuse box to unrepaired so the repair step starts fresh. Flag 3 updates
            // neighbours and sends the change to clients.
            if (fuseState.m_60713_(ModBlocks.FUSE_BOX.get())) {
                player.m_284548_().m_7731_(s.fuse, fuseState.m_61124_(FuseBoxBlock.REPAIRED, false), 3);
            }

            // The actor is placed two blocks along x from the terminal, centred on the block. Its
            // UUID is stored only when the spawn check passes and the level accepts the entity.
            var actor = ModEntities.ADRIAN_VALE.get().m_20615_(player.m_284548_());
            if (actor != null) {
                actor.m_7678_(pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + 0.5, 90f, 0f);
                actor.operator();
                if (player.m_284548_().m_45786_(actor) && player.m_284548_().m_7967_(actor)) {
                    s.actor = actor.m_20148_().toString();
                }
            }

            // State is saved only in this branch because only starting the disaster changes it
            // here.
            adventure.putStage16Disaster(s.save());
        }

        // Both flags are set on every successful call, so a later use of the terminal also enrols
        // further players in a running disaster.
        personal.m_128379_("Stage16Accepted", true);
        personal.m_128379_("Stage16Started", true);
        supply(player, personal);
        adventure.putNarrativePlayer(player.m_20148_(), personal);
        transmission(player);
        return true;
    }

    /**
     * Grants the checkpoint criterion of mesozoic:stage16/<id>. A missing advancement is ignored.
     */
    private static void award(ServerPlayer player, String id) {
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(
                new ResourceLocation("mesozoic", "stage16/" + id));
        if (advancement != null)
            player.m_8960_().m_135988_(advancement, "checkpoint");
    }

    /**
     * Gives supplies at most once per 1200 game ticks: at time 5000, the next supply is allowed
     * from 6200. The cooldown is stamped even when nothing was given, and the caller must store
     * the personal tag for it to persist.
     */
    private static void supply(ServerPlayer player, CompoundTag personal) {
        long time = player.m_284548_().m_46467_();
        if (personal.m_128441_("Stage16Supply") && time < personal.m_128454_("Stage16Supply"))
            return;

        boolean redstone = false;
        boolean chip = false;

        // Only the inventory's item list is scanned. An item of either kind already held there
        // suppresses that gift.
        for (var stack : player.m_150109_().f_35974_) {
            redstone |= stack.m_150930_(Items.f_42451_);
            chip |= stack.m_150930_(ModItems.DATA_CHIP.get());
        }

        if (!redstone)
            HuntProgress.give(player, new ItemStack(Items.f_42451_, 2));
        if (!chip)
            HuntProgress.give(player, new ItemStack(ModItems.DATA_CHIP.get()));

        personal.m_128356_("Stage16Supply", time + 1200);
    }

    /**
     * Sends the phase as its enum ordinal, so reordering Phase changes what clients receive.
     */
    public static void transmission(ServerPlayer player) {
        var s = state(player.m_284548_());
        MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new Stage16TransmissionPacket(s.phase.ordinal(), s.checkpoints, s.center, s.dimension));
    }

    /**
     * Ignored unless the player is in the disaster's dimension, pos is the recorded fuse and the
     * player has accepted. betray is tried before restore; if neither reports a change, nothing is
     * saved or sent.
     */
    public static void fuseRepaired(ServerPlayer player, BlockPos pos) {
        var store = data(player.m_284548_());
        var s = state(player.m_284548_());
        if (!s.dimension.equals(player.m_284548_().m_46472_().m_135782_().toString()) || !pos.equals(s.fuse))
            return;
        if (!store.narrativePlayer(player.m_20148_()).m_128471_("Stage16Accepted"))
            return;

        if (s.betray()) {
            award(player, "betrayal");
            Stage15Narrative.closeRelay(player.m_284548_(), s.center);

            // The betrayal path puts the fuse back to unrepaired and places a debris block at
            // center offset (-3,0,2), but only if that spot is loaded and air.
            var fuse = player.m_284548_().m_8055_(pos);
            if (fuse.m_60713_(ModBlocks.FUSE_BOX.get())) {
                player.m_284548_().m_7731_(pos, fuse.m_61124_(FuseBoxBlock.REPAIRED, false), 3);
            }

            var debris = s.center.m_7918_(-3, 0, 2);
            if (player.m_284548_().m_46805_(debris) && player.m_284548_().m_8055_(debris).m_60795_()) {
                player.m_284548_().m_7731_(debris, Blocks.f_152551_.m_49966_(), 3);
            }

            player.m_284548_().m_5594_(null, s.center, SoundEvents.f_11699_, SoundSource.BLOCKS, 1f, .5f);
        } else if (s.restore()) {
            // The terminal is switched active only when the block there has that property, so a
            // replaced block is left alone.
            var terminal = player.m_284548_().m_8055_(s.center);
            if (terminal.m_61138_(TemporalTerminalBlock.ACTIVE)) {
                player.m_284548_().m_7731_(s.center, terminal.m_61124_(TemporalTerminalBlock.ACTIVE, true), 3);
            }

            var door = s.center.m_122020_(5);
            var doorState = player.m_284548_().m_8055_(door);
            // Only a SecurityDoorBlock five blocks from the center is acted on, with true passed
            // to its method.
            if (doorState.m_60734_() instanceof SecurityDoorBlock security) {
                security.m_153165_(player, player.m_284548_(), doorState, door, true);
            }

            player.m_213846_(Component.m_237115_("stage16.power_restored"));
        } else {
            return;
        }

        store.putStage16Disaster(s.save());
        transmission(player);
    }

    /**
     * Short-circuits, so the state never advances without a participant. The result reports
     * whether advance changed something, which drives the phase messages.
     */
    public static boolean advanceIfParticipating(Stage16DisasterState s, boolean participant, int ticks) {
        return participant && s.advance(ticks);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END)
            return;

        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129921_() % 20 != 0)
            return;

        var store = CenomesozoicAdventureSavedData.get(server.m_129783_());
        var s = Stage16DisasterState.load(store.stage16Disaster());
        if (s.phase == Stage16DisasterState.Phase.DORMANT || s.phase == Stage16DisasterState.Phase.AFTERMATH)
            return;

        // The stored dimension string is parsed back into a level key. If that level is not
        // loaded, this second's update is skipped.
        var key = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(s.dimension));
        var level = server.m_129880_(key);
        if (level == null)
            return;

        // Any accepted player anywhere in that dimension counts, however far from the center.
        boolean participant = level.m_6907_().stream()
                .anyMatch(p -> store.narrativePlayer(p.m_20148_()).m_128471_("Stage16Accepted"));
        if (!participant)
            return;

        // Each run advances the state by 20 ticks to match the 20-tick gate above.
        boolean changed = advanceIfParticipating(s, true, 20);

        // With the center chunk unloaded, progress is still saved, but no effects, spawns or
        // messages happen.
        if (!level.m_46805_(s.center)) {
            store.putStage16Disaster(s.save());
            return;
        }

        if (s.phase == Stage16DisasterState.Phase.WARNING || s.phase == Stage16DisasterState.Phase.SEISMIC) {
            level.m_8767_(ParticleTypes.f_123783_, s.center.m_123341_(), s.center.m_123342_() + 2,
                    s.center.m_123343_(), 12, 5, 2, 5, .015);
            if (s.age % 100 == 0) {
                level.m_5594_(null, s.center, SoundEvents.f_144129_, SoundSource.BLOCKS, .7f, .55f);
            }
        }

        if (s.phase == Stage16DisasterState.Phase.ERUPTING || s.phase == Stage16DisasterState.Phase.ESCAPE) {
            // The post-increment consumes a fissure slot even when createFissure fails, so a
            // rejected slot is never retried and at most eight attempts are made.
            if (s.fissures < 8 && s.age % 40 == 0) {
                createFissure(level, s, s.fissures++);
            }

            if (s.age % 80 == 0) {
                bomb(level, s);
            }

            for (var player : level.m_6907_()) {
                if (!s.within(player.m_20183_()) || player.m_7500_() || player.m_5833_())
                    continue;

                double dist = player.m_20182_().m_82557_(Vec3.m_82512_(s.center));
                // The heat radius grows with age. In ERUPTING at age 400 it is 12+20=32 and is
                // compared squared (1024) against the squared distance. In ESCAPE at age 1360 it
                // would be 168, so it is capped to 80.
                double radius = Math.min(80, s.phase == Stage16DisasterState.Phase.ESCAPE
                        ? 32 + s.age * .1
                        : 12 + s.age * .05);
                // Players with a covering block above their head take 2 damage less than this;
                // exposed players take 2 damage each second and see the heat message.
                if (dist < radius * radius && !underRoof(level, player.m_20183_())) {
                    player.m_6469_(player.m_269291_().m_269549_(), 2f);
                    player.m_5661_(Component.m_237115_("stage16.heat"), true);
                }
            }
        }

        // The flag is set before spawning, so soldiers are attempted only once even if both spawn
        // spots are unloaded. One soldier is tried on each side of the center at z offset -3.
        if (s.phase == Stage16DisasterState.Phase.SEISMIC && s.age >= 60 && !s.soldiers) {
            s.soldiers = true;
            for (int x : new int[] { -3, 3 }) {
                var at = s.center.m_7918_(x, 0, -3);
                if (!level.m_46805_(at))
                    continue;

                var soldier = ModEntities.SUPER_SOLDIER.get().m_20615_(level);
                if (soldier != null) {
                    soldier.m_7678_(at.m_123341_() + .5, at.m_123342_(), at.m_123343_() + .5, 180, 0);
                    if (level.m_45786_(soldier)) {
                        level.m_7967_(soldier);
                    }
                }
            }
        }

        // Phase messages use the lowercase phase name, for example stage16.phase.seismic, and
        // reach only players within the disaster area.
        if (changed) {
            for (var player : level.m_6907_()) {
                if (s.within(player.m_20183_()))
                    player.m_213846_(Component.m_237115_("stage16.phase." + s.phase.name().toLowerCase(Locale.ROOT)));
            }
        }

        // Players inside the area receive the atmosphere packet once a second in every active
        // phase.
        for (var player : level.m_6907_()) {
            if (s.within(player.m_20183_()))
                MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new Stage16AtmospherePacket(s.phase.ordinal(), s.center));
        }

        store.putStage16Disaster(s.save());
    }

    /**
     * True when the block above pos cannot see the sky, so any block overhead counts as a roof.
     */
    public static boolean underRoof(ServerLevel level, BlockPos pos) {
        return !level.m_45527_(pos.m_7494_());
    }

    /**
     * Fissure slots sit 45 degrees apart on a 24-block ring, and int casts truncate toward zero.
     * Index 0 gives (24,0,0), index 1 gives (16,0,16), and index 2 gives (0,0,24). The block just
     * below the heightmap top must be one of four accepted types. It is replaced, and if the space
     * above is air, a liquid at level 7 is placed there.
     */
    public static boolean createFissure(ServerLevel level, Stage16DisasterState s, int index) {
        if (index < 0 || index >= 8)
            return false;

        double angle = index * Math.PI / 4;
        var horizontal = s.center.m_7918_((int) (Math.cos(angle) * 24), 0, (int) (Math.sin(angle) * 24));
        if (!s.within(horizontal) || !level.m_46805_(horizontal))
            return false;

        var pos = new BlockPos(
                horizontal.m_123341_(),
                level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, horizontal.m_123341_(), horizontal.m_123343_()) - 1,
                horizontal.m_123343_());
        var ground = level.m_8055_(pos);
        if (!ground.m_60713_(Blocks.f_50069_) && !ground.m_60713_(Blocks.f_50493_) && !ground.m_60713_(Blocks.f_50440_) && !ground.m_60713_(Blocks.f_50137_))
            return false;

        level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 3);
        if (level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7731_(pos.m_7494_(), Blocks.f_49991_.m_49966_().m_61124_(LiquidBlock.f_54688_, 7), 3);
        }

        return true;
    }

    /**
     * Drops one bomb from 28 blocks above the center at a random point on a 32-block circle,
     * falling at 0.25 blocks per tick. The bomb is skipped if that point is unloaded or outside
     * the disaster area.
     */
    private static void bomb(ServerLevel level, Stage16DisasterState s) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        var at = s.center.m_7918_((int) (Math.cos(angle) * 32), 28, (int) (Math.sin(angle) * 32));
        if (!level.m_46805_(at) || !s.within(at))
            return;

        var bomb = ModEntities.VOLCANIC_BOMB.get().m_20615_(level);
        if (bomb == null)
            return;

        bomb.m_7678_(at.m_123341_() + .5, at.m_123342_(), at.m_123343_() + .5, 0, 0);
        bomb.m_20334_(0, -.25, 0);
        level.m_7967_(bomb);
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent e) {
        // Runs every 20 ticks of this player's own tick counter, and only for accepted players in
        // the disaster's dimension.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer player))
            return;
        if (player.f_19797_ % 20 != 0)
            return;

        var store = data(player.m_284548_());
        var personal = store.narrativePlayer(player.m_20148_());
        if (!personal.m_128471_("Stage16Accepted"))
            return;

        var s = state(player.m_284548_());
        if (!s.dimension.equals(player.m_284548_().m_46472_().m_135782_().toString()))
            return;

        // The distance is squared and horizontal only; height is ignored.
        double distance = (player.m_20185_() - s.center.m_123341_()) * (player.m_20185_() - s.center.m_123341_())
                + (player.m_20189_() - s.center.m_123343_()) * (player.m_20189_() - s.center.m_123343_());

        // Escaping the lab needs power restored, more than 10 blocks of horizontal distance (an
        // 11-block offset gives 121 > 100) and open sky at the player's position.
        if (s.phase == Stage16DisasterState.Phase.SEISMIC
                && s.has(Stage16DisasterState.Checkpoint.POWER_RESTORED)
                && distance > 100
                && player.m_284548_().m_45527_(player.m_20183_())) {
            s.mark(Stage16DisasterState.Checkpoint.LAB_ESCAPED);
            s.mark(Stage16DisasterState.Checkpoint.SURFACE_REACHED);
        }

        // Evacuation needs more than 96 blocks of horizontal distance in the ESCAPE phase, plus
        // the player checks below.
        if (s.phase == Stage16DisasterState.Phase.ESCAPE
                && distance > 96 * 96 && !player.m_20077_()
                && (player.m_20096_() || player.m_20159_())) {
            s.evacuate();
        }

        // Copies the shared checkpoint set into the player's tag, so each player keeps the set as
        // it stood on their last tick.
        personal.m_128405_("Stage16Checkpoints", s.checkpoints);
        store.putStage16Disaster(s.save());

        if (s.has(Stage16DisasterState.Checkpoint.STAGE16_COMPLETE)) {
            personal.m_128379_("Stage16Complete", true);
            personal.m_128379_("Stage17Available", true);

            // The aftermath message, advancement and transmission happen once per player, guarded
            // by Stage16AftermathSeen.
            if (!personal.m_128471_("Stage16AftermathSeen")) {
                personal.m_128379_("Stage16AftermathSeen", true);
                award(player, "evacuation");
                player.m_213846_(Component.m_237115_("stage16.aftermath"));
                transmission(player);
            }
        }

        store.putNarrativePlayer(player.m_20148_(), personal);
        store.putStage16Disaster(s.save());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player))
            return;

        var store = data(player.m_284548_());
        var personal = store.narrativePlayer(player.m_20148_());
        if (!personal.m_128471_("Stage16Accepted"))
            return;

        var s = state(player.m_284548_());
        if (s.phase == Stage16DisasterState.Phase.DORMANT || s.phase == Stage16DisasterState.Phase.AFTERMATH)
            return;

        var key = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(s.dimension));
        var level = player.m_20194_().m_129880_(key);
        if (level != null && level.m_46805_(s.center)) {
            var target = s.has(Stage16DisasterState.Checkpoint.POWER_RESTORED)
                    ? s.center.m_122020_(8)
                    : s.center.m_122024_();
            if (level.m_46805_(target)) {
                if (s.has(Stage16DisasterState.Checkpoint.POWER_RESTORED)) {
                    target = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target);
                }
                var pos = new Vec3(target.m_123341_() + .5, target.m_123342_(), target.m_123343_() + .5);
                var box = player.m_6972_(Pose.STANDING).m_20393_(pos);
                // The teleport happens only if the target has no fluid and the standing hitbox
                // fits. The effect lasts 100 ticks at amplifier 4.
                if (level.m_6425_(target).m_76178_() && level.m_45756_(player, box)) {
                    player.m_8999_(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), 0);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 4));
                }
            }
        }

        // The checkpoint message and transmission are sent even when no teleport happened.
        player.m_213846_(Component.m_237115_("stage16.checkpoint"));
        transmission(player);
    }
}
