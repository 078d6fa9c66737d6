/*
 * Injects one velociraptor six times with the chaotic mutagen serum and reads its mutation index
 * from the packed companion flags after the first, fifth and sixth shots. The index climbs one
 * step per shot from 1 to 5, and the sixth shot returns it to 0.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.TestWorld;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

/** The chaotic mutagen serum steps an animal through its mutations and back to normal. */
class MutagenSerumTest {

    /**
     * Moves bits 16 and 17 of the flags into the low two bits and bit 20 into bit 2, giving 0 to
     * 7; for example, flags with bits 16 and 20 set give 1 | 4 = 5.
     */
    private static int mutation(FaunaEntity dino) {
        return ((dino.companionFlags() >>> 16) & 0x03) | ((dino.companionFlags() >>> 18) & 0x04);
    }

    @Test
    void eachInjectionMovesToTheNextMutationAndTheSixthRestoresTheGenome() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Mutator");
        FaunaEntity dino = ModEntities.VELOCIRAPTOR.get().m_20615_(level);
        level.m_7967_(dino);
        ItemStack serum = new ItemStack(ModItems.CHAOTIC_MUTAGEN_SERUM.get());

        // The first shot is expected to return CONSUME and to leave an effect on the animal.
        assertEquals(InteractionResult.CONSUME, serum.m_41720_().m_6880_(serum, player, dino, InteractionHand.MAIN_HAND));
        assertEquals(1, mutation(dino));
        assertTrue(dino.m_21023_(MobEffects.f_19600_));
        for (int i = 0; i < 4; i++) serum.m_41720_().m_6880_(serum, player, dino, InteractionHand.MAIN_HAND);
        assertEquals(5, mutation(dino));
        serum.m_41720_().m_6880_(serum, player, dino, InteractionHand.MAIN_HAND);

        assertEquals(0, mutation(dino));
        // After the reset, the test checks that a different effect field is absent.
        assertEquals(false, dino.m_21023_(MobEffects.f_19619_));
        // The serum stack still reports 1 after six uses, so injecting is not expected to shrink
        // it.
        assertEquals(1, serum.m_41613_());
    }
}
