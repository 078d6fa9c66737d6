// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.MenuType, written from this mod's calls; not the real thing.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>((id, inv) -> new ChestMenu(MenuType.f_39957_, id, inv, new SimpleContainer(9), 1));
    public static final MenuType<ChestMenu> f_39958_ = new MenuType<>((id, inv) -> new ChestMenu(MenuType.f_39958_, id, inv, new SimpleContainer(18), 2));
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>((id, inv) -> new ChestMenu(MenuType.f_39959_, id, inv, new SimpleContainer(27), 3));
    public static final MenuType<ChestMenu> f_39960_ = new MenuType<>((id, inv) -> new ChestMenu(MenuType.f_39960_, id, inv, new SimpleContainer(36), 4));

    private final MenuSupplier<T> constructor;

    /**
     * This takes only the supplier, while the game's constructor also takes the set of feature
     * flags the menu type needs.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
