/*
 * Behaviors BiologicalData.currentState reports, or holds briefly through setActivity.
 */
package com.renlano.mesozoic;

public enum BehaviorState {
    IDLE, WALKING, GRAZING, HUNTING, EATING, DRINKING, SWIMMING, FLYING, DEFENDING, ATTACKING, CLIMBING
}
