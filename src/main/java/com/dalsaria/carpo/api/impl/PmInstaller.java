/*
 * Installs or uninstalls through the package manager. On Android M and later, install calls the
 * hidden installPackage by reflection and uninstall calls deletePackage, and results come back
 * through observer stubs that match on package name. Below M, both actions fall back to
 * ShellTerminal commands with a null device name. Each path writes success, message, failed type
 * and end status into resultBean, then calls InstallAdapter.callback.
 */
package com.dalsaria.carpo.api.impl;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.carpo.cmd.bean.InstallCmdBean;
import com.dalsaria.carpo.cmd.bean.UninstallCmdBean;
import com.dalsaria.carpo.cmd.shell.ShellTerminal;
import com.dalsaria.carpo.cmd.shell.listener.ICommandCallBack;
import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.paulwalker.bean.TaskInstallBean;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.carpo.result.EmInstallerType;
import com.dalsaria.carpo.result.InstallerResultBean;

import java.io.File;

/**
 * pm 安装模式.
 */

public class PmInstaller extends InstallAdapter {


    /**
     * Overrides the TYPE_UNKNOW set by the superclass constructor.
     */
    public PmInstaller(InstallerResultBean resultBean) {
        super(resultBean);
        resultBean.setmEmInstallerType(EmInstallerType.TYPE_PM);
    }


    /**
     * A missing file ends the task as failed with an invalid APK, so the caller hears back.
     */
    private void systemCodePackageInstall() {
        // The cast requires the task bean to be a TaskInstallBean.
        TaskInstallBean taskInstallBean = (TaskInstallBean) resultBean.getTaskBean();
        File file = new File(taskInstallBean.getFilePath());
        if (!file.exists()) {
            resultBean.setSuccess(false);
            resultBean.setErrMsg("file not exist: " + taskInstallBean.getFilePath());
            resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_INVALID_APK);
            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            super.callback();
            return;
        }
        // The file Uri is handed to installPackage in-process, so no FileProvider Uri is needed
        // here, unlike the system-installer path.
        Uri packageURI = Uri.fromFile(file);

        // 调用安装
        String packageName = resultBean.getTaskBean().getPackageName();
        // The flag is passed as is to PackageManager.installPackage; results come back through
        // PackageInstallObserver.
        int flags = PackageManager.INSTALL_REPLACE_EXISTING;
        // installPackage is hidden and gone from newer SDKs, so it is looked up at run time; where
        // it is missing the task ends as failed instead of waiting forever.
        PackageManager pm = resultBean.getTaskBean().getContext().getPackageManager();
        try {
            // A missing method throws NoSuchMethodException, and an error raised inside the call
            // arrives wrapped in InvocationTargetException. Both land in the catch below. On
            // success nothing is reported here; the observer reports later.
            pm.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                    .invoke(pm, packageURI, new PackageInstallObserver(), flags, packageName);
        } catch (Exception e) {
            resultBean.setSuccess(false);
            resultBean.setErrMsg(e.toString());
            resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            super.callback();
        }
    }


    /**
     * Uses the public deletePackage with no flags, and the result arrives through
     * PackageDeleteObserver. There is no try block, so an exception thrown here propagates out of
     * uninstall instead of being recorded in resultBean.
     */
    private void systemCodePackageUnInstall() {


        String packageName = resultBean.getTaskBean().getPackageName();
        int flags = 0;
        resultBean.getTaskBean().getContext().getPackageManager().deletePackage(packageName, new PackageDeleteObserver(), flags);

    }

    @Override
    public void install() {
        super.install();
        // M and later take the package-manager calls; older versions use the shell command path in
        // the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemCodePackageInstall();
        } else {
            // A null device name is passed to installOnDevice. Success and message are copied from
            // the command result, and no error text is mapped to a specific failed type.
            ShellTerminal.installOnDevice(null, ((TaskInstallBean) resultBean.getTaskBean()).getFilePath(), new ICommandCallBack<InstallCmdBean>() {
                @Override
                public void onCommandResult(InstallCmdBean installCmdBean) {
                    resultBean.setSuccess(installCmdBean.isSuccess());
                    resultBean.setErrMsg(installCmdBean.getErrMsg());

                    resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                    PmInstaller.super.callback();
                }

                @Override
                public void onCommandError(String err) {
                    // A command error is always recorded as INSTALL_FAILED_EXCEPTION, with the raw
                    // error text as the message.
                    resultBean.setSuccess(false);
                    resultBean.setErrMsg(err);
                    resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
                    resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                    PmInstaller.super.callback();
                }
            });
        }
    }

    @Override
    public void uninstall() {
        super.uninstall();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemCodePackageUnInstall();
        } else {

            // Shell uninstall by the task's package name, again with a null device name.
            ShellTerminal.uninstallOnDevice(null, resultBean.getTaskBean().getPackageName(), new ICommandCallBack<UninstallCmdBean>() {
                @Override
                public void onCommandResult(UninstallCmdBean uninstallCmdBean) {
                    resultBean.setSuccess(uninstallCmdBean.isSuccess());
                    resultBean.setErrMsg(uninstallCmdBean.getErrMsg());

                    // If the message contains INSTALL_FAILED_INSUFFICIENT_STORAGE, the failed type
                    // is set to match. Otherwise the failed type keeps its earlier value.
                    if (!TextUtils.isEmpty(resultBean.getErrMsg()) && resultBean.getErrMsg().contains("INSTALL_FAILED_INSUFFICIENT_STORAGE"))
                        resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_INSUFFICIENT_STORAGE);

                    resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                    PmInstaller.super.callback();
                }

                @Override
                public void onCommandError(String err) {

                    resultBean.setSuccess(false);
                    resultBean.setErrMsg(err);
                    resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
                    resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                    PmInstaller.super.callback();
                }
            });
        }
    }


    /**
     * The observer can be called for a package other than the task's; those calls are skipped, so
     * only a matching name ends the task. A null packageName, as a failure on an unreadable archive
     * gives, ends this install's task too.
     */
    private class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int resultCode) {
            // The raw result code reaches only this log line. The bean records just success or
            // failure.
            Log.d("PackageInstallObserver", "installResult:" + packageName + ":" + resultCode);
            if (packageName != null && !packageName.equals(resultBean.getTaskBean().getPackageName())) {
                return;
            }

            // Any code other than INSTALL_SUCCEEDED, such as a negative INSTALL_FAILED_* code,
            // maps to INSTALL_FAILED_EXCEPTION. The error message is not set here, so it keeps its
            // earlier value.
            if (resultCode == PackageManager.INSTALL_SUCCEEDED) {
                resultBean.setSuccess(true);
            } else {
                resultBean.setSuccess(false);
                resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
            }
            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            PmInstaller.super.callback();
        }


    }

    /**
     * Delete counterpart of PackageInstallObserver. Calls for other packages are ignored, and a
     * matching call ends the task and reports it.
     */
    private class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String packageName, int resultCode) {

            if (!packageName.equals(resultBean.getTaskBean().getPackageName())) {
                return;
            }

            // Any code other than DELETE_SUCCEEDED counts as failure with
            // INSTALL_FAILED_EXCEPTION. No message is set.
            if (resultCode == PackageManager.DELETE_SUCCEEDED) {
                resultBean.setSuccess(true);
            } else {
                resultBean.setSuccess(false);
                resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
            }

            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            PmInstaller.super.callback();

        }
    }
}
