// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.BlockGetter, written from this mod's calls; not the real thing.
package net.minecraft.world.level;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Walks the ray in sixteenths of a block and stops at the first block whose shape (or, as the
     * context asks, fluid) it meets, on the face it enters; a ray that meets nothing misses at its end.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        int steps = (int) Math.ceil(to.m_82546_(from).m_82553_() * 16.0D) + 1;
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps)));
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = m_8055_(pos);
            // The game picks the shape by mode: visual shape for VISUAL, outline with the
            // context's own collision context for OUTLINE. This stub uses the outline with an
            // empty context for every mode but COLLIDER.
            VoxelShape shape = context.block() == ClipContext.Block.COLLIDER ? state.m_60812_(this, pos)
                    : state.m_60651_(this, pos, CollisionContext.m_82749_());
            FluidState fluid = m_6425_(pos);
            boolean fluidStops = context.fluid() == ClipContext.Fluid.ANY ? !fluid.m_76178_()
                    : context.fluid() == ClipContext.Fluid.SOURCE_ONLY && fluid.m_76170_();
            // The game clips the ray against the exact shape and the fluid's own shape, and keeps
            // the nearer hit. This stub tests only the shape's bounding box, or a full cube for a
            // stopping fluid.
            AABB box = !state.m_60795_() && !shape.m_83281_() ? shape.m_83215_().m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())
                    : fluidStops ? new AABB(pos) : null;
            Optional<Vec3> at = box == null ? Optional.empty() : box.m_82371_(from, to);
            if (at.isPresent()) {
                Vec3 p = at.get();
                Direction face = p.f_82479_ <= box.f_82288_ + 1.0E-7D ? Direction.WEST : p.f_82479_ >= box.f_82291_ - 1.0E-7D ? Direction.EAST
                        : p.f_82480_ <= box.f_82289_ + 1.0E-7D ? Direction.DOWN : p.f_82480_ >= box.f_82292_ - 1.0E-7D ? Direction.UP
                        : p.f_82481_ <= box.f_82290_ + 1.0E-7D ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(p, face, pos, false);
            }
        }
        // The game's miss faces the direction nearest to from minus to, not always UP.
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }
}
