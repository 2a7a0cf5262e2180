/*
 * Drives the launch path under Robolectric, with LocalSocketStandIn, LocalServerSocketStandIn and
 * TunBuilderStandIn as shadows. It goes from SplashActivity through CheckDeviceActivity to
 * MainActivity, each next screen taken with AppHost.next. It then checks main's saved line, the
 * clock text, and that the check screen is finishing.
 */
package com.sydalia.overseas.agents;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydalia.overseas.agents.ui.checkdevice.CheckDeviceActivity;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.LocalServerSocketStandIn;
import standin.LocalSocketStandIn;
import standin.TunBuilderStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LocalSocketStandIn.class, LocalServerSocketStandIn.class, TunBuilderStandIn.class})
public class StartTest {

    // Runs once for the whole class, ahead of each test's own AppHost.createServices call.
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.backend();
    }

    @Test
    public void launcherGoesThroughDeviceCheckToMainScreen() throws Exception {
        AppHost.createServices();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the main-looper tasks due within the next 3 s of simulated time, so work the splash
        // posted with a delay up to that has run before AppHost.next is asked for the following
        // activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        CheckDeviceActivity check = AppHost.next(splash);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainActivity main = AppHost.next(check);
        // The assert below still checks the saved line, so a timeout in AppHost.until shows up as
        // a failure there.
        AppHost.until(() -> !AppHost.savedLine(main).isEmpty(), 5000);
        assertTrue(AppHost.savedLine(main), AppHost.savedLine(main).contains("\"addr\":\"127.0.0.1\""));
        // matches needs the whole text to fit, so "09:05" passes while "9:05" or "09:05:00" fails.
        assertTrue(((TextView) main.findViewById(R.id.main_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(check.isFinishing());
    }
}
