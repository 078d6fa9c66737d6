/*
 * Client-only Forge-bus handlers that zoom the view and draw a full-screen scope texture while the
 * local player passes a check against the BINOCULARS item, and that advance ArkWakeupOverlay once
 * per client tick. The FOV handler and the overlay handler run the same player check on their own,
 * but the overlay adds one more check on f_91066_, so the zoom can be active without the scope
 * image.
 */
package com.renlano.mesozoic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.renlano.mesozoic.ModItems;
import com.renlano.mesozoic.client.gui.ArkWakeupOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side events: Binocular zoom, scope overlay, and Ark wakeup overlay.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MesozoicClientEvents {

    private static final ResourceLocation BINOCULAR_SCOPE_LOCATION =
            new ResourceLocation("mesozoic", "textures/misc/binocular_scope.png");

    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_6117_() && mc.f_91074_.m_21211_().m_150930_(ModItems.BINOCULARS.get())) {
            // A modifier of 0.1 scales the field of view down to a tenth, which gives the zoom;
            // when the check fails the event keeps its own value.
            event.setNewFovModifier(0.1F);
        }
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Drawing after the hotbar pass places the scope over the hotbar every frame.
        if (event.getOverlay() == VanillaGuiOverlay.HOTBAR.type()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91066_.m_92176_().m_90612_() && mc.f_91074_ != null && mc.f_91074_.m_6117_()
                    && mc.f_91074_.m_21211_().m_150930_(ModItems.BINOCULARS.get())) {
                renderBinocularOverlay(event.getGuiGraphics(), mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            ArkWakeupOverlay.clientTick();
        }
    }

    private static void renderBinocularOverlay(GuiGraphics graphics, int screenWidth, int screenHeight) {
        // Blending is turned on so transparent areas of the scope texture let the world show
        // through, and turned off afterwards so later GUI drawing starts from the default state.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280398_(BINOCULAR_SCOPE_LOCATION, 0, 0, -90, 0.0F, 0.0F, screenWidth, screenHeight, screenWidth, screenHeight);
        RenderSystem.disableBlend();
    }
}
