/*
 * A stateless block that reports two readings from ArkThermal when used: the ambient temperature
 * at its position and the number of nearby air conditioners. Its tooltip describes the block's
 * stabilising effect. All figures shown come from ArkThermal at the moment of use.
 */
package com.renlano.mesozoic.block.machine;

import com.renlano.mesozoic.ark.survival.ArkThermal;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class AirConditionerBlock extends Block {
    public AirConditionerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                      InteractionHand hand, BlockHitResult hit) {
        // The temperature and count queries, the sound and the message run only on the server. The
        // client just receives the sided result.
        if (!level.f_46443_) {
            float temp = ArkThermal.ambientCelsius(level, pos);
            int count  = ArkThermal.countNearbyAirConditioners(level, pos);
            level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.6f, 1.5f);
            // The window shown is the count times 8, so three units read ±24. The final true
            // argument sends the text as an overlay message rather than into chat.
            player.m_5661_(Component.m_237113_(
                String.format("§b◈ [Ar-Condicionado ARK] §fTemp. Local: §a%.1f°C §8| §fUnidades ativas (6m): §e%d §7(±%d°C janela de ovos)",
                    temp, count, count * 8)), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tip, TooltipFlag flag) {
        // Tooltip lines are fixed text and do not depend on the stack or the level.
        tip.add(Component.m_237113_("§b◈ [ARK Climatização] §fEstabiliza a temperatura num raio de 6 blocos").m_130940_(ChatFormatting.AQUA));
        tip.add(Component.m_237113_("§7Amplia a janela térmica de incubação de ovos de dinossauro em ±8°C por unidade").m_130940_(ChatFormatting.GRAY));
    }
}
