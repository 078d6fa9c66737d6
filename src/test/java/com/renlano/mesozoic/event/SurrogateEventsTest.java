/*
 * Checks surrogate pregnancy in a vanilla chicken, which is driven by keys in the hen's persistent
 * data and by server ticks. In the first test a filled genetic syringe is used on the hen; when
 * its tick count runs out, it lays the species egg carrying the genetics and the owner. In the
 * second test the keys are set by hand with the mammalian surrogate flag, and the embryo ends
 * without anything new appearing near the hen.
 */
package com.renlano.mesozoic.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.DinosaurSpecies;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.item.GeneticSyringeItem;
import com.renlano.mesozoic.server.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

class SurrogateEventsTest {

    @Test
    void aChickenCarryingAnEmbryoLaysTheSpeciesEggWithItsGenetics() {
        ServerPlayer player = Play.op("Breeder");
        Chicken hen = Play.spawn(EntityType.f_20555_, player.m_284548_(), 2.5, 64, 0.5);
        ItemStack syringe = new ItemStack(ModItems.GENETIC_SYRINGE.get());
        GeneticSyringeItem.fill(syringe, DinosaurSpecies.VELOCIRAPTOR, 90.0, 80.0);
        player.m_21008_(InteractionHand.MAIN_HAND, syringe);
        // The syringe's entity interaction is called directly on the hen, and it must leave the
        // active flag in the hen's persistent data.
        syringe.m_41720_().m_6880_(syringe, player, hen, InteractionHand.MAIN_HAND);
        assertTrue(hen.getPersistentData().m_128471_("MesozoicSurrogateActive"));
        // The remaining ticks are cut to 40, so the test's 40 ticks reach the end of the count.
        hen.getPersistentData().m_128405_("MesozoicSurrogateTicks", 40);

        TestWorld.tick(40);

        // Item entities are looked for within 2 blocks of the hen's box, and exactly one is
        // expected.
        List<ItemEntity> laid = player.m_284548_().m_45976_(ItemEntity.class, hen.m_20191_().m_82400_(2.0));
        assertEquals(1, laid.size());
        ItemStack egg = laid.get(0).m_32055_();
        assertTrue(egg.m_150930_(DinosaurSpecies.VELOCIRAPTOR.eggStack().m_41720_()));
        CompoundTag blockEntity = egg.m_41783_().m_128469_("BlockEntityTag");
        // The egg carries the syringe's 90 integrity and the breeder's UUID inside its
        // block-entity tag, which vanilla applies to the block placed from it.
        assertEquals(90.0, blockEntity.m_128469_("MesozoicGenetics").m_128459_("Integrity"));
        assertEquals(player.m_20148_(), blockEntity.m_128342_("MesozoicOwner"));
        assertFalse(hen.getPersistentData().m_128471_("MesozoicSurrogateActive"));
    }

    @Test
    void anEmbryoInAHostThatCannotCarryItIsLostWithoutOffspring() {
        ServerPlayer player = Play.op("Misbreeder");
        Chicken hen = Play.spawn(EntityType.f_20555_, player.m_284548_(), 2.5, 64, 0.5);
        CompoundTag data = hen.getPersistentData();
        data.m_128379_("MesozoicSurrogateActive", true);
        data.m_128359_("MesozoicSurrogateSpecies", "VELOCIRAPTOR");
        data.m_128379_("MesozoicMammalianSurrogate", true);
        // With 20 ticks left and 20 run, the embryo's fate is settled within the test.
        data.m_128405_("MesozoicSurrogateTicks", 20);

        TestWorld.tick(20);

        assertFalse(data.m_128471_("MesozoicSurrogateActive"));
        // Apart from players, nothing may be found near the hen, so no offspring was spawned.
        assertTrue(player.m_284548_().m_6249_(hen, hen.m_20191_().m_82400_(3.0), e -> !(e instanceof ServerPlayer)).isEmpty());
    }
}
