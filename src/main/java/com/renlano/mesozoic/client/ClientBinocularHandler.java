package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.BinocularsItem;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public class ClientBinocularHandler {

    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        // Verifica se o jogador está usando o item (isUsingItem = Zoom)
        if (event.getPlayer().m_6117_() && event.getPlayer().m_21211_().m_41720_() instanceof BinocularsItem) {
            
            // Calcula o novo FOV (Ex: 25% do zoom normal)
            // Quanto menor o número, maior o zoom
            float zoomAmount = 0.25f; 
            
            // Multiplies the modifier already computed instead of replacing it, so earlier FOV
            // changes stay in proportion: 1.1 becomes 0.275.
            event.setNewFovModifier(event.getFovModifier() * zoomAmount);
        }
    }
}
