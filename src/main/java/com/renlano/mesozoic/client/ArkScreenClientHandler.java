/*
 * Opens one of three client GUI screens chosen by an integer code. It is invoked with a screen
 * type and swaps the current Minecraft screen.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.client.gui.ArkImplantScreen;
import com.renlano.mesozoic.client.gui.ArkSpawnZoneScreen;
import com.renlano.mesozoic.client.gui.CreateSurvivorScreen;

import net.minecraft.client.Minecraft;

/**
 * Classe de utilidade ISOLADA. Nada aqui é carregado fora de chamadas client-only.
 */
public final class ArkScreenClientHandler {

    private ArkScreenClientHandler() {}

    /**
     * Codes 0, 1 and 2 open the matching screen; any other value does nothing and leaves the
     * current screen open.
     */
    public static void open(int screenType) {
        Minecraft mc = Minecraft.m_91087_();
        switch (screenType) {
            case 0 -> mc.m_91152_(new CreateSurvivorScreen());
            case 1 -> mc.m_91152_(new ArkSpawnZoneScreen());
            case 2 -> mc.m_91152_(new ArkImplantScreen());
            default -> {
            }
        }
    }
}
