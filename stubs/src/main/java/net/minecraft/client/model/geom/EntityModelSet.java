// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.EntityModelSet, written from this mod's calls; not the real thing.
package net.minecraft.client.model.geom;

/** Bakes model layers; no layer definitions are loaded, so each bake gives a fresh blank part. */
public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation layer) {
        return new ModelPart();
    }
}
