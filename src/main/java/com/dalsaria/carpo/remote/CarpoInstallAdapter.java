package com.dalsaria.carpo.remote;

import com.dalsaria.carpo.paulwalker.OnInstallerListener;
import com.dalsaria.carpo.result.EmInstallerFailedType;

/**
 * An OnInstallerListener that does nothing; subclasses override the results they forward.
 */
public class CarpoInstallAdapter implements OnInstallerListener {

    @Override
    public void onInstall(String taskId, String pn, String filePath, boolean isUpdate) {
    }

    @Override
    public void onUninstall(String taskId, String pn) {
    }

    @Override
    public void onInstallerWaiting(String taskId, String pn, boolean isInstall) {
    }

    @Override
    public void onInstallerExecing(String taskId, String pn, boolean isInstall) {
    }

    @Override
    public void onCancelInstll(String taskId, String pn) {
    }

    @Override
    public void onCancelUninstall(String taskId, String pn) {
    }

    @Override
    public void onInstallerFailure(String taskId, String pn, boolean isInstall, EmInstallerFailedType failedType, String failedMsg) {
    }
}
