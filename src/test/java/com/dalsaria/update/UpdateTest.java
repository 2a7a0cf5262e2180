package com.dalsaria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The update check, as UpdateHelper starts it: it posts to the update service and, since DesUtil's
 * key is blank, stops at decryption and tells the callback there is no update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateTest {

    @Test
    public void theCheckPostsItsParamsAndReportsNoUpdateToTheCallback() throws Exception {
        final List<String> posted = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/update/check", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posted.add(new String(in.readAllBytes(), "UTF-8"));
            }
            byte[] reply = "c29tZSBlbmNyeXB0ZWQgYW5zd2Vy".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Update.pingHost = "http://127.0.0.1:" + server.getAddress().getPort();
            final List<Boolean> answers = new ArrayList<>();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Update update = new Update(activity, "YOUR_UPDATE_APP_KEY");
            update.setChannel("test");
            update.setUpdateLisener(new Update.UpdateCallback() {
                @Override public void onUpdateDialogDismiss() { }
                @Override public void onUpdateDialogShow() { }
                @Override public void whetherUpdate(boolean hasUpdate) { answers.add(hasUpdate); }
            });
            update.startUpdate(false);
            long deadline = System.currentTimeMillis() + 10_000;
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, answers.size());
            assertEquals(false, answers.get(0));
            assertTrue(posted.get(0), posted.get(0).contains("channel=test"));
            assertTrue(posted.get(0), posted.get(0).contains("vcode=8"));
        } finally {
            server.stop(0);
        }
    }
}
