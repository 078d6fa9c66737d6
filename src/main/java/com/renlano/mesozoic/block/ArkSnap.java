package com.renlano.mesozoic.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;

/**
 * Snap rules for the survival structure pieces: a foundation clicked on top extends the floor
 * instead of stacking, a wall clicked against a foundation's side stands on that foundation, and
 * a ceiling clicked against a wall's side caps the top of that wall.
 */
public final class ArkSnap {
    public enum Part { FOUNDATION, WALL, CEILING }

    private ArkSnap() {
    }

    /**
     * Where a piece of the given part should go for this click, or null to place it normally.
     * The result is always a replaceable position.
     */
    @Nullable
    public static BlockPos resolve(BlockPlaceContext context, Part part) {
        Level level = context.m_43725_();
        Direction face = context.m_43719_();
        // The block the piece is being placed against.
        BlockPos support = context.m_8083_().m_121945_(face.m_122424_());
        Part against = partAt(level, support);
        boolean side = face.m_122434_().m_122479_();
        return switch (part) {
            case FOUNDATION -> face == Direction.UP && against == Part.FOUNDATION
                    ? free(level, support.m_121945_(context.m_8125_()))
                    : null;
            case WALL -> side && against == Part.FOUNDATION ? free(level, support.m_7494_()) : null;
            case CEILING -> {
                if (!side || against != Part.WALL) yield null;
                BlockPos top = support;
                while (partAt(level, top.m_7494_()) == Part.WALL) top = top.m_7494_();
                yield free(level, top.m_7494_());
            }
        };
    }

    @Nullable
    private static Part partAt(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_() instanceof ArkStructureBlock piece ? piece.part : null;
    }

    @Nullable
    private static BlockPos free(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_247087_() ? pos : null;
    }
}
