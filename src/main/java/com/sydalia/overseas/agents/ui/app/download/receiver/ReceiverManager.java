/*
 * Holds one PackageInstallReceiver and registers it with a given Context using that receiver's own
 * filter.
 */
package com.sydalia.overseas.agents.ui.app.download.receiver;

import android.content.Context;

public class ReceiverManager {

    /**
     * The Receiver.
     */
    private PackageInstallReceiver receiver;

    public ReceiverManager() {
        this.receiver = new PackageInstallReceiver();
    }

    private static class InstanceHolder {
        private static ReceiverManager instance = new ReceiverManager();
    }

    public static synchronized ReceiverManager getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Context context) {
        // The filter limits delivery to package-added broadcasts that use the package scheme.
        context.registerReceiver(receiver, receiver.getIntentFilter());
    }
}
