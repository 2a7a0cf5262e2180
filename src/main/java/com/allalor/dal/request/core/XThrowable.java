/*
 * Wraps a failure with a flag saying whether cached data was available; the original throwable is
 * kept as the cause.
 */
package com.allalor.dal.request.core;

public class XThrowable extends Throwable {
    private boolean hasCache;

    public XThrowable(boolean hasCache, Throwable throwable) {
        super(throwable);
        this.hasCache = hasCache;
    }

    public boolean isHasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }
}
