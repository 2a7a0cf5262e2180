/*
 * Parses only the first line of adb connect output into a ConnectCmdBean holding one
 * DeviceCmdBean. The device name is the text after the matched phrase: "unable to connect to"
 * marks the device disconnected, and "connected to" marks it connected. An unrecognised first line
 * copies all the lines into the error message.
 */
package com.dalsaria.carpo.cmd.parser;

import android.text.TextUtils;

import com.dalsaria.carpo.cmd.bean.ConnectCmdBean;
import com.dalsaria.carpo.cmd.bean.DeviceCmdBean;

import java.util.List;

/**
 * adb connect 指令输出解析器
 */

public class ConnectParser extends BaseCmdParser<ConnectCmdBean> {


    private final String TAG_CONNECTED = "connected to ";
    private final String TAG_ALREADY_CONNECTED = "already connected to ";
    private final String TAG_CONNECTED_FAIL = "unable to connect to ";


    @Override
    public ConnectCmdBean parserInput(List<String> output) {
        ConnectCmdBean bean = new ConnectCmdBean();

        DeviceCmdBean device = new DeviceCmdBean();
        // Only the first line is read; output that was only daemon lines leaves none, which counts
        // as an empty line.
        String deviceInfo = output.isEmpty() ? null : output.get(0);
        if (!TextUtils.isEmpty(deviceInfo)) {


            if (deviceInfo.contains(TAG_CONNECTED_FAIL)) {
                // For "unable to connect to host:5555" the split gives ["unable to connect to ",
                // "host:5555"], so the name is host:5555.
                deviceInfo = deviceInfo.split(TAG_CONNECTED_FAIL)[1];
                device.setDeviceName(deviceInfo);
                device.setConnected(false);
            } else if(deviceInfo.contains(TAG_CONNECTED)) {
                deviceInfo = deviceInfo.split(TAG_CONNECTED)[1];
                device.setDeviceName(deviceInfo);
                device.setConnected(true);
            } else if (deviceInfo.contains(TAG_ALREADY_CONNECTED)){
                deviceInfo = deviceInfo.split(TAG_ALREADY_CONNECTED)[1];
                device.setDeviceName(deviceInfo);
                device.setConnected(true);
            } else {
                super.parserErr(output, bean);
            }
        }





        // The device is attached even for empty or unrecognised output, so getDevice is never null
        // after parsing, though its name may be unset.
        bean.setDevice(device);

        return bean;
    }
}
