/*
 * Runs the whole app once under Robolectric instead of checking it. Class setup starts the
 * loopback backend through AppHost. The test then creates the app's services before the first
 * activity, because their bind answers must be registered before anything binds. From there it
 * follows each started intent with AppHost.next, from the splash through the device check to the
 * main screen, then opens each tile's screen, logs in by QR code and installs a recommended app.
 * After each step, show prints the screen's visible texts and writes a PNG named after the
 * activity class, so a later screen of the same class replaces the earlier file.
 */
package com.sydalia.overseas.agents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.LocalServerSocketStandIn;
import standin.LocalSocketStandIn;
import standin.TunBuilderStandIn;

/**
 * The README's start command, not one of the tests: launches the app from its launcher on a
 * 1920x1080 screen against the backend stand-in, lets it go on by itself through the device
 * check to the main screen, and prints and saves (target/screens/) what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi",
        shadows = {LocalSocketStandIn.class, LocalServerSocketStandIn.class, TunBuilderStandIn.class})
public class AppStart {

    @BeforeClass
    public static void backend() throws Exception {
        System.out.println("backend stand-in at " + AppHost.backend().baseUrl());
    }

    @Test
    public void start() throws Exception {
        AppHost.createServices();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        show(splash);
        // Advances the main looper's clock by three seconds so any delayed work the splash posted
        // runs before its started intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // next takes the splash's own next started intent, or the application's if the splash has
        // none, and sets up that activity.
        CheckDeviceActivity check = AppHost.next(splash);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(check);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = AppHost.next(check);
        // Runs the looper and delivers service starts for up to ten seconds until a line is saved,
        // so the printed line is the loaded one.
        AppHost.until(() -> !AppHost.savedLine(main).isEmpty(), 10_000);
        show(main);
        System.out.println("  line: " + AppHost.savedLine(main));

        // each tile's screen, opened from the main screen
        System.setProperty("speedtest.url", AppHost.backend().baseUrl() + "/cs/testfile.bin");
        int[] tiles = {R.id.main_select_app_border, R.id.main_select_route_border, R.id.main_select_proxy_border,
                R.id.main_select_net_border, R.id.main_select_setting_border, R.id.main_vip};
        for (int tile : tiles) {
            main.findViewById(tile).performClick();
            Activity screen = AppHost.next(main);
            ImageView qr = screen.findViewById(R.id.activity_vip_trans_qr_iv);
            // Only screens with the QR view wait for an image, for up to ten seconds. Elsewhere qr
            // is null, so the condition never holds and until spends its whole 1500 ms letting the
            // screen load before it is shown.
            AppHost.until(() -> qr != null && qr.getDrawable() != null, qr == null ? 1500 : 10_000);
            show(screen);
            if (qr != null) {
                System.out.println("  login QR: " + AppHost.qrText(qr));
            }
            screen.finish();
        }

        // the user logs in by the login dialog's QR code
        AppHost.logIn(main);
        show(main);

        // a recommended app, pressed: downloaded, installed by the pm stand-in, announced by the system
        File installed = new File(System.getenv("PM_STANDIN_DIR"), "packages");
        // The wait below watches this file's length, and File.length gives 0 for a missing file,
        // so deleting it makes the wait see only what this run writes.
        installed.delete();
        main.findViewById(R.id.main_select_app_border).performClick();
        Activity apps = AppHost.next(main);
        ViewGroup list = apps.findViewById(R.id.recommend_app_list);
        AppHost.until(() -> list.getChildCount() > 0, 5000);
        list.getChildAt(0).findViewById(R.id.item_app_parent).performClick();
        AppHost.until(() -> installed.length() > 0, 30_000);
        // The first space-separated word of the file is used as the package name. For example,
        // "com.example.app 1" gives "com.example.app".
        String pkg = new String(Files.readAllBytes(installed.toPath())).split(" ")[0];
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // The condition is always false, so this runs the looper and service starts for the full
        // 1.5 seconds after the broadcast.
        AppHost.until(() -> false, 1500);
        show(apps);
    }


    // Measures the decor view exactly at 1920x1080 pixels, the screen the qualifiers give, and
    // lays it out. It then draws it into an ARGB bitmap of the same size, so text and image match
    // what a full screen would show.
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println(name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Depth-first walk that skips invisible or gone views together with their subtrees. It appends
    // each non-empty TextView text on its own indented line, so a view reading "Login" adds "\n
    // [Login]".
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
