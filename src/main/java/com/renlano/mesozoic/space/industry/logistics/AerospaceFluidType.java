/*
 * Lists the fluids a pipe can hold, each with a display name, nominal temperature, nominal
 * pressure in kPa, specific impulse and a cryogenic flag. Pipes save a fluid by its ordinal and
 * read it back through byOrdinal.
 */
package com.renlano.mesozoic.space.industry.logistics;

/**
 * Catálogo dos fluidos transportados pelos dutos, com temperatura e pressão nominais,
 * impulso específico e indicação de fluido criogênico.
 */
public enum AerospaceFluidType {
    /**
     * NONE must stay at ordinal 0 because fluid cycling skips ordinal 0 as the empty marker. Saved
     * pipes store ordinals, so inserting or reordering constants changes which fluid old data
     * loads as.
     */
    NONE           ("none",                  "Vazio",                    20.0f,   101.3f,    0,    false),
    LOX            ("lox",                   "Oxigênio Líquido (LOX)",   -183.0f, 500.0f,    380,  true),
    LH2            ("lh2",                   "Hidrogênio Líquido (LH2)", -253.0f, 650.0f,    452,  true),
    CH4            ("ch4",                   "Metano Refinado Criogênico (CH4)", -161.0f, 480.0f, 365, true),
    RP1            ("rp1",                   "Querosene de Foguete (RP-1)", 18.0f, 250.0f,    311,  false),
    HELIUM_3       ("helium_3",              "Hélio-3 Pressurizado (3He)", -269.0f, 1200.0f, 920,  true),
    DEUTERIUM      ("deuterium",             "Deutério Criogênico (D2)", -249.0f, 950.0f,    780,  true),
    SUPERCRITICAL_METHANE("supercritical_methane", "Metano Supercrítico (Netuno)", -140.0f, 4500.0f, 640, true),
    METASTABLE_METALLIC_HYDROGEN ("metallic_hydrogen", "Hidrogênio Metálico Metastável", -260.0f, 8500.0f, 1280, true);

    public final String id;
    public final String ptName;
    public final float nominalCelsius;
    public final float nominalPressureKpa;
    public final int specificImpulseIsp;
    public final boolean cryogenic;

    AerospaceFluidType(String id, String ptName, float nominalCelsius, float nominalPressureKpa, int specificImpulseIsp, boolean cryogenic) {
        this.id = id;
        this.ptName = ptName;
        this.nominalCelsius = nominalCelsius;
        this.nominalPressureKpa = nominalPressureKpa;
        this.specificImpulseIsp = specificImpulseIsp;
        this.cryogenic = cryogenic;
    }

    /**
     * Any index outside 0..length-1, such as a stored 9 or -1, yields NONE instead of throwing, so
     * bad saved ordinals load as an empty type.
     */
    public static AerospaceFluidType byOrdinal(int idx) {
        AerospaceFluidType[] vals = values();
        return idx >= 0 && idx < vals.length ? vals[idx] : NONE;
    }
}
