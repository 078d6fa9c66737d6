/*
 * Gives a held item its own 27-slot chest that accepts only living samples, dinosaur spawn eggs
 * and dinosaur egg blocks. On server-side use, a fresh container is filled from the stack's saved
 * Items list and opened as a three-row chest screen. Every change to the container writes all
 * non-empty slots back into that same stack's tag. The static menu helper makes the menu's
 * container slots obey the container's item filter.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.block.DinosaurEggBlock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class CryogenicContainerItem extends Mesozoic3dItem {
    public CryogenicContainerItem(Properties properties, ResourceLocation modelLocation, Vector3f translation, float scale) {
        super(properties, modelLocation, translation, scale);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // Built anew on each use, it lives only as long as the open menu, and it writes to the
            // stack captured from the hand at that moment.
            SimpleContainer container = new SimpleContainer(27) {
                @Override
                public void m_6596_() {
                    super.m_6596_();
                    CompoundTag tag = itemstack.m_41784_();
                    // The list is rebuilt from scratch on each change, so removed items vanish
                    // from the saved data; empty slots are skipped, and each entry keeps its slot
                    // number as a byte (slot 26 is saved as 26).
                    ListTag listTag = new ListTag();
                    for (int i = 0; i < this.m_6643_(); i++) {
                        ItemStack stackInSlot = this.m_8020_(i);
                        if (!stackInSlot.m_41619_()) {
                            CompoundTag tagCompound = new CompoundTag();
                            tagCompound.m_128344_("Slot", (byte) i);
                            stackInSlot.m_41739_(tagCompound);
                            listTag.add(tagCompound);
                        }
                    }
                    // Replaces any earlier Items list, so the tag mirrors the current slots.
                    tag.m_128365_("Items", listTag);
                }

                @Override
                public boolean m_7013_(int slot, ItemStack stackInSlot) {
                    // True for living samples, dinosaur spawn eggs, or block items whose block is
                    // a dinosaur egg; anything else is refused in every slot.
                    return stackInSlot.m_41720_() instanceof LivingSampleItem
                            || stackInSlot.m_41720_() instanceof DinosaurSpawnEggItem
                            || (stackInSlot.m_41720_() instanceof BlockItem blockItem 
                                && blockItem.m_40614_() instanceof DinosaurEggBlock);
                }
            };

            // A stack that has never been saved may have no tag, and then the container starts
            // empty.
            CompoundTag tag = itemstack.m_41783_();
            if (tag != null && tag.m_128425_("Items", 9)) {
                ListTag listTag = tag.m_128437_("Items", 10);
                for (int i = 0; i < listTag.size(); ++i) {
                    CompoundTag tagCompound = listTag.m_128728_(i);
                    // Masking turns the saved byte back into 0..255, so the lower bound always
                    // holds; entries for slot 27 or above are dropped, and a repeated slot number
                    // keeps the last entry.
                    int slot = tagCompound.m_128445_("Slot") & 255;
                    if (slot >= 0 && slot < container.m_6643_()) {
                        container.m_6836_(slot, ItemStack.m_41712_(tagCompound));
                    }
                }
            }

            // Three rows of nine match the 27 slots, and the menu gets this same container so its
            // changes reach the save hook above.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (containerId, playerInventory, menuPlayer) -> 
                            sampleChestMenu(MenuType.f_39959_, containerId, playerInventory, container, 3),
                    Component.m_237115_("container.mesozoic.cryo_container")
            ));
        }

        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }

    /**
     * A chest menu over the given container. The chest menu's own slots take any item, so each
     * slot of the container asks the container's placement check. The sample case uses it too.
     */
    static ChestMenu sampleChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        return new ChestMenu(type, containerId, playerInventory, container, rows) {
            @Override
            protected Slot m_38897_(Slot slot) {
                // Slots of any other container, such as the player's inventory, are added
                // unchanged.
                if (slot.f_40218_ != container) return super.m_38897_(slot);
                int index = this.f_38839_.size();
                return super.m_38897_(new Slot(container, index, slot.f_40220_, slot.f_40221_) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return container.m_7013_(index, stack);
                    }
                });
            }
        };
    }
}
