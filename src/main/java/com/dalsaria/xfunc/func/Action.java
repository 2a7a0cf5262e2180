/*
 * Callback with no arguments and no result, run through call().
 */
package com.dalsaria.xfunc.func;

public interface Action {
    void call();
}
