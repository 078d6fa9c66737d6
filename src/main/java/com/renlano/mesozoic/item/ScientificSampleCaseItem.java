/*
 * Gives a case item nine slots of specimen storage kept in its own NBT. Each server-side use
 * builds a fresh SimpleContainer, fills it from the stack's "Items" list, and opens it through
 * NetworkHooks. Every change to the container rewrites the whole list onto the held stack. Only
 * living samples, dinosaur spawn eggs and block items whose block is a DinosaurEggBlock pass the
 * container's placement filter.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.block.DinosaurEggBlock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class ScientificSampleCaseItem extends Mesozoic3dItem {
    public ScientificSampleCaseItem(Properties properties, ResourceLocation modelLocation, Vector3f modelCenter, float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack sampleStack = player.m_21120_(hand);

        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // The anonymous container captures sampleStack, so saves always target the stack
            // object that was in hand when the screen opened.
            SimpleContainer container = new SimpleContainer(9) {
                @Override
                public void m_6596_() {
                    super.m_6596_();
                    CompoundTag tag = sampleStack.m_41784_();
                    ListTag listTag = new ListTag();
                    for (int i = 0; i < this.m_6643_(); i++) {
                        ItemStack stack = this.m_8020_(i);
                        if (!stack.m_41619_()) {
                            CompoundTag itemTag = new CompoundTag();
                            itemTag.m_128344_("Slot", (byte) i);
                            stack.m_41739_(itemTag);
                            listTag.add(itemTag);
                        }
                    }
                    tag.m_128365_("Items", listTag);
                }

                @Override
                public boolean m_7013_(int slot, ItemStack stack) {
                    return stack.m_41720_() instanceof LivingSampleItem
                            || stack.m_41720_() instanceof DinosaurSpawnEggItem
                            || (stack.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof DinosaurEggBlock);
                }
            };

            CompoundTag tag = sampleStack.m_41783_();
            // Loading runs only when "Items" is a list (type 9), and it reads its entries as
            // compounds (type 10); a stack with no tag opens empty.
            if (tag != null && tag.m_128425_("Items", 9)) {
                ListTag listTag = tag.m_128437_("Items", 10);
                for (int i = 0; i < listTag.size(); i++) {
                    CompoundTag itemTag = listTag.m_128728_(i);
                    // Masking with 255 turns the stored byte into 0..255, and the bound check then
                    // drops anything past slot 8; for example, a stored slot 12 is skipped.
                    int slot = itemTag.m_128445_("Slot") & 255;
                    if (slot >= 0 && slot < container.m_6643_()) {
                        container.m_6836_(slot, ItemStack.m_41712_(itemTag));
                    }
                }
            }

            // The menu factory hands the prefilled container and the value 1 to
            // CryogenicContainerItem.sampleChestMenu, together with menu type f_39957_.
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider(
                            (containerId, playerInventory, menuPlayer) -> CryogenicContainerItem.sampleChestMenu(MenuType.f_39957_, containerId, playerInventory, container, 1),
                            Component.m_237115_("container.mesozoic.sample_case")
                    )
            );
        }

        return InteractionResultHolder.m_19092_(sampleStack, level.m_5776_());
    }
}
