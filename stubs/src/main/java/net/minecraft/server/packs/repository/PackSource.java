// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.repository.PackSource, written from this mod's calls; not the real thing.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource f_10528_ = new PackSource() {
    };
}
