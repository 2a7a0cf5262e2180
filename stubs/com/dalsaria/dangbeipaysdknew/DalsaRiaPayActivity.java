// Stand-in for the pay SDK's pay screen: it takes the order extras (PID Pname Pprice Pdesc Pchannel
// order), takes no payment, and on back returns "back" = 1, so the order stays unpaid.
package com.dalsaria.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DalsaRiaPayActivity extends Activity {

    private static DalsaRiaPayActivity instance;

    public static DalsaRiaPayActivity getInstance() {
        return instance;
    }

    public String getChannel() {
        return getIntent().getStringExtra("Pchannel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("back", 1));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
