/*
 * Bound Android service that lets other processes start install and uninstall tasks through the
 * IInstallerAidl binder. Each request adds a task to the PaulWalker singleton, attaches a listener
 * under the caller's key that relays the task's outcome to the caller's observer, then starts the
 * task. After forwarding an install, uninstall, cancel or failure event, the per-task listener
 * removes itself. A separate global observer can be set, replaced or cleared; it gets the same
 * kinds of events and stays registered. RemoteException from a client is swallowed so one dead
 * client does not break the service's callback flow.
 */
package com.dalsaria.carpo.remote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalsaria.carpo.paulwalker.PaulWalker;
import com.dalsaria.carpo.result.EmInstallerFailedType;

public class RemoteInstallerService extends Service {
    private static final String TAG = RemoteInstallerService.class.getSimpleName();

    /**
     * Set in onCreate; the binder reads it on each call. The Service lifecycle runs onCreate
     * before onBind, so it is set before any client holds the binder.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // The same stub instance goes to every binding client.
        return this.iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;

        init();
    }

    private void init() {

    }

    /**
     * Initialized when the service object is built, before onCreate; it reads context only when a
     * call arrives, not here.
     */
    private IBinder iBinder = new IInstallerAidl.Stub() {
        @Override
        public void install(String key, String url, String packageName, boolean isSilence, final IInstallObserver callback) {
            // Chain order: the task is created, its listener is attached under key, and only then
            // execInstall starts it, so the listener is in place at start; with a null callback,
            // null is passed as the listener.
            PaulWalker.getInstance().addInstallTask(RemoteInstallerService.this.context, key, url, packageName, isSilence)
                    .addOnInstallerListener(
                            key,
                            callback == null ? null : new CarpoInstallAdapter() {
                                @Override
                                public void onInstall(String taskId, String packageName, String path, boolean isUpdate) {
                                    // The super call keeps the base adapter's handling before the
                                    // event is relayed.
                                    super.onInstall(taskId, packageName, path, isUpdate);

                                    // A RemoteException here means the client failed or died; it
                                    // is ignored so the listener removal below still runs.
                                    try {
                                        callback.onInstalled(taskId, path, packageName, isUpdate);
                                    } catch (RemoteException e) {
                                    }

                                    // Removes this task's listener once the outcome has been
                                    // forwarded, so it does not outlive the task.
                                    PaulWalker.getInstance().removeInstallerListener(taskId);
                                }

                                @Override
                                public void onCancelInstll(String taskId, String packageName) {
                                    super.onCancelInstll(taskId, packageName);

                                    try {
                                        callback.onCancel(taskId, packageName);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(taskId);
                                }

                                @Override
                                public void onInstallerFailure(String taskId, String packageName, boolean isInstallMode, EmInstallerFailedType emFailedType, String failedDetail) {
                                    super.onInstallerFailure(taskId, packageName, isInstallMode, emFailedType, failedDetail);

                                    try {
                                        // Only failedDetail reaches the client; isInstallMode and
                                        // emFailedType are dropped.
                                        callback.onFailed(taskId, packageName, failedDetail);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(taskId);
                                }
                            })
                    .execInstall();

        }

        @Override
        public void uninstall(String key, String packageName, boolean isSilence, final IUninstallObserver callback) {
            // Same pattern as install: add the task, attach the listener under key, then
            // execUninstall starts it.
            PaulWalker.getInstance().addUninstallTask(RemoteInstallerService.this.context, key, packageName, isSilence)
                    .addOnInstallerListener(
                            key,
                            callback == null ? null : new CarpoInstallAdapter() {
                                @Override
                                public void onUninstall(String taskId, String packageName) {
                                    super.onUninstall(taskId, packageName);

                                    try {
                                        callback.onUninstalled(taskId, packageName);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(taskId);
                                }

                                @Override
                                public void onCancelUninstall(String taskId, String packageName) {
                                    super.onCancelUninstall(taskId, packageName);

                                    try {
                                        // Uninstall cancellation goes to the observer's onCancel
                                        // with the same two arguments as a success.
                                        callback.onCancel(taskId, packageName);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(taskId);
                                }

                                @Override
                                public void onInstallerFailure(String taskId, String packageName, boolean isInstallMode, EmInstallerFailedType emFailedType, String failedDetail) {
                                    super.onInstallerFailure(taskId, packageName, isInstallMode, emFailedType, failedDetail);

                                    try {
                                        callback.onFailed(taskId, packageName, failedDetail);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(taskId);
                                }
                            })
                    .execUninstall();
        }

        @Override
        public void registGlobalInstallerCallback(final IInstallerObserver globalCallback) {
            // Replaces the single global listener; passing a null observer clears it, like
            // unregistGlobalInstallerCallback.
            PaulWalker.getInstance().setOnInstallerListener(
                    globalCallback == null ? null : new CarpoInstallAdapter() {
                        @Override
                        public void onCancelInstll(String taskId, String packageName) {
                            super.onCancelInstll(taskId, packageName);

                            try {
                                // The third argument is true for an install cancellation and false
                                // for an uninstall cancellation.
                                globalCallback.onCancel(taskId, packageName, true);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onCancelUninstall(String taskId, String packageName) {
                            super.onCancelUninstall(taskId, packageName);

                            try {
                                globalCallback.onCancel(taskId, packageName, false);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onInstall(String taskId, String packageName, String path, boolean isUpdate) {
                            super.onInstall(taskId, packageName, path, isUpdate);

                            try {
                                // Unlike the per-task listeners, this one is never removed after
                                // an event; it stays until replaced or cleared.
                                globalCallback.onInstalled(taskId, packageName, path, isUpdate);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onInstallerFailure(String taskId, String packageName, boolean isInstallMode, EmInstallerFailedType emFailedType, String failedDetail) {
                            super.onInstallerFailure(taskId, packageName, isInstallMode, emFailedType, failedDetail);

                            try {
                                globalCallback.onFailed(taskId, packageName, failedDetail);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onUninstall(String taskId, String packageName) {
                            super.onUninstall(taskId, packageName);

                            try {
                                globalCallback.onUninstalled(taskId, packageName);
                            } catch (RemoteException e) {
                            }
                        }
                    }
            );
        }

        @Override
        public void unregistGlobalInstallerCallback() {
            // Clears the global listener; the per-task listeners are left alone.
            PaulWalker.getInstance().setOnInstallerListener(null);
        }

    };
}
