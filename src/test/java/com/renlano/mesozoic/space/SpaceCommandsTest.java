/*
 * Tests type each space command through Play.run, as a player would, using the operator helper
 * (permission 2) where rights are needed. Results are read back from the player's current level,
 * the block under the player, the chat collected by Play.said, or the body's saved data. The cases
 * cover refusal without rights, the trips allowed without rights, arrival pads, terraform
 * pressure, forced weather and summoned aliens.
 */
package com.renlano.mesozoic.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.server.Play;
import com.renlano.mesozoic.space.atmosphere.grid.AtmosphericVolumeGrid;
import com.renlano.mesozoic.space.atmosphere.terraforming.PlanetTerraformSavedData;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;
import com.renlano.mesozoic.space.xenobiology.PlanetaryAlienBossManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** The space commands, run through the dispatcher as an operator would type them. */
class SpaceCommandsTest {

    /** A player with operator rights (permission 2) joined into the level. */
    private static ServerPlayer operator(ServerLevel level, String name) {
        ServerPlayer player = TestWorld.player(level, name);
        player.setPermissionLevel(2);
        return player;
    }

    @Test
    void spaceNeedsAnOperator() {
        // A survival player with no permission level gets CommandSyntaxException for both a trip
        // to Mars and terraform.
        ServerPlayer guest = TestWorld.player(TestWorld.level(), "Stowaway");

        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "space mars"));
        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "terraform 10"));
    }

    @Test
    void withoutRightsASurvivalPlayerFliesHomeAsTheMapOffersAndACreativeOneToAnyBody() throws Exception {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer walker = TestWorld.player(SpaceLevels.body(SolarBodyProfile.MOON), "moonwalker");
        ServerPlayer builder = TestWorld.player(TestWorld.level(), "builder");
        builder.m_143403_(GameType.CREATIVE);

        // Without rights, the survival walker may still run "space earth", and the creative
        // builder may go to any body.
        Play.run(walker, "space earth");
        Play.run(builder, "space mars");

        assertSame(TestWorld.server().m_129880_(Level.f_46428_), walker.m_9236_());
        assertSame(mars, builder.m_9236_());
    }

    @Test
    void spaceTakesThePlayerToTheNamedBodyOntoAnArrivalPadAndHomeAgain() throws Exception {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer player = operator(TestWorld.level(), "traveller");

        Play.run(player, "space mars");
        assertSame(mars, player.m_9236_());
        // The block under the arrival position must be Martian regolith, the arrival pad.
        assertSame(ModBlocks.MARTIAN_OXIDE_REGOLITH.get(),
                mars.m_8055_(player.m_20183_().m_7495_()).m_60734_());
        assertTrue(Play.said(player).contains("Chegada em §eMarte"));

        Play.run(player, "space home");
        ServerLevel overworld = TestWorld.server().m_129880_(Level.f_46428_);
        assertSame(overworld, player.m_9236_());
        // "space home" must land the player on the overworld spawn's x and z; y is not checked.
        BlockPos spawn = overworld.m_220360_();
        assertEquals(spawn.m_123341_(), player.m_146903_());
        assertEquals(spawn.m_123343_(), player.m_146907_());
        assertTrue(Play.said(player).contains("REENTRADA ATMOSFÉRICA"));
    }

    @Test
    void bareSpaceGoesToEarthOrbitOntoAnAirlockHighAbove() throws Exception {
        ServerLevel orbit = SpaceLevels.body(SolarBodyProfile.EARTH_ORBIT);
        ServerPlayer player = operator(TestWorld.level(), "astronaut");

        // A bare "space" goes to Earth orbit with the player's feet at y 196 on a docking airlock.
        Play.run(player, "space");

        assertSame(orbit, player.m_9236_());
        assertEquals(196, player.m_20183_().m_123342_());
        assertSame(ModBlocks.DOCKING_AIRLOCK_PORT.get(), orbit.m_8055_(player.m_20183_().m_7495_()).m_60734_());
        assertTrue(Play.said(player).contains("Órbita Terrestre Baixa"));
    }

    @Test
    void terraformSetsTheBodyProgressWhichThinsTowardsEarthAir() throws Exception {
        ServerLevel mars = SpaceLevels.body(SolarBodyProfile.MARS);
        ServerPlayer player = operator(mars, "terraformer");

        // Running 100 and then 45 shows that the later value replaces the earlier one, so the
        // stored fraction is 0.45.
        Play.run(player, "terraform 100");
        Play.run(player, "terraform 45");

        assertEquals(0.45F, PlanetTerraformSavedData.get(mars).getTerraformFraction(mars.m_46472_().m_135782_()), 1.0E-6F);
        AtmosphericVolumeGrid.LocalAtmosphereState air = AtmosphericVolumeGrid.sample(mars, player.m_20183_());
        // Pressure moves linearly from the base of 0.6 kPa towards Earth's 101.3 kPa: 0.6 + 0.45 ×
        // 100.7 = 45.915 kPa.
        assertEquals(0.6F + 0.45F * (101.3F - 0.6F), air.pressureKpa(), 1e-3);
        // This resets to 0 because the fraction is kept in the body's saved data and would
        // otherwise still be set when another test uses Mars.
        Play.run(player, "terraform 0");
    }

    @Test
    void spaceWeatherForcesAnEventAndAnUnknownWordClearsIt() throws Exception {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        ServerPlayer player = operator(moon, "forecaster");

        // "dust" forces MARS_DUST_STORM even on the Moon, with a solar-generation multiplier of
        // 0.2. An unrecognised word such as "sunny" returns the weather to CLEAR.
        Play.run(player, "space_weather dust");
        assertEquals(PlanetaryWeatherManager.CataclysmType.MARS_DUST_STORM, PlanetaryWeatherManager.getActiveWeather(moon));
        assertEquals(0.2F, PlanetaryWeatherManager.getSolarGenerationMultiplier(moon));

        Play.run(player, "space_weather sunny");
        assertEquals(PlanetaryWeatherManager.CataclysmType.CLEAR, PlanetaryWeatherManager.getActiveWeather(moon));
    }

    @Test
    void spaceBossSummonsTheBodysAlienOfTheAskedTier() throws Exception {
        ServerLevel moon = SpaceLevels.body(SolarBodyProfile.MOON);
        ServerPlayer player = operator(moon, "hunter");

        Play.run(player, "space_boss mob");
        Play.run(player, "space_boss mini");

        // Each of the two commands summons one alien near the player. Sorting the tiers to [1, 2]
        // shows that "mob" and "mini" give different tiers.
        List<Mob> aliens = moon.m_45976_(Mob.class, player.m_20191_().m_82400_(8));
        assertEquals(List.of(1, 2), aliens.stream()
                .map(m -> m.getPersistentData().m_128451_(PlanetaryAlienBossManager.TAG_ALIEN_TIER)).sorted().toList());
        assertTrue(aliens.stream().allMatch(m -> m.m_21233_() >= 44.0F));
    }
}
