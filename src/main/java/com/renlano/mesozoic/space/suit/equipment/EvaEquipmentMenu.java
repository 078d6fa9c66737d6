package com.renlano.mesozoic.space.suit.equipment;

import com.renlano.mesozoic.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Container Menu do traje espacial (EVA Equipment).
 * Constrói os 4 slots de armadura do jogador, os 7 slots de equipamentos EVA
 * e o inventário regular do jogador, com Shift-Clique para equipar.
 */
public class EvaEquipmentMenu extends AbstractContainerMenu {
    private final Container evaInventory;
    private final Player player;
    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD, 
        EquipmentSlot.CHEST, 
        EquipmentSlot.LEGS, 
        EquipmentSlot.FEET
    };

    /**
     * Construtor a partir do inventário do jogador.
     */
    public EvaEquipmentMenu(int containerId, Inventory playerInventory) {
        // Both constructors take the container from the player rather than from the network data.
        // The client and server menus therefore build the same slot layout.
        this(containerId, playerInventory, PlayerEvaEquipment.getInventory(playerInventory.f_35978_));
    }

    /**
     * Construtor com dados de rede; os dados não são usados.
     */
    public EvaEquipmentMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        this(containerId, playerInventory, PlayerEvaEquipment.getInventory(playerInventory.f_35978_));
    }

    /**
     * Construtor compartilhado que monta todos os slots.
     */
    public EvaEquipmentMenu(int containerId, Inventory playerInventory, Container evaInventory) {
        // The add order fixes the menu indices: 0-3 armor, 4-10 EVA, 11-37 inventory, 38-46
        // hotbar. m_7648_ relies on these ranges.
        super((MenuType<?>) ModMenuTypes.EVA_EQUIPMENT_MENU.get(), containerId);
        this.evaInventory = evaInventory;
        this.player = playerInventory.f_35978_;

        // --- 1. Slots Nativos de Armor do Jogador (0 - 3) ---
        for (int i = 0; i < 4; ++i) {
            final EquipmentSlot slotType = ARMOR_SLOTS[i];
            // i=0 (HEAD) maps to inventory index 39 and i=3 (FEET) to 36.
            this.m_38897_(new Slot(playerInventory, 39 - i, 62, 18 + i * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Each armor slot checks canEquip against its own EquipmentSlot, which blocks
                    // mismatched pieces.
                    return stack.canEquip(slotType, EvaEquipmentMenu.this.player);
                }
            });
        }

        // --- 2. Slots de Equipamento EVA (4 - 10) ---
        int[][] evaCoords = {
            {136, 10},
            {114, 32},
            {136, 32},
            {158, 32},
            {136, 54},
            {125, 76},
            {147, 76}
        };

        for (int i = 0; i < 7; ++i) {
            final int slotIndex = i;
            this.m_38897_(new Slot(evaInventory, slotIndex, evaCoords[i][0], evaCoords[i][1]) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // slotIndex is the EVA container index 0-6, which is menu index 4-10.
                    return PlayerEvaEquipment.isItemValidForSlot(slotIndex, stack);
                }

                /**
                 * Os slots EVA 5 e 6 aceitam até 4 unidades; os demais, 1.
                 */
                @Override
                public int m_6641_() {
                    // EVA indices 5 and 6 are menu slots 9 and 10.
                    return (slotIndex == 5 || slotIndex == 6) ? 4 : 1;
                }
            });
        }

        // --- 3. Inventário interno do jogador (11 - 37) ---
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // row 0 col 0 maps to index 9, and row 2 col 8 maps to 35, which skips the hotbar
                // indices 0-8.
                this.m_38897_(new Slot(playerInventory, col + (row + 1) * 9, 19 + col * 18, 100 + row * 18));
            }
        }

        // --- 4. Hotbar do jogador (38 - 46) ---
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 19 + col * 18, 158));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the player is alive, with no distance check.
        return player.m_6084_();
    }

    /**
     * Shift-Clique: dos slots de armadura/EVA para o inventário; do inventário para armadura,
     * slots EVA compatíveis ou entre inventário e hotbar.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            itemstack = slotStack.m_41777_();
            // Armor and EVA items go to slots 11-46, searched from the end, so the hotbar is
            // filled first.
            if (index < 11) {
                if (!this.m_38903_(slotStack, 11, 47, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                boolean placed = false;

                // 1. Tenta colocar em slots de armadura original
                if (slotStack.m_41720_() instanceof ArmorItem armorItem) {
                    // A value of 3 targets menu slot 0 and 0 targets menu slot 3. Results outside
                    // 0-3 skip the armor attempt.
                    int armorSlotIndex = 3 - armorItem.m_266204_().m_266308_().m_20749_();
                    if (armorSlotIndex >= 0 && armorSlotIndex < 4) {
                        placed = this.m_38903_(slotStack, armorSlotIndex, armorSlotIndex + 1, false);
                    }
                }

                if (!placed) {
                    // 2. Tenta colocar em qualquer slot EVA compatível (slots 4 a 10)
                    for (int s = 0; s < 7; s++) {
                        // The EVA slots are tried in order. The loop stops at the first slot where
                        // the merge call reports a move.
                        if (PlayerEvaEquipment.isItemValidForSlot(s, slotStack)) {
                            if (this.m_38903_(slotStack, 4 + s, 5 + s, false)) {
                                placed = true;
                                break;
                            }
                        }
                    }
                }

                // The move between inventory and hotbar only happens when neither armor nor an EVA
                // slot took the stack. The end indices 47 and 38 are exclusive.
                if (!placed) {
                    // 3. Move de Inventário para Hotbar e vice-versa
                    if (index >= 11 && index < 38) {
                        if (!this.m_38903_(slotStack, 38, 47, false)) { return ItemStack.f_41583_; }
                    } else if (index >= 38 && index < 47) {
                        if (!this.m_38903_(slotStack, 11, 38, false)) { return ItemStack.f_41583_; }
                    }
                }
            }

            if (slotStack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }

            // An unchanged count means nothing moved. Returning empty then stops the shift-click
            // from repeating.
            if (slotStack.m_41613_() == itemstack.m_41613_()) {
                return ItemStack.f_41583_;
            }
            slot.m_142406_(player, slotStack);
        }
        return itemstack;
    }
}
