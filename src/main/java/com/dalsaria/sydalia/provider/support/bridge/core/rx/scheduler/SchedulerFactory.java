/*
 * Process-wide lazy cache of RxJava schedulers keyed by int. register stores a supplier for a key;
 * getScheduler builds the scheduler from that supplier on the first request and returns the cached
 * one afterwards. Both methods synchronize on the single instance, so a supplier runs at most once
 * per registration.
 */
package com.dalsaria.sydalia.provider.support.bridge.core.rx.scheduler;

import com.dalsaria.xfunc.func.Supplier;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Scheduler;

/**
 * Schedulers by key; each is built on first use from the supplier registered for its key.
 */
public final class SchedulerFactory {
    private static final SchedulerFactory instance = new SchedulerFactory();
    private final Map<Integer, Supplier<Scheduler>> suppliers = new HashMap<>();
    private final Map<Integer, Scheduler> schedulers = new HashMap<>();

    public static SchedulerFactory getInstance() {
        return instance;
    }

    public synchronized void register(int key, Supplier<Scheduler> supplier) {
        suppliers.put(key, supplier);
        // Dropping the cached scheduler makes the next getScheduler call use the new supplier; the
        // old scheduler is not shut down here.
        schedulers.remove(key);
    }

    /**
     * Throws IllegalStateException for a key nothing registered.
     */
    public synchronized Scheduler getScheduler(int key) {
        Scheduler scheduler = schedulers.get(key);
        if (scheduler == null) {
            Supplier<Scheduler> supplier = suppliers.get(key);
            if (supplier == null) {
                throw new IllegalStateException("No scheduler registered for " + key);
            }
            scheduler = supplier.get();
            schedulers.put(key, scheduler);
        }
        return scheduler;
    }
}
