// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.culling.Frustum, written from this mod's calls; not the real thing.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The view volume; with no projection here, every box counts as visible. */
public class Frustum {
    public boolean m_113029_(AABB box) {
        return true;
    }
}
