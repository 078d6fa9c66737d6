package com.renlano.mesozoic.items;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Looks up the entities of one class in a level, wherever they are. */
final class Find {
    private Find() {
    }

    static <T extends Entity> List<T> all(Level level, Class<T> type) {
        return level.m_45976_(type, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7));
    }
}
