/*
 * Lists five interstellar destinations in a fixed order, each with a title, a description of its
 * exoplanet and a SolarBodyProfile for its target. Only two profiles are used: ALPHA_CENTAURI and
 * TRAPPIST_1 map to PROXIMA_CENTAURI_B, and the other three map to KEPLER_452B.
 */
package com.renlano.mesozoic.space.interstellar.starmap;

import com.renlano.mesozoic.space.planet.SolarBodyProfile;

public enum InterstellarStarSystem {
    ALPHA_CENTAURI(
            "Alpha Centauri AB / Proxima (4.24 al)",
            "Exoplaneta Proxima Centauri b — Biosfera Bioluminescente & Cristais de Táquions",
            SolarBodyProfile.PROXIMA_CENTAURI_B
    ),
    KEPLER_186(
            "Sistema Kepler-452 / Acheron (1.400 al)",
            "Super-Terra Kepler-452b (1.65G) — Mares Primordiais & Megafauna Titânica",
            SolarBodyProfile.KEPLER_452B
    ),
    TRAPPIST_1(
            "TRAPPIST-1 (Sete Mundos Ressonantes — 40 al)",
            "TRAPPIST-1e — Mundo Oceânico Bioluminescente & Ilhas Vulcânicas",
            SolarBodyProfile.PROXIMA_CENTAURI_B
    ),
    SIRIUS_BINARY(
            "Sirius A/B (Estrela Branca & Anã Branca — 8.6 al)",
            "Sirius Prime — Super-Terra Rica em Platina, Irídio e Matéria Escura",
            SolarBodyProfile.KEPLER_452B
    ),
    CYGNUS_X1(
            "Cygnus X-1 (Horizonte de Eventos — 7.200 al)",
            "Acheron-Cygnus — Anomalias de Táquions & Gravidade Extrema",
            SolarBodyProfile.KEPLER_452B
    );

    public final String systemTitle;
    public final String exoplanetDesc;
    /**
     * Several constants share the same profile, so a profile alone cannot tell you which star
     * system was chosen.
     */
    public final SolarBodyProfile targetDimensionProfile;

    /**
     * All three values are set once here and are public and final, so they cannot change at
     * runtime.
     */
    InterstellarStarSystem(String systemTitle, String exoplanetDesc, SolarBodyProfile targetDimensionProfile) {
        this.systemTitle = systemTitle;
        this.exoplanetDesc = exoplanetDesc;
        this.targetDimensionProfile = targetDimensionProfile;
    }
}
