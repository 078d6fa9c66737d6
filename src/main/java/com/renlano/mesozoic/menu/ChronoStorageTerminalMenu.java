/*
 * Terminal menu that shows a 54-slot matrix backed by the block entity's items handler above the
 * player's inventory. It syncs sixteen data entries covering energy, disk bytes, drive, cable and
 * CPU counts, sort mode, stored total, online state and pending migration. Button ids from the
 * screen sort the matrix, deposit the player's inventory, open the screens of connected drive,
 * encoder or CPU modules, or migrate legacy items. Stack moves pull items from the matrix through
 * the handler into the player's slots, and push player stacks into network storage rather than
 * into a matrix slot.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.ChronoStorageTerminalBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

public class ChronoStorageTerminalMenu extends AbstractContainerMenu {
    public final ChronoStorageTerminalBlockEntity blockEntity;
    private final Level level;
    private final ContainerData data;

    // Índices de Slot
    public static final int MATRIX_START = 0;
    public static final int MATRIX_END = 54; // 0 a 53 (Matriz)
    public static final int PLAYER_START = 54;
    public static final int PLAYER_END = 90; // 54 a 89 (Inventário Jogador)

    // Construtor chamado pelo Client ao abrir a tela
    public ChronoStorageTerminalMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Sixteen entries cover indices 0 to 15 read by the getters.
        this(containerId, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()), new SimpleContainerData(16));
    }

    // Construtor principal do Server
    public ChronoStorageTerminalMenu(int containerId, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.CHRONO_STORAGE_TERMINAL_MENU.get(), containerId);
        this.blockEntity = (ChronoStorageTerminalBlockEntity) entity;
        this.level = inv.f_35978_.m_9236_();
        this.data = data;

        // 1. Matriz de Armazenamento (6 filas x 9 colunas = 54 slots)
        // A posição X=18, Y=28 define o início visual
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 9; ++col) {
                // row * 9 + col numbers the matrix 0 to 53; row 5 col 8 is slot 53 at x 162, y
                // 118, so the last row ends at y 136, above playerInvY.
                this.m_38897_(new SlotItemHandler(blockEntity.items, row * 9 + col, 18 + col * 18, 28 + row * 18));
            }
        }

        // 2. Inventário do Jogador (Ajustado Y para acomodar matriz maior)
        int playerInvY = 152;
        int hotbarY = 210;

        // Inventário Principal
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // The main inventory becomes menu slots 54 to 80 and the hotbar 81 to 89, matching
                // PLAYER_START and PLAYER_END.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, playerInvY + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 18 + col * 18, hotbarY));
        }

        this.m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Returns false for unknown ids and when there is no block entity.
        if (blockEntity == null)
            return false;

        switch (id) {
            case 2 -> {
                blockEntity.sortAndCompactMatrix(true);
                m_38946_();
                return true;
            }
            case 3 -> {
                blockEntity.depositPlayerInventory(player);
                m_38946_();
                return true;
            }
            case 10 -> {
                // Ids 10 to 12 only open another module's screen and, unlike the other ids, skip
                // m_38946_.
                blockEntity.openConnectedModuleScreen(player, com.renlano.mesozoic.me.ChronoMeNode.NodeType.DRIVE);
                return true;
            }
            case 11 -> {
                blockEntity.openConnectedModuleScreen(player, com.renlano.mesozoic.me.ChronoMeNode.NodeType.PATTERN_ENCODER);
                return true;
            }
            case 12 -> {
                blockEntity.openConnectedModuleScreen(player, com.renlano.mesozoic.me.ChronoMeNode.NodeType.CRAFTING_CPU);
                return true;
            }
            case 13 -> {
                blockEntity.migrateLegacyToNetwork(player);
                m_38946_();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    // Getters para Energia
    public int getEnergy() {
        // Energy is split over two entries, 0 low and 1 high, each masked to 16 bits; entries
        // 0x86A0 and 0x0001 give 0x186A0, or 100000. Disk bytes use entries 8 to 11 the same way.
        return (this.data.m_6413_(0) & 0xFFFF) | ((this.data.m_6413_(1) & 0xFFFF) << 16);
    }

    public int getMaxEnergy() {
        return (this.data.m_6413_(2) & 0xFFFF) | ((this.data.m_6413_(3) & 0xFFFF) << 16);
    }

    public int getConnectedDrivesCount() {
        return this.data.m_6413_(4);
    }

    public int getSortMode() {
        return this.data.m_6413_(5);
    }

    public int getTotalStoredItems() {
        return this.data.m_6413_(6);
    }

    public int getNetworkCablesCount() {
        return this.data.m_6413_(7);
    }

    public int getUsedDiskBytes() {
        return (this.data.m_6413_(8) & 0xFFFF) | ((this.data.m_6413_(9) & 0xFFFF) << 16);
    }

    public int getMaxDiskBytes() {
        return (this.data.m_6413_(10) & 0xFFFF) | ((this.data.m_6413_(11) & 0xFFFF) << 16);
    }

    public boolean isNetworkOnline() {
        // Entries 12 and 13 are flags, with any non-zero value meaning true.
        return this.data.m_6413_(12) != 0;
    }

    public boolean hasLegacyItemsPendingMigration() {
        return this.data.m_6413_(13) != 0;
    }

    public int getConnectedCpusCount() {
        return this.data.m_6413_(14);
    }

    public int getBusyCpusCount() {
        return this.data.m_6413_(15);
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) return ItemStack.f_41583_;

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();

        // Matriz começa no slot 0.
        if (index < MATRIX_END) {
            // From terminal inventory -> player inventory. The stack is taken through the grid's
            // handler, so a stale grid gives only what the network still held. What finds no room
            // goes back into the network, and what the network can't take drops at the terminal.
            ItemStack taken = blockEntity.items.extractItem(index, sourceStack.m_41613_(), false);
            // taken, not sourceStack, is what moves, so the count comes from the handler's
            // extraction.
            boolean moved = this.m_38903_(taken, PLAYER_START, PLAYER_END, true);
            Block.m_49840_(level, blockEntity.m_58899_(), blockEntity.insertIntoNetwork(taken, false));
            // This branch returns without the slot updates below, giving the pre-move copy
            // whenever m_38903_ returns true and the empty stack otherwise.
            return moved ? copyOfSourceStack : ItemStack.f_41583_;
        } else if (index < PLAYER_END) {
            // From player inventory -> network storage.
            if (blockEntity == null) return ItemStack.f_41583_;
            // A copy is inserted so the remainder comes back as a separate stack; only its count
            // is applied to the player's stack.
            ItemStack rem = blockEntity.insertIntoNetwork(sourceStack.m_41777_(), false);
            sourceStack.m_41764_(rem.m_41613_());
            // For example, 64 items of which the network takes 40 leave a count of 24 and the move
            // counts; if the network takes none, the count stays 64 and the empty stack is
            // returned.
            if (sourceStack.m_41613_() == copyOfSourceStack.m_41613_()) {
                return ItemStack.f_41583_; // nothing moved
            }
        } else {
            // Indices at or above PLAYER_END move nothing.
            return ItemStack.f_41583_;
        }

        // The player's slot is set again, so a partly moved stack reports its change.
        if (sourceStack.m_41619_()) sourceSlot.m_5852_(ItemStack.f_41583_);
        else sourceSlot.m_5852_(sourceStack);

        sourceSlot.m_142406_(playerIn, sourceStack);
        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(
                ContainerLevelAccess.m_39289_(level, blockEntity.m_58899_()),
                player, ModBlocks.CHRONO_STORAGE_TERMINAL.get());
    }
}
