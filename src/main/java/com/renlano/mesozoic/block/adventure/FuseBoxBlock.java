/*
 * A puzzle block that is either blown or repaired. Clicking it while holding one accepted repair
 * item uses up one item (outside creative) and turns REPAIRED on. On the server this also records
 * the solved puzzle in the adventure saved data and notifies the stage 16 disaster manager. Once
 * repaired it is a redstone source giving 15 on every side, both weak and direct, and later clicks
 * only show a status line. While blown it gives off occasional particles and answers other clicks
 * with a hint.
 */
package com.renlano.mesozoic.block.adventure;

import com.renlano.mesozoic.adventure.CenomesozoicAdventureSavedData;
import com.renlano.mesozoic.adventure.narrative.Stage16DisasterManager;
import com.renlano.mesozoic.item.adventure.RuinedCircuitItem;
import com.renlano.mesozoic.item.adventure.TemporalCalibrationCoilItem;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Environmental puzzle target that emits a full redstone signal once repaired. */
public final class FuseBoxBlock extends HorizontalDirectionalBlock {

    /**
     * Kept in the block state, so the repair survives with the world. It starts false, and the
     * only code here that sets it true is the repair branch of the use handler.
     */
    public static final BooleanProperty REPAIRED = BooleanProperty.m_61465_("repaired");

    public FuseBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north and is unrepaired. Both properties must also be registered
        // in the builder below, because the state can only hold properties it was built with.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(REPAIRED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, REPAIRED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The box faces opposite the placing player's horizontal facing, so its front points back
        // at the player. For example, a player looking east places a box facing west.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Once repaired, no item is taken and neither the saved-data call nor the story call runs
        // again, so each block state is repaired only once.
        if (state.m_61143_(REPAIRED)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Fuse Box: Power Grid ONLINE [Output 100%]").m_130940_(ChatFormatting.GREEN), true);
            }
            // Gives success on the client and consume on the server; every branch of this method
            // ends the same way.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Check if player wields a repair component
        ItemStack held = player.m_21120_(hand);
        // Either adventure repair item (matched by class) or any of three specific vanilla items
        // counts as a repair item. Any other item, including an empty hand, falls through to the
        // blown-fuse hint.
        boolean validRepairItem = held.m_41720_() instanceof TemporalCalibrationCoilItem ||
                                  held.m_41720_() instanceof RuinedCircuitItem ||
                                  held.m_150930_(Items.f_42451_) ||
                                  held.m_150930_(Items.f_42350_) ||
                                  held.m_150930_(Items.f_42351_);

        if (validRepairItem) {
            // Creative players keep the item; everyone else loses exactly one from the held stack.
            if (!player.m_7500_()) {
                held.m_41774_(1);
            }
            // Flag 3 notifies neighbours and syncs to clients. The explicit neighbour update that
            // follows makes redstone around the box re-read its new output of 15.
            level.m_7731_(pos, state.m_61124_(REPAIRED, true), 3);
            level.m_46672_(pos, this);
            level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.2F);
            level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.5F, 1.4F);

            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Circuit Repaired — Auxiliary Power Restored!").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
                if (level instanceof ServerLevel serverLevel) {
                    // The saved data and the story hook run only on a server level and are keyed
                    // by this block's position. The story hook also needs a server player.
                    CenomesozoicAdventureSavedData data = CenomesozoicAdventureSavedData.get(serverLevel);
                    data.solvePuzzle(pos);
                    if (player instanceof ServerPlayer sp) {
                        Stage16DisasterManager.fuseRepaired(sp, pos);
                    }
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Not repaired, but get some feedback when clicking with other items
        level.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.7F, 1.5F);
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237113_("Fuse Blown — Requires Temporal Coil, Circuit, or Redstone component").m_130940_(ChatFormatting.YELLOW), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Runs on the client display tick. Only a blown fuse sparks, and since the float draw is
        // uniform in [0, 1), only on about a quarter of calls.
        if (!state.m_61143_(REPAIRED) && random.m_188501_() < 0.25F) {
            // Each coordinate is shifted by (r - 0.5) * 0.4, which keeps it within ±0.2 of a point
            // 0.6 above the block's base centre. For example, r = 0.9 gives an offset of +0.16.
            double x = pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.4D;
            double y = pos.m_123342_() + 0.6D + (random.m_188500_() - 0.5D) * 0.4D;
            double z = pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.4D;
            // The first particle rises straight up at 0.02. The second rises at 0.05, with a
            // random sideways speed of up to ±0.025 on x and z.
            level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0.0D, 0.02D, 0.0D);
            level.m_7106_(ParticleTypes.f_175830_, x, y, z, (random.m_188500_() - 0.5D) * 0.05D, 0.05D, (random.m_188500_() - 0.5D) * 0.05D);
        }
    }

    @Override
    public boolean m_7899_(BlockState state) {
        // Marks the block as a redstone source so that wire connects to it and reads it.
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The weak output ignores the side asked about: 15 on all six faces once repaired, 0
        // before that.
        return state.m_61143_(REPAIRED) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direct output matches the weak one, so a repaired box also strongly powers the solid
        // blocks touching it.
        return state.m_61143_(REPAIRED) ? 15 : 0;
    }
}
