package com.renlano.mesozoic.space.station.biodome;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * CÚPULA TRANSPARENTE DE TITÂNIO-SAFIRA (Painéis de Biodomo Curvos Jurássicos):
 * vidro sem oclusão, sem sombreamento e que deixa passar a luz do céu.
 */
public class TitaniumSapphireBiodomeGlassBlock extends Block {

    public TitaniumSapphireBiodomeGlassBlock(Properties properties) {
        super(properties.m_60955_());
    }

    /**
     * Oculta as faces voltadas para blocos vizinhos da mesma cúpula de vidro,
     * formando uma superfície contínua.
     */
    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentBlockState, Direction side) {
        // Faces touching another panel of this same block are hidden. Any other neighbour falls
        // back to the parent rule.
        return adjacentBlockState.m_60713_(this) || super.m_6104_(state, adjacentBlockState, side);
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Always 1.0 for every state and position. The class doc ties this to panels casting no
        // shading.
        return 1.0f;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return true; // Permite a passagem da luz do céu
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b◈ Cúpula Transparente de Titânio-Safira Curvo"));
        tooltip.add(Component.m_237113_("§7Suporta 92 bar de pressão, vácuo e impactos de meteoritos."));
        tooltip.add(Component.m_237113_("§aIdeal para construir Domos Jurássicos na Lua, Marte ou Órbita!"));
    }
}
