/*
 * Runs the dinodrop and dinomecha operator commands and checks their results in the world, the
 * entities' persistent data and the player's inventory. A named drop schedules a pod that lands
 * after a tick delay with a fully fitted, owned dinosaur. A bare drop recalls an owned dinosaur to
 * the landing spot. Install ORs module bits into the nearest dinosaur's mask and turret flips a
 * tranquilizer-mode tag. dinosAround looks for dinosaurs in a small box at the landing spot.
 */
package com.renlano.mesozoic.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.space.mecha.DinoMechaTacticalSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** The Dino-Mecha commands: orbital drop pods, beacons, module installs and the turret mode. */
class DinoMechaCommandsTest {

    /**
     * A 4-block-wide box centred on x and z, from y 60 to 70, keeping only Dinosaur instances.
     */
    private static List<LivingEntity> dinosAround(ServerLevel level, double x, double z) {
        return level.m_6443_(LivingEntity.class, new AABB(x - 2, 60, z - 2, x + 2, 70, z + 2), e -> e instanceof Dinosaur);
    }

    @Test
    void aDropPodLandsAfterThreeSecondsWithAnEliteArmouredTyrannosaurus() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Dropmaster");
        ServerLevel level = player.m_284548_();

        Play.run(player, "dinodrop trex");
        // Empty after 59 ticks and landed on the 60th: three seconds at 20 ticks per second.
        TestWorld.tick(59);
        assertTrue(dinosAround(level, 0.5, 5.5).isEmpty());
        TestWorld.tick(1);

        List<LivingEntity> landed = dinosAround(level, 0.5, 5.5);
        assertEquals(1, landed.size());
        LivingEntity rex = landed.get(0);
        assertEquals(ModEntities.TYRANNOSAURUS.get(), rex.m_6095_());
        assertTrue(((Dinosaur) rex).isMesozoicOwner(player));
        // The elite drop sets level 180 in persistent data, every mecha module bit and vacuum cryo
        // immunity.
        assertEquals(180, rex.getPersistentData().m_128451_("ArkLevel"));
        assertEquals(DinoMechaTacticalSystem.ALL_MODULES_MASK, DinoMechaTacticalSystem.getMechaMask(rex));
        assertTrue(CrisprGeneticsSystem.hasTrait(rex, CrisprGeneticsSystem.CrisprTrait.VACUUM_CRYO_IMMUNITY));
        assertTrue(Play.said(player).contains("DINO-DROP POD ATERRISSOU"));
    }

    @Test
    void aPlayerWhoIsNoOperatorMayUseNeitherCommand() {
        ServerPlayer player = TestWorld.player(TestWorld.level(), "Guest");

        assertThrows(CommandSyntaxException.class, () -> Play.run(player, "dinodrop trex"));
        assertThrows(CommandSyntaxException.class, () -> Play.run(player, "dinomecha beacon"));
    }

    @Test
    void aRecallPodBringsThePlayersStrongestDinosaurToTheBeacon() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Recaller");
        ServerLevel level = player.m_284548_();
        // Spawned about 29 blocks from the landing spot, so finding it there shows the recall
        // moved it.
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), level, 20.5, 64, -20.5);
        ((Dinosaur) raptor).setMesozoicOwner(player.m_20148_());

        Play.run(player, "dinodrop");
        TestWorld.tick(60);

        // The box holds only the recalled raptor; no new dinosaur is dropped with it.
        assertEquals(List.of(raptor), dinosAround(level, 0.5, 5.5));
        assertTrue(DinoMechaTacticalSystem.hasModule(raptor, DinoMechaTacticalSystem.MODULE_PLASMA_TAIL));
    }

    @Test
    void beaconGivesFourOrbitalBeacons() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Signaller");

        Play.run(player, "dinomecha beacon");

        // Takes the first non-empty stack; with a fresh player that is the beacon stack.
        ItemStack beacons = player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).findFirst().orElseThrow();
        assertEquals(4, beacons.m_41613_());
        assertTrue(beacons.m_41783_().m_128471_("MesozoicOrbitalBeacon"));
    }

    @Test
    void installFitsTheNamedModuleOnTheNearestDinosaurAndTurretTogglesItsAmmunition() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Mechanic");
        LivingEntity trike = Play.spawn(ModEntities.STEGOSAURUS.get(), player.m_284548_(), 4.5, 64, 0.5);

        // Install returns 1 on success; the second install ORs its bit with the first.
        assertEquals(1, Play.run(player, "dinomecha install shield"));
        assertEquals(DinoMechaTacticalSystem.MODULE_SHIELD_DOME, DinoMechaTacticalSystem.getMechaMask(trike));
        Play.run(player, "dinomecha install tail");
        assertEquals(DinoMechaTacticalSystem.MODULE_SHIELD_DOME | DinoMechaTacticalSystem.MODULE_PLASMA_TAIL,
                DinoMechaTacticalSystem.getMechaMask(trike));

        // Each run flips the tag, so two runs return it to false.
        Play.run(player, "dinomecha turret");
        assertTrue(trike.getPersistentData().m_128471_(DinoMechaTacticalSystem.TAG_TURRET_TRANQ_MODE));
        Play.run(player, "dinomecha turret");
        assertFalse(trike.getPersistentData().m_128471_(DinoMechaTacticalSystem.TAG_TURRET_TRANQ_MODE));
    }

    @Test
    void installWithoutADinosaurInReachIsRefused() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Lonely-mechanic");

        // With no dinosaur in reach, both install and turret return 0 and say so.
        assertEquals(0, Play.run(player, "dinomecha install all"));
        assertEquals(0, Play.run(player, "dinomecha turret"));
        assertTrue(Play.said(player).contains("Olhe para um dinossauro"));
    }
}
