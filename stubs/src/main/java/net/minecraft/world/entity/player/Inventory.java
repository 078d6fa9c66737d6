// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The player's slots: 36 main (0-8 the hotbar), 4 armour (36-39, feet first) and the off hand (40). */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** Once a player tick: each stack's item gets its inventory tick, told its slot and whether it is the selected one. */
    public void m_36068_() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); ++i) {
                ItemStack stack = compartment.get(i);
                if (!stack.m_41619_()) {
                    stack.m_41720_().m_6883_(stack, f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
                }
            }
        }
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack have, ItemStack stack) {
        return !have.m_41619_() && ItemStack.m_150942_(have, stack) && have.m_41753_()
                && have.m_41613_() < have.m_41741_() && have.m_41613_() < m_6893_();
    }

    public boolean m_36054_(ItemStack stack) {
        return addToSlot(-1, stack);
    }

    private boolean addToSlot(int slot, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41768_()) {
            if (slot == -1) {
                slot = m_36062_();
            }
            // A creative player with no free slot gets false here; Minecraft clears the stack and
            // returns true.
            if (slot < 0) {
                return false;
            }
            // Minecraft also gives the placed stack a pop time of 5; this stub sets none.
            f_35974_.set(slot, stack.m_41777_());
            stack.m_41764_(0);
            return true;
        }
        int before;
        do {
            before = stack.m_41613_();
            if (slot == -1) {
                stack.m_41764_(addResource(stack));
            } else {
                stack.m_41764_(addResource(slot, stack));
            }
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        // Minecraft empties a stack that did not shrink for an instabuild player and returns true;
        // this stub does not.
        return stack.m_41613_() < before || stack.m_41619_();
    }

    private int addResource(ItemStack stack) {
        int slot = slotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = m_36062_();
        }
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack have = m_8020_(slot);
        if (have.m_41619_()) {
            have = stack.m_255036_(0);
            m_6836_(slot, have);
        }
        int room = Math.min(have.m_41741_(), m_6893_()) - have.m_41613_();
        int moved = Math.min(count, room);
        if (moved <= 0) {
            return count;
        }
        have.m_41769_(moved);
        return count - moved;
    }

    public void m_150079_(ItemStack stack) {
        while (!stack.m_41619_()) {
            int slot = slotWithRemainingSpace(stack);
            if (slot == -1) {
                slot = m_36062_();
            }
            if (slot == -1) {
                f_35978_.m_36176_(stack, false);
                return;
            }
            int room = stack.m_41741_() - m_8020_(slot).m_41613_();
            // No slot update is sent to a server player here, unlike Minecraft.
            addToSlot(slot, stack.m_41620_(room));
        }
    }

    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack have : list) {
                if (!have.m_41619_() && ItemStack.m_150942_(have, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack have : list) {
                if (!have.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                ItemStack have = list.get(slot);
                if (have.m_41619_() || amount <= 0) {
                    return ItemStack.f_41583_;
                }
                ItemStack taken = have.m_41620_(amount);
                if (have.m_41619_()) {
                    list.set(slot, ItemStack.f_41583_);
                }
                return taken;
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                ItemStack have = list.get(slot);
                list.set(slot, ItemStack.f_41583_);
                return have;
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /**
     * Empty here; Minecraft increments a change counter on each call.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Minecraft only rejects a removed owner; a dead one also fails here.
        return f_35978_.m_6084_() && player.m_20280_(f_35978_) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }

    public ListTag m_36026_(ListTag tag) {
        for (int i = 0; i < m_6643_(); ++i) {
            ItemStack have = m_8020_(i);
            if (!have.m_41619_()) {
                CompoundTag slotTag = new CompoundTag();
                // The slot is saved as an int flat index 0-40; Minecraft writes a byte, with
                // armour at 100-103 and the off hand at 150.
                slotTag.m_128405_("Slot", i);
                have.m_41739_(slotTag);
                tag.add(slotTag);
            }
        }
        return tag;
    }

    public void m_36035_(ListTag tag) {
        m_6211_();
        for (int i = 0; i < tag.size(); ++i) {
            CompoundTag slotTag = tag.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(slotTag);
            if (!stack.m_41619_()) {
                // Armour and off-hand numbers from a Minecraft save do not map to the flat index
                // read here.
                m_6836_(slotTag.m_128451_("Slot"), stack);
            }
        }
    }
}
