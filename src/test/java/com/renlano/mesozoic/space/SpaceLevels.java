package com.renlano.mesozoic.space;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/** The space tests' shared ways in: a solar body's level, a floor. */
final class SpaceLevels {
    private SpaceLevels() {
    }

    /** The server's level of the body, as its data made it. */
    static ServerLevel body(SolarBodyProfile body) {
        return TestWorld.server().m_129880_(SolarSystemDimensions.keyFor(body));
    }

    /** A stone floor of (2r+1)² blocks at y - 1 around x, z. */
    static void floor(ServerLevel level, BlockPos at, int r) {
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-r, -1, -r), at.m_7918_(r, -1, r))) {
            level.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
    }
}
