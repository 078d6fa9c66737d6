// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu, written from this mod's calls; not the real thing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void m_38869_(Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    protected static void m_38886_(ContainerData data, int minCount) {
        if (data.m_6499_() < minCount) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + minCount);
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /**
     * This only keeps the object, so nothing reads it later; the game wraps each index in its own
     * data slot so that the values sync to the client.
     */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    // Changes reach the other side by network sync in the game; here both sides share the objects.
    public void m_38946_() {
    }

    public void m_6199_(Container container) {
        m_38946_();
    }

    public boolean m_6366_(Player player, int id) { return false; }

    /**
     * The body is empty here, while the game's version returns or drops whatever stack the player
     * still carries on the cursor when the menu closes.
     */
    public void m_6877_(Player player) {
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** Moves the stack into slots [start, end): first onto matching stacks, then into one empty slot. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int limit = Math.min(slot.m_5866_(there), stack.m_41741_());
                int room = limit - there.m_41613_();
                if (room <= 0) continue;
                int amount = Math.min(room, stack.m_41613_());
                there.m_41769_(amount);
                stack.m_41774_(amount);
                slot.m_6654_();
                moved = true;
            }
        }
        if (!stack.m_41619_()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
                int amount = Math.min(slot.m_5866_(stack), stack.m_41613_());
                slot.m_269060_(stack.m_41620_(amount));
                slot.m_6654_();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
