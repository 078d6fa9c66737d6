// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ShaderInstance, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer;

/** A compiled shader; none exist here. */
public class ShaderInstance {
}
