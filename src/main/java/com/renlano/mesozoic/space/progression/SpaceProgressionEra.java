/*
 * Lists the five tiers of the space progression as constants carrying a tier number and five
 * descriptive strings: title, core objective, flagship vehicles, key propellants and alloys, and
 * reachable destinations. SpaceMilestone points at these through its era field, which groups the
 * milestones by tier. Nothing here computes or checks progress; all values are fixed text or
 * numbers set in the constructor.
 */
package com.renlano.mesozoic.space.progression;

/**
 * Os 5 níveis de progressão tecnológica espacial/metrologica e física do Mesozoic.
 */
public enum SpaceProgressionEra {
    /**
     * tierNumber runs 1 to 5 in declaration order, so it equals ordinal() + 1 for every constant;
     * reordering constants would break that match without changing the numbers.
     */
    ERA_I_SUBORBITAL(
        1,
        "Era I — Despertar Paleotécnico & Atmosfera Alta",
        "Refino Petroquímico/RP-1, Ligas Inox 304L e Sondagem da Linha de Kármán (Y > 320)",
        "Foguete de Sondagem Suborbital (1.5m Al-Li) & Cápsula Orbital Mk.I (2.5m Inox 304L)",
        "RP-1 (Querosene de Foguete), Etanol Anidro, Biopolímero de Queratina e LOX Inicial",
        "Órbita Terrestre Baixa (LEO — 0G, Vácuo 0 kPa)"
    ),
    ERA_II_LUNAR_MARS(
        2,
        "Era II — Fronteira Selenita & Colonização Marciana",
        "Cadeia Criogênica LH2/LOX, Mineração de Hélio-3 no Regolito Lunar e Bases Herméticas (101.3 kPa)",
        "Lander Lunar Multiestágio (2.5m + Motor de Vácuo) & Cargueiro Interplanetário Ares (4.0m + Boosters)",
        "Hidrogênio Líquido (LH2) + LOX, Titânio Composto e Hélio-3 (He-3) Lunar",
        "Lua (0.16G, Vácuo), Marte (0.38G, 0.6 kPa CO2, -63°C), Fobos e Deimos"
    ),
    ERA_III_INNER_INFERNO(
        3,
        "Era III — Forja Hiperbárica & Blindagem Heliocêntrica",
        "Cidades Flutuantes Aerostáticas em Vênus (50 km) e Extração de Isótopos Solares em Mercúrio",
        "Sonda Blindada Cythera (Escudo SiC + Coifa Térmica) & Cruzador Solar Hermes",
        "Carbeto de Silício (SiC), Revestimento PTFE, Chumbo-Bismuto e Ácido Sulfúrico Condensado",
        "Vênus (92 bar / 9200 kPa, +465°C, Chuva H2SO4) e Mercúrio (+430°C / -180°C, 42 Sv/h)"
    ),
    /**
     * Tier 4's strings name Europa drilling and Titan methane travel, the same goals stated by
     * SpaceMilestone M6, its only milestone.
     */
    ERA_IV_JOVIAN_CRYO(
        4,
        "Era IV — Domínio Joviano & Oceanos Criogênicos",
        "Colheita de Hidrogênio Metálico em Júpiter (2.53G), Perfuração de Europa e Navegação de Metano em Titã",
        "Cruzeiro Pesado Kronos (4.0m + Exoesqueleto Heavy-G) & Submersível/Barco Criogênico de Titã",
        "Metano Supercrítico (CH4), Hidrogênio Metálico Metaestável e Aerogel de Grafeno + RTG Pu-238",
        "Júpiter (2.53G, 180 Sv/h), Europa (-160°C, Oceano Sub-Gelo), Saturno, Titã (-179°C, 1.45 bar CH4), Urano e Netuno"
    ),
    /**
     * The last tier; the destinations listed are text only and are not linked to any dimension in
     * this enum.
     */
    ERA_V_INTERSTELLAR(
        5,
        "Era V — Síntese de Antimatéria & Dobra Espacial Alcubierre (FTL)",
        "Colisor de Hádrons Orbital, Aniquilação Matéria-Antimatéria, Terraformação Global e Salto Interestelar",
        "Nave Exploradora de Dobra Alcubierre (Warp Cruiser Explorer FTL)",
        "Antimatéria Confinada (Armadilha de Penning) e Célula de Táquions / Matéria Exótica",
        "Alpha Centauri / Proxima b, TRAPPIST-1e, Kepler-186f e Horizonte de Eventos Gargantua"
    );

    /**
     * Stored explicitly rather than taken from ordinal(), so it survives reordering but must be
     * updated by hand.
     */
    public final int tierNumber;
    public final String title;
    public final String coreObjective;
    public final String flagshipVehicles;
    public final String keyPropellantsAndAlloys;
    public final String reachableDestinations;

    /**
     * Only assigns the six values; every field is public and final.
     */
    SpaceProgressionEra(int tierNumber, String title, String coreObjective, String flagshipVehicles,
                         String keyPropellantsAndAlloys, String reachableDestinations) {
        this.tierNumber = tierNumber;
        this.title = title;
        this.coreObjective = coreObjective;
        this.flagshipVehicles = flagshipVehicles;
        this.keyPropellantsAndAlloys = keyPropellantsAndAlloys;
        this.reachableDestinations = reachableDestinations;
    }
}
