/*
 * Names the six kinds of EVA gear, each with a Portuguese label and an icon name. OXYGEN_CANISTER
 * is the only kind accepted by both side oxygen slots of the seven-slot equipment.
 */
package com.renlano.mesozoic.space.suit.equipment;

public enum EvaSlotType {
    CORE("Núcleo / Escudo Magnético", "slot_core"),
    BACKPACK("Mochila PLSS / Antena de Telemetria", "slot_backpack"),
    VISOR("Viseira HUD Polarizada", "slot_visor"),
    PARACHUTE("Paraquedas de Reentrada Atmosférica", "slot_parachute"),
    EXOSKELETON("Chassi de Exoesqueleto Heavy-G", "slot_exo"),
    OXYGEN_CANISTER("Cilindro de Oxigênio Pressurizado", "slot_oxygen");

    public final String ptLabel;
    public final String slotIconName;

    EvaSlotType(String ptLabel, String slotIconName) {
        this.ptLabel = ptLabel;
        this.slotIconName = slotIconName;
    }
}
