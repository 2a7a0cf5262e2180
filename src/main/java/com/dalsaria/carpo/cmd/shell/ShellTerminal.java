/*
 * Builds adb and pm command strings for connecting, disconnecting, listing devices, installing and
 * uninstalling, and hands each one to a VirtualTerminalTask with a matching parser. Each method
 * returns at once. The command runs on the shared executor, and the callback receives the parsed
 * result or an error on that thread.
 */
package com.dalsaria.carpo.cmd.shell;

import android.text.TextUtils;

import com.dalsaria.carpo.cmd.bean.BaseCmdBean;
import com.dalsaria.carpo.cmd.bean.ConnectCmdBean;
import com.dalsaria.carpo.cmd.bean.DevicesCmdBean;
import com.dalsaria.carpo.cmd.bean.InstallCmdBean;
import com.dalsaria.carpo.cmd.bean.UninstallCmdBean;
import com.dalsaria.carpo.cmd.parser.CommonParser;
import com.dalsaria.carpo.cmd.parser.ConnectParser;
import com.dalsaria.carpo.cmd.parser.DevicesParser;
import com.dalsaria.carpo.cmd.parser.InstallParser;
import com.dalsaria.carpo.cmd.parser.UnInstallParser;
import com.dalsaria.carpo.cmd.shell.listener.ICommandCallBack;
import com.dalsaria.carpo.result.InstallerResultBean;

import static com.dalsaria.carpo.cmd.shell.ICommands.ADB_CONNECT;
import static com.dalsaria.carpo.cmd.shell.ICommands.ADB_DEVICES;
import static com.dalsaria.carpo.cmd.shell.ICommands.ADB_DISCONNECT;
import static com.dalsaria.carpo.cmd.shell.ICommands.ADB_SHELL_S;
import static com.dalsaria.carpo.cmd.shell.ICommands.PM_INSTALL;
import static com.dalsaria.carpo.cmd.shell.ICommands.PM_UNINSTALL;
import static com.dalsaria.carpo.cmd.shell.ICommands.SPACE;
import static com.dalsaria.carpo.cmd.shell.ICommands.STR_SHELL;

public class ShellTerminal {

    /**
     * Runtime.exec splits the command string on whitespace, so deviceId reaches adb as a single
     * argument only if it contains no spaces.
     */
    public static void connectDevice(String deviceId, ICommandCallBack<ConnectCmdBean> iCommandCallBack) {
        VirtualTerminalTask
                .buildCommand(ADB_CONNECT + SPACE + deviceId, iCommandCallBack, new ConnectParser())
                .exec();
    }

    public static void disconnectDevice(String deviceId, ICommandCallBack<BaseCmdBean> iCommandCallBack) {
        VirtualTerminalTask
                .buildCommand(ADB_DISCONNECT + SPACE + deviceId, iCommandCallBack, new CommonParser())
                .exec();
    }

    /**
     * A null or empty deviceId runs pm directly in the local shell; otherwise the command goes
     * through adb to that device. For example, deviceId "emulator-5554" and filepath
     * "/sdcard/a.apk" give "adb -s emulator-5554 shell pm install -r -f /sdcard/a.apk".
     */
    public static void installOnDevice(String deviceId, String filepath, ICommandCallBack<InstallCmdBean> iCommandCallBack) {
        String cmd;
        if (TextUtils.isEmpty(deviceId)) {
            cmd = PM_INSTALL + SPACE + filepath;
        } else {
            cmd = ADB_SHELL_S + SPACE + deviceId + SPACE + STR_SHELL + SPACE + PM_INSTALL + SPACE + filepath;
        }
        VirtualTerminalTask
                .buildCommand(cmd, iCommandCallBack, new InstallParser())
                .exec();
    }

    public static void scanDevices(ICommandCallBack<DevicesCmdBean> iCommandCallBack) {
        VirtualTerminalTask
                .buildCommand(ADB_DEVICES, iCommandCallBack, new DevicesParser())
                .exec();
    }

    /**
     * Uses the same routing as installOnDevice, so with no deviceId the command is "pm uninstall
     * <packageName>", run locally.
     */
    public static void uninstallOnDevice(String deviceId, String packageName, ICommandCallBack<UninstallCmdBean> iCommandCallBack) {
        String cmd;
        if (TextUtils.isEmpty(deviceId)) {
            cmd = PM_UNINSTALL + SPACE + packageName;
        } else {
            cmd = ADB_SHELL_S + SPACE + deviceId + SPACE + STR_SHELL + SPACE + PM_UNINSTALL + SPACE + packageName;
        }

        VirtualTerminalTask
                .buildCommand(cmd, iCommandCallBack, new UnInstallParser())
                .exec();
    }


    /**
     * 简化的回调
     */
    public static void execWithCallBack(InstallerResultBean bean) {
        // Passes the bean to the callback held by its task bean, and does nothing when either the
        // task bean or its callback is missing.
        if (bean.getTaskBean() != null && bean.getTaskBean().getCallback() != null) {
            bean.getTaskBean().getCallback().onResult(bean);
        }
    }
}
