/*
 * Block that speeds up any CropBlock within 12 blocks horizontally. Each random tick it may
 * advance up to three crops by one stage. A right-click does the same for up to two, or eight when
 * the held item is one of three catalysts, and reports how many crops lie in range.
 * hasActiveGreenhouseNearby is the presence test PrehistoricCropBlock uses for its climate, growth
 * and yield bonuses.
 */
package com.renlano.mesozoic.block.flora;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PaleoGreenhouseBlock extends Block {
    public static final int RADIUS = 12; // Horizontal reach in blocks

    public PaleoGreenhouseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Scans 25 × 9 × 25 = 5625 positions, skipping unloaded ones, and returns at the first match;
     * the scan includes pos itself.
     */
    public static boolean hasActiveGreenhouseNearby(Level level, BlockPos pos) {
        for (BlockPos cursor : BlockPos.m_121940_(pos.m_7918_(-RADIUS, -4, -RADIUS), pos.m_7918_(RADIUS, 4, RADIUS))) {
            if (level.m_46805_(cursor) && level.m_8055_(cursor).m_60713_(ModBlocks.PALEO_GREENHOUSE.get())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Greenhouse actively pulses positive growth around itself every random tick
        pulseGreenhouseGrowth(level, pos, random, 3);
    }

    /**
     * Covers a 25 × 5 × 25 box of loaded positions. Each crop below its maximum age has a
     * one-in-three chance of rising one stage until maxBoosts is reached, so crops earlier in scan
     * order are favoured. Returns the count of all crops found, mature ones included, not the
     * number boosted.
     */
    public static int pulseGreenhouseGrowth(ServerLevel level, BlockPos center, RandomSource random, int maxBoosts) {
        int boosted = 0;
        int totalCrops = 0;
        for (BlockPos target : BlockPos.m_121940_(center.m_7918_(-RADIUS, -2, -RADIUS), center.m_7918_(RADIUS, 2, RADIUS))) {
            if (!level.m_46805_(target)) continue;
            BlockState st = level.m_8055_(target);
            if (st.m_60734_() instanceof CropBlock crop) {
                totalCrops++;
                if (!crop.m_52307_(st) && boosted < maxBoosts) {
                    if (random.m_188503_(3) == 0) {
                        // Math.min keeps the new age within the crop's maximum; flag 2 sends the
                        // change to clients without neighbour updates.
                        level.m_7731_(target, crop.m_52289_(Math.min(crop.m_7419_(), crop.m_52305_(st) + 1)), 2);
                        level.m_8767_(ParticleTypes.f_123748_, target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5, 4, 0.25, 0.25, 0.25, 0.02);
                        boosted++;
                    }
                }
            }
        }
        return totalCrops;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // All effects run on the server; the client only gets the sided result below.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            ItemStack held = player.m_21120_(hand);
            boolean catalyst = held.m_150930_(Items.f_42499_) || held.m_150930_(ModItems.PRIMITIVE_SPORE_PROPAGULE.get()) || held.m_150930_(ModItems.CONIFER_CONE.get());
            
            // Boost amount depends on catalyst item usage
            int maxBoosts = catalyst ? 8 : 2;
            // Creative players keep the catalyst.
            if (catalyst && !player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            
            int totalCrops = pulseGreenhouseGrowth(serverLevel, pos, serverLevel.f_46441_, maxBoosts);
            
            // Particle, sound and status feedback for the player
            serverLevel.m_8767_(ParticleTypes.f_175833_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 12, 1.5, 0.5, 1.5, 0.02);
            level.m_5594_(null, pos, SoundEvents.f_144074_, SoundSource.BLOCKS, 0.8F, 1.15F);
            player.m_5661_(Component.m_237113_("§a[Estufa Paleobotânica]: §fMicroclima ativo (Raio " + RADIUS + "m — Todas as Eras compatíveis | §e" + totalCrops + " §fplantações monitoradas)"), true);
        }
        // Success on the client and consume on the server, whether or not a catalyst was held.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
