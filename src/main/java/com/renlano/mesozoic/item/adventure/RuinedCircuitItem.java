package com.renlano.mesozoic.item.adventure;

import net.minecraft.world.item.Item;

/**
 * Salvaged circuit with no use of its own. A fuse box takes it as a repair part.
 */
public final class RuinedCircuitItem extends Item {

    public RuinedCircuitItem(Properties properties) {
        super(properties);
    }
}
