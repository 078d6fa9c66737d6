// Stand-in for Forge 1.20.1's net.minecraftforge.common.MinecraftForge, written from this mod's calls; not the real thing.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: game, world, player and server events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
