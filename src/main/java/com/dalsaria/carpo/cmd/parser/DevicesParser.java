/*
 * Turns adb devices output into a DevicesCmdBean. After the header line, each non-empty line is
 * split on whitespace into a name and a state, and a device counts as connected only when its
 * state is "device", case ignored; any other state, such as "offline", counts as disconnected.
 * Without the header, all the lines become the error message and the device list stays unset, so
 * the bean reads as empty.
 */
package com.dalsaria.carpo.cmd.parser;

import android.text.TextUtils;

import com.dalsaria.carpo.cmd.bean.DeviceCmdBean;
import com.dalsaria.carpo.cmd.bean.DevicesCmdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * adb devices 指令输出解析器
 */

public class DevicesParser extends BaseCmdParser<DevicesCmdBean> {


    private final String TAG_START = "List of devices attached";
    private final String TAG_ONLINE = "device";
    private final String TAG_OFFLINE = "offline";


    @Override
    public DevicesCmdBean parserInput(List<String> output) {
        DevicesCmdBean bean = new DevicesCmdBean();

        // Output that does not start with the header line, or has no line left, is treated
        // entirely as an error.
        if (!output.isEmpty() && TAG_START.equalsIgnoreCase(output.get(0).trim())) {

            // Removes the header from the caller's list in place, so only device lines are looped
            // over.
            output.remove(0);

            String[] result = null;
            List<DeviceCmdBean> devices = new ArrayList<>();
            for (String deviceInfo : output) {
                if (TextUtils.isEmpty(deviceInfo)) {
                    continue;
                }

                // "emulator-5554\tdevice" splits into ["emulator-5554", "device"], giving a
                // connected device named emulator-5554.
                result = deviceInfo.split("\\s{1,}");

                DeviceCmdBean device = new DeviceCmdBean();
                device.setDeviceName(result[0]);
                device.setConnected((TAG_ONLINE.equalsIgnoreCase(result[1])));
                devices.add(device);
            }

            bean.setDevices(devices);
        } else {
            super.parserErr(output, bean);
        }

        return bean;
    }
}
