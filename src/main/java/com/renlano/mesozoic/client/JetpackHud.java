/*
 * Draws a small text-and-bar panel after the hotbar overlay renders, only while the chest-slot
 * item of mc.f_91074_ is a JetpackItem. The mode and hydrogen amount are read from that stack on
 * every call, and no state is kept between calls.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.item.JetpackItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class JetpackHud {
    @SubscribeEvent
    public static void hud(RenderGuiOverlayEvent.Post event) {
        // The Post event fires once per overlay, so filtering on the hotbar id draws the panel in
        // exactly one of those passes.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;

        ItemStack chest = mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
        if (!(chest.m_41720_() instanceof JetpackItem)) return;

        int x = 10;
        // The 40 offset keeps the panel's bottom edge at y + 26, 14 units short of the window
        // value.
        int y = event.getWindow().m_85446_() - 40;
        GuiGraphics g = event.getGuiGraphics();
        g.m_280509_(x - 3, y - 3, x + 148, y + 26, 0xBA14252D);
        g.m_280056_(mc.f_91062_, "Jetpack | " + JetpackItem.mode(chest).name(), x, y, 0xD2F3F4, false);
        g.m_280056_(mc.f_91062_, "H2: " + JetpackItem.hydrogen(chest) + " / 24000 mB",
                x, y + 10, 0xA2D4DD, false);
        g.m_280509_(x, y + 22, x + 140, y + 25, 0xFF31444D);
        // The width is computed as 140 * hydrogen / 24000 in integer math, with the multiply first
        // so small amounts still show: 6000 mB gives 35, and 24000 gives the full 140 of the track
        // drawn above. The 24000 capacity also appears in the label, so both must change together.
        g.m_280509_(x, y + 22, x + 140 * JetpackItem.hydrogen(chest) / 24000, y + 25, 0xFF46CBD5);
    }
}
