/*
 * A process-wide singleton that starts DownloadService when created and forwards requests to it as
 * Intents carrying an entry or a list and an action code, 1 for one entry and 8 for a batch. A
 * request arriving sooner than the config's minimum interval after the last accepted one is
 * silently dropped. Observers are registered on the shared EntryStore.
 */
package app.download;

import app.download.store.EntryObserver;
import app.download.store.EntryStore;

import android.content.Context;
import android.content.Intent;

import com.dalsaria.downloader.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;
    private              Context         context;
    private DownloadConfig  config;
    private long                 lastActionTime = 0L;

    private DownloadManager(Context ctx) {
        this.context = ctx;
        ctx.startService(new Intent(ctx, DownloadService.class));
    }

    /**
     * Keeps the first context passed; later calls ignore their argument.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadManager(context);
        }

        return instance;
    }

    /**
     * Reads config directly, so getConfig or initConfig must run first. The time is recorded only
     * on success, so with a 1000 ms interval calls at 5000, 5800 and 6001 give pass, drop, pass.
     */
    private boolean isIntervalElapsed() {
        long currentMills = System.currentTimeMillis();
        if(currentMills - this.lastActionTime > this.config.getMin_operate_interval()) {
            this.lastActionTime = currentMills;
            return true;
        } else {
            return false;
        }
    }

    public DownloadConfig getConfig() {
        if(this.config == null) {
            this.initConfig("DalsariaDownload");
        }

        return this.config;
    }

    public void addObserver(EntryObserver observer) {
        EntryStore.getInstance(this.context).addObserver(observer);
    }

    public void addDownload(DownloadEntry entry) {
        if(this.isIntervalElapsed()) {
            Intent i = new Intent(this.context, DownloadService.class);
            i.putExtra("key_download_entry", entry);
            i.putExtra("key_download_action", 1);
            this.context.startService(i);
        }
    }

    /**
     * Builds the config only once; folder names passed on later calls are ignored.
     */
    public void initConfig(String folderName) {
        if(this.config == null) {
            this.config = (new DownloadConfig.Builder(this.context)).setFolderName(folderName).build();
        }

    }

    public void addDownloads(List<DownloadEntry> entries) {
        if(this.isIntervalElapsed()) {
            Intent i = new Intent(this.context, DownloadService.class);
            i.putExtra("key_download_all_entry", (Serializable)entries);
            i.putExtra("key_download_action", 8);
            this.context.startService(i);
        }
    }

    /**
     * Re-sends every stored entry in insertion order as one batch, which is itself subject to the
     * interval check in addDownloads.
     */
    public void resumeAllDownloads() {
        LinkedHashMap<String, DownloadEntry> entries = EntryStore.getInstance(this.context).getEntries();
        if(entries != null) {
            ArrayList<DownloadEntry> allEntries = new ArrayList<>(entries.size());

            for (Map.Entry<String, DownloadEntry> entry : entries.entrySet()) {
                allEntries.add(entry.getValue());
            }

            this.addDownloads(allEntries);
        }

    }

    public void removeObserver(EntryObserver observer) {
        EntryStore.getInstance(this.context).deleteObserver(observer);
    }
}
