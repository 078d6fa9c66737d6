// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.GameRenderer, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** There are no shaders here, so no shader is given. */
    public static ShaderInstance m_172817_() {
        return null;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
