/*
 * Every 1200 ticks, on the end phase of each server level with players, counts capped mob types in
 * a 64-block box around each player. It keeps each type's highest count seen by any single player,
 * so animals in overlapping boxes are not counted twice. It also counts distinct mobs by UUID. It
 * logs a warning when any type exceeds its EraEcology cap or the sample took longer than 5 ms, and
 * otherwise logs at debug level.
 */
package com.renlano.mesozoic;

import com.mojang.logging.LogUtils;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/** Bounded server sampler for era counts measured from active-player simulation space. Stage 4 */
@Mod.EventBusSubscriber(modid = "mesozoic")
public final class EcologyPopulationMonitor {
    private static final Logger LOG = LogUtils.getLogger();
    private static final int SAMPLE_INTERVAL_TICKS = 1200;
    private static final long SLOW_SAMPLE_NANOS = 5_000_000L;

    private EcologyPopulationMonitor() {}

    /**
     * Keeps the larger count per key. Example: maxima {A=3} merged with {A=5, B=2} becomes {A=5,
     * B=2}.
     */
    public static <T> void mergeLocalMaxima(Map<T, Integer> maxima, Map<T, Integer> localCounts) {
        localCounts.forEach((type, count) -> maxima.merge(type, count, Math::max));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (level.m_46467_() % SAMPLE_INTERVAL_TICKS != 0L || level.m_6907_().isEmpty()) return;

        long started = System.nanoTime();
        Map<EntityType<?>, Integer> counts = new HashMap<>();
        // Distinct UUIDs across all player boxes give the logged tracked total, while counts keep
        // per-player maxima.
        Set<UUID> seen = new HashSet<>();
        for (ServerPlayer player : level.m_6907_()) {
            AABB area = player.m_20191_().m_82400_(64.0D);
            Map<EntityType<?>, Integer> localCounts = new HashMap<>();
            // Only types with a cap above zero are counted, so uncapped mobs never appear in
            // counts or anomalies.
            for (Mob mob : level.m_6443_(Mob.class, area, candidate -> EraEcology.localPopulationLimit(candidate.m_6095_()) > 0)) {
                seen.add(mob.m_20148_());
                localCounts.merge(mob.m_6095_(), 1, Integer::sum);
            }
            mergeLocalMaxima(counts, localCounts);
        }

        long elapsed = System.nanoTime() - started;

        boolean overBudget = false;
        StringBuilder anomalies = new StringBuilder();
        for (Map.Entry<EntityType<?>, Integer> entry : counts.entrySet()) {
            int cap = EraEcology.localPopulationLimit(entry.getKey());
            // A count equal to the cap is accepted; only counts above it are reported.
            if (entry.getValue() <= cap) continue;
            overBudget = true;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entry.getKey());
            if (anomalies.length() > 0) anomalies.append(", ");
            // Each anomaly is written as id=count/cap, with "unknown" when the registry has no key
            // for the type.
            anomalies.append(id == null ? "unknown" : id).append('=').append(entry.getValue()).append('/').append(cap);
        }

        double millis = elapsed / 1_000_000.0D;
        String era = EraEcology.currentEra(level).map(TemporalEra::id).orElse("unknown");
        // Elapsed time covers only the counting loop, not the anomaly scan or logging.
        if (overBudget || elapsed > SLOW_SAMPLE_NANOS) LOG.warn("Stage4 ecology sample era={} players={} tracked={} timeMs={} anomalies=[{}]", era, level.m_6907_().size(), seen.size(), String.format(Locale.ROOT, "%.3f", millis), anomalies);
        else LOG.debug("Stage4 ecology sample era={} players={} tracked={} timeMs={}", era, level.m_6907_().size(), seen.size(), String.format(Locale.ROOT, "%.3f", millis));
    }
}
