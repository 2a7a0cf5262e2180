/*
 * Downloads from a URL and counts the bytes read, so that SpeedMonitor can sample the running
 * total. scheduleDownload posts a message to a Handler. The handler starts a new plain thread that
 * calls instance.run() directly, so the download never runs through this object's own
 * Thread.start. State is shared across threads: the static cancelled flag, the static singleton
 * and totalBytes. A download ends when the stream ends, when cancelled is set, or when an
 * exception occurs, which sets totalBytes to -1.
 */
package com.sydalia.overseas.agents.speed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalsaria.xlog.XLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadSpeedThread extends Thread {

    /**
     * This flag is static, so it is shared by every instance. SpeedMonitor's polling loop also
     * reads it to know when to stop. The volatile keyword makes writes from the download thread
     * visible to that loop.
     */
    public static volatile boolean cancelled = false;

    /**
     * Grows by each chunk read. It becomes -1 after a failure.
     */
    private long totalBytes = 0;


    private URL url;

    private static DownloadSpeedThread instance = null;

    /**
     * Once an instance exists, the url argument is ignored and the existing instance, with its
     * original URL, is returned. This holds until cancel() clears it.
     */
    public static DownloadSpeedThread getInstance(URL url) {
        if (instance == null) {
            instance = new DownloadSpeedThread(url);
        }
        return instance;
    }

    public DownloadSpeedThread(URL url) {
        this.url = url;
        // This resets the global flag, so creating any instance clears an earlier cancel.
        cancelled = false;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. That
     * thread must have a Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (instance != null) {
                                // cancelled is reset before the run, so an earlier cancel does not
                                // stop the new download at once. If cancel() has already cleared
                                // instance, nothing starts.
                                cancelled = false;
                                instance.run();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    public void scheduleDownload() {
        handler.sendEmptyMessage(1);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void cancel() {
        cancelled = true;
        // Clearing the singleton makes the next getInstance build a fresh instance, with the URL
        // passed on that call.
        instance = null;
    }


    @Override
    public void run() {
        Log.e("start", "");
        if (null == url) {
            return;
        }

        if (cancelled) {
            return;
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                // Caches are turned off so every byte comes from the network. The connect and read
                // timeouts are each 30 seconds.
                conn.setUseCaches(false);
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                in = conn.getInputStream();
                int bytesRead;
                byte[] buffer = new byte[1024];
                if (null != in) {
                    BufferedInputStream buin = new BufferedInputStream(in);
                    // Example: three full 1024-byte reads bring totalBytes to 3072. A cancel is
                    // noticed before the next chunk is counted.
                    while ((bytesRead = buin.read(buffer)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        totalBytes += bytesRead;
                    }
                    // Setting cancelled at the normal end of the stream is what ends
                    // SpeedMonitor's polling loop.
                    cancelled = true;
                    XLog.error("NET_SPEED","结束");
                }
            }
        } catch (Exception e) {
            // -1 marks failure. SpeedMonitor then sees a negative byte delta and goes to its
            // zero-speed branch.
            totalBytes = -1;
            XLog.error("NET_SPEED","网络错误");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
    }
}
