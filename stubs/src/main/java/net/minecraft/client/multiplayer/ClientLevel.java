// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel, written from this mod's calls; not the real thing.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The level as the client sees it: a client-side level with views of its entities and players. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    /** The server's game time, as its time packet sets it. */
    public void m_104637_(long time) {
        setGameTime(time);
    }

    /** Leaving the level; there is no connection to close here. */
    public void m_7462_() {
    }
}
