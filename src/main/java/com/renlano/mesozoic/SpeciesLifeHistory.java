/*
 * Age thresholds for a species' life stages. Construction requires them to be positive and
 * strictly increasing, except that elderlyAge may equal maximumAge.
 */
package com.renlano.mesozoic;

public record SpeciesLifeHistory(int juvenileAge, int subadultAge, int adultAge, int elderlyAge, int maximumAge) {
    public SpeciesLifeHistory {
        if (!(0 < juvenileAge && juvenileAge < subadultAge && subadultAge < adultAge && adultAge < elderlyAge && elderlyAge <= maximumAge)) {
            throw new IllegalArgumentException("Invalid life history");
        }
    }
}
