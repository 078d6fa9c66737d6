/*
 * Ammo item whose arrow factory builds a TranquilizerDartEntity for the shooter. The ammo stack is
 * ignored, so darts made here always carry the entity's default dose of 25.
 */
package com.renlano.mesozoic.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TranquilizerDartItem extends ArrowItem {
    public TranquilizerDartItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow m_6394_(Level level, ItemStack ammo, LivingEntity shooter) {
        TranquilizerDartEntity dart = new TranquilizerDartEntity(level, shooter);
        return dart;
    }
}
