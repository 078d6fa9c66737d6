// Stand-in for Minecraft 1.20.1's net.minecraft.world.MenuProvider, written from this mod's calls; not the real thing.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    // getDisplayName is the name from Mojang's mappings, which some mod files implement instead.
    default Component m_5446_() { return getDisplayName(); }

    default Component getDisplayName() { return m_5446_(); }

    // createMenu likewise.
    @Override
    default AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return createMenu(containerId, inventory, player);
    }

    default AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return m_7208_(containerId, inventory, player);
    }
}
