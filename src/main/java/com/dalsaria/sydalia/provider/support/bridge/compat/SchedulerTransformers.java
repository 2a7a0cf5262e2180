package com.dalsaria.sydalia.provider.support.bridge.compat;

import com.dalsaria.sydalia.provider.support.bridge.core.rx.scheduler.SchedulerFactory;
import com.dalsaria.xfunc.func.Action;

import io.reactivex.u;
import io.reactivex.w;

public final class SchedulerTransformers {

    /**
     * 34617 is the key registered with BackGroundExecutor.defaultExecutor.
     */
    public static <T> u<T, T> observeOnDefault() {
        return observeOnScheduler(34617);
    }

    public static <T> u<T, T> observeOnTertiary() {
        return observeOnScheduler(14211);
    }

    public static <T> u<T, T> subscribeOnDefault() {
        return subscribeOnScheduler(34617);
    }

    /**
     * 4997 is the key registered with BackGroundExecutor.longTimeExecutor.
     */
    public static <T> u<T, T> subscribeOnSecondary() {
        return subscribeOnScheduler(4997);
    }

    /**
     * The int keys must match those registered in BridgeInitializer.registerSchedulers; an
     * unregistered key reaches getScheduler unchanged.
     */
    private static <T> u<T, T> observeOnScheduler(int scheduler) {
        return upstream -> upstream.a(SchedulerFactory.getInstance().getScheduler(scheduler));
    }

    private static <T> u<T, T> subscribeOnScheduler(int scheduler) {
        return upstream -> upstream.b(SchedulerFactory.getInstance().getScheduler(scheduler));
    }

    public static w secondaryScheduler() {
        return SchedulerFactory.getInstance().getScheduler(4997);
    }
    public static w tertiaryScheduler() {
        return SchedulerFactory.getInstance().getScheduler(14211);
    }

    /**
     * action runs once on each emitted item and once on an error, so it can fire many times per
     * stream.
     */
    public static <T> u<T, T> notifyOnEvent(Action action) {
        return upstream -> upstream
                .b(item -> action.call())
                .a((io.reactivex.c.g<Throwable>) throwable -> action.call());
    }

}
