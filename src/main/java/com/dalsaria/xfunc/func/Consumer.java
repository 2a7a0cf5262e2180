/*
 * Callback taking one Param1 value and returning nothing.
 */
package com.dalsaria.xfunc.func;

public interface Consumer<Param1> {
    void accept(Param1 arg1);
}
