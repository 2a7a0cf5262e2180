package com.dalsaria.sydalia.provider.support.init;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background thread pools behind the default and the long-running schedulers.
 */
public final class BackGroundExecutor {
    /**
     * At most 4 tasks run at once; further tasks queue.
     */
    public static final Executor defaultExecutor = Executors.newFixedThreadPool(4);
    /**
     * Grows a thread per concurrent task, for work that would otherwise hold up the fixed pool.
     */
    public static final Executor longTimeExecutor = Executors.newCachedThreadPool();
}
