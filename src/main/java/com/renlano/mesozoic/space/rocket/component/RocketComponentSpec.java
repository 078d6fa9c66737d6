/*
 * Catalogue of every rocket part with its fixed figures: identifier, name, group, masses, thrusts,
 * Isp, heat limit and glTF model path. RocketComponentItem takes one constant per item, builds the
 * model location from glbModelPath and prints the numbers in its tooltip. Constants are listed in
 * group order, but each one names its group explicitly, so reordering them does not change any
 * part's group.
 */
package com.renlano.mesozoic.space.rocket.component;

public enum RocketComponentSpec {
    // --- Grupo 1: Estrutura & Fuselagem ---
    HULL_15M("rocket_hull_15m", "Fuselagem Cilíndrica Al-Li (1.5m)", RocketComponentGroup.STRUCTURE, 1200.0f, 0.0f, 0.0f, 0.0f, 0, 1450.0f, "models/gltf/space/fuselage_interstage.glb"),
    HULL_25M("rocket_hull_25m", "Fuselagem Estrutural Inox 304L (2.5m)", RocketComponentGroup.STRUCTURE, 2400.0f, 0.0f, 0.0f, 0.0f, 0, 1650.0f, "models/gltf/space/fuselage_interstage.glb"),
    HULL_40M("rocket_hull_40m", "Fuselagem Orbital Pesada Inox 304L (4.0m)", RocketComponentGroup.STRUCTURE, 4200.0f, 0.0f, 0.0f, 0.0f, 0, 1800.0f, "models/gltf/space/fuselage_interstage.glb"),
    /**
     * Several constants share one model file: the three hulls, this adapter and STAGE_DECOUPLER
     * all point to fuselage_interstage.glb, so they differ only in identifier, name and figures.
     */
    INTERSTAGE_ADAPTER("rocket_interstage_adapter", "Anel Adaptador de Estágio Intermediário", RocketComponentGroup.STRUCTURE, 850.0f, 0.0f, 0.0f, 0.0f, 0, 1550.0f, "models/gltf/space/fuselage_interstage.glb"),
    FAIRING_LEFT("rocket_fairing_left", "Coifa Aerodinâmica Bipartida (Metade Esquerda)", RocketComponentGroup.STRUCTURE, 450.0f, 0.0f, 0.0f, 0.0f, 0, 1950.0f, "models/gltf/space/fairing_cone_left.glb"),
    FAIRING_RIGHT("rocket_fairing_right", "Coifa Aerodinâmica Bipartida (Metade Direita)", RocketComponentGroup.STRUCTURE, 450.0f, 0.0f, 0.0f, 0.0f, 0, 1950.0f, "models/gltf/space/fairing_cone_right.glb"),

    // --- Grupo 2: Propulsão & Tanques Criogênicos ---
    CRYO_TANK_LH2_LOX("cryo_fuel_tank_lh2_lox", "Tanque Criogênico Isolado (LH2/LOX)", RocketComponentGroup.PROPULSION, 3200.0f, 48000.0f, 0.0f, 0.0f, 0, 1400.0f, "models/gltf/space/fuel_tank_lh2_lox.glb"),
    /**
     * Engines hold no propellant and carry a positive Isp; sea-level and vacuum thrust differ per
     * engine, 2250 vs 2450 kN here and 950 vs 2850 kN for ENGINE_VACUUM.
     */
    ENGINE_SEA_LEVEL("rocket_engine_sea_level", "Motor Principal de Nível do Mar (Ciclo Fechado)", RocketComponentGroup.PROPULSION, 1850.0f, 0.0f, 2250.0f, 2450.0f, 330, 2200.0f, "models/gltf/space/engine_sea_level.glb"),
    ENGINE_VACUUM("rocket_engine_vacuum", "Motor Orbital de Vácuo (Tubeira Expansiva)", RocketComponentGroup.PROPULSION, 1450.0f, 0.0f, 950.0f, 2850.0f, 455, 2200.0f, "models/gltf/space/engine_vacuum.glb"),
    BOOSTER_SOLID_RADIAL("rocket_booster_solid_radial", "Booster Lateral Auxiliar com Ejetor Pneumático", RocketComponentGroup.PROPULSION, 2100.0f, 18000.0f, 1650.0f, 1800.0f, 285, 1900.0f, "models/gltf/space/booster_solid_radial.glb"),

    // --- Grupo 3: Orientação, Estabilização & Controle ---
    GUIDANCE_AVIONICS("rocket_guidance_avionics", "Computador de Voo & Aviônica Inercial (MECO)", RocketComponentGroup.GUIDANCE_CONTROL, 320.0f, 0.0f, 0.0f, 0.0f, 0, 1500.0f, "models/gltf/space/avionics_ring.glb"),
    /**
     * Control parts have no propellant, thrust or Isp, so their tooltips omit the thrust line;
     * GRID_FINS reuses the avionics ring model and GIMBAL_ACTUATOR the sea-level engine model.
     */
    GRID_FINS("rocket_grid_fins", "Aletas Aerodinâmicas Atuadas (Grid Fins)", RocketComponentGroup.GUIDANCE_CONTROL, 280.0f, 0.0f, 0.0f, 0.0f, 0, 1850.0f, "models/gltf/space/avionics_ring.glb"),
    GIMBAL_ACTUATOR("rocket_gimbal_actuator", "Atuador Hidráulico de Vetorização (±8° Gimbal)", RocketComponentGroup.GUIDANCE_CONTROL, 190.0f, 0.0f, 0.0f, 0.0f, 0, 1750.0f, "models/gltf/space/engine_sea_level.glb"),
    STAGE_DECOUPLER("rocket_stage_decoupler", "Mecanismo Pirotécnico de Desacoplamento de Estágio", RocketComponentGroup.GUIDANCE_CONTROL, 380.0f, 0.0f, 0.0f, 0.0f, 0, 1650.0f, "models/gltf/space/fuselage_interstage.glb"),

    // --- Grupo 4: Carga Útil & Cápsula de Reentrada ---
    CREW_REENTRY_CAPSULE("crew_reentry_capsule", "Cápsula Tripulada de Reentrada (Escudo Ablativo)", RocketComponentGroup.PAYLOAD, 4600.0f, 2500.0f, 180.0f, 240.0f, 310, 3200.0f, "models/gltf/space/crew_capsule_reentry.glb"),
    /**
     * The satellite has zero sea-level thrust but 95 kN in vacuum, so its tooltip still shows the
     * thrust line.
     */
    ORBITAL_RECON_SATELLITE("orbital_recon_satellite", "Satélite Científico & Radar Planetário", RocketComponentGroup.PAYLOAD, 1150.0f, 800.0f, 0.0f, 95.0f, 380, 1600.0f, "models/gltf/space/avionics_ring.glb");

    /**
     * Identifier string; every constant here has a distinct value.
     */
    public final String registryId;
    public final String ptName;
    public final RocketComponentGroup group;
    /**
     * Mass without propellant in kilograms, printed rounded to whole kilograms.
     */
    public final float dryMassKg;
    /**
     * Propellant mass the part holds; zero for parts that carry none.
     */
    public final float propellantCapacityKg;
    public final float thrustSeaLevelKn;
    public final float thrustVacuumKn;
    /**
     * Whole seconds; zero on every part whose two thrust values are both zero.
     */
    public final int specificImpulseIsp;
    public final float maxThermalCelsius;
    /**
     * Path within the mesozoic namespace; it must satisfy ResourceLocation path rules or building
     * the item's model location throws.
     */
    public final String glbModelPath;

    RocketComponentSpec(String registryId, String ptName, RocketComponentGroup group, float dryMassKg, float propellantCapacityKg,
                        float thrustSeaLevelKn, float thrustVacuumKn, int specificImpulseIsp, float maxThermalCelsius, String glbModelPath) {
        this.registryId = registryId;
        this.ptName = ptName;
        this.group = group;
        this.dryMassKg = dryMassKg;
        this.propellantCapacityKg = propellantCapacityKg;
        this.thrustSeaLevelKn = thrustSeaLevelKn;
        this.thrustVacuumKn = thrustVacuumKn;
        this.specificImpulseIsp = specificImpulseIsp;
        this.maxThermalCelsius = maxThermalCelsius;
        this.glbModelPath = glbModelPath;
    }
}
