// Stand-in for Forge 1.20.1's net.minecraftforge.client.gui.overlay.ForgeGui, written from this mod's calls; not the real thing.
package net.minecraftforge.client.gui.overlay;

/** The in-game HUD handed to overlays; it draws nothing here. */
public class ForgeGui {
}
