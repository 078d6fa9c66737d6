// Stand-in for Forge 1.20.1's net.minecraftforge.common.extensions.IForgeMenuType, written from this mod's calls; not the real thing.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new FactoryMenuType<>(factory);
    }

    /** Builds the client's copy of a menu from the screen-opening data. */
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);

    /** A menu type made from a factory that reads the screen-opening data. */
    final class FactoryMenuType<T extends AbstractContainerMenu> extends MenuType<T> implements IForgeMenuType<T> {
        private final IContainerFactory<T> factory;

        FactoryMenuType(IContainerFactory<T> factory) {
            super((id, inv) -> factory.create(id, inv, null));
            this.factory = factory;
        }

        @Override
        public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) {
            return factory.create(windowId, playerInv, extraData);
        }
    }
}
