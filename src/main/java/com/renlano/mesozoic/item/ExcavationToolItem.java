/*
 * An item that carries an ExcavationToolType, fixed when it is constructed, and returns it from
 * type().
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.paleontology.ExcavationToolType;

import net.minecraft.world.item.Item;

public final class ExcavationToolItem extends Item {
    private final ExcavationToolType type;

    public ExcavationToolItem(ExcavationToolType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public ExcavationToolType type() {
        return this.type;
    }
}
