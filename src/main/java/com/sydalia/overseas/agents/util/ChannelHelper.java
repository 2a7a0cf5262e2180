/*
 * Reads the distribution channel embedded in the APK through WalleChannelReader and caches it in a
 * static field, with "overseas" as the default.
 */
package com.sydalia.overseas.agents.util;

import com.sydalia.overseas.agents.VpnApplication;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelHelper {
    private static final String TAG = ChannelHelper.class.getSimpleName();

    private static String channel = null;

    public static String getChannel() {
        // The default is not kept as final, so each call re-reads until a different channel is
        // found.
        if (channel == null || channel.equals("overseas")) {
            channel = WalleChannelReader.getChannel(VpnApplication.getInstance(), "overseas");
        }

        return channel;
    }
}
