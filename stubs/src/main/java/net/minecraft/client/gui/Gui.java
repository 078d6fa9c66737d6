// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Gui, written from this mod's calls; not the real thing.
package net.minecraft.client.gui;

public class Gui {
}
