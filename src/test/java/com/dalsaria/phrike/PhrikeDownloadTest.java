package com.dalsaria.phrike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsaria.phrike.aidl.PhrikeDownloadManager;
import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadApkEntity;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadFileEntity;
import com.dalsaria.phrike.aidlmanager.PhrikeDownloadBindService;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.core.DataChanger;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.core.PhrikeApkStrategyManager;
import com.dalsaria.phrike.core.PhrikeDownloadService;
import com.dalsaria.phrike.core.PhrikeFileStrategyManager;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads from a loopback server through phrike's DownloadManager and PhrikeDownloadService,
 * wired as PhrikeDownloader.init wires them, and through PhrikeDownloadBindService as a bound client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhrikeDownloadTest {
    /**
     * Static so that the static nested Recorder can write to it. It maps a download id to the last
     * status given to onPhrikeUpdate, and nothing here clears it. Each test therefore uses its own
     * ids (whole, resumed, chunked, done, …); a reused id could let a stale status satisfy
     * awaitStatus early.
     */
    private static final Map<String, DownloadStatus> seen = new ConcurrentHashMap<>();
    /**
     * Range header values in the order the server got them. The resume test reads index 0, so only
     * the resumed request in that test may send a Range.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Every request path, duplicates kept, so a test can count how often one address was fetched.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The 200,000 bytes every served file holds; at 10,000 bytes per write the server needs 20
     * writes for a whole body.
     */
    private final byte[] body = new byte[200_000];
    private HttpServer server;
    /**
     * Created again by startManager or by the bound-client test; pump delivers started intents to
     * it.
     */
    private ServiceController<PhrikeDownloadService> service;

    @After
    public void stop() throws InterruptedException {
        // pump also sleeps 20 ms, so these ten rounds give download threads about 200 ms to post
        // their last messages.
        for (int i = 0; i < 10; i++) {
            pump(); // the last task's message ends it, freeing the service's one slot for the next test
        }
        server.stop(0);
        DataChanger.getInstance().removePhrikeListener(PhrikeDownloadFileEntity.class); // each test's own listener
    }

    @Before
    public void serve() throws Exception {
        // A fixed seed gives the same body on every run, so each file on disk can be compared with
        // it byte for byte.
        new java.util.Random(5).nextBytes(body);
        // Port 0 lets the system choose a free port; entity and the other helpers read it back
        // from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The path is recorded before any branch, so 404 and 302 requests are counted too.
            requests.add(path);
            // /norange.bin is served as by a server that ignores ranges
            String range = path.equals("/norange.bin") ? null : exchange.getRequestHeaders().getFirst("Range");
            // Only requests without a Range are slowed: 150 ms after each 10,000-byte write, about
            // 3 s for a whole body, which leaves time to pause part way. A ranged resume of
            // /slow.bin runs at full speed; /norange.bin never sees its Range, so it is always
            // slow.
            boolean slow = (path.equals("/slow.bin") || path.equals("/norange.bin")) && range == null;
            if (path.equals("/missing.bin")) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            if (path.equals("/moved.bin")) {
                // The 302 carries a short HTML page along with the Location header, so a client
                // that stores the body without following the redirect would get this page instead
                // of the file.
                byte[] page = "<a href=\"/file.bin\">moved</a>".getBytes();
                exchange.getResponseHeaders().add("Location", "/file.bin");
                exchange.sendResponseHeaders(302, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
                return;
            }
            // Dropping every non-digit from a header such as bytes=20000- leaves the offset 20000;
            // this only works for a single open-ended range.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                ranges.add(range);
            }
            // a length of 0 sends /chunked.bin without a Content-Length
            exchange.sendResponseHeaders(range == null ? 200 : 206, path.equals("/chunked.bin") ? 0 : body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends from the offset in flushed 10,000-byte pieces so the client sees steady
                // progress; from offset 20000 that is 18 pieces.
                for (int i = from; i < body.length; i += 10_000) {
                    out.write(body, i, Math.min(10_000, body.length - i));
                    out.flush();
                    if (slow) {
                        Thread.sleep(150);
                    }
                }
            } catch (Exception e) {
                // the client went away on pause
            }
        });
        server.start();
        // DownloadConfig gets the application before any manager or service runs in a test.
        DownloadConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadsWholeThenResumesWithRangeThenFallsBackToReurl() throws Exception {
        DownloadManager manager = startManager();

        PhrikeDownloadFileEntity whole = entity("whole", "/file.bin", null);
        manager.add(whole);
        awaitStatus("whole", DownloadStatus.completed);
        // The check goes past the listener: the file on disk must equal the body, and the stored
        // row must read completed too.
        assertArrayEquals(body, Files.readAllBytes(Paths.get(whole.getDownloadFilePath())));
        assertEquals(DownloadStatus.completed, DBController.getInstance()
                .queryDownloadById(PhrikeDownloadFileEntity.class, "whole").getDownloadStatus());

        PhrikeDownloadFileEntity resumed = entity("resumed", "/slow.bin", null);
        long held = addAndPausePartWay(manager, resumed);
        manager.resume(resumed);
        awaitStatus("resumed", DownloadStatus.completed);
        // The resume must ask for exactly the bytes it did not yet hold: if held is 30000, the
        // header is bytes=30000-.
        assertEquals("bytes=" + held + "-", ranges.get(0));
        assertArrayEquals(body, Files.readAllBytes(Paths.get(resumed.getDownloadFilePath())));

        // The main address answers 404, so only the reurl can complete this download;
        // getDownloadUrlUsed then ends with /file.bin.
        PhrikeDownloadFileEntity fallback = entity("fallback", "/missing.bin", "/file.bin");
        Thread.sleep(450);
        manager.add(fallback);
        awaitStatus("fallback", DownloadStatus.completed);
        assertTrue(fallback.getDownloadUrlUsed().endsWith("/file.bin"));
        assertArrayEquals(body, Files.readAllBytes(Paths.get(fallback.getDownloadFilePath())));
    }

    @Test
    public void downloadsWithoutALengthOrWithARangeIgnoredAndPausesOnALastRedirect() throws Exception {
        DownloadManager manager = startManager();

        PhrikeDownloadFileEntity chunked = entity("chunked", "/chunked.bin", null);
        manager.add(chunked);
        awaitStatus("chunked", DownloadStatus.completed);
        assertArrayEquals(body, Files.readAllBytes(Paths.get(chunked.getDownloadFilePath())));
        // With no Content-Length, one request is still enough: the body is read to its end and the
        // download completes.
        assertEquals(1, requests.stream().filter("/chunked.bin"::equals).count());

        // resumed against a server that ignores the Range: its 200 is written from the start
        PhrikeDownloadFileEntity ignored = entity("ignored", "/norange.bin", null);
        addAndPausePartWay(manager, ignored);
        manager.resume(ignored);
        awaitStatus("ignored", DownloadStatus.completed);
        assertArrayEquals(body, Files.readAllBytes(Paths.get(ignored.getDownloadFilePath())));
        // Two fetches in all: the one paused part way and the resume, with no retry in between.
        assertEquals(2, requests.stream().filter("/norange.bin"::equals).count());

        // the last address answers with a redirect: its page is no download
        PhrikeDownloadFileEntity moved = entity("moved", "/missing.bin", "/missing.bin");
        // entity sets only the first fallback; the second one is set here, so the download tries
        // three addresses and only the last answers 302.
        moved.setDownloadReUrl2("http://127.0.0.1:" + server.getAddress().getPort() + "/moved.bin");
        Thread.sleep(450);
        manager.add(moved);
        // The redirect page is fetched but the download ends paused, not completed.
        awaitStatus("moved", DownloadStatus.paused);
        assertTrue(requests.contains("/moved.bin"));
    }

    @Test
    public void queriesKeepGoodRowsAndUnRegisterRemovesTheListener() throws Exception {
        // the app's own entity, with no versionCode, stored as NULL
        DBController db = DBController.getInstance().registerTable(PhrikeAppEntity.class);
        // Two rows with their optional fields left null; both must come back from queryAll and
        // from a lookup by id.
        db.newOrUpdate(new PhrikeAppEntity("nocode1", "http://127.0.0.1/a.apk", null, null, 0, null, null, "a", null));
        db.newOrUpdate(new PhrikeAppEntity("nocode2", "http://127.0.0.1/b.apk", null, null, 0, null, null, "b", null));
        List<String> ids = new java.util.ArrayList<>();
        for (PhrikeAppEntity row : db.queryAll(PhrikeAppEntity.class)) {
            ids.add(row.getDownloadId());
        }
        assertTrue(ids.toString(), ids.contains("nocode1") && ids.contains("nocode2"));
        assertEquals("nocode1", db.queryDownloadById(PhrikeAppEntity.class, "nocode1").getDownloadId());

        DownloadManager manager = startManager();
        PhrikeDownloadFileEntity done = entity("done", "/file.bin", null);
        manager.add(done);
        awaitStatus("done", DownloadStatus.completed);
        // a completed download without md5 stays completed with its file
        assertEquals(DownloadStatus.completed, manager.queryDownloadEntry("done", true).getDownloadStatus());
        assertTrue(new java.io.File(done.getDownloadFilePath()).exists());
        // its file gone: only the query that asks for the check resets it
        Files.delete(Paths.get(done.getDownloadFilePath()));
        assertEquals(DownloadStatus.completed, manager.queryDownloadEntry("done").getDownloadStatus());
        assertEquals(DownloadStatus.idle, manager.queryDownloadEntry("done", true).getDownloadStatus());

        // After unRegister, DataChanger must hold no listener for the file class. Each strategy
        // manager is checked the same way for its own entity class.
        manager.unRegister();
        assertEquals(null, DataChanger.getInstance().getPhrikeListener(PhrikeDownloadFileEntity.class));
        PhrikeFileStrategyManager files = new PhrikeFileStrategyManager();
        files.register(new Recorder());
        files.unRegister();
        assertEquals(null, DataChanger.getInstance().getPhrikeListener(PhrikeDownloadFileEntity.class));
        PhrikeApkStrategyManager apks = new PhrikeApkStrategyManager();
        apks.register(new Recorder());
        apks.unRegister();
        assertEquals(null, DataChanger.getInstance().getPhrikeListener(PhrikeDownloadApkEntity.class));
    }

    @Test
    public void aClientBoundAfterTheAppsOwnDownloadsGetsItsApkAndFileRowsBack() throws Exception {
        // the app's own downloads have opened the database
        DBController.getInstance().registerTable(PhrikeAppEntity.class).queryAll(PhrikeAppEntity.class);
        // The download service has to exist before the client adds anything, since pump hands the
        // started intents to it.
        service = Robolectric.buildService(PhrikeDownloadService.class).create();
        // The binder that onBind returns is wrapped as the AIDL client interface, so calls reach
        // PhrikeDownloadBindService inside this process.
        PhrikeDownloadManager client = PhrikeDownloadManager.Stub.asInterface(
                Robolectric.buildService(PhrikeDownloadBindService.class).create().get().onBind(new Intent()));
        PhrikeDownloadApkEntity apk = new PhrikeDownloadApkEntity();
        apk.setDownloadId("apk");
        // Any path other than the special ones gets the full body, so /app.apk downloads like
        // /file.bin.
        apk.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        client.addFile(entity("file", "/file.bin", null));
        client.add(apk);
        // Up to 15 s of pumping until both rows read completed through the client's own queries.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!(completed(client.queryDownloadApkEntity("apk")) && completed(client.queryDownloadFileEntity("file")))
                && System.currentTimeMillis() < deadline) {
            pump();
        }
        pump(); // the file's task, done before the apk's, ends
        assertTrue(client.queryDownloadApkEntity("apk") + "", completed(client.queryDownloadApkEntity("apk")));
        assertTrue(client.queryDownloadFileEntity("file") + "", completed(client.queryDownloadFileEntity("file")));
    }

    /** The file table, a manager that records updates, and the download service. */
    private DownloadManager startManager() {
        DBController.getInstance().registerTable(PhrikeDownloadFileEntity.class);
        DownloadManager manager = new DownloadManager(PhrikeDownloadFileEntity.class);
        // Recorder writes each update into seen, which awaitStatus reads.
        manager.register(new Recorder());
        service = Robolectric.buildService(PhrikeDownloadService.class).create();
        return manager;
    }

    /** Adds a slowly served download and pauses it part way; returns the bytes it holds. */
    private long addAndPausePartWay(DownloadManager manager, PhrikeDownloadFileEntity entity) throws InterruptedException {
        Thread.sleep(450);
        manager.add(entity);
        long deadline = System.currentTimeMillis() + 10_000;
        // Pumps until at least 20,000 bytes, two server pieces, have arrived, or 10 s pass.
        while (entity.getCurrentLength() < 20_000 && System.currentTimeMillis() < deadline) {
            pump();
        }
        Thread.sleep(450);
        // A whole body takes about 3 s to serve, so pausing 450 ms after 20,000 bytes still stops
        // it part way.
        manager.pause(entity);
        awaitStatus(entity.getDownloadId(), DownloadStatus.paused);
        long held = entity.getCurrentLength();
        // held must lie strictly between 0 and 200,000, or the resume would prove nothing about
        // Range.
        assertTrue(held > 0 && held < body.length);
        // Twenty more rounds, about 400 ms, let the paused task finish before the caller resumes
        // it.
        for (int i = 0; i < 20; i++) {
            pump();
        }
        return held;
    }

    /**
     * A null row, as for an id the service does not know, counts as not completed.
     */
    private static boolean completed(DownloadEntityParent row) {
        return row != null && row.getDownloadStatus() == DownloadStatus.completed;
    }

    /**
     * Points the entity at this server's port; a null reurl leaves reurl1 unset.
     */
    private PhrikeDownloadFileEntity entity(String id, String path, String reurl) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        PhrikeDownloadFileEntity entity = new PhrikeDownloadFileEntity();
        entity.setDownloadId(id);
        entity.setDownloadUrl(base + path);
        entity.setDownloadReUrl1(reurl == null ? null : base + reurl);
        return entity;
    }

    /** Hands the started-service intents to the service and runs the main looper once. */
    private void pump() throws InterruptedException {
        Intent intent;
        // Robolectric only records started services, so each queued intent is delivered by hand
        // until the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
        ShadowLooper.idleMainLooper();
        // The 20 ms sleep gives the download threads time to run between rounds.
        Thread.sleep(20);
    }

    /**
     * Gives up after 15 s; the message shows the last seen status, which is null if no update
     * arrived.
     */
    private void awaitStatus(String id, DownloadStatus status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            pump();
            if (seen.get(id) == status) {
                return;
            }
        }
        throw new AssertionError(id + " never became " + status + ": " + seen.get(id));
    }

    /**
     * Only onPhrikeUpdate records anything: the entity's status at that moment, keyed by its id.
     */
    static class Recorder implements PhrikeListener {
        @Override public void onPhrikeConnect(DownloadEntityParent e) { }
        @Override public void onPhrikeStart(DownloadEntityParent e) { }
        @Override public void onPhrikeUpdate(DownloadEntityParent e) { seen.put(e.getDownloadId(), e.getDownloadStatus()); }
        @Override public void onPhrikeError(DownloadEntityParent e) { }
        @Override public void onPhrikeNoSpace(DownloadEntityParent e) { }
        @Override public void onPhrikeIOException(DownloadEntityParent e, String msg) { }
        @Override public void onPhrikeComplete(DownloadEntityParent e, int tries) { }
        @Override public void onPhrikeException(DownloadEntityParent e, String msg) { }
        @Override public void onPhrikeTrace(DownloadEntityParent e, String msg) { }
    }
}
