/*
 * Runs random natural disasters in the mod's prehistoric era dimensions, and rare meteors in one
 * other dimension, and adds operator commands that start each disaster on demand. Starter methods
 * pick a target near a player, announce it and add an entry to one of four static lists. On each
 * END-phase server tick, serverTick advances every entry with particles, sounds, entity pushes and
 * block edits, and drops the finished ones. It then rolls the ambient schedule for every level
 * that has players. Before changing terrain, the carve and spawn code calls
 * isNearPlayerBaseOrProtectedArea or isProtectedBlock so that player-built or valuable blocks are
 * left alone, though command meteors skip the area test.
 */
package com.renlano.mesozoic.world.temporal;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.block.flora.PrehistoricPlantBlock;
import com.renlano.mesozoic.entity.sentinel.AdrianValeEntity;
import com.renlano.mesozoic.entity.sentinel.VolcanicBombEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class TemporalCataclysmEvents {

    /**
     * Every member is static; the private constructor means the class is never instantiated.
     */
    private TemporalCataclysmEvents() {}

    /**
     * One meteor in flight: the fixed impact point and kind, plus the counter that serverTick
     * lowers each tick until executeMeteorImpact runs. The start offsets are chosen once in the
     * constructor so that tickPendingMeteor draws the same straight path every tick.
     */
    public static final class PendingMeteor {
        public final ServerLevel level;
        public final BlockPos hit;
        public final boolean major;
        public final boolean bossSkill;
        /**
         * Source entity for boss strikes; it is passed as the damage and explosion source and is
         * excluded from the blast damage. It is null for ambient and command meteors.
         */
        public final Entity summoner;
        public final int totalTicks;

        /**
         * Counts down from totalTicks; the ratio ticksRemaining/totalTicks is the fraction of the
         * path still to fall, 1.0 at the start and close to 0 at impact.
         */
        public int ticksRemaining;
        public final double startOffsetX;
        public final double startOffsetZ;
        public final double startHeight;

        public PendingMeteor(ServerLevel level, BlockPos hit, boolean major, boolean bossSkill, Entity summoner, int totalTicks) {
            this.level = level;
            this.hit = hit.m_7949_();
            this.major = major;
            this.bossSkill = bossSkill;
            this.summoner = summoner;
            // Clamped to at least 20 ticks, so even a shorter request shows one second of descent
            // at 20 ticks per second, and the progress ratio never divides by zero or by a
            // negative number.
            this.totalTicks = Math.max(20, totalTicks);
            this.ticksRemaining = this.totalTicks;

            // A random approach angle scaled to a full turn; its cosine and sine place the start
            // point horiz blocks away from the impact column.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Boss meteors start closest (28 blocks out, 55 up) and major ambient ones farthest
            // (55 out, 95 up). Example: a major meteor with angle 0 starts 55 blocks along +X from
            // the impact column and 95 above it.
            double horiz = bossSkill ? 28.0 : (major ? 55.0 : 38.0);
            this.startOffsetX = Math.cos(angle) * horiz;
            this.startOffsetZ = Math.sin(angle) * horiz;
            this.startHeight = bossSkill ? 55.0 : (major ? 95.0 : 70.0);
        }
    }

    /**
     * Entries are added only by scheduleBossMeteorStrike and spawnMeteorNearPlayer, and removed
     * in serverTick or when the server stops.
     */
    private static final List<PendingMeteor> PENDING_METEORS = new ArrayList<>();

    /**
     * One running eruption: tickActiveEruptions emits particles and launches VolcanicBombEntity
     * projectiles from craterPos until ticksRemaining reaches zero.
     */
    public static final class ActiveVolcanicEruption {
        public final ServerLevel level;
        public final BlockPos craterPos; // Cratera ou topo da fissura
        /**
         * Lowered once per server tick, before the zero check, so an eruption created with 280 is
         * active for 279 ticks.
         */
        public int ticksRemaining;
        public final int totalTicks;

        public ActiveVolcanicEruption(ServerLevel level, BlockPos craterPos, int totalTicks) {
            this.level = level;
            this.craterPos = craterPos.m_7949_();
            this.totalTicks = totalTicks;
            this.ticksRemaining = totalTicks;
        }
    }

    /**
     * One running earthquake: magnitude sets how hard players are shoved, and tectonicRift
     * together with riftCarved makes the rift be carved at most once, at the midpoint check in
     * tickActiveEarthquakes.
     */
    public static final class ActiveSeismicEarthquake {
        public final ServerLevel level;
        public final BlockPos epicenter;
        public final float magnitude;
        public final boolean tectonicRift; // true = Abre fenda tectônica no terreno
        public int ticksRemaining;
        public boolean riftCarved;

        public ActiveSeismicEarthquake(ServerLevel level, BlockPos epicenter, float magnitude, boolean tectonicRift, int durationTicks) {
            this.level = level;
            this.epicenter = epicenter.m_7949_();
            this.magnitude = magnitude;
            this.tectonicRift = tectonicRift;
            this.ticksRemaining = durationTicks;
            this.riftCarved = false;
        }
    }

    /**
     * A drifting vortex: x and z advance by vx and vz each tick, and y is reset to the surface
     * height wherever the tornado stands.
     */
    public static final class ActivePrehistoricTornado {
        public final ServerLevel level;
        public double x, y, z;
        public final double vx, vz;
        public int ticksRemaining;

        public ActivePrehistoricTornado(ServerLevel level, BlockPos start, double vx, double vz, int durationTicks) {
            this.level = level;
            // Starts at the centre of the block column, +0.5 on X and Z, while Y is the block's
            // own height.
            this.x = start.m_123341_() + 0.5;
            this.y = start.m_123342_();
            this.z = start.m_123343_() + 0.5;
            this.vx = vx;
            this.vz = vz;
            this.ticksRemaining = durationTicks;
        }
    }

    /**
     * Together with PENDING_METEORS these hold the effects now running. The tick methods remove
     * entries that expire or whose level is gone. They are ArrayLists walked with iterators, so
     * anything called from inside a tick loop must not add to the list being walked, or the next
     * iterator step throws ConcurrentModificationException.
     */
    private static final List<ActiveVolcanicEruption> ACTIVE_ERUPTIONS = new ArrayList<>();
    private static final List<ActiveSeismicEarthquake> ACTIVE_EARTHQUAKES = new ArrayList<>();
    private static final List<ActivePrehistoricTornado> ACTIVE_TORNADOES = new ArrayList<>();

    /**
     * The static lists outlive any one server, so clearing them here keeps pending and active
     * effects from carrying over into a later server started in the same process.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        PENDING_METEORS.clear();
        ACTIVE_ERUPTIONS.clear();
        ACTIVE_EARTHQUAKES.clear();
        ACTIVE_TORNADOES.clear();
    }

    /**
     * Each command below requires the source to pass m_6761_(2) and takes the executing player
     * from m_81375_, so every effect is placed around that player. Each handler returns 1 whether
     * or not anything happened.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Comando de teste para meteoros
        event.getDispatcher().register(
                Commands.m_82127_("meteor")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // The bare /meteor and the 'grande' and 'major' variants all request a
                            // major meteor, while 'pequeno' and 'small' request a minor one. The
                            // final true places the meteor 22 to 36 blocks away and skips the
                            // protected-area test.
                            spawnMeteorNearPlayer(player.m_284548_(), player, true, true);
                            return 1;
                        })
                        .then(Commands.m_82127_("grande")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    spawnMeteorNearPlayer(player.m_284548_(), player, true, true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("major")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    spawnMeteorNearPlayer(player.m_284548_(), player, true, true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("pequeno")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    spawnMeteorNearPlayer(player.m_284548_(), player, false, true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("small")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    spawnMeteorNearPlayer(player.m_284548_(), player, false, true);
                                    return 1;
                                }))
        );

        // Comando de teste para erupção vulcânica
        event.getDispatcher().register(
                Commands.m_82127_("volcano")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // Both 'volcano' and 'vulcao' start the command variant: a fixed
                            // 26-block distance and no abort near bases, though the cone is still
                            // built only away from protected areas.
                            startVolcanicEruptionNearPlayer(p.m_284548_(), p, true);
                            return 1;
                        })
        );

        event.getDispatcher().register(
                Commands.m_82127_("vulcao")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            startVolcanicEruptionNearPlayer(p.m_284548_(), p, true);
                            return 1;
                        })
        );

        // Comando de teste para terremoto
        event.getDispatcher().register(
                Commands.m_82127_("earthquake")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // The epicenter is offset 18 blocks on X and Z from the player.
                            // Magnitude 6.8 without a rift gives a shove factor of min(0.32, 0.03
                            // × 6.8) = 0.204.
                            startSeismicEvent(p.m_284548_(), p.m_20183_(), 6.8f, false, true);
                            return 1;
                        })
        );

        event.getDispatcher().register(
                Commands.m_82127_("terremoto")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            startSeismicEvent(p.m_284548_(), p.m_20183_(), 6.8f, false, true);
                            return 1;
                        })
        );

        // Comando de teste para Placa Tectônica
        event.getDispatcher().register(
                Commands.m_82127_("tectonic")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // Magnitude 8.4 with a rift: the rift line is carved 70 ticks in,
                            // unless the epicenter is near a base or protected blocks.
                            startSeismicEvent(p.m_284548_(), p.m_20183_(), 8.4f, true, true);
                            return 1;
                        })
        );

        // Comando de teste para Tornado Pré-Histórico
        event.getDispatcher().register(
                Commands.m_82127_("tornado")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // Command tornadoes form 22 blocks away, instead of the ambient
                            // distance of 36 plus a random term.
                            spawnTornadoNearPlayer(p.m_284548_(), p, true);
                            return 1;
                        })
        );

        // Comandos para forçar o timer da detonação apocalíptica do Holoceno
        event.getDispatcher().register(
                Commands.m_82127_("adrian_timer")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Finds every AdrianValeEntity inside the player's bounding box grown
                            // by 96 on each side. If none is found the command does nothing and
                            // sends no message; otherwise the message is sent once for each boss
                            // found.
                            List<AdrianValeEntity> activeBosses = player.m_284548_().m_45976_(AdrianValeEntity.class, player.m_20191_().m_82400_(96.0));
                            for (AdrianValeEntity boss : activeBosses) {
                                boss.setBattleTimerTicks(100); // 5 segundos exatos
                                player.m_213846_(Component.m_237113_("§e[Debug]: Timer da batalha de Dr. Adrian Vale ajustado para 5 segundos!"));
                            }
                            return 1;
                        })
                        .then(Commands.m_82127_("holoceno")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    List<AdrianValeEntity> activeBosses = player.m_284548_().m_45976_(AdrianValeEntity.class, player.m_20191_().m_82400_(96.0));
                                    for (AdrianValeEntity boss : activeBosses) {
                                        // Each boss found gets startHoloceneCollapseCountdown with
                                        // the player's level; this handler sends no feedback of
                                        // its own.
                                        boss.startHoloceneCollapseCountdown(player.m_284548_());
                                    }
                                    return 1;
                                })
                        )
                        .then(Commands.m_82127_("explodir")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    List<AdrianValeEntity> activeBosses = player.m_284548_().m_45976_(AdrianValeEntity.class, player.m_20191_().m_82400_(96.0));
                                    for (AdrianValeEntity boss : activeBosses) {
                                        // For every boss in range, the battle timer is set to zero
                                        // and the Holocene timer to 20 ticks.
                                        boss.setBattleTimerTicks(0);
                                        boss.setHoloceneTimerTicks(20); // 1 segundo exato de contagem final
                                        player.m_213846_(Component.m_237113_("§4§l[Debug]: Detonação do Holoceno em 1 segundo!"));
                                    }
                                    return 1;
                                })
                        )
        );
    }

    // ==================== TICK PRINCIPAL DO SERVIDOR ====================
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent e) {
        // Only the END phase is handled, so the four effect lists advance once per server tick
        // rather than once in each phase.
        if (e.phase != TickEvent.Phase.END) return;

        if (!PENDING_METEORS.isEmpty()) {
            Iterator<PendingMeteor> it = PENDING_METEORS.iterator();
            while (it.hasNext()) {
                PendingMeteor pm = it.next();
                // Entries whose level is null, or whose m_7654_ returns null, are dropped without
                // any impact.
                if (pm.level == null || pm.level.m_7654_() == null) { it.remove(); continue; }
                tickPendingMeteor(pm);
                // The frame is drawn before the decrement, so the first frame is at progress 1.0
                // (the start point) and the last at 1/totalTicks, which is 0.0125 for an 80-tick
                // meteor.
                pm.ticksRemaining--;
                // The entry leaves the iterator before the impact runs; executeMeteorImpact
                // changes blocks and entities but never touches PENDING_METEORS.
                if (pm.ticksRemaining <= 0) { it.remove(); executeMeteorImpact(pm); }
            }
        }

        // Eruptions, earthquakes and tornadoes advance every tick in any level, even one with no
        // players; only the ambient rolls below are limited to levels with players.
        tickActiveEruptions();
        tickActiveEarthquakes();
        tickActiveTornadoes();

        for (ServerLevel level : e.getServer().m_129785_()) {
            // Skipping levels with no players also means the random player picks in meteor,
            // spawnTornadoNearPlayer and earthquake below always index a non-empty list.
            if (level.m_6907_().isEmpty()) continue;
            TemporalEra era = era(level);
            long t = level.m_46467_();

            if (era != null) {
                // Every 10 ticks of the m_46467_ value, the plant repair scans a 57×57 square of
                // columns (radius 28) around each player in an era level, so its cost grows with
                // the number of players.
                if (t % 10L == 0L) {
                    for (ServerPlayer sp : level.m_6907_()) {
                        healSunkenPrehistoricPlants(level, sp.m_20183_(), 28);
                    }
                }
                // A storm front needs t to be a multiple of 2400 and m_188503_(18) to return 0,
                // and it never starts in the TRIASSIC era.
                if (t % 2400L == 0L && level.f_46441_.m_188503_(18) == 0 && era != TemporalEra.TRIASSIC) {
                    // The duration is 4800 plus a random term bounded by 7200. The last argument
                    // to m_8606_ is true only when m_188503_(3) returns 0.
                    int duration = 4800 + level.f_46441_.m_188503_(7200);
                    level.m_8606_(0, duration, true, level.f_46441_.m_188503_(3) == 0);
                    announce(level, "A prehistoric storm front is forming...");
                }
                // Terremotos ambientes
                if (t % 3600L == 0L && level.f_46441_.m_188503_(22) == 0) {
                    earthquake(level);
                }
                // Tornados pré-históricos ambientes, apenas durante chuva
                if (level.m_46471_() && t % 4800L == 0L && level.f_46441_.m_188503_(16) == 0) {
                    // A random player of the level anchors the tornado; m_46471_ must hold and t
                    // must be a multiple of 4800.
                    ServerPlayer sp = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));
                    spawnTornadoNearPlayer(level, sp, false);
                }
                if (t % 6000L == 0L && level.f_46441_.m_188503_(20) == 0) {
                    // The major flag is set when m_188503_(100) is below 35.
                    meteor(level, level.f_46441_.m_188503_(100) < 35);
                }
                // Eruptions only roll in TRIASSIC and CRETACEOUS levels.
                if (t % 7200L == 0L && (era == TemporalEra.TRIASSIC || era == TemporalEra.CRETACEOUS) && level.f_46441_.m_188503_(18) == 0) {
                    eruption(level);
                }
                // Acid rain is checked more often, every 100 ticks, but is gated by m_188503_(160)
                // == 0. It only happens in CRETACEOUS and OLIGOCENE levels while m_46471_ holds.
                if (level.m_46471_() && t % 100L == 0L && level.f_46441_.m_188503_(160) == 0 && (era == TemporalEra.CRETACEOUS || era == TemporalEra.OLIGOCENE)) {
                    acidRain(level);
                }
            } else if (level.m_46472_().equals(Level.f_46428_)) {
                // Outside the era levels only the dimension equal to Level.f_46428_ gets events:
                // one meteor roll every 24000 ticks, gated by m_188503_(35) == 0, with the same
                // split between major and minor.
                if (t % 24000L == 0L && level.f_46441_.m_188503_(35) == 0) {
                    meteor(level, level.f_46441_.m_188503_(100) < 35);
                }
            }
        }
    }

    /**
     * Draws one frame of the descent, with the head moving linearly from the start point toward
     * one block above the impact centre. Example: a major meteor with 80 ticks and 40 left has
     * progress 0.5, so the head is at hit Y + 1 + 95 × 0.5 = hit Y + 48.5, at half the horizontal
     * offset. Only particles and sounds are produced; no state changes.
     */
    private static void tickPendingMeteor(PendingMeteor pm) {
        ServerLevel l = pm.level;
        BlockPos hit = pm.hit;
        double progress = (double) pm.ticksRemaining / (double) pm.totalTicks;

        double curX = hit.m_123341_() + 0.5 + pm.startOffsetX * progress;
        double curY = hit.m_123342_() + 1.0 + pm.startHeight * progress;
        double curZ = hit.m_123343_() + 0.5 + pm.startOffsetZ * progress;

        // The particle spread is 1.8 for major, 1.1 for boss and 1.0 otherwise. A boss meteor with
        // major set still gets 1.8, because major is tested first.
        double coreSpread = pm.major ? 1.8 : (pm.bossSkill ? 1.1 : 1.0);

        // Densidades densas e acesas de fogo no núcleo do meteoro em rota
        l.m_8767_(ParticleTypes.f_123813_, curX, curY, curZ, pm.major ? 6 : 3, coreSpread * 0.5, coreSpread * 0.5, coreSpread * 0.5, 0.01);
        l.m_8767_(ParticleTypes.f_123744_, curX, curY, curZ, pm.major ? 45 : 22, coreSpread, coreSpread, coreSpread, 0.06);
        l.m_8767_(ParticleTypes.f_123756_, curX, curY, curZ, pm.major ? 20 : 10, coreSpread * 0.8, coreSpread * 0.8, coreSpread * 0.8, 0.12);
        l.m_8767_(ParticleTypes.f_123778_, curX, curY, curZ, pm.major ? 18 : 8, coreSpread * 1.1, coreSpread * 1.1, coreSpread * 1.1, 0.02);
        l.m_8767_(ParticleTypes.f_123810_, curX, curY, curZ, pm.major ? 12 : 6, coreSpread * 0.6, coreSpread * 0.6, coreSpread * 0.6, 0.04);

        // Rastro atmosférico longo atrás do meteoro
        for (int step = 1; step <= 4; step++) {
            // Tail points sample the path at a higher progress, which means earlier positions
            // behind the head. They are 0.035 of the path apart per step and capped at the start
            // point.
            double tailProg = Math.min(1.0, progress + step * 0.035);
            double tx = hit.m_123341_() + 0.5 + pm.startOffsetX * tailProg;
            double ty = hit.m_123342_() + 1.0 + pm.startHeight * tailProg;
            double tz = hit.m_123343_() + 0.5 + pm.startOffsetZ * tailProg;
            l.m_8767_(ParticleTypes.f_123755_, tx, ty, tz, pm.major ? 8 : 4, 0.6, 0.6, 0.6, 0.01);
            l.m_8767_(ParticleTypes.f_123744_, tx, ty, tz, pm.major ? 10 : 5, 0.5, 0.5, 0.5, 0.02);
        }

        // Círculo de alerta incandescente suave no chão
        int ringRadius = pm.bossSkill ? 5 : (pm.major ? 12 : 6);
        // The ground ring marks the impact: 5 blocks and 20 points for a boss, 12 and 36 for
        // major, 6 and 20 for minor. Here boss takes precedence over major, unlike in coreSpread.
        int points = pm.bossSkill ? 20 : (pm.major ? 36 : 20);
        for (int i = 0; i < points; i++) {
            // Adding ticksRemaining × 0.08 turns the ring a little each tick.
            double ang = 2.0 * Math.PI * i / points + (pm.ticksRemaining * 0.08);
            double rx = hit.m_123341_() + 0.5 + Math.cos(ang) * ringRadius;
            double rz = hit.m_123343_() + 0.5 + Math.sin(ang) * ringRadius;
            l.m_8767_(ParticleTypes.f_123744_, rx, hit.m_123342_() + 0.25, rz, 1, 0.1, 0.05, 0.1, 0.01);
            if (i % 2 == 0) {
                l.m_8767_(ParticleTypes.f_123810_, rx, hit.m_123342_() + 0.35, rz, 1, 0.05, 0.1, 0.05, 0.01);
            }
        }

        // Every 15 ticks of the countdown two sounds play. Their pitch rises as the meteor gets
        // closer, from 0.55 at progress 1.0 toward 1.3 as progress nears 0.
        if (pm.ticksRemaining % 15 == 0) {
            float pitch = 0.55f + (float) (1.0 - progress) * 0.75f;
            l.m_6263_(null, hit.m_123341_() + 0.5, curY, hit.m_123343_() + 0.5, SoundEvents.f_11874_, SoundSource.WEATHER, 3.5f, pitch);
            l.m_5594_(null, hit, SoundEvents.f_12090_, SoundSource.WEATHER, 2.5f, pitch);
        }
    }

    /**
     * Queues a boss-skill meteor at the surface above targetPos, landing 50 ticks later. There is
     * no protected-area check and no chat announcement, only the two warning sounds.
     */
    public static void scheduleBossMeteorStrike(ServerLevel level, BlockPos targetPos, Entity boss, boolean major) {
        BlockPos hit = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetPos);
        // When the heightmap surface is within 4 blocks of m_141937_, the original target is kept
        // instead of that low surface.
        if (hit.m_123342_() <= level.m_141937_() + 4) {
            hit = targetPos;
        }

        level.m_5594_(null, hit, SoundEvents.f_11736_, SoundSource.HOSTILE, 2.5f, 0.65f);
        level.m_5594_(null, hit, SoundEvents.f_215769_, SoundSource.HOSTILE, 2.0f, 0.8f);

        // With bossSkill true the meteor starts closer, deals area damage on impact, and
        // resurfaces a small disc instead of digging a full crater.
        PENDING_METEORS.add(new PendingMeteor(level, hit, major, true, boss, 50));
    }

    /**
     * Returns null for any level whose key matches no prehistoric era's dimension; the present
     * day's overworld is no era level either. serverTick reads null as "not an era level".
     */
    private static TemporalEra era(ServerLevel l) {
        for (TemporalEra e : TemporalEra.values()) {
            if (e != TemporalEra.PRESENT_DAY && l.m_46472_().equals(e.dimension())) return e;
        }
        return null;
    }

    /**
     * Each player in the level gets the text twice, once through m_5661_ with true and once
     * through m_213846_.
     */
    private static void announce(ServerLevel l, String s) {
        for (ServerPlayer p : l.m_6907_()) {
            p.m_5661_(Component.m_237113_(s), true);
            p.m_213846_(Component.m_237113_(s));
        }
    }

    // ==================== TERREMOTOS ====================
    private static void earthquake(ServerLevel l) {
        // Returns early for a level with no players; otherwise the quake is anchored on a random
        // player.
        if (l.m_6907_().isEmpty()) return;
        ServerPlayer p = l.m_6907_().get(l.f_46441_.m_188503_(l.m_6907_().size()));

        // A tectonic shift draws a magnitude of 7.2 plus a random float scaled by 1.4; an ordinary
        // quake draws 5.0 plus a random float scaled by 1.8.
        boolean tectonicShift = l.f_46441_.m_188503_(100) < 40; // Chance de ser uma ruptura de placa tectônica
        float mag = tectonicShift ? 7.2f + (l.f_46441_.m_188501_() * 1.4f) : 5.0f + (l.f_46441_.m_188501_() * 1.8f);

        // With fromCommand false the epicenter gets a random X/Z offset from the player.
        startSeismicEvent(l, p.m_20183_(), mag, tectonicShift, false);
    }

    /**
     * Chooses the epicenter, announces the magnitude and coordinates, plays two sounds and queues
     * a 160-tick earthquake. No protected-area check happens here; carveTectonicFaultLine does it
     * later, and only for the rift.
     */
    public static void startSeismicEvent(ServerLevel l, BlockPos nearPos, float magnitude, boolean tectonicRift, boolean fromCommand) {
        // From a command the offset is a fixed 18 blocks on X and Z, so a player at X 100, Z 200
        // gives column 118, 218. Otherwise each axis gets its own m_188503_(61) minus 30. The Y
        // then comes from the MOTION_BLOCKING_NO_LEAVES heightmap.
        BlockPos epicenter = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nearPos.m_7918_(fromCommand ? 18 : l.f_46441_.m_188503_(61) - 30, 0, fromCommand ? 18 : l.f_46441_.m_188503_(61) - 30));

        // Locale.ROOT gives one decimal with a dot as separator whatever the server locale, so
        // 6.8f prints as 6.8.
        String magStr = String.format(Locale.ROOT, "%.1f", magnitude);
        if (tectonicRift) {
            announce(l, "§4§l⚠ [ALERTA SÍSMICO: " + magStr + " RICHTER] §cDeslocamento de Placa Tectônica e abertura de fenda em [" + epicenter.m_123341_() + ", " + epicenter.m_123342_() + ", " + epicenter.m_123343_() + "]!");
        } else {
            announce(l, "§6§l⚠ [ATIVIDADE SÍSMICA: " + magStr + " RICHTER] §eTerremoto em andamento! Epicentro: [" + epicenter.m_123341_() + ", " + epicenter.m_123342_() + ", " + epicenter.m_123343_() + "]");
        }

        l.m_5594_(null, epicenter, SoundEvents.f_215780_, SoundSource.WEATHER, 3.5f, 0.55f);
        l.m_5594_(null, epicenter, SoundEvents.f_12090_, SoundSource.WEATHER, 3.0f, 0.5f);

        // 160 ticks in total; because the decrement comes before the zero check, 159 ticks of
        // shaking follow.
        ACTIVE_EARTHQUAKES.add(new ActiveSeismicEarthquake(l, epicenter, magnitude, tectonicRift, 160));
    }

    /**
     * Advances each quake: every 5 ticks it shoves and decorates all players in the level, every
     * 20 ticks it plays rumble sounds, and it carves the rift once. Every player in the level is
     * affected wherever they stand; the epicenter only matters for the rift.
     */
    private static void tickActiveEarthquakes() {
        if (ACTIVE_EARTHQUAKES.isEmpty()) return;
        Iterator<ActiveSeismicEarthquake> it = ACTIVE_EARTHQUAKES.iterator();
        while (it.hasNext()) {
            ActiveSeismicEarthquake eq = it.next();
            if (eq.level == null || eq.level.m_7654_() == null) { it.remove(); continue; }
            eq.ticksRemaining--;
            if (eq.ticksRemaining <= 0) { it.remove(); continue; }

            ServerLevel l = eq.level;

            // Vibração in-game: impulsos de camera shake e força sobre os jogadores
            if (eq.ticksRemaining % 5 == 0) {
                // The shove strength is 0.03 per magnitude unit, capped at 0.32, which is reached
                // from about magnitude 10.7. Magnitude 6.8 gives 0.204 and 8.4 gives 0.252.
                double shake = Math.min(0.32, 0.03 * eq.magnitude);
                for (ServerPlayer p : l.m_6907_()) {
                    // Players for whom m_5833_ holds get neither the shove nor the particles.
                    if (p.m_5833_()) continue;

                    // Aplicação de velocidade para sacudir o movimento do personagem se estiver no chão
                    if (p.m_20096_()) {
                        // Each horizontal component adds (random − 0.5) × shake to the current
                        // velocity, plus a fixed 0.04 upward; this applies only while m_20096_
                        // holds.
                        p.m_20256_(p.m_20184_().m_82520_(
                                (l.f_46441_.m_188500_() - 0.5) * shake,
                                0.04,
                                (l.f_46441_.m_188500_() - 0.5) * shake
                        ));
                        // f_19864_ is set after the velocity change, as in the meteor knockback
                        // and the tornado pull.
                        p.f_19864_ = true;
                    }

                    // Partículas em volta do jogador
                    l.m_8767_(ParticleTypes.f_123759_, p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 4, 3.5, 0.1, 3.5, 0.02);
                    l.m_8767_(ParticleTypes.f_123783_, p.m_20185_(), p.m_20186_() + 2.0, p.m_20189_(), 10, 5.0, 2.0, 5.0, 0.01);
                }
            }

            // Rumor dramático de estalos de pedras a volta de jogadores
            if (eq.ticksRemaining % 20 == 0) {
                for (ServerPlayer p : l.m_6907_()) {
                    l.m_5594_(null, p.m_20183_(), SoundEvents.f_215773_, SoundSource.WEATHER, 2.2f, 0.5f);
                    l.m_5594_(null, p.m_20183_(), SoundEvents.f_11668_, SoundSource.WEATHER, 0.45f, 0.5f);
                }
            }

            // The rift opens when the countdown reaches exactly 90, which is 70 ticks into a
            // 160-tick quake; riftCarved records that it has been carved.
            if (eq.tectonicRift && !eq.riftCarved && eq.ticksRemaining == 90) { // Abre a fenda perto da metade do evento
                eq.riftCarved = true;
                carveTectonicFaultLine(l, eq.epicenter);
            }
        }
    }

    /**
     * Carves a straight rift through center from 17 sample points (step −8 to 8), 1.4 blocks apart
     * along a random direction, so the line spans about 22 blocks. The whole rift is skipped if
     * center is near a base or protected blocks, and single blocks are also skipped through
     * isProtectedBlock.
     */
    private static void carveTectonicFaultLine(ServerLevel l, BlockPos center) {
        if (isNearPlayerBaseOrProtectedArea(l, center)) return;

        // Define uma linha reta orientada para escavar o terreno
        double angle = l.f_46441_.m_188500_() * Math.PI;
        // The angle covers only half a turn, because the line extends both ways from center.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        for (int step = -8; step <= 8; step++) {
            int rx = center.m_123341_() + (int) Math.round(cos * step * 1.4);
            int rz = center.m_123343_() + (int) Math.round(sin * step * 1.4);

            // top is one block below the heightmap surface at each point, and only columns where
            // m_46805_ holds are changed.
            BlockPos top = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(rx, center.m_123342_(), rz)).m_7495_();
            if (l.m_46805_(top)) {
                // Escava a fenda, mais larga no centro da linha
                int width = Math.abs(step) < 5 ? 1 : 0;
                // Points with |step| below 5 (steps −4 to 4) get three columns side by side and
                // the rest get one. The side offset runs perpendicular to the line, along (−sin,
                // cos).
                for (int w = -width; w <= width; w++) {
                    BlockPos col = top.m_7918_((int) Math.round(-sin * w), 0, (int) Math.round(cos * w));
                    // Each column is dug five blocks deep from top. The upper three get f_50016_'s
                    // default state, the fourth a random vein block, and the fifth f_49991_ when
                    // m_188503_(3) returns 0, otherwise f_50450_.
                    for (int dy = 0; dy >= -4; dy--) {
                        BlockPos p = col.m_7918_(0, dy, 0);
                        BlockState st = l.m_8055_(p);
                        if (!isProtectedBlock(l, p, st)) {
                            if (dy == -4) {
                                l.m_7731_(p, l.f_46441_.m_188503_(3) == 0 ? Blocks.f_49991_.m_49966_() : Blocks.f_50450_.m_49966_(), 3);
                            } else if (dy == -3) {
                                // Veios geológicos e lâminas sedimentares expostos na parede da fenda
                                BlockState uplift;
                                // Two of the five outcomes (3 and 4) fall through to the default
                                // vanilla block; the other three are mod blocks.
                                switch (l.f_46441_.m_188503_(5)) {
                                    case 0: uplift = ModBlocks.FOSSILIFEROUS_SHALE.get().m_49966_(); break;
                                    case 1: uplift = ModBlocks.DEEPSLATE_OSMIUM_ORE.get().m_49966_(); break;
                                    case 2: uplift = ModBlocks.DEEPSLATE_URANIUM_ORE.get().m_49966_(); break;
                                    default: uplift = Blocks.f_152597_.m_49966_(); break;
                                }
                                l.m_7731_(p, uplift, 3);
                            } else {
                                l.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                            }
                        }
                    }
                }
                l.m_8767_(ParticleTypes.f_123756_, top.m_123341_() + 0.5, top.m_123342_(), top.m_123343_() + 0.5, 8, 0.5, 0.5, 0.5, 0.08);
                l.m_8767_(ParticleTypes.f_123778_, top.m_123341_() + 0.5, top.m_123342_() + 0.5, top.m_123343_() + 0.5, 5, 0.4, 0.8, 0.4, 0.02);
            }
        }
        l.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.WEATHER, 3.0f, 0.55f);
    }

    // ==================== METEOROS ====================
    public static void meteor(ServerLevel l, boolean major) {
        // Picks a random player of the level; serverTick only calls this for levels that have
        // players.
        ServerPlayer p = l.m_6907_().get(l.f_46441_.m_188503_(l.m_6907_().size()));
        spawnMeteorNearPlayer(l, p, major, false);
    }

    /**
     * Returns true if candidate is horizontally near the level's spawn point or any player's
     * respawn position, or if a sampled area around it holds a player-built or valuable block.
     * Both distance checks copy candidate's Y into the other point, so only the X and Z offsets
     * count; 12100.0 is 110 squared.
     */
    public static boolean isNearPlayerBaseOrProtectedArea(ServerLevel l, BlockPos candidate) {
        BlockPos spawnPos = l.m_220360_();
        if (candidate.m_123331_(new BlockPos(spawnPos.m_123341_(), candidate.m_123342_(), spawnPos.m_123343_())) < 12100.0D) {
            return true;
        }

        // A player whose m_8961_ returns null is skipped; every player in this level is checked.
        for (ServerPlayer sp : l.m_6907_()) {
            BlockPos bed = sp.m_8961_();
            if (bed != null && candidate.m_123331_(new BlockPos(bed.m_123341_(), candidate.m_123342_(), bed.m_123343_())) < 12100.0D) {
                return true;
            }
        }

        // Samples every second column in a 49×49 square (offsets −24 to 24 in steps of 2, so 25 ×
        // 25 = 625 columns), skipping columns where m_46805_ is false.
        int checkRadius = 24;
        for (int dx = -checkRadius; dx <= checkRadius; dx += 2) {
            for (int dz = -checkRadius; dz <= checkRadius; dz += 2) {
                BlockPos col = candidate.m_7918_(dx, 0, dz);
                if (l.m_46805_(col)) {
                    int topY = l.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col.m_123341_(), col.m_123343_());
                    // In each column it checks every second Y from 12 below to 10 above the
                    // surface, kept at least m_141937_ + 5 and at most m_151558_ − 2. The first
                    // match returns true at once.
                    for (int y = Math.max(l.m_141937_() + 5, topY - 12); y <= Math.min(l.m_151558_() - 2, topY + 10); y += 2) {
                        BlockPos pos = new BlockPos(col.m_123341_(), y, col.m_123343_());
                        BlockState state = l.m_8055_(pos);
                        if (isPlayerBuiltOrValuableBlock(l, pos, state)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Classifies a state in this order: m_60795_ gives false; m_155947_ or any object returned by
     * m_7702_ gives true; then fifteen block tags, twenty-four vanilla blocks and two reactor
     * casings give true. Last, any 'mesozoic' block whose registry path contains one of the listed
     * words gives true.
     */
    public static boolean isPlayerBuiltOrValuableBlock(ServerLevel l, BlockPos pos, BlockState state) {
        if (state.m_60795_()) return false;
        if (state.m_155947_() || l.m_7702_(pos) != null) return true;
        if (state.m_204336_(BlockTags.f_13090_) ||
                state.m_204336_(BlockTags.f_13103_) ||
                state.m_204336_(BlockTags.f_13036_) ||
                state.m_204336_(BlockTags.f_13039_) ||
                state.m_204336_(BlockTags.f_13055_) ||
                state.m_204336_(BlockTags.f_13032_) ||
                state.m_204336_(BlockTags.f_13038_) ||
                state.m_204336_(BlockTags.f_13030_) ||
                state.m_204336_(BlockTags.f_13031_) ||
                state.m_204336_(BlockTags.f_13089_) ||
                state.m_204336_(BlockTags.f_13034_) ||
                state.m_204336_(BlockTags.f_13033_) ||
                state.m_204336_(BlockTags.f_13083_) ||
                state.m_204336_(BlockTags.f_13068_) ||
                state.m_204336_(BlockTags.f_13028_)) return true;

        Block b = state.m_60734_();
        if (b == Blocks.f_50652_ || b == Blocks.f_50222_ || b == Blocks.f_50076_ ||
            b == Blocks.f_50058_ || b == Blocks.f_50185_ || b == Blocks.f_50081_ ||
            b == Blocks.f_50082_ || b == Blocks.f_50681_ || b == Blocks.f_50091_ ||
            b == Blocks.f_50094_ || b == Blocks.f_50620_ || b == Blocks.f_50619_ ||
            b == Blocks.f_50087_ || b == Blocks.f_50325_ || b == Blocks.f_50618_ ||
            b == Blocks.f_50201_ || b == Blocks.f_50078_ || b == Blocks.f_50155_ ||
            b == Blocks.f_50075_ || b == Blocks.f_50074_ || b == Blocks.f_50090_ ||
            b == Blocks.f_50268_ || b == Blocks.f_50721_ || b == Blocks.f_152504_) return true;

        if (b == ModBlocks.NUCLEAR_REACTOR_CASING.get() ||
            b == ModBlocks.FUSION_REACTOR_CASING.get()) return true;

        // The path test matches substrings anywhere in the name, so 'door' or 'planks' count
        // wherever they appear. Blocks from other namespaces are caught only by the earlier
        // checks.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(b);
        if (key != null && key.m_135827_().equals("mesozoic")) {
            String path = key.m_135815_();
            if (path.contains("reactor") || path.contains("casing") || path.contains("cable") ||
                path.contains("machine") || path.contains("chamber") || path.contains("smelter") ||
                path.contains("miner") || path.contains("surveyor") || path.contains("sawmill") ||
                path.contains("separator") || path.contains("electrolyzer") || path.contains("generator") ||
                path.contains("panel") || path.contains("windmill") || path.contains("cube") ||
                path.contains("station") || path.contains("teleporter") || path.contains("workbench") ||
                path.contains("analyzer") || path.contains("extractor") || path.contains("sequencer") ||
                path.contains("microscope") || path.contains("injector") || path.contains("sonicator") ||
                path.contains("beacon") || path.contains("pod") || path.contains("egg") ||
                path.contains("tent") || path.contains("totem") || path.contains("planks") ||
                path.contains("door") || path.contains("terminal")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries up to 8 (command) or 16 random impact points around the player and queues an 80-tick
     * meteor at the first one accepted. If every try falls near a base or protected blocks,
     * nothing is announced or queued.
     */
    public static void spawnMeteorNearPlayer(ServerLevel l, ServerPlayer p, boolean major, boolean closeForCommand) {
        RandomSource rand = l.f_46441_;
        BlockPos chosenHit = null;
        int attempts = closeForCommand ? 8 : 16;

        for (int attempt = 0; attempt < attempts; attempt++) {
            // The distance ranges are 22–36 blocks for commands, 80–130 for major and 68–105 for
            // minor. For example, angle 0 and distance 100 give an offset of +100 on X and 0 on Z.
            int minDist = closeForCommand ? 22 : (major ? 80 : 68);
            int maxDist = closeForCommand ? 36 : (major ? 130 : 105);
            double angle = rand.m_188500_() * Math.PI * 2.0;
            double dist = minDist + rand.m_188500_() * (maxDist - minDist);

            int dx = (int) Math.round(Math.cos(angle) * dist);
            int dz = (int) Math.round(Math.sin(angle) * dist);
            BlockPos targetCol = p.m_20183_().m_7918_(dx, 0, dz);
            BlockPos hit = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetCol);

            // When the surface Y is no more than 4 above m_141937_, the player's m_146904_ value
            // is used as the Y instead.
            if (hit.m_123342_() <= l.m_141937_() + 4) {
                hit = new BlockPos(targetCol.m_123341_(), p.m_146904_(), targetCol.m_123343_());
            }

            // Command meteors take the first point without any protection test.
            if (closeForCommand || !isNearPlayerBaseOrProtectedArea(l, hit)) {
                chosenHit = hit;
                break;
            }
        }

        if (chosenHit == null) return;

        // 80 ticks are the 4 seconds quoted in the announcements, at 20 ticks per second.
        int warningTicks = 80;

        if (major) {
            announce(l, "§4§l☄ METEORO GIGANTE AVISTADO NO CÉU! §cImpacto em 4s em [" + chosenHit.m_123341_() + ", " + chosenHit.m_123342_() + ", " + chosenHit.m_123343_() + "] §7(Longe da sua base)");
        } else {
            announce(l, "§e☄ Meteoro caindo do céu! §7Impacto em 4s em [" + chosenHit.m_123341_() + ", " + chosenHit.m_123342_() + ", " + chosenHit.m_123343_() + "]");
        }
        l.m_5594_(null, chosenHit, SoundEvents.f_12090_, SoundSource.WEATHER, 4.0f, 0.65f);

        // With no summoner the explosion has no source entity, and since bossSkill is false the
        // area-damage loop in executeMeteorImpact is skipped.
        PENDING_METEORS.add(new PendingMeteor(l, chosenHit, major, false, null, warningTicks));
    }

    /**
     * Resolves a meteor at its hit point: impact sounds, area damage for boss strikes only, the
     * central explosion, eight ring explosions for major ambient meteors, then the block carving
     * and the final particles.
     */
    private static void executeMeteorImpact(PendingMeteor pm) {
        ServerLevel l = pm.level;
        BlockPos hit = pm.hit;
        boolean major = pm.major;
        boolean bossSkill = pm.bossSkill;
        RandomSource rand = l.f_46441_;

        l.m_5594_(null, hit, SoundEvents.f_11913_, SoundSource.WEATHER, 4.0f, major ? 0.55f : 0.8f);
        l.m_5594_(null, hit, SoundEvents.f_12090_, SoundSource.WEATHER, 5.0f, major ? 0.6f : 0.9f);
        if (major || bossSkill) {
            l.m_5594_(null, hit, SoundEvents.f_215771_, SoundSource.WEATHER, 3.5f, 0.65f);
        }

        if (bossSkill) {
            // Boss impacts hurt living entities within 9 (major) or 6 blocks. The box query is
            // widened by that radius and then trimmed to a sphere by the distance check.
            double dmgRadius = major ? 9.0 : 6.0;
            for (LivingEntity victim : l.m_45976_(LivingEntity.class, new AABB(hit).m_82400_(dmgRadius))) {
                if (victim == pm.summoner) continue;
                if (victim instanceof AdrianValeEntity) continue;
                // The summoner, any AdrianValeEntity and any tamable animal for which m_21824_
                // holds are spared.
                if (victim instanceof TamableAnimal tamable && tamable.m_21824_()) continue;

                double dist = Math.sqrt(victim.m_20275_(hit.m_123341_() + 0.5, hit.m_123342_() + 0.5, hit.m_123343_() + 0.5));
                if (dist <= dmgRadius) {
                    // Damage falls off linearly toward dmgRadius + 2 and never drops below 4. A
                    // major hit at 4.5 blocks gives 18 × (1 − 4.5/11) ≈ 10.6; a minor hit at 6
                    // blocks gives 12 × (1 − 6/8) = 3, raised to 4.
                    float dmg = (float) ((major ? 18.0 : 12.0) * (1.0 - dist / (dmgRadius + 2.0)));
                    // The damage source is built with the summoner in both of its argument slots.
                    victim.m_6469_(l.m_269111_().m_269036_(pm.summoner, pm.summoner), Math.max(4.0f, dmg));
                    victim.m_20254_(4);

                    // Knockback adds 0.85 along the direction from the impact centre to the
                    // victim, plus 0.38 upward, to the current velocity.
                    Vec3 kb = victim.m_20182_().m_82492_(hit.m_123341_() + 0.5, hit.m_123342_(), hit.m_123343_() + 0.5).m_82541_().m_82490_(0.85);
                    victim.m_20256_(victim.m_20184_().m_82520_(kb.f_82479_, 0.38, kb.f_82481_));
                    victim.f_19864_ = true;
                }
            }
        }

        // The main explosion has power 10 (major) or 4.5 and uses ExplosionInteraction.NONE; the
        // terrain is reshaped by the carve methods that follow.
        l.m_255391_(pm.summoner, hit.m_123341_() + 0.5, hit.m_123342_() + 1.0, hit.m_123343_() + 0.5, major ? 10.0f : 4.5f, false, Level.ExplosionInteraction.NONE);

        // Only major ambient meteors get eight extra power-7 explosions, 45 degrees apart on a
        // 7-block ring, each at that point's surface height; boss meteors never get them.
        if (major && !bossSkill) {
            int ringDist = 7;
            for (int i = 0; i < 8; i++) {
                double a = 2.0 * Math.PI * i / 8.0;
                double ex = hit.m_123341_() + 0.5 + Math.cos(a) * ringDist;
                double ez = hit.m_123343_() + 0.5 + Math.sin(a) * ringDist;
                BlockPos ringPos = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos((int) ex, hit.m_123342_(), (int) ez));
                l.m_255391_(null, ex, ringPos.m_123342_() + 0.5, ez, 7.0f, false, Level.ExplosionInteraction.NONE);
            }
        }

        // Boss impacts only resurface a small disc; other meteors dig the full crater and place
        // the ore core.
        if (bossSkill) {
            carveBossMeteoriteCluster(l, hit, major, rand);
        } else {
            carveCraterAndPlaceMeteorite(l, hit, major, rand);
        }

        // Onda de impacto com explosões e fogo sobre o solo impactado
        l.m_8767_(ParticleTypes.f_123812_, hit.m_123341_() + 0.5, hit.m_123342_() + 1.0, hit.m_123343_() + 0.5, major ? 10 : 4, major ? 4.5 : 1.5, 2.0, major ? 4.5 : 1.5, 0.0);
        l.m_8767_(ParticleTypes.f_123756_, hit.m_123341_() + 0.5, hit.m_123342_() + 2.0, hit.m_123343_() + 0.5, major ? 120 : 45, major ? 5.5 : 2.5, 3.0, major ? 5.5 : 2.5, 0.15);
    }

    /**
     * Blocks that are never overwritten: anything at or below m_141937_ + 1, four specific vanilla
     * blocks, and everything that isPlayerBuiltOrValuableBlock accepts. Every carve step asks this
     * for each block.
     */
    private static boolean isProtectedBlock(ServerLevel l, BlockPos pos, BlockState state) {
        if (pos.m_123342_() <= l.m_141937_() + 1) return true;
        if (state.m_60713_(Blocks.f_50752_) || state.m_60713_(Blocks.f_50375_) ||
                state.m_60713_(Blocks.f_50258_) || state.m_60713_(Blocks.f_50257_)) return true;
        return isPlayerBuiltOrValuableBlock(l, pos, state);
    }

    /**
     * Replaces one flat disc of blocks at craterDepth below hit (2 for major, 1 otherwise) with
     * ore or crust, and removes nothing. The disc allows a distance up to radius + 0.3, so with
     * radius 4 the offset (3,3) at 4.24 is inside and (4,2) at 4.47 is not.
     */
    private static void carveBossMeteoriteCluster(ServerLevel l, BlockPos hit, boolean major, RandomSource rand) {
        int craterRadius = major ? 4 : 3;
        int craterDepth = major ? 2 : 1;

        for (int dx = -craterRadius; dx <= craterRadius; dx++) {
            for (int dz = -craterRadius; dz <= craterRadius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > craterRadius + 0.3) continue;

                BlockPos floorPos = hit.m_7918_(dx, -craterDepth, dz);
                if (isProtectedBlock(l, floorPos, l.m_8055_(floorPos))) continue;

                // Blocks within 1.6 always become ore, and the others do when m_188503_(100) is
                // below 60. Within 1.2 the ore pick counts as inner core.
                if (dist <= 1.6 || rand.m_188503_(100) < 60) {
                    l.m_7731_(floorPos, pickMeteorOre(rand, major, dist <= 1.2), 3);
                } else {
                    l.m_7731_(floorPos, pickCraterCrustBlock(rand, major), 3);
                }
            }
        }
    }

    /**
     * Digs a bowl with a rim, lines it with crust and ore, and buries an ore core; major meteors
     * also get four ore fragments. Major sizes are radius 15, depth 10 and rim 19; minor sizes are
     * 6, 4 and 8.
     */
    private static void carveCraterAndPlaceMeteorite(ServerLevel l, BlockPos hit, boolean major, RandomSource rand) {
        int craterRadius = major ? 15 : 6;
        int craterDepth = major ? 10 : 4;
        int rimRadius = craterRadius + (major ? 4 : 2);

        for (int dx = -rimRadius; dx <= rimRadius; dx++) {
            for (int dz = -rimRadius; dz <= rimRadius; dz++) {
                double horizDistSq = dx * dx + dz * dz;
                double horizDist = Math.sqrt(horizDistSq);
                if (horizDist > rimRadius + 0.5) continue;

                // Clears up to 18 (major) or 10 blocks above hit within craterRadius + 1.5; rim
                // columns beyond that distance are scanned but not changed.
                for (int dy = 1; dy <= (major ? 18 : 10); dy++) {
                    BlockPos abovePos = hit.m_7918_(dx, dy, dz);
                    BlockState st = l.m_8055_(abovePos);
                    // States for which m_60795_ holds are skipped, and so are protected ones.
                    if (st.m_60795_() || isProtectedBlock(l, abovePos, st)) continue;
                    if (horizDist <= craterRadius + 1.5) {
                        l.m_7731_(abovePos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }

                if (horizDist <= craterRadius) {
                    double norm = horizDist / craterRadius;
                    // Depth follows a parabola: with norm = horizDist/radius the depth is
                    // craterDepth × (1 − norm²), at least 1. For a major crater at 7.5 blocks,
                    // norm is 0.5 and 10 × 0.75 = 7.5, which rounds to 8. The loop clears from hit
                    // level down to −localDepth, which is localDepth + 1 blocks.
                    int localDepth = Math.max(1, (int) Math.round(craterDepth * (1.0 - norm * norm)));
                    for (int dy = 0; dy >= -localDepth; dy--) {
                        BlockPos p = hit.m_7918_(dx, dy, dz);
                        BlockState st = l.m_8055_(p);
                        if (isProtectedBlock(l, p, st)) continue;
                        l.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                    }

                    // The two layers under the bowl floor become ore when m_188503_(100) is below
                    // 32 (major) or 22, and crust otherwise.
                    for (int crustDy = 1; crustDy <= 2; crustDy++) {
                        BlockPos floorPos = hit.m_7918_(dx, -localDepth - crustDy, dz);
                        BlockState st = l.m_8055_(floorPos);
                        if (isProtectedBlock(l, floorPos, st)) continue;
                        if (rand.m_188503_(100) < (major ? 32 : 22)) {
                            l.m_7731_(floorPos, pickMeteorOre(rand, major, false), 3);
                        } else {
                            l.m_7731_(floorPos, pickCraterCrustBlock(rand, major), 3);
                        }
                    }

                    // On a roll below 16 (major) or 8, f_50083_ is placed in the cleared bottom
                    // cell, but only if that cell satisfies m_60795_ and the block beneath does
                    // not.
                    if (rand.m_188503_(100) < (major ? 16 : 8)) {
                        BlockPos firePos = hit.m_7918_(dx, -localDepth, dz);
                        if (l.m_8055_(firePos).m_60795_() && !l.m_8055_(firePos.m_7495_()).m_60795_()) {
                            l.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                        }
                    }
                } else {
                    // Between craterRadius and rimRadius, the block one below the surface becomes
                    // crust when the roll is below 65.
                    BlockPos rimTop = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, hit.m_7918_(dx, 0, dz)).m_7495_();
                    BlockState st = l.m_8055_(rimTop);
                    if (isProtectedBlock(l, rimTop, st)) continue;
                    if (rand.m_188503_(100) < 65) {
                        l.m_7731_(rimTop, pickCraterCrustBlock(rand, major), 3);
                    }
                }
            }
        }

        // The core is an ellipsoid, squashed vertically by the 1.15 factor on y, with radius 4
        // (major) or 2. Its centre is m_6625_ of craterDepth − 2 (8 for major) or craterDepth − 1
        // (3 for minor) from hit.
        int coreRadius = major ? 4 : 2;
        BlockPos coreCenter = hit.m_6625_(craterDepth - (major ? 2 : 1));
        for (int x = -coreRadius; x <= coreRadius; x++) {
            for (int y = -coreRadius; y <= coreRadius; y++) {
                for (int z = -coreRadius; z <= coreRadius; z++) {
                    double distSq = x * x + (y * 1.15) * (y * 1.15) + z * z;
                    // Each cell gets its own limit of coreRadius + 0.35 minus up to 0.45 at
                    // random, which roughens the core's surface.
                    double maxR = coreRadius + 0.35 - rand.m_188500_() * 0.45;
                    if (distSq > maxR * maxR) continue;

                    BlockPos pos = coreCenter.m_7918_(x, y, z);
                    if (isProtectedBlock(l, pos, l.m_8055_(pos))) continue;
                    // The inner core lies within 0.55 of the radius, for example distSq ≤ 4.84
                    // with radius 4. Those cells always get ore with the inner-core flag; others
                    // get ore when the roll is below 75 and matrix blocks otherwise.
                    boolean innerCore = distSq <= (coreRadius * 0.55) * (coreRadius * 0.55);
                    if (innerCore || rand.m_188503_(100) < 75) {
                        l.m_7731_(pos, pickMeteorOre(rand, major, innerCore), 3);
                    } else {
                        l.m_7731_(pos, pickMeteorMatrixBlock(rand), 3);
                    }
                }
            }
        }

        if (major) {
            for (int frag = 0; frag < 4; frag++) {
                // Four fragments sit at quarter turns with up to 0.4 rad of jitter, 6 plus
                // m_188503_(4) blocks out and craterDepth/2 (5) blocks below hit.
                double a = Math.PI / 2.0 * frag + rand.m_188500_() * 0.4;
                int fDist = 6 + rand.m_188503_(4);
                int fx = (int) Math.round(Math.cos(a) * fDist);
                int fz = (int) Math.round(Math.sin(a) * fDist);
                BlockPos fragCenter = hit.m_7918_(fx, -craterDepth / 2, fz);
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            // Keeping only cells with |x|+|y|+|z| ≤ 2 drops the eight corners of
                            // the 3×3×3 cube, so each fragment has up to 19 ore blocks.
                            if (Math.abs(x) + Math.abs(y) + Math.abs(z) > 2) continue;
                            BlockPos fp = fragCenter.m_7918_(x, y, z);
                            if (isProtectedBlock(l, fp, l.m_8055_(fp))) continue;
                            l.m_7731_(fp, pickMeteorOre(rand, true, false), 3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks an ore state from three tiers. The ten storage blocks are used only for the inner core
     * of a major meteor on a roll below 22; otherwise mod ores when m_188503_(100) is below 60,
     * and vanilla ores for the rest. In both ore tiers a boolean from m_188499_ chooses the
     * deepslate variant.
     */
    private static BlockState pickMeteorOre(RandomSource rand, boolean major, boolean innerCore) {
        if (innerCore && major && rand.m_188503_(100) < 22) {
            Block[] highValueBlocks = new Block[]{
                    ModBlocks.URANIUM_BLOCK.get(),
                    ModBlocks.OSMIUM_BLOCK.get(),
                    ModBlocks.LITHIUM_BLOCK.get(),
                    ModBlocks.SILVER_BLOCK.get(),
                    ModBlocks.TIN_BLOCK.get(),
                    ModBlocks.LEAD_BLOCK.get(),
                    Blocks.f_152600_,
                    Blocks.f_152598_,
                    Blocks.f_152599_,
                    Blocks.f_50722_
            };
            return highValueBlocks[rand.m_188503_(highValueBlocks.length)].m_49966_();
        }
        if (rand.m_188503_(100) < 60) {
            boolean deepslate = rand.m_188499_();
            int roll = rand.m_188503_(100);
            // The cumulative thresholds give shares of 20, 18, 17, 17, 14 and 14 out of 100 to
            // tin, osmium, silver, lead, lithium and uranium.
            if (roll < 20) return (deepslate ? ModBlocks.DEEPSLATE_TIN_ORE.get() : ModBlocks.TIN_ORE.get()).m_49966_();
            if (roll < 38) return (deepslate ? ModBlocks.DEEPSLATE_OSMIUM_ORE.get() : ModBlocks.OSMIUM_ORE.get()).m_49966_();
            if (roll < 55) return (deepslate ? ModBlocks.DEEPSLATE_SILVER_ORE.get() : ModBlocks.SILVER_ORE.get()).m_49966_();
            if (roll < 72) return (deepslate ? ModBlocks.DEEPSLATE_LEAD_ORE.get() : ModBlocks.LEAD_ORE.get()).m_49966_();
            if (roll < 86) return (deepslate ? ModBlocks.DEEPSLATE_LITHIUM_ORE.get() : ModBlocks.LITHIUM_ORE.get()).m_49966_();
            return (deepslate ? ModBlocks.DEEPSLATE_URANIUM_ORE.get() : ModBlocks.URANIUM_ORE.get()).m_49966_();
        }

        boolean deepslate = rand.m_188499_();
        int roll = rand.m_188503_(100);
        // The vanilla shares are 22, 18, 16, 12, 10, 8, 8 and 4 out of 100, and the last 2 depend
        // on major.
        if (roll < 22) return (deepslate ? Blocks.f_152468_ : Blocks.f_49996_).m_49966_();
        if (roll < 40) return (deepslate ? Blocks.f_152506_ : Blocks.f_152505_).m_49966_();
        if (roll < 56) return (deepslate ? Blocks.f_152467_ : Blocks.f_49995_).m_49966_();
        if (roll < 68) return (deepslate ? Blocks.f_152473_ : Blocks.f_50173_).m_49966_();
        if (roll < 78) return (deepslate ? Blocks.f_152472_ : Blocks.f_50059_).m_49966_();
        if (roll < 86) return (deepslate ? Blocks.f_152469_ : Blocks.f_49997_).m_49966_();
        if (roll < 94) return (deepslate ? Blocks.f_152474_ : Blocks.f_50089_).m_49966_();
        if (roll < 98) return (deepslate ? Blocks.f_152479_ : Blocks.f_50264_).m_49966_();
        return (major ? Blocks.f_50722_ : Blocks.f_152474_).m_49966_();
    }

    /**
     * Filler for core cells that did not get ore: five blocks with shares of 30, 15, 20, 20 and 15
     * out of 100.
     */
    private static BlockState pickMeteorMatrixBlock(RandomSource rand) {
        int r = rand.m_188503_(100);
        if (r < 30) return Blocks.f_50080_.m_49966_();
        if (r < 45) return Blocks.f_50723_.m_49966_();
        if (r < 65) return Blocks.f_50450_.m_49966_();
        if (r < 85) return Blocks.f_50706_.m_49966_();
        return Blocks.f_152597_.m_49966_();
    }

    /**
     * Crust and rim blocks with shares of 30, 25, 20, 15 and 10; the last block differs for major
     * meteors.
     */
    private static BlockState pickCraterCrustBlock(RandomSource rand, boolean major) {
        int r = rand.m_188503_(100);
        if (r < 30) return Blocks.f_50730_.m_49966_();
        if (r < 55) return Blocks.f_152551_.m_49966_();
        if (r < 75) return Blocks.f_152597_.m_49966_();
        if (r < 90) return Blocks.f_50450_.m_49966_();
        return (major ? Blocks.f_50080_ : Blocks.f_152496_).m_49966_();
    }

    // ==================== ERUPÇÕES ====================
    private static void eruption(ServerLevel l) {
        // Anchors an ambient eruption on a random player; a level with no players returns early.
        if (l.m_6907_().isEmpty()) return;
        ServerPlayer p = l.m_6907_().get(l.f_46441_.m_188503_(l.m_6907_().size()));
        startVolcanicEruptionNearPlayer(l, p, false);
    }

    /**
     * Places a vent near the player, builds a small cone unless the spot is near a base, announces
     * it and queues a 280-tick eruption. Ambient eruptions are dropped entirely near protected
     * areas, while command eruptions still run there, only without the cone.
     */
    public static void startVolcanicEruptionNearPlayer(ServerLevel l, ServerPlayer p, boolean fromCommand) {
        // The distance is 26 blocks for commands and 45 plus m_188503_(35) for ambient eruptions.
        int dist = fromCommand ? 26 : 45 + l.f_46441_.m_188503_(35);
        double angle = l.f_46441_.m_188500_() * Math.PI * 2.0;
        BlockPos candidate = p.m_20183_().m_7918_((int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist));
        BlockPos top = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate);

        if (!fromCommand && isNearPlayerBaseOrProtectedArea(l, top)) return;

        // Cria uma montanha básica de cratera de 3 blocos de altura e 3-4 blocos de raio
        if (!isNearPlayerBaseOrProtectedArea(l, top)) {
            // The cone covers offsets within 3.2. Its height index is 2 below 1.2, 1 below 2.3 and
            // 0 beyond. Blocks are set from top.y − 1 upward, so at the edge only the surface
            // block is replaced.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > 3.2) continue;
                    int h = d < 1.2 ? 2 : (d < 2.3 ? 1 : 0);
                    for (int dy = 0; dy <= h; dy++) {
                        BlockPos bp = top.m_7918_(dx, dy - 1, dz);
                        if (!isProtectedBlock(l, bp, l.m_8055_(bp))) {
                            // Only the exact centre (d < 0.8) gets f_49991_ on its top layer.
                            // Every other cell gets f_50450_ when m_188503_(3) returns 0, and
                            // f_152597_ otherwise.
                            BlockState st = (d < 0.8 && dy == h) ? Blocks.f_49991_.m_49966_() : (l.f_46441_.m_188503_(3) == 0 ? Blocks.f_50450_.m_49966_() : Blocks.f_152597_.m_49966_());
                            l.m_7731_(bp, st, 3);
                        }
                    }
                }
            }
        }

        // The particles and bombs of the whole eruption come from this vent position, m_6630_(2)
        // from the surface.
        BlockPos vent = top.m_6630_(2);
        announce(l, "§4§l🌋 [ERUPÇÃO VULCÂNICA ATIVA] §cFogo, lava e rochas incandescentes sendo expelidos em [" + vent.m_123341_() + ", " + vent.m_123342_() + ", " + vent.m_123343_() + "]!");
        l.m_5594_(null, vent, SoundEvents.f_11913_, SoundSource.WEATHER, 4.0f, 0.55f);
        l.m_5594_(null, vent, SoundEvents.f_12090_, SoundSource.WEATHER, 4.0f, 0.6f);

        ACTIVE_ERUPTIONS.add(new ActiveVolcanicEruption(l, vent, 280));
    }

    /**
     * Each tick an eruption emits its plume, and every 12 ticks it launches 2 plus m_188503_(3)
     * VolcanicBombEntity projectiles, with an extra sound every 36 ticks. The countdown keeps
     * running while m_46805_ is false for the vent, so an eruption can expire unseen.
     */
    private static void tickActiveEruptions() {
        if (ACTIVE_ERUPTIONS.isEmpty()) return;
        Iterator<ActiveVolcanicEruption> it = ACTIVE_ERUPTIONS.iterator();
        while (it.hasNext()) {
            ActiveVolcanicEruption er = it.next();
            if (er.level == null || er.level.m_7654_() == null) { it.remove(); continue; }
            er.ticksRemaining--;
            if (er.ticksRemaining <= 0) { it.remove(); continue; }

            ServerLevel l = er.level;
            BlockPos v = er.craterPos;
            if (!l.m_46805_(v)) continue;

            // Dispara rastro de pluma de cinzas, fogo e colunas de magma excessivas
            for (int h = 0; h < 18; h += 3) {
                // Six plume levels, h = 0, 3, … 15, each with spread 0.6 + 0.14 h, widening from
                // 0.6 at the vent to 2.7 at h = 15.
                double spread = 0.6 + h * 0.14;
                l.m_8767_(ParticleTypes.f_123744_, v.m_123341_() + 0.5, v.m_123342_() + h, v.m_123343_() + 0.5, 8, spread, 0.8, spread, 0.05);
                l.m_8767_(ParticleTypes.f_123755_, v.m_123341_() + 0.5, v.m_123342_() + h + 2.0, v.m_123343_() + 0.5, 6, spread * 1.2, 1.0, spread * 1.2, 0.03);
            }

            l.m_8767_(ParticleTypes.f_123756_, v.m_123341_() + 0.5, v.m_123342_() + 1.0, v.m_123343_() + 0.5, 14, 1.1, 1.5, 1.1, 0.18);
            l.m_8767_(ParticleTypes.f_123778_, v.m_123341_() + 0.5, v.m_123342_() + 3.0, v.m_123343_() + 0.5, 6, 1.0, 2.5, 1.0, 0.04);

            if (er.ticksRemaining % 12 == 0) {
                int boulderCount = 2 + l.f_46441_.m_188503_(3);
                l.m_5594_(null, v, SoundEvents.f_11705_, SoundSource.WEATHER, 3.0f, 0.55f);
                if (er.ticksRemaining % 36 == 0) {
                    l.m_5594_(null, v, SoundEvents.f_11913_, SoundSource.WEATHER, 3.2f, 0.6f);
                }

                for (int b = 0; b < boulderCount; b++) {
                    // When m_20615_ returns null, that bomb is skipped.
                    VolcanicBombEntity bomb = ModEntities.VOLCANIC_BOMB.get().m_20615_(l);
                    if (bomb != null) {
                        bomb.m_7678_(v.m_123341_() + 0.5, v.m_123342_() + 1.5, v.m_123343_() + 0.5, l.f_46441_.m_188501_() * 360f, 0f);
                        double a = l.f_46441_.m_188500_() * Math.PI * 2.0;
                        // Each bomb gets a random horizontal heading, a horizontal speed of 0.25
                        // plus 0.55 times a random double, and a vertical speed of 0.65 plus 0.50
                        // times a random double.
                        double speedH = 0.25 + l.f_46441_.m_188500_() * 0.55;
                        double speedY = 0.65 + l.f_46441_.m_188500_() * 0.50;
                        bomb.m_20334_(Math.cos(a) * speedH, speedY, Math.sin(a) * speedH);
                        l.m_7967_(bomb);
                    }
                }
            }
        }
    }

    // ==================== TORNADOS PRÉ-HISTÓRICOS ====================
    public static void spawnTornadoNearPlayer(ServerLevel l, ServerPlayer p, boolean fromCommand) {
        // Spawns a tornado at the surface, 22 blocks (command) or 36 plus m_188503_(30) blocks
        // from the player, moving in a random direction at 0.14 blocks per tick. Over its 300
        // ticks it travels about 299 × 0.14 ≈ 42 blocks.
        int dist = fromCommand ? 22 : 36 + l.f_46441_.m_188503_(30);
        double angle = l.f_46441_.m_188500_() * Math.PI * 2.0;
        BlockPos start = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p.m_20183_().m_7918_((int) Math.round(Math.cos(angle) * dist), 0, (int) Math.round(Math.sin(angle) * dist)));

        double moveAngle = l.f_46441_.m_188500_() * Math.PI * 2.0;
        double vx = Math.cos(moveAngle) * 0.14;
        double vz = Math.sin(moveAngle) * 0.14;

        announce(l, "§b§l🌪 [TORNADO PRÉ-HISTÓRICO] §fSupercélula de vento formada em [" + start.m_123341_() + ", " + start.m_123342_() + ", " + start.m_123343_() + "]!");
        l.m_5594_(null, start, SoundEvents.f_12090_, SoundSource.WEATHER, 3.0f, 0.75f);

        ACTIVE_TORNADOES.add(new ActivePrehistoricTornado(l, start, vx, vz, 300));
    }

    /**
     * Moves each tornado, drops it to the surface, draws the funnel and pulls nearby entities
     * around it.
     */
    private static void tickActiveTornadoes() {
        if (ACTIVE_TORNADOES.isEmpty()) return;
        Iterator<ActivePrehistoricTornado> it = ACTIVE_TORNADOES.iterator();
        while (it.hasNext()) {
            ActivePrehistoricTornado tor = it.next();
            if (tor.level == null || tor.level.m_7654_() == null) { it.remove(); continue; }
            tor.ticksRemaining--;
            if (tor.ticksRemaining <= 0) { it.remove(); continue; }

            ServerLevel l = tor.level;
            tor.x += tor.vx;
            tor.z += tor.vz;

            // The position is cut to ints before the heightmap lookup, and y is reset to that
            // surface each tick, so the vortex follows the terrain.
            BlockPos ground = l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos((int) tor.x, (int) tor.y, (int) tor.z));
            tor.y = ground.m_123342_();

            // Over unloaded ground the tornado still moves and counts down, but draws and pulls
            // nothing.
            if (!l.m_46805_(ground)) continue;

            // Espiral de partículas do funil, girando e alargando com a altura
            double spinBase = (300 - tor.ticksRemaining) * 0.35;
            // The 300 in spinBase matches the duration set in spawnTornadoNearPlayer. The funnel
            // has 14 rings from h 0 to 26, with the radius growing from 1.2 to 8.4, and three arms
            // 120 degrees apart, twisted 0.28 rad per block of height.
            for (int h = 0; h <= 26; h += 2) {
                double radius = 1.2 + (h / 26.0) * 7.2;
                for (int arm = 0; arm < 3; arm++) {
                    double a = spinBase + h * 0.28 + arm * Math.PI * 2.0 / 3.0;
                    double px = tor.x + Math.cos(a) * radius;
                    double pz = tor.z + Math.sin(a) * radius;
                    l.m_8767_(ParticleTypes.f_123796_, px, tor.y + h, pz, 2, 0.35, 0.35, 0.35, 0.02);
                    if (h % 4 == 0) {
                        l.m_8767_(ParticleTypes.f_123777_, px, tor.y + h, pz, 1, 0.25, 0.25, 0.25, 0.01);
                    }
                }
            }

            l.m_8767_(ParticleTypes.f_123759_, tor.x, tor.y + 0.5, tor.z, 8, 2.2, 0.4, 2.2, 0.08);

            if (tor.ticksRemaining % 15 == 0) {
                l.m_5594_(null, ground, SoundEvents.f_12230_, SoundSource.WEATHER, 3.0f, 0.5f);
            }

            // Candidates are all entities in a box 22 blocks wide, from 2 below to 26 above the
            // base; the later distance check narrows this to a cylinder of radius 11.
            AABB vortexBox = new AABB(tor.x - 11.0, tor.y - 2.0, tor.z - 11.0, tor.x + 11.0, tor.y + 26.0, tor.z + 11.0);
            for (Entity ent : l.m_45933_(null, vortexBox)) {
                // Players for whom m_7500_ or m_5833_ holds are left alone, and other entities are
                // affected only where m_45527_ holds at their position.
                if (ent instanceof ServerPlayer sp && (sp.m_7500_() || sp.m_5833_())) continue;

                // Só puxa entidades a céu aberto
                if (!l.m_45527_(ent.m_20183_())) continue;

                double dx = tor.x - ent.m_20185_();
                double dz = tor.z - ent.m_20189_();
                // The 0.5 floor keeps the divisions by dist finite for an entity at the tornado's
                // centre.
                double dist = Math.max(0.5, Math.sqrt(dx * dx + dz * dz));
                if (dist <= 11.0) {
                    double pull = (11.0 - dist) / 11.0;
                    // The tangential term, 0.28 × pull along (−dz, dx), circles the entity around
                    // the axis, and the radial term, 0.14 × pull along (dx, dz), draws it toward
                    // the centre. At dist 5.5 the pull is 0.5, giving 0.14 tangential, 0.07 inward
                    // and 0.08 lift.
                    double tx = (-dz / dist * 0.28 * pull) + (dx / dist * 0.14 * pull);
                    double tz = (dx / dist * 0.28 * pull) + (dz / dist * 0.14 * pull);
                    double lift = 0.16 * pull;
                    // The existing velocity is damped to 70% before the pull is added, so under a
                    // steady pull the speed tends toward the pull divided by 0.3 instead of
                    // growing every tick.
                    ent.m_20256_(ent.m_20184_().m_82490_(0.7).m_82520_(tx, lift, tz));
                    ent.f_19864_ = true;
                    // f_19789_ is reset to 0 on every tick the entity is pulled.
                    ent.f_19789_ = 0;
                }
            }
        }
    }

    /**
     * Announces to all players, then gives each player for whom m_45527_ holds at their position a
     * 100-tick f_19614_ effect at amplifier 0; covered players only get the message.
     */
    private static void acidRain(ServerLevel l) {
        announce(l, "§2Acid rain detected — seek cover!");
        for (ServerPlayer p : l.m_6907_()) {
            if (l.m_45527_(p.m_20183_())) p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0, false, true));
        }
    }

    /**
     * Finds each PrehistoricPlantBlock near the surface whose block above satisfies m_60795_ and
     * whose support is in either of two tags. It copies a suitable ground block from a horizontal
     * neighbour into the plant's cell and moves the plant one block up if it can survive there.
     * With radius 28 it scans 57 × 57 = 3249 columns, four blocks tall (surfaceY − 2 to surfaceY +
     * 1), twice.
     */
    public static void healSunkenPrehistoricPlants(ServerLevel l, BlockPos center, int radius) {
        // The second pass reads the heightmap and blocks again after the first pass's edits.
        for (int pass = 0; pass < 2; pass++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int x = center.m_123341_() + dx, z = center.m_123343_() + dz;
                    // Columns where m_46805_ is false at center's Y are skipped.
                    if (!l.m_46805_(new BlockPos(x, center.m_123342_(), z))) continue;
                    int surfaceY = l.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    for (int y = surfaceY - 2; y <= surfaceY + 1; y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState st = l.m_8055_(pos);
                        if (!(st.m_60734_() instanceof PrehistoricPlantBlock)) continue;
                        if (!l.m_8055_(pos.m_7494_()).m_60795_()) continue;
                        BlockState below = l.m_8055_(pos.m_7495_());
                        if (!(below.m_204336_(BlockTags.f_144274_) || below.m_204336_(BlockTags.f_13029_))) continue;
                        BlockState replacementGround = null;
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            BlockPos nPos = pos.m_121945_(dir);
                            BlockState nState = l.m_8055_(nPos);
                            BlockState nAbove = l.m_8055_(nPos.m_7494_());
                            // A neighbour qualifies when it is in one of the tags or is f_220864_,
                            // and the block above it is neither in the first tag nor f_50069_. The
                            // first qualifying side in Direction.Plane.HORIZONTAL order is used.
                            if ((nState.m_204336_(BlockTags.f_144274_) || nState.m_60713_(Blocks.f_220864_) || nState.m_204336_(BlockTags.f_13029_)) && !nAbove.m_204336_(BlockTags.f_144274_) && !nAbove.m_60713_(Blocks.f_50069_)) {
                                // A neighbour that is f_50493_ is replaced by f_50440_; any other
                                // qualifying state is copied unchanged.
                                replacementGround = nState.m_60713_(Blocks.f_50493_) ? Blocks.f_50440_.m_49966_() : nState;
                                break;
                            }
                        }
                        // With no qualifying neighbour the plant is left as it is.
                        if (replacementGround == null) continue;
                        l.m_7731_(pos, replacementGround, 3);
                        // If st fails m_60710_ one block up, the plant is not placed again and is
                        // gone once its cell has been overwritten.
                        if (st.m_60710_(l, pos.m_7494_())) l.m_7731_(pos.m_7494_(), st, 3);
                    }
                }
            }
        }
    }
}
