/*
 * Adapts the standard crafting grid menu to the advanced engineering workbench. It reports its own
 * menu type and checks validity against that block. Each time the container changes, it tags the
 * crafting container through EngineeringRecipe.mark before the superclass reacts.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.recipe.EngineeringRecipe;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;

public class AdvancedWorkbenchMenu extends CraftingMenu {

    /**
     * Kept so that m_6875_ can test against this workbench block with the same access the
     * superclass received.
     */
    private final ContainerLevelAccess access;

    public AdvancedWorkbenchMenu(int pContainerId, Inventory pPlayerInventory, FriendlyByteBuf buf) {
        // buf is never read; the menu gets the static access f_39287_ instead of one tied to a
        // position.
        this(pContainerId, pPlayerInventory, ContainerLevelAccess.f_39287_);
    }

    public AdvancedWorkbenchMenu(int pContainerId, Inventory pPlayerInventory, ContainerLevelAccess pAccess) {
        super(pContainerId, pPlayerInventory, pAccess);
        this.access = pAccess;
    }

    @Override
    public void m_6199_(Container container) {
        if (container instanceof CraftingContainer craftingContainer) {
            EngineeringRecipe.mark(craftingContainer);
        }

        super.m_6199_(container);
    }

    @Override
    public MenuType<?> m_6772_() {
        return ModMenuTypes.ADVANCED_WORKBENCH_MENU.get();
    }

    @Override
    public boolean m_6875_(Player pPlayer) {
        return m_38889_(access, pPlayer, ModBlocks.ADVANCED_ENGINEERING_WORKBENCH.get());
    }
}
