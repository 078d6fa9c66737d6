// Stand-in for Forge 1.20.1's net.minecraftforge.items.wrapper.InvWrapper, written from this mod's calls; not the real thing.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/** Shows a vanilla container as an item handler. */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        if (!inv.m_7013_(slot, stack)) {
            return stack;
        }
        ItemStack inSlot = inv.m_8020_(slot);
        int limit = Math.min(stack.m_41741_(), getSlotLimit(slot));
        if (!inSlot.m_41619_()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, inSlot)) {
                return stack;
            }
            limit -= inSlot.m_41613_();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            if (inSlot.m_41619_()) {
                inv.m_6836_(slot, stack.m_255036_(moved));
            } else {
                ItemStack grown = inSlot.m_41777_();
                grown.m_41769_(moved);
                inv.m_6836_(slot, grown);
            }
            inv.m_6596_();
        }
        return moved < stack.m_41613_() ? stack.m_255036_(stack.m_41613_() - moved) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.f_41583_;
        }
        ItemStack inSlot = inv.m_8020_(slot);
        if (inSlot.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(inSlot.m_41613_(), amount);
        if (simulate) {
            return inSlot.m_255036_(taken);
        }
        ItemStack out = inv.m_7407_(slot, taken);
        inv.m_6596_();
        return out;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.m_6836_(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.m_7013_(slot, stack);
    }
}
