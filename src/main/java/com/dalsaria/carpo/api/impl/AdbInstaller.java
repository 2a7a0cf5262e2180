/*
 * Runs an install or uninstall as a chain of adb commands against the local device: disconnect
 * from localhost, reconnect, list devices, pick the online one, then install the task's APK file
 * or remove its package. Each step is asynchronous, and the next step starts only from the
 * previous step's result callback. The isInstallAction flag is passed along every step and is read
 * only at the end to choose install or uninstall. Every outcome is written into the shared
 * resultBean, the task is marked ended, and InstallAdapter.callback passes the bean on.
 */
package com.dalsaria.carpo.api.impl;

import android.text.TextUtils;

import com.dalsaria.carpo.cmd.bean.BaseCmdBean;
import com.dalsaria.carpo.cmd.bean.ConnectCmdBean;
import com.dalsaria.carpo.cmd.bean.DeviceCmdBean;
import com.dalsaria.carpo.cmd.bean.DevicesCmdBean;
import com.dalsaria.carpo.cmd.bean.InstallCmdBean;
import com.dalsaria.carpo.cmd.bean.UninstallCmdBean;
import com.dalsaria.carpo.cmd.shell.ICommands;
import com.dalsaria.carpo.cmd.shell.ShellTerminal;
import com.dalsaria.carpo.cmd.shell.listener.ICommandCallBack;
import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.paulwalker.bean.TaskInstallBean;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.carpo.result.EmInstallerType;
import com.dalsaria.carpo.result.InstallerResultBean;
import com.dalsaria.carpo.util.DebugLog;

/**
 * adb安装模式.
 *
 */

public class AdbInstaller extends InstallAdapter {

    /**
     * The superclass constructor runs first and sets TYPE_UNKNOW, so this line is what leaves the
     * bean marked as TYPE_ADB.
     */
    public AdbInstaller(InstallerResultBean resultBean) {
        super(resultBean);
        resultBean.setmEmInstallerType(EmInstallerType.TYPE_ADB);
    }

    /**
     * Each failure point in the chain ends here, whether a command error, a failed connect, or no
     * usable device. The failed type is always INSTALL_FAILED_EXCEPTION, whatever the message
     * says.
     */
    private void callBackErr(String err) {
        DebugLog.d("err = " + err);
        resultBean.setSuccess(false);
        resultBean.setErrMsg(err);
        resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
        resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
        super.callback();
    }


    /**
     * Only a connected device moves the chain on to the device scan. Otherwise the bean's own
     * error message becomes the failure text.
     */
    protected void connectLocalDev(final boolean isInstallAction) {
        ShellTerminal.connectDevice(ICommands.DEVICE_LOCALHOST, new ICommandCallBack<ConnectCmdBean>() {
            @Override
            public void onCommandResult(ConnectCmdBean connectCmdBean) {
                if (connectCmdBean.getDevice().isConnected()) {
                    scanDevs(isInstallAction);
                } else {
                    callBackErr(connectCmdBean.getErrMsg());
                }
            }

            @Override
            public void onCommandError(String err) {
                callBackErr(err);
            }
        });
    }

    /**
     * Entry step of the chain. The content of the disconnect result is ignored, so any result,
     * even a failed disconnect, goes on to connect. Only a command error stops the chain.
     */
    protected void disconnectLocalDev(final boolean isInstallAction) {
        ShellTerminal.disconnectDevice(ICommands.DEVICE_LOCALHOST, new ICommandCallBack<BaseCmdBean>() {
            @Override
            public void onCommandResult(BaseCmdBean disconnectCmdBean) {
                connectLocalDev(isInstallAction);
            }


            @Override
            public void onCommandError(String err) {
                callBackErr(err);
            }
        });
    }

    /**
     * Casts the task bean to TaskInstallBean, so this path needs an install task. Success and
     * message are copied straight from the command result.
     */
    protected void doInstall(String deviceName) {
        ShellTerminal.installOnDevice(deviceName, ((TaskInstallBean) resultBean.getTaskBean()).getFilePath(), new ICommandCallBack<InstallCmdBean>() {
            @Override
            public void onCommandResult(InstallCmdBean installCmdBean) {
                resultBean.setSuccess(installCmdBean.isSuccess());
                resultBean.setErrMsg(installCmdBean.getErrMsg());
                // Example: a message containing "INSTALL_FAILED_INSUFFICIENT_STORAGE" sets that
                // failed type. Any other message leaves the failed type at whatever the bean
                // already held.
                if (!TextUtils.isEmpty(resultBean.getErrMsg()) && resultBean.getErrMsg().contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                    resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_INSUFFICIENT_STORAGE);
                }
                resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                // The qualified call reaches InstallAdapter.callback from inside the anonymous
                // callback, reporting the filled bean.
                AdbInstaller.super.callback();
            }

            @Override
            public void onCommandError(String err) {
                callBackErr(err);
            }
        });
    }

    /**
     * Uninstalls by the package name from the task bean. Unlike install, no error text is mapped
     * to a specific failed type.
     */
    protected void doUninstall(String deviceName) {
        ShellTerminal.uninstallOnDevice(deviceName, resultBean.getTaskBean().getPackageName(), new ICommandCallBack<UninstallCmdBean>() {
            @Override
            public void onCommandResult(UninstallCmdBean uninstallCmdBean) {
                resultBean.setSuccess(uninstallCmdBean.isSuccess());
                resultBean.setErrMsg(uninstallCmdBean.getErrMsg());
                resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                AdbInstaller.super.callback();
            }

            @Override
            public void onCommandError(String err) {
                callBackErr(err);
            }
        });
    }

    @Override
    public void install() {
        // InstallAdapter.install is empty, so the real work starts with the disconnect step below.
        super.install();
        disconnectLocalDev(true);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        disconnectLocalDev(false);
    }


    /**
     * An empty device list and a list with no online device are reported as two separate failures.
     * Only an online device's name is passed on to install or uninstall.
     */
    protected void scanDevs(final boolean isInstallAction) {
        ShellTerminal.scanDevices(new ICommandCallBack<DevicesCmdBean>() {
            @Override
            public void onCommandResult(DevicesCmdBean devicesCmdBean) {
                if (devicesCmdBean.isEmpty()) {
                    callBackErr("no device connected.");
                } else {
                    DeviceCmdBean deviceCmdBean = devicesCmdBean.getOnlineDevice();
                    if (null != deviceCmdBean) {
                        if (isInstallAction) {
                            doInstall(deviceCmdBean.getDeviceName());
                        } else {
                            doUninstall(deviceCmdBean.getDeviceName());
                        }
                    } else {
                        callBackErr("has connected device , but no one online.");
                    }
                }
            }

            @Override
            public void onCommandError(String err) {
                callBackErr(err);
            }
        });
    }
}
