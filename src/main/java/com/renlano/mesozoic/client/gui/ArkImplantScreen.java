/*
 * Draws a four-tab implant panel for the local player and sends every choice to the server as an
 * ArkRpgActionPacket instead of changing data locally. The init override clears and rebuilds the
 * buttons for the current tab, rescanning nearby prehistoric creatures each time, while the render
 * override redraws the same panel geometry every frame and hands off to one tab painter. Both read
 * survivor data through getData, and switching tabs or dinos works by changing currentTab or
 * selectedDinoIndex and calling init again. Button positions computed in init must therefore keep
 * matching the boxes the painters draw. The pt flag switches labels to Portuguese when the
 * selected language code starts with "pt".
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ark.ArkEvents;
import com.renlano.mesozoic.ark.ArkSurvivorData;
import com.renlano.mesozoic.network.ArkRpgActionPacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public final class ArkImplantScreen extends Screen {

    private int currentTab = 0; // 0: Attributes, 1: Engrams, 2: Dinos, 3: Ascension
    /**
     * Index into nearbyDinos. It is pulled back to 0 by refreshNearbyDinos whenever the list
     * shrinks, and the arrow buttons wrap it with modulo arithmetic, so it stays inside the list
     * while the list is non-empty.
     */
    private int selectedDinoIndex = 0;
    /**
     * Snapshot of nearby creatures. It is taken only when init runs, not every frame, so
     * renderDinosTab shows whatever list existed at the last rebuild.
     */
    private List<LivingEntity> nearbyDinos = new ArrayList<>();

    public ArkImplantScreen() {
        super(Component.m_237113_("Specimen Implant"));
    }

    /**
     * Resolves the survivor data shown in the panel. With no local player it returns a fresh
     * ArkSurvivorData. Otherwise it uses the CLIENT_CACHE entry keyed by the player's UUID and
     * falls back to ArkSurvivorData.get. Because getOrDefault evaluates its argument first,
     * ArkSurvivorData.get runs on every call, even when the cache has an entry.
     */
    private ArkSurvivorData getData() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return new ArkSurvivorData();
        return ArkSurvivorData.CLIENT_CACHE.getOrDefault(mc.f_91074_.m_20148_(), ArkSurvivorData.get(mc.f_91074_));
    }

    /**
     * Rebuilds nearbyDinos from living entities in the player's bounding box inflated by 28 that
     * ArkEvents counts as prehistoric. Without a player or level it becomes an immutable empty
     * list.
     */
    private void refreshNearbyDinos() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            nearbyDinos = List.of();
            return;
        }
        nearbyDinos = mc.f_91073_.m_6443_(LivingEntity.class,
                mc.f_91074_.m_20191_().m_82400_(28.0),
                e -> e.m_6084_() && ArkEvents.isPrehistoricCreature(e));
        
        // Sort: Tamed by player first, then distance
        nearbyDinos.sort(Comparator.comparingDouble(e -> {
            // A creature counts as owned when its persistent ArkTamed flag is set, or when it is a
            // Dinosaur that reports the local player as its owner.
            boolean owned = e.getPersistentData().m_128471_("ArkTamed") || (e instanceof Dinosaur d && d.isMesozoicOwner(mc.f_91074_));
            return (owned ? 0 : 1000) + mc.f_91074_.m_20280_(e);
        }));
        
        // This covers the empty list too: size 0 makes any index out of range, so the index resets
        // to 0. The tab code still checks isEmpty before calling get.
        if (selectedDinoIndex >= nearbyDinos.size()) selectedDinoIndex = 0;
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();
        // The refresh must come before the tab labels because label 3 shows nearbyDinos.size().
        refreshNearbyDinos();
        ArkSurvivorData data = getData();
        boolean pt = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("pt");

        // The panel is 460 by 286 but shrinks to keep a 10-pixel margin on small windows. For
        // example, a 400-wide screen gives panelW 380 and left 10. The render method repeats these
        // exact formulas.
        int panelW = Math.min(460, f_96543_ - 20);
        int panelH = Math.min(286, f_96544_ - 20);
        int left = (f_96543_ - panelW) / 2;
        int top = (f_96544_ - panelH) / 2;

        // --- Tabs ---
        String[] tabLabels = pt
                ? new String[]{"1. Atributos", "2. Engramas (" + data.getEngramPoints() + " EP)", "3. Dinos (" + nearbyDinos.size() + ")", "4. Ascensão"}
                : new String[]{"1. Attributes", "2. Engrams (" + data.getEngramPoints() + " EP)", "3. Dinos (" + nearbyDinos.size() + ")", "4. Ascension"};
        
        // Four equal tabs share the width minus 24 pixels, with a 2-pixel gap between them. At
        // panelW 460 this gives tabW 109, tabs starting at left+9, left+120, left+231 and
        // left+342, and the last one ending 9 pixels before the right edge.
        int tabW = (panelW - 24) / 4;
        for (int i = 0; i < 4; i++) {
            final int tabIdx = i;
            // The active tab is shown by colour codes only. Clicking stores the tab index and
            // rebuilds, which swaps the whole button set.
            m_142416_(Button.m_253074_(Component.m_237113_((currentTab == i ? "§b§l" : "§7") + tabLabels[i]), b -> {
                currentTab = tabIdx;
                m_7856_();
            }).m_252987_(left + 9 + i * (tabW + 2), top + 28, tabW, 18).m_253136_());
        }

        if (currentTab == 0) {
            // --- TAB 0: Attributes Investment ---
            int rightX = left + 182;
            int startY = top + 68;
            int rowH = 22;

            // One plus button per StatType, on the same 22-pixel rows that renderAttributesTab
            // uses for its stat bars, which start at top+68.
            for (int i = 0; i < ArkSurvivorData.StatType.values().length; i++) {
                final int statIdx = i;
                int btnY = startY + i * rowH;

                Button plusBtn = Button.m_253074_(Component.m_237113_("§a§l+"), b -> {
                    // Shift-click invests 5 points and a plain click invests 1. The amount is sent
                    // as the third packet field with action 0.
                    int amt = Screen.m_96638_() ? 5 : 1;
                    MesozoicNetwork.CHANNEL.sendToServer(new ArkRpgActionPacket(0, statIdx, amt));
                }).m_252987_(left + panelW - 32, btnY, 20, 16).m_253136_();
                // The button is disabled when no stat points are free, but while at least one is
                // free a shift-click still requests 5.
                plusBtn.f_93623_ = data.getAvailableStatPoints() > 0;
                m_142416_(plusBtn);
            }

            // Reset Stats (Mindwipe Tonic) button
            m_142416_(Button.m_253074_(Component.m_237113_(pt ? "§dTônico Mindwipe (Reset)" : "§dMindwipe Respec"), b -> {
                // Action 1 carries no arguments and asks the server to reset invested stats.
                MesozoicNetwork.CHANNEL.sendToServer(new ArkRpgActionPacket(1, 0, 0));
            }).m_252987_(left + 12, top + panelH - 58, 156, 18).m_253136_());

            // Bio-Vision Toggle
            m_142416_(Button.m_253074_(Component.m_237113_((pt ? "§bBio-Visão: " : "§bBio-Vision: ") + (data.isImplantBioVision() ? "§aON" : "§7OFF")), b -> {
                // Action 5 toggles bio-vision. The label reads the state at rebuild time, so it
                // only changes after init runs again.
                MesozoicNetwork.CHANNEL.sendToServer(new ArkRpgActionPacket(5, 0, 0));
            }).m_252987_(left + 12, top + panelH - 36, 156, 18).m_253136_());

        } else if (currentTab == 1) {
            // --- TAB 1: Engram Points Tree Perks ---
            int colW = (panelW - 30) / 2;
            int startY = top + 68;

            for (int i = 0; i < ArkSurvivorData.EngramPerk.values().length; i++) {
                final int perkIdx = i;
                ArkSurvivorData.EngramPerk perk = ArkSurvivorData.EngramPerk.values()[i];
                int col = i % 2;
                int row = i / 2;
                int cardX = left + 10 + col * (colW + 8);
                // Cards are laid out row-major, two per row and 48 pixels apart. For example, perk
                // index 3 lands in column 1, row 1, at startY+48.
                int cardY = startY + row * 48;

                boolean unlocked = data.hasEngram(perk);
                // The unlock button sits in the card's top-right corner, 54 pixels in from the
                // right edge. Action 2 sends the perk's ordinal, so the server and this screen
                // must agree on the EngramPerk order.
                Button unlockBtn = Button.m_253074_(Component.m_237113_(unlocked ? (pt ? "§a✓ Ativo" : "§a✓ Active") : "§e" + perk.cost + " EP"), b -> {
                    MesozoicNetwork.CHANNEL.sendToServer(new ArkRpgActionPacket(2, perkIdx, 0));
                }).m_252987_(cardX + colW - 54, cardY + 6, 48, 16).m_253136_();
                // The button is enabled only for a locked perk whose cost the current engram
                // points cover.
                unlockBtn.f_93623_ = !unlocked && data.getEngramPoints() >= perk.cost;
                m_142416_(unlockBtn);
            }
        } else if (currentTab == 2) {
            // --- TAB 2: Active Dino Status & Imprinting / Stat Upgrades ---
            m_142416_(Button.m_253074_(Component.m_237113_("§b< Dino Anterior"), b -> {
                if (!nearbyDinos.isEmpty()) {
                    // Adding size before the modulo keeps the index non-negative. For example,
                    // index 0 of 3 goes back to 2.
                    selectedDinoIndex = (selectedDinoIndex - 1 + nearbyDinos.size()) % nearbyDinos.size();
                    m_7856_();
                }
            }).m_252987_(left + 14, top + 54, 95, 18).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237113_("§bPróximo Dino >"), b -> {
                if (!nearbyDinos.isEmpty()) {
                    selectedDinoIndex = (selectedDinoIndex + 1) % nearbyDinos.size();
                    m_7856_();
                }
            }).m_252987_(left + 115, top + 54, 95, 18).m_253136_());

            if (!nearbyDinos.isEmpty()) {
                LivingEntity dino = nearbyDinos.get(selectedDinoIndex);
                var dTag = dino.getPersistentData();
                // The entity id from m_19879_ identifies the creature in actions 3 and 4 sent to
                // the server.
                int dinoId = dino.m_19879_();
                int dinoPts = dTag.m_128451_("ArkDinoPoints");
                // This taming test also accepts creatures whose ArkTribeId matches the player's
                // tribe, which the label in renderDinosTab does not check. The two can disagree
                // for tribe-mates' creatures.
                boolean isTamed = dTag.m_128471_("ArkTamed") || (dino instanceof Dinosaur d && Minecraft.m_91087_().f_91074_ != null && d.isMesozoicOwner(Minecraft.m_91087_().f_91074_)) || data.hasTribe() && data.getTribeId().equals(dTag.m_128461_("ArkTribeId"));

                // Dino Stat Upgrade Buttons
                String[] dinoStatLabels = pt
                        ? new String[]{"§a+ Vida (+8% HP)", "§c+ Dano Melee (+6%)", "§b+ Velocidade (+2.5%)", "§e+ Resistência (+1.5 Arm.)"}
                        : new String[]{"§a+ Health (+8% HP)", "§c+ Melee (+6% Dmg)", "§b+ Speed (+2.5%)", "§e+ Armor (+1.5 Def)"};
                int rightX = left + 235;
                // The four upgrade buttons stack 28 pixels apart from top+88. Each sends action 3
                // with the dino id and the stat index 0 to 3 in the same order as the labels.
                for (int s = 0; s < 4; s++) {
                    final int sIdx = s;
                    Button upBtn = Button.m_253074_(Component.m_237113_(dinoStatLabels[s]), b -> {
                        MesozoicNetwork.CHANNEL.sendToServer(new ArkRpgActionPacket(3, dinoId, sIdx));
                    }).m_252987_(rightX, top + 88 + s * 28, 205, 20).m_253136_();
                    // Upgrades need both a creature counted as tamed and at least one
                    // ArkDinoPoints point.
                    upBtn.f_93623_ = isTamed && dinoPts > 0;
                    m_142416_(upBtn);
                }

                // Imprinting Button
                Button imprintBtn = Button.m_253074_(Component.m_237113_(pt ? "§d♥ Fazer Imprinting (+25% Vínculo Genético)" : "§d♥ Perform Imprinting (+25% Bond)"), b -> {
                    MesozoicNetwork.CHANNEL.sendToServer(new ArkRpgActionPacket(4, dinoId, 0));
                }).m_252987_(rightX, top + 206, 205, 20).m_253136_();
                // Imprinting stays available while the stored ArkImprint value is below 100.
                imprintBtn.f_93623_ = isTamed && dTag.m_128451_("ArkImprint") < 100;
                m_142416_(imprintBtn);
            }
        } else if (currentTab == 3) {
            // --- TAB 3: Survivor Appearance Customizer ---
            m_142416_(Button.m_253074_(Component.m_237113_(pt ? "§bEditar Corpo do Sobrevivente" : "§bEdit Survivor Body"), button -> {
                // Opens the appearance editor with the same data object this rebuild read,
                // replacing this screen.
                Minecraft.m_91087_().m_91152_(new CreateSurvivorScreen(data));
            }).m_252987_(left + 16, top + panelH - 36, 175, 20).m_253136_());

            // --- ARK Spawn Zone Map Button ---
            m_142416_(Button.m_253074_(Component.m_237113_(pt ? "§eMapa de Zonas de Spawn ARK" : "§eARK Spawn Zone Map"), button -> {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                boolean inArkWorld = false;
                // When a local server is running, its level from m_129783_ decides through
                // ArkEvents.isArkWorld.
                if (mc.m_91092_() != null) {
                    inArkWorld = com.renlano.mesozoic.ark.ArkEvents.isArkWorld(mc.m_91092_().m_129783_());
                }
                // Fall back to the biome under the player
                if (!inArkWorld && mc.f_91073_ != null && mc.f_91074_ != null) {
                    // The fallback accepts a biome whose registry key has the namespace "mesozoic"
                    // and a path starting with "ark_". A biome with no key counts as false.
                    inArkWorld = mc.f_91073_.m_204166_(mc.f_91074_.m_20183_()).m_203543_()
                        .map(k -> k.m_135782_().m_135827_().equals("mesozoic") && k.m_135782_().m_135815_().startsWith("ark_"))
                        .orElse(false);
                }
                if (inArkWorld) {
                    mc.m_91152_(new ArkSpawnZoneScreen());
                } else {
                    if (mc.f_91074_ != null) {
                        // Outside ARK worlds the screen closes and the message goes to the player
                        // with the overlay flag set, not into the chat log.
                        m_7379_();
                        mc.f_91074_.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            pt ? "§c◈ [ARK] A escolha de zona de queda só está disponível no Tipo de Mundo: ARK!"
                               : "§c◈ [ARK] Spawn Zone selection is only available in World Type: ARK!"
                        ), true);
                    }
                }
            }).m_252987_(left + 200, top + panelH - 36, 175, 20).m_253136_());
        }

        // Close
        m_142416_(Button.m_253074_(Component.m_237113_(pt ? "Fechar" : "Close"), button -> {
            this.m_7379_();
        }).m_252987_(left + panelW - 68, top + 6, 58, 18).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and super.render is called last, so buttons appear on top
        // of the panel and tab content.
        this.m_280273_(graphics);
        ArkSurvivorData data = getData();
        boolean pt = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("pt");

        int panelW = Math.min(460, f_96543_ - 20);
        int panelH = Math.min(286, f_96544_ - 20);
        int left = (f_96543_ - panelW) / 2;
        int top = (f_96544_ - panelH) / 2;

        // Premium Panel Background
        graphics.m_280509_(left, top, left + panelW, top + panelH, 0xF2051018);
        // Tiers 1 to 3 have their own border colours, and every other value, including 0 and
        // negatives, falls back to cyan.
        int borderColor = switch(data.getAscensionTier()) {
            case 3 -> 0xFFE040FB;   // Overseer Magenta
            case 2 -> 0xFFFFC400;   // Gold
            case 1 -> 0xFF00E676;   // Green
            default -> 0xFF00E5FF;  // Cyan
        };
        graphics.m_280637_(left, top, panelW, panelH, borderColor);
        // A filled 2-pixel strip thickens the top edge of the outline drawn just before it.
        graphics.m_280509_(left, top, left + panelW, top + 2, borderColor); 
        // The divider sits just below the tab row, which spans top+28 to top+46.
        graphics.m_280509_(left + 8, top + 49, left + panelW - 8, top + 50, 0x6624D9DC); // Divider line

        // Neon Title
        String tribeStr = data.hasTribe() ? " §3[" + data.getTribeName() + "]" : "";
        String credStr = " §8| §6" + data.getPaleoCredits() + " Créditos";
        String title = (pt ? "IMPLANTE ARK" : "ARK IMPLANT") + tribeStr + credStr;
        graphics.m_280488_(f_96547_, "§b◈ §l" + title, left + 12, top + 10, 0xFFFFFF);

        // Render current tab content
        if (currentTab == 0) {
            // Only this painter receives partialTick, because it animates the crystal between
            // ticks.
            renderAttributesTab(graphics, data, pt, left, top, panelW, panelH, partialTick);
        } else if (currentTab == 1) {
            renderEngramsTab(graphics, data, pt, left, top, panelW, panelH);
        } else if (currentTab == 2) {
            renderDinosTab(graphics, data, pt, left, top, panelW, panelH);
        } else {
            renderAscensionTab(graphics, data, pt, left, top, panelW, panelH);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderAttributesTab(GuiGraphics graphics, ArkSurvivorData data, boolean pt, int left, int top, int panelW, int panelH, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        
        // Left Panel - Beacon & Character Status
        int leftBoxX = left + 10;
        int leftBoxY = top + 55;
        int leftBoxW = 160;
        // The box height leaves 63 pixels below it for the reset and bio-vision buttons placed at
        // panelH-58 and panelH-36.
        int leftBoxH = panelH - 118;
        graphics.m_280509_(leftBoxX, leftBoxY, leftBoxX + leftBoxW, leftBoxY + leftBoxH, 0x88081C28);
        graphics.m_280637_(leftBoxX, leftBoxY, leftBoxW, leftBoxH, 0x5500E5FF);

        // Animated pulsing crystal beacon
        int cx = leftBoxX + leftBoxW / 2;
        int cy = leftBoxY + 34;
        // Game time plus the partial tick gives smooth motion. At 0.08 radians per tick the sine
        // repeats about every 78.5 ticks. Without a level, time runs from 0 and only partialTick
        // moves it.
        float time = ((mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L) + partialTick) * 0.08f;
        double pulse = Math.sin(time) * 4.0;
        // The cast truncates the sine term, so pulseW stays between 8 and 16.
        int pulseW = 12 + (int) pulse;

        int crystalColor = switch(data.getAscensionTier()) {
            case 3 -> 0xFFE040FB;
            case 2 -> 0xFFFFD54F;
            case 1 -> 0xFF00E676;
            default -> 0xFF00E5FF;
        };

        // Draw pulsing crystal glow
        for (int y = -20; y <= 20; y++) {
            float ratio = 1.0f - (Math.abs(y) / 20.0f);
            int halfW = Math.max(1, Math.round(pulseW * ratio));
            graphics.m_280509_(cx - halfW, cy + y, cx + halfW, cy + y + 1, crystalColor);
        }
        // Core bright vertical line
        graphics.m_280509_(cx - 3, cy - 8, cx + 3, cy + 8, 0xFFFFFFFF);

        // Specimen ID derived from the player UUID
        int specimenId = (player == null) ? 0xA01B8B : Math.abs(player.m_20148_().hashCode() % 90000000) + 10000000;
        graphics.m_280137_(f_96547_, "§7ID #" + specimenId, cx, leftBoxY + 58, 0x9DB8C2);
        graphics.m_280137_(f_96547_, data.getAscensionName(pt), cx, leftBoxY + 70, 0xFFFFFF);

        // Experience progress
        String lvlStr = (pt ? "§fNível: §a§l" : "§fLevel: §a§l") + data.getSurvivorLevel() + "§7/" + data.getMaxSurvivorLevel();
        graphics.m_280488_(f_96547_, lvlStr, leftBoxX + 8, leftBoxY + 86, 0xFFFFFF);

        int xp = data.getSurvivorXp();
        // Clamping the divisor to at least 1 avoids a division by zero, and the ratio is then
        // clamped to 0 to 1. For example, 150 of 300 XP fills 72 of the 144 pixels.
        int nextXp = Math.max(1, data.getXpForNextLevel());
        float xpPct = Mth.m_14036_((float) xp / nextXp, 0.0f, 1.0f);

        graphics.m_280509_(leftBoxX + 8, leftBoxY + 99, leftBoxX + leftBoxW - 8, leftBoxY + 106, 0xFF102834);
        graphics.m_280509_(leftBoxX + 8, leftBoxY + 99, leftBoxX + 8 + (int) ((leftBoxW - 16) * xpPct), leftBoxY + 106, 0xFF00E5FF);
        graphics.m_280488_(f_96547_, "§7XP: §b" + xp + " / " + nextXp, leftBoxX + 8, leftBoxY + 110, 0xFFFFFF);

        graphics.m_280488_(f_96547_, (pt ? "§ePontos Livres: §a+" : "§eStat Points: §a+") + data.getAvailableStatPoints(), leftBoxX + 8, leftBoxY + 123, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§bEngramas: §f" + data.getEngramPoints() + " EP", leftBoxX + 8, leftBoxY + 135, 0xFFFFFF);
        graphics.m_280488_(f_96547_, (pt ? "§7Dias: §e" : "§7Days: §e") + data.getDaysSurvived() + " §8| §7Dinos: §a" + data.getTamedDinosCount(), leftBoxX + 8, leftBoxY + 147, 0xFFFFFF);

        // Right Panel - Attribute Stat Grids
        int rightX = left + 178;
        int startY = top + 54;
        graphics.m_280488_(f_96547_, pt ? "§6§lATRIBUTOS DE SOBREVIVENTE §7(Shift+Clique = +5)" : "§6§lSURVIVOR ATTRIBUTES §7(Shift+Click = +5)", rightX, startY, 0xFFFFFF);

        int rowY = top + 68;
        int rowH = 22;
        // The bars span from left+178 to 44 pixels before the panel edge, leaving room for the
        // plus buttons at panelW-32.
        int barW = panelW - 222;

        ArkSurvivorData.StatType[] types = ArkSurvivorData.StatType.values();
        for (int i = 0; i < types.length; i++) {
            var st = types[i];
            int y = rowY + i * rowH;
            int pts = data.getStatPoints(st);
            String valStr = data.formatStatValue(st);

            // Draw stat box
            graphics.m_280509_(rightX, y, rightX + barW, y + 16, 0xFF0D202C);
            
            // Draw fill percentage indicator (capped at 30 pts)
            float fillRatio = Mth.m_14036_(pts / 30.0f, 0.06f, 1.0f);
            // The stat colour keeps its RGB and gets a fixed alpha of 0x66, so the fill stays
            // translucent over the dark box.
            graphics.m_280509_(rightX, y, rightX + (int) (barW * fillRatio), y + 16, (st.color & 0x00FFFFFF) | 0x66000000);
            graphics.m_280637_(rightX, y, barW, 16, 0x6638C8CE);

            graphics.m_280488_(f_96547_, st.label(pt), rightX + 5, y + 4, 0xFFFFFF);
            String rightLabel = "§e" + valStr + (pts > 0 ? " §a(+" + pts + ")" : "");
            // The value label is right-aligned by subtracting its font width from the bar's right
            // edge minus 5.
            graphics.m_280488_(f_96547_, rightLabel, rightX + barW - f_96547_.m_92895_(rightLabel) - 5, y + 4, 0xFFFFFF);
        }
    }

    private void renderEngramsTab(GuiGraphics graphics, ArkSurvivorData data, boolean pt, int left, int top, int panelW, int panelH) {
        graphics.m_280488_(f_96547_, pt ? "§b§lÁRVORE DE ENGRAMAS & ADAPTAÇÕES ARK §7— Pontos Disponíveis: §e" + data.getEngramPoints() + " EP"
                : "§b§lARK ENGRAM PERKS & ADAPTATIONS §7— Available: §e" + data.getEngramPoints() + " EP", left + 12, top + 54, 0xFFFFFF);

        int colW = (panelW - 30) / 2;
        int startY = top + 68;

        for (int i = 0; i < ArkSurvivorData.EngramPerk.values().length; i++) {
            ArkSurvivorData.EngramPerk perk = ArkSurvivorData.EngramPerk.values()[i];
            int col = i % 2;
            int row = i / 2;
            int cardX = left + 10 + col * (colW + 8);
            int cardY = startY + row * 48;

            boolean unlocked = data.hasEngram(perk);
            int cardBg = unlocked ? 0xAA0A2E26 : 0xAA091822;
            int cardBorder = unlocked ? 0xFF00E676 : 0x6600C8E5;

            graphics.m_280509_(cardX, cardY, cardX + colW, cardY + 43, cardBg);
            graphics.m_280637_(cardX, cardY, colW, 43, cardBorder);

            graphics.m_280488_(f_96547_, (unlocked ? "§a★ " : "§b◈ ") + perk.title(pt), cardX + 6, cardY + 6, 0xFFFFFF);
            // Description drawn at a reduced scale
            graphics.m_280168_().m_85836_();
            float s = 0.78f;
            graphics.m_280168_().m_85841_(s, s, 1.0f);
            // The position and wrap width are divided by the scale so that, after scaling, the
            // text lands at cardX+6 and cardY+21 and wraps within colW-12 screen pixels.
            graphics.m_280554_(f_96547_, Component.m_237113_("§7" + perk.desc(pt)), (int) ((cardX + 6) / s), (int) ((cardY + 21) / s), (int) ((colW - 12) / s), 0xCCCCCC);
            graphics.m_280168_().m_85849_();
        }
    }

    private void renderDinosTab(GuiGraphics graphics, ArkSurvivorData data, boolean pt, int left, int top, int panelW, int panelH) {
        // The creature list comes from the last init, so this message stays until a rebuild finds
        // something.
        if (nearbyDinos.isEmpty()) {
            graphics.m_280137_(f_96547_, pt ? "§eNenhuma criatura pré-histórica detectada num raio de 28 blocos." : "§eNo prehistoric creature detected within 28 blocks.", f_96543_ / 2, top + 120, 0xFFFFFF);
            graphics.m_280137_(f_96547_, pt ? "§7Aproxime-se dos seus dinossauros ou clique com o Implante neles!" : "§7Stand near your dinosaurs or right-click them with the Implant!", f_96543_ / 2, top + 140, 0xAAAAAA);
            return;
        }

        // The index is valid against this list because refreshNearbyDinos and the wrap arithmetic
        // bound it to the same list.
        LivingEntity dino = nearbyDinos.get(selectedDinoIndex);
        var dTag = dino.getPersistentData();
        
        // Details extraction
        String speciesName = ArkEvents.getSpeciesDisplayName(dino);
        // Levels read as 0 from missing tags are raised to 1, while the bonus and upgraded level
        // counts may legitimately be 0.
        int totalLvl = Math.max(1, dTag.m_128451_("ArkLevel"));
        int baseLvl = Math.max(1, dTag.m_128451_("ArkBaseLevel"));
        int bonusLvl = dTag.m_128451_("ArkBonusLevels");
        int domLvl = dTag.m_128451_("ArkDomLevels");
        int dinoXp = dTag.m_128451_("ArkDinoXp");
        int nextXp = ArkEvents.getDinoXpForNextLevel(domLvl);
        int dinoPts = dTag.m_128451_("ArkDinoPoints");
        int imprint = dTag.m_128451_("ArkImprint");
        float torpor = dTag.m_128457_("ArkTorpor");
        float tameProg = dTag.m_128457_("ArkTameProgress");
        float tameEff = dTag.m_128457_("ArkTameEffectiveness");
        // This label's test checks the ArkTamed flag and ownership only, without the tribe
        // comparison used for the buttons.
        boolean isTamed = dTag.m_128471_("ArkTamed") || (dino instanceof Dinosaur d && Minecraft.m_91087_().f_91074_ != null && d.isMesozoicOwner(Minecraft.m_91087_().f_91074_));

        // Left Panel - Vivarium Specimen Matrix
        int boxX = left + 14;
        int boxY = top + 78;
        int boxW = 210;
        int boxH = panelH - 92;
        graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0x99081A24);
        graphics.m_280637_(boxX, boxY, boxW, boxH, 0x8800E5FF);

        graphics.m_280488_(f_96547_, "§b§l" + speciesName + " §a[Lvl " + totalLvl + "]", boxX + 8, boxY + 8, 0xFFFFFF);
        // Wild creatures at 85% torpor or more are shown as ready to tame.
        graphics.m_280488_(f_96547_, isTamed ? "§a✓ DOMESTICADO" : (torpor >= 0.85f ? "§d★ INCONSCIENTE (Pronto p/ Domar)" : "§eSELVAGEM"), boxX + 8, boxY + 22, 0xFFFFFF);

        graphics.m_280488_(f_96547_, "§7Nível Selvagem Base: §f" + baseLvl, boxX + 8, boxY + 38, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§7Bônus de Taming: §a+" + bonusLvl + " Lvl", boxX + 8, boxY + 51, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§7Níveis Upados: §e+" + domLvl + " / 88", boxX + 8, boxY + 64, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§7XP do Dino: §b" + dinoXp + " / " + nextXp, boxX + 8, boxY + 77, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§6Pontos p/ Distribuir: §a§l+" + dinoPts, boxX + 8, boxY + 92, 0xFFFFFF);

        // Show dynamic combat properties values
        graphics.m_280488_(f_96547_, String.format("§cVida: §f%.1f / %.1f HP (+%d pts)", dino.m_21223_(), dino.m_21233_(), dTag.m_128451_("ArkStatHp")), boxX + 8, boxY + 110, 0xFFFFFF);
        // Each melee point is shown as 6%, and each speed point below as 2.5% truncated to an
        // integer. For example, 3 speed points show +7%.
        graphics.m_280488_(f_96547_, String.format("§6Dano Melee: §f+%d%% (+%d pts)", dTag.m_128451_("ArkStatMelee") * 6, dTag.m_128451_("ArkStatMelee")), boxX + 8, boxY + 123, 0xFFFFFF);
        graphics.m_280488_(f_96547_, String.format("§bVelocidade: §f+%d%% (+%d pts)", (int)(dTag.m_128451_("ArkStatSpeed") * 2.5f), dTag.m_128451_("ArkStatSpeed")), boxX + 8, boxY + 136, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§dImprinting: §e" + imprint + "% §8| §bGen " + Math.max(1, dTag.m_128451_("ArkGeneration")) + " §d• Mut: " + dTag.m_128451_("ArkMutations") + "/20", boxX + 8, boxY + 150, 0xFFFFFF);

        // Taming progress only appears for untamed creatures that have any torpor. The stored
        // fractions are shown as rounded percentages, so 0.456 shows as 46.
        if (!isTamed && torpor > 0.01f) {
            graphics.m_280488_(f_96547_, String.format("§dTorpor: %d%% | Taming: %d%% (Ef. %d%%)", Math.round(torpor * 100), Math.round(tameProg * 100), Math.round(tameEff * 100)), boxX + 8, boxY + 166, 0xFFFFFF);
        }

        // Right Panel - Upgrade Stats Buttons
        int rightX = left + 235;
        graphics.m_280488_(f_96547_, pt ? "§6§lUPGRADE DE ATRIBUTOS DO DINO" : "§6§lDINO STAT UPGRADES", rightX, top + 60, 0xFFFFFF);
        graphics.m_280488_(f_96547_, pt ? "§7Pontos disponíveis no Dino: §a+" + dinoPts : "§7Available Dino Points: §a+" + dinoPts, rightX, top + 73, 0xFFFFFF);
    }

    private void renderAscensionTab(GuiGraphics graphics, ArkSurvivorData data, boolean pt, int left, int top, int panelW, int panelH) {
        graphics.m_280488_(f_96547_, pt ? "§d§lREGISTROS DE ASCENSÃO & GUARDIÕES DERROTADOS" : "§d§lASCENSION RECORDS & GUARDIAN TROPHIES", left + 16, top + 56, 0xFFFFFF);
        
        // Stage info
        String stageText = (pt ? "§7Estágio Atual do Implante: " : "§7Current Implant Stage: ") + data.getAscensionName(pt) + " §7(Cap Nível Máx: §a" + data.getMaxSurvivorLevel() + "§7)";
        graphics.m_280488_(f_96547_, stageText, left + 16, top + 70, 0xFFFFFF);

        // List bosses
        String[] bossNames = {
                "1. C-07 Razorjaw (Guardião Jurássico)",
                "2. A-3 Deep Maw (Guardião Marinho)",
                "3. B-12 Ironback (Guardião Glacial)",
                "4. R-4 Phase Stalker (Anomalia Devoniana)",
                "5. Imperator Sarcosuchus [Boss Nv. 40]",
                "6. Final Temporal Warden [Overseer / Homo Deus]"
        };

        int colW = (panelW - 36) / 2;
        // The six cards fill two columns and three rows 44 pixels apart. Card i uses
        // hasDefeatedBoss(i), so the array order must match the boss indices in the data.
        for (int i = 0; i < 6; i++) {
            boolean defeated = data.hasDefeatedBoss(i);
            int col = i % 2;
            int row = i / 2;
            int bx = left + 16 + col * (colW + 6);
            int by = top + 88 + row * 44;

            graphics.m_280509_(bx, by, bx + colW, by + 38, defeated ? 0xAA182E1E : 0xAA141820);
            graphics.m_280637_(bx, by, colW, 38, defeated ? 0xFFFFD54F : 0x55486070);
            
            graphics.m_280488_(f_96547_, (defeated ? "§6★ " : "§8◇ ") + bossNames[i], bx + 6, by + 7, defeated ? 0xFFFFFF : 0x8899AA);
            graphics.m_280488_(f_96547_, defeated ? (pt ? "§a[ TROFÉU SINCRONIZADO — +Nível Máx ]" : "§a[ TROPHY SYNCED — +Max Level ]") : (pt ? "§7[ Pendente — Derrote para Ascender ]" : "§7[ Pending — Defeat to Ascend ]"), bx + 6, by + 22, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the screen is open instead of pausing it.
        return false;
    }
}
