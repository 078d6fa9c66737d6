package com.renlano.mesozoic.space;

import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/** The space tests' shared ways in: a fresh level for a solar body, a floor. */
final class SpaceLevels {
    private SpaceLevels() {
    }

    /** A new empty level under the body's own dimension key, as its data pack dimension would be. */
    static ServerLevel body(SolarBodyProfile body) {
        return TestWorld.server().addLevel(SolarSystemDimensions.keyFor(body), null);
    }

    /** A stone floor of (2r+1)² blocks at y - 1 around x, z. */
    static void floor(ServerLevel level, BlockPos at, int r) {
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-r, -1, -r), at.m_7918_(r, -1, r))) {
            level.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
    }
}
