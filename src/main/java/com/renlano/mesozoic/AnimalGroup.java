/*
 * Broad animal groups a creature can be classified into.
 */
package com.renlano.mesozoic;

public enum AnimalGroup {
    DINOSAUR, PTEROSAUR, MARINE_REPTILE, MAMMAL, BIRD
}
