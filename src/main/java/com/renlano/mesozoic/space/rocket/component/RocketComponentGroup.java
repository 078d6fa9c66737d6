/*
 * Fixed set of four component categories, each carrying the label text that RocketComponentItem's
 * tooltip prints inside its VAB header.
 */
package com.renlano.mesozoic.space.rocket.component;

public enum RocketComponentGroup {
    STRUCTURE("Grupo 1: Estrutura & Fuselagem"),
    PROPULSION("Grupo 2: Propulsão & Tanques Criogênicos"),
    GUIDANCE_CONTROL("Grupo 3: Orientação, Estabilização & Controle"),
    PAYLOAD("Grupo 4: Carga Útil & Cápsula de Reentrada");

    public final String ptLabel;

    RocketComponentGroup(String ptLabel) {
        this.ptLabel = ptLabel;
    }
}
