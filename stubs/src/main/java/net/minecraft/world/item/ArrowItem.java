// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArrowItem, written from this mod's calls; not the real thing.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }

    public AbstractArrow m_6394_(Level level, ItemStack ammo, LivingEntity shooter) {
        return new Arrow(level, shooter);
    }
}
