package com.renlano.mesozoic.items;

import com.renlano.mesozoic.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** Lays a flat stone floor so things can stand, drive and be placed on it. */
final class Floors {
    private Floors() {
    }

    /** A player joined into the level, standing on the floor at x, z and looking south. */
    static ServerPlayer standing(ServerLevel level, String name, double x, double z) {
        ServerPlayer player = TestWorld.player(level, name);
        player.m_7678_(x, 0, z, 0, 0);
        return player;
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
