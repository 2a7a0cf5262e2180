/*
 * Static helpers that look up schedulers by integer id in the SchedulerFactory singleton and wrap
 * them as observeOn or subscribeOn transformers for use with compose. BridgeInitializer registers
 * ids 34617, 4997 and 14211 for the default background executor, the long-time executor and the
 * Android main thread, and these lookups depend on that registration.
 */
package com.dalsaria.sydalia.provider.support.bridge.compat;

import com.dalsaria.sydalia.provider.support.bridge.core.rx.scheduler.SchedulerFactory;
import com.dalsaria.xfunc.func.Action;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public final class SchedulerTransformers {

    public static <T> ObservableTransformer<T, T> observeOnDefault() {
        return observeOnScheduler(34617);
    }

    public static <T> ObservableTransformer<T, T> observeOnMainThread() {
        return observeOnScheduler(14211);
    }

    public static <T> ObservableTransformer<T, T> subscribeOnDefault() {
        return subscribeOnScheduler(34617);
    }

    public static <T> ObservableTransformer<T, T> subscribeOnLongTime() {
        return subscribeOnScheduler(4997);
    }

    public static Scheduler io() {
        return SchedulerFactory.getInstance().getScheduler(34617);
    }

    public static Scheduler main() {
        return SchedulerFactory.getInstance().getScheduler(14211);
    }

    /**
     * ui, observeScheduler and mainThreadScheduler all resolve the same id as main, and
     * subscribeScheduler resolves like io.
     */
    public static Scheduler ui() {
        return main();
    }

    public static Scheduler subscribeScheduler() {
        return io();
    }

    public static Scheduler observeScheduler() {
        return main();
    }

    private static <T> ObservableTransformer<T, T> observeOnScheduler(int scheduler) {
        // The scheduler is fetched when the transformer is applied to an upstream, not when the
        // transformer is created.
        return upstream -> upstream.observeOn(SchedulerFactory.getInstance().getScheduler(scheduler));
    }

    private static <T> ObservableTransformer<T, T> subscribeOnScheduler(int scheduler) {
        return upstream -> upstream.subscribeOn(SchedulerFactory.getInstance().getScheduler(scheduler));
    }

    public static Scheduler longTimeScheduler() {
        return SchedulerFactory.getInstance().getScheduler(4997);
    }
    public static Scheduler mainThreadScheduler() {
        return SchedulerFactory.getInstance().getScheduler(14211);
    }

    /**
     * The same action runs for every emitted item and once on error, but not on completion or
     * disposal.
     */
    public static <T> ObservableTransformer<T, T> notifyOnEvent(Action action) {
        return upstream -> upstream
                .doOnNext(item -> action.call())
                .doOnError(throwable -> action.call());
    }

}
