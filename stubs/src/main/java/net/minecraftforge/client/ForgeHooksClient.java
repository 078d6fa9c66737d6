// Stand-in for Forge 1.20.1's net.minecraftforge.client.ForgeHooksClient, written from this mod's calls; not the real thing.
package net.minecraftforge.client;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ForgeHooksClient {
    private static final Deque<Screen> GUI_LAYERS = new ArrayDeque<>();

    /** Opens a screen over the current one, which stays underneath. */
    public static void pushGuiLayer(Minecraft minecraft, Screen screen) {
        GUI_LAYERS.push(screen);
    }

    /** Closes the top layer; with no layer left it closes the screen itself. */
    public static void popGuiLayer(Minecraft minecraft) {
        if (GUI_LAYERS.isEmpty()) {
            minecraft.m_91152_(null);
            return;
        }
        GUI_LAYERS.pop();
    }

    /** The layers open over the current screen, top first. */
    public static Deque<Screen> guiLayers() {
        return GUI_LAYERS;
    }
}
