// Stand-in for the game's data fixer library (datafixers): a small working replacement, not the real library.
package com.mojang.datafixers.types;

/** Empty placeholder: only null is ever passed where a Type is asked for. */
public class Type<A> {
}
