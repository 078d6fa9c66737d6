/*
 * Turns a right-click on one of five vanilla blocks into a small patch of this mod's flora. On a
 * ServerLevel it makes up to twelve placement attempts one block above the clicked one. Each
 * attempt picks a random plant from a pool of five, placing it only where the target state passes
 * m_60795_ and the plant's state passes m_60710_. Each placement emits particles. A sound,
 * shrinking the stack and CONSUME follow only when at least one plant was placed.
 */
package com.renlano.mesozoic.item.flora;

import com.renlano.mesozoic.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SporePropaguleItem extends Item {
    public SporePropaguleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = world.m_8055_(pos);

        // Any other clicked block returns PASS at once, leaving the use to other handlers.
        if (state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50546_) || state.m_60713_(Blocks.f_220864_) || state.m_60713_(Blocks.f_152544_)) {

            // The ServerLevel pattern gives access to f_46441_, m_8767_ and m_5594_. When f_46443_
            // is true, nothing is changed and control falls to the final return.
            if (!world.f_46443_ && world instanceof ServerLevel serverLevel) {
                Block[] floraBlocks = {
                        ModBlocks.COOKSONIA.get(),
                        ModBlocks.RHYNIA.get(),
                        ModBlocks.MOSS.get(),
                        ModBlocks.LIVERWORT.get(),
                        ModBlocks.FERN.get()
                };

                int spawned = 0;

                // Two limits apply, 12 tries and 4 placements. For example, if only 2 of the 12
                // tries find a valid spot, spawned ends at 2 and one item is still used.
                for (int i = 0; i < 12 && spawned < 4; i++) {
                    int dx = serverLevel.f_46441_.m_188503_(5) - 2;
                    int dz = serverLevel.f_46441_.m_188503_(5) - 2;
                    BlockPos offset = pos.m_7918_(dx, 1, dz);
                    BlockState targetState = serverLevel.m_8055_(offset);

                    if (targetState.m_60795_()) {
                        // A plant type is drawn for each placement, so one use can mix different
                        // plants.
                        Block flora = floraBlocks[serverLevel.f_46441_.m_188503_(floraBlocks.length)];
                        BlockState floraState = flora.m_49966_();
                        if (floraState.m_60710_(serverLevel, offset)) {
                            serverLevel.m_7731_(offset, floraState, 3);
                            serverLevel.m_8767_(ParticleTypes.f_123748_,
                                    offset.m_123341_() + 0.5, offset.m_123342_() + 0.3, offset.m_123343_() + 0.5,
                                    5, 0.25, 0.2, 0.25, 0.02);
                            spawned++;
                        }
                    }
                }

                // With zero placements nothing is consumed and control falls to the final return.
                if (spawned > 0) {
                    serverLevel.m_5594_(null, pos, SoundEvents.f_144074_, SoundSource.BLOCKS, 1.0f, 1.0f);
                    // With no player in the context the stack is always reduced. With a player, it
                    // is reduced only when that player's f_35937_ flag is false.
                    if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
                        context.m_43722_().m_41774_(1);
                    }
                    return InteractionResult.CONSUME;
                }
            }
        } else {
            return InteractionResult.PASS;
        }

        // Reached when f_46443_ is true, or on a server-side use that placed nothing. The result
        // depends only on that flag.
        return InteractionResult.m_19078_(world.f_46443_);
    }
}
