package com.sydalia.overseas.agents.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsaria.xlog.XLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadSpeedThreadTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        XLog.init(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/testfile.bin", exchange -> {
            byte[] body = new byte[300_000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void scheduledDownloadCountsEveryByteThenSignalsTheEnd() throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/testfile.bin");
        DownloadSpeedThread thread = DownloadSpeedThread.getInstance(url);
        thread.scheduleDownload();
        ShadowLooper.idleMainLooper();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!thread.isCancelled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(thread.isCancelled());
        assertEquals(300_000, thread.getTotalBytes());
        thread.cancel();
    }

    @Test
    public void anUnreachableUrlMarksTheTotalAsFailed() throws Exception {
        server.stop(0);
        DownloadSpeedThread thread = new DownloadSpeedThread(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/x"));
        thread.run();
        assertEquals(-1, thread.getTotalBytes());
    }
}
