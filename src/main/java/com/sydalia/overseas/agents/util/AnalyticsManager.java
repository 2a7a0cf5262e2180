/*
 * Keeps one shared instance whose construction starts the TCAgent and UMConfigure analytics SDKs
 * on the application context. Both SDKs are tagged with the channel from ChannelHelper, and their
 * logging is on only when BuildFlags.debug is set, so callers just call getInstance() once early.
 */
package com.sydalia.overseas.agents.util;

import com.sydalia.overseas.agents.BuildFlags;
import com.sydalia.overseas.agents.VpnApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    private AnalyticsManager() {
        TCAgent.LOG_ON = BuildFlags.debug;
        TCAgent.init(VpnApplication.getInstance(), "YOUR_TALKINGDATA_APP_ID", ChannelHelper.getChannel());
        TCAgent.setReportUncaughtExceptions(true);

        // Registers with UMConfigure as the box device type, using the same channel as TCAgent.
        UMConfigure.init(VpnApplication.getInstance(), "YOUR_UMENG_APP_KEY", ChannelHelper.getChannel(),
                UMConfigure.DEVICE_TYPE_BOX, "");

        UMConfigure.setLogEnabled(BuildFlags.debug);
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                // The null check is repeated inside the lock so two threads that both saw null do
                // not run the constructor, and the SDK setup, twice.
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }

        return instance;
    }
}
