// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.ComponentContents, written from this mod's calls; not the real thing.
package net.minecraft.network.chat;

/** What a component says by itself, before its siblings. */
public interface ComponentContents {
    ComponentContents f_237124_ = () -> "";

    /** The plain text of these contents. */
    String text();
}
