/*
 * Opens the tablet screen for the given player on the client by replacing the current screen.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.client.gui.TabletScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientTabletHandler {
    public static void openTabletScreen(Player p) {
        Minecraft.m_91087_().m_91152_(new TabletScreen(p)); 
    }
}
