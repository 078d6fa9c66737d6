// Stand-in for Forge 1.20.1's net.minecraftforge.fml.loading.FMLEnvironment, written from this mod's calls; not the real thing.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this process plays; the loader sets it before the mod starts. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    public static boolean production = false;
}
