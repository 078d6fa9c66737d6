/*
 * Carries an EncyclopediaSnapshot to the client screen with no slots and no synced data. The
 * client constructor reads the snapshot from the buffer, and m_6875_ always returns true, so
 * distance never closes it.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.EncyclopediaSnapshot;
import com.renlano.mesozoic.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class EncyclopediaMenu extends AbstractContainerMenu {
    private final EncyclopediaSnapshot snapshot;

    public EncyclopediaMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        this(id, inventory, EncyclopediaSnapshot.read(data));
    }

    public EncyclopediaMenu(int id, Inventory inventory, EncyclopediaSnapshot snapshot) {
        super(ModMenuTypes.ENCYCLOPEDIA_MENU.get(), id);
        this.snapshot = snapshot;
    }

    public EncyclopediaSnapshot snapshot() { return snapshot; }
    /**
     * With no slots, every quick-move request yields EMPTY.
     */
    @Override public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; }
    @Override public boolean m_6875_(Player player) { return true; }
}
