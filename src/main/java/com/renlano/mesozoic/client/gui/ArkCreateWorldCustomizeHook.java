/*
 * Adds its own customize button to the create-world screen that always opens
 * ArkWorldCustomizeScreen. When a preset from the mesozoic namespace is selected, it also keeps
 * the vanilla customize button enabled and redirects left clicks on it to the same screen,
 * cancelling the vanilla handling. The render and click handlers re-find the vanilla button each
 * time rather than caching it.
 */
package com.renlano.mesozoic.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Intercepta o botão "Personalizar" da tela de criar mundo quando um preset
 * do Mesozoic está selecionado, abrindo a nossa tela de personalização.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArkCreateWorldCustomizeHook {
   private ArkCreateWorldCustomizeHook() {
   }

   @SubscribeEvent
   public static void onScreenInit(ScreenEvent.Init.Post event) {
      // Any other screen is ignored; the pattern binds the screen for the button's callback.
      if (!(event.getScreen() instanceof CreateWorldScreen screen)) {
         return;
      }

      // Injeta um botão extra de "Personalizar Mesozoic" na parte superior direita
      Button modCustomizeBtn = Button.m_253074_(
         Component.m_237113_("§6⚙ Personalizar Mesozoic"),
         b -> Minecraft.m_91087_().m_91152_(new ArkWorldCustomizeScreen(screen))
      ).m_252987_(
         screen.f_96543_ - 152, 6, 146, 20
      ).m_253136_();

      event.addListener(modCustomizeBtn);
   }

   @SubscribeEvent
   public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
      if (!(event.getScreen() instanceof CreateWorldScreen screen)) {
         return;
      }

      Button vanillaCustomize = findVanillaCustomizeButton(screen);
      // Applied every frame, but only while a mesozoic preset is selected; with other presets the
      // vanilla button's state is left alone.
      if (vanillaCustomize != null && isMesozoicPresetSelected(screen)) {
         // Assegura que o botão vanilla continue habilitado para abrirmos nossa tela
         vanillaCustomize.f_93623_ = true;
      }
   }

   @SubscribeEvent
   public static void onMouseClickedPre(ScreenEvent.MouseButtonPressed.Pre event) {
      if (event.getButton() != 0) {
         return;
      }

      if (!(event.getScreen() instanceof CreateWorldScreen screen)) {
         return;
      }

      Button vanillaCustomize = findVanillaCustomizeButton(screen);
      // Requires a left click, a found button with f_93624_ set, and a mesozoic preset.
      if (vanillaCustomize == null || !vanillaCustomize.f_93624_ || !isMesozoicPresetSelected(screen)) {
         return;
      }

      double mx = event.getMouseX();
      double my = event.getMouseY();
      // Both edges are inclusive. Cancelling the event after opening our screen stops the vanilla
      // customize action.
      if (mx >= vanillaCustomize.m_252754_() && mx <= vanillaCustomize.m_252754_() + vanillaCustomize.m_5711_()
         && my >= vanillaCustomize.m_252907_() && my <= vanillaCustomize.m_252907_() + vanillaCustomize.m_93694_()) {
         Minecraft.m_91087_().m_91152_(new ArkWorldCustomizeScreen(screen));
         event.setCanceled(true);
      }
   }

   /** Verifica se o preset selecionado pertence ao namespace mesozoic. */
   private static boolean isMesozoicPresetSelected(CreateWorldScreen screen) {
      // Any failure along the lookup chain counts as not selected, so a broken lookup leaves
      // vanilla behaviour in place.
      try {
         var holder = screen.m_267748_().m_267828_().f_267398_();
         if (holder == null || holder.m_203543_().isEmpty()) {
            return false;
         }

         ResourceKey<WorldPreset> key = holder.m_203543_().get();
         // The key's namespace must equal "mesozoic" exactly; the path is not checked.
         return "mesozoic".equals(key.m_135782_().m_135827_());
      } catch (Throwable t) {
         return false;
      }
   }

   /** Localiza o botão de "Personalizar tipo de mundo" da vanilla. */
   private static Button findVanillaCustomizeButton(CreateWorldScreen screen) {
      // The first matching Button wins, and null means callers do nothing.
      for (var child : screen.m_6702_()) {
         if (child instanceof Button btn && isCustomizeButton(btn)) {
            return btn;
         }
      }

      return null;
   }

   private static boolean isCustomizeButton(AbstractWidget w) {
      Component msg = w.m_6035_();
      // A translation key is checked first. Only literal labels fall through to the text match,
      // which lowercases with the default locale.
      if (msg.m_214077_() instanceof TranslatableContents tc) {
         return "selectWorld.customizeType".equals(tc.m_237508_());
      }

      // Fallback: texto traduzido ("Personalizar" em pt-br)
      String raw = msg.getString().toLowerCase();
      return raw.equals("personalizar") || raw.equals("customize");
   }
}
