/*
 * Names the activities a hominin can pursue; HomininNeeds.priorityTask chooses among IDLE,
 * SEEK_WATER, FORAGE, RETURN_TO_CAMP, SOCIALIZE and EXPLORE.
 */
package com.renlano.mesozoic.hominin;

public enum HomininTask {
    IDLE,
    SEEK_WATER,
    FORAGE,
    RETURN_HOME,
    RETURN_TO_CAMP,
    REST,
    EXPLORE,
    FLEE,
    SOCIALIZE,
    BUILD_CAMP,
    BUILD_STORAGE,
    HAUL_TO_CAMP,
    HUNT,
    BUILD_WORK_AREA,
    CRAFT_TOOL,
    MOUNT_CAVALRY
}
