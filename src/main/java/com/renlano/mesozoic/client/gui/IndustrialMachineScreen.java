/*
 * Builds the industrial machine screen for several machine kinds, read from the menu's machine.
 * Init adds the recipe, guide, upgrade and start/stop/reset buttons, then controls that depend on
 * the machine kind. The background pass draws the chassis, slots, status text, gauges and progress
 * bar from the same machine object. Simple actions reach the server as numbered container button
 * clicks through action. Miner and surveyor settings are gathered from four edit boxes and two
 * toggles and sent together as one IndustrialConfigPacket.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.menu.IndustrialMachineMenu;
import com.renlano.mesozoic.network.IndustrialConfigPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Tela das máquinas industriais, com campos de configuração para o minerador e o scanner. */
public final class IndustrialMachineScreen extends AbstractContainerScreen<IndustrialMachineMenu> {
  /**
   * These boxes are only created for miner and surveyor machines and stay null otherwise; the
   * background pass checks radius for null to decide whether to draw the field labels.
   */
  private EditBox radius, min, max, filter;
  /**
   * These are local copies of the machine's tagFilter and inverse settings; their buttons flip
   * them, and they reach the server only with the Apply packet.
   */
  private boolean tag;
  private boolean inverse;

  public IndustrialMachineScreen(IndustrialMachineMenu menu, Inventory inventory, Component title) {
    super(menu, inventory, title);
    // The panel is 292 by 260 and the inventory label sits at 120,164; every widget and fill below
    // is an offset from the panel origin.
    f_97726_ = 292;
    f_97727_ = 260;
    f_97730_ = 120;
    f_97731_ = 164;
  }

  /**
   * Builds a translatable key under gui.mesozoic.industrial; for example, text("start") gives
   * gui.mesozoic.industrial.start.
   */
  private Component text(String name) {
    return Component.m_237115_("gui.mesozoic.industrial." + name);
  }

  /**
   * Sends a numbered button click with this container id through the client's game mode; the ids
   * used here are 0 start, 1 stop, 2 reset, 3 dump_oxygen and 90 upgrade install. Nothing is sent
   * while the client or its game mode is null.
   */
  private void action(int id) {
    if (f_96541_ != null && f_96541_.f_91072_ != null)
      f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
  }

  @Override
  protected void m_7856_() {
    super.m_7856_();
    // Botões de receitas e guia na fileira da barra de título.
    var machine = f_97732_.machine;
    // Electrolysis opens guide tab 3; every other kind opens tab 4.
    int guideTab = machine.kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS ? 3 : 4;
    // The recipe category is 5 for alloy, 6 for sawmill and 7 for any other kind.
    int recipeCat = machine.kind == IndustrialMachineBlockEntity.Kind.ALLOY ? 5
        : machine.kind == IndustrialMachineBlockEntity.Kind.SAWMILL ? 6 : 7;
    // The two icon buttons sit 38 and 22 pixels in from the right edge.
    m_142416_(MekanismGuiHelper.createRecipeButton(this, f_97735_ + f_97726_ - 38, f_97736_ + 5, recipeCat));
    m_142416_(MekanismGuiHelper.createGuideButton(this, f_97735_ + f_97726_ - 22, f_97736_ + 5, guideTab));
    m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("gui.mesozoic.upgrade.install"), b -> action(90))
        .m_252987_(f_97735_ + 10, f_97736_ + 242, 100, 15).m_253136_());
    // The toggles are seeded from the machine before the buttons below read them for their first
    // labels.
    tag = machine.tagFilter;
    inverse = machine.inverse;
    m_142416_(Button.m_253074_(text("start"), b -> action(0))
        .m_252987_(f_97735_ + 10, f_97736_ + 110, 70, 18).m_253136_());
    m_142416_(Button.m_253074_(text("stop"), b -> action(1))
        .m_252987_(f_97735_ + 84, f_97736_ + 110, 70, 18).m_253136_());
    m_142416_(Button.m_253074_(text("reset"), b -> action(2))
        .m_252987_(f_97735_ + 158, f_97736_ + 110, 70, 18).m_253136_());
    if (machine.kind == IndustrialMachineBlockEntity.Kind.MINER || machine.kind == IndustrialMachineBlockEntity.Kind.SURVEYOR) {
      // The boxes run left to right on row 140: radius, min Y, max Y, then the 155-wide filter.
      radius = box(10, 140, 30, Integer.toString(machine.radius)); min = box(44, 140, 36, Integer.toString(machine.minY));
      max = box(84, 140, 36, Integer.toString(machine.maxY)); filter = box(124, 140, 155, machine.filter);
      // Each click flips the mode and rewrites the label, so it always shows the current TAG or
      // BLOCK mode.
      m_142416_(Button.m_253074_(Component.m_237113_(tag ? "TAG" : "BLOCK"), b -> { tag = !tag; b.m_93666_(Component.m_237113_(tag ? "TAG" : "BLOCK")); }).m_252987_(f_97735_ + 10, f_97736_ + 176, 75, 18).m_253136_());
      m_142416_(Button.m_253074_(text("inverse"), b -> { inverse = !inverse; b.m_93666_(Component.m_237113_("Inverse: " + inverse)); }).m_252987_(f_97735_ + 10, f_97736_ + 198, 100, 18).m_253136_());
      m_142416_(Button.m_253074_(text("apply"), b -> {
        // All three numeric boxes go through Integer.parseInt; if any holds a non-integer or is
        // empty, no packet is sent and the filter box text turns red.
        try { MesozoicNetwork.CHANNEL.sendToServer(new IndustrialConfigPacket(f_97732_.f_38840_, Integer.parseInt(radius.m_94155_()), Integer.parseInt(min.m_94155_()), Integer.parseInt(max.m_94155_()), filter.m_94155_(), tag, inverse)); }
        catch (NumberFormatException ignored) { filter.m_94202_(0xFF6666); }
      }).m_252987_(f_97735_ + 10, f_97736_ + 220, 85, 18).m_253136_());
    } else if (machine.kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS) {
      // Electrolysis gets a single dump-oxygen button in place of the config fields.
      m_142416_(Button.m_253074_(text("dump_oxygen"), b -> action(3))
          .m_252987_(f_97735_ + 10, f_97736_ + 140, 150, 18).m_253136_());
    }
  }

  /**
   * Creates an 18-tall box at the panel offset, allows up to 128 characters, fills in the current
   * value and registers it as a widget.
   */
  private EditBox box(int x, int y, int w, String value) { var b = new EditBox(f_96547_, f_97735_ + x, f_97736_ + y, w, 18, Component.m_237113_(value)); b.m_94199_(128); b.m_94144_(value); m_142416_(b); return b; }

  @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    // The chassis is drawn first so that the info panel and slots paint over it.
    MekanismGuiHelper.drawMachineChassis(graphics, f_97735_, f_97736_, f_97726_, f_97727_, 0xFF00E5FF, 0);
    // Painel de informações
    graphics.m_280509_(f_97735_ + 6, f_97736_ + 22, f_97735_ + f_97726_ - 6, f_97736_ + 106, 0xFF0C151B);
    // Outlines the same 84-tall area that the fill above covers.
    graphics.m_280637_(f_97735_ + 6, f_97736_ + 22, f_97726_ - 12, 84, 0xFF2B4450);
    // Slots do contêiner (não desenhados por padrão no AbstractContainerScreen).
    for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
      Slot s = f_97732_.f_38839_.get(i);
      int sx = f_97735_ + s.f_40220_, sy = f_97736_ + s.f_40221_;
      // The first six menu slots get recesses: slot 0 cyan, slots 1 to 3 amber, slots 4 and 5
      // green; every later slot is drawn as a player slot.
      if (i < 6) MekanismGuiHelper.drawSlotRecess(graphics, sx, sy, i == 0 ? 0xFF00E5FF : (i >= 4 ? 0xFF44FF88 : 0xFFFFB700));
      else MekanismGuiHelper.drawPlayerSlot(graphics, sx, sy);
    }
    var m = f_97732_.machine;
    // Quantidades exibidas: o maior entre o valor local e o sincronizado.
    var fluidGaugeY = 28;
    // Synced data indices 2, 3 and 4 carry water, hydrogen and oxygen; taking the max means a
    // client tank still at 0 does not hide a synced 4000.
    var displayWater = Math.max(m.water.getFluidAmount(), m.dataAccess.m_6413_(2));
    var displayHydrogen = Math.max(m.hydrogen.amount(), m.dataAccess.m_6413_(3));
    var displayOxygen = Math.max(m.oxygen.amount(), m.dataAccess.m_6413_(4));
    // The LED is lit only when the state's enum name is RUNNING.
    MekanismGuiHelper.drawStatusLed(graphics, f_97735_ + f_97726_ - 32, f_97736_ + 8, m.state.name().equals("RUNNING"), false);
    graphics.m_280614_(f_96547_, Component.m_237113_("§b" + m.state.name() + " §7| §e" + MekanismGuiHelper.formatCompactFE(m.energyStorage.getEnergyStored()) + " §7| §aTier: " + m.tier().name()), f_97735_ + 10, f_97736_ + 26, 0xBDE9EC, false);
    // Linha de informações contextuais
    graphics.m_280614_(f_96547_, Component.m_237113_(m.kind == IndustrialMachineBlockEntity.Kind.SURVEYOR ? "Minérios: "+m.oreCount+" | Fósseis: "+m.fossilCount : m.kind==IndustrialMachineBlockEntity.Kind.MINER ? "Escaneados: "+m.scanned+" | Minerados: "+m.mined : m.kind==IndustrialMachineBlockEntity.Kind.ELECTROLYSIS ? "Eletrólise: Água -> H₂ (Protium/Deutério) + O₂ (160 FE/t)" : "Progresso: "+m.progress+" / "+m.processingTicks), f_97735_ + 10, f_97736_ + 38, 0xCCD8DF, false);
    // The slot legend text depends on the kind: electrolysis, alloy, or a generic layout.
    graphics.m_280056_(f_96547_, m.kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS ? "ENTRADA (Água) / --- / FE / SAÍDA (H₂ & O₂)" : m.kind == IndustrialMachineBlockEntity.Kind.ALLOY ? "MINÉRIO / INFUSOR / FE / SAÍDA" : "ENTRADA / --- / FE / SAÍDA", f_97735_ + 10, f_97736_ + 58, 0x99BCC6, false);
    // Medidores de água, H₂ e O₂
    if (m.kind == IndustrialMachineBlockEntity.Kind.ELECTROLYSIS) {
      // Each gauge is 12 by 50 and measured against 16000, so 8000 mB is half of the scale.
      MekanismGuiHelper.drawVerticalGauge(graphics, f_97735_ + 236, f_97736_ + 28, 12, 50, displayWater, 16000L, 0xFF38B8FF, 0xFF0055CC, 0xFF2E5266);
      MekanismGuiHelper.drawVerticalGauge(graphics, f_97735_ + 252, f_97736_ + 28, 12, 50, displayHydrogen, 16000L, 0xFF45F7FF, 0xFF0088AA, 0xFF2E5C6E);
      MekanismGuiHelper.drawVerticalGauge(graphics, f_97735_ + 268, f_97736_ + 28, 12, 50, displayOxygen, 16000L, 0xFF44FF99, 0xFF1B8A55, 0xFF2E6E44);
      graphics.m_280056_(f_96547_, "§bÁgua: "+displayWater+" mB  §3|  §bH₂: "+displayHydrogen+" mB  §3|  §aO₂: "+displayOxygen+" mB", f_97735_ + 10, f_97736_ + 82, 0x88DEFF, false);
    }
    // The bar is drawn only when processingTicks is positive; its y offset is 28 + 67 = 95.
    if (m.processingTicks > 0) { MekanismGuiHelper.drawHorizontalBar(graphics, f_97735_ + 10, f_97736_ + fluidGaugeY + 67, 140, 6, m.progress, m.processingTicks, 0xFF00E5FF, 0xFF44FF88); }
    // Rótulos dos mini-campos de configuração
    if (radius != null) graphics.m_280056_(f_96547_, "Raio | Y Mín | Y Máx | Filtro de Bloco/Tag", f_97735_ + 10, f_97736_ + 130, 0xCCD8DF, false);
  }
  /**
   * The title is drawn at 10,6, and the inventory title at the label position set in the
   * constructor.
   */
  @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    graphics.m_280614_(f_96547_, f_96539_, 10, 6, 0x54E5DA, false);
    graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x8BA2A8, false);
  }
  /**
   * Draws the background tint, then the screen, then tooltips last so that they stay on top.
   */
  @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    m_280273_(graphics); super.m_88315_(graphics, mouseX, mouseY, partialTick); m_280072_(graphics, mouseX, mouseY);
  }
}
