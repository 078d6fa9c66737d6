// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.contents.LiteralContents, written from this mod's calls; not the real thing.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String f_237368_) implements ComponentContents {
    @Override
    public String text() { return f_237368_; }

    @Override
    public String toString() { return "literal{" + f_237368_ + "}"; }
}
