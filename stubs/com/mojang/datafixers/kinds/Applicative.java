// Stand-in for the game's data fixer library (datafixers): a small working replacement, not the real library.
package com.mojang.datafixers.kinds;

import com.mojang.datafixers.util.Function5;

/** Knows how to combine five values of kind F with a function; used by {@code Products.P5.apply}. */
public interface Applicative<F, Mu> {
    <R, T1, T2, T3, T4, T5> App<F, R> apply5(Function5<T1, T2, T3, T4, T5, R> function,
            App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5);
}
