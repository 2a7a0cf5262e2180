/*
 * Produces a value on demand, so callers can defer work until get().
 */
package com.dalsaria.xfunc.func;

/**
 * @Description:支持延迟调用的接口
 */
public interface Supplier<Result> {
    Result get();
}
