package com.sydalia.overseas.agents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.dangbeipaysdknew.core.common.ApiConstants;
import com.dalsaria.downloader.core.DownloadService;
import com.dalsaria.phrike.core.PhrikeDownloadService;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.stub.ApiStubServer;
import com.evtatix.inesdk.INEService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the app on Robolectric: the backend stand-in on loopback with the app's
 * base URL pointing at it, and the services the app starts or binds really created, as the system
 * would. Activities are driven the same way, each started intent becoming a created activity.
 */
public final class AppHost {

    /**
     * One server is shared by every test in the JVM, started on first use.
     */
    private static ApiStubServer backend;

    /**
     * Called before the application is created, so its first requests go to the stand-in, which
     * also answers for the pay order service.
     */
    public static synchronized ApiStubServer backend() throws IOException {
        if (backend == null) {
            // Port 0 picks a free port.
            backend = ApiStubServer.start(0);
        }
        // The hosts are set on every call, not only the first, so calling again points the app
        // back at this server.
        ApiEndpoints.setHosts(backend.baseUrl(), backend.baseUrl());
        // the pay host (the pay.host setting): the stand-in is also the pay order service
        ApiConstants.MAIN_HOST = backend.baseUrl().substring("http://".length());
        ApiConstants.CREATE_ORDER_URL = backend.baseUrl() + "/api/pay/create_order";
        return backend;
    }

    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Creates the app's services as the system would once the app has started them, and answers
     * binds to them with their own binders.
     */
    public static void createServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops controllers from an earlier call, so starts go to the services created now.
        services.clear();
        create(app, ForeignVpnService.class, new Intent(app, ForeignVpnService.class));
        create(app, INEService.class, new Intent(app, INEService.class).setAction(app.getPackageName() + ".SERVICE"));
        create(app, PhrikeDownloadService.class, new Intent(app, PhrikeDownloadService.class));
        create(app, DownloadService.class, new Intent(app, DownloadService.class));
    }

    private static <S extends Service> void create(Application app, Class<S> type, Intent intent) {
        ServiceController<S> controller = Robolectric.buildService(type, intent).create();
        services.put(type, controller);
        // Bind requests for this exact intent get the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                controller.get().onBind(intent));
    }

    /** Delivers each start request the app made to its service. */
    private static void deliverStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Start ids count from 1 on each call. Intents for classes not created by createServices
        // are dropped.
        int id = 1;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> service : services.entrySet()) {
                if (service.getKey().getName().equals(started.getComponent().getClassName())) {
                    service.getValue().withIntent(started).startCommand(0, id++);
                }
            }
        }
    }

    /** Runs the main looper and waits for background work until the condition holds. */
    public static void until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Runs at least one round even with no time left. It returns quietly on timeout, so
        // callers must check the condition themselves.
        do {
            deliverStarts();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The activity that the given one started last, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Falls back to activities started through the application context.
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Expects that an activity was started; if none was, intent is null and this throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The line the app saved as the one to connect with, as JSON. */
    public static String savedLine(Context context) {
        // Returns an empty string until a line is saved, which AppStart waits on.
        return context.getSharedPreferences("PREFS_GLOBAL", Context.MODE_PRIVATE).getString("prefs_global_line", "");
    }

    public static String userText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.activity_buy_vip_login_tv)).getText().toString();
    }

    /** Logs in as a user does: opens the login dialog from the user block and scans its QR code. */
    public static void logIn(MainActivity main) throws Exception {
        main.findViewById(R.id.activity_main_user_parent).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(R.id.dialog_about_us_qr);
        until(() -> qr.getDrawable() != null, 10_000);
        // Opening the QR code's URL with a uid plays the phone confirming the login. The main
        // screen then has to show "VIP tester".
        new URL(qrText(qr) + "&uid=1001").openStream().close();
        until(() -> userText(main).equals("VIP tester"), 10_000);
    }

    /** What a phone reads from the QR code the view shows, as loaded with a cross-fade (native graphics). */
    public static String qrText(ImageView view) throws Exception {
        Drawable shown = view.getDrawable();
        // A cross-fade wraps the image in a TransitionDrawable whose layer 1 is the new image.
        // Either way it must be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown)).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, with no surroundings to
        // search.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }
}
