/*
 * Tests FossilMinerEntity through its m_6096_ interaction and its saved tag. A click with the
 * player's m_20260_ flag set picks a vein block and turns it into one of the two fossil blocks. A
 * plain click opens a MerchantMenu. Left beside FOSSILIFEROUS_STONE, the miner records its
 * excavations under FossilsExcavated. quarry() builds the floor from Blocks.f_50069_, the same
 * block the prospecting test resets the vein to.
 */
package com.renlano.mesozoic.animals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModEntities;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.entity.FossilMinerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The fossil miner: prospecting rock for a player, working fossil strata, trading. */
class FossilMinerTest {

    private static ServerLevel quarry() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8, Blocks.f_50069_);
        return level;
    }

    private static ServerPlayer visitor(ServerLevel level) {
        ServerPlayer player = TestWorld.player(level, "Visitor");
        player.m_6034_(1.5D, Fauna.FLOOR_Y + 1, 1.5D);
        return player;
    }

    /**
     * Accepts either fossil block, since a prospected vein may become MAJOR_FOSSIL or
     * FOSSILIFEROUS_STONE.
     */
    private static boolean fossil(BlockState state) {
        return state.m_60713_(ModBlocks.MAJOR_FOSSIL.get()) || state.m_60713_(ModBlocks.FOSSILIFEROUS_STONE.get());
    }

    @Test
    void sneakClickProspectsTheNearestRockIntoAFossilOnceACooldown() {
        ServerLevel level = quarry();
        ServerPlayer player = visitor(level);
        FossilMinerEntity miner = Fauna.spawn(level, ModEntities.FOSSIL_MINER.get(), 0, 0);
        miner.m_21557_(true);
        player.m_20260_(true);

        miner.m_6096_(player, InteractionHand.MAIN_HAND);
        BlockPos vein = miner.getActiveVeinPos();
        assertTrue(fossil(level.m_8055_(vein)));

        // The vein is reset to the floor block before the second click. The position must stay the
        // same and the block must stay unchanged, so a repeat click within the cooldown does
        // nothing.
        level.m_7731_(vein, Blocks.f_50069_.m_49966_(), 3);
        miner.m_6096_(player, InteractionHand.MAIN_HAND);
        assertEquals(vein, miner.getActiveVeinPos());
        assertTrue(level.m_8055_(vein).m_60713_(Blocks.f_50069_));
    }

    @Test
    void minerWorksFossilStrataBesideItInCycles() {
        ServerLevel level = TestWorld.level();
        Fauna.floor(level, 8);
        visitor(level);
        // One fossil block is set into the floor layer itself at x = 1, next to the spawn. The 400
        // ticks give the miner time for at least one cycle.
        level.m_7731_(new BlockPos(1, Fauna.FLOOR_Y, 0), ModBlocks.FOSSILIFEROUS_STONE.get().m_49966_(), 3);
        FossilMinerEntity miner = Fauna.spawn(level, ModEntities.FOSSIL_MINER.get(), 0, 0);

        TestWorld.tick(400);

        // The count is read back by writing the miner into a fresh tag with m_20240_, so the test
        // relies on FossilsExcavated being written there.
        CompoundTag saved = miner.m_20240_(new CompoundTag());
        assertTrue(saved.m_128451_("FossilsExcavated") >= 1);
    }

    @Test
    void aPlainClickOpensTheMinersTrades() {
        ServerLevel level = quarry();
        ServerPlayer player = visitor(level);
        FossilMinerEntity miner = Fauna.spawn(level, ModEntities.FOSSIL_MINER.get(), 0, 0);

        // Without the m_20260_ flag, the same interaction must leave a MerchantMenu in the
        // player's f_36096_.
        miner.m_6096_(player, InteractionHand.MAIN_HAND);

        assertInstanceOf(MerchantMenu.class, player.f_36096_);
    }
}
