package com.renlano.mesozoic.animals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Ground and spawning for the animal tests: a flat floor, and mobs spawned as a spawn egg spawns them. */
final class Fauna {
    static final int FLOOR_Y = 63;

    private Fauna() {
    }

    /** A square of grass at y 63 with the given half-width around the origin. */
    static void floor(ServerLevel level, int radius) {
        floor(level, radius, Blocks.f_50440_);
    }

    static void floor(ServerLevel level, int radius, Block block) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.m_7731_(new BlockPos(x, FLOOR_Y, z), block.m_49966_(), 3);
            }
        }
    }

    static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, int x, int z) {
        return type.m_20592_(level, null, null, new BlockPos(x, FLOOR_Y + 1, z), MobSpawnType.SPAWN_EGG, false, false);
    }
}
