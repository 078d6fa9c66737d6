// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.OverlayTexture, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.texture;

/** Packs the overlay coordinates (white flash in u, red hurt tint in v) into one int. */
public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118088_(float whiteOverlay) {
        return (int) (whiteOverlay * 15.0F);
    }

    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }
}
