/*
 * Lists the vehicle kinds with their registry id, movement mode, model yaw, body size, step
 * height, top speed, acceleration and seat layout. type and item map each kind to its registered
 * entity type and item.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public enum VehicleSpec {
    /**
     * Arguments are length, width and height, then speed and acceleration taken from the matching
     * profile, step height 1.05, and four seats mirrored at x ±0.47 with rows at z -0.15 and
     * -1.15.
     */
    JEEP("off_road_jeep", 4.5F, 2.15F, 1.90F,
            VehiclePerformanceProfile.JEEP.maxForwardSpeed(), VehiclePerformanceProfile.JEEP.acceleration(), 1.05F,
            List.of(VehicleSeatDefinition.seated(.47D,.12D,-.15D),VehicleSeatDefinition.seated(-.47D,.12D,-.15D),
                    VehicleSeatDefinition.seated(.47D,.12D,-1.15D),VehicleSeatDefinition.seated(-.47D,.12D,-1.15D))),
    /**
     * Five seats: two at z 0.25 and three across z -0.80.
     */
    EXPLORER("mesozoic_park_explorer", 4.9F, 2.20F, 2.00F,
            VehiclePerformanceProfile.EXPLORER.maxForwardSpeed(), VehiclePerformanceProfile.EXPLORER.acceleration(), .8F,
            List.of(VehicleSeatDefinition.seated(.50D,.08D,.25D),VehicleSeatDefinition.seated(-.50D,.08D,.25D),
                    VehicleSeatDefinition.seated(.50D,.06D,-.80D),VehicleSeatDefinition.seated(0D,.06D,-.80D),
                    VehicleSeatDefinition.seated(-.50D,.06D,-.80D))),
    /**
     * Long form with mode WATER and model yaw -90. The values .55 and .018 repeat the JETSKI
     * profile as literals, so a change to that profile does not reach here.
     */
    JETSKI("personal_watercraft", Mode.WATER, -90F, 2.80F, 0.90F, .95F, .55D,.018D, .10F,
            List.of(new VehicleSeatDefinition(0,-0.20D,-.30D,0,12,0,VehicleSeatDefinition.SeatPose.LEAN_FORWARD))),
    /**
     * The values .68 and .045 likewise repeat the MOTORCYCLE profile as literals.
     */
    MOTORCYCLE("sport_motorcycle", 2.30F, 0.90F, 1.28F, .68D,.045D,1.10F,
            List.of(new VehicleSeatDefinition(0,-0.05D,-.15D,0,10,0,VehicleSeatDefinition.SeatPose.LEAN_FORWARD))),
    /**
     * Seats come from HelicopterCalibration.SEATS, and .55 and .017 repeat the HELICOPTER profile.
     */
    HELICOPTER("research_helicopter", Mode.FLIGHT, 90F, 7.20F, 1.90F, 2.20F, .55D,.017D, .70F,
            HelicopterCalibration.SEATS);

    public enum Mode { LAND, WATER, FLIGHT }

    public final String id; public final Mode mode; public final float length, width, height, step, modelYaw;
    public final double maxSpeed, acceleration; public final List<VehicleSeatDefinition> seats;

    /**
     * Short form, used by JEEP, EXPLORER and MOTORCYCLE; it defaults to LAND and model yaw 0.
     */
    VehicleSpec(String id, float length, float width, float height, double maxSpeed,
                double acceleration, float step, List<VehicleSeatDefinition> seats) {
        this(id, Mode.LAND, 0F, length, width, height, maxSpeed, acceleration, step, seats);
    }
    VehicleSpec(String id, Mode mode, float modelYaw, float length, float width, float height,
                double maxSpeed, double acceleration, float step, List<VehicleSeatDefinition> seats) {
        this.id=id; this.mode=mode; this.modelYaw=modelYaw; this.length=length; this.width=width; this.height=height;
        this.maxSpeed=maxSpeed; this.acceleration=acceleration; this.step=step; this.seats=seats;
    }
    public EntityType<MesozoicVehicleEntity> type() {
        // The switch is exhaustive, so a new constant needs a case here and in item.
        return switch (this) {
            case JEEP -> ModEntities.OFF_ROAD_JEEP.get();
            case EXPLORER -> ModEntities.MESOZOIC_PARK_EXPLORER.get();
            case JETSKI -> ModEntities.PERSONAL_WATERCRAFT.get();
            case MOTORCYCLE -> ModEntities.SPORT_MOTORCYCLE.get();
            case HELICOPTER -> ModEntities.RESEARCH_HELICOPTER.get();
        };
    }
    public Item item() {
        return switch (this) {
            case JEEP -> ModItems.OFF_ROAD_JEEP.get();
            case EXPLORER -> ModItems.MESOZOIC_PARK_EXPLORER.get();
            case JETSKI -> ModItems.PERSONAL_WATERCRAFT.get();
            case MOTORCYCLE -> ModItems.SPORT_MOTORCYCLE.get();
            case HELICOPTER -> ModItems.RESEARCH_HELICOPTER.get();
        };
    }
}
