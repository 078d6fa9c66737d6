// Stand-in for Forge 1.20.1's net.minecraftforge.client.ForgeHooksClient, written from this mod's calls; not the real thing.
package net.minecraftforge.client;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ForgeHooksClient {
    private static final Deque<Screen> GUI_LAYERS = new ArrayDeque<>();

    /** Opens a screen over the current one: as Forge does, the current screen waits underneath and the
     * new one becomes the screen, set up at the window's size. */
    public static void pushGuiLayer(Minecraft minecraft, Screen screen) {
        if (minecraft.f_91080_ != null) {
            GUI_LAYERS.push(minecraft.f_91080_);
        }
        minecraft.f_91080_ = screen;
        screen.init(minecraft, minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_());
    }

    /** Closes the top layer, and the screen under it is the screen again; with none under it the
     * screen itself closes. */
    public static void popGuiLayer(Minecraft minecraft) {
        if (GUI_LAYERS.isEmpty()) {
            minecraft.m_91152_(null);
            return;
        }
        Screen under = GUI_LAYERS.pop();
        minecraft.f_91080_ = under;
    }

    /** The screens waiting under the current one, nearest first. */
    public static Deque<Screen> guiLayers() {
        return GUI_LAYERS;
    }
}
