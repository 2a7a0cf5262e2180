/*
 * Shows a device-check screen for five seconds, then opens MainActivity and closes itself.
 * onCreate binds the views, starts two counter-rotating icon animations and a countdown, asks
 * VpnService for VPN permission, and records the outcome in the "PREFS_GLOBAL" preferences.
 * onActivityResult overwrites that record with the consent dialog's answer. Midway through, the
 * countdown reads the shared vpnReady flag and, if it is false then, swaps the spinner and
 * checking text for the disabled icon and no-VPN text. onDestroy stops the animations and the
 * countdown.
 */
package com.sydalia.overseas.agents.ui.checkdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.util.ResUtil;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class CheckDeviceActivity extends AppCompatActivity {

    /**
     * The two icons spun by startAnimations; their Gon width and height give the rotation pivots.
     */
    private GonImageView halfCircleIcon;
    private GonImageView scaleIcon;
    private Animation halfCircleAnimation;
    private Animation scaleAnimation;
    private CountDownTimer countDownTimer;
    private GonTextView checkDeviceText;
    private ShimmerLayout shimmerLayout;
    private GonImageView disableIcon;
    private GonTextView noVpnText;
    private SharedPrefsHelper prefs;
    /**
     * Starts as prepareVpn's return value in onCreate and is replaced by the consent result in
     * onActivityResult; the countdown reads it only on its tenth tick.
     */
    private boolean vpnReady;


    /**
     * Must run after setContentView, since each lookup searches the layout inflated there.
     */
    private void findViews() {
        getWindow().setBackgroundDrawableResource(R.drawable.bg_check_device);
        halfCircleIcon = (GonImageView) findViewById(R.id.icon_half_circle);
        scaleIcon = (GonImageView) findViewById(R.id.icon_scale);
        checkDeviceText = (GonTextView) findViewById(R.id.check_device);
        disableIcon = (GonImageView) findViewById(R.id.image_disable);
        shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmerLayout);
        noVpnText = (GonTextView) findViewById(R.id.text_no_vpn);
    }


    private void startAnimations() {
        // The pivot is half the icon's Gon width and height, passed through ResUtil.scaleDimen, so
        // the icon turns about its centre; one full turn takes 1.6 s and restarts forever.
        halfCircleAnimation = new RotateAnimation(0f, 360f, ResUtil.scaleDimen(halfCircleIcon.getGonWidth() / 2), ResUtil.scaleDimen(halfCircleIcon.getGonHeight() / 2));
        halfCircleAnimation.setDuration(1600);
        halfCircleAnimation.setRepeatCount(Animation.INFINITE);
        halfCircleAnimation.setRepeatMode(Animation.RESTART);
        halfCircleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        halfCircleIcon.setAnimation(halfCircleAnimation);
        halfCircleAnimation.start();

        // Turns from 0 to -360 degrees, so this icon spins the opposite way to the half-circle one
        // at the same speed.
        scaleAnimation = new RotateAnimation(0f, -360f, ResUtil.scaleDimen(scaleIcon.getGonWidth() / 2), ResUtil.scaleDimen(scaleIcon.getGonHeight() / 2));
        scaleAnimation.setDuration(1600);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleIcon.setAnimation(scaleAnimation);
        scaleAnimation.start();

        // Runs for 5000 ms with a tick every 250 ms; onFinish fires when the five seconds end,
        // whatever vpnReady holds.
        countDownTimer = new CountDownTimer(5000, 250) {
            // Counts ticks for the life of this timer; it picks the dot pattern and triggers the
            // midway VPN check.
            private long tickCount;

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount += 1;
                String text;
                // Cycles the dots by tick number: tick 1 gives "..", tick 2 "...", tick 3 ".",
                // tick 4 ".." and so on.
                if (tickCount % 3 == 0) {
                    text = getString(R.string.checking_device, ".");
                } else if (tickCount % 3 == 1) {
                    text = getString(R.string.checking_device, "..");
                } else {
                    text = getString(R.string.checking_device, "...");
                }
                checkDeviceText.setText(text);

                // Checked only on the tenth tick, about two and a half seconds in; a later change
                // to vpnReady does not alter the views.
                if (tickCount == 10 && !vpnReady) {
                    halfCircleAnimation.cancel();
                    scaleAnimation.cancel();
                    disableIcon.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.GONE);
                    noVpnText.setVisibility(View.VISIBLE);
                    checkDeviceText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Leaves for MainActivity whether or not VPN permission was obtained; finish
                // removes this screen from the back stack.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns true whether the permission is already granted or the consent dialog was just
     * launched; the dialog's answer then arrives in onActivityResult. Only an exception gives
     * false.
     */
    public boolean prepareVpn(Activity activity) {
        try {
            Intent intent = VpnService.prepare(activity); //需要用户授权时返回一个intent，通过startActivityForResult询问是否允许建立vpn连接
            if (intent != null) {
                // Request code 199 must match the one onActivityResult checks.
                activity.startActivityForResult(intent, 199);
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_device);
        findViews();
        startAnimations();
        // prefs is created on the next line, before any request-199 result can reach
        // onActivityResult, which writes through it.
        vpnReady = prepareVpn(this);
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", Context.MODE_PRIVATE);
        // Marks that the check screen has run; the VPN flag written next may be rewritten by
        // onActivityResult.
        prefs.putBoolean("prefs_global_has_check_device", true);
        prefs.putBoolean("prefs_global_has_vpn_component", vpnReady);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consent dialog's answer replaces the stored VPN result.
        if (requestCode == 199) {
            // Any result other than RESULT_OK, including the user cancelling the dialog, stores
            // false.
            vpnReady = resultCode == RESULT_OK;
            prefs.putBoolean("prefs_global_has_vpn_component", vpnReady);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps onFinish from starting MainActivity after this activity
        // is destroyed; the null checks cover a destroy before startAnimations ran.
        if (halfCircleAnimation != null)
            halfCircleAnimation.cancel();
        if (scaleAnimation != null)
            scaleAnimation.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
