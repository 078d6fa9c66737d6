/*
 * Keeps up to nine item stacks inside the incubator stack's own tag as an "Items" list, with one
 * entry per occupied slot and each entry carrying a "Slot" byte. The use handler works on the
 * server only. When player.m_6144_() is true it reports the summed count of the stored stacks.
 * Otherwise it rebuilds a nine-slot container from that list, opens a chest menu on it, and has
 * the container write the whole list back whenever it changes. m_6883_ reads the same list when
 * the level time is a multiple of 20 and adds doubled elapsed time to each stored egg's
 * "IncubationProgress", keeping its own clock in "LastIncubationTime".
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.block.DinosaurEggBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class PortableIncubatorItem extends Mesozoic3dItem {
    public PortableIncubatorItem(Item.Properties properties,
                                 ResourceLocation modelLocation,
                                 Vector3f modelCenter,
                                 float maxDimension) {
        super(properties, modelLocation, modelCenter, maxDimension);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        // Everything below needs both the server side and a ServerPlayer; otherwise the method
        // falls through to the final return without touching the tag.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            if (player.m_6144_()) {
                // Counts items, not stacks: stored stacks of 3 and 2 report 5. Entries that read
                // back empty add nothing, and a stack with no tag or no Items list reports 0.
                int eggCount = 0;
                CompoundTag tag = itemstack.m_41783_();
                if (tag != null && tag.m_128425_("Items", 9)) {
                    ListTag listTag = tag.m_128437_("Items", 10);
                    for (int i = 0; i < listTag.size(); i++) {
                        ItemStack s = ItemStack.m_41712_(listTag.m_128728_(i));
                        if (!s.m_41619_()) {
                            eggCount += s.m_41613_();
                        }
                    }
                }
                player.m_5661_(Component.m_237113_("Portable Incubator [Thermal Boost 2.0x] — Active Specimens: " + eggCount)
                        .m_130940_(ChatFormatting.AQUA), true);
                // Returning here means the menu is never opened on this path.
                return InteractionResultHolder.m_19096_(itemstack);
            }

            // Anonymous container tied to this one itemstack. Its m_6596_ override rebuilds the
            // entire Items list from all nine slots on each call, so the tag follows the menu's
            // contents.
            SimpleContainer container = new SimpleContainer(9) {
                @Override
                public void m_6596_() {
                    super.m_6596_();
                    CompoundTag tag = itemstack.m_41784_();
                    ListTag listTag = new ListTag();
                    // Empty slots are skipped, so the list holds only occupied slots, each keeping
                    // its index in Slot; the previous list is replaced, not merged.
                    for (int i = 0; i < this.m_6643_(); i++) {
                        ItemStack s = this.m_8020_(i);
                        if (!s.m_41619_()) {
                            CompoundTag itemTag = new CompoundTag();
                            itemTag.m_128344_("Slot", (byte) i);
                            s.m_41739_(itemTag);
                            listTag.add(itemTag);
                        }
                    }
                    tag.m_128365_("Items", listTag);
                }

                @Override
                public boolean m_6542_(Player p) {
                    // Identity comparison: the check passes only while the very same stack object
                    // is in the hand that opened the menu, so swapping or moving it makes this
                    // return false.
                    return p.m_21120_(hand) == itemstack;
                }
            };

            // Loads the saved list into the container before the menu opens. Slot is masked with &
            // 255, so a stored byte of -1 comes back as 255, fails the range check and is dropped
            // instead of throwing on a negative index.
            CompoundTag tag = itemstack.m_41783_();
            if (tag != null && tag.m_128425_("Items", 9)) {
                ListTag listTag = tag.m_128437_("Items", 10);
                for (int i = 0; i < listTag.size(); i++) {
                    CompoundTag itemTag = listTag.m_128728_(i);
                    int slot = itemTag.m_128445_("Slot") & 255;
                    if (slot >= 0 && slot < container.m_6643_()) {
                        container.m_6836_(slot, ItemStack.m_41712_(itemTag));
                    }
                }
            }

            // The trailing 1 passed to ChestMenu is its row count, matching the nine-slot
            // container; the title comes from a translation key.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> new ChestMenu(MenuType.f_39957_, containerId, playerInventory, container, 1),
                    Component.m_237115_("container.mesozoic.incubator")
            ));
        }

        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);

        if (!level.m_5776_()) {
            // Runs once every 20 ticks of level time and only for stacks that already hold an
            // Items list; each run measures the full gap since the stored timestamp rather than
            // assuming 20.
            if (level.m_46467_() % 20 == 0) {
                CompoundTag tag = stack.m_41783_();
                if (tag != null && tag.m_128425_("Items", 9)) {
                    long currentTime = level.m_46467_();
                    long lastTime = tag.m_128454_("LastIncubationTime");

                    // A timestamp of 0 counts as unset, so the first eligible run only records the
                    // current time and applies no progress.
                    if (lastTime == 0) {
                        tag.m_128356_("LastIncubationTime", currentTime);
                        return;
                    }

                    long elapsed = currentTime - lastTime;

                    // Out-of-range gaps only reset the timer instead of applying progress
                    if (elapsed < 0L || elapsed > 168000L) {
                        tag.m_128356_("LastIncubationTime", currentTime);
                        return;
                    }

                    // Gaps under 100 leave the old timestamp in place so time keeps accumulating;
                    // progress is therefore applied in batches, e.g. a 100-tick gap adds 200 to
                    // every egg.
                    if (elapsed >= 100) {
                        ListTag listTag = tag.m_128437_("Items", 10);
                        boolean changed = false;

                        for (int i = 0; i < listTag.size(); i++) {
                            CompoundTag itemTag = listTag.m_128728_(i);
                            // Each entry is decoded, changed and saved back into the same entry
                            // tag it came from, and the list is stored back below.
                            ItemStack storedStack = ItemStack.m_41712_(itemTag);

                            if (storedStack.m_41720_() instanceof BlockItem blockItem
                                    && blockItem.m_40614_() instanceof DinosaurEggBlock) {

                                // Only stacks whose BlockItem places a DinosaurEggBlock are
                                // changed; their progress is read from and written to the
                                // BlockEntityTag sub-tag.
                                CompoundTag blockEntityTag = storedStack.m_41698_("BlockEntityTag");
                                int progress = blockEntityTag.m_128451_("IncubationProgress");
                                // Eggs incubate at double speed inside the portable incubator
                                progress += (int) (elapsed * 2);

                                // Elapsed is at most 168000 after the check above, so a single run
                                // adds at most 336000.
                                blockEntityTag.m_128405_("IncubationProgress", progress);

                                storedStack.m_41739_(itemTag);
                                changed = true;
                            }
                        }

                        // The timestamp moves forward after every batch even when no egg was
                        // found, while the list is written back only when at least one egg
                        // changed.
                        tag.m_128356_("LastIncubationTime", currentTime);

                        if (changed) {
                            tag.m_128365_("Items", listTag);
                        }
                    }
                }
            }
        }
    }
}
