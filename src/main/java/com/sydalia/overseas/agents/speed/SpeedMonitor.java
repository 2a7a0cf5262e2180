/*
 * Measures download speed by running DownloadSpeedThread on the first URL and polling its byte
 * count every 100 ms. Control passes from the constructor to startForUrl, then to startMonitoring,
 * which posts messageStart. The handler gets the downloader singleton, schedules the download and
 * posts messageMonitor. That message starts a polling thread, which calls sampleSpeed until the
 * downloader field is null or DownloadSpeedThread.cancelled is set. Each sample is reported to the
 * SpeedListener from the polling thread, so the listener must be set before the first sample
 * arrives.
 */
package com.sydalia.overseas.agents.speed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.util.CheckUtil;
import com.dalsaria.xlog.XLog;

import java.net.URL;

public class SpeedMonitor {
    /**
     * Shared by the handler, the polling thread and stop(). stop() sets it to null, which also
     * ends the polling loop.
     */
    private DownloadSpeedThread downloader;

    /**
     * What messages are used for on the handler: starting the download, and starting the polling
     * thread.
     */
    private final int messageStart = 2;
    private final int messageMonitor = 3;

    private String url;

    /**
     * Both start at 0, so the first sample divides by the whole epoch time in milliseconds and
     * reports a speed near zero. Later samples use the roughly 100 ms gap between polls.
     */
    private long lastTime = 0;
    private float lastBytes = 0;

    /**
     * Bytes per millisecond.
     */
    private float speed = 0;

    private boolean started;
    private boolean stopped;

    private SpeedListener listener;

    private Context context;

    public SpeedMonitor(String[] urls, Context context) {
        this.context = context;
        stopped = false;
        started = false;
        if (stopped) {
            return;
        }
        // Only the first URL is used. An empty array throws ArrayIndexOutOfBoundsException.
        startForUrl(urls[0]);
    }

    private void sampleSpeed() {
        // Read once: stop() on another thread may null the field after the check.
        DownloadSpeedThread downloader = this.downloader;
        if (null == downloader || stopped) {
            return;
        }
        float totalBytes = downloader.getTotalBytes();
        long time = System.currentTimeMillis();
        // Example: totalBytes 30720, lastBytes 20480 and a gap of 100 ms give 10240 / 100 = 102.4
        // bytes per ms.
        float bytesRead = totalBytes - lastBytes;
        long diffTime = time - lastTime;
        if (bytesRead > 0 && diffTime > 0) {
            lastTime = time;
            lastBytes = totalBytes;
            speed = ((float) bytesRead) / (float) diffTime;
            listener.onSpeedChanged(speed);
            XLog.error("NET_SPEED", "speed:" + speed);
        } else if (diffTime > 0) {
            if (CheckUtil.isValid(AccountManager.getInstance().getAccount())) {
                lastTime = time;
                lastBytes = totalBytes;
                speed = ((float) bytesRead) / (float) diffTime;
                listener.onSpeedChanged(0);
            } else {
                stop();
                listener.onSpeedChanged(0);
                listener.onFailed();
            }
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the monitor.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageStart:
                    try {
                        URL downloadUrl = new URL(url);
                        if (null == downloader) {
                            // getInstance may return an existing singleton, which keeps the URL it
                            // was first created with instead of this monitor's url.
                            downloader = DownloadSpeedThread.getInstance(downloadUrl);
                        }
                        downloader.scheduleDownload();
                        started = true;
                        // Polling is requested only after the download has been scheduled.
                        handler.sendEmptyMessage(messageMonitor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case messageMonitor:
                    new Thread(() -> {
                        // The loop ends when stop() clears downloader, or when the global
                        // cancelled flag is set by the end of the download or by a cancel.
                        while (null != downloader) {
                            if (DownloadSpeedThread.cancelled) {
                                break;
                            }
                            sampleSpeed();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    public void startMonitoring() {
        // Once stop() has run, starting is refused for good.
        if (stopped) {
            return;
        }
        handler.sendEmptyMessage(messageStart);
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored once monitoring has started or stopped. started becomes true only when the handler
     * processes messageStart.
     */
    protected synchronized void startForUrl(String url) {
        if (started || stopped) {
            return;
        }
        this.url = url;
        startMonitoring();
    }

    public void stop() {
        if (stopped) {
            return;
        }
        // The downloader is cancelled if its flag is not yet set or it is still alive. Clearing
        // the field also ends the polling loop.
        if (null != downloader &&
                (!downloader.isCancelled() || downloader.isAlive())) {
            downloader.cancel();
            downloader = null;
        }
        stopped = true;
    }

    /**
     * Both callbacks are invoked on the polling thread, not on the thread that owns the handler.
     */
    public interface SpeedListener {
        void onSpeedChanged(float speed);

        void onFailed();
    }
}
