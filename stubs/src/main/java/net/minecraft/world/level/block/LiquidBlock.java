// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LiquidBlock, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = IntegerProperty.m_61631_("level", 0, 15);

    private final Supplier<? extends Fluid> fluid;

    public LiquidBlock(Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        m_49959_(m_49966_().m_61124_(f_54688_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54688_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    /** A fluid has no outline of its own: rays and clicks pass through to what lies beyond. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Empty here; the game gives entities that can stand on a still source a solid shape.
        return Shapes.m_83040_();
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // Levels 8 to 15 act as 7 here; the game makes them falling.
        int level = state.m_61143_(f_54688_);
        return level == 0 ? fluid.get().m_76145_() : new FluidState(fluid.get(), 8 - Math.min(level, 7));
    }
}
