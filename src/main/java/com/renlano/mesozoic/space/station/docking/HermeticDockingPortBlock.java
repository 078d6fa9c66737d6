/*
 * Defines a door block whose one boolean state property records whether the seal is closed, and
 * every newly placed port starts sealed. A right-click on the server flips that property and
 * writes the new state back into the level. It then plays a sound whose pitch marks the direction
 * and shows the player an action-bar line naming the new state. Each placed block gets its own
 * structure block entity, which the render shape relies on for drawing.
 */
package com.renlano.mesozoic.space.station.docking;

import com.renlano.mesozoic.space.station.SpaceStructureBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Porta de Acoplamento Hermético (Docking/Airlock Port).
 *
 * Clicar na porta alterna a vedação entre SELADA (101.3 kPa) e ABERTA,
 * com som e mensagem na barra de ação do jogador.
 */
public class HermeticDockingPortBlock extends Block implements EntityBlock {

    /**
     * True means sealed and false means open. The use handler below only ever flips it.
     */
    public static final BooleanProperty PRESSURIZED = BooleanProperty.m_61465_("pressurized");

    public HermeticDockingPortBlock(BlockBehaviour.Properties properties) {
        super(properties.m_60955_());
        // Makes true the default, so a freshly placed port begins sealed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(PRESSURIZED, true));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The animated entity shape leaves drawing to the block entity's renderer rather than a
        // static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SpaceStructureBlockEntity(pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The property must be registered here, or the default-state call in the constructor would
        // fail on an unknown property.
        builder.m_61104_(PRESSURIZED);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            // Chaveador Hermético
            boolean next = !state.m_61143_(PRESSURIZED);
            // For example, a sealed port (true) becomes open (false). Flag 3 both updates
            // neighbours and sends the change to clients.
            level.m_7731_(pos, state.m_61124_(PRESSURIZED, next), 3);
            // The pitch is 1.2 when sealing and 0.8 when opening, so the same sound tells the two
            // directions apart.
            level.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 1.0F, next ? 1.2f : 0.8f);
            
            player.m_5661_(Component.m_237113_("§b◈ [Porta de Acoplamento Hermético] §7Vedação de Borracha Vulcanizada: " + (next ? "§aSELADA (101.3 kPa)" : "§eABERTA")), true);
        }
        // Returns the side-dependent success value, so the click counts as handled on both client
        // and server even though only the server toggles.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
