// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelPart, written from this mod's calls; not the real thing.
package net.minecraft.client.model.geom;

/** One posable part of a model: rotation and visibility. */
public final class ModelPart {
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
}
