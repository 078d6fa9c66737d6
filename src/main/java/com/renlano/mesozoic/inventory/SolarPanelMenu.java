/*
 * Menu for a solar panel block entity that has no slots of its own, only the player's 36 inventory
 * slots and seven numeric readings. The buffer constructor looks up the block entity from a value
 * read from extraData and supplies a fresh nine-entry SimpleContainerData. The data goes through
 * MenuEnergySync.wire and then MenuEnergySync.view, both with 7; the wired data is registered
 * through m_38884_, while the getters read the view.
 */
package com.renlano.mesozoic.inventory;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.util.MenuEnergySync;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SolarPanelMenu extends AbstractContainerMenu {

    public final BlockEntity blockEntity;
    /**
     * Holds the view returned by MenuEnergySync.view, not the wired data, and every getter below
     * reads from it.
     */
    private final ContainerData data;
    private final ContainerLevelAccess levelAccess;

    public SolarPanelMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()), new SimpleContainerData(9));
    }

    public SolarPanelMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.SOLAR_PANEL_MENU.get(), id);
        this.blockEntity = entity;

        data = MenuEnergySync.wire(data, 7);
        this.data = MenuEnergySync.view(data, 7);

        // Falls back to f_39287_ when there is no block entity or it has no level, so the
        // constructor never dereferences a null level.
        this.levelAccess = (entity != null && entity.m_58904_() != null)
                ? ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_())
                : ContainerLevelAccess.f_39287_;

        m_38884_(data);

        // Main inventory: index col + row*9 + 9 runs from 9 to 35, placed in 18-pixel steps from
        // (8, 84); for example, row 2, col 8 gives index 35 at (152, 120).
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        // Hotbar indices 0 to 8 sit on one row at y 142, below the three main rows.
        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    // ==================== Energia ====================

    public int getEnergy() {
        return data.m_6413_(0);
    }

    public int getMaxEnergy() {
        return data.m_6413_(1);
    }

    public int getGenerationRate() {
        return data.m_6413_(2);
    }

    public int getOutputRate() {
        return data.m_6413_(3);
    }

    // ==================== Status ====================

    public boolean hasSkyAccess() {
        // Only a stored value of exactly 1 counts as true; 0 or any other value reads as false.
        return data.m_6413_(4) == 1;
    }

    public boolean hasDaylight() {
        return data.m_6413_(5) == 1;
    }

    public int getWeatherState() {
        return data.m_6413_(6);
    }

    public ContainerData getData() {
        return data;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(levelAccess, player, ModBlocks.SOLAR_PANEL.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

}
