/*
 * A client-side API bound to one entity class. Each download command packs the entry or list, the
 * class and an action code into an Intent and sends it to PhrikeDownloadService through
 * startService, while queries and cleanup go straight to DBController. checkRegister throws unless
 * a context came from DownloadConfig and a class was given through the constructor or setCls. Most
 * commands first pass checkIfExecutable, which silently drops a call made within the minimum
 * operate interval of the last accepted one. register starts the service and records the listener
 * in DataChanger; unRegister undoes that and clears the context, after which any call that reaches
 * checkRegister throws.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.constant.Constants;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.exception.PhrikeException;
import com.dalsaria.phrike.util.FileUtilities;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类封装的方法，用来管理下载相关，如添加下载、取消下载等
 */
public class DownloadManager {

    private Context context;
    private DataWatcher dataWatcher;
    private String downloadFolderPath;
    /**
     * The time of the last command let through by checkIfExecutable. It starts at 0 and is updated
     * only when a call is accepted.
     */
    private long mLastOperatedTime;
    /**
     * The entity class sent with every command and used in every database query. It stays null
     * until it is set, and while null, checkRegister throws.
     */
    private Class<? extends DownloadEntityParent> cls;

    /**
     * An instance built this way fails checkRegister until setCls is called.
     */
    public DownloadManager() {
        context = DownloadConfig.getInstance().getContext();
    }

    public DownloadManager(Class<? extends DownloadEntityParent> cls) {
       this.cls=cls;
        context = DownloadConfig.getInstance().getContext();
    }
    /**
     * 设置监听对象
     */
    public void register(PhrikeListener listener) {
        // checkRegister runs before the service is started, so a manager without a context or
        // class throws before anything is started or recorded.
        checkRegister();
        Intent service = new Intent(context, PhrikeDownloadService.class);
        context.startService(service);
        DataChanger.getInstance().addPhrikeListener(cls,listener);
    }
    /**
     * 取消监听
     */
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
     * 添加下载项
     *
     */
    public void add(DownloadEntityParent downloadEntityParent) {
        // The interval check comes before checkRegister, so a throttled call returns quietly even
        // on a manager that would otherwise throw.
        if (!checkIfExecutable())
            return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, downloadEntityParent);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_ADD);
       // Class implements Serializable, so the class object itself can travel as an extra.
       intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        context.startService(intent);
    }
    /**
     *
     * 根据app_entry批量添加下载项
     */
    public void addAll(List<DownloadEntityParent> entryList) {
        addAll(entryList, true);
    }
    /**
     * Passing false for needCheckInterval lets recoverAll resubmit right after its own interval
     * check; otherwise that check would have just updated mLastOperatedTime and this second check
     * would reject the call.
     */
    public void addAll(List<DownloadEntityParent> entryList, boolean needCheckInterval) {
        if (needCheckInterval) {
            if (!checkIfExecutable())
                return;
        }
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        // The cast requires the list object itself to be Serializable, as ArrayList is; any other
        // list type fails here with a ClassCastException.
        intent.putExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY, (Serializable) entryList);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_START_ALL);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        context.startService(intent);
    }
  /**
   * 取消下载
   * @param downloadEntityParent
   */
    public void cancel(DownloadEntityParent downloadEntityParent) {
        if (!checkIfExecutable())
            return;
        checkRegister();
      Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, downloadEntityParent);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_CANCEL);
        context.startService(intent);
    }
    /**
     * 取消所有下载
     *
     */
    public void cancelAll(List<DownloadEntityParent> downloadEntryList) {
        if (!checkIfExecutable())
            return;
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY, (Serializable) downloadEntryList);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_CANCEL_ALL);
      intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        context.startService(intent);
        }

    /**
     * The two preconditions for commands and queries: a context taken from DownloadConfig, which
     * unRegister clears, and an entity class.
     */
    private void checkRegister() {
        if (context == null) {
            throw new PhrikeException("you must register downloadConfig first in application");
        }
        if (cls==null){
            throw new PhrikeException("you must register your downloadEntity class for this downloadManager");
        }
    }

    /**
     * 清除所有下载实体并同步
     *
     * @return
     */
    public boolean clearAllSyc() {
        // Runs on the caller's thread. queryAll first resets completed entries whose file is gone
        // or whose MD5 differs, then the loop deletes each entry's file and removes its row. The
        // method returns true whenever it does not throw.
        checkRegister();
        List<? extends DownloadEntityParent> downloadEntities = queryAll();
        if (downloadEntities == null) {
            return true;
        }
        for (DownloadEntityParent entry : downloadEntities) {
            entry.setCurrentLength(0L);
            entry.setIsPaused(false);
            entry.setIsCanceled(false);
            entry.setDownloadFilePath("");
            // The file is found again through DownloadConfig by class and id, not through the
            // stored path, which the line above has just blanked.
            File file = DownloadConfig.getInstance().getDownloadFile(cls,entry.getDownloadId());
            if (file != null && file.exists()) {
                file.delete();
            }
            DBController.getInstance().delete(cls,entry);
        }
        return true;
    }

    /**
     * 删除下载
     *
     * @param downloadEntry
     */
    public void delete(DownloadEntityParent downloadEntry) {
        // Delete skips the interval check, so it is never throttled.
        checkRegister();
      Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_DELETE);
        context.startService(intent);
    }

    public void delete(String downloadId) {
       // Looks up the entry without the completed-file check, and sends nothing when no row
       // matches the id.
       DownloadEntityParent entry=queryDownloadEntry(downloadId);
        if(entry != null) {
            delete(entry);
        }
    }

    /**
     * 检查下载项是否存在
     *
     * @param downloadEntry
     */
    private void checkDownloadEntryStatus(DownloadEntityParent downloadEntry) {
        if (downloadEntry == null) {
            return;
        }
      // Only completed entries are examined; every other status is left as stored.
      switch (downloadEntry.getDownloadStatus()) {
            case completed:
              File file = new File(downloadEntry.getDownloadFilePath());
               // A completed entry whose file is gone or whose MD5, when it has one, differs is reset
               // to idle with no length and saved, so it will download again.
               if (!file.exists() || !TextUtils.isEmpty(downloadEntry.getMd5())
                       && !FileUtilities.getFileMd5(file).equals(downloadEntry.getMd5())) {
                 // The file to delete is looked up again through DownloadConfig by class and id,
                 // rather than reusing the stored path checked above.
                 file = DownloadConfig.getInstance().getDownloadFile(cls,downloadEntry.getDownloadId());
                    if (file != null && file.exists()){
                        file.delete();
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

    /**
     * 检查是否能操作下载，时间间隔大于一定值就可以进行下载
     *
     * @return
     */
    private boolean checkIfExecutable() {
        // For example, if getMinOperateInterval returned 500, calls at 1000 and 1300 would let the
        // first through and reject the second, because 300 is not > 500. A rejected call leaves
        // the stored time at 1000, so the next call passes at 1501, while one at exactly 1500 is
        // still rejected.
        long nowTime = System.currentTimeMillis();
                 if (nowTime - mLastOperatedTime > DownloadConfig.getInstance().getMinOperateInterval()) {
            mLastOperatedTime = nowTime;
            return true;
        }
        return false;
    }

    public Context getContext() {
        checkRegister();
        return context;
    }

    public String getDownloadFolderPath() {
        // Returns null until setDownloadFolderPath is called; nothing else in this class reads the
        // field.
        checkRegister();
        return downloadFolderPath;
    }

    /**
     * 暂停下载
     * @param downloadEntityParent
     */
    public void pause(DownloadEntityParent downloadEntityParent) {
          if (!checkIfExecutable())
            return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, downloadEntityParent);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_PAUSE);
        context.startService(intent);
    }

    public void pause(String downloadId) {
       // Unlike delete(String), this route ends in the throttled pause(entry), so a lookup can
       // succeed and still send nothing.
       DownloadEntityParent entry=queryDownloadEntry(downloadId);
        if(entry != null) {
            pause(entry);
        }
    }

    /**
     * 暂停所有下载
     *
     */
    public void pauseAll() {
        // The Intent carries only the class and the action code, with no entry.
        if (!checkIfExecutable())
            return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    /**
     * 查询所有下载项
     *
     * @return
     */
    public List<? extends DownloadEntityParent> queryAll() {
        // Every returned entry has gone through checkDownloadEntryStatus, so a completed one with
        // a missing or mismatching file comes back as idle, with no length, and is saved that way
        // too.
        checkRegister();
        List<? extends DownloadEntityParent>  downloadEntities = DBController.getInstance().queryAll(cls);
        for (DownloadEntityParent entry:downloadEntities) {
            checkDownloadEntryStatus(entry);
        }
      return downloadEntities;
    }

    /**
     * 查询下载项
     *
     * @return
     */
    public DownloadEntityParent queryDownloadEntry(String id) {
        return queryDownloadEntry(id, false);
    }

    /**
     * With shouldCheckStatus true, a completed entry is verified as in queryAll; a null entry is
     * returned unchanged.
     */
    public DownloadEntityParent queryDownloadEntry(String id, boolean shouldCheckStatus) {
        checkRegister();
        DownloadEntityParent entry = DBController.getInstance().queryDownloadById(cls,id);
        if (shouldCheckStatus) {
            checkDownloadEntryStatus(entry);
        }
        return entry;
    }

    /**
     * 启动所有下载
     *
     * @return
     */
    public List<? extends DownloadEntityParent> recoverAll() {
        // Returns null when throttled, when the query returns null, or when no entry qualifies;
        // otherwise it returns the same list it submitted.
        if (!checkIfExecutable())
            return null;
        checkRegister();
       List<? extends DownloadEntityParent> downloadEntities = DBController.getInstance().queryAll(cls);
        if (downloadEntities == null) {
            return null;
        }
        List<DownloadEntityParent> downloadEntriesList = null;
        // Entries that are downloading, connecting, paused or waiting are collected. Each
        // downloading one is inserted at the front, so the stored order A paused, B downloading, C
        // downloading yields the list C, B, A.
        for (DownloadEntityParent downloadEntry : downloadEntities) {
            if (downloadEntry.getDownloadStatus() == DownloadStatus.downloading
                    || downloadEntry.getDownloadStatus() == DownloadStatus.connecting
                    || downloadEntry.getDownloadStatus() == DownloadStatus.paused|| downloadEntry.getDownloadStatus() == DownloadStatus.waiting) {
                if (downloadEntriesList == null) {
                    downloadEntriesList = new ArrayList<>();
                }
                if (downloadEntry.getDownloadStatus() == DownloadStatus.downloading) {
                    downloadEntriesList.add(0, downloadEntry);
                } else {
                    downloadEntriesList.add(downloadEntry);
                }
              // Each chosen entry is marked paused on the in-memory object before the list goes
              // into the Intent; its row is not rewritten here.
              downloadEntry.setDownloadStatus(DownloadStatus.paused);
            }
        }
        if (downloadEntriesList != null) {
            // Passing false skips the interval check, which this method has just passed and
            // updated.
            addAll(downloadEntriesList, false);
        }
        return downloadEntriesList;

    }
    /**
     * 重置所有下载项的状态
     */
    public void resetAllDownloadTasks() {
        // This method is not throttled and sends nothing to the service. It only rewrites, as
        // paused, the rows left downloading, connecting or waiting, and leaves rows in every other
        // status untouched.
        checkRegister();
        List<? extends DownloadEntityParent> downloadEntities = DBController.getInstance().queryAll(cls);
        if (downloadEntities == null) {
            return;
        }
        for (DownloadEntityParent downloadEntry : downloadEntities) {
            if (downloadEntry.getDownloadStatus() == DownloadStatus.downloading
                    || downloadEntry.getDownloadStatus() == DownloadStatus.connecting|| downloadEntry.getDownloadStatus() == DownloadStatus.waiting) {
                downloadEntry.setDownloadStatus(DownloadStatus.paused);
               DBController.getInstance().newOrUpdate(downloadEntry);
            }
        }
    }

    /**
     * 启动下载
     *
     * @param downloadEntry
     */
    public void resume(DownloadEntityParent downloadEntry) {
        if (!checkIfExecutable())
            return;
        checkRegister();
        Intent intent = new Intent(context, PhrikeDownloadService.class);
        intent.putExtra(Constants.KEY_DOWNLOAD_ENTRY, downloadEntry);
        intent.putExtra(Constants.KEY_DOWNLOAD_CLASS,cls);
        intent.putExtra(Constants.KEY_DOWNLOAD_ACTION, Constants.KEY_DOWNLOAD_ACTION_RESUME);
        context.startService(intent);
    }

    /**
     * Later commands and queries use the new class, while a listener already in DataChanger stays
     * keyed by the class that was current when register ran.
     */
    public void setCls(Class<? extends DownloadEntityParent> cls) {
        this.cls = cls;
    }

    public void setDownloadFolderPath(String downloadFolderPath) {
        checkRegister();
        this.downloadFolderPath = downloadFolderPath;
    }
}
