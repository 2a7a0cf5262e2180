/*
 * Accepts download commands for APK entities, throttles most of them, and forwards each one to
 * PhrikeDownloadService as an Intent. Each Intent carries the entity or list, an action code and
 * the entity class under Constants keys. add, addAll, cancel, cancelAll, pause, pauseAll and
 * resume first pass checkIfExecutable, which keeps one timestamp for all of them, so a second
 * command of any kind inside the minimum interval is dropped silently. Queries read records
 * through DBController and repair completed records whose file no longer matches. register starts
 * the service and hooks a listener into DataChanger for the entity class. unRegister clears the
 * context, after which calls guarded by checkRegister throw PhrikeException.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.content.Intent;

import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadApkEntity;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.constant.Constants;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.exception.PhrikeException;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 描述: 对下载策略进行管理
 */

public class PhrikeApkStrategyManager {

    /**
     * Filled lazily by getInstance. The constructor reads the context from DownloadConfig, so
     * DownloadConfig must hold a context before the first getInstance call, or every checkRegister
     * call will throw.
     */
    public static PhrikeApkStrategyManager instance;
    /**
     * Entity class sent with every Intent, so the service can pick its per-class task map, waiting
     * queue and listener.
     */
    private Class cls;
    private Context context;
    /**
     * Only read in unRegister, where it is removed from DataChanger; nothing in this class assigns
     * it.
     */
    private DataWatcher dataWatcher;
    /**
     * Stored and returned as given; the file paths used here come from
     * DownloadConfig.getDownloadFile instead.
     */
    private String downloadFolderPath;

    /**
     * Time in ms of the last accepted command; it starts at 0, so the first call normally passes.
     */
    private long mLastOperatedTime;

    public PhrikeApkStrategyManager() {
        this.cls = PhrikeDownloadApkEntity.class;
        this.context = DownloadConfig.getInstance().getContext();
    }

    public static PhrikeApkStrategyManager getInstance() {
        if (instance == null) {
            instance = new PhrikeApkStrategyManager();
        }
        return instance;
    }

    /**
     * Checks a completed record against the disk. If its file is missing or its size differs from
     * totalLength, the record is reset to idle with no path and zero progress, and saved. Example:
     * a totalLength of 2048 with a 1024-byte file triggers the reset. Other statuses are left as
     * they are, and null is ignored so a lookup that found nothing passes through.
     */
    private void checkDownloadEntryStatus(PhrikeDownloadApkEntity entry) {
        if (entry == null) {
            return;
        }
        switch (entry.getDownloadStatus()) {

            case completed:
                File file = new File(entry.getDownloadFilePath());
                if (!file.exists() || file.length() != entry.getTotalLength()) {

                    // The file deleted is looked up by download id through DownloadConfig, not
                    // taken from downloadFilePath.
                    File downloadFile = DownloadConfig.getInstance().getDownloadFile(cls, entry.getDownloadId());
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }

                    entry.setDownloadFilePath("");
                    entry.setCurrentLength(0L);
                    entry.setDownloadStatus(DownloadStatus.idle);
                    DBController.getInstance().newOrUpdate(entry);
                }

                break;
            default:
                break;

        }
    }

    /**
     * Rate limit shared by all throttled commands. With an interval of 500 ms and the last
     * accepted call at 1000, a call at 1300 gives 300, which is not above 500, so it is rejected
     * and the timestamp stays 1000. A call at 1600 gives 600, is accepted and stores 1600. A gap
     * equal to the interval is also rejected.
     */
    private boolean checkIfExecutable() {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastOperatedTime > DownloadConfig.getInstance().getMinOperateInterval()) {
            mLastOperatedTime = curTime;
            return true;
        }

        return false;
    }

    /**
     * Context is null when DownloadConfig had none at construction or after unRegister.
     */
    private void checkRegister() {

        if (context == null) {
            throw new PhrikeException("you must register downloadConfig first in application");
        }

        if (cls == null) {
            throw new PhrikeException("you must register your downloadEntity class for this downloadManager");
        }
    }

    /**
     * The entity is cast to Serializable for the extra, so it must be Serializable at runtime. A
     * call inside the interval is dropped with no error.
     */
    public void add(PhrikeDownloadApkEntity entry) {

        if (!checkIfExecutable()) {
            return;
        }

        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) entry);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_ADD);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);

        context.startService(intent);
    }

    /**
     * Sends the whole list with START_ALL; the service ignores a null or empty list.
     */
    public void addAll(List<PhrikeDownloadApkEntity> entryList) {

        if (!checkIfExecutable()) {
            return;
        }

        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);

        intent.putExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY, (Serializable) entryList);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_START_ALL);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);

        context.startService(intent);
    }

    public void cancel(PhrikeDownloadApkEntity entry) {

        if (!checkIfExecutable()) {
            return;
        }

        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) entry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_CANCEL);
        context.startService(intent);
    }

    /**
     * Sends the list with CANCEL_ALL; the service cancels each entry in list order.
     */
    public void cancelAll(List<PhrikeDownloadApkEntity> entryList) {

        if (!checkIfExecutable()) {
            return;
        }

        Intent intent = new Intent(context, PhrikeDownloadService.class);

        intent.putExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY, (Serializable) entryList);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_CANCEL_ALL);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);

        context.startService(intent);
    }

    /**
     * Runs on the calling thread without the service. Each record that queryAll returns, already
     * reconciled, has its download file deleted and its row removed. The field resets only change
     * the in-memory objects before deletion. Returns true on every path shown.
     */
    public boolean clearAllSyc() {
        checkRegister();
        List<PhrikeDownloadApkEntity> entryList = queryAll();

        if (entryList == null) {
            return true;
        }

        for (PhrikeDownloadApkEntity entry : entryList) {
            entry.setCurrentLength(0L);
            entry.setIsPaused(false);
            entry.setIsCanceled(false);
            entry.setDownloadFilePath("");

            File file = DownloadConfig.getInstance().getDownloadFile(cls, entry.getDownloadId());

            if (file != null && file.exists()) {
                file.delete();
            }
            DBController.getInstance().delete(cls, entry);
        }

        return true;
    }

    /**
     * Not throttled, so repeated deletes all reach the service. The service stops or dequeues the
     * task, deletes the file and drops the record through DataChanger.
     */
    public void delete(PhrikeDownloadApkEntity entry) {
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) entry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_DELETE);
        context.startService(intent);
    }

    /**
     * When the lookup returns null, nothing is sent.
     */
    public void delete(String downloadId) {
        PhrikeDownloadApkEntity entry = queryDownloadEntry(downloadId);
        if (entry != null) {
            delete(entry);
        }
    }

    public Context getContext() {
        checkRegister();
        return context;
    }

    public String getDownloadFolderPath() {
        checkRegister();
        return this.downloadFolderPath;
    }

    public void pause(PhrikeDownloadApkEntity entry) {

        if (!checkIfExecutable()) {
            return;
        }

        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) entry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_PAUSE);
        context.startService(intent);
    }

    /**
     * Sends the stored record rather than a caller copy. A null lookup sends nothing, and the
     * throttle is applied inside pause(entry).
     */
    public void pause(String downloadId) {

        PhrikeDownloadApkEntity entry = queryDownloadEntry(downloadId);
        if (entry != null) {
            pause(entry);
        }
    }

    /**
     * Carries no entity; the service pauses every waiting and running task of this class.
     */
    public void pauseAll() {

        if (!checkIfExecutable()) {
            return;
        }

        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    /**
     * 得到所有的事物
     */
    public List<PhrikeDownloadApkEntity> queryAll() {
        // Each record passes through checkDownloadEntryStatus, so a completed record with a bad
        // file is returned as idle and is saved that way.
        checkRegister();
        List<PhrikeDownloadApkEntity> ret = DBController.getInstance().queryAll(cls);
        for (PhrikeDownloadApkEntity entity : ret) {
            checkDownloadEntryStatus(entity);
        }

        return ret;
    }

    /**
     * Applies the same completed-file check as queryAll to one record and returns whatever the
     * lookup gave, including null.
     */
    public PhrikeDownloadApkEntity queryDownloadEntry(String downloadId) {

        checkRegister();
        PhrikeDownloadApkEntity entry = DBController.getInstance().queryDownloadById(PhrikeDownloadApkEntity.class, downloadId);
        checkDownloadEntryStatus(entry);
        return entry;
    }

    /**
     * With a context, it starts the service with no extras, which the service handles as a no-op
     * command, and adds the listener for the entity class. Without a context it only prints a
     * stack trace.
     */
    public void register(PhrikeListener listener) {

        if (context == null) {
            try {
                throw new PhrikeException("you have already registered before");

            } catch (PhrikeException e) {
                e.printStackTrace();
            }
        } else {

            Intent intent = new Intent(context, PhrikeDownloadService.class);
            context.startService(intent);
            DataChanger.getInstance().addPhrikeListener(cls, listener);
        }
    }

    /**
     * The service handles resume exactly like add.
     */
    public void resume(PhrikeDownloadApkEntity entry) {

        if (!checkIfExecutable()) {
            return;
        }

        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) entry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_RESUME);
        context.startService(intent);
    }

    public void setDownloadFolderPath(String downloadFolderPath) {
        checkRegister();
        this.downloadFolderPath = downloadFolderPath;
    }

    public void unRegister() {
        // context is set until the first unRegister, so the listener goes and a second call does
        // nothing.
        if (context != null) {
            DataChanger.getInstance().deleteObserver(dataWatcher);
            DataChanger.getInstance().removePhrikeListener(cls);
            dataWatcher = null;
            context = null;
        }
    }
}
