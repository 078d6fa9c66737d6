/*
 * Runs each mesozoic ark subcommand as a player through Play.run. It then checks the effect on the
 * player's saved ArkSurvivorData, on the world, or on the packets the network channel recorded.
 * Most tests use an operator from Play.op; the implant test also uses a plain player to show that
 * operator-only commands throw CommandSyntaxException. Whether a screen opened is judged by
 * screenSentTo, which looks for an ArkOpenScreenPacket addressed to the player, and ArkEventsTest
 * reuses it.
 */
package com.renlano.mesozoic.ark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.network.ArkOpenScreenPacket;
import com.renlano.mesozoic.network.ArkSelectSpawnZonePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.server.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;

class ArkCommandsTest {

    /** Whether the server sent the player a packet that opens an ARK screen. */
    static boolean screenSentTo(ServerPlayer player) {
        // Scans every message the channel has recorded, so a matching packet sent to this player
        // earlier in the same test also counts.
        return MesozoicNetwork.CHANNEL.sentMessages().stream()
                .anyMatch(s -> s.message() instanceof ArkOpenScreenPacket && s.recipients().contains(player));
    }

    @Test
    void creatorOpensTheSurvivorCreatorOnThePlayersScreen() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Sculptor");

        Play.run(player, "mesozoic ark creator");

        assertTrue(screenSentTo(player));
    }

    @Test
    void spawnMapLetsThePlayerPickADropZoneOnce() throws CommandSyntaxException {
        ServerLevel ark = Play.arkLevel();
        ServerPlayer player = TestWorld.player(ark, "Dropper");
        // With a local player set, sendToServer acts as this player. The finally block clears it
        // so later tests do not send as a stale player.
        MesozoicNetwork.CHANNEL.setLocalPlayer(player);
        try {
            Play.run(player, "mesozoic ark spawn");
            assertTrue(screenSentTo(player));

            // Picking a zone moves the player into the ark level near x 50, z −950 (within 16) and
            // stores the zone name.
            MesozoicNetwork.CHANNEL.sendToServer(new ArkSelectSpawnZonePacket("North Zone 2", ark.m_46472_().m_135782_()));
            assertSame(ark, player.m_284548_());
            assertEquals(50, player.m_146903_(), 16);
            assertEquals(-950, player.m_146907_(), 16);
            assertEquals("North Zone 2", ArkSurvivorData.get(player).getSelectedSpawnZone());

            // This second packet is sent without running the spawn command again, and it names
            // another dimension; the player is expected to stay near z −950.
            MesozoicNetwork.CHANNEL.sendToServer(new ArkSelectSpawnZonePacket("South Zone 1", new ResourceLocation("minecraft", "overworld")));
            assertEquals(-950, player.m_146907_(), 16, "a second pick without the map is refused");
        } finally {
            MesozoicNetwork.CHANNEL.setLocalPlayer(null);
        }
    }

    @Test
    void implantAndCryopodAreGivenToOperatorsOnly() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Quartermaster");
        ServerPlayer guest = TestWorld.player(op.m_284548_(), "Visitor");

        Play.run(op, "mesozoic ark implant");
        Play.run(op, "mesozoic ark cryopod");
        assertTrue(Play.holds(op, ModItems.SPECIMEN_IMPLANT.get()));
        assertTrue(Play.holds(op, ModItems.TEK_CRYOPOD.get()));

        // For a non-operator the same command throws, and no implant is given.
        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "mesozoic ark implant"));
        assertFalse(Play.holds(guest, ModItems.SPECIMEN_IMPLANT.get()));
    }

    @Test
    void levelupAwardsSurvivorXpThroughTheLevels() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Climber");

        Play.run(player, "mesozoic ark levelup");

        ArkSurvivorData data = ArkSurvivorData.get(player);
        // 500 XP: 83 to level 2, 137 to level 3, 197 to level 4, 83 left over.
        assertEquals(4, data.getSurvivorLevel());
        assertEquals(83, data.getSurvivorXp());
        // The three levels gained give 3 stat points. Engram points come to 15 + 3 × 14 = 57.
        assertEquals(3, data.getAvailableStatPoints());
        assertEquals(15 + 3 * 14, data.getEngramPoints());
    }

    @Test
    void ascendUnlocksTheAlphaTierAndItsArmor() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Ascendant");
        ArkSurvivorData survivor = ArkSurvivorData.get(player);
        // The implant is set and stored before ascending. The armor value read on the next line is
        // the baseline for the +4.5 check.
        survivor.setHasImplant(true);
        ArkSurvivorData.set(player, survivor);
        double armor = player.m_21051_(Attributes.f_22284_).m_22135_();

        Play.run(player, "mesozoic ark ascend");

        ArkSurvivorData data = ArkSurvivorData.get(player);
        // One ascend gives tier 3, raising the level cap to 155 and leaving 115 engram points.
        assertEquals(3, data.getAscensionTier());
        assertEquals(155, data.getMaxSurvivorLevel());
        assertEquals(115, data.getEngramPoints());
        assertEquals(armor + 4.5, player.m_21051_(Attributes.f_22284_).m_22135_(), 1.0E-6);
    }

    @Test
    void dropCallsASupplyCrateDownInFrontOfThePlayer() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Scavenger");
        ServerLevel level = player.m_284548_();

        Play.run(player, "mesozoic ark drop");

        int crates = 0;
        // Counts supply crates in a strip at y 64, from x −2 to 2 and z 7 to 16, in front of the
        // operator; exactly one must be there.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-2, 64, 7), new BlockPos(2, 64, 16))) {
            crates += level.m_8055_(p).m_60713_(ModBlocks.ARK_SUPPLY_DROP.get()) ? 1 : 0;
        }
        assertEquals(1, crates);
        assertTrue(Play.said(player).contains("Feixe de Suprimento"));
    }

    @Test
    void lagclearKeepsOneWildCreaturePerSpeciesNearThePlayer() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Warden");
        ServerLevel level = player.m_284548_();
        for (int i = 0; i < 4; i++) {
            // Spawns four raptors 4 blocks apart and, below, two triceratops. Keeping one per
            // species leaves 2 creatures and removes 4, the count the chat check looks for.
            Play.spawn(ModEntities.VELOCIRAPTOR.get(), level, 10 + i * 4, 64, 0);
        }
        Play.spawn(ModEntities.TRICERATOPS.get(), level, -10, 64, 0);
        Play.spawn(ModEntities.TRICERATOPS.get(), level, -16, 64, 0);

        Play.run(player, "mesozoic ark lagclear");

        // ArkEvents::isPrehistoricCreature leaves the player and any other non-creature entity out
        // of the count.
        List<LivingEntity> left = level.m_6443_(LivingEntity.class, new AABB(-40, 50, -40, 40, 80, 40), ArkEvents::isPrehistoricCreature);
        assertEquals(2, left.size());
        assertTrue(Play.said(player).contains("Removidos §e4"));
    }

    @Test
    void resetStartsTheSurvivorOverAndReopensTheCreator() throws CommandSyntaxException {
        ServerPlayer player = Play.op("Amnesiac");
        // Levelling up and ascending first gives reset something to undo.
        Play.run(player, "mesozoic ark levelup");
        Play.run(player, "mesozoic ark ascend");

        Play.run(player, "mesozoic ark reset");

        ArkSurvivorData data = ArkSurvivorData.get(player);
        assertEquals(1, data.getSurvivorLevel());
        assertEquals(0, data.getAscensionTier());
        assertFalse(data.hasCreatedSurvivor());
        // Reset clears the created-survivor flag and sends the creator screen again.
        assertTrue(screenSentTo(player));
    }
}
