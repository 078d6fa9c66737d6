// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluids, written from this mod's calls; not the real thing.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid(Set.of(), true);
    public static final Fluid f_76193_ = new Fluid(Set.of(new ResourceLocation("minecraft", "water")), false);
    public static final Fluid f_76195_ = new Fluid(Set.of(new ResourceLocation("minecraft", "lava")), false);

    private Fluids() {
    }
}
