// Stand-in for Minecraft 1.20.1's com.mojang.math.Axis, written from this mod's calls; not the real thing.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YN = angle -> new Quaternionf().rotationY(-angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);

    Axis f_252529_ = XP;
    Axis f_252392_ = YN;
    Axis f_252436_ = YP;
    Axis f_252403_ = ZP;

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        // Converts via double; Minecraft multiplies floats by pi/180, so last bits may differ.
        return rotation((float) Math.toRadians(degrees));
    }

    default Quaternionf m_252977_(float degrees) {
        return rotationDegrees(degrees);
    }
}
