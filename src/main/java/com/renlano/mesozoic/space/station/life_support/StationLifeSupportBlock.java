/*
 * Implements one block class shared by three station modules, selected by the Kind passed at
 * construction. The kind decides the render shape, whether a block entity exists and what a
 * right-click does. On the server, the scrubber refills oxygen in an EVA suit worn in the chest
 * slot, with a sound and a confirmation message. Every other case, including a scrubber clicked
 * without such a suit, just reports the module's label as operational on the action bar.
 */
package com.renlano.mesozoic.space.station.life_support;

import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;
import com.renlano.mesozoic.space.suit.tier.PlanetaryEvaSuitItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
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
 * Bloco de Suporte de Vida de Estações Orbitais.
 *
 *  1) Solar Array: painel solar articulado.
 *  2) Ammonia Radiator: radiador térmico de amônia.
 *  3) Life Support Scrubber: recarrega o traje EVA vestido no peito do jogador.
 */
public class StationLifeSupportBlock extends Block implements EntityBlock {

    /**
     * Modos de operação dos módulos de Suporte de Vida da Estação.
     */
    public enum Kind {
        SOLAR_ARRAY("Painel Solar Articulado 3D (Rastreamento Orbital — +480 FE/t)"),
        AMMONIA_RADIATOR("Radiador Térmico de Amônia (Dissipação de Calor no Vácuo)"),
        OXYGEN_SCRUBBER("Estação de Suporte de Vida & Pressurizador Hermético (101.3 kPa O2/N2)");

        /**
         * This is the display text used in the generic status message. The scrubber's refill
         * message does not use it.
         */
        public final String ptLabel;
        Kind(String ptLabel) { this.ptLabel = ptLabel; }
    }

    /**
     * It is fixed for the block's lifetime, so every behaviour switch below is decided once per
     * block and never per state.
     */
    private final Kind kind;

    public StationLifeSupportBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties.m_60955_());
        this.kind = kind;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Only the scrubber uses a plain model. The other two rely on block entity rendering,
        // which matches the next method creating a block entity only for them.
        return kind == Kind.OXYGEN_SCRUBBER ? RenderShape.MODEL : RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        if (kind == Kind.OXYGEN_SCRUBBER) return null; // A Purificadora não tem block entity
        return new SpaceStructureBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            // Purificadora de O2: recarrega o traje EVA vestido no peito
            if (kind == Kind.OXYGEN_SCRUBBER) {
                ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
                // Any item of the suit class qualifies. An empty slot or any other chest item
                // falls through to the generic status message below.
                if (chest.m_41720_() instanceof PlanetaryEvaSuitItem) {
                    PlanetaryEvaSuitItem.refillOxygen(chest);
                    level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0F, 1.4F);
                    player.m_5661_(Component.m_237113_("§a◈ [Suporte de Vida] §fTanques PLSS de O2 (45 min) e Propulsores RCS de Nitrogênio recarregados a 100%!"), true);
                    // Returns early after a refill so the generic OPERATIONAL message below does
                    // not replace the refill message on the action bar.
                    return InteractionResult.CONSUME;
                }
            }
            
            player.m_5661_(Component.m_237113_("§b◈ [" + kind.ptLabel + "] §aOPERACIONAL"), true);
        }
        // Reached on the client, and on the server for every path that did not refill a suit.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
