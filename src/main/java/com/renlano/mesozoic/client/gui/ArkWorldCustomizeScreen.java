/*
 * Builds a world-setup screen in which each button cycles or toggles one static field of
 * ArkWorldCustomizeSettings and then rewrites its own label from that field. The fields are shared
 * static state, so the screen keeps no copy of its own, and every label getter reads the current
 * value. Values are persisted through save() when the preset is applied, when the player confirms,
 * or when the screen is closed. Confirming and closing both return to the screen that opened this
 * one.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.worldgen.ArkWorldCustomizeSettings;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Tela de personalização do mundo, estilizada estilo ARK:
 * Permite ajustar relevo, spawns de mobs, Lobby Automático e o preset perfeito.
 */
public final class ArkWorldCustomizeScreen extends Screen {

    /**
     * Screen restored when this one is confirmed or closed; it is never replaced after
     * construction.
     */
    private final Screen parent;

    private Button terrainBtn;
    private Button spawnBtn;
    private Button diffBtn;
    private Button templateBtn;
    private Button graceBtn;

    public ArkWorldCustomizeScreen(Screen parent) {
        super(Component.m_237113_("Personalizar Mundo — Mesozoic: ARK & Servidor"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Every button is 310 px wide and centred on cx, with rows 28 px apart from startY 48 (48,
        // 76, 104, 132, 160), then 192 for the preset and 222 for confirm.
        int cx = this.f_96543_ / 2;
        int startY = 48;
        int btnW = 310;
        int btnH = 22;

        // Botão de Template de Servidor
        this.templateBtn = Button.m_253074_(getTemplateText(), b -> {
            // The label is rebuilt from the field right after the flip, so the text always matches
            // the stored value.
            ArkWorldCustomizeSettings.serverTemplateEnabled = !ArkWorldCustomizeSettings.serverTemplateEnabled;
            b.m_93666_(getTemplateText());
        }).m_252987_(cx - btnW / 2, startY, btnW, btnH).m_253136_();
        this.m_142416_(this.templateBtn);

        // 1. Botão de Estilo de Terreno
        this.terrainBtn = Button.m_253074_(getTerrainText(), b -> {
            // Cycles through 0, 1 and 2; for example, 2 becomes (2+1)%3 = 0, and the label text
            // comes from the settings class.
            ArkWorldCustomizeSettings.terrainStyle =
                    (ArkWorldCustomizeSettings.terrainStyle + 1) % 3;
            b.m_93666_(getTerrainText());
        }).m_252987_(cx - btnW / 2, startY + 28, btnW, btnH).m_253136_();
        this.m_142416_(this.terrainBtn);

        // 2. Botão de Densidade de Spawns
        this.spawnBtn = Button.m_253074_(getSpawnText(), b -> {
            ArkWorldCustomizeSettings.mobSpawnDensity =
                    (ArkWorldCustomizeSettings.mobSpawnDensity + 1) % 3;
            b.m_93666_(getSpawnText());
        }).m_252987_(cx - btnW / 2, startY + 56, btnW, btnH).m_253136_();
        this.m_142416_(this.spawnBtn);

        // 3. Botão de Dificuldade
        this.diffBtn = Button.m_253074_(getDiffText(), b -> {
            ArkWorldCustomizeSettings.mobDifficulty =
                    (ArkWorldCustomizeSettings.mobDifficulty + 1) % 3;
            b.m_93666_(getDiffText());
        }).m_252987_(cx - btnW / 2, startY + 84, btnW, btnH).m_253136_();
        this.m_142416_(this.diffBtn);

        // 4. Botão de Proteção de Iniciantes
        this.graceBtn = Button.m_253074_(getGraceText(), b -> {
            int cur = ArkWorldCustomizeSettings.beginnerGraceMinutes;
            // Rotates 15 → 30 → 5 → 15; any other stored value, such as 10, falls to the last
            // branch and becomes 15.
            ArkWorldCustomizeSettings.beginnerGraceMinutes =
                    cur == 15 ? 30 : (cur == 30 ? 5 : 15);
            b.m_93666_(getGraceText());
        }).m_252987_(cx - btnW / 2, startY + 112, btnW, btnH).m_253136_();
        this.m_142416_(this.graceBtn);

        // 5. Botão de Atalho: aplica o preset recomendado de servidor
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("§6★ Aplicar Preset: Servidor Perfeito Recomendado"),
                b -> {
                    ArkWorldCustomizeSettings.serverTemplateEnabled = true;
                    ArkWorldCustomizeSettings.terrainStyle = 0;
                    ArkWorldCustomizeSettings.mobSpawnDensity = 0;
                    ArkWorldCustomizeSettings.mobDifficulty = 0;
                    ArkWorldCustomizeSettings.beginnerGraceMinutes = 15; // 15 minutos de proteção
                    ArkWorldCustomizeSettings.save();
                    // Each button keeps its own label text, so the whole widget set must be
                    // rebuilt here, or the labels would still show the values from before the
                    // preset.
                    this.m_232761_(); // Recarrega botões
                }
        ).m_252987_(cx - btnW / 2, startY + 144, btnW, 22).m_253136_());

        // 6. Botão Salvar e Voltar
        this.m_142416_(Button.m_253074_(Component.m_237113_("§a✔ Salvar e Concluir"), b -> {
            // Saves before leaving; if the client reference is null, nothing is saved twice and
            // the screen simply stays open.
            ArkWorldCustomizeSettings.save();
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(this.parent);
            }
        }).m_252987_(cx - 100, startY + 174, 200, 22).m_253136_());
    }

    private Component getTemplateText() {
        return Component.m_237113_("Template Servidor (Lobby + NPCs + Baú VIP/Mês): "
                + (ArkWorldCustomizeSettings.serverTemplateEnabled ? "§aATIVADO" : "§cDESATIVADO"));
    }

    private Component getTerrainText() {
        return Component.m_237113_("Relevo do Mundo: §e" + ArkWorldCustomizeSettings.getTerrainStyleLabel());
    }

    private Component getSpawnText() {
        return Component.m_237113_("Taxa de Spawn de Mobs: §b" + ArkWorldCustomizeSettings.getMobSpawnLabel());
    }

    private Component getDiffText() {
        return Component.m_237113_("Balanceamento de Mobs: §a" + ArkWorldCustomizeSettings.getMobDifficultyLabel());
    }

    private Component getGraceText() {
        return Component.m_237113_("Proteção p/ Jogador Iniciante: §e"
                + ArkWorldCustomizeSettings.beginnerGraceMinutes + " Minutos");
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, and super.render runs last, so the buttons are painted
        // over the title text.
        this.m_280273_(g); // Fundo escuro
        int cx = this.f_96543_ / 2;

        g.m_280137_(this.f_96547_, "§6§l🦖 PERSONALIZAR MUNDO — MESOZOIC: ARK & SERVIDOR", cx, 16, 0xFFFFFF);
        g.m_280137_(this.f_96547_,
                "§7Configure planícies, spawns, balanceamento e o Lobby Automático com NPCs e Baús!", cx, 30, 0xCCCCCC);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Escape and other close paths also save, so leaving without pressing confirm keeps the
        // changes.
        ArkWorldCustomizeSettings.save();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }
}
