/*
 * A keycard reader that gives a timed redstone pulse. A held Bunker Keycard sets POWERED, notifies
 * nearby blocks and schedules a tick 60 ticks later; on the server it also records the bunker at
 * this position as unlocked. The scheduled tick clears POWERED and notifies again, so the output
 * is a short pulse of 15 on every side. Clicks without a keycard only play a refusal sound and
 * show a message.
 */
package com.renlano.mesozoic.block.adventure;

import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.item.adventure.BunkerKeycardItem;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The keycard reader mounted outside the Sealed Bunker.
 * When clicked with a Bunker Keycard it emits a redstone signal for a short time
 * and marks the bunker as unlocked.
 */
public final class SecurityKeycardReaderBlock extends HorizontalDirectionalBlock {
    
    /**
     * Reuses the shared vanilla powered property instead of a property of its own.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public SecurityKeycardReaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placer's horizontal facing, so the front of the reader points at the
        // player who placed it.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);

        // Any keycard is accepted; the clearance is used only in the message.
        if (held.m_41720_() instanceof BunkerKeycardItem) {
            String clearance = BunkerKeycardItem.getClearance(held);

            // Power the reader and notify neighbouring redstone
            level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
            // POWERED is set first so that the neighbours updated here read the new output of 15.
            updateNeighbours(level, pos);
            level.m_186460_(pos, this, 60); // Reset after 3 seconds (60 ticks)

            // Acceptance sounds
            level.m_5594_(null, pos, SoundEvents.f_12210_.m_203334_(), SoundSource.BLOCKS, 1.0F, 1.2F);
            level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.6F, 1.8F);

            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Keycard Accepted [" + clearance + "] — Systems Disengaged").m_130940_(ChatFormatting.GREEN), true);
                if (level instanceof ServerLevel serverLevel) {
                    CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(serverLevel);
                    // Called on every accepted swipe, not just the first, with the reader's own
                    // position.
                    data.unlockBunker(pos);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Not holding a keycard: deny access
        level.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 1.0F, 0.6F);
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237113_("Access Denied — Insert Bunker Keycard").m_130940_(ChatFormatting.RED), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The guard means a tick that arrives once POWERED is already false does nothing, not even
        // play a sound.
        if (state.m_61143_(POWERED)) {
            level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
            updateNeighbours(level, pos);
            level.m_5594_(null, pos, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.8F, 0.8F);
        }
    }

    /**
     * Updates direct neighbours and the neighbours of each adjacent block, since the reader
     * strongly powers the blocks around it.
     */
    private void updateNeighbours(Level level, BlockPos pos) {
        level.m_46672_(pos, this);
        for (Direction direction : Direction.values()) {
            // The six calls reach 36 positions in all, counting repeats and the reader itself six
            // times. Together with the first call, each edge of the pulse costs seven update
            // rounds.
            level.m_46672_(pos.m_121945_(direction), this);
        }
    }

    @Override
    public boolean m_7899_(BlockState state) {
        // Makes the reader a redstone source so that wire connects to it.
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Weak output is 15 on every side while powered and 0 otherwise.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Direct output matches the weak output, so blocks touching the reader are strongly
        // powered during the pulse.
        return state.m_61143_(POWERED) ? 15 : 0;
    }
}
