// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.SimpleParticleType, written from this mod's calls; not the real thing.
package net.minecraft.core.particles;

/** A particle kind without options: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType m_6012_() { return this; }
}
