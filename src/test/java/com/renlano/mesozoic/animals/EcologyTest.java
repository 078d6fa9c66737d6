/*
 * Tests local population caps. herd places mammoths on a grid with five to a row, 3 blocks apart.
 * One test captures System.err while the world ticks and looks for the monitor's count/cap line.
 * Another shows that wild natural breeding stops once the count reaches the cap. The last checks
 * that areas are merged by their largest count.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.EcologyPopulationMonitor;
import com.renlano.mesozoic.EraEcology;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.WoollyMammothEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Local population caps: the ecology monitor's report and the brake on wild breeding. */
class EcologyTest {

    private static WoollyMammothEntity[] herd(ServerLevel level, int size) {
        WoollyMammothEntity[] herd = new WoollyMammothEntity[size];
        for (int i = 0; i < size; i++) {
            // The grid index i gives x = 3·(i mod 5) − 6 and z = 3·(i / 5) − 6. For example, i = 7
            // lands at (0, −3), and the sixth mammoth starts a second row.
            herd[i] = Fauna.spawn(level, ModEntities.WOOLLY_MAMMOTH.get(), 3 * (i % 5) - 6, 3 * (i / 5) - 6);
        }
        return herd;
    }

    @Test
    void monitorReportsAHerdOverItsLocalCap() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        ServerPlayer ranger = TestWorld.player(level, "Ranger");
        int cap = EraEcology.localPopulationLimit(ModEntities.WOOLLY_MAMMOTH.get());
        // The ARK upkeep on each player's tick thins wild creatures around them to three of a kind;
        // a herd with an owner is spared, and the monitor counts it all the same.
        for (WoollyMammothEntity mammoth : herd(level, cap + 1)) {
            mammoth.setMesozoicOwner(ranger.m_20148_());
        }

        // System.err is swapped for a buffer during 1200 ticks. The finally block restores it even
        // if a tick throws, so later tests still print errors.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            TestWorld.tick(1200);
        } finally {
            System.setErr(err);
        }

        // The report line reads as type=count/cap, here one over the cap. The captured log is the
        // failure message.
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("mesozoic:woolly_mammoth=" + (cap + 1) + "/" + cap),
                log.toString(StandardCharsets.UTF_8));
    }

    @Test
    void wildAnimalsStopBreedingOnTheirOwnAtTheLocalCap() {
        ServerLevel level = TestWorld.level();
        int cap = EraEcology.localPopulationLimit(ModEntities.WOOLLY_MAMMOTH.get());
        // One below the cap, wild breeding is still allowed.
        WoollyMammothEntity[] herd = herd(level, cap - 1);
        assertTrue(herd[0].canStartNaturalBreeding());

        // One more mammoth, placed at the grid's first spot, brings the herd to exactly the cap.
        herd(level, 1);

        assertFalse(herd[0].canStartNaturalBreeding());
    }

    @Test
    void areasAreMergedByTheirLargestCountNotTheSum() {
        Map<String, Integer> maxima = new HashMap<>(Map.of("a", 5));
        // For each key the merge keeps the larger of the stored and new counts and adds new keys.
        // Here a goes 5, 7, 7 and b is added as 2, giving a=7, b=2 rather than a sum of 18.
        EcologyPopulationMonitor.mergeLocalMaxima(maxima, Map.of("a", 7, "b", 2));
        EcologyPopulationMonitor.mergeLocalMaxima(maxima, Map.of("a", 6));

        assertEquals(Map.of("a", 7, "b", 2), maxima);
    }
}
