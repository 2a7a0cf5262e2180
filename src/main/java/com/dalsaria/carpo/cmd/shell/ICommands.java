/*
 * Holds the text fragments that are joined with single spaces to build the adb and pm command
 * lines run as processes.
 */
package com.dalsaria.carpo.cmd.shell;

public interface ICommands {
    String SPACE = " ";
    String ADB_SHELL_S = "adb -s";
    String ADB_DEVICES = "adb devices";
    String ADB_CONNECT = "adb connect";
    String ADB_DISCONNECT = "adb disconnect";

    String PM_INSTALL = "pm install -r -f";
    String PM_UNINSTALL = "pm uninstall";
    String STR_SHELL = "shell";

    String DEVICE_LOCALHOST = "127.0.0.1";
}
