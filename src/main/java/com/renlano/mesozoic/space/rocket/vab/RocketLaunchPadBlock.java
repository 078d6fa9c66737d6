/*
 * Routes player clicks on the pad to its block entity, which owns the list of attached rocket
 * parts and computes the Δv and TWR figures; this block only handles input and feedback. All
 * changes happen server-side: a held component item is attached (up to 10 parts), a sneaking click
 * with an empty hand detaches the top part and returns its item, and any other click opens the
 * menu. Sounds, particles and action-bar messages report each change. When the block is replaced,
 * the block entity's contents are dropped.
 */
package com.renlano.mesozoic.space.rocket.vab;

import com.renlano.mesozoic.space.rocket.component.RocketComponentItem;
import com.renlano.mesozoic.space.rocket.component.RocketComponentSpec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plataforma de lançamento / VAB que armazena as peças de foguete acopladas. Acopla a peça segurada na mão,
 * desacopla a última peça com clique agachado de mão vazia, ou abre o menu VAB.
 */
public class RocketLaunchPadBlock extends BaseEntityBlock {

    /**
     * Spans 0 to 16 on two axes and 0 to 14 on the middle one, and is the same for every state and
     * position because the method below returns it unconditionally.
     */
    private static final VoxelShape SHAPE =
            Block.m_49796_(
                    0d,
                    0d,
                    0d,
                    16d,
                    14d,
                    16d
            );

    public RocketLaunchPadBlock(BlockBehaviour.Properties properties) {
        super(properties.m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each pad gets its own RocketLaunchPadBlockEntity; the interaction and removal code reach
        // the parts only through an instanceof check against this type.
        return new RocketLaunchPadBlockEntity(pos, state);
    }

    // ========================================================
    // DERRUBA O CONTEÚDO AO QUEBRAR O BLOCO
    // ========================================================
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The content drop and the super call both sit inside this check, so a state change that
        // fails it leaves the pad and its parts untouched.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof RocketLaunchPadBlockEntity pad) {
                // The pad is passed as the container to empty at pos; this runs before super,
                // while the block entity can still be looked up.
                Containers.m_19002_(level, pos, pad);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // The client reports success at once; the attach, detach and menu logic below runs only on
        // the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (level instanceof ServerLevel serverLevel) {
            // Without a pad block entity at pos, the click is passed on and nothing is attached or
            // opened.
            if (!(level.m_7702_(pos) instanceof RocketLaunchPadBlockEntity pad)) {
                return InteractionResult.PASS;
            }

            ItemStack heldStack = player.m_21120_(hand);

            // Adicionar peças interagindo com o Pad em mãos
            if (!heldStack.m_41619_() && heldStack.m_41720_() instanceof RocketComponentItem componentItem) {
                // Limite de 10 peças por pad; ao atingir, apenas abre a GUI
                if (pad.getAssembledParts().size() >= 10) {
                    // At the cap, the held item is neither attached nor consumed, and the click
                    // opens the menu instead.
                    if (player instanceof ServerPlayer sPlayer) {
                        NetworkHooks.openScreen(sPlayer, pad, pos);
                    }
                    return InteractionResult.CONSUME;
                }

                // The part is attached before the held item is reduced. The stack shrinks by one
                // unless the player ability flag checked here is set, and not at all when no bay
                // slot took the part.
                RocketComponentSpec spec = componentItem.getSpec();
                // If attachPart rejects the part, the click is consumed with no item cost, sound
                // or message.
                if (!pad.attachPart(spec, player)) {
                    return InteractionResult.CONSUME;
                }

                if (!player.m_150110_().f_35937_) {
                    heldStack.m_41774_(1);
                }

                serverLevel.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.9F, 1.35F);
                serverLevel.m_5594_(null, pos, SoundEvents.f_12200_, SoundSource.BLOCKS, 1.2F, 1.0F);

                // 14 particles are spawned centred half a block in on x and z and one block up,
                // with spreads of 0.35, 0.4 and 0.35 and a speed of 0.08.
                serverLevel.m_8767_(
                        ParticleTypes.f_175830_,
                        pos.m_123341_() + 0.5D,
                        pos.m_123342_() + 1.0D,
                        pos.m_123343_() + 0.5D,
                        14,
                        0.35D,
                        0.4D,
                        0.35D,
                        0.08D
                );

                // Δv and TWR are read after attaching, so they include the new part; for example,
                // 1234.6 m/s prints as 1235 and a TWR of 1.156 prints as 1.16.
                player.m_5661_(Component.m_237113_(
                        String.format("§a🚀 [VAB] §fAcoplado: §e%s §8| §7Δv: §b%.0f m/s §8| §7TWR: §e%.2f §7(Clique de mão vazia para abrir a GUI VAB)", spec.ptName, pad.computeDeltaV(), pad.computeTwr())
                ), true);

                return InteractionResult.CONSUME;
            }

            // Remover a última peça acoplada se der clique de mão vazia ao estar agachado
            if (heldStack.m_41619_() && player.m_6144_()) {
                // A null result means nothing was removed, and execution falls through to open the
                // menu.
                RocketComponentSpec removed = pad.removeTopPart(player);
                if (removed != null) {
                    // The item is looked up by registryId in the "mesozoic" namespace; if no item
                    // is found, the part is still removed but no item is given back.
                    Item item = ForgeRegistries.ITEMS.getValue(
                            new ResourceLocation("mesozoic", removed.registryId)
                    );
                    if (item != null) {
                        ItemStack dropped = new ItemStack(item);
                        // If the inventory cannot take the stack, it is dropped at the player
                        // instead.
                        if (!player.m_150109_().m_36054_(dropped)) {
                            player.m_36176_(dropped, false);
                        }
                    }

                    serverLevel.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1.2F, 0.9F);
                    player.m_5661_(Component.m_237113_(
                            "§c◈ [VAB] Peça desacoplada: §e" + removed.ptName
                    ), true);
                    return InteractionResult.CONSUME;
                }
            }

            // Abrir a GUI VAB
            if (player instanceof ServerPlayer sPlayer) {
                // Reached for an empty non-sneaking hand, a held item that is not a component, or
                // a sneaking click that removed nothing.
                NetworkHooks.openScreen(sPlayer, pad, pos);
            }
            return InteractionResult.CONSUME;
        }

        // A server-side level that is not a ServerLevel gets PASS.
        return InteractionResult.PASS;
    }
}
