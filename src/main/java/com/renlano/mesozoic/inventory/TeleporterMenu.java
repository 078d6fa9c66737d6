/*
 * Menu for a teleporter block entity that holds no item slots, carries five data values and turns
 * button ids into era selection or activation. The data passes through MenuEnergySync.wire and
 * then view, with 5 and indices 0 to 3; the wired data goes to m_38884_ and the getters read the
 * view. m_6366_ runs the m_6875_ check before acting.
 */
package com.renlano.mesozoic.inventory;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.TeleporterBlockEntity;
import com.renlano.mesozoic.util.MenuEnergySync;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TeleporterMenu extends AbstractContainerMenu {
    public final BlockEntity blockEntity;
    private final ContainerData data;

    public TeleporterMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()), new SimpleContainerData(9));
    }

    public TeleporterMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.TELEPORTER_MENU.get(), id);
        this.blockEntity = entity;
        data = MenuEnergySync.wire(data, 5, 0, 1, 2, 3);
        this.data = MenuEnergySync.view(data, 5, 0, 1, 2, 3);
        m_38884_(data);
    }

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

    public int getSelectedEra() {
        return data.m_6413_(4);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // The checks run in order: validity, then block-entity type, then ServerPlayer. Any Player
        // that is not a ServerPlayer gets false.
        if (!m_6875_(player)) return false;
        if (!(blockEntity instanceof TeleporterBlockEntity teleporter))
            return false;
        if (!(player instanceof ServerPlayer serverPlayer))
            return false;
        // Ids from 0 up to one less than the number of TemporalEra constants go straight to
        // selectEra. Id 100 means activate, and any other id returns false.
        if (id >= 0 && id < TemporalEra.values().length)
            return teleporter.selectEra(serverPlayer, id);
        if (id == 100)
            return teleporter.activate(serverPlayer);
        return false;
    }

    @Override
    public boolean m_6875_(Player player) {
        // A null block entity, one for which m_58901_ is true, or one with no level fails before
        // any lookup.
        if (blockEntity == null || blockEntity.m_58901_())
            return false;
        if (blockEntity.m_58904_() == null)
            return false;
        Level level = blockEntity.m_58904_();
        BlockPos pos = blockEntity.m_58899_();
        // All four conditions must hold: the player's level is the same instance, the position
        // still holds this exact block entity, the block there is the teleporter, and the m_20275_
        // value to the block centre is at most 64.0. For example, pos (10, 64, -3) is measured at
        // (10.5, 64.5, -2.5).
        return player.m_9236_() == level
                && level.m_7702_(pos) == blockEntity
                && level.m_8055_(pos).m_60713_(ModBlocks.TELEPORTER.get())
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
