/*
 * Per-world saved data holding one GenomeProgress per species, stored under a "Species" compound
 * keyed by enum name. merge and purify change the matching entry and then call the inherited
 * SavedData method before returning.
 */
package com.renlano.mesozoic.paleogenetics;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistência server-side por mundo. */
public final class GenomeDatabase extends SavedData {
    private static final String NAME = "mesozoic_genome_database";
    private final Map<DinosaurSpecies, GenomeProgress> entries = new EnumMap<>(DinosaurSpecies.class);

    /**
     * Never returns null; a missing species gets a fresh, zeroed GenomeProgress that is stored in
     * the map.
     */
    public GenomeProgress get(DinosaurSpecies species) {
        return entries.computeIfAbsent(species, s -> new GenomeProgress());
    }

    public double merge(PaleogeneticData.Data data) {
        double recovered = get(data.species()).merge(data);
        m_77762_();
        return recovered;
    }

    public void purify(DinosaurSpecies species, double amount) {
        get(species).purify(amount);
        m_77762_();
    }

    /**
     * Looks the database up by NAME on a level taken from the given level's server, not on the
     * given level itself. It loads the data with load or creates an empty database.
     */
    public static GenomeDatabase get(ServerLevel level) {
        ServerLevel root = level.m_7654_().m_129783_();
        return root.m_8895_().m_164861_(GenomeDatabase::load, GenomeDatabase::new, NAME);
    }

    public static GenomeDatabase load(CompoundTag root) {
        GenomeDatabase db = new GenomeDatabase();
        CompoundTag data = root.m_128469_("Species");
        // Only species whose key holds a compound are loaded; the others stay absent until get
        // creates them.
        for (DinosaurSpecies s : DinosaurSpecies.values()) {
            // 10 = compound tag
            if (data.m_128425_(s.name(), 10))
                db.entries.put(s, GenomeProgress.load(data.m_128469_(s.name())));
        }
        return db;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        CompoundTag data = new CompoundTag();
        entries.forEach((s, p) -> data.m_128365_(s.name(), p.save()));
        root.m_128365_("Species", data);
        return root;
    }
}
