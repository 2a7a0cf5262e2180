/*
 * Provides one lazily created, process-wide executor backed by a four-thread scheduled pool, on
 * which command tasks run concurrently.
 */
package com.dalsaria.carpo.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallerExecutor {

    private ExecutorService service ;

    private InstallerExecutor() {
        this.service = createExecutor();
    }

    private InstallerExecutor(ExecutorService service) {
        this.service = service;
    }

    private ExecutorService createExecutor() {
        return Executors.newScheduledThreadPool(4);
    }

    private static class LazyHolder {
        /**
         * Created on the first getInstance call, because the holder class is initialised only at
         * that point.
         */
        private static InstallerExecutor INSTANCE = new InstallerExecutor();
    }

    public static InstallerExecutor getInstance(){
        return LazyHolder.INSTANCE;
    }

    private void shutService(){
        if(service!=null && !service.isShutdown()){
            service.shutdown();
        }
    }

    /**
     * Recreates the pool only if the field is null. A pool that has been shut down is left as it
     * is, and tasks passed after that are dropped silently.
     */
    public void exec(Runnable runnable){
        if(service==null){
            service = createExecutor();
        }
        exec(service,runnable);
    }

    public void exec(ExecutorService service,Runnable runnable){
        if(service!=null){
            if(service.isShutdown()){
                return;
            }
            // The passed service runs this task only; the stored one stays for later calls.
            service.execute(runnable);
        }
    }

}
