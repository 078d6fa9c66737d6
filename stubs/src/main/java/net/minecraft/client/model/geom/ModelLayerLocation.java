// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelLayerLocation, written from this mod's calls; not the real thing.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
