/*
 * Marks a block as a network node by type and position, and gives each type a default idle energy
 * drain: controllers 6, crafting CPUs 5, drives 4, terminals and buses 2, encoders 1.
 */
package com.renlano.mesozoic.me;

import net.minecraft.core.BlockPos;

public interface ChronoMeNode {
    enum NodeType {
        CONTROLLER,
        DRIVE,
        TERMINAL,
        PATTERN_ENCODER,
        CRAFTING_CPU,
        IMPORT_BUS,
        EXPORT_BUS,
        STORAGE_BUS
    }

    NodeType getMeNodeType();

    BlockPos getNodePos();

    default int getIdleEnergyDrain() {
        return switch (getMeNodeType()) {
            case CONTROLLER -> 6;
            case DRIVE -> 4;
            case TERMINAL -> 2;
            case PATTERN_ENCODER -> 1;
            case CRAFTING_CPU -> 5;
            case IMPORT_BUS, EXPORT_BUS, STORAGE_BUS -> 2;
        };
    }
}
