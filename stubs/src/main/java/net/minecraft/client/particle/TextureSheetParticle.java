// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.TextureSheetParticle, written from this mod's calls; not the real thing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A particle drawn from a sprite; it keeps the sprite set it picks from. */
public abstract class TextureSheetParticle extends Particle {
    protected SpriteSet sprites;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
                                   double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void m_108335_(SpriteSet sprites) {
        this.sprites = sprites;
    }
}
