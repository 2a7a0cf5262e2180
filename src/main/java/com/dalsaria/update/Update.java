/*
 * Runs the self-update flow for one Activity. startUpdate posts the app key, channel, package,
 * version code and device fields to pingHost plus CHECK_PATH on a new thread and parses the reply
 * into UpdateInfo. On the main thread it then reports the outcome; when an update is offered, it
 * queues the APK with DownloadManager and installs it once the entry completes. updateInfo holds
 * the offered update that installSucess and installFail report against.
 */
package com.dalsaria.update;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.dalsaria.edeviceid.DeviceIdUtil;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.http.HttpUtil;
import com.dalsaria.update.parser.UpdateInfoParser;
import com.dalsaria.update.util.AppUtil;
import com.dalsaria.update.util.KeyUtil;
import com.dalsaria.update.util.Logger;
import com.dalsaria.update.util.StatisticsUtil;

import java.util.HashMap;
import java.util.Map;

import app.download.DownloadManager;
import app.download.store.EntryObserver;

/**
 * The app's self update: asks the update service whether a newer build exists, tells the callback,
 * then downloads the APK with app.download and hands it to the system installer.
 */
public class Update {

    /**
     * The update service's address: a setting (system property update.host), this machine by
     * default.
     */
    public static String pingHost = System.getProperty("update.host", "http://127.0.0.1:8080");
    private static final String CHECK_PATH = "/api/update/check";

    /**
     * Every constructor call overwrites this, so getInstance returns the most recent Update, or
     * null before any is built.
     */
    private static Update instance;

    private final Activity activity;
    private final String appKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String channel;
    private UpdateCallback updateCallback;
    /**
     * Written on the worker thread and read on the main thread. It stays null until a check finds
     * an update, and a later check that finds none leaves the earlier value in place.
     */
    private UpdateInfo updateInfo;

    public interface UpdateCallback {
        void onUpdateDialogDismiss();

        void onUpdateDialogShow();

        void whetherUpdate(boolean update);
    }

    public Update(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
        instance = this;
    }

    public static Update getInstance() {
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public void setUpdateLisener(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    /**
     * Runs the check off the main thread. The reply is DES encrypted; whatever the outcome, the
     * callback hears on the main thread whether an update follows.
     */
    public void startUpdate(boolean isAutoUpdate) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pkg = context.getPackageName();
                Map<String, Object> params = new HashMap<>();
                params.put("appkey", appKey);
                // If setChannel was never called, channel is null, and HttpUtil sends the text
                // "null".
                params.put("channel", channel);
                params.put("packagename", pkg);
                params.put("vcode", AppUtil.getVersionCode(context, pkg));
                params.put("devid", DeviceIdUtil.getDeviceId(context));
                params.put("brand", DeviceIdUtil.getBrand());
                params.put("model", getModel());
                params.put("mmkey", KeyUtil.generateKey(pkg));
                // Null means a failed request or a reply other than 200; the flow then continues
                // as if no update exists.
                String reply = HttpUtil.post(pingHost + CHECK_PATH, params);
                UpdateInfo info = null;
                if (reply != null) {
                    try {
                        info = new UpdateInfoParser().parse(reply);
                    } catch (Exception e) {
                        Logger.error("Update", "update reply not read: " + e);
                    }
                }
                // An update needs all three: a parsed reply, update equal to "1" and a non-empty
                // apkUrl. For example, update "1" with an empty apkUrl counts as no update.
                final boolean hasUpdate = info != null && "1".equals(info.getUpdate()) && !TextUtils.isEmpty(info.getApkUrl());
                if (hasUpdate) {
                    updateInfo = info;
                    StatisticsUtil.reportUpdate(context, info, 0, false);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (updateCallback != null) {
                            updateCallback.whetherUpdate(hasUpdate);
                        }
                        if (hasUpdate) {
                            downloadAndInstall(updateInfo.getApkUrl());
                        }
                    }
                });
            }
        }).start();
    }

    private void downloadAndInstall(final String apkUrl) {
        final DownloadManager manager = DownloadManager.getInstance(activity.getApplicationContext());
        manager.getConfig();
        // The observer is added before the download is queued, so a fast completion is not missed.
        // It ignores other ids and removes itself once its URL completes.
        manager.addObserver(new EntryObserver() {
            @Override
            public void onEntryChanged(DownloadEntry entry) {
                if (apkUrl.equals(entry.id) && entry.status == DownloadStatus.completed) {
                    manager.removeObserver(this);
                    AppUtil.installApk(activity, manager.getConfig().getDownloadFile(apkUrl));
                }
            }
        });
        // The URL is passed as both constructor arguments, and the observer above matches
        // completion by entry.id equal to that URL.
        manager.addDownload(new DownloadEntry(apkUrl, apkUrl));
    }

    public void installSucess() {
        if (updateInfo != null) {
            // Sends 1 with true here and 2 with false on failure, after the offer was sent as 0
            // with false; nothing is sent if no update was found.
            StatisticsUtil.reportUpdate(activity.getApplicationContext(), updateInfo, 1, true);
        }
    }

    public void installFail() {
        if (updateInfo != null) {
            StatisticsUtil.reportUpdate(activity.getApplicationContext(), updateInfo, 2, false);
        }
    }
}
