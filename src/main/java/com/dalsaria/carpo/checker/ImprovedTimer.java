package com.dalsaria.carpo.checker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A repeating timer on its own thread; shutdown stops it for good.
 */
public class ImprovedTimer {

    private final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

    public void schedule(Runnable task, long delay, long period) {
        service.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        service.shutdownNow();
    }
}
