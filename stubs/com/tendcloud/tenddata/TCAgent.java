package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for TalkingData's analytics SDK, which is not served: nothing is collected or sent.
 */
public class TCAgent {

    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channel) {
    }

    /**
     * Does nothing here, unlike TalkingData, which then catches uncaught exceptions and reports
     * them; crashes reach the default handler.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }
}
