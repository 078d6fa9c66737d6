package com.renlano.mesozoic.space.planet.moon.saturnian;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Barco especial para navegar pelos rios e oceanos de metano criogênico de Titã.
 */
public class TitanMethaneBoatEntity extends Boat {

    /**
     * This keeps Boat behaviour unchanged. Only the item returned by m_38369_ differs.
     */
    public TitanMethaneBoatEntity(EntityType<? extends Boat> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public Item m_38369_() {
        return Items.f_42416_; // Item deixado ao quebrar o barco
    }
}
