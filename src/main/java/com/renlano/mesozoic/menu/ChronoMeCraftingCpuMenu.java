/*
 * Serves the crafting CPU screen with nine pattern slots over the block entity's patternSlots, the
 * player's inventory, and eight synced data entries that the getters read by index. Button ids
 * become block-entity calls that cycle the selected pattern, request 1, 8 or 64 crafts, or cancel
 * the job. Stack moves send patterns to the player and accept only encoded pattern items from the
 * player.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.ChronoMeCraftingCpuBlockEntity;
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

public class ChronoMeCraftingCpuMenu extends AbstractContainerMenu {
    public final ChronoMeCraftingCpuBlockEntity blockEntity;
    private final Level level;
    private final ContainerData data;

    // Construtor Client (usado pelo Forge para criar o Menu no Cliente via Rede)
    public ChronoMeCraftingCpuMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Eight entries match the indices 0 through 7 that the getters read. The block entity is
        // looked up in the player's level from what extraData carries.
        this(containerId, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()),
                new SimpleContainerData(8)); // 8 slots de dados
    }

    // Construtor Server
    public ChronoMeCraftingCpuMenu(int containerId, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.CHRONO_ME_CRAFTING_CPU_MENU.get(), containerId);
        // entity must be a ChronoMeCraftingCpuBlockEntity or this cast throws; the slot loop below
        // then reads its patternSlots.
        this.blockEntity = (ChronoMeCraftingCpuBlockEntity) entity;
        this.level = inv.f_35978_.m_9236_();
        this.data = data;

        // Slots de padrão (0..8)
        for (int i = 0; i < 9; i++) {
            this.m_38897_(new SlotItemHandler(blockEntity.patternSlots, i, 18 + i * 18, 32));
        }

        // Inventário do Jogador Principal
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory index col + row * 9 + 9 skips the hotbar's 0 to 8, so row 2 col 8 maps
                // to 35; these are menu slots 9 to 35, and the hotbar is 36 to 44.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, 122 + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, 18 + col * 18, 180));
        }

        // Registra os dados sincronizados com o cliente
        this.m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Any id returns false when there is no block entity; each handled id runs its action,
        // then m_38946_, then returns true.
        if (blockEntity == null)
            return false;

        switch (id) {
            case 1 -> {
                blockEntity.cycleSelectedPattern(-1);
                m_38946_();
                return true;
            }
            case 2 -> {
                blockEntity.cycleSelectedPattern(1);
                m_38946_();
                return true;
            }
            case 3 -> {
                // The pattern to craft is data entry 5 on this side, so ids 3, 4 and 5 differ only
                // in the quantity of 1, 8 or 64.
                blockEntity.requestCraft(getSelectedPatternIndex(), 1, player);
                m_38946_();
                return true;
            }
            case 4 -> {
                blockEntity.requestCraft(getSelectedPatternIndex(), 8, player);
                m_38946_();
                return true;
            }
            case 5 -> {
                blockEntity.requestCraft(getSelectedPatternIndex(), 64, player);
                m_38946_();
                return true;
            }
            case 6 -> {
                blockEntity.cancelJob(player);
                m_38946_();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public boolean isBusy() {
        // Entry order is busy flag, step progress, max step, completed steps, total steps,
        // selected pattern, error code, reserved count; any non-zero entry 0 means busy.
        return this.data.m_6413_(0) != 0;
    }

    public int getStepProgress() {
        return this.data.m_6413_(1);
    }

    public int getMaxStepProgress() {
        // Returns at least 1, so a stored 0 gives 1 and the value can serve as a divisor.
        return Math.max(1, this.data.m_6413_(2));
    }

    public int getCompletedSteps() {
        return this.data.m_6413_(3);
    }

    public int getTotalSteps() {
        return this.data.m_6413_(4);
    }

    public int getSelectedPatternIndex() {
        return this.data.m_6413_(5);
    }

    public int getLastErrorCode() {
        return this.data.m_6413_(6);
    }

    public int getReservedItemCount() {
        return this.data.m_6413_(7);
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copy = sourceStack.m_41777_();

        // CPU patterns are 0..8, player inventory is 9..44 in this menu.
        if (index < 9) {
            // Pattern slots 0 to 8 empty into menu slots 9 to 44, the player's inventory.
            if (!this.m_38903_(sourceStack, 9, 45, true))
                return ItemStack.f_41583_;
        } else {
            // Only encoded MeCraftingPatternItem stacks may go from the player into the pattern
            // slots; anything else leaves the slot untouched.
            if (!(sourceStack.m_41720_() instanceof MeCraftingPatternItem) || !MeCraftingPatternItem.isEncoded(sourceStack))
                return ItemStack.f_41583_;
            if (!this.m_38903_(sourceStack, 0, 9, false))
                return ItemStack.f_41583_;
        }

        // An emptied slot is set to the empty stack, otherwise it is only flagged as changed; the
        // returned copy is the stack as it was before the move.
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
                ModBlocks.CHRONO_ME_CRAFTING_CPU.get());
    }
}
