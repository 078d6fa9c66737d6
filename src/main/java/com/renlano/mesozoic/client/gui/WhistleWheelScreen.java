/*
 * Shows a radial wheel of whistle commands, one box per ArkWhistlePacket.Action, and sends the
 * chosen action to the server. Each m_88315_ pass recomputes hoveredSector from the pointer's
 * angle around the screen centre. The click handler m_6375_ and the wheel key in m_7920_ both read
 * that field, so they act on whatever the last draw computed. Both then close the screen, sending
 * nothing when the pointer was in the centre dead zone.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.client.MesozoicKeyMappings;
import com.renlano.mesozoic.network.ArkWhistlePacket;
import com.renlano.mesozoic.network.MesozoicNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class WhistleWheelScreen extends Screen {

    /**
     * Index i ties together wheel sector i, its label, subtitle, colour and packet action; the
     * three arrays below hold six entries each.
     */
    private static final ArkWhistlePacket.Action[] ACTIONS = ArkWhistlePacket.Action.values();
    private static final String[] LABELS_PT = {
        "Seguir Todos", "Parar Todos", "Passivo", "Neutro", "Agressivo", "Atacar Alvo"
    };
    private static final String[] SUBTITLES_PT = {
        "Aliados seguem você", "Aliados mantêm posição", "Não revidam ataques",
        "Defendem se atacados", "Atacam hostis próximos", "Focam no alvo da mira"
    };
    private static final int[] COLORS = {
        0xFF00E676, 0xFFFFC400, 0xFF29B6F6, 0xFFB0BEC5, 0xFFFF5252, 0xFFE040FB
    };

    /**
     * -1 means no sector: the pointer is within 18 pixels of the centre, or nothing has been drawn
     * yet.
     */
    private int hoveredSector = -1;

    public WhistleWheelScreen() { super(Component.m_237113_("Roda de Assobios ARK")); }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int cx = f_96543_ / 2, cy = f_96544_ / 2;

        double dx = mouseX - cx, dy = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        // The 18-pixel radius is a dead zone, so a click there closes the wheel without sending.
        if (dist > 18.0) {
            // Alinha setor 0 ("Seguir Todos") para cima (−π/2)
            double angle = Math.atan2(dy, dx);
            final double HALF_SECTOR = Math.PI / ACTIONS.length;
            // atan2 in screen coordinates puts straight up at −π/2, and adding π/2 moves it to 0.
            // Adding half a sector centres sector 0 on the top, and adding 2π keeps the value
            // positive before the modulo. Example with six actions: pointer straight down gives
            // π/2 + π/2 + π/6 + 2π, which mod 2π is 7π/6; 7π/6 ÷ 2π × 6 = 3.5, floored to sector
            // 3, the box drawn straight below.
            double norm = (angle + Math.PI / 2.0 + HALF_SECTOR + Math.PI * 2) % (Math.PI * 2);
            // The trailing % wraps a result equal to ACTIONS.length back to 0 if rounding lands
            // norm on 2π.
            hoveredSector = (int)Math.floor(norm / (Math.PI * 2) * ACTIONS.length) % ACTIONS.length;
        } else {
            hoveredSector = -1;
        }

        // The centre plate shows the hovered label, or a prompt while in the dead zone.
        graphics.m_280509_(cx - 42, cy - 18, cx + 42, cy + 18, 0xD0061018);
        graphics.m_280637_(cx - 42, cy - 18, 84, 36, 0xFF00E5FF);
        graphics.m_280137_(f_96547_, "§b§l◈ ASSOBIOS ARK", cx, cy - 10, 0xFFFFFF);
        String centerSub = hoveredSector >= 0
            ? "§e" + LABELS_PT[hoveredSector] : "§7Clique para comandar";
        graphics.m_280137_(f_96547_, centerSub, cx, cy + 2, 0xCCCCCC);

        int radius = 84;
        for (int i = 0; i < ACTIONS.length; i++) {
            // i=0 fica em cima (−π/2), demais no sentido horário
            double ang = -Math.PI / 2.0 + i * (Math.PI * 2.0 / ACTIONS.length);
            int bx = cx + (int)Math.round(Math.cos(ang) * radius);
            int by = cy + (int)Math.round(Math.sin(ang) * radius);
            int boxW = 92, boxH = 30, x0 = bx - boxW / 2, y0 = by - boxH / 2;
            boolean sel = (i == hoveredSector);

            int bg     = sel ? 0xEE0C2233 : 0xCC050E16;
            // Unhovered borders keep their colour but have alpha masked to 0x88 to dim them, while
            // the top strip stays full colour.
            int border = sel ? COLORS[i]  : (COLORS[i] & 0x88FFFFFF);
            graphics.m_280509_(x0, y0, x0 + boxW, y0 + boxH, bg);
            graphics.m_280637_(x0, y0, boxW, boxH, border);
            graphics.m_280509_(x0, y0, x0 + boxW, y0 + 2, COLORS[i]);
            graphics.m_280137_(f_96547_, (sel ? "§l" : "") + LABELS_PT[i], bx, y0 + 6, COLORS[i]);
            // Positions are divided by sc before scaling so the subtitle lands at bx, y0 + 18 on
            // screen; for example bx = 200 becomes 277, and 277 × 0.72 is about 199. The pop
            // afterwards keeps the next box unscaled.
            graphics.m_280168_().m_85836_();
            float sc = 0.72f;
            graphics.m_280168_().m_85841_(sc, sc, 1f);
            graphics.m_280137_(f_96547_, SUBTITLES_PT[i],
                Mth.m_14143_(bx / sc), Mth.m_14143_((y0 + 18) / sc), 0xAAAAAA);
            graphics.m_280168_().m_85849_();
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any mouse button counts, and a click outside a sector still closes the screen.
        if (hoveredSector >= 0 && hoveredSector < ACTIONS.length) {
            MesozoicNetwork.CHANNEL.sendToServer(new ArkWhistlePacket(ACTIONS[hoveredSector]));
            m_7379_();
            return true;
        }
        m_7379_();
        return true;
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Pressing the wheel key again acts like a click on the hovered sector; other keys go to
        // the superclass.
        if (MesozoicKeyMappings.WHISTLE_WHEEL_KEY.m_90832_(keyCode, scanCode)) {
            if (hoveredSector >= 0 && hoveredSector < ACTIONS.length)
                MesozoicNetwork.CHANNEL.sendToServer(new ArkWhistlePacket(ACTIONS[hoveredSector]));
            m_7379_();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }
}
