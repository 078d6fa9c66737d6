/*
 * Enumerates eleven knowledge constants, FIRE_MAKING through NEMESIS_TRACKING, with no fields or
 * methods.
 */
package com.renlano.mesozoic.hominin;

public enum HomininKnowledge { FIRE_MAKING, STONE_TOOL, WOODEN_SPEAR, SHELTER_BUILDING, HIDE_PROCESSING,
        FISHING, COOPERATIVE_HUNTING, CULTIVATION, MIGRATION, DINO_CAVALRY, NEMESIS_TRACKING }
