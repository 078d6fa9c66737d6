/*
 * Declares EnergyNetwork as an empty class with no state or behaviour.
 */
package com.renlano.mesozoic.energy;

public class EnergyNetwork {
}
