/*
 * Splash screen that waits three seconds, then opens one of two screens depending on a boolean
 * stored in preferences, and finishes itself.
 */
package com.sydalia.overseas.agents.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.checkdevice.CheckDeviceActivity;
import com.sydalia.overseas.agents.ui.main.MainActivity;

public class SplashActivity extends AppCompatActivity {
    private SharedPrefsHelper preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.splash_bg);
        preferences = new SharedPrefsHelper("PREFS_GLOBAL", MODE_PRIVATE);
        // The total time and the tick interval are both 3000 ms, so onTick has nothing to do and
        // onFinish fires once after three seconds.
        new CountDownTimer(3000,3000) {
            @Override
            public void onTick(long mills) {}

            @Override
            public void onFinish() {
                Intent it;
                //根据用于是否检测过设备，显示不同的界面
                if(preferences.getBoolean("prefs_global_has_check_device")){
                    it = new Intent(getApplicationContext(), MainActivity.class);
                }else{
                    it = new Intent(getApplicationContext(),CheckDeviceActivity.class);
                }

                startActivity(it);
                // Finishing removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        }.start();
    }
}
