// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleEngine, written from this mod's calls; not the real thing.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
