/*
 * Tests the main screen's user flows against the loopback backend: QR login and logout through the
 * person center, the accelerate button when logged out and when logged in, and the settings list
 * with each row's target. Before each test, openMain creates the services and the main activity,
 * then waits until home info is saved. Results are read from screen texts, the latest dialog or
 * toast, and the intents that screens start, which are checked without launching most of them.
 */
package com.sydalia.overseas.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalia.overseas.agents.ui.html.HtmlActivity;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.ui.main.dialog.AboutUsDialog;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.main.dialog.LogoutDialog;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterActivity;
import com.sydalia.overseas.agents.ui.setting.SettingActivity;
import com.sydalia.overseas.agents.ui.setting.update.UpdateDialog;
import com.sydalia.overseas.agents.ui.vip.VipTransActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import standin.LocalServerSocketStandIn;
import standin.LocalSocketStandIn;
import standin.TunBuilderStandIn;

/**
 * The xhdpi density is twice mdpi, so 960x540 dp in landscape gives the 1920x1080 pixels the tests
 * measure with. The listed shadows apply to every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi",
        shadows = {LocalSocketStandIn.class, LocalServerSocketStandIn.class, TunBuilderStandIn.class})
public class MainScreensTest {
    private MainActivity main;

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.backend();
    }

    /** The main screen as it opens after the device check, its line loaded and home info saved. */
    @Before
    public void openMain() throws Exception {
        AppHost.createServices();
        main = Robolectric.setupActivity(MainActivity.class);
        // Waits up to five seconds until prefs_global_about_us holds text in the
        // dalsaria_vpn_global_prefs file, which is a different preferences file from the one
        // savedLine reads.
        AppHost.until(() -> !main.getSharedPreferences("dalsaria_vpn_global_prefs", Context.MODE_PRIVATE)
                .getString("prefs_global_about_us", "").isEmpty(), 5000);
    }


    @Test
    public void qrLoginShowsUserInPersonCenterAndLogoutReturnsToLoggedOut() throws Exception {
        assertEquals(main.getString(R.string.main_user_login_subtitle_no), AppHost.userText(main));
        AppHost.logIn(main);
        // After logIn the login dialog must have closed: either no dialog was shown at all, or the
        // latest one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.activity_main_user_parent).performClick();
        PersonCenterActivity center = AppHost.next(main);
        TextView buy = center.findViewById(R.id.activity_personCenter_buy);
        // The buy button switches to continue_vip only after user info arrives, so the person
        // center's other texts are read only after this wait.
        AppHost.until(() -> buy.getText().toString().equals(main.getString(R.string.continue_vip)), 5000);
        assertEquals("VIP tester", AppHost.userText(center));
        assertEquals(main.getString(R.string.continue_vip), buy.getText().toString());
        assertEquals("12MB", ((TextView) center.findViewById(R.id.activity_use_count)).getText().toString());
        assertEquals(main.getString(R.string.vip_validate, "2030-01-01"),
                ((TextView) center.findViewById(R.id.activity_validate)).getText().toString());

        center.findViewById(R.id.activity_buy_vip_parent).performClick();
        // The buy click is checked only by the intent it starts; VipTransActivity is not set up.
        assertEquals(new ComponentName(center, VipTransActivity.class), shadowOf(center).getNextStartedActivity().getComponent());

        center.findViewById(R.id.activity_buy_vip_user_parent).performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout instanceof LogoutDialog);
        logout.findViewById(R.id.dialog_login_out_sl).performClick();
        // Logout must update the main screen's user text and finish the person center, with a
        // log-out toast.
        AppHost.until(() -> AppHost.userText(main).equals(main.getString(R.string.main_user_login_subtitle_no)), 5000);
        assertTrue(center.isFinishing());
        assertEquals(main.getString(R.string.message_log_out), ShadowToast.getTextOfLatestToast());
        // Clicking the user block again must open the login dialog, which confirms that the app is
        // back in its logged-out state.
        main.findViewById(R.id.activity_main_user_parent).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void accelerateLoggedOutOpensLoginAndLoggedInRunsTheSdkConnect() throws Exception {
        main.findViewById(R.id.main_accelerate_parent).performClick();
        // When logged out, accelerating opens the login dialog and shows the get_token_err_2014
        // toast.
        AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog, 5000);
        assertEquals(main.getString(R.string.get_token_err_2014), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        AppHost.logIn(main);
        main.findViewById(R.id.main_accelerate_parent).performClick();
        // The wait ends on either toast, so a run that shows the other message fails quickly at
        // the assertion below instead of timing out.
        AppHost.until(() -> "参数为空".equals(ShadowToast.getTextOfLatestToast())
                || "authkey错误".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("authkey错误", ShadowToast.getTextOfLatestToast());
        // After the failed connect, the button still reads start_vpn.
        assertEquals(main.getString(R.string.start_vpn),
                ((TextView) main.findViewById(R.id.main_accelerate)).getText().toString());
    }

    @Test
    public void settingsListsFiveRowsAndEachOpensItsTarget() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        RecyclerView list = settings.findViewById(R.id.setting_list);
        // Same unspecified-mode layout as elsewhere; it binds the five rows so their holders can
        // be clicked.
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
        assertEquals(5, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutUsDialog);
        assertTrue(((TextView) about.findViewById(R.id.dialog_about_us_qq_group)).getText().toString().contains("10000"));
        assertTrue(((ImageView) about.findViewById(R.id.dialog_about_us_qr)).getDrawable() instanceof BitmapDrawable);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        String[] targets = {"ui.mode.ModeSelectActivity", "ui.selectline.SelectLineActivity", "ui.html.HtmlActivity"};
        Intent started = null;
        // Rows 2 to 4 map to targets[row - 2], so row 3 must start SelectLineActivity. started
        // keeps the last intent, the one for HtmlActivity.
        for (int row = 2; row < 5; row++) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            started = shadowOf(settings).getNextStartedActivity();
            assertEquals("com.sydalia.overseas.agents." + targets[row - 2], started.getComponent().getClassName());
        }

        // the page's enable() runs once the page has loaded, not on the empty WebView before it
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, started).setup().get();
        // The WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        // Calls the WebView client's onPageFinished with the last loaded URL, as if the page had
        // finished loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("enable();", shadowOf(web).getLastEvaluatedJavascript());
    }
}
