/*
 * Runs tasks off the caller's thread on one thread pool, built on first use and shared by every
 * caller of execute.
 */
package com.evtatix.inesdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

    private static ExecutorService executor;

    private static Executor getExecutor() {
        if (executor == null) {
            synchronized (AsyncExecutor.class) {
                if (executor == null) {
                    // With zero core threads, an unbounded maximum and a SynchronousQueue that
                    // holds no tasks, each submit reuses an idle thread or starts a new one, and
                    // idle threads end after 60 seconds.
                    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()); // 线程池
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) { // 异步执行
        getExecutor().execute(runnable);
    }

}
