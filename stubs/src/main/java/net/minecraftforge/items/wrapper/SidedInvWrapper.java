// Stand-in for Forge 1.20.1's net.minecraftforge.items.wrapper.SidedInvWrapper, written from this mod's calls; not the real thing.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/** Shows the slots a worldly container opens to one side as an item handler. */
public class SidedInvWrapper implements IItemHandlerModifiable {
    private final WorldlyContainer inv;
    private final Direction side;
    private final InvWrapper plain;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
        this.plain = new InvWrapper(inv);
    }

    private int[] slots() {
        return inv.m_7071_(side);
    }

    private int toInv(int slot) {
        int[] slots = slots();
        // A negative slot maps to -1 in this stub, so every method treats it as a slot that is not
        // open. Forge checks only the upper bound, so a negative slot throws there when it indexes
        // the face's slot array.
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    public int getSlots() {
        return slots().length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int i = toInv(slot);
        return i == -1 ? ItemStack.f_41583_ : inv.m_8020_(i);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int i = toInv(slot);
        if (stack.m_41619_() || i == -1) {
            return stack.m_41619_() ? ItemStack.f_41583_ : stack;
        }
        if (!inv.m_7155_(i, stack, side)) {
            return stack;
        }
        return plain.insertItem(i, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int i = toInv(slot);
        if (amount == 0 || i == -1) {
            return ItemStack.f_41583_;
        }
        ItemStack inSlot = inv.m_8020_(i);
        if (inSlot.m_41619_() || !inv.m_7157_(i, inSlot, side)) {
            return ItemStack.f_41583_;
        }
        return plain.extractItem(i, amount, simulate);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int i = toInv(slot);
        if (i != -1) {
            inv.m_6836_(i, stack);
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int i = toInv(slot);
        return i != -1 && inv.m_7013_(i, stack);
    }
}
