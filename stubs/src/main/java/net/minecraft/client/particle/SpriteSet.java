// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.SpriteSet, written from this mod's calls; not the real thing.
package net.minecraft.client.particle;

/** The sprites of one particle type; no textures are loaded here. */
public interface SpriteSet {
}
