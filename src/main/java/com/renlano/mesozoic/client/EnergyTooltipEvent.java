/*
 * Appends a stored-energy line to the tooltip of six machine block items when the stack carries a
 * "BlockEntityTag" compound with an "Energy" entry. The stored amount comes from that tag and the
 * capacity from getMaxEnergy. Both values are formatted by MesozoicEnergyFormatter.formatMU.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.util.MesozoicEnergyFormatter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class EnergyTooltipEvent {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();

        if (!(stack.m_41720_() instanceof BlockItem blockItem)) return;

        // This list must match the blocks handled in getMaxEnergy; a block accepted here but
        // missing there would show a capacity of 0.
        if (!(blockItem.m_40614_() == ModBlocks.ENERGY_CUBE.get() ||
                blockItem.m_40614_() == ModBlocks.WIND_MILL.get() ||
                blockItem.m_40614_() == ModBlocks.SUIT_CHARGING_STATION.get() ||
                blockItem.m_40614_() == ModBlocks.FUSION_GENERATOR.get() ||
                blockItem.m_40614_() == ModBlocks.THERMAL_GENERATOR.get() ||
                blockItem.m_40614_() == ModBlocks.ELECTRIC_SMELTER.get())) return;

        if (!stack.m_41782_() || !stack.m_41783_().m_128441_("BlockEntityTag")) return;

        CompoundTag beTag = stack.m_41783_().m_128469_("BlockEntityTag");

        // Stacks without a tag, without the nested compound or without this key get no line at
        // all, rather than one showing zero.
        if (!beTag.m_128441_("Energy")) return;
        int energy = beTag.m_128451_("Energy");

        int maxEnergy = getMaxEnergy(blockItem);

        // §b and §f are Minecraft colour codes, aqua for the label and white for the values; a
        // smelter holding 40000 shows the formatted 40000 over the formatted 100000.
        event.getToolTip().add(Component.m_237113_(
                "§bEnergy: §f" + formatEnergy(energy) + " / " + formatEnergy(maxEnergy)
        ));
    }

    private static int getMaxEnergy(BlockItem item) {
        if (item.m_40614_() == ModBlocks.ENERGY_CUBE.get() ||
                item.m_40614_() == ModBlocks.SUIT_CHARGING_STATION.get() ||
                item.m_40614_() == ModBlocks.FUSION_GENERATOR.get()) return 10_000_000;
        if (item.m_40614_() == ModBlocks.WIND_MILL.get()) return 1_000_000;
        if (item.m_40614_() == ModBlocks.THERMAL_GENERATOR.get()) return 100_000;
        if (item.m_40614_() == ModBlocks.ELECTRIC_SMELTER.get()) return 100_000;
        return 0;
    }

    private static String formatEnergy(int fe) {
        return MesozoicEnergyFormatter.formatMU(fe);
    }
}
