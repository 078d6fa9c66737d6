// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window, written from this mod's calls; not the real thing.
package com.mojang.blaze3d.platform;

/** The game window's size (the GUI size too, at scale 1); there is no native window, so its handle is 0. */
public final class Window {
    private int width;
    private int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long m_85439_() {
        return 0L;
    }

    public int m_85445_() {
        return width;
    }

    public int m_85446_() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
