/*
 * Lists the five hominin species with their id, display text, model path, render scale and spawn
 * flag, and looks a species up by name. Every constant sets naturalSpawn true. Genus is fixed to
 * Homo in the constructor rather than passed in. byId never returns null, because unknown input
 * falls back to HOMO_HEIDELBERGENSIS.
 */
package com.renlano.mesozoic.hominin;

import net.minecraft.resources.ResourceLocation;

public enum HomininSpecies {
    /**
     * Arguments run id, display name, period, model path, render scale, diet, social organisation,
     * technology, natural spawn; this differs from the field declaration order, so new constants
     * must follow the constructor.
     */
    HOMO_HEIDELBERGENSIS(
            "homo_heidelbergensis",
            "Homo heidelbergensis",
            "Pleistocene (600–200 ka)",
            "models/gltf/homo/homo_heidelbergensis_animated.glb",
            0.48f,
            "Onívoro (Caça & Coleta)",
            "Clãs cooperativos de acampamento",
            "Lanças de madeira/pedra, abrigos de couro e fogo comunal",
            true
    ),
    HOMO_HABILIS(
            "homo_habilis",
            "Homo habilis",
            "Early Pleistocene (2.4–1.4 Ma)",
            "models/gltf/homo/homo_habilis.glb",
            0.41f,
            "Onívoro Forrageador",
            "Bandos ágeis de lascadores de pedra",
            "Indústria Lítica Olduvaiense (pedra lascada, sílex e extração de tutano/fósseis)",
            true
    ),
    HOMO_ERECTUS(
            "homo_erectus",
            "Homo erectus",
            "Pleistocene (1.9 Ma–110 ka)",
            "models/gltf/homo/homo_erectus.glb",
            0.49f,
            "Onívoro Caçador (Carne Assada)",
            "Tribos expedicionárias de longa distância",
            "Domínio do fogo, tochas, fogueiras permanentes e machados Acheulenses",
            true
    ),
    HOMO_NEANDERTHALENSIS(
            "homo_neanderthalensis",
            "Homo neanderthalensis",
            "Late Pleistocene (400–40 ka)",
            "models/gltf/homo/homo_neanderthalensis.glb",
            0.53f,
            "Carnívoro de Megafauna Glacial",
            "Clãs guerreiros de caçadores de Mamutes",
            "Vestimentas térmicas de pele de mamute, lanças pesadas de osso/sílex e rituais",
            true
    ),
    HOMO_SAPIENS(
            "homo_sapiens",
            "Homo sapiens (Cro-Magnon)",
            "Late Pleistocene / Holocene (300 ka–Presente)",
            "models/gltf/homo/homo_sapiens.glb",
            0.49f,
            "Onívoro & Agricultor Primitivo",
            "Vilas Paleolíticas organizadas com Totens e Lavouras",
            "Arte rupestre, totens tribais, cultivo de cevada/lentilha e comércio avançado",
            true
    );

    /**
     * Lowercase key matched by byId; the display name is not used for lookup.
     */
    private final String id;
    private final String displayName;
    private final String period;
    /**
     * Path inside the mesozoic namespace that modelLocation wraps.
     */
    private final String model;
    private final String genus;
    private final String diet;
    private final String socialOrganization;
    private final String knownTechnology;
    private final float renderScale;
    private final boolean naturalSpawn;

    HomininSpecies(
            String id,
            String displayName,
            String period,
            String model,
            float renderScale,
            String diet,
            String socialOrganization,
            String knownTechnology,
            boolean naturalSpawn
    ) {
        this.id = id;
        this.displayName = displayName;
        this.period = period;
        this.model = model;
        this.renderScale = renderScale;
        // Same value for every species, so it is not a constructor argument.
        this.genus = "Homo";
        this.diet = diet;
        this.socialOrganization = socialOrganization;
        this.knownTechnology = knownTechnology;
        this.naturalSpawn = naturalSpawn;
    }

    public String id() { return id; }
    public String displayName() { return displayName; }
    public String period() { return period; }
    public String genus() { return genus; }
    public String diet() { return diet; }
    public String socialOrganization() { return socialOrganization; }
    public String knownTechnology() { return knownTechnology; }
    public float renderScale() { return renderScale; }
    public boolean naturalSpawn() { return naturalSpawn; }

    /**
     * Example: HOMO_ERECTUS gives the location mesozoic:models/gltf/homo/homo_erectus.glb.
     */
    public ResourceLocation modelLocation() {
        return model == null
                ? null
                : new ResourceLocation(
                        "mesozoic",
                        model
                );
    }

    // Matches either the lowercase id or the enum constant name; falls back to HOMO_HEIDELBERGENSIS.
    public static HomininSpecies byId(String id) {
        // Null and empty input return the default without scanning.
        if (id == null || id.isEmpty()) return HOMO_HEIDELBERGENSIS;
        for (HomininSpecies species : values()) {
            // Case is ignored, so homo_sapiens, HOMO_SAPIENS and Homo_Sapiens all give
            // HOMO_SAPIENS, while a display name such as Homo sapiens matches nothing and gets the
            // default.
            if (species.id.equalsIgnoreCase(id) || species.name().equalsIgnoreCase(id)) return species;
        }
        return HOMO_HEIDELBERGENSIS;
    }
}
