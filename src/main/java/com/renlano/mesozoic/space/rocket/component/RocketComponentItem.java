/*
 * Turns a RocketComponentSpec into a holdable item that renders the spec's glTF model and lists
 * the spec's figures in its tooltip. When the item is used on a block that is a
 * RocketLaunchPadBlock, the click is handed to that pad's own interaction method, so the pad
 * decides what happens to the part. On any other block the parent item's behaviour applies. The
 * spec is an enum constant held in a final field, so an item's figures never change after
 * construction.
 */
package com.renlano.mesozoic.space.rocket.component;

import com.renlano.mesozoic.item.Mesozoic3dItem;
import com.renlano.mesozoic.space.rocket.vab.RocketLaunchPadBlock;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.joml.Vector3f;

public class RocketComponentItem extends Mesozoic3dItem {
    private final RocketComponentSpec spec;

    public RocketComponentItem(RocketComponentSpec spec, Item.Properties properties) {
        // The model location is the spec's glbModelPath under the mesozoic namespace, e.g.
        // mesozoic:models/gltf/space/engine_vacuum.glb for ENGINE_VACUUM.
        super(
                properties,
                new ResourceLocation("mesozoic", spec.glbModelPath),
                new Vector3f(0.0F, 0.0F, 0.0F),
                1.0F
        );
        this.spec = spec;
    }

    public RocketComponentSpec getSpec() {
        return spec;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);

        // Redireciona o click direito da peça cadastrada diretamente para o Launch Pad do foguete
        if (state.m_60734_() instanceof RocketLaunchPadBlock padBlock) {
            // A fresh hit result is built from the click location, face and position so the pad
            // receives the same data as a direct block click, and the pad's result is returned
            // unchanged.
            return padBlock.m_6227_(
                    state, 
                    level, 
                    pos, 
                    context.m_43723_(), 
                    context.m_43724_(), 
                    new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false)
            );
        }
        return super.m_6225_(context);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§b◈ [VAB — " + spec.group.ptLabel + "]").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_(String.format("§7Massa Seca: §f%.0f kg §8| §7Propelente: §e%.0f kg", spec.dryMassKg, spec.propellantCapacityKg)));
        
        // Thrust and Isp appear only if either thrust is positive: CRYO_TANK_LH2_LOX skips the
        // line, while ORBITAL_RECON_SATELLITE prints 0 kN / 95 kN with Isp 380 s.
        if (spec.thrustSeaLevelKn > 0.0F || spec.thrustVacuumKn > 0.0F) {
            tooltip.add(Component.m_237113_(String.format("§7Empuxo (SL / Vácuo): §6%.0f kN / %.0f kN §8| §7Isp: §a%d s", 
                    spec.thrustSeaLevelKn, spec.thrustVacuumKn, spec.specificImpulseIsp)));
        }
        
        tooltip.add(Component.m_237113_(String.format("§7Limite Térmico Estrutural: §c%.0f °C", spec.maxThermalCelsius)));
        tooltip.add(Component.m_237113_("§e[Clique Direito no Launch Pad] §fAcoplar Peça Fisicamente no Mundo"));
    }
}
