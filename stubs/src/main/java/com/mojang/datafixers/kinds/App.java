// Stand-in for Mojang's DataFixerUpper library class com.mojang.datafixers.kinds.App, written from this mod's calls; not the real thing.
package com.mojang.datafixers.kinds;

/** A value of the type constructor F applied to A. */
public interface App<F extends K1, A> {
}
