/*
 * Holds the tuning numbers for each vehicle kind and rejects invalid values when a profile is
 * built. Each kind has one shared constant, and forVehicle picks the constant that matches a
 * VehicleSpec.
 */
package com.renlano.mesozoic.entity.vehicle;

/** Perfil de desempenho de um veículo; velocidades em blocos por tick. */
public record VehiclePerformanceProfile(double maxForwardSpeed, double maxReverseSpeed, double acceleration,
                                        double braking, double drag, double steeringResponse, double mass,
                                        double impactDamageScale, double knockbackScale, int cargoSlots) {
    /**
     * All nine doubles must be finite and strictly positive, so NaN, infinity, zero or a negative
     * value throws; cargoSlots must lie in 1..54, so 0 or 55 throws.
     */
    public VehiclePerformanceProfile {
        for (double v : new double[]{maxForwardSpeed, maxReverseSpeed, acceleration, braking,
                drag, steeringResponse, mass, impactDamageScale, knockbackScale}) {
            if (!Double.isFinite(v) || v <= 0D) throw new IllegalArgumentException("Invalid vehicle profile");
        }
        if (cargoSlots < 1 || cargoSlots > 54) throw new IllegalArgumentException("Cargo size");
    }

    /**
     * Arguments follow the record order: forward, reverse, acceleration, braking, drag, steering,
     * mass, impact scale, knockback scale, cargo slots. Here mass 1.5 and impact scale 70 make
     * VehiclePhysics.impactDamage equal 105 times the squared speed, before its cap.
     */
    public static final VehiclePerformanceProfile JEEP = new VehiclePerformanceProfile(
            0.486D, 0.140D, 0.042D, 0.300D, 0.985D, 2.80D, 1.50D, 70D, 2.0D, 18);
    public static final VehiclePerformanceProfile EXPLORER = new VehiclePerformanceProfile(
            0.486D, 0.140D, 0.039D, 0.320D, 0.985D, 2.60D, 1.70D, 70D, 2.0D, 27);
    public static final VehiclePerformanceProfile UTV = new VehiclePerformanceProfile(
            0.486D, 0.180D, 0.043D, 0.300D, 0.985D, 3.00D, 0.80D, 70D, 1.7D, 27);
    public static final VehiclePerformanceProfile MOTORCYCLE = new VehiclePerformanceProfile(
            0.680D, 0.120D, 0.045D, 0.300D, 0.970D, 3.00D, 0.45D, 60D, 1.4D, 9);
    public static final VehiclePerformanceProfile JETSKI = new VehiclePerformanceProfile(
            0.550D, 0.140D, 0.018D, 0.200D, 0.970D, 2.80D, 0.65D, 60D, 1.6D, 9);
    public static final VehiclePerformanceProfile HELICOPTER = new VehiclePerformanceProfile(
            0.550D, 0.140D, 0.017D, 0.200D, 0.950D, 2.30D, 2.00D, 70D, 2.0D, 36);

    /**
     * The switch is exhaustive over VehicleSpec and returns the constant of the same name. UTV has
     * no VehicleSpec counterpart, so this method never returns it.
     */
    public static VehiclePerformanceProfile forVehicle(VehicleSpec spec) {
        return switch (spec) {
            case JEEP -> JEEP;
            case EXPLORER -> EXPLORER;
            case MOTORCYCLE -> MOTORCYCLE;
            case JETSKI -> JETSKI;
            case HELICOPTER -> HELICOPTER;
        };
    }
}
