/*
 * Four-stage crop, ages 0 to 3, whose seed, harvest item, favoured eras and temperature range are
 * set per instance. A random tick grows it only in light of 9 or more, and only on one tick in
 * four when isClimateSuitable fails. A nearby greenhouse both passes that check and multiplies
 * growth speed by 2.2. Right-clicking a mature crop drops the harvest item and maybe a seed, then
 * resets the crop to age 1 instead of breaking it.
 */
package com.renlano.mesozoic.block.flora;

import com.renlano.mesozoic.EraEcology;
import com.renlano.mesozoic.world.temporal.TemporalEra;

import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;

public class PrehistoricCropBlock extends CropBlock {
    public static final int MAX_AGE = 3;
    public static final IntegerProperty AGE = BlockStateProperties.f_61407_;
    /**
     * One shape per age, 4, 8, 12 and 15 pixels tall, over a footprint 14 pixels wide.
     */
    private static final VoxelShape[] SHAPE_BY_AGE = new VoxelShape[]{
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 4.0D, 15.0D),
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 8.0D, 15.0D),
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 12.0D, 15.0D),
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 15.0D, 15.0D)
    };
    private final Supplier<Item> seedSupplier;
    private final Supplier<Item> harvestSupplier;
    private final Set<TemporalEra> preferredEras;
    private final float minTemp;
    private final float maxTemp;

    public PrehistoricCropBlock(BlockBehaviour.Properties properties, Supplier<Item> seedSupplier, Supplier<Item> harvestSupplier, Set<TemporalEra> preferredEras, float minTemp, float maxTemp) {
        super(properties);
        this.seedSupplier = seedSupplier;
        this.harvestSupplier = harvestSupplier;
        // Set.copyOf keeps an unmodifiable copy, so later changes to the caller's set do not reach
        // this crop; a null element throws.
        this.preferredEras = Set.copyOf(preferredEras);
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        // Every crop starts at age 0.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(this.m_7959_(), 0));
    }

    @Override
    public IntegerProperty m_7959_() {
        return AGE;
    }

    @Override
    public int m_7419_() {
        return MAX_AGE;
    }

    @Override
    protected ItemLike m_6404_() {
        return seedSupplier.get();
    }

    public Item getHarvestItem() {
        return harvestSupplier.get();
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Accepts farmland and the vanilla dirt-like soils
        return state.m_60713_(Blocks.f_50093_) ||
               state.m_60713_(Blocks.f_50493_) ||
               state.m_60713_(Blocks.f_50440_) ||
               state.m_60713_(Blocks.f_50546_) ||
               state.m_60713_(Blocks.f_152549_) ||
               state.m_60713_(Blocks.f_220864_);
    }

    /**
     * Evaluates whether this crop is growing in climate- or era-favorable conditions.
     * A nearby Paleo-Greenhouse always counts as suitable.
     */
    public boolean isClimateSuitable(Level level, BlockPos pos) {
        // A nearby greenhouse overrides the era and temperature checks
        if (PaleoGreenhouseBlock.hasActiveGreenhouseNearby(level, pos)) {
            return true;
        }

        // A favoured era is enough on its own, whatever the temperature.
        Optional<TemporalEra> eraOpt = EraEcology.currentEra(level);
        if (eraOpt.isPresent() && preferredEras.contains(eraOpt.get())) {
            return true;
        }

        // Uses the biome's base temperature with both ends inclusive: with a range of 0.5..1.0,
        // 0.8 passes and 1.2 fails.
        float temp = level.m_204166_(pos).m_203334_().m_47554_();
        return temp >= minTemp && temp <= maxTemp;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Returns before reading neighbours when the surrounding area is not loaded.
        if (!level.isAreaLoaded(pos, 1)) return;
        if (level.m_45524_(pos, 0) >= 9) {
            int age = this.m_52305_(state);
            if (age < this.m_7419_()) {
                boolean greenhouse = PaleoGreenhouseBlock.hasActiveGreenhouseNearby(level, pos);
                boolean suitable = isClimateSuitable(level, pos);
                
                // In an unsuitable climate only one in four random ticks may grow the crop
                if (!suitable && random.m_188503_(4) != 0) return;

                float growthSpeed = m_52272_(this, level, pos);
                if (greenhouse) {
                    growthSpeed *= 2.2F;
                }

                // The chance is 1 in (int)(25 / speed) + 1. Speed 4 gives 1 in 7, and the same
                // spot with a greenhouse (8.8) gives 1 in 3. Speeds below 1 count as 1, giving 1
                // in 26. Forge may override the roll either way.
                if (ForgeHooks.onCropsGrowPre(level, pos, state, random.m_188503_((int)(25.0F / Math.max(1F, growthSpeed)) + 1) == 0)) {
                    // Growth is one stage at a time, and the age check above keeps the result
                    // within 0..3.
                    level.m_7731_(pos, this.m_52289_(age + 1), 2);
                    ForgeHooks.onCropsGrowPost(level, pos, state);
                }
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        int age = this.m_52305_(state);
        boolean mature = age >= this.m_7419_();
        ItemStack held = player.m_21120_(hand);
        // Immature crops leave bone meal to the regular item handling
        if (!mature && held.m_150930_(Items.f_42499_)) {
            return InteractionResult.PASS;
        }

        if (mature) {
            if (!level.f_46443_) {
                // Harvest yields 1-3 items
                int count = 1 + level.f_46441_.m_188503_(3); 
                // Greenhouse grants +1 yield bonus to everything harvested inside its radius!
                if (PaleoGreenhouseBlock.hasActiveGreenhouseNearby(level, pos)) {
                    count += 1;
                }
                
                this.m_49840_(level, pos, new ItemStack(this.harvestSupplier.get(), count));
                
                // 50% chance to automatically drop back a seed during harvest!
                if (this.seedSupplier.get() != this.harvestSupplier.get() && level.f_46441_.m_188499_()) {
                    this.m_49840_(level, pos, new ItemStack(this.seedSupplier.get(), 1));
                }
                
                level.m_5594_(null, pos, SoundEvents.f_12457_, SoundSource.BLOCKS, 1F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
                // The plant stays in place, and going back to 1 rather than 0 skips the first
                // stage.
                level.m_7731_(pos, state.m_61124_(AGE, 1), 2); // Resets to 1 to grow again!
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Immature crops clicked with anything but bone meal fall through to the inherited
        // handling.
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    protected int m_7125_(Level level) {
        // Halves the bone meal boost, keeping at least one growth stage
        return Math.max(1, super.m_7125_(level) / 2);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Age indexes the array directly, so AGE may never exceed the four entries.
        return SHAPE_BY_AGE[this.m_52305_(state)];
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers AGE, which the constructor's default state needs.
        builder.m_61104_(AGE);
    }
}
