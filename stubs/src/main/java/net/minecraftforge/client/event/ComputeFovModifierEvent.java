// Stand-in for Forge 1.20.1's net.minecraftforge.client.event.ComputeFovModifierEvent, written from this mod's calls; not the real thing.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class ComputeFovModifierEvent extends Event {
    private final Player player;
    private final float fovModifier;
    private float newFovModifier;

    public Player getPlayer() {
        return player;
    }

    public float getFovModifier() {
        return fovModifier;
    }

    public float getNewFovModifier() {
        return newFovModifier;
    }

    public void setNewFovModifier(float newFovModifier) {
        this.newFovModifier = newFovModifier;
    }

    public ComputeFovModifierEvent(Player player, float fovModifier) {
        this.player = player;
        this.fovModifier = fovModifier;
        // The new modifier starts equal to the given one here, unlike Forge, which first scales it
        // by the player's FOV effects setting.
        this.newFovModifier = fovModifier;
    }
}
