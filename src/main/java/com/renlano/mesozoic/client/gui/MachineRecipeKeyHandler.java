package com.renlano.mesozoic.client.gui;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Hotkeys de receitas: aponte para um item e pressione "R" para ver suas fontes,
 * ou "U" para ver seus usos como ingrediente. Desativado quando o JEI está carregado.
 */
@Mod.EventBusSubscriber(modid = "mesozoic", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MachineRecipeKeyHandler {
  private MachineRecipeKeyHandler() {}

  @SubscribeEvent
  public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
    // Com o JEI carregado, a consulta de receitas fica com ele.
    if (ModList.get().isLoaded("jei")) return;
    if (!(event.getScreen() instanceof AbstractContainerScreen<?> containerScreen)) return;
    // A focused text box keeps R and U as typed characters.
    if (containerScreen.m_7222_() instanceof EditBox editBox && editBox.m_93696_()) return;

    int key = event.getKeyCode();
    if (key != GLFW.GLFW_KEY_R && key != GLFW.GLFW_KEY_U) return;

    Slot hovered = containerScreen.getSlotUnderMouse();
    // Empty slots have nothing to look up.
    if (hovered == null || !hovered.m_6657_()) return;
    ItemStack stack = hovered.m_7993_();
    // U looks up uses as an input, and R looks up sources as an output.
    boolean usesMode = key == GLFW.GLFW_KEY_U;

    boolean found = MachineRecipeBrowserScreen.catalog().stream().anyMatch(e ->
        usesMode ? e.matchesItemAsInput(stack.m_41720_()) : e.matchesItemAsOutput(stack.m_41720_()));
    // Without a catalog match the event is not cancelled, so the key reaches the screen as usual.
    if (found) {
      MachineRecipeBrowserScreen.openForItem(containerScreen, stack, usesMode);
      // Cancelling stops the screen from handling the same key again.
      event.setCanceled(true);
    }
  }
}
