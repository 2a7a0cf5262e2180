package com.dalsaria.carpo.cmd.bean;

/**
 * One adb device: its serial (or address) and whether it is online.
 */
public class DeviceCmdBean {

    private String deviceName;
    private boolean isConnected;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    @Override
    public String toString() {
        return "DeviceBean{deviceName='" + deviceName + "', isConnected=" + isConnected + "}";
    }
}
