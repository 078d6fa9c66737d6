package com.renlano.mesozoic.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.space.atmosphere.terraforming.PlanetTerraformSavedData;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.weather.PlanetaryWeatherManager;
import com.renlano.mesozoic.space.xenobiology.PlanetaryAlienBossManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** The space commands as an operator types them: travel, terraforming, weather and planetary bosses. */
class SpaceCommandsTest {

    private static ServerLevel planet(SolarBodyProfile body) {
        ServerLevel level = TestWorld.server().m_129880_(SolarSystemDimensions.keyFor(body));
        return level != null ? level : TestWorld.server().addLevel(SolarSystemDimensions.keyFor(body), null);
    }

    /** An operator standing at the origin of the planet's level. */
    private static ServerPlayer astronaut(String name, SolarBodyProfile body) {
        ServerPlayer player = TestWorld.player(planet(body), name);
        player.setPermissionLevel(2);
        return player;
    }

    @Test
    void spaceNeedsAnOperator() {
        ServerPlayer guest = TestWorld.player(TestWorld.level(), "Stowaway");

        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "space mars"));
        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "terraform 10"));
    }

    @Test
    void bareSpaceDocksInLowEarthOrbitAboveAnAirlockPad() throws CommandSyntaxException {
        ServerLevel orbit = planet(SolarBodyProfile.EARTH_ORBIT);
        ServerPlayer player = Play.op("Cosmonaut");

        Play.run(player, "space");

        assertSame(orbit, player.m_284548_());
        assertEquals(196, player.m_146904_());
        assertTrue(orbit.m_8055_(new BlockPos(0, 195, 0)).m_60713_(ModBlocks.DOCKING_AIRLOCK_PORT.get()));
        assertTrue(Play.said(player).contains("Órbita Terrestre Baixa"));
    }

    @Test
    void spaceMarsLandsOnARegolithPad() throws CommandSyntaxException {
        ServerLevel mars = planet(SolarBodyProfile.MARS);
        ServerPlayer player = Play.op("Ares");

        Play.run(player, "space mars");

        assertSame(mars, player.m_284548_());
        assertTrue(mars.m_8055_(player.m_20183_().m_7495_()).m_60713_(ModBlocks.MARTIAN_OXIDE_REGOLITH.get()));
        assertTrue(Play.said(player).contains("Chegada em §eMarte"));
    }

    @Test
    void spaceEarthBringsThePlayerHomeToTheWorldSpawn() throws CommandSyntaxException {
        ServerPlayer player = astronaut("Homebound", SolarBodyProfile.MOON);

        Play.run(player, "space home");

        assertSame(TestWorld.server().m_129783_(), player.m_284548_());
        BlockPos spawn = TestWorld.server().m_129783_().m_220360_();
        assertEquals(spawn.m_123341_(), player.m_146903_());
        assertEquals(spawn.m_123343_(), player.m_146907_());
        assertTrue(Play.said(player).contains("REENTRADA ATMOSFÉRICA"));
    }

    @Test
    void terraformSetsThePlanetsProgressToThePercentGiven() throws CommandSyntaxException {
        ServerPlayer player = astronaut("Terraformer", SolarBodyProfile.VENUS);
        ServerLevel venus = player.m_284548_();

        Play.run(player, "terraform 80");
        Play.run(player, "terraform 45");

        assertEquals(0.45F, PlanetTerraformSavedData.get(venus).getTerraformFraction(venus.m_46472_().m_135782_()), 1.0E-6F);
    }

    @Test
    void spaceWeatherForcesACataclysmAndAnUnknownWordClearsIt() throws CommandSyntaxException {
        ServerPlayer player = astronaut("Meteorologist", SolarBodyProfile.TITAN);
        ServerLevel titan = player.m_284548_();

        Play.run(player, "space_weather marte");
        assertEquals(PlanetaryWeatherManager.CataclysmType.MARS_DUST_STORM, PlanetaryWeatherManager.getActiveWeather(titan));

        Play.run(player, "space_weather sunshine");
        assertEquals(PlanetaryWeatherManager.CataclysmType.CLEAR, PlanetaryWeatherManager.getActiveWeather(titan));
    }

    @Test
    void spaceBossSummonsAPlanetaryEntityOfTheTierAsked() throws CommandSyntaxException {
        ServerPlayer player = astronaut("Xenobiologist", SolarBodyProfile.EUROPA);

        Play.run(player, "space_boss mini");

        List<Mob> aliens = player.m_284548_().m_6443_(Mob.class, new AABB(player.m_20183_().m_7918_(4, 0, 4)).m_82400_(3.0),
                m -> m.getPersistentData().m_128451_(PlanetaryAlienBossManager.TAG_ALIEN_TIER) > 0);
        assertEquals(1, aliens.size());
        assertEquals(2, aliens.get(0).getPersistentData().m_128451_(PlanetaryAlienBossManager.TAG_ALIEN_TIER));
    }
}
