// Stand-in for Minecraft 1.20.1's net.minecraft.world.BossEvent, written from this mod's calls; not the real thing.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/** A boss bar's state: name, progress, colour, overlay and flags. */
public abstract class BossEvent {
    private final UUID id;
    private Component name;
    private float progress;
    private BossBarColor color;
    private BossBarOverlay overlay;
    private boolean darkenScreen;
    private boolean createFog;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
        this.progress = 1.0F;
    }

    public Component m_18861_() { return name; }

    public void m_6456_(Component name) { this.name = name; }

    public float m_142717_() { return progress; }

    public void m_142711_(float progress) { this.progress = progress; }

    public void m_6451_(BossBarColor color) { this.color = color; }

    public BossEvent m_7003_(boolean darkenScreen) {
        this.darkenScreen = darkenScreen;
        return this;
    }

    public BossEvent m_7006_(boolean createFog) {
        this.createFog = createFog;
        return this;
    }

    /**
     * The game's colours also carry a lowercase name and a text formatting for commands; these
     * constants hold neither.
     */
    public enum BossBarColor {
        PINK,
        BLUE,
        RED,
        GREEN,
        YELLOW,
        PURPLE,
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_6,
        NOTCHED_10,
        NOTCHED_12,
        NOTCHED_20
    }
}
