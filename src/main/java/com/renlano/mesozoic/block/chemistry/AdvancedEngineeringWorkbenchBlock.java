/*
 * Block that owns an AdvancedEngineeringWorkbenchBlockEntity and opens an AdvancedWorkbenchMenu
 * when used. m_6227_ gets a menu provider from the block state through m_60750_ and passes it to
 * the player. m_7246_ supplies that provider: a SimpleMenuProvider that builds the menu with a
 * ContainerLevelAccess bound to this level and position, under a shared title.
 */
package com.renlano.mesozoic.block.chemistry;

import com.renlano.mesozoic.block.entity.AdvancedEngineeringWorkbenchBlockEntity;
import com.renlano.mesozoic.menu.AdvancedWorkbenchMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class AdvancedEngineeringWorkbenchBlock extends Block implements EntityBlock {

    /**
     * Built once from the fixed key and reused as the title of every menu that m_7246_ produces.
     */
    private static final Component CONTAINER_TITLE = Component.m_237115_("container.crafting");

    public AdvancedEngineeringWorkbenchBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AdvancedEngineeringWorkbenchBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, the method returns SUCCESS at once, so the menu is only requested
        // on the other side.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        player.m_5893_(state.m_60750_(level, pos));
        return InteractionResult.CONSUME;
    }

    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // Level and position are bound once here and captured by the lambda, so every menu this
        // provider creates refers back to the same block.
        ContainerLevelAccess accessIn = ContainerLevelAccess.m_39289_(level, pos);
        return new SimpleMenuProvider((id, inventory, player) -> new AdvancedWorkbenchMenu(id, inventory, accessIn), CONTAINER_TITLE);
    }

}
