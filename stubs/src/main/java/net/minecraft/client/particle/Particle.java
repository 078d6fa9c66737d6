// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.Particle, written from this mod's calls; not the real thing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A client-side particle with its lifetime and gravity; particles are inert here (no motion, no drawing). */
public abstract class Particle {
    protected final ClientLevel level;
    protected int f_107225_ = 20;
    protected float f_107226_;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
                       double zSpeed) {
        this(level, x, y, z);
    }

    public abstract ParticleRenderType m_7556_();
}
