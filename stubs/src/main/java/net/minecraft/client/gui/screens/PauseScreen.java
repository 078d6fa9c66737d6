// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.PauseScreen, written from this mod's calls; not the real thing.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.m_237119_());
    }
}
