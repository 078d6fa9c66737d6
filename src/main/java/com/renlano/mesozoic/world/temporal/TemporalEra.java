/*
 * Lists the time eras, each holding an id, an unlock level and display strings, and maps each era
 * to a dimension key: PRESENT_DAY maps to Level.f_46428_, every other era to "mesozoic:" plus its
 * id. fromDimension reverses that mapping by scanning every constant, and next steps through
 * CHRONOLOGICAL_ORDER, which differs from declaration order. TemporalProgression compares
 * unlockLevel against a player's stored level.
 */
package com.renlano.mesozoic.world.temporal;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Eras temporais, cada uma vinculada a uma dimensão.
 */
public enum TemporalEra {
    /** Triássico (~235 Ma): alvorada dos dinossauros. */
    TRIASSIC(
            "triassic",
            0,
            "TRIASSIC",
            "235 Ma",
            "235.000.000 a.C. (252 – 201 Ma)",
            "TRIÁSSICO (235 Ma)",
            "Pangaea - first dinosaurs and vast seasonal interiors"),
    JURASSIC(
            "jurassic",
            1,
            "JURASSIC",
            "155 Ma",
            "155.000.000 a.C. (201 – 145 Ma)",
            "JURÁSSICO (155 Ma)",
            "Pangaea fractures - humid forests and opening seas"),
    CRETACEOUS(
            "cretaceous",
            2,
            "CRETACEOUS",
            "66 Ma",
            "66.000.000 a.C. (145 – 66 Ma)",
            "CRETÁCEO (66 Ma)",
            "Separated landmasses - flowering worlds and inland seas"),
    OLIGOCENE(
            "oligocene",
            3,
            "OLIGOCENE",
            "28 Ma",
            "28.000.000 a.C. (33,9 – 23 Ma)",
            "OLIGOCENO (28 Ma)",
            "Modern continents emerge - cooling forests and grasslands"),
    PLEISTOCENE(
            "pleistocene",
            4,
            "PLEISTOCENE",
            "40 ka",
            "40.000 a.C. (2,58 Ma – 11.700 a.C.)",
            "PLEISTOCENO (40 ka)",
            "Ice sheets, exposed shelves and megafauna"),
    HOLOCENE(
            "holocene",
            5,
            "HOLOCENE",
            "10 ka",
            "10.000 a.C. (11.700 a.C. – Presente)",
            "HOLOCENO (10 ka)",
            "Near-modern geography and recovering climates"),
    /** Retorno ao Overworld / tempo presente. */
    PRESENT_DAY(
            "present_day",
            0,
            "PRESENT DAY",
            "Hoje",
            "Ano Atual (Tempo Presente / Overworld)",
            "PRESENTE (Hoje)",
            "Return to the present-day Overworld"),
    /**
     * Declared last, so its ordinal is 7, yet it holds the highest unlock level, 6, and comes
     * first in CHRONOLOGICAL_ORDER; PRESENT_DAY above shares level 0 with TRIASSIC.
     */
    DEVONIAN(
            "devonian",
            6,
            "DEVONIAN",
            "375 Ma",
            "375.000.000 a.C. (419 – 359 Ma)",
            "DEVONIANO (375 Ma)",
            "Deep Time - ancient rivers, wetlands and expanding terrestrial ecosystems");

    /** Ordem cronológica das eras. */
    public static final List<TemporalEra> CHRONOLOGICAL_ORDER = List.of(
            DEVONIAN,
            TRIASSIC,
            JURASSIC,
            CRETACEOUS,
            OLIGOCENE,
            PLEISTOCENE,
            HOLOCENE,
            PRESENT_DAY);

    /**
     * Besides being a label, the id is the path of the dimension location for every era except
     * PRESENT_DAY, so changing it changes which dimension the era resolves to.
     */
    private final String id;
    /**
     * An era is open when this is at most the player's level; the largest value here becomes
     * TemporalProgression.MAX, so raising it extends the progression.
     */
    private final int unlockLevel;
    private final String displayName;
    private final String shortYear;
    private final String fullGeologicalPeriod;
    private final String buttonLabel;
    private final String arrivalSubtitle;

    TemporalEra(String id, int unlockLevel, String displayName, String shortYear,
                String fullGeologicalPeriod, String buttonLabel, String arrivalSubtitle) {
        this.id = id;
        this.unlockLevel = unlockLevel;
        this.displayName = displayName;
        this.shortYear = shortYear;
        this.fullGeologicalPeriod = fullGeologicalPeriod;
        this.buttonLabel = buttonLabel;
        this.arrivalSubtitle = arrivalSubtitle;
    }

    public String id() { return id; }
    public int unlockLevel() { return unlockLevel; }
    public String displayName() { return displayName; }
    public String shortYear() { return shortYear; }
    public String fullGeologicalPeriod() { return fullGeologicalPeriod; }
    public String buttonLabel() { return buttonLabel; }
    public String arrivalSubtitle() { return arrivalSubtitle; }

    /** Retorna a chave da dimensão vinculada a esta era. */
    public ResourceKey<Level> dimension() {
        // PRESENT_DAY ignores its id and returns the fixed level key instead.
        if (this == PRESENT_DAY) {
            return Level.f_46428_;
        }
        // Example: JURASSIC gives the key for "mesozoic:jurassic"; a fresh key is built on every
        // call.
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("mesozoic", id));
    }

    /**
     * Resolve a {@link TemporalEra} correspondente a uma dimensão de jogo.
     */
    public static Optional<TemporalEra> fromDimension(ResourceKey<Level> dimension) {
        // Returns the first match in declaration order, and empty for any dimension no era maps
        // to.
        for (TemporalEra era : values()) {
            if (era.dimension().equals(dimension)) {
                return Optional.of(era);
            }
        }
        return Optional.empty();
    }

    /** Próxima era na ordem cronológica (ciclo pelo fim volta ao início). */
    public TemporalEra next() {
        // Example: JURASSIC sits at index 2, so CRETACEOUS follows; PRESENT_DAY at index 7 wraps
        // through (7 + 1) % 8 = 0 to DEVONIAN.
        int idx = CHRONOLOGICAL_ORDER.indexOf(this);
        if (idx < 0) {
            // Taken only for a constant missing from CHRONOLOGICAL_ORDER; it steps by ordinal
            // instead and wraps the same way.
            return values()[(ordinal() + 1) % values().length];
        }
        return CHRONOLOGICAL_ORDER.get((idx + 1) % CHRONOLOGICAL_ORDER.size());
    }
}
