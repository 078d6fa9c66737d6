/*
 * Builds a fixed catalogue of readable lore entries, keyed by string id, while the class
 * initializes, and serves it through get and all. The static block first registers eight
 * hand-written stage logs. It then stores four extra ids against records already registered,
 * generates one dossier per MinibossProfile.ALL element, and finally adds two handbook entries and
 * the Genesis protocol. Every write happens inside that block through register or direct puts, so
 * after class loading the map no longer changes and get and all only read it. Because the map
 * keeps insertion order, all() yields entries in that registration order.
 */
package com.renlano.mesozoic.adventure;

import com.renlano.mesozoic.adventure.hunt.MinibossProfile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CenomesozoicLore {
    /**
     * One readable document: pages lists its page texts in reading order, and destinationHint is
     * the closing pointer to the next location. An entry reached through an alias id still reports
     * its original id, because the alias step reuses the same record object.
     */
    public record LoreEntry(
            String id,
            String title,
            String subtitle,
            String author,
            String[] pages,
            String destinationHint
    ) {}

    /**
     * A LinkedHashMap, so all() iterates in registration order; a re-registered id keeps its first
     * position while its value is replaced.
     */
    private static final Map<String, LoreEntry> ENTRIES = new LinkedHashMap<>();

    /**
     * Every id from here to LOG_08_CLAN resolves through get: eight are registered with their own
     * record, and the rest are either alias keys filled after registration or constants equal to
     * another id.
     */
    public static final String LOG_01_EXPEDITION = "log_01_expedition";
    public static final String LOG_02_OUTPOST = "log_02_outpost";
    public static final String LOG_03_LAB_BREACH = "log_03_lab_breach";
    /**
     * Has no record of its own; the static block stores the LOG_03_LAB_BREACH record under this
     * id.
     */
    public static final String LOG_03_COLLAPSED_LAB = "log_03_collapsed_lab";
    public static final String LOG_04_OBSERVATORY = "log_04_observatory";
    public static final String LOG_05_BUNKER_ORDERS = "log_05_bunker_orders";
    /**
     * Has no record of its own; it receives the LOG_05_BUNKER_ORDERS record.
     */
    public static final String LOG_05_BUNKER_INCIDENT = "log_05_bunker_incident";
    /**
     * LOG_05_BUNKER, LOG_06_RIFT, LOG_07_VOLCANIC and LOG_08_CLAN hold the same strings as
     * LOG_05_BUNKER_ORDERS, LOG_06_RIFT_ANOMALY, LOG_07_VOLCANIC_SEISMIC and LOG_08_CLAN_ORAL, so
     * either name hits the same map key.
     */
    public static final String LOG_05_BUNKER = LOG_05_BUNKER_ORDERS;
    public static final String LOG_06_SEISMIC_ALERT = "log_06_seismic_alert";
    /**
     * Has no record of its own; it receives the LOG_07_EXTINCTION record.
     */
    public static final String LOG_06_RIFT_ANOMALY = "log_06_rift_anomaly";
    public static final String LOG_06_RIFT = LOG_06_RIFT_ANOMALY;
    public static final String LOG_07_EXTINCTION = "log_07_extinction";
    /**
     * Has no record of its own; it receives the LOG_06_SEISMIC_ALERT record.
     */
    public static final String LOG_07_VOLCANIC_SEISMIC = "log_07_volcanic_seismic";
    public static final String LOG_07_VOLCANIC = LOG_07_VOLCANIC_SEISMIC;
    public static final String LOG_08_CLAN_ORAL = "log_08_clan_oral";
    public static final String LOG_08_CLAN = LOG_08_CLAN_ORAL;

    public static final String LOG_GENESIS_PROTOCOL = "log_genesis_protocol";

    static {
        // ── Stage 01: Expedition Survey ─────────────────────────────────────
        register(new LoreEntry(
            LOG_01_EXPEDITION,
            "Field Dispatch #04 — Stratum Paradox",
            "Project Cenomesozoic Initial Survey",
            "Dr. E. Aris, Chief Geologist",
            new String[]{
                "The excavation team at Sector 7 unearthed something that should not exist. Embedded within the Cretaceous formation, sixty meters below the fossiliferous shale, we recovered manufactured alloy fragments. Not rusted iron. A polished composite with zero isotopic decay.\n\nWe have established Field Camp Alpha at the river bend. Our orders are to secure all samples and keep the civilian team in the dark.",
                "Initial radiometric dating returned contradictory timestamps: 66 Ma, 145 Ma, and zero minutes ago simultaneously. The equipment isn't malfunctioning; the stone itself is bleeding across horizons.\n\nCoordinates for the temporal survey outpost have been transmitted to the relay antenna."
            },
            "Points toward: Temporal Research Outpost"
        ));

        // ── Stage 02: Outpost Research ──────────────────────────────────────
        register(new LoreEntry(
            LOG_02_OUTPOST,
            "Outpost Log #18 — Chronal Drift",
            "Station Horizon Monitoring",
            "Senior Tech Marcus Vance",
            new String[]{
                "The resonance coils here at the outpost are whining constantly. Every time the Overworld teleporter charges, the chronal telemetry detects localized space-time shearing.\n\nWe aren't just opening gateways to the ancient past. We are displacing mass. Yesterday, a Devonian fern sprout was found growing out of a concrete conduit.",
                "Power supply to the observation deck tripped the primary breaker. I've locked the security partition until the auxiliary fuse box can be restored. If you are reading this from the field team, replace the burnt coil and calibrate the telemetry at the Observatory on the western summit."
            },
            "Points toward: Cenomesozoic Observatory"
        ));

        // ── Stage 03: Collapsed Lab ─────────────────────────────────────────
        register(new LoreEntry(
            LOG_03_LAB_BREACH,
            "Incident Report #88 — Containment Failure",
            "Subterranean Research Wing 4",
            "Safety Officer Linnea Thorne",
            new String[]{
                "EVACUATION ORDER IN EFFECT.\n\nAt 03:14 hours, the high-energy induction trial overloaded the primary stasis banks. The bio-containment cells in the lower galleries ruptured simultaneously. The fauna extracted from the Mesozoic horizons did not behave like passive fossil specimens.\n\nThey exhibited heightened synaptic response and territorial hostility beyond our models.",
                "Director Vance ordered the blast doors sealed from the surface. Four researchers are still trapped in the collapsed eastern wing. The power terminals are dead, but auxiliary batteries can bypass the security doors.\n\nDo not enter the lower holding arena without heavy armaments."
            },
            "Points toward: Collapsed Temporal Lab & Sealed Bunker"
        ));

        // ── Stage 04: Observatory Records ───────────────────────────────────
        register(new LoreEntry(
            LOG_04_OBSERVATORY,
            "Observatory Telemetry — Epochal Convergence",
            "Cenomesozoic Horizon Array",
            "Dr. Nicole Mercer, Chrono-Astrophysics",
            new String[]{
                "From this altitude, the multi-era telemetry is undeniable. The Triassic, Jurassic, Cretaceous, and Devonian dimensional coordinates are converging toward a single harmonic frequency.\n\nThis is not a natural geological recurrence. Someone configured the anchor coordinates to align at an identical planetary locus.",
                "Access to the central data vault requires the Tier-1 Bunker Keycard. The Director's office in the lower facility holds the master override.\n\nIf the temporal field collapses completely, the extinction events won't remain in deep time—they will happen here."
            },
            "Points toward: Sealed Bunker & Deep Vaults"
        ));

        // ── Stage 05: Bunker & Incident ─────────────────────────────────────
        register(new LoreEntry(
            LOG_05_BUNKER_ORDERS,
            "Classified Memo — Directive Omega",
            "Directorate Internal Dispatch",
            "[REDACTED IDENTITY]",
            new String[]{
                "TO ALL SECTION HEADS:\n\nEffective immediately, all field research data is classified under Level 5 priority. Field teams Alpha and Beta are to be demobilized without debriefing.\n\nThe anomalies observed in the deep strata are not accidental. The extinction cycles were cataloged centuries ago. We are not preventing the cataclysm; we are preparing the containment matrix for the specimen.",
                "Unauthorized personnel attempting to access the lower containment arena or the volcanic telemetry station will be neutralized by automated defense units.\n\nProceed to the subterranean bunker for final quarantine."
            },
            "Points toward: Volcanic Station & Stage 14/15 Hooks"
        ));

        // ── Stage 06: Seismic Warnings ──────────────────────────────────────
        register(new LoreEntry(
            LOG_06_SEISMIC_ALERT,
            "Station Magma Log #204 — Precursor Tremors",
            "Volcanic Monitoring Outpost",
            "Vulcanologist K. Ramos",
            new String[]{
                "URGENT:\n\nSeismic sensors along the tectonic line have registered harmonic vibrations at depth. Magma chamber volume beneath the caldera is increasing at a rate 400% above historical records.\n\nThis is not typical convective vulcanism. The pressure waves pulse at exact 12-second intervals, identical to the cycle frequency of the temporal teleporter.",
                "Thermal probes in the lower vents have melted. If the thermal regulator at Station Vulcan fails, the subterranean mantle will destabilize.\n\nWe have evacuated to the surface. Whoever is running the reactor must shut it down immediately."
            },
            "Points toward: Volcanic Station & Stage 16 Hooks"
        ));

        // ── Stage 07: Extinction Archive ────────────────────────────────────
        register(new LoreEntry(
            LOG_07_EXTINCTION,
            "Archive Fragment #X-0 — The Cyclical Barrier",
            "Deep Vault Historical Record",
            "Archive Intelligence Core",
            new String[]{
                "[CORRUPTED FILE - 64% RESTORED]\n\n...the Late Devonian Kellwasser event... the Permian-Triassic Great Dying... the K-Pg impact... all five mass extinctions share an identical chronal resonance.\n\nThey are not isolated astronomical accidents. They are reset pulses. When a planetary biosphere reaches critical technological complexity, the horizon triggers.",
                "The Extinction Archive preserves the terminal genome sequences. If the barrier breaches again, the extinction protocol will initiate autonomously.\n\nKey coordinates locked. Awaiting biological key from the prime lineage."
            },
            "Points toward: Extinction Archive & Stage 17 Hooks"
        ));

        // ── Stage 08: Prehistoric Humans ────────────────────────────────────
        register(new LoreEntry(
            LOG_08_CLAN_ORAL,
            "Elder's Carving — Words of the Mammoth Hunters",
            "Rock Shelter of the Pleistocene Steppe",
            "Elder Oakh-Tan, First Clan",
            new String[]{
                "In the days before the great frost, the silver birds fell burning from the night sky. The strange ones with skins of iron walked among the beasts without fear.\n\nThey built stone houses that glowed with green fire and spoke into singing stones. Then the ground shook, and the earth swallowed their halls.",
                "The elders carved the clan marker so our blood would remember: do not open the iron caves beneath the mountain. The hunger of the old world sleeps behind the iron doors."
            },
            "Points toward: Prehistoric Human Memory Sites"
        ));

        // Alias ids point at the entries registered above
        if (ENTRIES.containsKey(LOG_03_LAB_BREACH)) {
            // Reached only when the source id is present; without that check a missing source
            // would make Map.get return null, and this put would store null under the alias.
            ENTRIES.put(LOG_03_COLLAPSED_LAB, ENTRIES.get(LOG_03_LAB_BREACH));
        }
        // Each alias copy must come after the registration it reads from; moved above it, the
        // check would fail and the alias id would stay absent.
        if (ENTRIES.containsKey(LOG_05_BUNKER_ORDERS)) {
            ENTRIES.put(LOG_05_BUNKER_INCIDENT, ENTRIES.get(LOG_05_BUNKER_ORDERS));
        }
        if (ENTRIES.containsKey(LOG_06_SEISMIC_ALERT)) {
            ENTRIES.put(LOG_07_VOLCANIC_SEISMIC, ENTRIES.get(LOG_06_SEISMIC_ALERT));
        }
        // The same object is stored, not a copy, so get(LOG_06_RIFT_ANOMALY).id() returns the
        // string of LOG_07_EXTINCTION.
        if (ENTRIES.containsKey(LOG_07_EXTINCTION)) {
            ENTRIES.put(LOG_06_RIFT_ANOMALY, ENTRIES.get(LOG_07_EXTINCTION));
        }

        // Generates one dossier per hunt profile in MinibossProfile.ALL order, so in all() these
        // follow the alias keys and precede the handbook entries. Each id is hunt_ followed by the
        // profile's id().
        for (var hunt : MinibossProfile.ALL) {
            // The three pages carry species, origin and evidence; then preparation and weakness;
            // then the profile's hint as is. The closing hint reads the next list element by
            // hunt.index() + 1, so index() has to match the profile's position in ALL. With five
            // profiles, indices 0 to 3 name the next region, and index 4 gets the fixed closing
            // text because 5 < 5 is false.
            register(new LoreEntry(
                    "hunt_" + hunt.id(),
                    "Recovered Field Dossier — " + hunt.designation(),
                    "Containment incident / DANGER " + hunt.danger().name(),
                    "Field Recovery Team",
                    new String[]{
                            "Recovered species: " + hunt.species().profile().scientificName() + ". Origin: " + hunt.origin() + ". Evidence: " + hunt.evidence(),
                            "Observed preparation: " + hunt.preparation() + ". Vulnerability: " + hunt.weakness(),
                            hunt.hint()
                    },
                    hunt.index() + 1 < MinibossProfile.ALL.size()
                            ? "Trace the next evacuated research perimeter: " + MinibossProfile.ALL.get(hunt.index() + 1).region()
                            : "Correlate the recovered authorization records; the author is unknown."
            ));
        }

        // Unlike the logs, every field here except author is a dotted key such as
        // manual.mesozoic.title rather than prose. The eleven page keys run from energy through
        // teleporter in order. The id is the literal engineering_handbook, with no constant
        // declared above, so callers must use that exact string.
        register(new LoreEntry(
                "engineering_handbook",
                "manual.mesozoic.title",
                "manual.mesozoic.subtitle",
                "Cenomesozoic Engineering",
                new String[]{
                "manual.mesozoic.energy",
                "manual.mesozoic.solar",
                "manual.mesozoic.wind",
                "manual.mesozoic.thermal",
                "manual.mesozoic.smelter",
                "manual.mesozoic.enrichment",
                "manual.mesozoic.separator",
                "manual.mesozoic.genetics",
                "manual.mesozoic.workbench",
                "manual.mesozoic.fusion",
                "manual.mesozoic.teleporter"
                },
                "manual.mesozoic.end"
        ));
        // Same key-based layout as the handbook, with two page keys and the same closing key
        // manual.mesozoic.end; it is looked up by the literal id fauna_field_notes.
        register(new LoreEntry(
                "fauna_field_notes",
                "manual.mesozoic.fauna_title",
                "manual.mesozoic.fauna_subtitle",
                "Cenomesozoic Field Research",
                new String[]{ "manual.mesozoic.triassic", "manual.mesozoic.oligocene" },
                "manual.mesozoic.end"
        ));

        // Registered last, so all() yields it after every hunt dossier and both key-based entries.
        register(new LoreEntry(
            LOG_GENESIS_PROTOCOL,
            "Project Genesis — Paleogenetic Restoration Protocol",
            "Directorate Directive #01-A",
            "Chief Paleogeneticist Dr. S. Hammond",
            new String[]{
                "The Genesis Protocol establishes the standard operational procedure for complete biological restoration from the deep fossil record.\n\nPhase 1: Excavation of strata preserving micro-crystallized bone matrix or amber inclusions.\nPhase 2: Spectrometric analysis to identify target taxonomic markers.\nPhase 3: Enzymatic digestion and buffered extraction.",
                "Phase 4: High-throughput base-pair sequencing and genome stabilization to eliminate post-mortem isotopic decay.\nPhase 5: Chamber reconstitution within artificial embryonic fluid.\n\nCrucially, reconstruction does not end at hatching: ethical stewardship, species-appropriate nutrition, and behavioral bonding are mandatory for long-term physiological stability."
            },
            "Objective Complete: The ancient world lives again."
        ));
    }

    /**
     * Map.put replaces any record already stored under the same id, so a later registration with a
     * repeated id overwrites the earlier one without error.
     */
    private static void register(LoreEntry entry) {
        ENTRIES.put(entry.id(), entry);
    }

    /**
     * Plain map lookup: an unknown id or null returns null, and the four alias ids return the
     * record registered under their source id.
     */
    public static LoreEntry get(String id) {
        return ENTRIES.get(id);
    }

    /**
     * Returns a read-only view of the live map rather than a copy; since nothing writes after
     * class initialization, the view does not change. Its keys include the alias ids, so the four
     * aliased records appear twice among its values.
     */
    public static Map<String, LoreEntry> all() {
        return Collections.unmodifiableMap(ENTRIES);
    }
}
