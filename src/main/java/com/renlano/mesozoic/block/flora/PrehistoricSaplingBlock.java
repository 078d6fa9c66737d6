/*
 * A sapling built on the plant block that turns into a configured tree feature, looked up by the
 * id given at construction under the mesozoic namespace. Random ticks and bone meal both lead into
 * growTree. growTree clears the sapling, tries the feature at that position and puts the sapling
 * back if placement fails. It does nothing at all when the feature is not registered.
 */
package com.renlano.mesozoic.block.flora;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PrehistoricSaplingBlock extends PrehistoricPlantBlock implements BonemealableBlock {

    private final ResourceKey<ConfiguredFeature<?, ?>> treeFeatureKey;

    public PrehistoricSaplingBlock(BlockBehaviour.Properties props, int heightHint, String treeFeatureId) {
        super(props, heightHint);
        this.treeFeatureKey = ResourceKey.m_135785_(
                Registries.f_256911_,
                ResourceLocation.m_214293_("mesozoic", treeFeatureId)
        );
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
        // Does nothing unless the area within one block of pos is loaded.
        if (!level.isAreaLoaded(pos, 1)) return;

        // precisa luz (muito parecido com vanilla)
        if (level.m_46803_(pos.m_7494_()) >= 9) {
            // Adds a one-in-seven roll on each tick that passes the light check on the block
            // above, so growth is slow even in full light.
            if (rng.m_188503_(7) == 0) {
                growTree(level, pos, state, rng);
            }
        }
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return true;
    }

    @Override
    public boolean m_214167_(Level level, RandomSource rng, BlockPos pos, BlockState state) {
        // Rolls on the level's own random rather than the rng passed in. A value below 0.45
        // succeeds, so about 45 of every 100 bone meal uses grow the tree.
        return level.f_46441_.m_188501_() < 0.45;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource rng, BlockPos pos, BlockState state) {
        growTree(level, pos, state, rng);
    }

    public void growTree(ServerLevel level, BlockPos pos, BlockState sapling, RandomSource rng) {
        Holder<ConfiguredFeature<?, ?>> holder = level.m_9598_().m_175515_(Registries.f_256911_)
                .m_203636_(this.treeFeatureKey)
                .orElse(null);

        // A missing feature leaves the sapling untouched and consumes nothing further.
        if (holder == null) return;

        // remove sapling como a saplings vanilla
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 4);

        // tenta gerar a árvore no mesmo bloco
        boolean ok = holder.m_203334_().m_224953_(level, level.m_7726_().m_8481_(), rng, pos);
        // The sapling state passed in is what gets restored, so the original block state comes
        // back unchanged.
        if (!ok) {
            // se falhar, coloca a muda de volta
            level.m_7731_(pos, sapling, 4);
        }
    }
}
