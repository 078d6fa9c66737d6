/*
 * Keeps eight numbered energy channels for the whole server as saved data held in the overworld,
 * each holding a long of up to 50,000,000. Callers get the single instance through get, then move
 * energy with insertWireless and extractWireless. Both clamp the channel number to 1..8, support
 * simulation, and call m_77762_ only after a real change. Channel values round-trip through
 * m_7176_ and load under the keys Channel_1 to Channel_8. A separate weakly held set of plug block
 * entities is never written out, and loadedPlugs lists up to 32 of them in a stable order.
 */
package com.renlano.mesozoic.energy;

import com.renlano.mesozoic.block.entity.FluxPlugBlockEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Sistema Wireless dedicado de 8 canais.
 * Alta capacidade centralizada (FE por grid/overworld).
 */
public class FluxWirelessNetwork extends SavedData {

    private static final String DATA_NAME = "mesozoic_flux_wireless_network";

    // =========================================================
    // CONSTANTES
    // =========================================================

    public static final int CHANNELS = 8;

    public static final long MAX_CHANNEL_BUFFER = 50_000_000L;

/**
 * Backed by a WeakHashMap, so plugs that nothing else references drop out without an unregister
 * call, and registering the same plug twice has no effect.
 */
private final Set<FluxPlugBlockEntity> loadedPlugs =
        Collections.newSetFromMap(
                new WeakHashMap<>()
        );

public void registerPlug(FluxPlugBlockEntity plug) {
    loadedPlugs.add(plug);
}

public List<FluxPlugBlockEntity> loadedPlugs() {

    // Drops plugs for which m_58901_ is true or whose level is null. The rest are sorted by a
    // string made from the level key and the packed block position, so the order is lexicographic,
    // not numeric. Only the first 32 are kept.
    return loadedPlugs.stream()

            .filter(plug -> !plug.m_58901_())

            .filter(plug -> plug.m_58904_() != null)

            .sorted(Comparator.comparing(plug ->
                    plug.m_58904_()
                            .m_46472_()
                            .m_135782_() + ":"
                            + plug.m_58899_().m_121878_()))

            .limit(32)

            .toList();
}

    /**
     * Index 0 holds channel 1; insert, extract and load clamping keep each value within
     * 0..MAX_CHANNEL_BUFFER.
     */
    private final long[] channelEnergy = new long[CHANNELS];

    public static FluxWirelessNetwork get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        // Always read from the overworld's storage, so every dimension shares one set of channels;
        // load runs when saved data exists, otherwise a new zeroed instance is made.
        return overworld.m_8895_().m_164861_(
                FluxWirelessNetwork::load,
                FluxWirelessNetwork::new,
                DATA_NAME
        );
    }

    public static String channelName(int channel) {

        // Out-of-range channels are clamped, so 0 or -3 gives channel 1 and 12 gives channel 8;
        // the default branch therefore only ever sees 8.
        int c = Math.max(1, Math.min(CHANNELS, channel));

        return switch (c) {

            case 1 ->
                    "Canal #1 (Principal)";

            case 2 ->
                    "Canal #2 (Industrial)";

            case 3 ->
                    "Canal #3 (Paleogenética)";

            case 4 ->
                    "Canal #4 (Mineração)";

            case 5 ->
                    "Canal #5 (Refinaria)";

            case 6 ->
                    "Canal #6 (Defesa & Escudos)";

            case 7 ->
                    "Canal #7 (Temporal)";

            default ->
                    "Canal #8 (Auxiliar)";
        };
    }

    public long getStored(int channel) {

        // Uses the same clamp as channelName, shifted to an index, so channel 0 reads index 0 and
        // channel 9 reads index 7.
        int idx = Math.max(0, Math.min(7, channel - 1));

        return channelEnergy[idx];
    }

    public int insertWireless(
            int channel,
            int maxInsert,
            boolean simulate
    ) {

        if (maxInsert <= 0) {
            return 0;
        }

        int idx = Math.max(0, Math.min(7, channel - 1));

        long space =
                MAX_CHANNEL_BUFFER - channelEnergy[idx];

        // Taking the min with the int maxInsert keeps the cast in range. For example, with
        // 49,999,000 stored and maxInsert 5,000, the channel accepts 1,000.
        int accepted =
                (int) Math.min(space, maxInsert);

        // A simulated call returns the same amount as a real one but leaves the channel untouched.
        if (accepted > 0 && !simulate) {

            channelEnergy[idx] += accepted;

            m_77762_();
        }

        return accepted;
    }

    public int extractWireless(
            int channel,
            int maxExtract,
            boolean simulate
    ) {

        if (maxExtract <= 0) {
            return 0;
        }

        int idx = Math.max(0, Math.min(7, channel - 1));

        // Bounded by the int maxExtract, so the cast to int cannot overflow even though
        // channelEnergy holds longs.
        int extracted =
                (int) Math.min(
                        channelEnergy[idx],
                        maxExtract
                );

        if (extracted > 0 && !simulate) {

            channelEnergy[idx] -= extracted;

            m_77762_();
        }

        return extracted;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {

        // Writes all eight channels as longs under 1-based keys, the same keys that load reads.
        for (int i = 0; i < CHANNELS; i++) {

            tag.m_128356_(
                    "Channel_" + (i + 1),
                    channelEnergy[i]
            );
        }

        return tag;
    }

    public static FluxWirelessNetwork load(CompoundTag tag) {

        FluxWirelessNetwork net =
                new FluxWirelessNetwork();

        for (int i = 0; i < CHANNELS; i++) {

            // Clamps each saved value into 0..MAX_CHANNEL_BUFFER, so oversized or negative data
            // cannot break the buffer limit.
            net.channelEnergy[i] =
                    Math.max(
                            0,
                            Math.min(
                                    MAX_CHANNEL_BUFFER,
                                    tag.m_128454_(
                                            "Channel_" + (i + 1)
                                    )
                            )
                    );
        }

        return net;
    }
}
