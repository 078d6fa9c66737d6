// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleOptions, written from this mod's calls; not the real thing.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
