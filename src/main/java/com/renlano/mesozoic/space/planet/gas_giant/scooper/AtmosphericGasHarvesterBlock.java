/*
 * Gives the player gas cells each time m_6227_ runs while level.f_46443_ is false, choosing the
 * item from the SolarBodyProfile that SolarSystemDimensions reports for the level. The default is
 * HELIUM_3_CELL. Neptune, Titan and Uranus switch it to SUPERCRITICAL_METHANE_CELL, and Jupiter's
 * upper atmosphere switches it to METALLIC_HYDROGEN_CELL only when a random boolean from the
 * player comes out true. The stack of two cells then goes to the player, and a sound and a status
 * message follow.
 */
package com.renlano.mesozoic.space.planet.gas_giant.scooper;

import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.space.celestial.dimension.SolarSystemDimensions;
import com.renlano.mesozoic.space.planet.SolarBodyProfile;
import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Colheitadeira Atmosférica em Júpiter Alto / Netuno Criogênico para coletar He-3 e Hidrogênio Metálico ou Metano Supercrítico.
 */
public class AtmosphericGasHarvesterBlock extends Block implements EntityBlock {

    public AtmosphericGasHarvesterBlock(BlockBehaviour.Properties properties) {
        // Every instance passes its properties through m_60955_ before they reach the superclass,
        // whatever the caller supplied.
        super(properties.m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A new SpaceStructureBlockEntity is made for each position; the drill block uses the same
        // entity class.
        return new SpaceStructureBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The whole harvest is skipped when f_46443_ is true, so only the return value differs on
        // that side.
        if (!level.f_46443_) {
            SolarBodyProfile planet = SolarSystemDimensions.profileFor(level);
            // Helium-3 is kept for every profile not matched below; if profileFor yields null,
            // each == check simply fails and helium-3 stays.
            Item harvestedGas = ModItems.HELIUM_3_CELL.get();

            // Verifica planeta para definir o Gás Volátil coletado
            if (planet == SolarBodyProfile.NEPTUNE || planet == SolarBodyProfile.TITAN || planet == SolarBodyProfile.URANUS) {
                harvestedGas = ModItems.SUPERCRITICAL_METHANE_CELL.get();
            } else if (planet == SolarBodyProfile.JUPITER_UPPER_ATMOSPHERE) {
                // On Jupiter a true result gives metallic hydrogen and a false one leaves the
                // helium-3 default.
                if (player.m_217043_().m_188499_()) {
                    harvestedGas = ModItems.METALLIC_HYDROGEN_CELL.get();
                }
            }

            // Confere injeção da célula volátil em inventário
            ItemStack cell = new ItemStack(harvestedGas, 2);
            // The name is read before the stack goes to the inventory call, so the message does
            // not depend on what that call does to the stack.
            Component gasName = cell.m_41786_();
            // When the inventory call returns false, the same stack object is handed to m_36176_
            // instead.
            if (!player.m_150109_().m_36054_(cell)) {
                player.m_36176_(cell, false);
            }

            level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 1.0F, 1.25f);
            // The text always says x2, the fixed count set above, whichever path the stack took.
            player.m_5661_(Component.m_237113_("§b◈ [Colheitadeira Atmosférica Criogênica] §aExtraído: §e" + gasName.getString() + " x2"), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
