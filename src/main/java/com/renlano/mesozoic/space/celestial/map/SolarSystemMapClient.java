package com.renlano.mesozoic.space.celestial.map;

import net.minecraft.client.Minecraft;

/** Client-only entry point that opens the solar system map. */
public final class SolarSystemMapClient {
    private SolarSystemMapClient() {
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new SolarSystemMapScreen());
    }
}
