package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader, which is not served. The real one reads a channel written
 * into the APK's signing block; an app run without such an APK has none, so the default is given.
 */
public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
