// Stand-in for Mojang's brigadier library class com.mojang.brigadier.suggestion.Suggestions, written from this mod's calls; not the real thing.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions offered for one argument, as plain strings. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }
    public boolean isEmpty() { return list.isEmpty(); }
}
