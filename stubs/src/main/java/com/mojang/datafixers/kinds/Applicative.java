// Stand-in for Mojang's DataFixerUpper library class com.mojang.datafixers.kinds.Applicative, written from this mod's calls; not the real thing.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/** Combines several applicative values with a function of all their results. */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    <R> App<F, R> apN(List<? extends App<F, ?>> values, Function<Object[], R> combine);

    interface Mu {
    }
}
