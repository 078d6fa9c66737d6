/*
 * Runs server-side remote control of linked park drones and security cameras, plus a storm-driven
 * containment crisis and a tranquilizer countdown for fauna. A handheld device item stores up to
 * 32 link entries in its tag; bind adds them, openList resolves each against the world and sends a
 * list snapshot, and handle dispatches client action packets by numeric code. Selecting an entry
 * creates a per-player Session in the shared static SESSIONS map, which later actions, the server
 * tick and stop all read; stop removes it, releases the drone and tells the client. At the end of
 * each server tick, sessions are checked, then each level with players runs the tranquilizer
 * countdown every 20 ticks and breach checks every 100 ticks.
 */
package com.renlano.mesozoic.security;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.block.SecurityCameraBlock;
import com.renlano.mesozoic.block.entity.SecurityCameraBlockEntity;
import com.renlano.mesozoic.entity.ParkDroneEntity;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.ParkSecurityActionPacket;
import com.renlano.mesozoic.network.ParkSecurityStatePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class ParkSecurity {
    /**
     * Maximum control distance in blocks, always compared squared, so 64 becomes 4096 against
     * squared distances in resolve.
     */
    public static final int RANGE = 64;
    /**
     * Persistent-data flag set when a breach fires; the storm check skips carnivores that already
     * carry it, and tranquilizer recovery removes it.
     */
    public static final String TAG_CONTAINMENT_BREACH = "MesozoicContainmentBreach";
    /**
     * Persistent-data count of remaining sedation ticks; reduced by 20 per tranquilizer pass, and
     * any positive value excludes a carnivore from storm breach checks.
     */
    public static final String TAG_TRANQUILIZER_SLEEP_TICKS = "MesozoicTranquilizerSleepTicks";

    /**
     * Active control session keyed by player UUID; written by packet handling, events and the
     * server tick, and cleared when the server stops.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private ParkSecurity() {
    }

    /**
     * True for either controller item; both can link drones, but bind only lets the tablet link
     * cameras.
     */
    public static boolean isDevice(ItemStack stack) {
        return stack.m_150930_(ModItems.DRONE_REMOTE.get()) || stack.m_150930_(ModItems.EXPEDITION_TABLET.get());
    }

    /**
     * Prefers the main hand, then the offhand; returns the empty stack when neither holds a
     * device, which callers test so they can bail out early.
     */
    private static ItemStack held(ServerPlayer player) {
        if (isDevice(player.m_21205_())) return player.m_21205_();
        return isDevice(player.m_21206_()) ? player.m_21206_() : ItemStack.f_41583_;
    }

    /**
     * Fetches the list of link compounds under ParkDevices (element type 10 is compound); callers
     * that change it write it back under the same key.
     */
    private static net.minecraft.nbt.ListTag links(ItemStack stack) {
        return stack.m_41784_().m_128437_("ParkDevices", 10);
    }

    /**
     * Stores an entry with the current dimension and either the drone UUID or the camera's packed
     * position, the drone winning if both are given. Entries compare by tag equality, so
     * re-linking a known device just reports linked again, while a new entry when 32 are stored
     * reports full and is dropped.
     */
    public static void bind(ServerPlayer player, ItemStack stack, net.minecraft.world.entity.Entity drone, BlockPos camera) {
        if (!isDevice(stack)) return;
        // A camera position with the drone remote returns silently without linking.
        if (camera != null && !stack.m_150930_(ModItems.EXPEDITION_TABLET.get())) return;
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        entry.m_128359_("Type", drone != null ? "drone" : "camera");
        if (drone != null) entry.m_128362_("Drone", drone.m_20148_()); else entry.m_128356_("Pos", camera.m_121878_());
        var list = links(stack);
        if (!list.contains(entry)) {
            if (list.size() >= 32) {
                player.m_5661_(Component.m_237115_("security.mesozoic.full"), true);
                return;
            }
            list.add(entry);
            stack.m_41784_().m_128365_("ParkDevices", list);
        }
        player.m_5661_(Component.m_237115_("security.mesozoic.linked"), true);
    }

    /**
     * Turns a stored entry into a live target or null: it must be in the player's current
     * dimension and within RANGE; a drone must also be alive and owned by this player, and a
     * camera position must pass the level check, hold a camera block entity and accept the player
     * as owner. Unknown types yield null.
     */
    private static Object resolve(ServerPlayer player, CompoundTag entry) {
        if (!player.m_9236_().m_46472_().m_135782_().toString().equals(entry.m_128461_("Dimension"))) return null;
        if (entry.m_128461_("Type").equals("drone") && entry.m_128403_("Drone")) {
            var entity = player.m_284548_().m_8791_(entry.m_128342_("Drone"));
            return entity instanceof ParkDroneEntity drone
                    && drone.m_6084_()
                    && player.m_20148_().equals(drone.getOwnerUuid())
                    && drone.m_20280_(player) <= RANGE * RANGE ? drone : null;
        }
        if (entry.m_128461_("Type").equals("camera")) {
            BlockPos pos = BlockPos.m_122022_(entry.m_128454_("Pos"));
            return player.m_20238_(Vec3.m_82512_(pos)) <= RANGE * RANGE
                    && player.m_284548_().m_46805_(pos)
                    && player.m_284548_().m_7702_(pos) instanceof SecurityCameraBlockEntity camera
                    && camera.isOwner(player) ? camera : null;
        }
        return null;
    }

    /**
     * Sends the state tag to this one player only, over the mod channel.
     */
    private static void send(ServerPlayer player, CompoundTag tag) {
        MesozoicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ParkSecurityStatePacket(tag));
    }

    /**
     * Sends a Kind list snapshot: each of the first 32 entries is copied, resolved and tagged with
     * Online, Powered, Automatic and Index, so the stored entries themselves stay untouched.
     */
    public static void openList(ServerPlayer player) {
        ItemStack device = held(player);
        if (device.m_41619_()) return;
        CompoundTag data = new CompoundTag();
        data.m_128359_("Kind", "list");
        var entries = new net.minecraft.nbt.ListTag();
        var linked = links(device);
        for (int i = 0; i < Math.min(32, linked.size()); i++) {
            CompoundTag entry = linked.m_128728_(i).m_6426_();
            Object target = resolve(player, entry);
            // Cameras and offline entries report Powered true; only a resolved drone reports its
            // real power state.
            entry.m_128379_("Powered", !(target instanceof ParkDroneEntity drone) || drone.isPowered());
            entry.m_128379_("Online", target != null);
            // Index lets the client name this entry's position in later action packets.
            entry.m_128405_("Index", i);
            // Defaults to true unless a resolved drone is manual; a camera then overwrites it with
            // its own flag and adds its Alarm signal.
            entry.m_128379_("Automatic", !(target instanceof ParkDroneEntity drone) || !drone.isManual());
            if (target instanceof SecurityCameraBlockEntity camera) {
                entry.m_128379_("Automatic", camera.isAutomatic());
                entry.m_128405_("Alarm", camera.getRedstoneSignal());
            }
            entries.add(entry);
        }
        data.m_128365_("Entries", entries);
        send(player, data);
    }

    /**
     * Sends Kind view for the target: a drone sends its entity id and manual and power flags; a
     * camera sends Entity -1, its packed position, a yaw from its facing, its automatic flag and
     * alarm level.
     */
    private static void viewState(ServerPlayer player, Session session, Object target) {
        CompoundTag data = new CompoundTag();
        data.m_128359_("Kind", "view");
        if (target instanceof ParkDroneEntity drone) {
            data.m_128405_("Entity", drone.m_19879_());
            data.m_128379_("Manual", drone.isManual());
            data.m_128379_("Powered", drone.isPowered());
        } else if (target instanceof SecurityCameraBlockEntity camera) {
            data.m_128405_("Entity", -1);
            data.m_128356_("Pos", camera.m_58899_().m_121878_());
            data.m_128350_("Yaw", camera.m_58900_().m_61143_(SecurityCameraBlock.FACING).m_122435_());
            data.m_128379_("Automatic", camera.isAutomatic());
            data.m_128405_("Alarm", camera.getRedstoneSignal());
        }
        send(player, data);
    }

    /**
     * Dispatches by action code: 2 stop, 0 open list, 7 toggle drone power, 6 remove link, 1
     * select; codes 3, 4 and 5 need a valid session whose target still resolves, otherwise the
     * session is stopped. Stop comes before the player-state check so it is never refused.
     */
    public static void handle(ServerPlayer player, ParkSecurityActionPacket msg) {
        // stop
        if (msg.action() == 2) {
            stop(player);
            return;
        }
        // Every other action is refused while the player fails any of these state checks.
        if (!player.m_6084_() || player.m_20159_() || player.m_5833_() || player.m_5803_()) return;
        // open list
        if (msg.action() == 0) {
            long now = player.m_284548_().m_46467_();
            // Throttles list requests to one per 5 game ticks via a stored timestamp; a request at
            // tick 102 after one at 100 is ignored, one at 105 goes through.
            if (now - player.getPersistentData().m_128454_("ParkMenuRequest") < 5) return;
            player.getPersistentData().m_128356_("ParkMenuRequest", now);
            openList(player);
            return;
        }
        // toggle power
        if (msg.action() == 7) {
            ItemStack device = held(player);
            if (device.m_41619_()) return;
            var list = links(device);
            // Power only toggles when the index resolves to an online drone; the list is resent
            // either way so the client sees the outcome.
            if (msg.index() >= 0 && msg.index() < list.size() && resolve(player, list.m_128728_(msg.index())) instanceof ParkDroneEntity drone) {
                drone.togglePower();
            }
            openList(player);
            return;
        }
        // remove device
        if (msg.action() == 6) {
            ItemStack device = held(player);
            if (device.m_41619_()) return;
            var list = links(device);
            if (msg.index() >= 0 && msg.index() < list.size()) {
                // Removal shifts later entries down one index, so the resent list lets the client
                // rebuild its indices.
                list.remove(msg.index());
                device.m_41784_().m_128365_("ParkDevices", list);
                openList(player);
            }
            return;
        }
        // select device
        if (msg.action() == 1) {
            ItemStack controller = held(player);
            if (controller.m_41619_()) return;
            var entries = links(controller);
            // Selection is limited to the first 32 entries, matching what openList shows.
            if (msg.index() < 0 || msg.index() >= Math.min(32, entries.size())) return;
            // The session keeps a copy, so later edits to the device's list do not change its
            // target.
            CompoundTag device = entries.m_128728_(msg.index()).m_6426_();
            Object target = resolve(player, device);
            if (target == null) {
                // An offline target just refreshes the list instead of starting a session.
                openList(player);
                return;
            }
            // Any previous session is stopped first, and releaseManual is called on a drone before
            // the new session begins.
            stop(player);
            if (target instanceof ParkDroneEntity drone) drone.releaseManual();
            Session session = new Session(player, device, controller);
            SESSIONS.put(player.m_20148_(), session);
            viewState(player, session, target);
            return;
        }
        Session session = SESSIONS.get(player.m_20148_());
        // Without a live, still valid session, stop clears state and notifies the client.
        if (session == null || !valid(player, session)) {
            stop(player);
            return;
        }
        Object target = resolve(player, session.device);
        if (target == null) {
            stop(player);
            return;
        }
        // movement input
        if (msg.action() == 3) {
            // Non-finite values such as NaN are dropped without refreshing the input time.
            if (!Float.isFinite(msg.forward()) || !Float.isFinite(msg.right()) || !Float.isFinite(msg.lift())
                    || !Float.isFinite(msg.yaw()) || !Float.isFinite(msg.pitch())) return;
            // Refreshes the idle timer read by valid; movement reaches only a manual drone, but
            // any target keeps the session alive this way.
            session.lastInput = session.level.m_46467_();
            if (target instanceof ParkDroneEntity drone && drone.isManual()) {
                drone.remoteInput(msg.forward(), msg.right(), msg.lift(), msg.yaw(), msg.pitch());
            }
        } else if (msg.action() == 4) { // toggle manual/automatic
            if (target instanceof ParkDroneEntity drone) drone.toggleManual();
            else if (target instanceof SecurityCameraBlockEntity camera) camera.toggleAutomatic();
            // Resends the view so the client shows the new mode at once.
            viewState(player, session, target);
        } else if (msg.action() == 5) { // sound alarm
            if (target instanceof ParkDroneEntity drone) drone.soundAlarm();
            else if (target instanceof SecurityCameraBlockEntity camera) camera.triggerAlarm();
        }
    }

    /**
     * Valid only while the player passes the same state checks, is in the session's level, holds
     * the very controller stack instance (reference equality) in either hand, and has sent input
     * within 40 ticks; last input at 1000 expires at tick 1040.
     */
    private static boolean valid(ServerPlayer player, Session session) {
        return player.m_6084_() && !player.m_20159_() && !player.m_5803_() && !player.m_5833_()
                && player.m_284548_() == session.level
                && (player.m_21205_() == session.controller || player.m_21206_() == session.controller)
                && session.level.m_46467_() - session.lastInput < 40L;
    }

    /**
     * Removes the session if present; for a drone link it looks the drone up by UUID in the
     * session's level and calls releaseManual, then sends Kind stop. With no session, nothing is
     * sent.
     */
    public static void stop(ServerPlayer player) {
        Session session = SESSIONS.remove(player.m_20148_());
        if (session == null) return;
        if (session.device.m_128403_("Drone")
                && session.level.m_8791_(session.device.m_128342_("Drone")) instanceof ParkDroneEntity drone) {
            drone.releaseManual();
        }
        CompoundTag data = new CompoundTag();
        data.m_128359_("Kind", "stop");
        send(player, data);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so the work happens once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Iterates a copy of the keys because stop and remove change SESSIONS inside the loop.
        for (UUID id : new ArrayList<UUID>(SESSIONS.keySet())) {
            Session session = SESSIONS.get(id);
            ServerPlayer player = session.level.m_7654_().m_6846_().m_11259_(id);
            // A player no longer on the server is dropped without a stop packet, as there is
            // nobody to receive it.
            if (player == null) {
                SESSIONS.remove(id);
                continue;
            }
            Object target = resolve(player, session.device);
            if (!valid(player, session) || target == null) {
                stop(player);
            } else if (session.level.m_46467_() % 20L == 0L) {
                viewState(player, session, target);
            }
        }

        // Ciclo de vida do tranquilizante e detecção de fuga de contenção durante tempestades
        for (ServerLevel level : event.getServer().m_129785_()) {
            // Levels with no players are skipped; both scans below are centred on players.
            if (level.m_6907_().isEmpty()) continue;
            if (level.m_46467_() % 20L == 0L) {
                tickTranquilizedDinosaurs(level);
            }
            if (level.m_46467_() % 100L == 0L) {
                tickStormContainmentCrises(level, false);
            }
        }
    }

    // Gerencia a recuperação orgânica e limpeza de efeitos associados a tranquilizantes
    private static void tickTranquilizedDinosaurs(ServerLevel level) {
        // Each call subtracts 20 and runs every 20 ticks, so the tag counts ticks. While sedated,
        // navigation and target are cleared, hunt visual stays 0, a 30-tick amplifier 5 effect is
        // reapplied and particles are shown; at zero or below both tags are removed and the
        // creature is fed 100.
        java.util.Set<FaunaEntity> seen = new java.util.HashSet<>();
        for (ServerPlayer player : level.m_6907_()) {
            List<FaunaEntity> dinos = level.m_6443_(FaunaEntity.class,
                    player.m_20191_().m_82400_(48), d -> d.m_6084_() && d.getPersistentData().m_128451_(TAG_TRANQUILIZER_SLEEP_TICKS) > 0);
            for (FaunaEntity dino : dinos) {
                // The seen set stops a creature near several players from being counted down twice
                // in one pass.
                if (!seen.add(dino)) continue;
                // For example 50 becomes 30, then 10, then -10, which ends sedation on the third
                // pass.
                int rem = dino.getPersistentData().m_128451_(TAG_TRANQUILIZER_SLEEP_TICKS) - 20;
                if (rem <= 0) {
                    dino.getPersistentData().m_128473_(TAG_TRANQUILIZER_SLEEP_TICKS);
                    dino.getPersistentData().m_128473_(TAG_CONTAINMENT_BREACH);
                    dino.setHuntVisual(0);
                    dino.m_6710_(null);
                    dino.biology().feed(100); // Satisfaz a fome após a sedação completa
                } else {
                    dino.getPersistentData().m_128405_(TAG_TRANQUILIZER_SLEEP_TICKS, rem);
                    dino.m_21573_().m_26573_();
                    dino.m_6710_(null);
                    dino.setHuntVisual(0);
                    dino.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 30, 5, false, false));
                    level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123806_,
                            dino.m_20185_(), dino.m_20186_() + dino.m_20206_() + 0.3,
                            dino.m_20189_(), 4, 0.3, 0.2, 0.3, 0.01);
                }
            }
        }
    }

    /**
     * Runs only when either weather condition holds, unless forced. Around each player it gathers
     * living, non-sedated carnivores for which m_6162_ is false, 42 blocks out horizontally and 16
     * vertically; one qualifies if forced, below 45 percent hunger, or on a 25 percent roll under
     * the first weather condition, and breaches only when near a fence-like block (or forced) and
     * not already breached.
     */
    public static void tickStormContainmentCrises(ServerLevel level, boolean forceCrisis) {
        boolean stormActive = forceCrisis || level.m_46470_() || level.m_46471_();
        if (!stormActive) return;
        for (ServerPlayer player : level.m_6907_()) {
            var area = player.m_20191_().m_82377_(42.0, 16.0, 42.0);
            List<FaunaEntity> carnivores = level.m_6443_(FaunaEntity.class, area,
                    d -> d.m_6084_() && !d.m_6162_() && d.getSpecies().profile().diet() == com.renlano.mesozoic.Diet.CARNIVORE
                            && d.getPersistentData().m_128451_(TAG_TRANQUILIZER_SLEEP_TICKS) <= 0);
            if (carnivores.isEmpty()) continue;
            for (FaunaEntity carnivore : carnivores) {
                boolean hungryOrStressed = forceCrisis || carnivore.biology().hungerPercent() < 45 || (level.m_46470_() && level.f_46441_.m_188501_() < 0.25F);
                if (!hungryOrStressed) continue;
                boolean nearFence = isNearEnclosureFence(level, carnivore.m_20183_());
                if (nearFence || forceCrisis) {
                    if (!carnivore.getPersistentData().m_128471_(TAG_CONTAINMENT_BREACH)) {
                        triggerContainmentBreach(level, carnivore, player);
                        // The break allows at most one new breach per player per call; other
                        // players' areas are still scanned.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Scans a 7 by 4 by 7 box (196 positions), 3 blocks out horizontally and from 1 below to 2
     * above, returning on the first fence, iron bars or wall block.
     */
    private static boolean isNearEnclosureFence(ServerLevel level, BlockPos pos) {
        for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-3, -1, -3), pos.m_7918_(3, 2, 3))) {
            BlockState state = level.m_8055_(check);
            if (state.m_60734_() instanceof FenceBlock || state.m_60734_() instanceof IronBarsBlock || state.m_60734_() instanceof WallBlock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the breach tag and hunt visual 2, applies two 300-tick effects, plays sounds at the
     * carnivore and at the given player, spawns particles and messages that player, then turns to
     * every living drone within 40 blocks. Called by the storm check and the park_crisis command.
     */
    public static void triggerContainmentBreach(ServerLevel level, FaunaEntity carnivore, ServerPlayer parkOwner) {
        carnivore.getPersistentData().m_128379_(TAG_CONTAINMENT_BREACH, true);
        carnivore.setHuntVisual(2);
        carnivore.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19596_, 300, 1, false, true));
        carnivore.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19619_, 300, 0, false, false));
        
        level.m_5594_(null, carnivore.m_20183_(), net.minecraft.sounds.SoundEvents.f_215769_, net.minecraft.sounds.SoundSource.HOSTILE, 2.0f, 0.8f);
        level.m_5594_(null, parkOwner.m_20183_(), net.minecraft.sounds.SoundEvents.f_11699_, net.minecraft.sounds.SoundSource.BLOCKS, 2.0f, 0.5f);
        
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123792_,
                carnivore.m_20185_(), carnivore.m_20186_() + carnivore.m_20206_() + 0.3,
                carnivore.m_20189_(), 15, 0.5, 0.4, 0.5, 0.02);
        
        parkOwner.m_213846_(Component.m_237113_("§4§l🚨 [CRISE DE CONTENÇÃO — ALERTA DE BREACH!] §c" + carnivore.m_7755_().getString() + " §7entrou em Fúria de Fuga durante a tempestade em §e[" + carnivore.m_20183_().m_123344_() + "]§7! Drones Tranquilizantes convocados para sedação não-letal!"));
        
        // Liga os drones próximos e os direciona ao carnívoro em fuga
        List<ParkDroneEntity> drones = level.m_6443_(ParkDroneEntity.class, carnivore.m_20191_().m_82400_(40.0), LivingEntity::m_6084_);
        for (ParkDroneEntity drone : drones) {
            // Only unpowered drones are toggled, since toggling a powered one would switch it off.
            if (!drone.isPowered()) drone.togglePower();
            // Each drone is aimed at the carnivore and sounds its alarm.
            drone.m_6710_(carnivore);
            drone.soundAlarm();
        }
    }

    @SubscribeEvent
    public static void registerCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        event.getDispatcher().register(
            net.minecraft.commands.Commands.m_82127_("park_crisis")
                .requires(s -> s.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer sp = ctx.getSource().m_81375_();
                    ServerLevel level = sp.m_284548_();
                    List<FaunaEntity> carnivores = level.m_6443_(FaunaEntity.class, sp.m_20191_().m_82400_(40), d -> d.m_6084_() && d.getSpecies().profile().diet() == com.renlano.mesozoic.Diet.CARNIVORE);
                    if (carnivores.isEmpty()) {
                        sp.m_213846_(net.minecraft.network.chat.Component.m_237113_("§e🚨 [Segurança do Parque] §7Nenhum carnívoro num raio de 40m para simular Breach de Contenção."));
                        return 1;
                    }
                    triggerContainmentBreach(level, carnivores.get(0), sp);
                    return 1;
                })
        );
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        // Any damage to a player ends their control session.
        if (event.getEntity() instanceof ServerPlayer player) stop(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout stops the session at once instead of waiting for the tick sweep.
        if (event.getEntity() instanceof ServerPlayer player) stop(player);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Sessions hold level and stack references, so they are all dropped when the server stops.
        SESSIONS.clear();
    }

    /**
     * Per-player control state: the level at selection, a copy of the link entry, the controller
     * stack compared by identity in valid, the start position, and the last input game time.
     */
    private static final class Session {
        final ServerLevel level;
        final CompoundTag device;
        final ItemStack controller;
        final Vec3 origin;
        /**
         * Set to the selection time in the constructor, so a new session has 40 ticks to receive
         * its first input before valid fails.
         */
        long lastInput;

        Session(ServerPlayer player, CompoundTag device, ItemStack controller) {
            this.level = player.m_284548_();
            this.device = device;
            this.controller = controller;
            this.origin = player.m_20182_();
            this.lastInput = level.m_46467_();
        }
    }
}
