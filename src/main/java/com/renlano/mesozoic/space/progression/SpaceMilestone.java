/*
 * Defines the eight milestones of the space track as constants holding a string id, a display
 * title, the SpaceProgressionEra they belong to, and requirement and reward text. No check of any
 * requirement is done here; the requirement and reward strings are descriptions only. Declaration
 * order follows the eras: I, I, II, II, III, IV, V, V.
 */
package com.renlano.mesozoic.space.progression;

/**
 * Grade de 8 Marcos principais da trilha espacial do Mesozoic.
 */
public enum SpaceMilestone {
    /**
     * Each id equals the lowercased constant name, but it is a separate literal, so renaming a
     * constant does not change its id and the two must be kept in step by hand.
     */
    M1_CHICXULUB_SIGNAL(
        "m1_chicxulub_signal",
        "Marco I — O Eco de Chicxulub",
        SpaceProgressionEra.ERA_I_SUBORBITAL,
        "Analise fragmentos de fósseis/meteoritos e construa a Refinaria de Ligas Aeroespaciais a Vácuo.",
        "Desbloqueia Lingotes de Inox 304L, Dutos Criogênicos e a Rampa de Lançamento VAB."
    ),
    /**
     * The thresholds in the text (TWR 1.15, Y above 320) are not enforced by this enum; the Y 320
     * figure also appears in ERA_I_SUBORBITAL's objective and should stay consistent with it.
     */
    M2_KARMAN_LINE(
        "m2_karman_line",
        "Marco II — Rompendo a Linha de Kármán",
        SpaceProgressionEra.ERA_I_SUBORBITAL,
        "Monte fisicamente seu primeiro foguete no Launch Pad (TWR >= 1.15) e alcance a Órbita Terrestre Baixa (Y > 320).",
        "Desbloqueia Estações Espaciais Zero-G, Traje EVA Mark I 'Artemis' e Fase I do Elevador Espacial."
    ),
    M3_TRANQUILITY_HE3(
        "m3_tranquility_he3",
        "Marco III — Pegadas no Mar da Tranquilidade",
        SpaceProgressionEra.ERA_II_LUNAR_MARS,
        "Pouse na Lua com módulo de alunissagem, extraia Hélio-3 (He-3) e retorne ou estabeleça uma base pressurizada.",
        "Desbloqueia Reatores de Fusão D-He3, Prensa Hidráulica Orbital e Fase II do Elevador Espacial."
    ),
    M4_RED_GENESIS(
        "m4_red_genesis",
        "Marco IV — Gênese Vermelha & Pressurização Hermética",
        SpaceProgressionEra.ERA_II_LUNAR_MARS,
        "Estabeleça um habitat hermético selado (101.3 kPa) em Marte e inicie a Bomba de Gases Estufa.",
        "Desbloqueia Montadora Multipasso de Precisão, Traje Mark II 'Hephaestus' e Fase III do Elevador Espacial."
    ),
    M5_VENUS_AEROSTAT(
        "m5_venus_aerostat",
        "Marco V — Acima das Nuvens de Ácido",
        SpaceProgressionEra.ERA_III_INNER_INFERNO,
        "Implante uma Plataforma Aerostática a 50 km em Vênus (92 bar) e refine placas térmicas em Mercúrio.",
        "Desbloqueia Trajes Mark III 'Helios' & Mark IV 'Aegis' e o Exoesqueleto Hidráulico Heavy-G."
    ),
    /**
     * This is the only milestone in ERA_IV_JOVIAN_CRYO, just as M5 is the only one in
     * ERA_III_INNER_INFERNO; the other eras have two each.
     */
    M6_ABYSS_OF_EUROPA(
        "m6_abyss_of_europa",
        "Marco VI — Segredos sob o Gelo Joviano",
        SpaceProgressionEra.ERA_IV_JOVIAN_CRYO,
        "Perfure a crosta glacial de Europa com a Perfuratriz Térmica a Laser e navegue nos mares de metano de Titã.",
        "Desbloqueia Traje Mark V 'Cryo-Titan Abzu', Hidrogênio Metálico e Fase IV do Elevador Espacial."
    ),
    /**
     * M7 and M8 share ERA_V_INTERSTELLAR, so era alone does not identify a milestone.
     */
    M7_PENNING_ANTIMATTER(
        "m7_penning_antimatter",
        "Marco VII — A Faísca da Aniquilação",
        SpaceProgressionEra.ERA_V_INTERSTELLAR,
        "Sintetize Antiprótons no Colisor de Hádrons Orbital e ative o Reator de Aniquilação Matéria-Antimatéria (120.000 FE/t).",
        "Desbloqueia a Célula de Táquions / Matéria Exótica e o Motor de Dobra Espacial Alcubierre."
    ),
    M8_PALEOGALACTIC_ARK(
        "m8_paleogalactic_ark",
        "Marco VIII — A Arca Paleogaláctica (Fronteira Final)",
        SpaceProgressionEra.ERA_V_INTERSTELLAR,
        "Ative o Salto de Dobra FTL no Mapa Galáctico 3D rumo a Proxima Centauri b, TRAPPIST-1e ou Gargantua e semeie a Paleoflora.",
        "Conquista Suprema da Fronteira Final: Domínio Interestelar e Terraformação Completa (100%)."
    );

    /**
     * Stable string key of the milestone, distinct from the localized-looking title below.
     */
    public final String id;
    public final String title;
    /**
     * Link to the tier this milestone belongs to; several milestones can share one era.
     */
    public final SpaceProgressionEra era;
    public final String requirementDesc;
    public final String rewardDesc;

    /**
     * Only stores the five values; the fields are final, so each constant's text is fixed once the
     * enum loads.
     */
    SpaceMilestone(String id, String title, SpaceProgressionEra era, String requirementDesc, String rewardDesc) {
        this.id = id;
        this.title = title;
        this.era = era;
        this.requirementDesc = requirementDesc;
        this.rewardDesc = rewardDesc;
    }
}
