/*
 * The two reproduction modes a SpeciesProfile can declare.
 */
package com.renlano.mesozoic;

public enum ReproductionType { EGG_LAYING, LIVE_BIRTH }
