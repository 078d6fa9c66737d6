// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.NativeImage, written from this mod's calls; not the real thing.
package com.mojang.blaze3d.platform;

/** An image held as ABGR ints in memory. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int abgr) {
        checkBounds(x, y);
        pixels[y * width + x] = abgr;
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", "
                    + height + ")");
        }
    }

    @Override
    public void close() {
    }
}
