/*
 * Defines the supply crate block. Its single TIER state property, 0 to 5, indexes two parallel
 * tables: a coloured display name and a beam colour. The block creates an ArkSupplyDropBlockEntity
 * and hands each tick to ArkSupplyDropBlockEntity.tick on both sides. The animated render shape
 * leaves drawing to that entity's renderer.
 */
package com.renlano.mesozoic.block;

import com.renlano.mesozoic.ModBlockEntities;
import com.renlano.mesozoic.block.entity.ArkSupplyDropBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Supply crate dropped from the sky. TIER 0..5 sets its name and beam colour, from white up to
 * red.
 */
public class ArkSupplyDropBlock extends Block implements EntityBlock {
    /**
     * The range 0..5 matches the six entries in each table below, so a state can never hold a tier
     * outside them.
     */
    public static final IntegerProperty TIER = IntegerProperty.m_61631_("tier", 0, 5);

    /**
     * Index i here and in TIER_BEAM_RGB describe the same tier, so both tables must keep six
     * entries in tier order. The leading § code sets the name's chat colour.
     */
    private static final String[] TIER_NAMES_PT = {
            "§fBranco", "§aVerde", "§9Azul", "§5Roxo", "§eAmarelo", "§cVermelho"
    };
    private static final int[] TIER_BEAM_RGB = {
            0xFFFFFF, 0x33FF66, 0x3366FF, 0xAA33FF, 0xFFD728, 0xFF3333
    };

    public ArkSupplyDropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A crate placed without a tier set on its state is tier 0, white.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(TIER, 0));
    }

    /** Tiers outside 0..5 are clamped to the nearest end. */
    public static String getTierNamePt(int tier) {
        // Example: tier 7 reads index 5 and tier -2 reads index 0, so no input can throw.
        return TIER_NAMES_PT[Math.max(0, Math.min(5, tier))];
    }

    /** Packed 0xRRGGBB colour of the tier's beam; tiers outside 0..5 are clamped. */
    public static int getTierBeamRgb(int tier) {
        // Example: tier 1 gives 0x33FF66, with red 0x33, green 0xFF and blue 0x66.
        return TIER_BEAM_RGB[Math.max(0, Math.min(5, tier))];
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TIER);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArkSupplyDropBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks on both sides: the client draws the descent and its particles.
        return type == ModBlockEntities.ARK_SUPPLY_DROP.get()
                ? (lvl, pos, st, be) -> ArkSupplyDropBlockEntity.tick(lvl, pos, st, (ArkSupplyDropBlockEntity) be)
                : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Kept out of the chunk mesh, so the crate is only visible through its block entity
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
