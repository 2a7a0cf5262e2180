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

    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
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

    private IBinder iBinder = new IInstallerAidl.Stub() {
        @Override
        public void install(String key, String url, String packageName, boolean userGoodsMode, final IInstallObserver callback) {
            PaulWalker.getInstance().addInstallTask(RemoteInstallerService.this.context, key, url, packageName, userGoodsMode)
                    .addOnInstallerListener(
                            key,
                            callback == null ? null : new CarpoInstallAdapter() {
                                @Override
                                public void onInstall(String packageName, String downloadUrl, String path, boolean isSilence) {
                                    super.onInstall(packageName, downloadUrl, path, isSilence);

                                    try {
                                        callback.onInstalled(packageName, path, downloadUrl, isSilence);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(packageName);
                                }

                                @Override
                                public void onCancelInstll(String packageName, String downloadUrl) {
                                    super.onCancelInstll(packageName, downloadUrl);

                                    try {
                                        callback.onCancel(packageName, downloadUrl);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(packageName);
                                }

                                @Override
                                public void onInstallerFailure(String packageName, String downloadUrl, boolean isInstallMode, EmInstallerFailedType emFailedType, String failedDetail) {
                                    super.onInstallerFailure(packageName, downloadUrl, isInstallMode, emFailedType, failedDetail);

                                    try {
                                        callback.onFailed(packageName, downloadUrl, failedDetail);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(packageName);
                                }
                            })
                    .execInstall();

        }

        @Override
        public void uninstall(String key, String packageName, boolean isInstallMode, final IUninstallObserver callback) {
            PaulWalker.getInstance().addUninstallTask(RemoteInstallerService.this.context, key, packageName, isInstallMode)
                    .addOnInstallerListener(
                            key,
                            callback == null ? null : new CarpoInstallAdapter() {
                                @Override
                                public void onUninstall(String packageName, String fileName) {
                                    super.onUninstall(packageName, fileName);

                                    try {
                                        callback.onUninstalled(packageName, fileName);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(packageName);
                                }

                                @Override
                                public void onCancelUninstall(String packageName, String fileName) {
                                    super.onCancelUninstall(packageName, fileName);

                                    try {
                                        callback.onCancel(packageName, fileName);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(packageName);
                                }

                                @Override
                                public void onInstallerFailure(String packageName, String downloadUrl, boolean isInstallMode, EmInstallerFailedType emFailedType, String failedDetail) {
                                    super.onInstallerFailure(packageName, downloadUrl, isInstallMode, emFailedType, failedDetail);

                                    try {
                                        callback.onFailed(packageName, downloadUrl, failedDetail);
                                    } catch (RemoteException e) {
                                    }

                                    PaulWalker.getInstance().removeInstallerListener(packageName);
                                }
                            })
                    .execUninstall();
        }

        @Override
        public void registGlobalInstallerCallback(final IInstallerObserver globalCallback) {
            PaulWalker.getInstance().setOnInstallerListener(
                    globalCallback == null ? null : new CarpoInstallAdapter() {
                        @Override
                        public void onCancelInstll(String packageName, String fileName) {
                            super.onCancelInstll(packageName, fileName);

                            try {
                                globalCallback.onCancel(packageName, fileName, true);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onCancelUninstall(String packageName, String fileName) {
                            super.onCancelUninstall(packageName, fileName);

                            try {
                                globalCallback.onCancel(packageName, fileName, false);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onInstall(String packageName, String downloadUrl, String path, boolean isSilence) {
                            super.onInstall(packageName, downloadUrl, path, isSilence);

                            try {
                                globalCallback.onInstalled(packageName, downloadUrl, path, isSilence);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onInstallerFailure(String packageName, String downloadUrl, boolean isInstallMode, EmInstallerFailedType emFailedType, String failedDetail) {
                            super.onInstallerFailure(packageName, downloadUrl, isInstallMode, emFailedType, failedDetail);

                            try {
                                globalCallback.onFailed(packageName, downloadUrl, failedDetail);
                            } catch (RemoteException e) {
                            }
                        }

                        @Override
                        public void onUninstall(String packageName, String fileName) {
                            super.onUninstall(packageName, fileName);

                            try {
                                globalCallback.onUninstalled(packageName, fileName);
                            } catch (RemoteException e) {
                            }
                        }
                    }
            );
        }

        @Override
        public void unregistGlobalInstallerCallback() {
            PaulWalker.getInstance().setOnInstallerListener(null);
        }

    };
}
