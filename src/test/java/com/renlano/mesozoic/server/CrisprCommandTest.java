/*
 * Runs the crispr command as an operator against velociraptors spawned nearby and reads the
 * resulting gene bit mask. With no argument the command grants the full mask to the nearest
 * dinosaur only. A gene id ORs that one gene's bit into the mask, status prints a report and
 * limpar zeroes the mask. Unknown genes and a missing target return 0, a non-operator's call
 * throws, and clearing a camouflaged dinosaur turns its camouflage off.
 */
package com.renlano.mesozoic.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem.CrisprTrait;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** The /crispr command an operator uses to edit the genes of the nearest dinosaur. */
class CrisprCommandTest {

    @Test
    void theBareCommandGrantsEveryGeneToTheNearestDinosaur() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Geneticist");
        // Three blocks away against twelve, so nearest is unambiguous.
        LivingEntity near = Play.spawn(ModEntities.VELOCIRAPTOR.get(), op.m_284548_(), 3.5, 64, 0.5);
        LivingEntity far = Play.spawn(ModEntities.VELOCIRAPTOR.get(), op.m_284548_(), 12.5, 64, 0.5);

        assertEquals(1, Play.run(op, "crispr"));

        assertEquals(CrisprGeneticsSystem.ALL_TRAITS_MASK, CrisprGeneticsSystem.getTraitMask(near));
        // The farther raptor keeps mask 0, so the grant goes to one target only.
        assertEquals(0, CrisprGeneticsSystem.getTraitMask(far));
    }

    @Test
    void aGeneIdAddsThatGeneClearRemovesAllAndStatusReports() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Splicer");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), op.m_284548_(), 3.5, 64, 0.5);

        Play.run(op, "crispr sonar");
        Play.run(op, "crispr roar");
        assertTrue(CrisprGeneticsSystem.hasTrait(raptor, CrisprTrait.BIOSONAR_ECHOLOCATION));
        assertTrue(CrisprGeneticsSystem.hasTrait(raptor, CrisprTrait.ALPHA_ROAR_COMMAND));
        // Two commands leave exactly the OR of the two bits; the second adds to the first instead
        // of replacing it.
        assertEquals(CrisprTrait.BIOSONAR_ECHOLOCATION.mask | CrisprTrait.ALPHA_ROAR_COMMAND.mask, CrisprGeneticsSystem.getTraitMask(raptor));

        Play.run(op, "crispr status");
        assertTrue(Play.said(op).contains("Status Genético CRISPR"));

        Play.run(op, "crispr limpar");
        assertEquals(0, CrisprGeneticsSystem.getTraitMask(raptor));
    }

    @Test
    void anUnknownGeneNoDinosaurOrNoPermissionChangesNothing() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Careful");
        ServerPlayer guest = TestWorld.player(op.m_284548_(), "Curious");

        // Sent before any raptor exists, so the 0 shows the no-target path, not an unknown gene.
        assertEquals(0, Play.run(op, "crispr sonar"));
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), op.m_284548_(), 3.5, 64, 0.5);
        assertEquals(0, Play.run(op, "crispr wings"));
        // A non-operator fails at the permission check with an exception, not a 0 result.
        assertThrows(CommandSyntaxException.class, () -> Play.run(guest, "crispr all"));

        // Zero after all three refusals, so none of them changed the raptor's genes.
        assertEquals(0, CrisprGeneticsSystem.getTraitMask(raptor));
        assertTrue(Play.said(op).contains("Gene inválido"));
    }

    @Test
    void clearingTheGenesOfACloakedDinosaurUncloaksIt() throws CommandSyntaxException {
        ServerPlayer op = Play.op("Stalker");
        LivingEntity raptor = Play.spawn(ModEntities.VELOCIRAPTOR.get(), op.m_284548_(), 3.5, 64, 0.5);
        Play.run(op, "crispr camo");
        // Camouflage is checked only after this 18000 value is set on the level and 20 ticks run.
        op.m_284548_().m_8615_(18000L);
        TestWorld.tick(20);
        assertTrue(CrisprGeneticsSystem.isCamouflageActiveClientOrServer(raptor));

        Play.run(op, "crispr limpar");
        TestWorld.tick(20);

        // The clear must also drop the active camouflage state within 20 ticks, not only the gene
        // bit.
        assertFalse(CrisprGeneticsSystem.isCamouflageActiveClientOrServer(raptor));
    }
}
