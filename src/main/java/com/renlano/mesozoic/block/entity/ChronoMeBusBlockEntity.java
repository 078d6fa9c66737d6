/*
 * Moves items between the ME network and an adjacent inventory for one of three bus kinds fixed at
 * construction. The kind chooses the block-entity type, the node type reported to the network, and
 * whether tick does any work. Import and export buses run a transfer pulse every tenth server-side
 * tick while the network reports online, and storage buses never transfer here. Both transfer
 * paths find their inventory through getConnectedInventory, simulate each move on both sides
 * before committing it, and pay network energy only after something moved. An optional filter
 * template narrows what may pass and is saved under the Filter key.
 */
package com.renlano.mesozoic.block.entity;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.energy.CableBlock;
import com.renlano.mesozoic.block.energy.TransportCableBlock;
import com.renlano.mesozoic.block.machine.ChronoMeBusBlock;
import com.renlano.mesozoic.item.MeStorageCellItem;
import com.renlano.mesozoic.machine.MachineIoManager;
import com.renlano.mesozoic.me.ChronoMeNetworkGraph;
import com.renlano.mesozoic.me.ChronoMeNetworkService;
import com.renlano.mesozoic.me.ChronoMeNode;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class ChronoMeBusBlockEntity extends BlockEntity implements ChronoMeNode {

    /**
     * Caps the items moved per pulse: import spends it across slots, and export asks the network
     * for at most this many of one item type.
     */
    public static final int TRANSFER_BUDGET_PER_PULSE = 16;

    public enum BusKind {
        IMPORT("Import Bus"),
        EXPORT("Export Bus"),
        STORAGE("Storage Bus");

        private final String label;

        BusKind(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    /**
     * Final after construction, so an instance keeps its kind, and the block-entity type passed to
     * super comes from the same value.
     */
    private final BusKind busKind;
    private ItemStack filterTemplate = ItemStack.f_41583_;

    public ChronoMeBusBlockEntity(BlockPos pos, BlockState state, BusKind busKind) {
        super(blockEntityTypeFor(busKind), pos, state);
        this.busKind = busKind;
    }

    private static BlockEntityType<?> blockEntityTypeFor(BusKind busKind) {
        return switch (busKind) {
            case IMPORT -> ModBlockEntities.CHRONO_ME_IMPORT_BUS.get();
            case EXPORT -> ModBlockEntities.CHRONO_ME_EXPORT_BUS.get();
            case STORAGE -> ModBlockEntities.CHRONO_ME_STORAGE_BUS.get();
        };
    }

    public BusKind getBusKind() {
        return busKind;
    }

    @Override
    public ChronoMeNode.NodeType getMeNodeType() {
        return switch (busKind) {
            case IMPORT -> ChronoMeNode.NodeType.IMPORT_BUS;
            case EXPORT -> ChronoMeNode.NodeType.EXPORT_BUS;
            case STORAGE -> ChronoMeNode.NodeType.STORAGE_BUS;
        };
    }

    @Override
    public BlockPos getNodePos() {
        return f_58858_;
    }

    public ItemStack getFilterTemplate() {
        return filterTemplate;
    }

    /**
     * Stores the result of m_41777_ adjusted by m_41764_(1) rather than the caller's stack
     * reference, then calls m_6596_. Only a storage bus whose level is set and has f_46443_ false
     * also refreshes the terminals on its network.
     */
    public void setFilterTemplate(ItemStack stack) {
        if (stack.m_41619_()) {
            this.filterTemplate = ItemStack.f_41583_;
        } else {
            this.filterTemplate = stack.m_41777_();
            this.filterTemplate.m_41764_(1);
        }
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_ && busKind == BusKind.STORAGE) {
            ChronoMeNetworkService.refreshTerminalsOnNetwork(f_58857_, ChronoMeNetworkService.getNetwork(f_58857_, f_58858_));
        }
    }

    /**
     * A candidate passing m_41619_ never matches, a filter passing m_41619_ matches every other
     * candidate, and otherwise canItemStacksStack decides, which ignores counts, so the one-count
     * template still matches a full stack.
     */
    public boolean matchesFilter(ItemStack candidate) {
        if (candidate.m_41619_()) {
            return false;
        }
        if (filterTemplate.m_41619_()) {
            return true;
        }
        return ItemHandlerHelper.canItemStacksStack(filterTemplate, candidate);
    }

    @Nullable
    public IItemHandler getConnectedInventory() {
        if (f_58857_ == null) {
            return null;
        }
        // Uses the block's facing property when the state has it, and NORTH otherwise.
        Direction facing = m_58900_().m_61138_(ChronoMeBusBlock.f_52588_)
                ? m_58900_().m_61143_(ChronoMeBusBlock.f_52588_)
                : Direction.NORTH;

        IItemHandler primary = resolveHandlerInDirection(facing);
        if (primary != null) {
            return primary;
        }

        // If the facing side yields nothing, the other five sides are tried in Direction.values()
        // order and the first handler found wins, so a bus can serve a neighbour it does not face.
        for (Direction dir : Direction.values()) {
            if (dir == facing) {
                continue;
            }
            IItemHandler fallback = resolveHandlerInDirection(dir);
            if (fallback != null) {
                return fallback;
            }
        }
        return null;
    }

    @Nullable
    private IItemHandler resolveHandlerInDirection(Direction dir) {
        if (f_58857_ == null) return null;
        // Each rejection below returns null, so getConnectedInventory moves on to the next side; a
        // wrench-disabled side blocks access in that direction.
        if (CableBlock.isWrenchDisabled(f_58857_, f_58858_, dir)) {
            return null;
        }
        BlockPos targetPos = f_58858_.m_121945_(dir);
        // Rejects positions failing the level's m_46805_ check before reading any state or block
        // entity there.
        if (!f_58857_.m_46805_(targetPos)) {
            return null;
        }
        BlockState targetState = f_58857_.m_8055_(targetPos);
        
        // Cables are network links, never inventories
        if (targetState.m_60734_() instanceof CableBlock || targetState.m_60734_() instanceof TransportCableBlock) {
            return null;
        }
        BlockEntity be = f_58857_.m_7702_(targetPos);
        // Other ME nodes are excluded, so a bus never takes a controller or another bus as its
        // inventory.
        if (be == null || be instanceof ChronoMeNode) {
            return null;
        }

        // The neighbour is reached on the face pointing back at this bus, e.g. a bus with a chest
        // to its EAST queries the chest's WEST side, and MachineIoManager can switch that face
        // off.
        Direction accessSide = dir.m_122424_();
        if (MachineIoManager.isSideDisabled(be, accessSide)) {
            return null;
        }

        // 1. Smelters and enrichment chambers: the Import Bus pulls through the bottom face,
        // the Export Bus pushes through the top face.
        if (this.busKind == BusKind.IMPORT) {
            // For these two machines the touched face is bypassed, so the bus reaches their DOWN
            // or UP handler from any side; if that capability is absent the generic steps below
            // still run.
            if (be instanceof ElectricSmelterBlockEntity || be instanceof EnrichmentChamberBlockEntity) {
                IItemHandler downCap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElse(null);
                if (downCap != null) return downCap;
            }
        } else if (this.busKind == BusKind.EXPORT) {
            if (be instanceof ElectricSmelterBlockEntity || be instanceof EnrichmentChamberBlockEntity) {
                IItemHandler upCap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
                if (upCap != null) return upCap;
            }
        }

        // 2. Try capability on Sided Access
        IItemHandler sidedCap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, accessSide).orElse(null);
        if (sidedCap != null) {
            return sidedCap;
        }
        
        // 3. Try Unsided capability
        IItemHandler unsidedCap = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        if (unsidedCap != null) {
            return unsidedCap;
        }
        
        // 4. Fallback to Container wrappers
        if (be instanceof WorldlyContainer wc) {
            return new SidedInvWrapper(wc, accessSide);
        }
        if (be instanceof Container c) {
            return new InvWrapper(c);
        }
        
        return null;
    }

    private int transferCooldown = 0;

    /**
     * Returns early when f_46443_ is set and for storage buses. The counter rises by one per call
     * and the body runs only when it reaches 10, then resets, so calls 1 to 9 return and call 10
     * transfers. The counter is not saved, so it restarts at 0 after loading.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || busKind == BusKind.STORAGE) {
            return;
        }
        transferCooldown++;
        if (transferCooldown < 10) {
            return;
        }
        transferCooldown = 0;

        ChronoMeNetworkGraph network = ChronoMeNetworkService.getNetwork(level, pos);
        if (!network.isOnline(level)) return;

        if (busKind == BusKind.IMPORT) {
            tickImport(level, network);
        } else if (busKind == BusKind.EXPORT) {
            tickExport(level, network);
        }
    }

    private void tickImport(Level level, ChronoMeNetworkGraph network) {
        IItemHandler source = getConnectedInventory();
        if (source == null) return;

        // Simulated check that the network can pay 4 energy; nothing is paid until a transfer
        // succeeds.
        if (!network.consumeNetworkEnergy(level, 4, true)) {
            return;
        }

        int remainingBudget = TRANSFER_BUDGET_PER_PULSE;
        boolean transferredAny = false;

        // Walks slots in order until the budget runs out, e.g. 10 moved from slot 0 leaves 6, so
        // slot 1 is asked for at most 6.
        for (int slot = 0; slot < source.getSlots() && remainingBudget > 0; slot++) {
            ItemStack simExtract = source.extractItem(slot, remainingBudget, true);
            if (simExtract.m_41619_() || !matchesFilter(simExtract)) continue;

            // Simulating the network insert first means only what it would accept is really
            // pulled: a simulated 16 with 4 refused becomes a real extract of 12.
            ItemStack simRemainder = ChronoMeNetworkService.insertItem(level, network, simExtract, true);
            int accepted = simExtract.m_41613_() - simRemainder.m_41613_();
            if (accepted <= 0) continue;

            ItemStack actualExtracted = source.extractItem(slot, accepted, false);
            if (!actualExtracted.m_41619_()) {
                ItemStack actualRemainder = ChronoMeNetworkService.insertItem(level, network, actualExtracted, false);
                if (!actualRemainder.m_41619_()) {
                    // Whatever the real insert still refused goes back into the same slot, and
                    // only the net count is charged to the budget.
                    source.insertItem(slot, actualRemainder, false);
                }
                int moved = actualExtracted.m_41613_() - actualRemainder.m_41613_();
                if (moved > 0) {
                    remainingBudget -= moved;
                    transferredAny = true;
                }
            }
        }

        // Pays 4 energy once per pulse however many slots moved items, and nothing on a pulse that
        // moved none.
        if (transferredAny) {
            network.consumeNetworkEnergy(level, 4, false);
        }
    }

    private void tickExport(Level level, ChronoMeNetworkGraph network) {
        IItemHandler target = getConnectedInventory();
        if (target == null) return;

        if (!network.consumeNetworkEnergy(level, 4, true)) {
            return;
        }

        // With no filter it exports the first record listNetworkItems returns, so a single item
        // type leaves per pulse.
        ItemStack toExportPrototype = filterTemplate;
        if (toExportPrototype.m_41619_()) {
            List<MeStorageCellItem.StoredRecord> records = ChronoMeNetworkService.listNetworkItems(level, network, 0);
            if (!records.isEmpty()) {
                toExportPrototype = records.get(0).template();
            }
        }

        if (toExportPrototype.m_41619_()) return;

        // Simulate extract from network
        ItemStack simNetExtract = ChronoMeNetworkService.extractItem(level, network, toExportPrototype, TRANSFER_BUDGET_PER_PULSE, true);
        if (simNetExtract.m_41619_()) return;

        // Simulate insert into connected block
        ItemStack simTargetRem = ItemHandlerHelper.insertItemStacked(target, simNetExtract.m_41777_(), true);
        int accepted = simNetExtract.m_41613_() - simTargetRem.m_41613_();

        if (accepted <= 0) return;

        // Actual execution
        ItemStack actualNetExtracted = ChronoMeNetworkService.extractItem(level, network, toExportPrototype, accepted, false);
        if (actualNetExtracted.m_41619_()) return;

        ItemStack leftover = ItemHandlerHelper.insertItemStacked(target, actualNetExtracted, false);
        if (!leftover.m_41619_()) {
            ChronoMeNetworkService.insertItem(level, network, leftover, false);
        }

        // Charged once the real extract returned items, even if part of them went back.
        network.consumeNetworkEnergy(level, 4, false);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The Filter key is written only when the template fails m_41619_, and m_142466_ treats a
        // missing key as no filter, so a cleared filter survives a save and load.
        if (!filterTemplate.m_41619_()) {
            CompoundTag fTag = new CompoundTag();
            filterTemplate.m_41739_(fTag);
            tag.m_128365_("Filter", fTag);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Filter")) {
            this.filterTemplate = ItemStack.m_41712_(tag.m_128469_("Filter"));
        } else {
            this.filterTemplate = ItemStack.f_41583_;
        }
    }
}
