/*
 * Builds an Update for the activity with the channel from ChannelHelper and the caller's callback,
 * then starts the check, passing isAutoUpdate on to startUpdate.
 */
package com.sydalia.overseas.agents.util;

import android.app.Activity;

import com.dalsaria.update.Update;

public class UpdateHelper {
    private static int updateFlag = 1;

    public static void checkUpdate(Activity activity, boolean isAutoUpdate, Update.UpdateCallback callback) {
        Update update = new Update(activity, "YOUR_UPDATE_APP_KEY");
        update.setChannel(ChannelHelper.getChannel());
        update.setUpdateLisener(callback);
        update.startUpdate(isAutoUpdate);
    }

}
