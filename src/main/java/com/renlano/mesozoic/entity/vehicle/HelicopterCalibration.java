/*
 * Constants that fit a source model's bounding box to a 7.2-block helicopter and map model points
 * into entity space, plus two seat placements.
 */
package com.renlano.mesozoic.entity.vehicle;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class HelicopterCalibration {
    public static final double LENGTH = 7.2D;
    public static final double MODEL_YAW = 90.0D, MODEL_PITCH = 90.0D;
    public static final double GROUND_CLEARANCE = 0.02D;
    public static final Vec3 SOURCE_MIN = new Vec3(-1.267871618D, -0.921850171D, -0.706078708D);
    public static final Vec3 SOURCE_MAX = new Vec3(1.085798621D, 0.998286215D, -0.000614335D);
    /**
     * The box's x extent, about 2.354 units, is stretched to LENGTH, which gives a scale of about
     * 3.06.
     */
    public static final double SCALE = LENGTH / (SOURCE_MAX.f_82479_ - SOURCE_MIN.f_82479_);
    /**
     * Source y becomes x and source x becomes -z, so their midpoints are subtracted to centre the
     * model; the largest source z maps to the lowest y, which is lifted to GROUND_CLEARANCE.
     */
    public static final Vec3 TRANSLATION = new Vec3(-(SOURCE_MIN.f_82480_ + SOURCE_MAX.f_82480_) * 0.5D * SCALE,
            SOURCE_MAX.f_82481_ * SCALE + GROUND_CLEARANCE, (SOURCE_MIN.f_82479_ + SOURCE_MAX.f_82479_) * 0.5D * SCALE);
    public static final List<VehicleSeatDefinition> SEATS = List.of(
            new VehicleSeatDefinition(0.4D, 0.35D, 1.35D, 0.0F, 0.0F, 0.0F, VehicleSeatDefinition.SeatPose.PILOT),
            new VehicleSeatDefinition(-0.4D, 0.35D, 1.35D, 0.0F, 0.0F, 0.0F, VehicleSeatDefinition.SeatPose.PILOT)
    );

    /**
     * Swaps the axes as (x, y, z) to (y, -z, -x), then scales and translates.
     */
    public static Vec3 modelPoint(Vec3 source) { return new Vec3(source.f_82480_, -source.f_82481_, -source.f_82479_).m_82490_(SCALE).m_82549_(TRANSLATION); }

    private HelicopterCalibration() {}
}
