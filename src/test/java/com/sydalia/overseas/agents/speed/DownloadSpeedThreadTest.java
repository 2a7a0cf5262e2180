/*
 * Checks that DownloadSpeedThread reports a total of -1 bytes when its URL points at a local port
 * with nothing listening.
 */
package com.sydalia.overseas.agents.speed;

import static org.junit.Assert.assertEquals;

import com.dalsaria.xlog.XLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadSpeedThreadTest {

    @Test
    public void anUnreachableUrlMarksTheTotalAsFailed() throws Exception {
        XLog.init(null);
        int port;
        // Port 0 makes the OS pick a free port, and try-with-resources closes it at once, so the
        // download is refused unless something else takes the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DownloadSpeedThread thread = new DownloadSpeedThread(new URL("http://127.0.0.1:" + port + "/x"));
        // run() is called directly on the test thread rather than start(), so the total can be
        // read as soon as it returns.
        thread.run();
        assertEquals(-1, thread.getTotalBytes());
    }
}
