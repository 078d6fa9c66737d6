// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleType, written from this mod's calls; not the real thing.
package net.minecraft.core.particles;

/** A kind of particle; particles are inert here. */
public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {
    }
}
