/*
 * A tablet screen with a tracking list and a scan readout, plus a button that sends a security
 * packet. refresh merges every nearby living FaunaEntity flagged HasTracker into the player's
 * persistent MesozoicTrackers tag, keyed by UUID, then copies all stored entries into records
 * sorted by distance; entries are never removed here, so animals out of range keep their last
 * position. refresh runs when the screen is set up, every 20 ticks and from the refresh button.
 * The scan view only reads MesozoicLastScan from the player's persistent data.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.FaunaEntity;
import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.ParkSecurityActionPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class TabletScreen extends Screen {

    private final Player player;

    private int left;

    private int top;

    private int panelWidth;

    private int panelHeight;

    /**
     * 0 shows the tracking list; any other value shows the scan readout.
     */
    private int tab;

    /**
     * Zero-based page of the tracking list, each page holding rows() entries.
     */
    private int page;

    private int ticks;

    /**
     * Snapshot of stored tracker entries, rebuilt by each refresh.
     */
    private List<CompoundTag> records = new ArrayList<>();

    public TabletScreen(Player player) {
        super(Component.m_237115_("gui.mesozoic.tablet"));
        this.player = player;
    }

    @Override
    protected void m_7856_() {
        // The panel keeps a 12-pixel margin on each side up to 480 by 300, then is centred; a
        // 400-wide screen gives a 376-wide panel.
        panelWidth = Math.min(f_96543_ - 24, 480);
        panelHeight = Math.min(f_96544_ - 24, 300);
        left = (f_96543_ - panelWidth) / 2;
        top = (f_96544_ - panelHeight) / 2;
        // Must follow the size calculation, because refresh clamps page using rows(), which reads
        // panelHeight.
        refresh();
        // With a 480 panel, third is 152: the first two tab buttons are 148 wide with 4-pixel gaps
        // and the last is 152, ending 12 pixels from the right edge.
        int third = (panelWidth - 24) / 3;
        // Selecting tracking also resets to the first page; the scan tab leaves page untouched.
        m_142416_(Button.m_253074_(Component.m_237115_("tablet.mesozoic.tracking"), b -> {
            tab = 0;
            page = 0;
        }).m_252987_(left + 12, top + 36, third - 4, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("tablet.mesozoic.scan"), b -> tab = 1)
                .m_252987_(left + 12 + third, top + 36, third - 4, 20).m_253136_());
        // Sends a ParkSecurityActionPacket with both arguments 0; the screen itself does not
        // change.
        m_142416_(Button.m_253074_(Component.m_237115_("security.mesozoic.title"), b -> MesozoicNetwork.CHANNEL
                .sendToServer(new ParkSecurityActionPacket(0, 0)))
                .m_252987_(left + 12 + third * 2, top + 36, third, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            if (page > 0) --page;
        }).m_252987_(left + 12, top + panelHeight - 30, 28, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            // Advances only when the next page would have entries: with 5 rows and 12 records,
            // page goes 0 to 1 to 2 and stops there.
            if ((page + 1) * rows() < records.size()) ++page;
        }).m_252987_(left + 44, top + panelHeight - 30, 28, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("security.mesozoic.refresh"), b -> refresh())
                .m_252987_(left + 80, top + panelHeight - 30, 110, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(left + panelWidth - 88, top + panelHeight - 30, 76, 20).m_253136_());
    }

    private int rows() {
        // Reserves 116 pixels for the header, tabs and bottom buttons, with 32 pixels per entry to
        // match the row step in drawing; a 300-high panel gives 184 / 32 = 5 rows, never fewer
        // than 1.
        return Math.max(1, (panelHeight - 116) / 32);
    }

    private void refresh() {
        CompoundTag tracked = player.getPersistentData().m_128469_("MesozoicTrackers");
        // Only living animals with a tracker (the server's HasTracker) within 200 blocks are updated.
        // Keying by UUID means a re-seen animal overwrites its entry instead of duplicating it.
        for (FaunaEntity animal : player.m_9236_().m_6443_(FaunaEntity.class, player.m_20191_().m_82400_(200), a -> a.m_6084_() && a.getPersistentData().m_128471_("HasTracker"))) {
            CompoundTag t = new CompoundTag();
            t.m_128347_("X", animal.m_20185_());
            t.m_128347_("Y", animal.m_20186_());
            t.m_128347_("Z", animal.m_20189_());
            t.m_128359_("Species", animal.m_6095_().m_20675_());
            // Game-time stamp that drawing compares against to decide whether the signal is
            // current.
            t.m_128356_("LastSeen", player.m_9236_().m_46467_());
            tracked.m_128365_(animal.m_20148_().toString(), t);
        }
        // The tag is stored back under the same key so the entries persist with the player.
        player.getPersistentData().m_128365_("MesozoicTrackers", tracked);
        records.clear();
        for (String id : tracked.m_128431_())
            records.add(tracked.m_128469_(id));
        // Squared distance gives the same order as true distance without the square root.
        records.sort(Comparator.comparingDouble(t -> player.m_20275_(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z"))));
        // Keeps page on the last existing page after the list shrinks: 12 records at 5 rows allow
        // at most page 2, and an empty list gives 0.
        page = Math.min(page, Math.max(0, (records.size() - 1) / rows()));
    }

    @Override
    public void m_86600_() {
        // The counter ticks on each call and triggers a refresh every 20th time.
        if (++ticks % 20 == 0)
            refresh();
    }

    private void line(GuiGraphics g, String label, String value, int y) {
        g.m_280430_(f_96547_, Component.m_237115_(label), left + 24, y, 7710390);
        // The value starts at left + 150 and is given panelWidth - 170 pixels, ending 20 pixels
        // before the panel's right edge.
        g.m_280488_(f_96547_, f_96547_.m_92834_(value, panelWidth - 170), left + 150, y, 15530239);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_280273_(g);
        // Three fills layer a 2-pixel border, the panel body and a 30-pixel header band.
        g.m_280509_(left - 2, top - 2, left + panelWidth + 2, top + panelHeight + 2, -13281436);
        g.m_280509_(left, top, left + panelWidth, top + panelHeight, -267642845);
        g.m_280509_(left, top, left + panelWidth, top + 30, -15191233);
        g.m_280430_(f_96547_, Component.m_237115_("tablet.mesozoic.header"), left + 12, top + 11, 8578770);
        g.m_280488_(f_96547_, player.m_20183_().m_123344_(), left + panelWidth - 105, top + 11, 11057864);
        int y = top + 68;
        if (tab == 0) {
            if (records.isEmpty()) {
                g.m_280554_(f_96547_, Component.m_237115_("tablet.mesozoic.empty"), left + 24, y + 20, panelWidth - 48, 12702686);
            } else {
                // Draws only the current page's slice, e.g. page 2 with 5 rows and 12 records
                // shows indices 10 and 11.
                for (int i = page * rows(); i < Math.min(records.size(), (page + 1) * rows()); ++i) {
                    CompoundTag t = records.get(i);
                    // Distance uses the player's current position each frame, while the order
                    // comes from the last refresh and may lag.
                    double distance = Math.sqrt(player.m_20275_(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z")));
                    // Animals in range are restamped every 20 ticks, so they stay recent; ones out
                    // of range switch to the last-seen text 200 ticks after their last stamp.
                    boolean recent = player.m_9236_().m_46467_() - t.m_128454_("LastSeen") < 200;
                    g.m_280509_(left + 12, y - 3, left + panelWidth - 12, y + 25, -15324618);
                    // The stored Species string is used as a translation key before being fitted
                    // to the row width.
                    g.m_280488_(f_96547_, f_96547_.m_92834_(Component.m_237115_(t.m_128461_("Species")).getString(), panelWidth - 120), left + 20, y, 15201791);
                    g.m_280488_(f_96547_, (int) distance + " m", left + panelWidth - 65, y, 8578770);
                    g.m_280430_(f_96547_, Component.m_237115_(recent ? "tablet.mesozoic.signal" : "tablet.mesozoic.last_seen"), left + 20, y + 12, recent ? 7527320 : 14202989);
                    y += 32;
                }
            }
        } else {
            CompoundTag s = player.getPersistentData().m_128469_("MesozoicLastScan");
            // An empty compound means no scan data, so the no-scan message is shown instead of
            // blank fields.
            if (s.m_128456_()) {
                g.m_280554_(f_96547_, Component.m_237115_("tablet.mesozoic.no_scan"), left + 24, y + 20, panelWidth - 48, 12702686);
            } else {
                line(g, "tablet.mesozoic.species", s.m_128461_("Species"), y);
                line(g, "tablet.mesozoic.health", String.format(Locale.ROOT, "%.1f / %.1f", s.m_128457_("Health"), s.m_128457_("MaxHealth")), y + 24);
                line(g, "tablet.mesozoic.sedation", String.format(Locale.ROOT, "%.0f%%", s.m_128459_("Sedation")), y + 48);
                line(g, "tablet.mesozoic.sex", s.m_128461_("Sex"), y + 72);
                line(g, "tablet.mesozoic.stage", s.m_128461_("LifeStage"), y + 96);
            }
        }
        // Called last so the buttons are drawn over the panel fills.
        super.m_88315_(g, mx, my, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
