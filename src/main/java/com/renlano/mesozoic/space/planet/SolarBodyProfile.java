/*
 * Holds a fixed table of destinations, one constant per body or orbit, each carrying fifteen
 * environment values set once through the constructor and exposed as public final fields. Callers
 * turn a dimension path into a profile with byDimensionPath, which matches against dimensionName,
 * and then read the fields directly. No field is computed, so every number comes straight from the
 * constant rows here.
 */
package com.renlano.mesozoic.space.planet;

import com.renlano.mesozoic.space.suit.tier.PlanetarySuitTier;

public enum SolarBodyProfile {

    /**
     * Arguments follow the constructor order: id, display name, no-solid-surface flag, pressure in
     * kPa, night then day temperature in °C, oxygen, CO2 and nitrogen percentages, radiation in
     * Sv/h, gravity in G, acid-rain flag, suit tier, hazard text and globe path; this row gives
     * 101.3 kPa, 15 to 26 °C and 1.0 G.
     */
    EARTH_SURFACE("earth", "Terra (Superfície Overworld / Ilha ARK)", false, 101.3f, 15f, 26f, 21f, 0.04f, 78f, 0f, 1.0f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Atmosfera Terrestre Respirável (1.0G — Retorno p/ Base)", "models/gltf/space/earth_globe_3d.glb"),
    /**
     * Orbit rows use 0 kPa and 0 for all three gases, like the airless moons, and share 0.02 G
     * with MARS_ORBIT and SATURN_ORBIT.
     */
    EARTH_ORBIT("earth_orbit", "Órbita Terrestre Baixa (LEO)", false, 0f, -45f, 65f, 0f, 0f, 0f, 0.15f, 0.02f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Microgravidade Zero-G & Vácuo Orbital", "models/gltf/space/earth_globe_3d.glb"),
    MOON("moon", "Lua (Satélite Natural)", false, 0f, -130f, 120f, 0f, 0f, 0f, 0.25f, 0.165f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Vácuo & Abrasão por Regolito", "models/gltf/space/moon_globe_3d.glb"),
    MERCURY("mercury", "Mercúrio", false, 0f, -180f, 430f, 0f, 0f, 0f, 32.0f, 0.380f, false, PlanetarySuitTier.MARK_III_HELIOS, "Radiação Solar Direta 3x & Choque Térmico ΔT 600°C", "models/gltf/space/mercury_globe_3d.glb"),
    /**
     * VENUS is the only constant with sulfuricAcidRain set, and its 9200 kPa is the highest
     * pressure listed.
     */
    VENUS("venus", "Vênus", false, 9200f, 465f, 465f, 0f, 96.5f, 3.5f, 0.40f, 0.904f, true, PlanetarySuitTier.MARK_II_HEPHAESTUS, "Esmagamento Barométrico 92 bar + Chuva de H2SO4 (ou 1 bar a 55km)", "models/gltf/space/venus_globe_3d.glb"),
    MARS("mars", "Marte", false, 0.6f, -85f, -20f, 0.13f, 95.3f, 2.6f, 0.45f, 0.379f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Hipobaria (0.6 kPa) & Tempestades de Poeira Fina", "models/gltf/space/mars_globe_3d.glb"),
    MARS_ORBIT("mars_orbit", "Órbita de Marte & Ponto L1", false, 0f, -75f, 15f, 0f, 0f, 0f, 0.35f, 0.02f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Microgravidade Zero-G & Vento Solar", "models/gltf/space/mars_globe_3d.glb"),
    /**
     * Only JUPITER_UPPER_ATMOSPHERE, URANUS and NEPTUNE set gasGiantWithoutSolidSurface; they give
     * a nonzero pressure with all gas percentages at 0, so the percentages need not sum to 100.
     */
    JUPITER_UPPER_ATMOSPHERE("jupiter_upper_atmosphere", "Júpiter (Alta Atmosfera — Gigante Gasoso)", true, 350f, -110f, -95f, 0f, 0f, 0f, 65.0f, 2.528f, false, PlanetarySuitTier.MARK_IV_AEGIS, "Sem Chão Sólido / Tempestades de Megavolts / Gravidade 2.53G", "models/gltf/space/jupiter_globe_3d.glb"),
    /**
     * IO's 150 Sv/h is the largest radiation value; the four Jovian moons all reuse the Jupiter
     * globe model.
     */
    IO("io", "Io (Lua Vulcânica de Júpiter)", false, 0f, -143f, -110f, 0f, 0f, 0f, 150.0f, 0.183f, false, PlanetarySuitTier.MARK_IV_AEGIS, "Toróide de Radiação Letal (150 Sv/h) & Rios de Lava de Enxofre", "models/gltf/space/jupiter_globe_3d.glb"),
    EUROPA("europa", "Europa (Lua de Gelo & Oceano Submarino)", false, 0f, -160f, -145f, 0f, 0f, 0f, 55.0f, 0.134f, false, PlanetarySuitTier.MARK_IV_AEGIS, "Radiação Joviana, Gêiseres Criovulcânicos & Oceano Subsuperficial", "models/gltf/space/jupiter_globe_3d.glb"),
    GANYMEDE("ganymede", "Ganímedes (Base Magnetosférica Joviana)", false, 0f, -145f, -115f, 0f, 0f, 0f, 1.80f, 0.146f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Vácuo & Frio Criogênico (Magnetosfera Própria)", "models/gltf/space/jupiter_globe_3d.glb"),
    CALLISTO("callisto", "Calisto (Estaleiro Orbital Externo)", false, 0f, -155f, -125f, 0f, 0f, 0f, 0.40f, 0.126f, false, PlanetarySuitTier.MARK_I_ARTEMIS, "Vácuo & Superfície Hiper-Craterizada", "models/gltf/space/jupiter_globe_3d.glb"),
    SATURN_ORBIT("saturn_orbit", "Anéis 3D & Órbita de Saturno", false, 0f, -185f, -170f, 0f, 0f, 0f, 0.50f, 0.02f, false, PlanetarySuitTier.MARK_V_ABZU, "Colisão com Micrometeoritos & Criogenia nos Anéis", "models/gltf/space/saturn_globe_3d.glb"),
    TITAN("titan", "Titã (Mares de Metano Líquido)", false, 150f, -179f, -178f, 0f, 0f, 98.0f, 0.10f, 0.138f, false, PlanetarySuitTier.MARK_V_ABZU, "Frio Criogênico (-179°C) & Chuva/Mares de Metano Líquido", "models/gltf/space/titan_globe_3d.glb"),
    ENCELADUS("enceladus", "Encélado (Listras de Tigre & Gêiseres)", false, 0f, -198f, -190f, 0f, 0f, 0f, 0.20f, 0.011f, false, PlanetarySuitTier.MARK_V_ABZU, "Plumas Criogênicas Polares & Gravidade Ultra-Baixa", "models/gltf/space/saturn_globe_3d.glb"),
    MIMAS("mimas", "Mimas (Cratera Colossal Herschel)", false, 0f, -200f, -188f, 0f, 0f, 0f, 0.25f, 0.006f, false, PlanetarySuitTier.MARK_V_ABZU, "Abismos de 10km da Cratera Herschel & Vácuo", "models/gltf/space/saturn_globe_3d.glb"),
    URANUS("uranus", "Urano (Gigante de Gelo Inclinado 97.8°)", true, 120f, -224f, -218f, 0f, 0f, 0f, 0.80f, 0.886f, false, PlanetarySuitTier.MARK_V_ABZU, "Atmosfera Mais Fria do Sistema Solar (-224°C) & Sem Chão Sólido", "models/gltf/space/uranus_globe_3d.glb"),
    MIRANDA("miranda", "Miranda (Penhasco Verona Rupes 20km)", false, 0f, -215f, -210f, 0f, 0f, 0f, 0.40f, 0.008f, false, PlanetarySuitTier.MARK_V_ABZU, "Penhasco Vertical de 20km (Verona Rupes) & Criogenia", "models/gltf/space/uranus_globe_3d.glb"),
    NEPTUNE("neptune", "Netuno (Tempestades Supersônicas 2.100 km/h)", true, 180f, -218f, -210f, 0f, 0f, 0f, 1.10f, 1.140f, false, PlanetarySuitTier.MARK_V_ABZU, "Ventos Supersônicos de 2.100 km/h & Sem Chão Sólido", "models/gltf/space/neptune_globe_3d.glb"),
    TRITON("triton", "Tritão (Órbita Retrógrada & Criovulcões de N2)", false, 0.001f, -235f, -235f, 0f, 0f, 99.0f, 0.35f, 0.079f, false, PlanetarySuitTier.MARK_V_ABZU, "Gêiseres de Nitrogênio Líquido a -235°C (Criogenia Máxima)", "models/gltf/space/neptune_globe_3d.glb"),
    /**
     * Besides EARTH_SURFACE and MARS, only the two exoplanet rows have oxygen; here the gases sum
     * to exactly 100 (19.5 + 1.2 + 79.3), while Earth's sum to 99.04.
     */
    PROXIMA_CENTAURI_B("proxima_centauri_b", "Proxima Centauri b (Exoplaneta — 4.24 al)", false, 118f, -32f, 18f, 19.5f, 1.2f, 79.3f, 4.50f, 1.10f, false, PlanetarySuitTier.MARK_III_HELIOS, "Flares de Anã Vermelha & Biosfera Alienígena Bioluminescente", "models/gltf/space/earth_globe_3d.glb"),
    KEPLER_452B("kepler_452b", "Kepler-452b / Acheron Prime (Super-Terra — 1.400 al)", false, 210f, 8f, 34f, 22.0f, 0.8f, 77.2f, 1.20f, 1.65f, false, PlanetarySuitTier.MARK_IV_AEGIS, "Super-Gravidade 1.65G & Megafauna Primordial de Kepler", "models/gltf/space/earth_globe_3d.glb");

    /**
     * Lookup key compared exactly and case-sensitively by byDimensionPath; every constant uses a
     * distinct value.
     */
    public final String dimensionName;
    public final String ptName;
    public final boolean gasGiantWithoutSolidSurface;
    public final float surfacePressureKpa;
    /**
     * In every constant this is at most dayTempCelsius, and equal to it for VENUS and TRITON.
     */
    public final float nightTempCelsius;
    public final float dayTempCelsius;
    public final float oxygenPercent;
    public final float co2Percent;
    public final float nitrogenPercent;
    public final float radiationSvPerHour;
    public final float gravityG;
    public final boolean sulfuricAcidRain;
    public final PlanetarySuitTier requiredSuit;
    public final String primaryHazardPt;
    /**
     * Several profiles share one model file, so this is not a unique key.
     */
    public final String globeGlbPath;

    /**
     * Copies each argument into the same-named field without checks, so each row must follow this
     * parameter order exactly; swapped floats would still compile.
     */
    SolarBodyProfile(String dimensionName, String ptName, boolean gasGiantWithoutSolidSurface, float surfacePressureKpa, float nightTempCelsius, float dayTempCelsius, float oxygenPercent, float co2Percent, float nitrogenPercent, float radiationSvPerHour, float gravityG, boolean sulfuricAcidRain, PlanetarySuitTier requiredSuit, String primaryHazardPt, String globeGlbPath) {
        this.dimensionName = dimensionName;
        this.ptName = ptName;
        this.gasGiantWithoutSolidSurface = gasGiantWithoutSolidSurface;
        this.surfacePressureKpa = surfacePressureKpa;
        this.nightTempCelsius = nightTempCelsius;
        this.dayTempCelsius = dayTempCelsius;
        this.oxygenPercent = oxygenPercent;
        this.co2Percent = co2Percent;
        this.nitrogenPercent = nitrogenPercent;
        this.radiationSvPerHour = radiationSvPerHour;
        this.gravityG = gravityG;
        this.sulfuricAcidRain = sulfuricAcidRain;
        this.requiredSuit = requiredSuit;
        this.primaryHazardPt = primaryHazardPt;
        this.globeGlbPath = globeGlbPath;
    }

    /**
     * Scans the constants in declaration order and returns the one whose dimensionName equals
     * path, such as MARS for "mars"; an unknown or null path gives null, because
     * String.equals(null) is false, and EARTH_SURFACE is reachable only through the constant
     * itself.
     */
    public static SolarBodyProfile byDimensionPath(String path) {
        // "earth" is never resolved to a profile by path
        if ("earth".equals(path)) return null;
        // values() returns a new array on each call, so every lookup allocates one.
        for (SolarBodyProfile p : values()) {
            if (p.dimensionName.equals(path)) return p;
        }
        return null;
    }
}
