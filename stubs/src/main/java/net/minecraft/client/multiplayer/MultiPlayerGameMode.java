// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode, written from this mod's calls; not the real thing.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

/** The client side of the game mode; menu button clicks it sends are kept in order. */
public class MultiPlayerGameMode {
    public record ButtonClick(int containerId, int buttonId) {
    }

    private final List<ButtonClick> buttonClicks = new ArrayList<>();

    public void m_105208_(int containerId, int buttonId) {
        buttonClicks.add(new ButtonClick(containerId, buttonId));
    }

    public List<ButtonClick> buttonClicks() {
        return List.copyOf(buttonClicks);
    }
}
