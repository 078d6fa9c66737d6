// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.worldselection.CreateWorldScreen, written from this mod's calls; not the real thing.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.m_237119_());
        this.lastScreen = lastScreen;
    }

    public WorldCreationUiState m_267748_() {
        return uiState;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(lastScreen);
    }
}
