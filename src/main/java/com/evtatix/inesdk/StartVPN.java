/*
 * An Activity that asks the system for VPN permission and reports the result to
 * INEControler.serviceStart with code 5 when granted, 6 when refused and 7 when the permission
 * dialog cannot be opened. If VpnService.prepare returns null, permission is already held and
 * RESULT_OK goes through finishWithResult. Either way, the result is turned into a serviceStart
 * call and the activity finishes.
 */
package com.evtatix.inesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;

@SuppressLint("NewApi")
public class StartVPN extends Activity {
    private static int REQUEST_CODE = 1;

    /**
     * Posts to the main looper, so onCreate returns before onActivityResult is called directly
     * with the chosen result.
     */
    private void finishWithResult(int result) {
        Handler h = new Handler(getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                StartVPN.this.onActivityResult(REQUEST_CODE, result, null);
                StartVPN.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            INEControler.getInstance(getApplicationContext()).serviceStart(5);
        } else if (result == 7) {
            INEControler.getInstance(getApplicationContext()).serviceStart(7);
        } else {
            INEControler.getInstance(getApplicationContext()).serviceStart(6);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnService.prepare(this);
        int retCode = RESULT_OK;
        if (intent != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // the VPN permission dialog could not be shown
                retCode = 7;
            }
        }
        finishWithResult(retCode);
    }
}
