// Stand-in for Forge 1.20.1's net.minecraftforge.client.event.RegisterGuiOverlaysEvent, written from this mod's calls; not the real thing.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus on the client; ids are made in the registering mod namespace. */
public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;

    public RegisterGuiOverlaysEvent(String namespace) {
        this.namespace = namespace;
    }

    private final List<NamedGuiOverlay> above = new ArrayList<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        above.add(new NamedGuiOverlay(new ResourceLocation(namespace, id), overlay));
    }

    /** The overlays registered above all others, bottom first. */
    public List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(above);
    }
}
