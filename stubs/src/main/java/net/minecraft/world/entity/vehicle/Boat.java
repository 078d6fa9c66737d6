// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.vehicle.Boat, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public Item m_38369_() {
        // Always one item here; the game picks the item from the boat's wood type.
        return Items.f_41852_;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        return m_20197_().size() < 2;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }
}
