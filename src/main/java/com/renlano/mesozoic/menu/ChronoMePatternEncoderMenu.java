/*
 * Menu for the pattern encoder, with a 3 by 3 grid over gridSlots, one blank slot, one encoded
 * slot, the player's inventory, and four synced data entries for mode, catalog index, status code
 * and a pending confirmation flag. Button ids from the screen map to toggling the mode, stepping
 * the catalog either way, encoding a pattern and clearing the encoded one. Stack moves send block
 * slots to the player and route player stacks by item type.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.ChronoMePatternEncoderBlockEntity;
import com.renlano.mesozoic.item.MeCraftingPatternItem;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

public class ChronoMePatternEncoderMenu extends AbstractContainerMenu {
    public final ChronoMePatternEncoderBlockEntity blockEntity;
    private final Level level;
    private final ContainerData data;

    public ChronoMePatternEncoderMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        this(containerId, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()),
                new SimpleContainerData(4));
    }

    public ChronoMePatternEncoderMenu(int containerId, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.CHRONO_ME_PATTERN_ENCODER_MENU.get(), containerId);
        this.blockEntity = (ChronoMePatternEncoderBlockEntity) entity;
        this.level = inv.f_35978_.m_9236_();
        this.data = data;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Grid slots are menu slots 0 to 8, numbered row * 3 + col; row 2 col 1 is slot 7
                // at x 38, y 70.
                this.m_38897_(new SlotItemHandler(blockEntity.gridSlots, row * 3 + col, 20 + col * 18, 34 + row * 18));
            }
        }

        // The blank slot becomes menu slot 9 and the encoded slot menu slot 10, so the player's
        // inventory starts at 11.
        this.m_38897_(new SlotItemHandler(blockEntity.blankSlot, 0, 122, 34));
        this.m_38897_(new SlotItemHandler(blockEntity.encodedSlot, 0, 122, 70));

        int playerInvY = 124;
        int hotbarY = 182;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main inventory takes menu slots 11 to 37 and the hotbar 38 to 46.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, playerInvY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, 18 + col * 18, hotbarY));
        }

        this.m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // With no block entity every id returns false; each handled id calls the block entity,
        // then m_38946_, then returns true.
        if (blockEntity == null)
            return false;

        switch (id) {
            case 1 -> {
                blockEntity.toggleMode();
                m_38946_();
                return true;
            }
            case 2 -> {
                // Ids 2 and 3 step the catalog by -1 and +1.
                blockEntity.cycleCatalog(-1);
                m_38946_();
                return true;
            }
            case 3 -> {
                blockEntity.cycleCatalog(1);
                m_38946_();
                return true;
            }
            case 4 -> {
                blockEntity.encodePattern(player);
                m_38946_();
                return true;
            }
            case 5 -> {
                blockEntity.clearEncodedPattern(player);
                m_38946_();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public boolean isProcessingMode() {
        // Entries 0 and 3 are flags, with any non-zero value meaning true.
        return this.data.m_6413_(0) != 0;
    }

    public int getCatalogIndex() {
        return this.data.m_6413_(1);
    }

    public int getStatusCode() {
        return this.data.m_6413_(2);
    }

    public boolean isConfirmPending() {
        return this.data.m_6413_(3) != 0;
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copy = sourceStack.m_41777_();

        // Slots 0 to 10, the grid and both pattern slots, empty into the player's slots 11 to 46.
        if (index < 11) {
            if (!this.m_38903_(sourceStack, 11, 47, true))
                return ItemStack.f_41583_;
        } else if (sourceStack.m_41720_() instanceof MeCraftingPatternItem) {
            // Any MeCraftingPatternItem from the player, encoded or not, can only go to slot 9,
            // the blank slot; the range 9 to 10 excludes the encoded slot.
            if (!this.m_38903_(sourceStack, 9, 10, false))
                return ItemStack.f_41583_;
        } else {
            // Every other item goes to the grid slots 0 to 8.
            if (!this.m_38903_(sourceStack, 0, 9, false))
                return ItemStack.f_41583_;
        }

        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }

        sourceSlot.m_142406_(playerIn, sourceStack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(
                ContainerLevelAccess.m_39289_(level, blockEntity.m_58899_()),
                player,
                ModBlocks.CHRONO_ME_PATTERN_ENCODER.get());
    }
}
