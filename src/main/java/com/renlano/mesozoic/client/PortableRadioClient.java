/*
 * Hands the given stack to a new PortableRadioScreen and passes that screen to the client's
 * Minecraft instance.
 */
package com.renlano.mesozoic.client;

import com.renlano.mesozoic.client.screen.PortableRadioScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class PortableRadioClient {
    private PortableRadioClient() {}

    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new PortableRadioScreen(stack));
    }
}
