// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.TitleScreen, written from this mod's calls; not the real thing.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237119_());
    }
}
