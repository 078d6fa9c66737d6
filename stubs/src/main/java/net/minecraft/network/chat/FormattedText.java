// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.FormattedText, written from this mod's calls; not the real thing.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
