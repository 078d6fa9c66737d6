/*
 * Client-side particle for blood: the Provider keeps the sprite set it is built with, and for each
 * spawn request it creates a BloodParticle at the given position and speed. That particle takes
 * its sprite from the shared set.
 */
package com.renlano.mesozoic.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Blood droplet: takes a random sprite from the blood sprite set, falls under gravity and lasts
 * 30 ticks.
 */
public class BloodParticle extends TextureSheetParticle {

    protected BloodParticle(ClientLevel level, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // These are set after the super constructor, so they replace whatever values the base
        // particle chose.
        this.f_107226_ = 0.9F;
        this.f_107225_ = 30;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    /**
     * Holds one sprite set for all the particles it creates; each call to the factory method
     * builds a new particle that shares it.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new BloodParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
