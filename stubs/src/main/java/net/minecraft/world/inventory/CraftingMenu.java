// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.CraftingMenu, written from this mod's calls; not the real thing.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.core.NonNullList;

public class CraftingMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(null, containerId);
        this.access = access;
        m_38897_(new Slot(resultSlots, 0, 124, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }

            @Override
            public void m_142406_(Player taker, ItemStack stack) { takeResult(taker); }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m_38897_(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(Container container) {
        access.m_39292_((level, pos) -> {
            if (level.f_46443_) return;
            ItemStack result = level.m_7465_().m_44015_(RecipeType.f_44107_, craftSlots, level)
                    .map(recipe -> recipe.m_5874_(craftSlots, level.m_9598_()))
                    .orElse(ItemStack.f_41583_);
            resultSlots.m_6836_(0, result);
        });
    }

    private void takeResult(Player taker) {
        access.m_39292_((level, pos) -> {
            NonNullList<ItemStack> remaining = level.m_7465_().m_44015_(RecipeType.f_44107_, craftSlots, level)
                    .map(recipe -> recipe.m_7457_(craftSlots))
                    .orElse(null);
            for (int i = 0; i < craftSlots.m_6643_(); i++) {
                ItemStack here = craftSlots.m_8020_(i);
                ItemStack rest = remaining == null ? ItemStack.f_41583_ : remaining.get(i);
                if (!here.m_41619_()) {
                    craftSlots.m_7407_(i, 1);
                    here = craftSlots.m_8020_(i);
                }
                if (rest.m_41619_()) continue;
                // A leftover that matches the stack still in the slot goes to the inventory or the
                // ground here; the game adds it to that stack instead.
                if (here.m_41619_()) craftSlots.m_6836_(i, rest);
                else if (!taker.m_150109_().m_36054_(rest)) taker.m_36176_(rest, false);
            }
        });
    }

    @Override
    public ItemStack m_7648_(Player taker, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        if (index == 0) {
            if (!m_38903_(stack, 10, 46, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, before);
        } else if (index >= 10) {
            // When the grid has no room this fails, while the game falls back to moving the stack
            // between main inventory and hotbar.
            if (!m_38903_(stack, 1, 10, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 10, 46, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (index == 0) slot.m_142406_(taker, stack);
        return before;
    }

    /**
     * This is always true here, while the game requires a crafting table at the position and the
     * player within eight blocks of it.
     */
    @Override
    public boolean m_6875_(Player taker) { return true; }

    @Override
    public void m_6877_(Player taker) {
        super.m_6877_(taker);
        access.m_39292_((level, pos) -> {
            for (int i = 0; i < craftSlots.m_6643_(); i++) {
                ItemStack stack = craftSlots.m_8016_(i);
                if (!stack.m_41619_() && !taker.m_150109_().m_36054_(stack)) taker.m_36176_(stack, false);
            }
        });
    }
}
