/*
 * Keeps per-chunk oil well state in level saved data: reservoir in mB, pressure in bar and a soot
 * count, keyed by the chunk's long key. An entry is created on first access by any getter or
 * mutator, with starting values derived from that key. Each creation or change marks the data
 * dirty so that m_7176_ writes it, and load reads it back.
 */
package com.renlano.mesozoic.machine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class PetrochemicalReservoirSavedData extends SavedData {
    private static final String DATA_NAME = "mesozoic_petro_reservoirs";

    /**
     * Mutable holder; the methods below change its fields in place and mark the saved data dirty
     * themselves.
     */
    public static final class ChunkWellData {
        public int reservoirMb;
        public float pressureBar;
        public int pollutionSoot;

        public ChunkWellData(int reservoirMb, float pressureBar, int pollutionSoot) {
            this.reservoirMb = reservoirMb;
            this.pressureBar = pressureBar;
            this.pollutionSoot = pollutionSoot;
        }
    }

    /**
     * Holds entries only for chunks already queried or loaded.
     */
    private final Map<Long, ChunkWellData> wells = new HashMap<>();

    /**
     * Returns the level's instance stored under DATA_NAME, built by load from saved data or by the
     * constructor when there is none.
     */
    public static PetrochemicalReservoirSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                PetrochemicalReservoirSavedData::load,
                PetrochemicalReservoirSavedData::new,
                DATA_NAME
        );
    }

    private ChunkWellData getOrCreate(long chunkKey) {
        return wells.computeIfAbsent(chunkKey, k -> {
            // Both values come only from the key, so an unvisited chunk starts with the same
            // reservoir and pressure whenever it is first queried.
            long hash1 = Math.abs((k * 6364136223846793005L) + 1442695040888963407L);
            long hash2 = Math.abs((k * 2862933555777941757L) + 3037000493L);
            int mb = 500000 + (int) (hash1 % 2500001L); // 500,000 to 3,000,000 mB
            float bar = 85.0f + (float) (hash2 % 135L); // 85 bar to 219 bar
            // Creation alone marks dirty, so even a read-only query persists the new entry.
            this.m_77762_();
            return new ChunkWellData(mb, bar, 0);
        });
    }

    public int getReservoirMb(BlockPos pos) {
        return getOrCreate(new ChunkPos(pos).m_45588_()).reservoirMb;
    }

    public float getPressureBar(BlockPos pos) {
        return getOrCreate(new ChunkPos(pos).m_45588_()).pressureBar;
    }

    public int getPollutionSoot(BlockPos pos) {
        return getOrCreate(new ChunkPos(pos).m_45588_()).pollutionSoot;
    }

    public void consumeReservoir(BlockPos pos, int drainMb, float pressureDrop) {
        ChunkWellData data = getOrCreate(new ChunkPos(pos).m_45588_());
        // Reservoir is floored at 0 and pressure at 20 bar; e.g. 30 bar minus a 15 bar drop ends
        // at 20.
        data.reservoirMb = Math.max(0, data.reservoirMb - drainMb);
        data.pressureBar = Math.max(20.0f, data.pressureBar - pressureDrop);
        this.m_77762_();
    }

    public void boostPressureWithFracking(BlockPos pos, float addBar, int bonusResidualOilMb) {
        ChunkWellData data = getOrCreate(new ChunkPos(pos).m_45588_());
        // Fracking caps pressure at 250 bar and the reservoir at 3,500,000 mB, both above the
        // generated ranges; e.g. 219 + 45 gives 250.
        data.pressureBar = Math.min(250.0f, data.pressureBar + addBar);
        data.reservoirMb = Math.min(3500000, data.reservoirMb + bonusResidualOilMb);
        this.m_77762_();
    }

    public void setPollutionSoot(BlockPos pos, int soot) {
        ChunkWellData data = getOrCreate(new ChunkPos(pos).m_45588_());
        // Soot is clamped to 0..500, and the data is marked dirty only when the stored value
        // actually changes.
        int clamped = Math.max(0, Math.min(500, soot));
        if (data.pollutionSoot != clamped) {
            data.pollutionSoot = clamped;
            this.m_77762_();
        }
    }

    public static PetrochemicalReservoirSavedData load(CompoundTag root) {
        PetrochemicalReservoirSavedData data = new PetrochemicalReservoirSavedData();
        // Reads the Wells list of compound entries (tag type 10). Entries restored here keep their
        // saved values and skip the key-based generation.
        ListTag list = root.m_128437_("Wells", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            long key = tag.m_128454_("ChunkKey");
            int mb = tag.m_128451_("ReservoirMb");
            float bar = tag.m_128457_("PressureBar");
            int soot = tag.m_128451_("PollutionSoot");
            data.wells.put(key, new ChunkWellData(mb, bar, soot));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // Writes every cached well, including generated ones never changed, as one compound per
        // chunk.
        ListTag list = new ListTag();
        for (Map.Entry<Long, ChunkWellData> entry : wells.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("ChunkKey", entry.getKey());
            tag.m_128405_("ReservoirMb", entry.getValue().reservoirMb);
            tag.m_128350_("PressureBar", entry.getValue().pressureBar);
            tag.m_128405_("PollutionSoot", entry.getValue().pollutionSoot);
            list.add(tag);
        }
        root.m_128365_("Wells", list);
        return root;
    }
}
