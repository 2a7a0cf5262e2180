/*
 * Client-side front end for the download service. Each command (add, pause, resume, cancel, delete
 * and their bulk forms) goes into an Intent together with the entity, an action constant and the
 * entity class, and is sent to PhrikeDownloadService through startService. Queries go straight to
 * DBController. On the way out, any completed entry whose file is missing or has the wrong size is
 * reset to idle and saved. The Context taken from DownloadConfig when the singleton is built marks
 * the registered state: checkRegister throws while it is null, and unRegister nulls it. Every
 * command except delete also shares a timestamp throttle, which silently drops calls that come
 * closer together than the configured minimum interval.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.content.Intent;

import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadFileEntity;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.constant.Constants;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.exception.PhrikeException;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PhrikeFileStrategyManager {

    //time of the last accepted operation, used to throttle too frequent calls
    private long mLastOperatedTime;

    /**
     * Read once, when the singleton is constructed, so DownloadConfig must already hold a context
     * by the first getInstance call. unRegister sets it to null and nothing in this class sets it
     * again.
     */
    private Context context = DownloadConfig.getInstance().getContext();
    private Class cls = PhrikeDownloadFileEntity.class;
    private DataWatcher dataWatcher;
    private String downloadFolderPath;

    public static PhrikeFileStrategyManager instance;

    /**
     * Created on the first call and returned by later calls, so after unRegister the same instance
     * keeps its null context and every checkRegister call on it throws.
     */
    public static PhrikeFileStrategyManager getInstance() {
        if (instance == null)
            instance = new PhrikeFileStrategyManager();
        return instance;
    }

    //register a listener to listen for data change when downloadEntry change (progress,status...),and startService
    public void register(PhrikeListener listener) {
        // With a null context this only prints a stack trace, so register after unRegister returns
        // quietly without starting the service or adding the listener.
        if (context == null) {
            try {
                throw new PhrikeException("you have already registered before");
            } catch (PhrikeException e) {
                e.printStackTrace();
            }
        } else {
            // The service is started with no action extra, and the listener is added under cls,
            // the same class that unRegister later passes to removePhrikeListener.
            Intent intent = new Intent(context, PhrikeDownloadService.class);
            context.startService(intent);
            DataChanger.getInstance().addPhrikeListener(cls, listener);
        }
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

    /**
     * queryAll
     * check everyEntry status!
     * if some of 'completed' status download hasn't in the folder or it's broken,we will reset it's status to 'Idle'
     */
    public List<PhrikeDownloadFileEntity> queryAll() {
        checkRegister();
        List<PhrikeDownloadFileEntity> downloadEntrys = DBController.getInstance().queryAll(cls);
        // Each entry may be reset and saved before the list is returned, so a query can write to
        // the database and the caller sees the corrected status rather than the stored one.
        for (PhrikeDownloadFileEntity downloadEntry : downloadEntrys) {
            checkDownloadEntryStatus(downloadEntry);
        }
        return downloadEntrys;
    }

    /**
     * queryByDownloadId
     * check everyEntry status!
     * if some of 'completed' status download hasn't in the folder or it's broken,we will reset it's status to 'Idle'
     */
    public PhrikeDownloadFileEntity queryDownloadEntry(String downloadId) {
        checkRegister();
        PhrikeDownloadFileEntity downloadEntry = DBController.getInstance()
                .queryDownloadById(PhrikeDownloadFileEntity.class, downloadId);
        // An unknown id gives null, which the check passes over and the caller receives unchanged.
        checkDownloadEntryStatus(downloadEntry);
        return downloadEntry;
    }

    /**
     * Only completed entries are checked. Example: totalLength 1000 with an 800-byte file, or no
     * file at the stored path, deletes the file DownloadConfig maps to this id, sets path to
     * empty, length to 0 and status to idle, then saves; the same object is changed, so callers
     * holding it see the reset.
     */
    private void checkDownloadEntryStatus(PhrikeDownloadFileEntity downloadEntry) {
        if (downloadEntry != null) {
            switch (downloadEntry.getDownloadStatus()) {
                case completed:
                    File tempFile = new File(downloadEntry.getDownloadFilePath());
                    if (!tempFile.exists() || tempFile.length() != downloadEntry.getTotalLength()) {
                        File srcFile = DownloadConfig.getInstance().getDownloadFile(cls, downloadEntry.getDownloadId());
                        if (srcFile.exists()) {
                            srcFile.delete();
                        }
                        downloadEntry.setDownloadFilePath("");
                        downloadEntry.setCurrentLength(0L);
                        downloadEntry.setDownloadStatus(DownloadStatus.idle);
                        DBController.getInstance().newOrUpdate(downloadEntry);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setDownloadFolderPath(String downloadFolderPath) {
        checkRegister();
        this.downloadFolderPath = downloadFolderPath;
    }

    public String getDownloadFolderPath() {
        checkRegister();
        return this.downloadFolderPath;
    }

    public Context getContext() {
        checkRegister();
        return context;
    }

    /**
     * Throws instead of returning, so any method that gets past it reaches startService with a
     * non-null context.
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
     * add
     */
    public void add(PhrikeDownloadFileEntity downloadEntry) {
        // The throttle runs before checkRegister, so a dropped call neither throws nor reports
        // that it was dropped, while an accepted call moves the timestamp even if checkRegister
        // then throws.
        if (!checkIfExecutable()) return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        // The cast fails at runtime with ClassCastException unless the entity class implements
        // Serializable.
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_ADD);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        context.startService(intent);
    }

    public void addAll(List<PhrikeDownloadFileEntity> downloadEntrys) {
        if (!checkIfExecutable()) return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        // The list itself is cast, so it must be of a Serializable list type such as ArrayList.
        intent.putExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY, (Serializable) downloadEntrys);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_START_ALL);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        context.startService(intent);
    }

    /**
     * pause
     */
    public void pause(String downloadId) {
        // The lookup also runs the completed-file check, and nothing is sent for an unknown id.
        PhrikeDownloadFileEntity downloadEntry = queryDownloadEntry(downloadId);
        if (downloadEntry != null) pause(downloadEntry);
    }

    public void pause(PhrikeDownloadFileEntity downloadEntry) {
        if (!checkIfExecutable()) return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_PAUSE);
        context.startService(intent);
    }

    public void pauseAll() {
        if (!checkIfExecutable()) return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    /**
     * resume
     */
    public void resume(PhrikeDownloadFileEntity downloadEntry) {
        if (!checkIfExecutable()) return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_RESUME);
        context.startService(intent);
    }

    /**
     * cancel
     */
    public void cancel(PhrikeDownloadFileEntity downloadEntry) {
        if (!checkIfExecutable()) return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_CANCEL);
        context.startService(intent);
    }


    public void cancelAll(List<PhrikeDownloadFileEntity> downloadEntrys) {
        if (!checkIfExecutable()) return;
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY, (Serializable) downloadEntrys);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_CANCEL_ALL);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        context.startService(intent);
    }

    /**
     * delete
     * ask the download service to delete the download item
     */
    public void delete(String downloadId) {
        PhrikeDownloadFileEntity downloadEntry = queryDownloadEntry(downloadId);
        if (downloadEntry != null) delete(downloadEntry);
    }

    public void delete(PhrikeDownloadFileEntity downloadEntry) {
        // delete does not go through checkIfExecutable, so it is sent even right after another
        // command and leaves the throttle timestamp unchanged.
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, (Serializable) downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS, cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_DELETE);
        context.startService(intent);
    }

    /**
     * Runs on the caller's thread, not through the service. queryAll first applies the
     * completed-file check, then each listed entry has its mapped file deleted and its row
     * removed.
     */
    public boolean clearAllSyc() {
        checkRegister();
        List<PhrikeDownloadFileEntity> downloadEntrys = queryAll();
        if (downloadEntrys == null) {
            return true;
        }
        for (PhrikeDownloadFileEntity downloadEntry : downloadEntrys) {
            downloadEntry.setCurrentLength(0L);
            downloadEntry.setIsPaused(false);
            downloadEntry.setIsCanceled(false);
            downloadEntry.setDownloadFilePath("");

            // The file is located by id through DownloadConfig, not through downloadFilePath,
            // which was just cleared.
            File file = DownloadConfig.getInstance().getDownloadFile(cls,downloadEntry.getDownloadId());
            if (file != null && file.exists()) {
                file.delete();
            }
            DBController.getInstance().delete(cls, downloadEntry);
        }
        return true;
    }

    /**
     * Accepts a call only when strictly more than the minimum interval has passed since the last
     * accepted one, and rejected calls do not move the timestamp. Example: with an interval of 500
     * and a last accepted call at 1000, a call at 1400 gives 400 and is dropped, while one at 1501
     * gives 501 and is stored. The first call compares against 0 and passes.
     */
    private boolean checkIfExecutable() {
        long now = System.currentTimeMillis();
        if (now - mLastOperatedTime > DownloadConfig.getInstance().getMinOperateInterval()) {
            mLastOperatedTime = now;
            return true;
        }
        return false;
    }
}
