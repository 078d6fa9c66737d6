/*
 * Drives a gene splice through the Forge event bus rather than a direct block call. A right-click
 * event is posted at a placed velociraptor egg while the player holds a living fossil. The egg's
 * block entity is then read back for its trait mask, and the level is ticked for the egg's full
 * incubation time so the hatchling's mask can be compared. The first two tests place their blocks
 * at their own coordinates; the last checks trait decoding alone, with no level.
 */
package com.renlano.mesozoic.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.TyrannosaurusEggBlockEntity;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem;
import com.renlano.mesozoic.paleogenetics.CrisprGeneticsSystem.CrisprTrait;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Splicing foreign genes into an egg, and the hatchling carrying them. */
class CrisprGeneticsTest {

    @Test
    void aLivingFossilClickedOnAnEggSplicesItsGenesIntoTheHatchling() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Geneticist");
        BlockPos pos = new BlockPos(2, 0, -2);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(pos, ModBlocks.VELOCIRAPTOR_EGG.get().m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EUROPA_LIVING_FOSSIL.get(), 2));

        // The hit sits on the block's UP face at its centre, the same shape Lab.use builds, but it
        // is posted through the event bus so any RightClickBlock listener sees it.
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND,
                pos, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        // Forge's post returns true when the event was cancelled, so a successful splice is
        // expected to cancel the click and keep ordinary block use from also running.
        assertTrue(MinecraftForge.EVENT_BUS.post(click));

        // The Europa fossil is expected to add exactly these two traits; the mask is their bitwise
        // OR, so an extra or a missing trait fails the equality below.
        int mask = CrisprTrait.VACUUM_CRYO_IMMUNITY.mask | CrisprTrait.BIOLUMINESCENCE_NEON.mask;
        TyrannosaurusEggBlockEntity egg = (TyrannosaurusEggBlockEntity) level.m_7702_(pos);
        assertEquals(mask, egg.getGenetics().m_128451_(CrisprGeneticsSystem.TAG_CRISPR_MASK));
        // The stack of 2 drops to 1: one fossil is consumed per splice.
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        // Ticking exactly requiredIncubationTime() must be enough to hatch, so hatching that slips
        // past the final tick fails the search below.
        TestWorld.tick(egg.requiredIncubationTime());

        // The search box is the egg's block grown by 3 in each direction, filtered to the
        // velociraptor type alone.
        List<Entity> babies = level.m_6249_(null, new AABB(pos).m_82400_(3), e -> e.m_6095_() == ModEntities.VELOCIRAPTOR.get());
        assertEquals(1, babies.size());
        // The hatchling reports the same mask the egg held, so the splice survives the hand-off
        // from egg to entity.
        assertEquals(mask, CrisprGeneticsSystem.getTraitMask(babies.get(0)));
    }

    @Test
    void anOrdinaryItemLeavesTheEggAlone() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, "Plain");
        BlockPos pos = new BlockPos(-2, 0, -2);
        level.m_7731_(pos, ModBlocks.VELOCIRAPTOR_EGG.get().m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BONE_FRAGMENT.get()));

        boolean cancelled = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player,
                InteractionHand.MAIN_HAND, pos, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));

        // A plain item must leave the event uncancelled and the egg's mask at 0, the value read
        // when nothing was spliced.
        assertEquals(false, cancelled);
        assertEquals(0, ((TyrannosaurusEggBlockEntity) level.m_7702_(pos)).getGenetics().m_128451_(CrisprGeneticsSystem.TAG_CRISPR_MASK));
    }

    @Test
    void traitMasksDecodeInDeclarationOrder() {
        // ALL_TRAITS_MASK is 63, the low six bits, and 64 lies just above them, so decodeTraits is
        // expected to drop it and return only the two known traits in declaration order.
        assertEquals(List.of(CrisprTrait.THERMAL_CARAPACE, CrisprTrait.ALPHA_ROAR_COMMAND),
                CrisprGeneticsSystem.decodeTraits(CrisprTrait.THERMAL_CARAPACE.mask | CrisprTrait.ALPHA_ROAR_COMMAND.mask | 64));
        assertEquals(CrisprTrait.ALPHA_ROAR_COMMAND, CrisprTrait.byId("roar"));
        assertEquals(63, CrisprGeneticsSystem.ALL_TRAITS_MASK);
    }
}
