// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.repository.Pack, written from this mod's calls; not the real thing.
package net.minecraft.server.packs.repository;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** A resource pack offered to the game: its id, title, how to open it and where it sits. */
public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position defaultPosition;
    private final PackSource packSource;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                 Position defaultPosition, PackSource packSource) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.type = type;
        this.defaultPosition = defaultPosition;
        this.packSource = packSource;
    }

    @Nullable
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                                 Position defaultPosition, PackSource packSource) {
        return new Pack(id, title, required, resources, type, defaultPosition, packSource);
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    public enum Position {
        TOP,
        BOTTOM
    }
}
