/*
 * Computes a player's thermal state in three steps. ambientCelsius turns biome temperature,
 * height, sky light, the day cycle, rain and nearby blocks into a clamped air temperature.
 * insulation sums protection from worn armor, fortitude points, an engram and nearby appliances.
 * effective then moves the ambient value toward a 20–24 band using that insulation. localHeat and
 * countNearbyAirConditioners each scan a box of loaded blocks around a position.
 */
package com.renlano.mesozoic.ark.survival;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.item.ArkArmorItem;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Temperatura ambiente (ar) + fontes locais de calor + equipamento ARK + fortitude (estilo ARK) */
public final class ArkThermal {
    private ArkThermal() {
    }

    /**
     * A missing level or position falls back to 21 °C.
     */
    public static float ambientCelsius(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return 21.0F;
        }
        float biomeTemp = level.m_204166_(pos).m_203334_().m_47554_();
        // Linear map of the biome value: 0 gives -8, 1.0 gives 14 and 2.0 gives 36.
        float celsius = -8.0F + biomeTemp * 22.0F;
        // Above y 64 the air cools by 0.14 per block, e.g. y 164 loses 14; below 64, height has no
        // effect.
        int dy = pos.m_123342_() - 64;
        if (dy > 0) {
            celsius -= dy * 0.14F;
        }
        // Positions with no sky light below y 56 are blended 0.65 toward a steady 16 and skip the
        // day-cycle term.
        if (level.m_45517_(LightLayer.SKY, pos) == 0 && pos.m_123342_() < 56) {
            celsius = Mth.m_14179_(0.65F, celsius, 16.0F);
        } else {
            // The celestial value is scaled to radians, offset by 1.2 and scaled by 6.5 to give
            // the day swing.
            float dayAngle = level.m_46942_(1.0F) * 6.2831855F;
            celsius += Mth.m_14089_(dayAngle - 1.2F) * 6.5F;
        }
        if (level.m_46758_(pos)) {
            celsius -= 4.5F;
        }
        // Local heat receives the temperature computed so far, so appliances that pull toward a
        // target see the weather-adjusted value; the final result is clamped to -35..65.
        celsius += localHeat(level, pos, celsius);
        return Mth.m_14036_(celsius, -35.0F, 65.0F);
    }

    /**
     * Sums block contributions in a 9×5×9 box around the origin, weighted by distance falloff, and
     * clamps the sum to -18..26.
     */
    private static float localHeat(Level level, BlockPos origin, float currentAmbient) {
        float delta = 0.0F;
        int radius = 4;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (!level.m_46805_(cursor)) {
                        continue;
                    }
                    BlockState state = level.m_8055_(cursor);
                    if (state.m_60795_()) {
                        continue;
                    }
                    // Falloff is 1/(1+d²/4): offset (2,0,0) gives 0.5, and corner (4,2,4) gives
                    // 36·0.25 = 9, so 1/10.
                    float falloff = 1.0F / (1.0F + (dx * dx + dy * dy + dz * dz) * 0.25F);
                    if (state.m_60713_(Blocks.f_49991_)) {
                        delta += 12.0F * falloff;
                    } else if ((state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_))
                            && (!state.m_61138_(CampfireBlock.f_51227_) || state.m_61143_(CampfireBlock.f_51227_))) {
                        // Reached for either of the two blocks only when the state lacks property
                        // f_51227_ or has it set to true.
                        delta += 9.0F * falloff;
                    } else if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                        delta += 8.0F * falloff;
                    } else if (state.m_60713_(Blocks.f_50450_)) {
                        delta += 6.0F * falloff;
                    } else if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_)) {
                        delta += 2.5F * falloff;
                    } else if (state.m_60713_(Blocks.f_50681_) || state.m_60713_(Blocks.f_50682_)) {
                        delta += 2.0F * falloff;
                    } else if (state.m_60713_(Blocks.f_50568_) || state.m_60713_(Blocks.f_50354_)
                            || state.m_60713_(Blocks.f_50126_)) {
                        // These three blocks cool instead of heating.
                        delta -= 5.0F * falloff;
                    } else if (state.m_60713_(ModBlocks.EGG_INCUBATOR.get())) {
                        // Incubadora puxa a temperatura para o calor ideal dos ovos
                        delta += (32.0F - currentAmbient) * 0.45F * falloff;
                    } else if (ModBlocks.AIR_CONDITIONER != null && ModBlocks.AIR_CONDITIONER.isPresent()
                            && state.m_60713_(ModBlocks.AIR_CONDITIONER.get())) {
                        // Ar-condicionado estabiliza em ~conforto caseiro
                        delta += (21.0F - currentAmbient) * 0.65F * falloff;
                    }
                }
            }
        }
        // The clamp bounds the combined effect; e.g. an incubator at offset (1,0,0) has falloff
        // 0.8, so with ambient 12 it adds (32 − 12) × 0.45 × 0.8 = 7.2.
        return Mth.m_14036_(delta, -18.0F, 26.0F);
    }

    /** Conta ar-condicionados e incubadoras próximos */
    public static int countNearbyAirConditioners(Level level, BlockPos origin) {
        // Returns 0 whenever the air conditioner is not registered, even with incubators nearby;
        // otherwise counts both block types in a 13×7×13 box.
        if (level == null || origin == null || ModBlocks.AIR_CONDITIONER == null
                || !ModBlocks.AIR_CONDITIONER.isPresent()) {
            return 0;
        }
        int count = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -6; dx <= 6; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -6; dz <= 6; dz++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (!level.m_46805_(cursor)) {
                        continue;
                    }
                    BlockState state = level.m_8055_(cursor);
                    if (state.m_60713_(ModBlocks.AIR_CONDITIONER.get())
                            || state.m_60713_(ModBlocks.EGG_INCUBATOR.get())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Cold and heat protection points, which effective applies separately.
     */
    public record Insulation(int cold, int heat) {
    }

    /**
     * Isolamento do jogador: armadura, fortitude, engrama e aparelhos próximos.
     * Positivo = protege; valores levam a temperatura efetiva em direção ao conforto.
     */
    public static Insulation insulation(Player player, ArkSurvivorData data) {
        // Over the four armor slots, ARK armor adds its tier values, leather adds 6 cold, iron or
        // netherite subtract 4 heat, and other armor adds nothing.
        int cold = 0;
        int heat = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof ArkArmorItem ark) {
                cold += ark.getArkTier().coldInsulation;
                heat += ark.getArkTier().heatInsulation;
            } else if (stack.m_41720_() instanceof ArmorItem vanilla) {
                if (vanilla.m_40401_() == ArmorMaterials.LEATHER) {
                    cold += 6;
                } else if (vanilla.m_40401_() == ArmorMaterials.IRON
                        || vanilla.m_40401_() == ArmorMaterials.NETHERITE) {
                    heat -= 4;
                }
            }
        }
        // Each fortitude point adds 8 to both values; the engram adds a flat 60 to both.
        if (data != null) {
            int fort = data.getStatPoints(ArkSurvivorData.StatType.FORTITUDE);
            cold += fort * 8;
            heat += fort * 8;
            if (data.hasEngram(ArkSurvivorData.EngramPerk.THERMAL_HOMEOSTASIS)) {
                cold += 60;
                heat += 60;
            }
        }
        // Each counted appliance adds 35 to both values, so three nearby give 105.
        int acCount = countNearbyAirConditioners(player.m_9236_(), player.m_20183_());
        if (acCount > 0) {
            cold += acCount * 35;
            heat += acCount * 35;
        }
        return new Insulation(cold, heat);
    }

    /** Temperatura efetiva no corpo (aplica isolamento) */
    public static float effective(float ambient, Insulation insulation) {
        // Below 20 only cold insulation applies, at 0.18 °C per point and capped at 20; e.g.
        // ambient 0 with 60 cold gives 10.8.
        if (ambient < 20.0F) {
            float shift = insulation.cold() * 0.18F;
            return Math.min(20.0F, ambient + shift);
        }
        // Above 24 heat insulation lowers the value but never below 24, and a negative heat total
        // raises it; 20..24 passes through untouched.
        if (ambient > 24.0F) {
            float shift = insulation.heat() * 0.18F;
            return Math.max(24.0F, ambient - shift);
        }
        return ambient;
    }
}
