// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.npc.AbstractVillager, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    private MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers m_6616_() {
        if (offers == null) {
            offers = new MerchantOffers();
        }
        return offers;
    }
}
