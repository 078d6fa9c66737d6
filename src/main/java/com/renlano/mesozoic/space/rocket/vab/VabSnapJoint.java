package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;

/**
 * A snap connection point of a rocket component within a stage.
 */
public record VabSnapJoint(
    int stageIndex,
    RocketComponentSpec spec,
    float localOffsetY,   // Vertical offset
    float radialOffset    // Outward radial offset
) {}
