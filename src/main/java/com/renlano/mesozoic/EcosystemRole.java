package com.renlano.mesozoic;

/** Class-level behavior role. Species remain the worldbuilding identity. */
public enum EcosystemRole {
    APEX_PREDATOR, PACK_PREDATOR, AMBUSH_PREDATOR, LARGE_HERBIVORE, SMALL_HERBIVORE, OMNIVORE, PREY, SCAVENGER
}
