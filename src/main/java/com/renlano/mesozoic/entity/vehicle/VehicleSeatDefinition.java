/*
 * Describes one seat as an offset in the vehicle's local frame, plus model angles and a pose, and
 * converts that offset into a world position for a given yaw.
 */
package com.renlano.mesozoic.entity.vehicle;

import net.minecraft.world.phys.Vec3;

/** Assento, altura de montagem e pose do modelo na transformação local do corpo do veículo. */
public record VehicleSeatDefinition(double localX, double localY, double localZ, float yawOffset,
                                    float pitchOffset, float rollOffset, SeatPose pose) {
    public enum SeatPose { SEATED, LEAN_FORWARD, PILOT }

    /**
     * Throws if any offset or angle is non-finite or the pose is null.
     */
    public VehicleSeatDefinition {
        if (!Double.isFinite(localX) || !Double.isFinite(localY) || !Double.isFinite(localZ)
                || !Float.isFinite(yawOffset) || !Float.isFinite(pitchOffset)
                || !Float.isFinite(rollOffset) || pose == null)
            throw new IllegalArgumentException("Invalid seat transform");
    }

    public Vec3 position(Vec3 origin, float yaw) {
        double radians = Math.toRadians(yaw);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Rotates the local X/Z offset by yaw and keeps Y unchanged. At yaw 90, a seat at (0.47,
        // 0.12, -0.15) ends up at origin plus (0.15, 0.12, 0.47).
        return origin.m_82520_(cos * localX - sin * localZ, localY, sin * localX + cos * localZ);
    }

    public static VehicleSeatDefinition seated(double x, double y, double z) {
        // Seated pose with no angle offsets.
        return new VehicleSeatDefinition(x, y, z, 0F, 0F, 0F, SeatPose.SEATED);
    }
}
