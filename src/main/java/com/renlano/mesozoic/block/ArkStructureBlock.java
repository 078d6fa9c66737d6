package com.renlano.mesozoic.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Survival structure piece (foundation, wall or ceiling) of one material. Its item snaps it into
 * place through {@link ArkSnap}.
 */
public class ArkStructureBlock extends Block {
    public final ArkSnap.Part part;
    public final String material;

    public ArkStructureBlock(ArkSnap.Part part, String material, BlockBehaviour.Properties properties) {
        super(properties);
        this.part = part;
        this.material = material;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237113_("§7" + material));
    }
}
