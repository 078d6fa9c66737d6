// Stand-in for Forge 1.20.1's net.minecraftforge.event.AddPackFindersEvent, written from this mod's calls; not the real thing.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraftforge.eventbus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    private final List<RepositorySource> sources = new ArrayList<>();

    /**
     * Forge hands each source on to the pack repository; this stub only keeps it in a list.
     */
    public void addRepositorySource(RepositorySource source) {
        sources.add(source);
    }
}
