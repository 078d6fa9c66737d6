/*
 * Stores which dinosaur species and which fossil definitions a player has found, inside a
 * "PlayerPersisted" compound in that player's persistent data. Species are kept as a list of enum
 * names, and fossils as a list of compounds, one per definition. Each write reads the current set
 * or list, changes it in memory and replaces the whole stored list. The readers rebuild plain Java
 * values from the stored tags.
 */
package com.renlano.mesozoic;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.player.Player;

/** Player-owned encyclopedia progress, persisted in the player's persistent data. */
public final class EncyclopediaDiscovery {
    private static final String KEY = "MesozoicDiscoveredSpecies";
    private static final String FOSSIL_KEY = "MesozoicDiscoveredFossils";
    public record FossilRecord(String definition, int completeness, int integrity, String origin, boolean excavated) {}
    private EncyclopediaDiscovery() {}

    /**
     * When the compound is absent, the returned compound is new and empty, so writers must store
     * it back under "PlayerPersisted" for their changes to persist.
     */
    private static CompoundTag persisted(Player player) { return player.getPersistentData().m_128469_("PlayerPersisted"); }

    public static void discover(Player player, DinosaurSpecies species) {
        CompoundTag root = persisted(player);
        // Adding a species that is already known leaves the set unchanged, so repeat discoveries
        // are harmless.
        Set<DinosaurSpecies> known = known(player); known.add(species);
        ListTag list = new ListTag(); known.forEach(s -> list.add(StringTag.m_129297_(s.name())));
        root.m_128365_(KEY, list); player.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    public static EnumSet<DinosaurSpecies> known(Player player) {
        EnumSet<DinosaurSpecies> result = EnumSet.noneOf(DinosaurSpecies.class);
        // 8 = string tag type
        ListTag list = persisted(player).m_128437_(KEY, 8);
        for (int i = 0; i < list.size(); i++) {
            // Stored names that match no current species constant are skipped here and are dropped
            // from storage on the next discover call, which rewrites the list from this set.
            try { result.add(DinosaurSpecies.valueOf(list.m_128778_(i))); } catch (IllegalArgumentException ignored) {}
        }
        return result;
    }

    public static boolean discoverFossil(Player player, String definition, int completeness, int integrity, String origin, boolean excavated) {
        List<FossilRecord> records = fossils(player);
        // The result is true only when no record with this definition existed, and it is computed
        // before the old record is removed.
        boolean first = records.stream().noneMatch(fossil -> fossil.definition.equals(definition));
        records.removeIf(fossil -> fossil.definition.equals(definition));
        // A re-discovered definition replaces its old record, whose values are lost, and the new
        // record moves to the end of the list.
        records.add(new FossilRecord(definition, completeness, integrity, origin, excavated));
        CompoundTag root = persisted(player);
        ListTag list = new ListTag();
        for (FossilRecord r : records) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Definition", r.definition); t.m_128405_("Completeness", r.completeness); t.m_128405_("Integrity", r.integrity);
            t.m_128359_("Origin", r.origin); t.m_128379_("Excavated", r.excavated); list.add(t);
        }
        root.m_128365_(FOSSIL_KEY, list); player.getPersistentData().m_128365_("PlayerPersisted", root);
        return first;
    }

    public static List<FossilRecord> fossils(Player player) {
        List<FossilRecord> result = new ArrayList<>();
        // 10 = compound tag type
        ListTag list = persisted(player).m_128437_(FOSSIL_KEY, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            result.add(new FossilRecord(t.m_128461_("Definition"), t.m_128451_("Completeness"), t.m_128451_("Integrity"), t.m_128461_("Origin"), t.m_128471_("Excavated")));
        }
        return result;
    }
}
