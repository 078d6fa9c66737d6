// Stand-in for Forge 1.20.1's net.minecraftforge.items.IItemHandler, written from this mod's calls; not the real thing.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Answers what is left over of the stack (empty when all of it went, or would go, in). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Answers what was (or, simulated, would be) taken out. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
