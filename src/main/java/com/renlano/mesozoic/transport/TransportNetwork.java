/*
 * Moves fluid, gas or items along connected transport cables of one kind. network flood-fills from
 * a cable through matching cables and records adjacent block entities that are neither cables nor
 * ME nodes as endpoints. It caches the shared result under every node position for the level until
 * invalidate drops that level's map. On each tick only the first node in sorted order acts for the
 * whole network. For fluid or gas, it pulls from the first endpoint that yields into the root's
 * tank, then pushes from node tanks to the other endpoints within a budget. Items go through
 * tickItems, which delivers buffered stacks and then refills the root's buffer.
 */
package com.renlano.mesozoic.transport;

import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.entity.TransportCableBlockEntity;
import com.renlano.mesozoic.me.ChronoMeNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

public final class TransportNetwork {
    /**
     * Upper bounds on cables visited and endpoints recorded by one flood fill.
     */
    public static final int MAX_NODES = 256;
    public static final int MAX_ENDPOINTS = 64;
    /**
     * Per-tick amounts: FLUID_RATE and GAS_RATE cap both the pull and the total push, and
     * ITEM_RATE caps items delivered and extracted.
     */
    public static final int FLUID_RATE = 250;
    public static final int GAS_RATE = 1000;
    public static final int ITEM_RATE = 16;
    /**
     * Caps slot probes across both the delivery and refill phases of one item tick, bounding work
     * on inventories with many slots.
     */
    public static final int MAX_ITEM_SLOT_CHECKS = 128;
    /**
     * A neighbouring block entity and its face toward the cable, used as the capability side.
     */
    private record Endpoint(BlockPos at, Direction face) {}
    private record Network(List<BlockPos> nodes, List<Endpoint> endpoints) {}
    /**
     * Weak level keys let an unloaded level's map be collected; entries otherwise stay until
     * invalidate removes the whole level's map.
     */
    private static final Map<Level, Map<BlockPos, Network>> CACHE = new WeakHashMap<>();
    public static void invalidate(Level level) {
        CACHE.remove(level);
    }
    /**
     * Breadth-first search; a cache hit for this position returns the shared snapshot without
     * rescanning.
     */
    private static Network network(TransportCableBlockEntity cable) {
        Level level = cable.m_58904_();
        Map<BlockPos, Network> cache = CACHE.computeIfAbsent(level, l -> new HashMap<>());
        Network cached = cache.get(cable.m_58899_());
        if (cached != null) return cached;
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> nodes = new ArrayList<>();
        LinkedHashSet<Endpoint> endpoints = new LinkedHashSet<>();
        open.add(cable.m_58899_());
        while (!open.isEmpty() && nodes.size() < MAX_NODES) {
            BlockPos pos = open.remove();
            // Skips positions already visited, positions failing the level check, and positions no
            // longer holding a cable.
            if (!seen.add(pos) || !level.m_46805_(pos) || !(level.m_7702_(pos) instanceof TransportCableBlockEntity part)) continue;
            // Cables join only when both their gas and items flags match the starting cable, so
            // adjacent fluid, gas and item lines stay separate networks.
            if (part.gas != cable.gas || part.items != cable.items) continue;
            nodes.add(pos);
            for (Direction side : Direction.values()) {
                // A wrench-disabled side neither links to a neighbouring cable nor yields an
                // endpoint there.
                if (CableBlock.isWrenchDisabled(level, pos, side)) continue;
                BlockPos neighbor = pos.m_121945_(side);
                if (!level.m_46805_(neighbor)) continue;
                BlockEntity target = level.m_7702_(neighbor);
                // An ME node is no endpoint: only the ME network fills and empties its drives and
                // terminals.
                if (target instanceof TransportCableBlockEntity other) {
                    // A mismatched cable is neither followed nor recorded as an endpoint.
                    if (other.gas == cable.gas && other.items == cable.items) open.add(neighbor);
                } else if (target != null && !(target instanceof ChronoMeNode) && endpoints.size() < MAX_ENDPOINTS) {
                    // The reversed side is the neighbour's face toward this cable; the linked set
                    // drops duplicates but keeps discovery order, which sets pull and push
                    // priority.
                    endpoints.add(new Endpoint(neighbor, side.m_122424_()));
                }
            }
        }
        // A network cut off at the node limit gets no endpoints, so it moves nothing.
        open.removeIf(seen::contains);
        // Queued positions not yet seen are unexplored cables, which remain only when the loop
        // stopped at MAX_NODES.
        if (!open.isEmpty()) endpoints.clear();
        // Sorting gives every node the same first element, which tick uses to pick one root per
        // network.
        nodes.sort(BlockPos::compareTo);
        Network result = new Network(List.copyOf(nodes), List.copyOf(endpoints));
        // Every node maps to the same snapshot, so later calls from any node hit the cache.
        for (BlockPos pos : nodes) cache.put(pos, result);
        return result;
    }
    public static void tick(TransportCableBlockEntity cable) {
        Level level = cable.m_58904_();
        Network snapshot = network(cable);
        List<BlockPos> nodes = snapshot.nodes();
        // Non-root cables return here, so a network moves material once per tick however many of
        // its cables tick.
        if (nodes.isEmpty() || !nodes.get(0).equals(cable.m_58899_())) return;
        List<Endpoint> endpoints = snapshot.endpoints();
        if (cable.items) { tickItems(cable, snapshot); return; }
        // This budget limits only the push phase; the pull phase uses the rate directly.
        int budget = cable.gas ? GAS_RATE : FLUID_RATE;
        Set<Endpoint> suppliedEndpoints = new HashSet<>();
        // The pull phase tries endpoints in order and breaks after the first one that moves
        // anything into the root's tank. That endpoint is then excluded from pushing this tick, so
        // material does not go straight back.
        for (Endpoint endpoint : endpoints) {
            if (!level.m_46805_(endpoint.at())) continue;
            BlockEntity target = level.m_7702_(endpoint.at());
            if (target == null) continue;
            if (cable.gas) {
                GasHandler source = target.getCapability(GasHandler.CAPABILITY, endpoint.face()).resolve().orElse(null);
                if (source == null) continue;
                // Simulating the drain and the fill first means the executed drain takes only what
                // fits; for example, a source offering 1000 into room for 300 is drained by
                // exactly 300.
                GasStack incoming = source.drain(GAS_RATE, true);
                int accepted = cable.gasTank.fill(incoming, true);
                if (accepted <= 0) continue;
                incoming = source.drain(accepted, false);
                int moved = cable.gasTank.fill(incoming, false);
                // Anything the tank refuses after the real drain goes back into the source.
                if (moved < incoming.amount()) source.fill(new GasStack(incoming.gas(), incoming.amount() - moved), false);
                suppliedEndpoints.add(endpoint);
            } else {
                IFluidHandler source = target.getCapability(ForgeCapabilities.FLUID_HANDLER, endpoint.face()).resolve().orElse(null);
                if (source == null) continue;
                FluidStack incoming = source.drain(FLUID_RATE, IFluidHandler.FluidAction.SIMULATE);
                int accepted = cable.tank.fill(incoming, IFluidHandler.FluidAction.SIMULATE);
                if (accepted <= 0) continue;
                incoming = source.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                int moved = cable.tank.fill(incoming, IFluidHandler.FluidAction.EXECUTE);
                if (moved < incoming.getAmount()) { incoming.shrink(moved); source.fill(incoming, IFluidHandler.FluidAction.EXECUTE); }
                suppliedEndpoints.add(endpoint);
            }
            break;
        }
        // The push phase drains each node's own tank into every endpoint except this tick's
        // supplier, in node then endpoint order, until the shared budget is spent.
        for (BlockPos pos : nodes) {
            if (budget <= 0) break;
            if (!level.m_46805_(pos) || !(level.m_7702_(pos) instanceof TransportCableBlockEntity part)) continue;
            for (Endpoint endpoint : endpoints) {
                if (suppliedEndpoints.contains(endpoint)) continue;
                if (budget <= 0) break;
                if (!level.m_46805_(endpoint.at())) continue;
                BlockEntity target = level.m_7702_(endpoint.at());
                if (target == null) continue;
                if (cable.gas) {
                    GasHandler sink = target.getCapability(GasHandler.CAPABILITY, endpoint.face()).resolve().orElse(null);
                    if (sink == null) continue;
                    // Offers at most the remaining budget; for example, with 600 already moved, at
                    // most 400 is offered.
                    GasStack outgoing = part.gasTank.drain(budget, true);
                    int accepted = sink.fill(outgoing, true);
                    if (accepted > 0) {
                        outgoing = part.gasTank.drain(accepted, false);
                        int moved = sink.fill(outgoing, false);
                        // Refused gas returns to the node's tank, and only the amount actually
                        // moved counts against the budget.
                        if (moved < outgoing.amount()) part.gasTank.fill(new GasStack(outgoing.gas(), outgoing.amount() - moved), false);
                        budget -= moved;
                    }
                } else {
                    IFluidHandler sink = target.getCapability(ForgeCapabilities.FLUID_HANDLER, endpoint.face()).resolve().orElse(null);
                    if (sink == null) continue;
                    FluidStack outgoing = part.tank.drain(budget, IFluidHandler.FluidAction.SIMULATE);
                    int accepted = sink.fill(outgoing, IFluidHandler.FluidAction.SIMULATE);
                    if (accepted > 0) {
                        outgoing = part.tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                        int moved = sink.fill(outgoing, IFluidHandler.FluidAction.EXECUTE);
                        if (moved < outgoing.getAmount()) { outgoing.shrink(moved); part.tank.fill(outgoing, IFluidHandler.FluidAction.EXECUTE); }
                        budget -= moved;
                    }
                }
            }
        }
    }
    /**
     * Forgets the root's remembered item source only while its buffer is empty, letting the next
     * refill pick any endpoint.
     */
    public static void resetItemSource(TransportCableBlockEntity entry) {
        Network snapshot = network(entry);
        if (snapshot.nodes().isEmpty()) return;
        Level level = entry.m_58904_();
        if (level.m_7702_(snapshot.nodes().get(0)) instanceof TransportCableBlockEntity root && root.itemBuffer.getStackInSlot(0).m_41619_()) root.lastItemSource(null);
    }
    /**
     * Both phases share one probe counter: first, every node holding a buffered stack offers it to
     * endpoint slots; then, if the root's buffer is empty, the root refills from a single
     * endpoint.
     */
    private static void tickItems(TransportCableBlockEntity entry, Network snapshot) {
        Level level = entry.m_58904_();
        int slotBudget = ITEM_RATE;
        int examined = 0;
        // Endpoints that received items this tick are skipped during refill, so a stack is not
        // pulled straight back out.
        Set<BlockPos> receivedThisTick = new HashSet<>();
        for (BlockPos nodePos : snapshot.nodes()) {
            if (slotBudget <= 0 || examined >= MAX_ITEM_SLOT_CHECKS) break;
            if (!level.m_46805_(nodePos) || !(level.m_7702_(nodePos) instanceof TransportCableBlockEntity cable)) continue;
            ItemStack transported = cable.itemBuffer.getStackInSlot(0);
            if (transported.m_41619_()) continue;
            for (Endpoint endpoint : snapshot.endpoints()) {
                if (slotBudget <= 0 || examined >= MAX_ITEM_SLOT_CHECKS) break;
                // A node never delivers to the position stored as its last item source.
                if (endpoint.at().equals(cable.lastItemSource()) || !level.m_46805_(endpoint.at())) continue;
                BlockEntity target = level.m_7702_(endpoint.at());
                if (target == null) continue;
                IItemHandler sink = target.getCapability(ForgeCapabilities.ITEM_HANDLER, endpoint.face()).resolve().orElse(null);
                if (sink == null) continue;
                for (int slot = 0; slot < sink.getSlots() && slotBudget > 0 && examined < MAX_ITEM_SLOT_CHECKS; slot++) {
                    examined++;
                    // Rereads the buffer for each slot because earlier slots may have taken part
                    // of it; an empty buffer ends this sink.
                    ItemStack candidate = cable.itemBuffer.getStackInSlot(0).m_41777_();
                    if (candidate.m_41619_()) break;
                    // Offers at most the remaining budget; for example, 40 buffered with a budget
                    // of 10 offers 10.
                    candidate.m_41764_(Math.min(slotBudget, candidate.m_41613_()));
                    // The simulated insert sizes the real one, and only the count the real insert
                    // took is extracted from the buffer.
                    int leftover = sink.insertItem(slot, candidate, true).m_41613_();
                    int accepted = candidate.m_41613_() - leftover;
                    if (accepted > 0) {
                        ItemStack offer = candidate.m_41777_();
                        offer.m_41764_(accepted);
                        leftover = sink.insertItem(slot, offer, false).m_41613_();
                        int moved = accepted - leftover;
                        if (moved > 0) {
                            cable.itemBuffer.extractItem(0, moved, false);
                            slotBudget -= moved;
                            receivedThisTick.add(endpoint.at());
                        }
                    }
                }
            }
        }
        // The root pulls a new stack only once its buffer is empty, sticking to its last source while that is still an endpoint.
        if (!entry.itemBuffer.getStackInSlot(0).m_41619_() || examined >= MAX_ITEM_SLOT_CHECKS) return;
        BlockPos preferred = entry.lastItemSource();
        // A remembered source that is no longer an endpoint is forgotten, opening the refill to
        // every endpoint in order.
        if (preferred != null && snapshot.endpoints().stream().noneMatch(e -> e.at().equals(entry.lastItemSource()))) {
            entry.lastItemSource(null);
            preferred = null;
        }
        for (Endpoint endpoint : snapshot.endpoints()) {
            if (examined >= MAX_ITEM_SLOT_CHECKS) return;
            // While a preferred source is set, every other endpoint is skipped, so the root stays
            // empty this tick if that source yields nothing.
            if (preferred != null && !preferred.equals(endpoint.at())) continue;
            if (receivedThisTick.contains(endpoint.at()) || !level.m_46805_(endpoint.at())) continue;
            BlockEntity target = level.m_7702_(endpoint.at());
            if (target == null) continue;
            IItemHandler source = target.getCapability(ForgeCapabilities.ITEM_HANDLER, endpoint.face()).resolve().orElse(null);
            if (source == null) continue;
            for (int slot = 0; slot < source.getSlots() && examined < MAX_ITEM_SLOT_CHECKS; slot++) {
                examined++;
                // Simulated extraction of up to ITEM_RATE, reduced to what the buffer accepts
                // before the real extraction.
                ItemStack extracted = source.extractItem(slot, ITEM_RATE, true);
                if (extracted.m_41619_()) continue;
                int leftover = entry.itemBuffer.insertItem(0, extracted, true).m_41613_();
                int accepted = extracted.m_41613_() - leftover;
                if (accepted > 0) {
                    extracted = source.extractItem(slot, accepted, false);
                    ItemStack remainder = entry.itemBuffer.insertItem(0, extracted, false);
                    // Any remainder the buffer refused goes back into the same source slot.
                    if (!remainder.m_41619_()) source.insertItem(slot, remainder, false);
                    // The first successful insert records its source and ends the tick, so each
                    // refill draws from one endpoint.
                    if (!entry.itemBuffer.getStackInSlot(0).m_41619_()) { entry.lastItemSource(endpoint.at()); return; }
                }
            }
        }
    }
    private TransportNetwork() {}
}
