/*
 * Defines two block tags for herbivore food, ground plants and browse, and the block-level rules a
 * grazing mob uses. These rules test whether a block is in either tag and whether it is within
 * reach of the mob. They also remove a plant once it has been eaten. Reach depends on the mob's
 * position, height and bounding box, and removal clears both halves of a two-block plant.
 */
package com.renlano.mesozoic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/** Forage block tags and low-level block/reach rules. */
public final class EnvironmentalForage {
    public static final TagKey<Block> GROUND = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("mesozoic", "herbivore_ground_food"));
    public static final TagKey<Block> BROWSE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("mesozoic", "herbivore_browse_food"));
    private EnvironmentalForage() {}
    public static boolean edible(BlockState state) { return state.m_204336_(GROUND) || state.m_204336_(BROWSE); }
    public static boolean reachable(Mob animal, BlockPos pos) {
        // Rejects unloaded positions, blocks more than one below the mob's feet, and blocks whose
        // centre height is above feet + min(6, height + 0.8). At feet y=64 and height 2 the
        // ceiling is 66.8, so a block at y=66 passes (66.5) and one at y=67 fails (67.5).
        if (!animal.m_9236_().m_46805_(pos) || pos.m_123342_() < animal.m_20186_() - 1 || pos.m_123342_() + .5 > animal.m_20186_() + Math.min(6, animal.m_20206_() + .8)) return false;
        // The block centre must also fall inside the mob's box, widened by 1.2 on each horizontal
        // side and by 0.8 vertically.
        return animal.m_20191_().m_82377_(1.2, .8, 1.2).m_82390_(Vec3.m_82512_(pos));
    }
    /** Removes an eaten plant; two-block plants have both halves cleared. */
    public static boolean removePlant(ServerLevel level, BlockPos pos, BlockState state) {
        // Flag 3 updates neighbours and sends the change to clients. If the set fails, nothing
        // else happens and false is returned.
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) return false;
        // Level event 2001 plays the break particles and sound for the eaten state.
        level.m_46796_(2001, pos, Block.m_49956_(state));
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            // The other half lies above a LOWER half and below an UPPER half. It is cleared only
            // if it is still the same block, and the result stays true even if that second clear
            // fails.
            BlockPos other = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            if (level.m_8055_(other).m_60713_(state.m_60734_())) level.m_7731_(other, Blocks.f_50016_.m_49966_(), 3);
        }
        return true;
    }
}
