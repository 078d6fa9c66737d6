/*
 * Drives PlanetaryWeatherManager with forced events on body levels. A test forces a cataclysm type
 * for a number of ticks, advances the shared world so each player's tick applies it, then checks
 * effects on players or items dropped nearby. A forced event is level-wide state that outlives the
 * test. For that reason the long events are forced back to CLEAR with 0 afterwards, and the flare
 * test instead waits its short event out. standing puts each player on its own 3x3 floor, 30
 * blocks apart.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.suit.equipment.PlayerEvaEquipment;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager.CataclysmType;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** Space weather as it ticks on each player of a body: forced events, the body's cycle and shelter. */
class SpaceWeatherTest {

    /**
     * Builds a 3x3 floor at y 63 under block x and centres the player at y 64, like
     * SpaceSuitTest's helper. It also sets the abilities field f_35934_ to true before returning
     * the player.
     */
    private static ServerPlayer standing(ServerLevel level, String name, int x) {
        SpaceLevels.floor(level, new BlockPos(x, 64, 0), 1);
        ServerPlayer player = TestWorld.player(level, name);
        player.m_6021_(x + 0.5, 64, 0.5);
        player.m_150110_().f_35934_ = true;
        return player;
    }

    @Test
    void aMeteorShowerDropsIridiumAroundThePlayer() {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        // Ground short of every chunk centre, where the surface decorator would raise an outpost and its dome.
        SurfaceTest.ground(moon, ModBlocks.LUNAR_REGOLITH.get(), 7);
        ServerPlayer player = TestWorld.player(moon, "watcher");
        player.m_6021_(0.5, 64, 0.5);
        // The shower is forced for 200 ticks but only 70 run, which is why the last line forces
        // CLEAR with 0.
        PlanetaryWeatherManager.forceWeather(moon, CataclysmType.LUNAR_METEOR_SHOWER, 200);

        TestWorld.tick(70);

        // The search box reaches 12 blocks sideways but 200 up and down from the player's block,
        // so a chunk anywhere above or below within that column still counts.
        assertTrue(moon.m_45976_(ItemEntity.class, new AABB(player.m_20183_()).m_82377_(12, 200, 12)).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(ModItems.IRIDIUM_METEORITE_CHUNK.get())));
        PlanetaryWeatherManager.forceWeather(moon, CataclysmType.CLEAR, 0);
    }

    @Test
    void aSolarFlareBurnsUnlessALeadBismuthPlateIsCarriedAndAForcedEventRunsOut() {
        ServerLevel orbit = SpaceLevels.body(SolarBodyProfile.EARTH_ORBIT);
        ServerPlayer bare = standing(orbit, "bare", 0);
        ServerPlayer shielded = standing(orbit, "shielded", 30);
        // The plate only has to be somewhere in the main inventory, not in a hand or an EVA slot.
        shielded.m_150109_().m_36054_(new ItemStack(ModItems.LEAD_BISMUTH_SHIELD_PLATE.get()));
        // The flare is forced for 100 ticks.
        PlanetaryWeatherManager.forceWeather(orbit, CataclysmType.SOLAR_CME_FLARE, 100);

        TestWorld.tick(40);

        assertTrue(bare.m_21023_(MobEffects.f_19615_));
        assertFalse(shielded.m_21023_(MobEffects.f_19615_));
        TestWorld.tick(10);
        // With two players each counting the event down once per tick, 50 ticks give 2 × 50 = 100
        // steps, so the flare must have ended.
        assertEquals(CataclysmType.CLEAR, PlanetaryWeatherManager.getActiveWeather(orbit), "two players count it down twice as fast");
    }

    @Test
    void aDustStormBlindsAPlayerWithoutAVisor() {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer bare = standing(mars, "bare", 0);
        ServerPlayer visor = standing(mars, "visor", 30);
        // The visor goes into the EVA inventory at SLOT_VISOR, not into the head armour slot.
        PlayerEvaEquipment.getInventory(visor).m_6836_(PlayerEvaEquipment.SLOT_VISOR,
                new ItemStack(ModItems.EVA_HUD_VISOR.get()));
        PlanetaryWeatherManager.forceWeather(mars, CataclysmType.MARS_DUST_STORM, 200);

        TestWorld.tick(40);

        // The weather is cleared before the assertions, so the level is left clear even when one
        // of them fails.
        PlanetaryWeatherManager.forceWeather(mars, CataclysmType.CLEAR, 0);
        assertTrue(bare.m_21023_(MobEffects.f_19610_));
        assertFalse(visor.m_21023_(MobEffects.f_19610_));
    }
}
