// Stand-in for Forge 1.20.1's net.minecraftforge.client.gui.overlay.NamedGuiOverlay, written from this mod's calls; not the real thing.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
