/*
 * Holds the device list parsed from adb devices output and a flag, kept by setDevices, that is
 * true for a null or empty list; getOnlineDevice returns the first connected device, or null when
 * none is connected.
 */
package com.dalsaria.carpo.cmd.bean;

import java.util.List;

/**
 * adb devices 操作返回bean
 */
public class DevicesCmdBean extends BaseCmdBean {


    private List<DeviceCmdBean> devices;

    /**
     * Starts true so a bean whose devices were never set reads as empty and getOnlineDevice never
     * iterates a null list.
     */
    private boolean isEmpty = true;

    public List<DeviceCmdBean> getDevices() {
        return devices;
    }

    public DeviceCmdBean getOnlineDevice() {
        if (isEmpty()) {
            return null;
        }

        for (DeviceCmdBean device : devices) {
            if (device.isConnected()) {
                return device;
            }
        }

        return null;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setDevices(List<DeviceCmdBean> devices) {
        this.devices = devices;
        isEmpty = devices == null || devices.isEmpty();

    }

    @Override
    public String toString() {
        return "DevicesBean{" +
                "devices=" + devices +
                ", isEmpty=" + isEmpty + ", " +
                super.toString() +
                '}';
    }
}
