// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlas, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ =
            new ResourceLocation("minecraft", "textures/atlas/blocks.png");
}
