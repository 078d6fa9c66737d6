// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.MerchantMenu, written from this mod's calls; not the real thing.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

// Slots 0 and 1 take the payment, slot 2 shows the result of the first offer they pay for.
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final SimpleContainer tradeContainer = new SimpleContainer(3);
    private MerchantOffer activeOffer;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(null, containerId);
        this.trader = trader;
        tradeContainer.m_19164_(this::m_6199_);
        m_38897_(new Slot(tradeContainer, 0, 136, 37));
        m_38897_(new Slot(tradeContainer, 1, 162, 37));
        m_38897_(new Slot(tradeContainer, 2, 220, 37) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }

            @Override
            public void m_142406_(Player player, ItemStack stack) { completeTrade(); }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 108 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 108 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(Container container) {
        if (container != tradeContainer) return;
        ItemStack payA = tradeContainer.m_8020_(0);
        ItemStack payB = tradeContainer.m_8020_(1);
        MerchantOffer found = null;
        for (MerchantOffer offer : trader.m_6616_()) {
            // Only this order of payment is tried here; the game also tries the two stacks
            // swapped, treats a lone stack in slot 1 as the first payment, and prefers the offer
            // the player selected.
            if (!offer.m_45380_() && offer.m_45355_(payA, payB)) {
                found = offer;
                break;
            }
        }
        if (found != activeOffer || tradeContainer.m_8020_(2).m_41619_() != (found == null)) {
            activeOffer = found;
            ItemStack result = found == null ? ItemStack.f_41583_ : found.m_45372_();
            if (!ItemStack.m_41728_(result, tradeContainer.m_8020_(2))) tradeContainer.m_6836_(2, result);
            trader.m_7713_(result);
        }
    }

    private void completeTrade() {
        MerchantOffer offer = activeOffer;
        if (offer == null) return;
        ItemStack payA = tradeContainer.m_8020_(0);
        ItemStack payB = tradeContainer.m_8020_(1);
        if (offer.m_45361_(payA, payB)) {
            trader.m_6996_(offer);
            tradeContainer.m_6596_();
        }
    }

    @Override
    public boolean m_6875_(Player player) { return trader.m_7962_() == player; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        if (index == 2) {
            if (!m_38903_(stack, 3, 39, true)) return ItemStack.f_41583_;
        } else if (index < 2) {
            if (!m_38903_(stack, 3, 39, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, 2, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (index == 2) slot.m_142406_(player, stack);
        return before;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        trader.m_7189_(null);
        for (int i = 0; i < 2; i++) {
            ItemStack stack = tradeContainer.m_8016_(i);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
    }
}
