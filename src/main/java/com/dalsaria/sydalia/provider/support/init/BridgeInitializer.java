/*
 * Registers the three scheduler suppliers that SchedulerTransformers looks up by id: the default
 * and long-time background executors and the Android main thread, each under a fixed integer.
 */
package com.dalsaria.sydalia.provider.support.init;

import com.dalsaria.sydalia.provider.support.bridge.core.rx.scheduler.SchedulerFactory;

public final class BridgeInitializer {

    public static void registerSchedulers() {
        SchedulerFactory schedulerFactory = SchedulerFactory.getInstance();

        // Suppliers are registered rather than schedulers, so no scheduler is built at this point.
        schedulerFactory.register(34617, () -> io.reactivex.schedulers.Schedulers.from(BackGroundExecutor.defaultExecutor));
        schedulerFactory.register(4997, () -> io.reactivex.schedulers.Schedulers.from(BackGroundExecutor.longTimeExecutor));
        schedulerFactory.register(14211, () -> io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
