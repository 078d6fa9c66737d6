// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.dimension.DimensionType, written from this mod's calls; not the real thing.
package net.minecraft.world.level.dimension;

/** The two dimension traits this mod reads: sky light and a ceiling. */
public record DimensionType(boolean f_63855_, boolean f_63856_) {
    /** Dimensions without sky light (the nether and the end) keep a fixed time. */
    public boolean m_63967_() {
        return !f_63855_;
    }
}
