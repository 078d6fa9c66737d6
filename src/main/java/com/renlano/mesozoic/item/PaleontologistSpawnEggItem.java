/*
 * Spawns the paleontologist entity where the item is used on a block, but only on the server. A
 * successful spawn plays a sound, bursts particles of the item itself at the spot, and removes one
 * item unless the player has the creative instant-build ability. The model, offset and scale are
 * passed straight to the 3D item base.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class PaleontologistSpawnEggItem extends Mesozoic3dItem {

    public PaleontologistSpawnEggItem(
            Properties properties,
            ResourceLocation model,
            Vector3f visualOffset,
            float visualScale
    ) {
        super(properties, model, visualOffset, visualScale);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();

        // All spawning happens on the server. On the client, the sided result at the end reports
        // success so the hand swings.
        if (level instanceof ServerLevel server) {
            BlockPos pos = context.m_8083_();
            BlockState state = level.m_8055_(pos);

            // If the clicked block has no collision shape, such as grass, the mob spawns inside
            // that block. Otherwise it spawns in the neighbouring block on the clicked face.
            BlockPos spawnPos = state.m_60812_(level, pos).m_83281_()
                    ? pos
                    : pos.m_121945_(context.m_43719_());

            // The used stack and player are passed along with the spawn-egg reason. A null result
            // means nothing spawned, so the method returns PASS without using up the item.
            Entity mob = ModEntities.PALEONTOLOGIST.get().m_20592_(
                    server,
                    context.m_43722_(),
                    context.m_43723_(),
                    spawnPos,
                    MobSpawnType.SPAWN_EGG,
                    true,
                    false
            );

            if (mob == null) {
                return InteractionResult.PASS;
            }

            Player player = context.m_43723_();

            // Passing null as the player means every nearby player hears the sound, including the
            // user.
            server.m_5594_(
                    null,
                    spawnPos,
                    SoundEvents.f_12535_,
                    SoundSource.BLOCKS,
                    1.5F,
                    0.8F
            );

            // Spawns 25 particles drawn from the egg stack's own texture, centred in the block,
            // spread 0.3 on each axis, with speed 0.1.
            server.m_8767_(
                    new ItemParticleOption(ParticleTypes.f_123752_, context.m_43722_()),
                    spawnPos.m_123341_() + 0.5D,
                    spawnPos.m_123342_() + 0.5D,
                    spawnPos.m_123343_() + 0.5D,
                    25,
                    0.3D,
                    0.3D,
                    0.3D,
                    0.10D
            );

            // A use with no player, as well as any non-creative player, takes one item.
            if (player == null || !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }

            return InteractionResult.CONSUME;
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }
}
