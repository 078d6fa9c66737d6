// Stand-in for Mojang's brigadier library class com.mojang.brigadier.arguments.ArgumentType, written from this mod's calls; not the real thing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
