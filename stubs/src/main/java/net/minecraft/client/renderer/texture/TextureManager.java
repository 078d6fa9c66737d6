// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureManager, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Keeps registered textures by id; a dynamic texture gets a fresh numbered id. */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + name + "_" + count);
        textures.put(id, texture);
        return id;
    }
}
