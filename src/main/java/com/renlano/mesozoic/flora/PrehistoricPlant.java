/*
 * Describes one catalogued plant and answers whether given conditions suit it. The nested
 * Environment validates its ranges on construction and performs the actual checks. The record's
 * acceptsClimate, acceptsAltitude and acceptsSoil simply delegate to it, while occursIn checks the
 * era set directly.
 */
package com.renlano.mesozoic.flora;

import java.util.Set;

public record PrehistoricPlant(
        String id,
        String commonName,
        String scientificName,
        PlantGroup group,
        Set<String> eras,
        Habitat habitat,
        Environment environment
) {
    public enum Habitat {
        WETLAND,
        FOREST,
        COASTAL,
        OPEN_LAND,
        SWAMP,
        TEMPERATE_FOREST,
        TROPICAL_FOREST
    }

    public enum SoilType {
        DIRT,
        HUMUS,
        MUD,
        CLAY,
        SAND,
        GRAVEL,
        ROCKY
    }

    public enum WaterAffinity {
        LOW,
        MODERATE,
        HIGH,
        VERY_HIGH
    }

    public record Environment(
            float minTemperature,
            float maxTemperature,
            float minHumidity,
            float maxHumidity,
            int minAltitude,
            int maxAltitude,
            Set<SoilType> soils,
            WaterAffinity waterAffinity,
            int preferredWaterDistance,
            int generationWeight
    ) {
        /**
         * Rejects inverted ranges but allows equal bounds, so a range of exactly one value is
         * valid. A preferred water distance of 0 passes, while a generationWeight of 0 fails.
         */
        public Environment {
            if (minTemperature > maxTemperature) {
                throw new IllegalArgumentException("minTemperature cannot exceed maxTemperature");
            }

            if (minHumidity > maxHumidity) {
                throw new IllegalArgumentException("minHumidity cannot exceed maxHumidity");
            }

            if (minAltitude > maxAltitude) {
                throw new IllegalArgumentException("minAltitude cannot exceed maxAltitude");
            }

            if (preferredWaterDistance < 0) {
                throw new IllegalArgumentException("preferredWaterDistance cannot be negative");
            }

            if (generationWeight < 1) {
                throw new IllegalArgumentException("generationWeight must be at least 1");
            }

            // Reassigning the parameter in a compact constructor stores the copy, so the soils set
            // is unmodifiable. Set.copyOf throws NullPointerException for a null set or a null
            // element.
            soils = Set.copyOf(soils);
        }

        /**
         * All four bounds are inclusive, so temperature 1.45 is accepted by a range whose maximum
         * is 1.45.
         */
        public boolean acceptsClimate(float temperature, float humidity) {
            return temperature >= minTemperature
                    && temperature <= maxTemperature
                    && humidity >= minHumidity
                    && humidity <= maxHumidity;
        }

        public boolean acceptsAltitude(int y) {
            return y >= minAltitude && y <= maxAltitude;
        }

        public boolean acceptsSoil(SoilType soil) {
            return soils.contains(soil);
        }

        /**
         * True only for HIGH and VERY_HIGH; LOW and MODERATE return false.
         */
        public boolean prefersNearbyWater() {
            return waterAffinity == WaterAffinity.HIGH
                    || waterAffinity == WaterAffinity.VERY_HIGH;
        }
    }

    /**
     * Scans every era with a case-insensitive match. A null era returns false, because
     * equalsIgnoreCase(null) is false.
     */
    public boolean occursIn(String era) {
        return eras.stream().anyMatch(value -> value.equalsIgnoreCase(era));
    }

    public boolean acceptsClimate(float temperature, float humidity) {
        return environment.acceptsClimate(temperature, humidity);
    }

    public boolean acceptsAltitude(int y) {
        return environment.acceptsAltitude(y);
    }

    public boolean acceptsSoil(SoilType soil) {
        return environment.acceptsSoil(soil);
    }
}
