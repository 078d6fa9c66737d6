/*
 * Client-side tablet screen built from a TeleportTabletSyncPacket snapshot, showing one of two
 * tabs: saved waypoints, or a merged list of online players and friends. openOrUpdate either swaps
 * the lists of an open instance or opens a new one. Each list change, tab switch or scroll calls
 * m_232761_ to refresh the components, which m_7856_ builds from activeTab, scrollOffset and the
 * lists. Buttons never edit the local lists; they send TeleportTabletActionPacket ids with a name
 * or waypoint id to the server, and new lists arrive only through openOrUpdate. The row clamp and
 * spacing in m_7856_ and m_88315_ must stay in step so buttons sit on their drawn rows.
 */
package com.renlano.mesozoic.client.gui;

import com.renlano.mesozoic.network.MesozoicNetwork;
import com.renlano.mesozoic.network.TeleportTabletActionPacket;
import com.renlano.mesozoic.network.TeleportTabletSyncPacket;
import com.renlano.mesozoic.world.temporal.TeleporterWaypointSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TeleportTabletScreen extends Screen {
    private static final int WIDTH = 280;
    private static final int HEIGHT = 210;

    /**
     * Copies of the packet lists, replaced wholesale by openOrUpdate; no code in this screen edits
     * them in place.
     */
    private List<TeleporterWaypointSavedData.WaypointEntry> waypoints;
    private List<String> friends;
    private List<TeleportTabletSyncPacket.OnlinePlayerInfo> onlinePlayers;

    private int activeTab = 0; // 0 = Waypoints & Teleportadores, 1 = Amigos & Online
    /**
     * One offset shared by both tabs, counted in rows rather than pixels; the tab buttons reset it
     * to 0 so a deep scroll on one tab does not carry over to the other.
     */
    private int scrollOffset = 0;

    /**
     * Recreated on every layout pass, so its text has to be carried over by hand (see prevText
     * below).
     */
    private EditBox inputField;
    /**
     * Top-left corner of the centred 280x210 panel, recomputed from the screen size on each layout
     * pass and shared by the buttons and the drawing code.
     */
    private int leftPos;
    private int topPos;

    /**
     * Each list is copied into a new ArrayList, so later changes to the packet's lists do not
     * reach the screen.
     */
    public TeleportTabletScreen(TeleportTabletSyncPacket data) {
        super(Component.m_237115_("item.mesozoic.teleport_tablet"));
        this.waypoints = new ArrayList<>(data.waypoints);
        this.friends = new ArrayList<>(data.friends);
        this.onlinePlayers = new ArrayList<>(data.onlinePlayers);
    }

    /**
     * With a tablet screen already showing, only its lists are replaced before the refresh, so
     * activeTab and scrollOffset are kept; otherwise a new screen opens on tab 0 with offset 0.
     */
    public static void openOrUpdate(TeleportTabletSyncPacket data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof TeleportTabletScreen existing) {
            existing.waypoints = new ArrayList<>(data.waypoints);
            existing.friends = new ArrayList<>(data.friends);
            existing.onlinePlayers = new ArrayList<>(data.onlinePlayers);
            existing.m_232761_(); // Refresh interface components
        } else {
            mc.m_91152_(new TeleportTabletScreen(data));
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; e.g. a 480x270 screen gives leftPos (480 - 280) / 2 = 100 and topPos
        // (270 - 210) / 2 = 30.
        this.leftPos = (this.f_96543_ - WIDTH) / 2;
        this.topPos = (this.f_96544_ - HEIGHT) / 2;

        // Tab buttons
        this.m_142416_(Button.m_253074_(Component.m_237113_(activeTab == 0 ? "§b§l[Waypoints & Teleporters]" : "§7Waypoints & Teleporters"), btn -> {
            // Resets the shared offset before refreshing, so the other tab's buttons replace these
            // starting from its first row.
            activeTab = 0;
            scrollOffset = 0;
            this.m_232761_();
        }).m_252987_(leftPos + 10, topPos + 24, 130, 18).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_(activeTab == 1 ? "§a§l[Amigos & Online]" : "§7Amigos & Online"), btn -> {
            activeTab = 1;
            scrollOffset = 0;
            this.m_232761_();
        }).m_252987_(leftPos + 144, topPos + 24, 126, 18).m_253136_());

        // Input EditBox
        String prevText = inputField != null ? inputField.m_94155_() : "";
        // The old field's text is read before the field is replaced, so typed text survives a
        // refresh; input is capped at 40 characters and the hint follows the active tab.
        inputField = new EditBox(this.f_96547_, leftPos + 10, topPos + 46, 152, 16, Component.m_237113_(""));
        inputField.m_94199_(40);
        inputField.m_94144_(prevText);
        inputField.m_257771_(Component.m_237113_(activeTab == 0 ? "§8Nome do novo Waypoint..." : "§8Nick do amigo..."));
        this.m_142416_(inputField);

        if (activeTab == 0) {
            // Button: Salvar Waypoint no local atual
            this.m_142416_(Button.m_253074_(Component.m_237113_("§a+ Salvar Aqui"), btn -> {
                // The field text is sent as is, without the blank check and trim that the friend
                // button applies, and the field is cleared afterwards.
                MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(2, inputField.m_94155_()));
                inputField.m_94144_("");
            }).m_252987_(leftPos + 166, topPos + 45, 104, 18).m_253136_());

            // Button: Ir para Teleportador inicial
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§e★ Ir ao 1º Teleporter (Principal)"),
                    btn -> {
                        // Action 0 carries an empty string, and the screen closes right after
                        // sending.
                        MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(0, ""));
                        this.m_7379_();
                    }).m_252987_(leftPos + 10, topPos + 66, 260, 18).m_253136_());

            // List of Waypoint buttons
            int maxRows = 4;
            // Clamps the offset into 0..size-4 so a list longer than four always shows four rows;
            // e.g. 6 waypoints with scrollOffset 5 give start min(5, 2) = 2, showing entries 2 to
            // 5.
            int start = Math.max(0, Math.min(scrollOffset, Math.max(0, waypoints.size() - maxRows)));
            for (int i = 0; i < maxRows && start + i < waypoints.size(); i++) {
                TeleporterWaypointSavedData.WaypointEntry wp = waypoints.get(start + i);
                // Rows start 90 below the top and are 26 apart; m_88315_ uses the same numbers so
                // each button lands on its drawn row.
                int rowY = topPos + 90 + (i * 26);

                // Teleport button
                this.m_142416_(Button.m_253074_(Component.m_237113_("§bTeleportar"), btn -> {
                    // The lambda captures this row's wp, so the id sent is that of the entry shown
                    // when the button was built.
                    MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(1, wp.id()));
                    this.m_7379_();
                }).m_252987_(leftPos + 188, rowY + 3, 60, 18).m_253136_());

                // Remove button
                this.m_142416_(Button.m_253074_(Component.m_237113_("§cX"), btn -> {
                    // Removal leaves the screen open and the local list untouched; the row changes
                    // only once openOrUpdate delivers new lists.
                    MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(3, wp.id()));
                }).m_252987_(leftPos + 250, rowY + 3, 18, 18).m_253136_());
            }
        } else {
            // Button: Adicionar Amigo por nick
            this.m_142416_(Button.m_253074_(Component.m_237113_("§a+ Add Amigo"), btn -> {
                // Blank input is ignored, and the name is trimmed before being sent as action 4.
                if (!inputField.m_94155_().isBlank()) {
                    MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(4, inputField.m_94155_().trim()));
                    inputField.m_94144_("");
                }
            }).m_252987_(leftPos + 166, topPos + 45, 104, 18).m_253136_());

            // List online players and friends rows
            List<FriendRow> rows = buildFriendRows();
            // Friend rows start 74 below the top and are 28 apart, with the same clamp as the
            // waypoint list.
            int maxRows = 4;
            int start = Math.max(0, Math.min(scrollOffset, Math.max(0, rows.size() - maxRows)));
            for (int i = 0; i < maxRows && start + i < rows.size(); i++) {
                FriendRow row = rows.get(start + i);
                int rowY = topPos + 74 + (i * 28);

                // Teleport request button (if online)
                if (row.online) {
                    // Only online rows get this button; it sends action 6 with the row's name and
                    // closes the screen.
                    this.m_142416_(Button.m_253074_(Component.m_237115_("teleport.mesozoic.request_button"), btn -> {
                        MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(6, row.name));
                        this.m_7379_();
                    }).m_252987_(leftPos + 162, rowY + 4, 62, 18).m_253136_());
                }

                // Add/Remove friend button
                if (row.friend) {
                    // Friend rows send action 5 and other rows action 4, both with the row's name
                    // and in the same button slot.
                    this.m_142416_(Button.m_253074_(Component.m_237113_("§c-Amigo"), btn -> {
                        MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(5, row.name));
                    }).m_252987_(leftPos + 226, rowY + 4, 42, 18).m_253136_());
                } else {
                    this.m_142416_(Button.m_253074_(Component.m_237113_("§b+Amigo"), btn -> {
                        MesozoicNetwork.CHANNEL.sendToServer(new TeleportTabletActionPacket(4, row.name));
                    }).m_252987_(leftPos + 226, rowY + 4, 42, 18).m_253136_());
                }
            }
        }
    }

    private record FriendRow(String name, boolean online, boolean friend, String details) {}

    /**
     * Builds the rows anew on each call: online players first in packet order, skipping the local
     * player's name ignoring case, then saved friends not already listed, marked offline. E.g.
     * online [ab, cd] with friends [CD, ef] yields ab and cd as online rows, then ef offline; CD
     * is dropped because it matches cd ignoring case.
     */
    private List<FriendRow> buildFriendRows() {
        List<FriendRow> list = new ArrayList<>();
        // Falls back to an empty name when there is no local player.
        String selfName = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_36316_().getName() : "";

        // First, add currently online players
        for (TeleportTabletSyncPacket.OnlinePlayerInfo op : onlinePlayers) {
            if (op.name().equalsIgnoreCase(selfName)) continue; // Skip self
            // Keeps only the text after the first colon, e.g. minecraft:the_nether becomes
            // the_nether; the details show the first and third position coordinates, where
            // waypoint rows show all three.
            String dimShort = op.dimension().contains(":") ? op.dimension().substring(op.dimension().indexOf(':') + 1) : op.dimension();
            String det = "Online (" + dimShort + " " + op.pos().m_123341_() + "," + op.pos().m_123343_() + ")";
            // An online row's friend flag comes from the packet's isFriend, not from the friends
            // list.
            list.add(new FriendRow(op.name(), true, op.isFriend(), det));
        }

        // Then add friends that are offline
        for (String f : friends) {
            // Compares ignoring case against every row added so far, so an online friend appears
            // once, as an online row.
            boolean alreadyListed = list.stream().anyMatch(r -> r.name.equalsIgnoreCase(f));
            if (!alreadyListed) {
                list.add(new FriendRow(f, false, true, "Offline no momento"));
            }
        }
        return list;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The friend total is rebuilt just to count rows; scrolling down stops at size-4, e.g. 6
        // items allow offsets 0 to 2.
        int maxItems = activeTab == 0 ? waypoints.size() : buildFriendRows().size();
        // A negative delta moves down one row and a positive one up one row; each step refreshes
        // and consumes the event, and any other case goes to the superclass.
        if (delta < 0.0D && scrollOffset < Math.max(0, maxItems - 4)) {
            scrollOffset++;
            this.m_232761_();
            return true;
        }
        if (delta > 0.0D && scrollOffset > 0) {
            scrollOffset--;
            this.m_232761_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws the background, then the panel and the active tab's rows, and calls super.m_88315_
        // last so anything it draws lands above the rows.
        this.m_280273_(g);

        // Background rect with Mesozoic thematic specs
        g.m_280509_(leftPos, topPos, leftPos + WIDTH, topPos + HEIGHT, 0xF20D151C); // deep dark
        g.m_280509_(leftPos, topPos, leftPos + WIDTH, topPos + 2, 0xFF00E5FF); // cyan border
        g.m_280509_(leftPos, topPos + HEIGHT - 2, leftPos + WIDTH, topPos + HEIGHT, 0xFF284858);
        g.m_280509_(leftPos, topPos, leftPos + 2, topPos + HEIGHT, 0xFF284858);
        g.m_280509_(leftPos + WIDTH - 2, topPos, leftPos + WIDTH, topPos + HEIGHT, 0xFF284858);

        // Title bar
        g.m_280509_(leftPos + 4, topPos + 4, leftPos + WIDTH - 4, topPos + 20, 0xFF14222D);
        g.m_280056_(this.f_96547_, "§b§lQUANTUM TELEPORT & WAYPOINT TABLET", leftPos + 10, topPos + 8, 0xFFFFFF, false);

        if (activeTab == 0) {
            int maxRows = 4;
            // Same clamp as in m_7856_, so the drawn rows match the buttons built there.
            int start = Math.max(0, Math.min(scrollOffset, Math.max(0, waypoints.size() - maxRows)));

            if (waypoints.isEmpty()) {
                g.m_280137_(this.f_96547_, "§7Nenhum Teleporter ou Waypoint salvo ainda.", leftPos + 140, topPos + 125, 0xAAAAAA);
                g.m_280137_(this.f_96547_, "§8Coloque um Teleporter ou clique em '+ Salvar Aqui'.", leftPos + 140, topPos + 138, 0x888888);
            }

            for (int i = 0; i < maxRows && start + i < waypoints.size(); i++) {
                TeleporterWaypointSavedData.WaypointEntry wp = waypoints.get(start + i);
                int rowY = topPos + 90 + (i * 26);
                g.m_280509_(leftPos + 10, rowY, leftPos + WIDTH - 10, rowY + 24, 0xCC16242E);
                // The outline colour tells teleporter-block entries apart from plain waypoints.
                g.m_280637_(leftPos + 10, rowY, 260, 24, wp.isTeleporterBlock() ? 0xFF00C8FF : 0xFF3A5464);

                String prefix = wp.isTeleporterBlock() ? "§b[Teleporter] §f" : "§e[Waypoint] §f";
                String dimShort = wp.dimension().contains(":") ? wp.dimension().substring(wp.dimension().indexOf(':') + 1) : wp.dimension();
                g.m_280056_(this.f_96547_, prefix + wp.name(), leftPos + 14, rowY + 3, 0xFFFFFF, false);
                g.m_280056_(this.f_96547_, "§7" + dimShort + " (" + wp.pos().m_123341_() + ", " + wp.pos().m_123342_() + ", " + wp.pos().m_123343_() + ")", leftPos + 14, rowY + 13, 0xAAAAAA, false);
            }
        } else {
            List<FriendRow> rows = buildFriendRows();
            int maxRows = 4;
            // The rows are rebuilt on every frame, using the same clamp and spacing as the
            // buttons.
            int start = Math.max(0, Math.min(scrollOffset, Math.max(0, rows.size() - maxRows)));

            if (rows.isEmpty()) {
                g.m_280137_(this.f_96547_, "§7Nenhum amigo salvo ou outro jogador online.", leftPos + 140, topPos + 115, 0xAAAAAA);
                g.m_280137_(this.f_96547_, "§8Digite o nick acima e clique em '+ Add Amigo'!", leftPos + 140, topPos + 130, 0x888888);
            }

            for (int i = 0; i < maxRows && start + i < rows.size(); i++) {
                FriendRow row = rows.get(start + i);
                int rowY = topPos + 74 + (i * 28);
                g.m_280509_(leftPos + 10, rowY, leftPos + WIDTH - 10, rowY + 25, 0xCC16242E);
                // The outline colour follows online status, while the badge text follows friend
                // status.
                g.m_280637_(leftPos + 10, rowY, 260, 25, row.online ? 0xFF33DD77 : 0xFF3A5464);

                String badge = row.friend ? "§a[Amigo] §f" : "§b[Servidor] §f";
                g.m_280056_(this.f_96547_, badge + row.name, leftPos + 14, rowY + 4, 0xFFFFFF, false);
                g.m_280056_(this.f_96547_, (row.online ? "§a● " : "§c● ") + "§7" + row.details, leftPos + 14, rowY + 14, 0xAAAAAA, false);
            }
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
