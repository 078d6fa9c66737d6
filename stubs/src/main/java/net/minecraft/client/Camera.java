// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera, written from this mod's calls; not the real thing.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.phys.Vec3;

/** Where the view is: a position, a yaw/pitch rotation and whether it is detached from the player. */
public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private boolean detached;

    public Vec3 m_90583_() {
        return position;
    }

    /** The game's own setter of the camera's position (the mod reaches it by reflection). */
    protected void m_90584_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f m_252775_() {
        return left;
    }

    public boolean m_90594_() {
        return detached;
    }
}
