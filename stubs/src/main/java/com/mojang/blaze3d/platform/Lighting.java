// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Lighting, written from this mod's calls; not the real thing.
package com.mojang.blaze3d.platform;

/** Shader light setup; nothing is lit here. */
public class Lighting {
    public static void m_84930_() {
    }

    public static void m_84931_() {
    }
}
