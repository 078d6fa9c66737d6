// Stand-in for Mojang's brigadier library class com.mojang.brigadier.Message, written from this mod's calls; not the real thing.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
