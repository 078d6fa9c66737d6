// Stand-in for Mojang's DataFixerUpper library class com.mojang.datafixers.kinds.K1, written from this mod's calls; not the real thing.
package com.mojang.datafixers.kinds;

/** Marker for a type constructor witness. */
public interface K1 {
}
