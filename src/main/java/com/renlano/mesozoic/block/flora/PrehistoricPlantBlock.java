/*
 * Defines a short bush-like plant with a centred box outline up to one block tall. It may only
 * stay where its own block or an m_60795_ block already sits. Using the flowering shrub or cycad
 * variant yields items. Harvests are rate-limited through one static map shared by every instance
 * and every level, keyed by position mixed with the dimension and holding the game time when each
 * plant may be harvested again. The map is read and written only on the non-client branch of the
 * use handler.
 */
package com.renlano.mesozoic.block.flora;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PrehistoricPlantBlock extends BushBlock {
    /**
     * Maps a position-and-dimension key to the game time at which that plant may next be
     * harvested. Each harvest attempt prunes the map, so afterwards every entry lies between now
     * and 600 ticks ahead.
     */
    private static final Map<Long, Long> HARVEST_COOLDOWNS = new ConcurrentHashMap<>();

    private final VoxelShape shape;

    public PrehistoricPlantBlock(BlockBehaviour.Properties props, int height) {
        super(props);

        // Heights above 16 are capped, so a height of 20 gives a 16-tall box. The box spans 2 to
        // 14 on both horizontal axes.
        double h = Math.min(16, height);
        this.shape = Block.m_49796_(2, 0, 2, 14, h, 14);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState existing = level.m_8055_(pos);
        // Rejects the spot when another block already occupies it, before the inherited bush check
        // on the block below runs.
        if (!existing.m_60713_(this) && !existing.m_60795_()) {
            return false;
        }
        return super.m_7898_(state, level, pos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
        boolean isFloweringShrub = state.m_60713_(ModBlocks.FLOWERING_SHRUB.get());
        boolean isCycad = state.m_60713_(ModBlocks.CYCAD.get());
        if (!isFloweringShrub && !isCycad) {
            return super.m_6227_(state, level, pos, player, hand, hit);
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        long currentTime = level.m_46467_();
        long posId = pos.m_121878_();
        // XORing in the dimension's hash keeps the same coordinates in different dimensions on
        // separate cooldowns.
        long cooldownId = posId ^ level.m_46472_().m_135782_().hashCode();

        // Drops expired entries and ones lying further ahead than one cooldown, which come from
        // a world with a later game time.
        HARVEST_COOLDOWNS.values().removeIf(t -> t <= currentTime || t - currentTime > 600L);
        // An entry equal to the current time was already pruned above, so a plant whose cooldown
        // ends this tick reads 0 here and can be harvested.
        long availableTime = HARVEST_COOLDOWNS.getOrDefault(cooldownId, 0L);
        if (currentTime < availableTime) {
            return InteractionResult.PASS;
        }

        HARVEST_COOLDOWNS.put(cooldownId, currentTime + 600L);

        ItemStack drop;
        if (isFloweringShrub) {
            // Yields one or two berries, because the random bound of 2 adds 0 or 1.
            int count = 1 + level.f_46441_.m_188503_(2);
            drop = new ItemStack(ModItems.CRETACEOUS_BERRY.get(), count);
        } else {
            drop = new ItemStack(ModItems.CONIFER_CONE.get(), 1);
        }

        Block.m_49840_(level, pos, drop);
        level.m_5594_(null, pos, SoundEvents.f_12457_,
                SoundSource.BLOCKS, 0.9f, 1.0f);

        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return this.shape;
    }
}
