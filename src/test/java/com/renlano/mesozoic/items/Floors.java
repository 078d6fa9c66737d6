package com.renlano.mesozoic.items;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** Lays a flat stone floor so things can stand, drive and be placed on it. */
final class Floors {
    private Floors() {
    }

    /** Stone at y = -1 over the square from -r to r; the floor's top is y = 0. */
    static void stone(Level level, int r) {
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }
}
