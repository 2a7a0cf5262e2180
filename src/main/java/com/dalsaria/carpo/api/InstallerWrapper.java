/*
 * Starts install and uninstall tasks and reports failures. install wraps the task in an
 * InstallerResultBean, marks it as a fresh install or an update, and verifies the APK file
 * asynchronously. On success it picks an installer, attaches an InstallChecker for silent tasks,
 * runs the install and notifies the IVerifyCallback. On failure it marks the result failed and
 * ended and hands it to ShellTerminal.execWithCallBack. uninstall runs synchronously, uninstalling
 * only packages that are present and otherwise reporting failure through the same ShellTerminal
 * path.
 */
package com.dalsaria.carpo.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.carpo.api.impl.AdbInstaller;
import com.dalsaria.carpo.api.impl.PmInstaller;
import com.dalsaria.carpo.api.impl.SystemInstaller;
import com.dalsaria.carpo.checker.InstallChecker;
import com.dalsaria.carpo.cmd.shell.ShellTerminal;
import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.paulwalker.bean.TaskInstallBean;
import com.dalsaria.carpo.paulwalker.bean.TaskUninstallBean;
import com.dalsaria.carpo.result.EmInstallerAction;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.carpo.result.EmInstallerType;
import com.dalsaria.carpo.result.InstallerResultBean;
import com.dalsaria.carpo.util.AppManagerUtil;
import com.dalsaria.carpo.util.DebugLog;
import com.dalsaria.carpo.util.PermissionUtil;
import com.dalsaria.carpo.verifiy.bean.VerificationBean;
import com.dalsaria.carpo.verifiy.listener.IVerificationCallBack;
import com.dalsaria.carpo.verifiy.task.AbsVerificationTask;
import com.dalsaria.carpo.verifiy.task.ProApkFileVerificationTask;

public class InstallerWrapper {
    /**
     * getInstaller checks for this permission when isInstall is true and for the delete permission
     * otherwise.
     */
    private static final String PERMISSION_INSTALL_PACKAGE = "android.permission.INSTALL_PACKAGES";
    private static final String PERMISSION_UNINSTALL_PACKAGE = "android.permission.DELETE_PACKAGES";

    /**
     * Silent tasks use PmInstaller when the app holds the install or delete permission for this
     * action and pm serves it on this SDK (install up to KitKat, uninstall from Lollipop), and
     * AdbInstaller otherwise. Non-silent tasks use SystemInstaller. Never returns
     * null.
     */
    private static IInstaller getInstaller(InstallerResultBean installerResultBean, boolean isInstall) {
        // Only silent tasks reach the Pm or Adb installers; every other task goes to
        // SystemInstaller.
        if (installerResultBean.getTaskBean().isSilence()) {
            if (PermissionUtil.hasPermission(installerResultBean.getTaskBean().getContext(), isInstall ? PERMISSION_INSTALL_PACKAGE : PERMISSION_UNINSTALL_PACKAGE)) {
                // For example, a permitted install on SDK 19 (KitKat) gets PmInstaller, but the
                // same install on SDK 21 gets AdbInstaller; a permitted uninstall works the other
                // way round, getting PmInstaller on 21 and AdbInstaller on 19.
                return (isInstall && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) || (!isInstall && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new PmInstaller(installerResultBean) : new AdbInstaller(installerResultBean);
            } else {
                return new AdbInstaller(installerResultBean);
            }
        }
        return new SystemInstaller(installerResultBean);
    }

    /**
     * The callback fires only when verification passes and install() has been called; a failed
     * verification is reported only through ShellTerminal.
     */
    public static void install(final TaskInstallBean taskBean, final IVerifyCallback callback) {
        final InstallerResultBean installerResultBean = new InstallerResultBean();
        installerResultBean.setTaskBean(taskBean);
        // The action is chosen from the package name the caller supplied, before verification can
        // fill in a missing one.
        installerResultBean.setmEmInstallAction(AppManagerUtil.isInstalled(taskBean.getContext(), taskBean.getPackageName()) ? EmInstallerAction.ACTION_INSTALL_UPDATE : EmInstallerAction.ACTION_INSTALL);
        // The task's file path is passed as both of the first two arguments.
        AbsVerificationTask absVerificationTask = new ProApkFileVerificationTask(taskBean.getFilePath(), taskBean.getFilePath(), taskBean.getContext(), taskBean.getPackageName());
        Log.d("yl", "----------paul-----2");
        absVerificationTask.exec(new IVerificationCallBack() {
            @Override
            public void onVerificateStart() {

            }

            @Override
            public void onVerificateEnd(VerificationBean bean) {
                DebugLog.e("文件校验结果==" + bean.toString());
                // The verification outcome is stored on the result bean for both branches below.
                installerResultBean.setVerificateOk(bean.isVerificate());
                if (bean.isVerificate()) {
                    // When the task has no package name, it takes the one found during
                    // verification.
                    if (TextUtils.isEmpty(installerResultBean.getTaskBean().getPackageName())) {
                        installerResultBean.getTaskBean().setPackageName(bean.getPackageName());
                    }
                    IInstaller installer = getInstaller(installerResultBean, true);
                    // getInstaller never returns null, so this branch is always taken.
                    if (installer != null) {
                        //检查安装进展状态线程~执行
                        if (taskBean.isSilence()) {
                            InstallChecker installChecker = new InstallChecker();
                            installerResultBean.setInstallChecker(installChecker);
                            installChecker.check(taskBean, installerResultBean);
                        }
                        installer.install();
                        // The callback runs after install() returns; whether installation has
                        // finished by then depends on the installer.
                        callback.onVerifyEnd(installerResultBean.getTaskBean());
                    }
                } else {
                    // A failed check becomes a finished, unsuccessful result with an invalid-APK
                    // failure type, and the verifier's message is appended to the error text.
                    installerResultBean.setSuccess(false);
                    installerResultBean.setmEmInstallerType(EmInstallerType.TYPE_UNKNOW);
                    installerResultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_INVALID_APK);
                    installerResultBean.setErrMsg("apk verficatetion err :" + bean.getFailMsg());
                    installerResultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                    ShellTerminal.execWithCallBack(installerResultBean);
                }

            }
        });
    }

    /**
     * Unlike install, nothing here is asynchronous before the installer is picked, and no callback
     * is taken.
     */
    public static void uninstall(TaskUninstallBean taskBean) {
        InstallerResultBean installerResultBean = new InstallerResultBean();
        installerResultBean.setTaskBean(taskBean);
        installerResultBean.setmEmInstallAction(EmInstallerAction.ACTION_UNINSTALL);
        // A null context or an empty package name skips the installed check and goes straight to
        // failure.
        if (taskBean.getContext() != null && !TextUtils.isEmpty(taskBean.getPackageName())) {
            if (AppManagerUtil.isInstalled(taskBean.getContext(), taskBean.getPackageName())) {
                IInstaller installer = getInstaller(installerResultBean, false);
                if (installer != null) {
                    installer.uninstall();
                }
                // Returning here skips the failure reporting at the end of the method.
                return;
            } else {
                // The package is absent, so there is nothing to uninstall; this is reported as a
                // failure.
                installerResultBean.setmEmInstallerType(EmInstallerType.TYPE_UNKNOW);
                installerResultBean.setSuccess(false);
                installerResultBean.setErrMsg("app not exist and no need to unistall .");
            }
        } else {
            installerResultBean.setmEmInstallerType(EmInstallerType.TYPE_UNKNOW);
            installerResultBean.setSuccess(false);
            installerResultBean.setErrMsg("context is null or packageName is null.");
        }
        // Both failure branches end here: the task is marked ended and the result is passed to
        // ShellTerminal.execWithCallBack.
        installerResultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
        ShellTerminal.execWithCallBack(installerResultBean);
    }

}
