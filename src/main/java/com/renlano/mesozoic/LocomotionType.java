/*
 * Enumerates three movement kinds, TERRESTRIAL, AERIAL and AQUATIC, in that ordinal order.
 */
package com.renlano.mesozoic;

public enum LocomotionType {
    TERRESTRIAL,
    AERIAL,
    AQUATIC
}
