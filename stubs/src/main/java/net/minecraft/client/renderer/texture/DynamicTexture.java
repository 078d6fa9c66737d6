// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.DynamicTexture, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture made from an image in memory. */
public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }
}
