// Stand-in for the game's data fixer library (datafixers): a small working replacement, not the real library.
package com.mojang.datafixers.kinds;

/** Marker for "a value of kind F holding an A". */
public interface App<F, A> {
}
