/*
 * Holds the device parsed from adb connect output alongside the base error fields; toString
 * appends the base class's text after the device.
 */
package com.dalsaria.carpo.cmd.bean;

/**
 * adb connect 操作返回bean
 */

public class ConnectCmdBean extends BaseCmdBean {

    private DeviceCmdBean device;

    public DeviceCmdBean getDevice() {
        return device;
    }

    public void setDevice(DeviceCmdBean device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "ConnectBean{" +
                "device=" + device + "}" +super.toString();
    }
}
