/*
 * Turns installer callbacks into CarpoEvent posts on EventBus. Only a cancelled install and a
 * failed install or uninstall are forwarded; every other callback does nothing here. Successful
 * installs reach subscribers through PackageInstallReceiver instead.
 */
package com.sydalia.overseas.agents.ui.app.download.carpo;

import android.content.Intent;

import com.dalsaria.carpo.paulwalker.OnInstallerListener;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;

public class CarpoInstallerListener implements OnInstallerListener {
    private static final String TAG = CarpoInstallerListener.class.getSimpleName();
    private Intent intent;

    {
        intent = new Intent();
    }

    @Override
    public void onCancelInstll(String downloadId, String packageName) {
        // A cancel is always reported as INSTALL with the launcher flag set to true and no error
        // message.
        EventBus.getInstance().post(new CarpoEvent(packageName, EmCarpoEventType.INSTALL,EmCarpoEventResultType.CANCEL,true));
    }

    @Override
    public void onCancelUninstall(String downloadId, String packageName) {

    }

    @Override
    public void onInstall(String downloadId, String packageName, String errorMsg, boolean hasCategroyLauncher) {

    }

    @Override
    public void onInstallerExecing(String packageName, String errorMsg, boolean hasCategroyLauncher) {

    }

    @Override
    public void onInstallerFailure(String downloadId, String packageName, boolean isInstall, EmInstallerFailedType failedType, String errorMsg) {
        // isInstall picks the event type, so false maps to UNINSTALL. failedType is dropped and
        // only errorMsg is kept.
        EventBus.getInstance().post(new CarpoEvent(packageName, isInstall ? EmCarpoEventType.INSTALL : EmCarpoEventType.UNINSTALL,EmCarpoEventResultType.FAILURE, errorMsg));
    }

    @Override
    public void onInstallerWaiting(String downloadId, String packageName, boolean isUninstall) {

    }

    @Override
    public void onUninstall(String downloadId, String packageName) {

    }
}
