// Stand-in for Forge 1.20.1's net.minecraftforge.items.SlotItemHandler, written from this mod's calls; not the real thing.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot that reads and writes one slot of an item handler. */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        m_6654_();
    }

    @Override
    public void m_6654_() {
    }

    @Override
    public int m_6641_() {
        return itemHandler.getSlotLimit(index);
    }

    /** How many of this stack the slot could hold, found by a simulated insert into the emptied slot. */
    @Override
    public int m_5866_(ItemStack stack) {
        ItemStack full = stack.m_255036_(stack.m_41741_());
        ItemStack current = itemHandler.getStackInSlot(index);
        if (itemHandler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, ItemStack.f_41583_);
            ItemStack rest = modifiable.insertItem(index, full, true);
            modifiable.setStackInSlot(index, current);
            return full.m_41613_() - rest.m_41613_();
        }
        ItemStack rest = itemHandler.insertItem(index, full, true);
        return current.m_41613_() + full.m_41613_() - rest.m_41613_();
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }
}
