/*
 * Maps each solar body profile to a level key in the mesozoic namespace, using the profile's
 * dimension name as the path, and maps a level back to its profile; the zero-gravity test is built
 * on that reverse lookup.
 */
package com.renlano.mesozoic.space.celestial.dimension;

import com.renlano.mesozoic.space.planet.SolarBodyProfile;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class SolarSystemDimensions {
    private SolarSystemDimensions() {}

    public static ResourceKey<Level> keyFor(SolarBodyProfile body) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("mesozoic", body.dimensionName));
    }

    public static SolarBodyProfile profileFor(Level level) {
        ResourceLocation loc = level.m_46472_().m_135782_();
        // Any level outside the mesozoic namespace, vanilla dimensions included, yields null here.
        if (!"mesozoic".equals(loc.m_135827_())) {
            return null;
        }
        return SolarBodyProfile.byDimensionPath(loc.m_135815_());
    }

    public static boolean isZeroGOrbit(Level level) {
        SolarBodyProfile profile = profileFor(level);
        // A null profile never counts as zero-G, and the bound is inclusive, so a profile at
        // exactly 0.05G qualifies.
        return profile != null && profile.gravityG <= 0.05F;
    }
}
