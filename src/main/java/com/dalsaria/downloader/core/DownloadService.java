/*
 * An intent from onStartCommand goes to add, which marks the entry waiting and queues it on a
 * fixed pool. A pool thread runs download, which changes the entry's fields in place and hands the
 * same object to post at each step. The store therefore sees the statuses in the order waiting,
 * connecting, then downloading through the rate-limited progress posts, and finally completed or
 * paused.
 */
package com.dalsaria.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadManager;
import app.download.store.EntryStore;
import app.download.util.RateLimiter;

/**
 * Carries out what app.download.DownloadManager sends: action 1 downloads one entry, action 8 a
 * list. Each file goes to the config's folder, resuming with Range from the last byte already held;
 * every change of an entry is saved in the EntryStore on the main thread.
 */
public class DownloadService extends Service {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first add and sized from the config's max tasks at that moment, so a later
     * change to that setting does not resize it.
     */
    private ExecutorService executor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("key_download_action", -1);
            if (action == 1) {
                // A missing extra yields null, which add ignores.
                add((DownloadEntry) intent.getSerializableExtra("key_download_entry"));
            } else if (action == 8) {
                List<DownloadEntry> entries = (List<DownloadEntry>) intent.getSerializableExtra("key_download_all_entry");
                if (entries != null) {
                    for (DownloadEntry entry : entries) {
                        add(entry);
                    }
                }
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above handles.
        return START_STICKY;
    }

    private void add(final DownloadEntry entry) {
        // Completed entries are skipped, so sending one again does not download it again.
        if (entry == null || entry.status == DownloadStatus.completed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(DownloadManager.getInstance(this).getConfig().getMax_download_tasks());
        }
        // Posted as waiting before queueing, because the pool may hold it behind other downloads.
        entry.status = DownloadStatus.waiting;
        post(entry);
        // resolved here, on the main thread, where the config's low-storage Toast can show
        final File file = DownloadManager.getInstance(this).getConfig().getDownloadFile(entry.url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(entry, file);
            }
        });
    }

    private void download(DownloadEntry entry, File file) {
        // The resume point is the length of the file on disk, not the progress saved in the entry.
        entry.currentLength = file.length();
        entry.status = DownloadStatus.connecting;
        post(entry);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(entry.url).openConnection();
            if (entry.currentLength > 0) {
                // from the last byte held, so that a file already whole gets 206 rather than 416
                entry.currentLength--;
                connection.setRequestProperty("Range", "bytes=" + entry.currentLength + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("response " + code);
            }
            // A 200 reply means the server ignored Range and sent the whole body, so writing
            // restarts at 0.
            if (code == 200) {
                entry.currentLength = 0;
            }
            // For example, a 206 reply carrying 9001 bytes from offset 999 gives a total of 10000.
            entry.totalLength = entry.currentLength + connection.getContentLength();
            entry.status = DownloadStatus.downloading;
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Cuts off anything held past the resume point, or the whole file after a 200,
                // before writing.
                out.setLength(entry.currentLength);
                out.seek(entry.currentLength);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    entry.currentLength += n;
                    // Every byte is counted, but progress is saved only when the limiter allows,
                    // so the store lags behind the entry.
                    if (RateLimiter.getInstance().tryAcquire()) {
                        post(entry);
                    }
                }
            }
            entry.status = DownloadStatus.completed;
        } catch (Exception e) {
            // Any failure, including a reply code other than 200 or 206, leaves the entry paused,
            // and the bytes already written stay on disk so the next add resumes from them.
            entry.status = DownloadStatus.paused;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after the finally block, so the final status is saved whether the download
        // completed or failed.
        post(entry);
    }

    /**
     * Saves run on the main thread one after another in posting order; each saves the entry's
     * fields as they stand when the save runs.
     */
    private void post(final DownloadEntry entry) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EntryStore.getInstance(DownloadService.this).saveEntry(entry);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // Interrupts running downloads, and queued entries never start, so their last saved
            // status stays waiting.
            executor.shutdownNow();
        }
        super.onDestroy();
    }
}
