/*
 * Builds the menu shared by all aerospace machines: three machine slots, then 27 inventory slots
 * and 9 hotbar slots, plus four data values. On the server it wraps the
 * AerospaceMachineBlockEntity and its dataAccess. On the client, the buffer constructor looks up
 * the block entity at the sent position, falls back to a blank three-slot container, and uses a
 * fresh four-value data holder. Button ids cycle the recipe on the block entity, and shift-click
 * routes stacks between machine and player slots by item type.
 */
package com.renlano.mesozoic.space.industry.machinery;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.space.industry.power.TemporalResonanceCellItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu compartilhado pelas 4 {@link AerospaceMachineKind}.
 *
 * <p>Puxa o ordinal da kind do {@link ContainerData} (slot dataAccess.get(3)), o que
 * permite a mesma UI se adaptar a qualquer das 4 máquinas.
 */
public class AerospaceMachineMenu extends AbstractContainerMenu {

    private final Container container;
    /**
     * This is null when the container is not an AerospaceMachineBlockEntity, for example the
     * SimpleContainer fallback; button clicks are then rejected.
     */
    private final AerospaceMachineBlockEntity blockEntity;
    private final ContainerData data;

    /** Construtor client-side: buscamos a BE no level via pos do buffer. */
    public AerospaceMachineMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // The position read from the buffer must already hold a Container in the client level.
        // Otherwise a SimpleContainer(3) keeps the slot layout, and thus the indices used by
        // shift-click, intact.
        this(containerId, inv,
                inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()) instanceof Container c
                        ? c : new SimpleContainer(3),
                new SimpleContainerData(4));
    }

    public AerospaceMachineMenu(int containerId, Inventory inv, Container container, ContainerData data) {
        super(ModMenuTypes.AEROSPACE_MACHINE_MENU.get(), containerId);
        this.container = container;
        this.blockEntity = container instanceof AerospaceMachineBlockEntity be ? be : null;
        this.data = data;

        // ── Input slot (0) — esquerda ─────────────────────────────────────────
        m_38897_(new Slot(container, 0, 32, 42));

        // ── Output slot (1) — direita (somente extração) ──────────────────────
        m_38897_(new Slot(container, 1, 128, 42) {
            // The output is take-only: nothing can be placed into slot 1 through the menu.
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });

        // ── Overclock cell slot (2) ───────────────────────────────────────────
        m_38897_(new Slot(container, 2, 162, 42) {
            // Only cell items go in here, in line with the block entity's rule for slot 2.
            @Override public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof TemporalResonanceCellItem;
            }
            @Override public int m_6641_() {
                // This 3 matches the cap of 3 that the block entity applies to the cell count.
                return 3;
            }
        });

        // ── Player inventory ─────────────────────────────────────────────────
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, 108 + row * 18));

        // ── Player hotbar ─────────────────────────────────────────────────────
        for (int col = 0; col < 9; ++col)
            m_38897_(new Slot(inv, col, 18 + col * 18, 166));

        m_38884_(data);
    }

    // ── Dados para a screen ──────────────────────────────────────────────────

    public int getProgressPercent() { return data.m_6413_(0); }
    public int getOverclockCells()  { return data.m_6413_(1); }
    public int getRecipeIndex()     { return data.m_6413_(2); }

    public AerospaceMachineKind getKind() {
        AerospaceMachineKind[] vals = AerospaceMachineKind.values();
        int ord = data.m_6413_(3);
        // Any out-of-range ordinal falls back to ALLOY_REFINERY. A zero-filled holder also reads
        // as ALLOY_REFINERY, since that is ordinal 0.
        return (ord < 0 || ord >= vals.length) ? AerospaceMachineKind.ALLOY_REFINERY : vals[ord];
    }

    /**
     * Gatilho de botões da GUI → ID corresponde ao botão clicado:
     *   1: receita anterior (cicla recipeIndex para trás)
     *   2: próxima receita (cicla recipeIndex para frente)
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        // Without a block entity the click is rejected. Ids other than 1 and 2 change nothing but
        // still return true.
        if (blockEntity == null) return false;
        switch (id) {
            case 1 -> blockEntity.cycleRecipeIndex(-1);
            case 2 -> blockEntity.cycleRecipeIndex(1);
            default -> {}
        }
        m_38946_();
        return true;
    }

    // ── Shift-click ──────────────────────────────────────────────────────────

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // The copy keeps the stack as it was before the move, and it is what gets returned once
        // something has moved.
        ItemStack copy = stack.m_41777_();
        // slot 0 = input, 1 = output, 2 = cell; inventário do player = 3..38
        if (index < 3) {
            // A stack from a machine slot (index under 3) goes into the player slots 3 to 38; if
            // nothing fits, the empty stack is returned.
            if (!m_38903_(stack, 3, 39, true)) return ItemStack.f_41583_;
        } else if (stack.m_41720_() instanceof TemporalResonanceCellItem) {
            // Cell items from the player side go only into slot 2, and all other items only into
            // slot 0, so shift-click never places anything in the output.
            if (!m_38903_(stack, 2, 3, false)) return ItemStack.f_41583_;
        } else {
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        }
        // A source slot that was fully moved is set to empty; otherwise it keeps the remainder.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity is left to the container, so with the block entity its position and distance
        // check applies.
        return container.m_6542_(player);
    }
}
