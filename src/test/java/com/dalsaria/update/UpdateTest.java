/*
 * The file holds two independent tests, each with its own HttpServer that a finally block stops.
 * The first runs Update.startUpdate against a handler that records the posted form body and
 * replies with a fixed string, then idles the main looper until the callback answers once. The
 * second drives app.download's DownloadManager against a Range-aware server that answers 416 once
 * the offset reaches the file's end. finalStatus hands started-service intents to DownloadService
 * and reads EntryStore until the entry is completed or paused. Low storage is then simulated with
 * ShadowStatFs.
 */
package com.dalsaria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.dalsaria.downloader.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.sun.net.httpserver.HttpServer;

import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.download.store.EntryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The update check, as UpdateHelper starts it: it posts to the update service and, since DesUtil's
 * key is blank, stops at decryption and tells the callback there is no update. And the update's
 * downloader (app.download and its DownloadService) against a loopback server.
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
                // Keeps the raw form body so the assertions can look for its parameters.
                posted.add(new String(in.readAllBytes(), "UTF-8"));
            }
            byte[] reply = "c29tZSBlbmNyeXB0ZWQgYW5zd2Vy".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // pingHost is static, so every Update created after this line posts to the local
            // server.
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
            // The answer arrives through the main looper, so the loop idles it until an answer
            // arrives or 10 s pass.
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Exactly one answer, and it is false.
            assertEquals(1, answers.size());
            assertEquals(false, answers.get(0));
            // The posted body must carry the channel set above and vcode=8; the body itself is the
            // assertion message on failure.
            assertTrue(posted.get(0), posted.get(0).contains("channel=test"));
            assertTrue(posted.get(0), posted.get(0).contains("vcode=8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void itsDownloaderCompletesAWholeFileAndOnLowStorageShowsAToastAndGoesOn() throws Exception {
        byte[] apk = new byte[50_000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from >= apk.length) {
                exchange.getResponseHeaders().add("Content-Range", "bytes */" + apk.length);
                exchange.sendResponseHeaders(416, -1);
            } else {
                // Any other offset is served from that point: 200 without a Range, 206 with one.
                exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
                exchange.getResponseBody().write(apk, from, apk.length - from);
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
            Application app = RuntimeEnvironment.getApplication();
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
            // 100,000 blocks in total, all free and available, for the data directory, so the
            // storage check passes.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
            DownloadManager manager = DownloadManager.getInstance(app);
            // The full 50,000 bytes are placed at the path the config gives for this URL before
            // the download is added.
            Files.write(manager.getConfig().getDownloadFile(url).toPath(), apk);
            manager.addDownload(new DownloadEntry("whole", url));
            assertEquals(DownloadStatus.completed, finalStatus(app, service, "whole"));

            // low storage: the config shows a Toast and keeps the folder it chose before
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 10, 10);
            // or, on its first call, takes the cache folder
            java.io.File first = new DownloadConfig.Builder(app).setFolderName("First").build().getDownloadFile(url);
            // This first build under low storage chooses the cache folder, and the file it names
            // already exists there.
            assertEquals(app.getCacheDir(), first.getParentFile());
            assertTrue(first.exists());
            Thread.sleep(1100);
            // The query string makes this URL differ from the first entry's.
            manager.addDownload(new DownloadEntry("low", url + "?low"));
            assertEquals(DownloadStatus.completed, finalStatus(app, service, "low"));
            // Storage is low, yet the entry completes; the latest Toast must carry the config's
            // low-storage text.
            assertEquals("内存不足", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    /** Hands the started-service intents to the service until the entry ends completed or paused. */
    private static DownloadStatus finalStatus(Application app, ServiceController<DownloadService> service, String id)
            throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        DownloadEntry entry = null;
        // Ends once 10 s pass or the stored entry reads completed or paused; it returns null if
        // the entry never appears.
        while (System.currentTimeMillis() < deadline
                && (entry == null || entry.status != DownloadStatus.completed && entry.status != DownloadStatus.paused)) {
            Intent intent;
            // Robolectric only queues started services, so each queued intent is delivered by
            // hand.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(intent).startCommand(0, 0);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // Status comes from EntryStore, so it is what the downloader stored and not a
            // listener's view.
            entry = EntryStore.getInstance(app).getEntry(id);
        }
        return entry == null ? null : entry.status;
    }
}
