// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.LerpingBossEvent, written from this mod's calls; not the real thing.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar as the client shows it. */
public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
        m_142711_(progress);
    }
}
