// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.trading.MerchantOffer, written from this mod's calls; not the real thing.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack m_45352_() { return costA; }

    public ItemStack m_45372_() { return result.m_41777_(); }

    public void m_45374_() { uses++; }

    public boolean m_45380_() { return uses >= maxUses; }

    /** True when the two stacks pay for this offer (same items, at least the counts asked). */
    public boolean m_45355_(ItemStack payA, ItemStack payB) {
        return pays(payA, costA) && pays(payB, costB);
    }

    private static boolean pays(ItemStack offered, ItemStack cost) {
        if (cost.m_41619_()) return offered.m_41619_();
        return offered.m_150930_(cost.m_41720_()) && offered.m_41613_() >= cost.m_41613_();
    }

    /** Takes the costs from the two stacks if they pay; true when taken. */
    public boolean m_45361_(ItemStack payA, ItemStack payB) {
        if (!m_45355_(payA, payB)) return false;
        payA.m_41774_(costA.m_41613_());
        if (!costB.m_41619_()) payB.m_41774_(costB.m_41613_());
        return true;
    }
}
