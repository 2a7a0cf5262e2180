/*
 * Holds a value that a supplier builds on the first get() and that later calls reuse. In
 * thread-safe mode the first build takes a lock, with double-checked reads of a volatile field;
 * otherwise the value is built without locking. A supplier that returns null is called again on
 * the next get(), since null means not yet built.
 */
package com.dalsaria.xfunc.lazy;

import com.dalsaria.xfunc.func.Supplier;

public class LazyValue<T> {
    private boolean threadSafe;
    private Supplier<T> initializer;
    private volatile T value;

    public LazyValue(Supplier<T> initializer) {
        this.threadSafe = true;
        this.initializer = initializer;
    }

    public LazyValue(boolean threadSafe, Supplier<T> initializer) {
        this.threadSafe = threadSafe;
        this.initializer = initializer;
    }

    // 双重检查，仅在首次创建时加锁
    private T getSynchronized() {
        // Reads the volatile field once into a local so the common path does a single read.
        T result = this.value;
        if (result == null) {
            synchronized (this) {
                result = this.value;
                if (result == null) {
                    result = this.initializer.get();
                    this.value = result;
                }
            }
        }
        return result;
    }

    private T getUnsynchronized() {
        return this.value == null ?
                this.value = this.initializer.get() :
                this.value;
    }

    public T get() {
        return this.threadSafe ? this.getSynchronized() : this.getUnsynchronized();
    }
}
