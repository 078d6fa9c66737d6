// Stand-in for Forge 1.20.1's net.minecraftforge.client.extensions.common.IClientItemExtensions, written from this mod's calls; not the real thing.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** Client-side rendering hooks an item can supply. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() { };

    /** The renderer for items with a custom model; none here by default. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
