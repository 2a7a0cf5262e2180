/*
 * A broadcast receiver that passes the current connection type, as reported by NetworkUtil, to one
 * optional listener.
 */
package com.sydalia.overseas.agents.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydalia.overseas.agents.util.NetworkUtil;

/**
 * Tells its listener the connection type ("wifi", "wired" or "none") on each connectivity change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Until a listener is set, broadcasts are received and ignored.
     */
    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // The type is looked up again on every broadcast rather than cached.
            listener.onNetworkChanged(NetworkUtil.getNetworkType(context));
        }
    }

    public interface NetworkChangeListener {

        void onNetworkChanged(String connectType);
    }
}
