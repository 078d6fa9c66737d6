/*
 * A backpack item worn in the chest slot that also opens a 27-slot chest screen. Using the item
 * from the hand moves it into an empty chest slot. openBackpack loads the stack's "Items" NBT list
 * into a SimpleContainer, shows it through a chest menu, and rewrites the whole list into the same
 * stack each time the container is marked changed.
 */
package com.renlano.mesozoic.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class ExpeditionBackpackItem extends Mesozoic3dItem {
    public ExpeditionBackpackItem(Properties properties, ResourceLocation modelLocation, Vector3f translation, float scale) {
        super(properties, modelLocation, translation, scale);
    }

    @Override
    public EquipmentSlot getEquipmentSlot(ItemStack stack) {
        return EquipmentSlot.CHEST;
    }

    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, net.minecraft.world.entity.Entity entity) {
        return armorType == EquipmentSlot.CHEST;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        if (player.m_6844_(EquipmentSlot.CHEST).m_41619_()) {
            if (!level.m_5776_()) {
                player.m_8061_(EquipmentSlot.CHEST, itemstack.m_41777_());
                itemstack.m_41764_(0);
            }
            return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
        } else {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_("message.mesozoic.backpack_chest_occupied"), true);
            }
            return InteractionResultHolder.m_19100_(itemstack);
        }
    }

    /**
     * The stack is captured by the container's write-back, so every change is saved into this
     * exact stack object.
     */
    public static void openBackpack(ServerPlayer serverPlayer, ItemStack itemstack) {
        // Writes the container contents back into the stack's NBT on every change
        SimpleContainer container = new SimpleContainer(27) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                CompoundTag tag = itemstack.m_41784_();
                net.minecraft.nbt.ListTag listTag = new net.minecraft.nbt.ListTag();
                for (int i = 0; i < this.m_6643_(); ++i) {
                    ItemStack stack = this.m_8020_(i);
                    // Empty slots are skipped, so an emptied backpack still stores an "Items" key
                    // holding an empty list.
                    if (!stack.m_41619_()) {
                        CompoundTag itemTag = new CompoundTag();
                        itemTag.m_128344_("Slot", (byte) i);
                        stack.m_41739_(itemTag);
                        listTag.add(itemTag);
                    }
                }
                tag.m_128365_("Items", listTag);
            }
        };

        CompoundTag tag = itemstack.m_41783_();
        // Loading requires "Items" to be a list tag (type 9), and its entries are read as compound
        // tags (type 10).
        if (tag != null && tag.m_128425_("Items", 9)) {
            net.minecraft.nbt.ListTag listTag = tag.m_128437_("Items", 10);
            for (int i = 0; i < listTag.size(); ++i) {
                CompoundTag itemTag = listTag.m_128728_(i);
                // The slot byte is read as unsigned, and slots outside 0 to 26 are ignored.
                // Example: a stored byte of -1 becomes 255 and is skipped.
                int slot = itemTag.m_128445_("Slot") & 255;
                if (slot >= 0 && slot < container.m_6643_()) {
                    container.m_6836_(slot, ItemStack.m_41712_(itemTag));
                }
            }
        }

        // The menu wraps the same container, so edits the player makes on screen trigger the
        // write-back into the stack.
        net.minecraftforge.network.NetworkHooks.openScreen(serverPlayer, new net.minecraft.world.SimpleMenuProvider(
                (containerId, playerInventory, menuPlayer) -> net.minecraft.world.inventory.ChestMenu.m_39237_(
                        containerId, playerInventory, container),
                Component.m_237115_("container.mesozoic.backpack")
        ));
    }
}
