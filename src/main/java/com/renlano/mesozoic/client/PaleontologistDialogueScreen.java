/*
 * Shows a dialogue panel for one paleontologist entity. A column of topic buttons picks which
 * answer text is drawn, and two more buttons ask the server to open trading or leave the screen.
 * Only the entity id and the selected topic are kept. Each tick the entity is looked up by that
 * id, and the screen is left once the lookup or the checks on it fail.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.OpenPaleontologistTradePacket;
import com.renlano.mesozoic.paleontology.PaleontologistDialogue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class PaleontologistDialogueScreen extends Screen {
    private final int entityId;
    /**
     * Starts on the first topic so an answer is drawn before any click.
     */
    private PaleontologistDialogue.Topic selected = PaleontologistDialogue.TOPICS.get(0);

    private PaleontologistDialogueScreen(int entityId) {
        super(Component.m_237115_("entity.mesozoic.paleontologist"));
        this.entityId = entityId;
    }

    public static void open(int id) {
        Minecraft.m_91087_().m_91152_(new PaleontologistDialogueScreen(id));
    }

    @Override protected void m_7856_() {
        // Buttons start 10 px right of and below the drawn panel unless a Math.max clamp applies;
        // a 400×300 screen gives x = 45, y = 40 against panel 35, 30.
        int x = f_96543_ / 2 - 155, y = Math.max(25, f_96544_ / 2 - 110);
        for (int i = 0; i < PaleontologistDialogue.TOPICS.size(); i++) {
            var topic = PaleontologistDialogue.TOPICS.get(i);
            // Rows are 18 px apart starting at y + 20; a click only changes selected, which the
            // next draw reads.
            m_142416_(Button.m_253074_(Component.m_237115_(topic.questionKey()), btn -> selected = topic)
                    .m_252987_(x, y + 20 + i * 18, 190, 18).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237115_("gui.mesozoic.paleontologist.trade"),
                btn -> MesozoicNetwork.CHANNEL.sendToServer(new OpenPaleontologistTradePacket(entityId)))
                .m_252987_(x + 205, y + 166, 105, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), btn -> m_7379_())
                .m_252987_(x + 205, y + 190, 105, 20).m_253136_());
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        int px = f_96543_ / 2 - 165, py = Math.max(15, f_96544_ / 2 - 120);
        g.m_280024_(px, py, px + 330, py + 230, 0xFF26333C, 0xFF10191F);
        g.m_280509_(px, py, px + 330, py + 2, 0xFF50D9DC);
        g.m_280614_(f_96547_, this.f_96539_, px + 10, py + 8, 0xFFFFFFFF, false);
        // Wrapped to 105 px and drawn at px + 215, the column of the trade and done buttons, 10 px
        // per line.
        var lines = f_96547_.m_92923_(Component.m_237115_(selected.answerKey()), 105);
        int ay = py + 30;
        for (FormattedCharSequence line : lines) { g.m_280649_(f_96547_, line, px + 215, ay, 0xFFDFE8EA, false); ay += 10; }
        super.m_88315_(g, mx, my, pt);
    }

    @Override public void m_86600_() {
        if (f_96541_.f_91073_ == null || f_96541_.f_91074_ == null) { m_7379_(); return; }
        var target = f_96541_.f_91073_.m_6815_(entityId);
        if (target == null || !target.m_6084_() || target.m_20280_(f_96541_.f_91074_) > 100.0) m_7379_();
    }

    @Override public boolean m_7043_() { return false; }
}
