// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderBuffers, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
