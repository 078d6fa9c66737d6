// Stand-in for Forge 1.20.1's net.minecraftforge.client.gui.overlay.ForgeGui, written from this mod's calls; not the real thing.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/** The in-game HUD handed to overlays; it draws nothing of its own here. */
public class ForgeGui {
    /** The overlays the client start registered, drawn above the game's own. */
    public static List<NamedGuiOverlay> registered = List.of();

    /** One frame of the HUD: each overlay, the game's first, between its Pre and Post events; one whose Pre
     * is cancelled is left out. */
    public void render(GuiGraphics graphics, float partialTick) {
        Window window = Minecraft.m_91087_().m_91268_();
        List<NamedGuiOverlay> overlays = new ArrayList<>();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            overlays.add(overlay.type());
        }
        overlays.addAll(registered);
        for (NamedGuiOverlay overlay : overlays) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay))) {
                continue;
            }
            overlay.overlay().render(this, graphics, partialTick, window.m_85445_(), window.m_85446_());
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay));
        }
    }
}
