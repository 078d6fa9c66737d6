/*
 * Places structure blocks at the position returned by ArkSnap.resolve instead of the clicked one
 * when the two differ, rebuilding the placement context around the new position. Blocks that are
 * not ArkStructureBlock, a null result, or the same position all take the normal placement path.
 */
package com.renlano.mesozoic.item;

import com.renlano.mesozoic.block.ArkSnap;
import com.renlano.mesozoic.block.ArkStructureBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/**
 * Posiciona o bloco na posição ajustada por {@link ArkSnap#resolve}, quando ela difere da posição clicada.
 */
public class ArkStructureBlockItem extends BlockItem {

    public ArkStructureBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (this.m_40614_() instanceof ArkStructureBlock struct) {
            BlockPos snapped = ArkSnap.resolve(context, struct.part);
            if (snapped != null && !snapped.equals(context.m_8083_())) {
                // The rebuilt context keeps context.m_43719_() from the original and changes only
                // the position.
                BlockPlaceContext redirected = BlockPlaceContext.m_43644_(context, snapped, context.m_43719_());
                return super.m_40576_(redirected);
            }
        }
        return super.m_40576_(context);
    }
}
