/*
 * Lets a player choose the channel of a flux plug or flux point and see that channel's stored
 * energy and per-tick flow. open runs on the server: it lists every loaded plug as a Source,
 * writes the endpoint position and those sources to the buffer, and supplies a ContainerData that
 * recomputes its four entries from the live endpoint and network on each read. The client
 * constructor reads that buffer back into sources with null endpoints. Button clicks reach
 * m_6366_, which either sets a channel from 1 to 8 directly or copies one from a listed plug.
 */
package com.renlano.mesozoic.menu;

import com.renlano.mesozoic.ModMenuTypes;
import com.renlano.mesozoic.block.entity.FluxPlugBlockEntity;
import com.renlano.mesozoic.block.entity.FluxPointBlockEntity;
import com.renlano.mesozoic.energy.FluxWirelessNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

public final class FluxNetworkMenu extends AbstractContainerMenu {

    /**
     * Button ids from 16 up select a source by list position: id 16 is sources[0], 17 is
     * sources[1], and so on.
     */
    public static final int SOURCE_BUTTON_BASE = 16;

    /**
     * endpoint is the plug itself on the server and null on the client.
     */
    public record Source(String label, int channel, BlockEntity endpoint) { }

    private final BlockEntity endpoint;
    private final ContainerData data;
    private List<Source> sources = List.of();

    public List<Source> sources() { return sources; }

    public FluxNetworkMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()), new SimpleContainerData(4));
        int count = buf.m_130242_();
        // The client accepts at most 32 sources, and the 160 passed for each label matches the 160
        // used when open writes it.
        if (count < 0 || count > 32) throw new IllegalArgumentException("Flux source count");
        var list = new ArrayList<Source>();
        for (int i = 0; i < count; i++)
            list.add(new Source(buf.m_130136_(160),
                    buf.m_130242_(), null));
        this.sources = List.copyOf(list);
    }

    public FluxNetworkMenu(int id, Inventory inv, BlockEntity be, ContainerData data) {
        super(ModMenuTypes.FLUX_NETWORK.get(), id);
        this.endpoint = be;
        this.data = data;
        m_38884_(data);
    }

    public static void open(ServerPlayer player, BlockEntity be) {
        if (!(be instanceof FluxPlugBlockEntity) && !(be instanceof FluxPointBlockEntity)) return;
        // Each label joins a name taken from the plug's level and a number from its position,
        // separated by a space.
        var sources = FluxWirelessNetwork.get(player.f_8924_).loadedPlugs().stream()
                .map(plug -> new Source(plug.m_58904_().m_46472_().m_135782_().m_135815_()
                        + " " + plug.m_58899_().m_123344_(), plug.channel(), plug))
                .toList();
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inv, p) -> {
            ContainerData data = new ContainerData() {
                @Override public int m_6413_(int i) {
                    // The channel is read from the endpoint on every call, so a channel change
                    // shows without reopening the menu.
                    int ch = be instanceof FluxPlugBlockEntity plug
                            ? plug.channel() : ((FluxPointBlockEntity) be).channel();
                    long coded = FluxWirelessNetwork.get(player.f_8924_).getStored(ch);
                    return switch (i) {
                        case 0 -> ch;
                        // Stored energy is split into 16-bit parts that stored() joins again. For
                        // example, 0x12345 gives entry 1 = 0x2345 and entry 2 = 0x1, which rebuild
                        // to 0x12345; bits above 32 are not carried.
                        case 1 -> (int) (coded & 0xFFFF);
                        case 2 -> (int) (coded >>> 16);
                        case 3 -> be instanceof FluxPlugBlockEntity plug
                                ? plug.lastExtractedPerTick : ((FluxPointBlockEntity) be).lastDeliveredPerTick;
                        default -> 0;
                    };
                }
                @Override public void m_8050_(int i, int v) { }
                @Override public int m_6499_() { return 4; }
            };
            FluxNetworkMenu menu = new FluxNetworkMenu(id, inv, be, data);
            // Set after construction because the constructor takes no sources; the client gets the
            // same list from the buffer instead.
            menu.sources = sources;
            return menu;
        }, Component.m_237115_(be instanceof FluxPlugBlockEntity
                ? "block.mesozoic.flux_plug" : "block.mesozoic.flux_point")),
                buf -> {
                    // Written in the order position, source count, then label and channel for each
                    // source, which is the exact order the client constructor reads.
                    buf.m_130064_(be.m_58899_());
                    buf.m_130130_(sources.size());
                    for (Source source : sources) {
                        buf.m_130072_(source.label(), 160);
                        buf.m_130130_(source.channel());
                    }
                });
    }

    public int channel() { return data.m_6413_(0); }
    public long stored() { return (data.m_6413_(1) & 0xFFFFL) | ((data.m_6413_(2) & 0xFFFFL) << 16); }

    @Override public boolean m_6875_(Player p) {
        return endpoint != null && !endpoint.m_58901_() && endpoint.m_58904_() == p.m_9236_()
                && p.m_9236_().m_7702_(endpoint.m_58899_()) == endpoint
                && p.m_20238_(endpoint.m_58899_().m_252807_()) <= 64.0;
    }

    @Override public boolean m_6366_(Player p, int channel) {
        // A source button replaces the id with that plug's current channel, after checking that it
        // is still a plug, not removed, passes m_46805_ for its position, and is still the block
        // entity there.
        if (channel >= SOURCE_BUTTON_BASE && channel < SOURCE_BUTTON_BASE + sources.size()) {
            BlockEntity selected = sources.get(channel - SOURCE_BUTTON_BASE).endpoint();
            if (!(selected instanceof FluxPlugBlockEntity plug)
                    || plug.m_58901_() || selected.m_58904_() == null
                    || !selected.m_58904_().m_46805_(selected.m_58899_())
                    || selected.m_58904_().m_7702_(selected.m_58899_()) != selected) return false;
            channel = plug.channel();
        }
        // Every id must now name a channel from 1 to 8, so ids 0 and 9 to 15, and source ids past
        // the end of the list, fail here. The player must also still pass m_6875_, with m_5833_
        // false and m_36326_ true, in a ServerLevel.
        if (!m_6875_(p) || p.m_5833_() || !p.m_36326_()
                || !(p.m_9236_() instanceof ServerLevel)
                || channel < 1 || channel > 8) return false;
        // For example, id 18 with sources[2] on channel 5 sets this endpoint to channel 5.
        if (endpoint instanceof FluxPlugBlockEntity plug) plug.setChannel(channel);
        else if (endpoint instanceof FluxPointBlockEntity point) point.setChannel(channel);
        else return false;
        m_38946_();
        return true;
    }

    @Override public ItemStack m_7648_(Player p, int i) { return ItemStack.f_41583_; }
}
