/*
 * Checks wireless flux transfer. A plug beside a solar panel feeds a per-channel buffer in
 * FluxWirelessNetwork, and a point on the same channel delivers it to the adjacent machine.
 * Channels are chosen through menu buttons or set directly. The network is fetched per server from
 * TestWorld, so its buffers can hold energy from earlier tests, which is why the last test
 * measures room from the current contents.
 */
package com.renlano.mesozoic.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.renlano.mesozoic.ModBlocks;
import com.renlano.mesozoic.TestWorld;
import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.FluxPlugBlockEntity;
import com.renlano.mesozoic.block.entity.FluxPointBlockEntity;
import com.renlano.mesozoic.energy.FluxWirelessNetwork;
import com.renlano.mesozoic.menu.FluxNetworkMenu;

class FluxNetworkTest {

    @Test
    void aFluxPlugSendsSolarEnergyToAFluxPointOnTheSameChannel() {
        MachineWorld w = new MachineWorld();
        w.place(MachineWorld.at(1, 0, 0), ModBlocks.SOLAR_PANEL.get());
        FluxPlugBlockEntity plug = w.place(MachineWorld.at(2, 0, 0), ModBlocks.FLUX_PLUG.get());
        FluxPointBlockEntity point = w.place(MachineWorld.at(1, 0, 3), ModBlocks.FLUX_POINT.get());
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(2, 0, 3), ModBlocks.ENRICHMENT_CHAMBER.get());

        // The menu call with argument 3 must succeed on both ends, and the plug then reports
        // channel 3.
        assertTrue(w.use(plug.m_58899_()).m_6366_(w.player, 3));
        assertTrue(w.use(point.m_58899_()).m_6366_(w.player, 3));
        MachineWorld.tick(20);

        assertEquals(3, plug.channel());
        // Twenty ticks at the solar rate of 160 reach the chamber in full: 20 * 160 = 3200.
        assertEquals(20 * 160, chamber.energyStorage.getEnergyStored());
    }

    @Test
    void aFluxPointOnAnotherChannelGetsNothing() {
        MachineWorld w = new MachineWorld();
        w.place(MachineWorld.at(1, 0, 0), ModBlocks.SOLAR_PANEL.get());
        FluxPlugBlockEntity plug = w.place(MachineWorld.at(2, 0, 0), ModBlocks.FLUX_PLUG.get());
        FluxPointBlockEntity point = w.place(MachineWorld.at(1, 0, 3), ModBlocks.FLUX_POINT.get());
        EnrichmentChamberBlockEntity chamber = w.place(MachineWorld.at(2, 0, 3), ModBlocks.ENRICHMENT_CHAMBER.get());
        plug.setChannel(6);
        point.setChannel(5);

        MachineWorld.tick(20);

        // The channels differ, so the chamber gets nothing while channel 6's buffer still fills.
        assertEquals(0, chamber.energyStorage.getEnergyStored());
        assertTrue(FluxWirelessNetwork.get(TestWorld.server()).getStored(6) > 0);
    }

    @Test
    void theMenuTakesAListedPlugsChannelAndRefusesUnknownChannels() {
        MachineWorld w = new MachineWorld();
        FluxPlugBlockEntity plug = w.place(MachineWorld.at(2, 0, 0), ModBlocks.FLUX_PLUG.get());
        FluxPointBlockEntity point = w.place(MachineWorld.at(1, 0, 3), ModBlocks.FLUX_POINT.get());
        plug.setChannel(7);

        FluxNetworkMenu menu = (FluxNetworkMenu) w.use(point.m_58899_());
        // Finds the plug's index in the menu's source list, since its button id is
        // SOURCE_BUTTON_BASE plus that index.
        int listed = menu.sources().stream().map(FluxNetworkMenu.Source::endpoint).toList().indexOf(plug);
        assertTrue(menu.m_6366_(w.player, FluxNetworkMenu.SOURCE_BUTTON_BASE + listed));
        assertEquals(7, point.channel());
        // Button 9 is refused and the channel stays 7.
        assertFalse(menu.m_6366_(w.player, 9));
        assertEquals(7, point.channel());
    }

    @Test
    void aChannelHoldsAtMostItsBuffer() {
        FluxWirelessNetwork net = FluxWirelessNetwork.get(TestWorld.server());
        // Room is computed from what channel 8 already stores, because the buffer may hold energy
        // from earlier runs.
        int room = (int) (FluxWirelessNetwork.MAX_CHANNEL_BUFFER - net.getStored(8));

        // Offering room + 1000 fills only the room, a further 5 is refused, and the buffer then
        // sits at MAX_CHANNEL_BUFFER.
        assertEquals(room, net.insertWireless(8, room + 1000, false));
        assertEquals(0, net.insertWireless(8, 5, false));
        assertEquals(FluxWirelessNetwork.MAX_CHANNEL_BUFFER, net.getStored(8));
        assertEquals(1000, net.extractWireless(8, 1000, false));
    }
}
