package com.renlano.mesozoic.me;

import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.energy.TransportCableBlock;
import com.renlano.mesozoic.block.entity.ChronoMeBusBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeControllerBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeCraftingCpuBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMeDriveBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoMePatternEncoderBlockEntity;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Immutable snapshot of a connected chrono_me network.
 *
 * Topology:
 *   - {@link CableBlock} instances, item-only {@link TransportCableBlock}
 *     variants and {@link ChronoMeNode} block entities carry the network.
 *   - Walking the network uses a breadth-first flood fill starting from a
 *     seed position.
 *   - Range: BFS stops expanding past {@link #MAX_MANHATTAN_RANGE} Manhattan
 *     distance from the seed.
 *   - Wrench disabled flags are honoured in the walk so a cable face turned
 *     off behaves like a hole to the graph.
 *
 * Status state machine:
 *   {@link Status#ONLINE} — exactly one controller reachable AND its energy
 *       buffer covers the network's idle drain, or no controller but the
 *       first loaded terminal's buffer covers it.
 *   {@link Status#OFFLINE_CONTROLLER_CONFLICT} — more than one controller
 *       reachable in the same component.
 *   {@link Status#OFFLINE_NO_POWER} — controller or terminal present but
 *       without enough energy.
 *   {@link Status#OFFLINE_NO_CONTROLLER} — no controller reachable.
 */
public final class ChronoMeNetworkGraph {

    /** Maximum Manhattan distance from the seed position. */
    public static final int MAX_MANHATTAN_RANGE = 64;

    /** Hard cap on BFS node visits. Anything past this truncates. */
    public static final int MAX_VISITED_NODES = 512;

    public enum Status {
        ONLINE,
        OFFLINE_NO_POWER,
        OFFLINE_NO_CONTROLLER,
        OFFLINE_CONTROLLER_CONFLICT
    }

    private final List<BlockPos> allNodes;
    private final List<BlockPos> cablePositions;
    private final List<BlockPos> controllers;
    private final List<BlockPos> drives;
    private final List<BlockPos> terminals;
    private final List<BlockPos> encoders;
    private final List<BlockPos> craftingCpus;
    private final List<BlockPos> importBuses;
    private final List<BlockPos> exportBuses;
    private final List<BlockPos> storageBuses;
    private final int totalIdleDrainPerTick;

    private ChronoMeNetworkGraph(List<BlockPos> allNodes,
                                 List<BlockPos> cablePositions,
                                 List<BlockPos> controllers,
                                 List<BlockPos> drives,
                                 List<BlockPos> terminals,
                                 List<BlockPos> encoders,
                                 List<BlockPos> craftingCpus,
                                 List<BlockPos> importBuses,
                                 List<BlockPos> exportBuses,
                                 List<BlockPos> storageBuses,
                                 int totalIdleDrainPerTick) {
        // discover always passes lists it no longer holds, so these read-only views are the only
        // references to them.
        this.allNodes = Collections.unmodifiableList(allNodes);
        this.cablePositions = Collections.unmodifiableList(cablePositions);
        this.controllers = Collections.unmodifiableList(controllers);
        this.drives = Collections.unmodifiableList(drives);
        this.terminals = Collections.unmodifiableList(terminals);
        this.encoders = Collections.unmodifiableList(encoders);
        this.craftingCpus = Collections.unmodifiableList(craftingCpus);
        this.importBuses = Collections.unmodifiableList(importBuses);
        this.exportBuses = Collections.unmodifiableList(exportBuses);
        this.storageBuses = Collections.unmodifiableList(storageBuses);
        this.totalIdleDrainPerTick = totalIdleDrainPerTick;
    }

    // ---------------- discovery ----------------

    /**
     * Returns true if {@code pos} could be a conductor of the chrono_me
     * network: a {@link CableBlock}, an item-only {@link TransportCableBlock}
     * or a {@link ChronoMeNode} block entity.
     */
    public static boolean isMeConductor(Level level, BlockPos pos) {
        if (level == null || !level.m_46805_(pos)) return false;
        net.minecraft.world.level.block.state.BlockState bs = level.m_8055_(pos);
        if (bs.m_60734_() instanceof CableBlock) return true;
        // Items-cable variants participate in the ME network topology too
        // (BFS walks through them as conductors). Only the items face of the
        // dispatcher (items=true, gas=false) counts.
        if (bs.m_60734_() instanceof com.renlano.mesozoic.block.energy.TransportCableBlock tc) {
            // A transport cable counts only as the items face; one that also carries gas is not a
            // conductor even with items set.
            return tc.items && !tc.gas;
        }
        // ME node block entities (controllers, drive, terminal, busses,
        // encoder, CPU) are not cables but still count as valid neighbours.
        BlockEntity be = level.m_7702_(pos);
        return be instanceof ChronoMeNode;
    }

    /**
     * BFS the network containing {@code startPos}. Positions that are
     * neither a cable nor an ME node are skipped, including the seed.
     */
    public static ChronoMeNetworkGraph discover(Level level, BlockPos startPos) {
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> allNodes = new ArrayList<>();
        Set<BlockPos> cables = new LinkedHashSet<>();
        Set<BlockPos> controllers = new LinkedHashSet<>();
        Set<BlockPos> drives = new LinkedHashSet<>();
        Set<BlockPos> terminals = new LinkedHashSet<>();
        Set<BlockPos> encoders = new LinkedHashSet<>();
        Set<BlockPos> cpus = new LinkedHashSet<>();
        Set<BlockPos> imports = new LinkedHashSet<>();
        Set<BlockPos> exports = new LinkedHashSet<>();
        Set<BlockPos> storages = new LinkedHashSet<>();
        int idleDrain = 0;

        // With no level or a seed the level rejects, the result is empty with an idle drain of 0,
        // the only path that skips the floor of 1 applied on success.
        if (level == null || !level.m_46805_(startPos)) {
            return new ChronoMeNetworkGraph(List.of(), List.of(), List.of(),
                    List.of(), List.of(), List.of(), List.of(), List.of(),
                    List.of(), List.of(), 0);
        }

        BlockPos origin = startPos.m_7949_();
        visited.add(origin);
        queue.add(origin);

        // The loop stops once more than MAX_VISITED_NODES positions are marked visited, so
        // positions still queued at that point are never recorded and the snapshot is truncated.
        while (!queue.isEmpty() && visited.size() <= MAX_VISITED_NODES) {
            BlockPos current = queue.poll();
            if (!level.m_46805_(current)) continue;
            // Positions beyond MAX_MANHATTAN_RANGE are never recorded; with a range of 64, a cable
            // 65 steps from the seed ends the network there.
            if (origin.m_123333_(current) > MAX_MANHATTAN_RANGE) continue;

            net.minecraft.world.level.block.state.BlockState bs = level.m_8055_(current);
            BlockEntity be = level.m_7702_(current);
            boolean isCable = bs.m_60734_() instanceof CableBlock
                    || (bs.m_60734_() instanceof com.renlano.mesozoic.block.energy.TransportCableBlock tc
                        && tc.items && !tc.gas);
            boolean isNode = be instanceof ChronoMeNode;

            // Only cables and ME nodes are recorded and contribute to the
            // network statistics.
            if (!isCable && !isNode) continue;

            allNodes.add(current);
            if (isCable) cables.add(current);

            if (be instanceof ChronoMeNode meNode) {
                // Every ME node adds its idle drain, including kinds that fall into no category
                // list below.
                idleDrain += meNode.getIdleEnergyDrain();
                if (be instanceof ChronoMeControllerBlockEntity) controllers.add(current);
                else if (be instanceof ChronoMeDriveBlockEntity) drives.add(current);
                else if (be instanceof ChronoStorageTerminalBlockEntity) terminals.add(current);
                else if (be instanceof ChronoMePatternEncoderBlockEntity) encoders.add(current);
                else if (be instanceof ChronoMeCraftingCpuBlockEntity) cpus.add(current);
                else if (be instanceof ChronoMeBusBlockEntity bus) {
                    switch (bus.getBusKind()) {
                        case IMPORT -> imports.add(current);
                        case EXPORT -> exports.add(current);
                        case STORAGE -> storages.add(current);
                    }
                }
            }

            for (Direction dir : Direction.values()) {
                // A link needs both faces enabled: the face leaving current and the opposite face
                // on the neighbour, so turning off either side cuts the connection.
                if (CableBlock.isWrenchDisabled(level, current, dir)) continue;
                BlockPos adj = current.m_121945_(dir);
                if (visited.contains(adj)) continue;
                if (origin.m_123333_(adj) > MAX_MANHATTAN_RANGE) continue;
                if (!level.m_46805_(adj)) continue;
                if (CableBlock.isWrenchDisabled(level, adj, dir.m_122424_())) continue;
                if (!isMeConductor(level, adj)) continue;
                // Neighbours are marked visited even when the cap stops them being queued, so they
                // are never reconsidered through another path.
                visited.add(adj.m_7949_());
                if (visited.size() <= MAX_VISITED_NODES) {
                    queue.add(adj.m_7949_());
                }
            }
        }

        // BFS order depends on the seed; callers get a fixed sort instead.
        allNodes.sort(Vec3i::compareTo);

        return new ChronoMeNetworkGraph(
                allNodes,
                new ArrayList<>(cables),
                new ArrayList<>(controllers),
                new ArrayList<>(drives),
                new ArrayList<>(terminals),
                new ArrayList<>(encoders),
                new ArrayList<>(cpus),
                new ArrayList<>(imports),
                new ArrayList<>(exports),
                new ArrayList<>(storages),
                Math.max(1, idleDrain));
    }

    // ---------------- queries ----------------

    public List<BlockPos> allNodes() { return allNodes; }
    public List<BlockPos> cablePositions() { return cablePositions; }
    public List<BlockPos> controllers() { return controllers; }
    public List<BlockPos> drives() { return drives; }
    public List<BlockPos> terminals() { return terminals; }
    public List<BlockPos> encoders() { return encoders; }
    public List<BlockPos> craftingCpus() { return craftingCpus; }
    public List<BlockPos> importBuses() { return importBuses; }
    public List<BlockPos> exportBuses() { return exportBuses; }
    public List<BlockPos> storageBuses() { return storageBuses; }
    public int totalIdleDrainPerTick() { return totalIdleDrainPerTick; }

    @Nullable
    public ChronoMeControllerBlockEntity getPrimaryController(Level level) {
        // A controller is returned only when exactly one was found; zero or a conflict both give
        // null.
        if (level == null || controllers.size() != 1) return null;
        BlockPos pos = controllers.get(0);
        if (!level.m_46805_(pos)) return null;
        // The position may have been replaced since discovery, so the block entity is re-checked
        // rather than trusted from the snapshot.
        return level.m_7702_(pos) instanceof ChronoMeControllerBlockEntity ctrl ? ctrl : null;
    }

    public Status evaluateStatus(Level level) {
        // Without a level nothing can be checked, and the network reports as unpowered rather than
        // missing a controller.
        if (level == null) return Status.OFFLINE_NO_POWER;
        if (controllers.size() > 1) return Status.OFFLINE_CONTROLLER_CONFLICT;

        if (controllers.size() == 1) {
            ChronoMeControllerBlockEntity ctrl = getPrimaryController(level);
            // The single controller recorded at discovery is unloaded or gone, which is treated as
            // lacking power.
            if (ctrl == null) return Status.OFFLINE_NO_POWER;
            if (ctrl.getEnergyStored() < totalIdleDrainPerTick) {
                return Status.OFFLINE_NO_POWER;
            }
            return Status.ONLINE;
        }

        // No controller — the first loaded terminal decides by its own energy.
        for (BlockPos tPos : terminals) {
            if (!level.m_46805_(tPos)) continue;
            if (!(level.m_7702_(tPos) instanceof com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity term)) continue;
            // Only the first terminal that is loaded and still a terminal decides; later terminals
            // are not consulted even if they hold more energy.
            if (term.energyStorage.getEnergyStored() >= totalIdleDrainPerTick) return Status.ONLINE;
            return Status.OFFLINE_NO_POWER;
        }

        return Status.OFFLINE_NO_CONTROLLER;
    }

    public boolean isOnline(Level level) {
        return evaluateStatus(level) == Status.ONLINE;
    }

    /**
     * Pulls {@code amount} energy from the network's controller, or from any
     * terminal with enough energy when no controller is present. Returns true
     * if {@code amount} is not positive, otherwise only if the network was
     * online and had enough energy. When {@code simulate} is true no energy
     * is actually removed.
     */
    public boolean consumeNetworkEnergy(Level level, int amount, boolean simulate) {
        // A non-positive request succeeds without checking status or touching any buffer.
        if (amount <= 0) return true;
        // Status is re-evaluated on every call, so a network that lost its controller or power
        // since discovery refuses the request.
        if (evaluateStatus(level) != Status.ONLINE) return false;

        ChronoMeControllerBlockEntity ctrl = getPrimaryController(level);
        if (ctrl != null) {
            // The request is compared with the stored energy on its own; the idle drain is not
            // reserved on top of it.
            if (ctrl.getEnergyStored() < amount) return false;
            if (!simulate) ctrl.consumeEnergy(amount);
            return true;
        }
        // Unlike evaluateStatus, any loaded terminal with enough energy pays, so the terminal
        // charged may differ from the one that made the network ONLINE.
        for (BlockPos tPos : terminals) {
            if (!level.m_46805_(tPos)) continue;
            if (!(level.m_7702_(tPos) instanceof com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity term)) continue;
            if (term.energyStorage.getEnergyStored() >= amount) {
                if (!simulate) term.energyStorage.consumeEnergy(amount);
                return true;
            }
        }
        return false;
    }

}
