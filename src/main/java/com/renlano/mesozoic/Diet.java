package com.renlano.mesozoic;

/** Feeding strategy of a species. */
public enum Diet { HERBIVORE, CARNIVORE, PISCIVORE, OMNIVORE }
