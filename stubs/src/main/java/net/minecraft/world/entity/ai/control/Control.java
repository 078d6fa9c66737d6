// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.Control, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.control;

public interface Control {
    default float m_24991_(float from, float to, float maxDelta) {
        float delta = wrapDegrees(to - from);
        if (delta > maxDelta) {
            delta = maxDelta;
        }
        if (delta < -maxDelta) {
            delta = -maxDelta;
        }
        float result = from + delta;
        if (result < 0.0F) {
            result += 360.0F;
        } else if (result > 360.0F) {
            result -= 360.0F;
        }
        return result;
    }

    private static float wrapDegrees(float value) {
        float v = value % 360.0F;
        if (v >= 180.0F) {
            v -= 360.0F;
        }
        if (v < -180.0F) {
            v += 360.0F;
        }
        return v;
    }
}
