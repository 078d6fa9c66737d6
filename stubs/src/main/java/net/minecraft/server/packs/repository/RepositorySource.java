// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.repository.RepositorySource, written from this mod's calls; not the real thing.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void m_7686_(Consumer<Pack> onLoad);
}
