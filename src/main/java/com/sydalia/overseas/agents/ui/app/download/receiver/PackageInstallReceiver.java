/*
 * Listens for package-added broadcasts and reports each one as an INSTALL CarpoEvent on EventBus,
 * taking the package name from the intent's data URI. The filter it builds is meant to be passed
 * to registerReceiver, as ReceiverManager does.
 */
package com.sydalia.overseas.agents.ui.app.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.sydalia.overseas.agents.ui.app.download.carpo.CarpoEvent;
import com.sydalia.overseas.agents.ui.app.download.carpo.EmCarpoEventResultType;
import com.sydalia.overseas.agents.ui.app.download.carpo.EmCarpoEventType;

public class PackageInstallReceiver extends BroadcastReceiver {
    /**
     * The Intent filter.
     */
    private IntentFilter intentFilter;

    {
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String scheme = intent.getScheme();
        // A broadcast is dropped without posting anything if it has no action, has a scheme other
        // than package (compared ignoring case), or has no data.
        if (action == null) {
            return;
        }
        if (scheme == null) {
            return;
        }

        if (!(scheme.equalsIgnoreCase("package"))) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // For a package URI the scheme-specific part is the bare package name; for example,
        // package:com.example.app gives com.example.app.
        String pkgName = uri.getSchemeSpecificPart();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            EventBus.getInstance().post(new CarpoEvent(pkgName, EmCarpoEventType.INSTALL, EmCarpoEventResultType.SUCCESS, true));
            return;
        }
        // Any other action that gets this far is reported as an INSTALL FAILURE with the launcher
        // flag set to true.
        EventBus.getInstance().post(new CarpoEvent(pkgName, EmCarpoEventType.INSTALL, EmCarpoEventResultType.FAILURE, true));
    }

}
