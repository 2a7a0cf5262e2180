/*
 * Reports the active connection as "wifi", "wired" for any other connected type, or "none".
 */
package com.sydalia.overseas.agents.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        // "none" covers a missing ConnectivityManager, no active network, and a network that
        // exists but is not yet connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "wired";
        }

        return "none";
    }
}
