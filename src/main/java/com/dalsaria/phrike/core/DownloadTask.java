/*
 * Wraps one entry of one entity class. start either marks the entry connecting or resets one
 * stored as completed, then hands a new DownloadThread to the executor, and that thread reports
 * back through the DownloadListener callbacks. Each callback becomes a Handler message whose what
 * is a PhrikeDownloadService code, whose obj is the entry and whose data carries the class. pause
 * and cancel only set flags on the entry object the thread was given.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.constant.Constants;
import com.dalsaria.phrike.db.DBController;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 注意，开启一个线程进行下载时，会通过Hander将进度更新到UI界面，并且刷新数据库，将进度存到数据库
 */
class DownloadTask implements DownloadThread.DownloadListener {
  private DownloadEntityParent entry;
  /**
   * Resolved once in the constructor from the class, id and URL; if the file already exists, its
   * absolute path is copied into the entry.
   */
  private File destFile;
  private Handler mHandler;
  private ExecutorService mExecutor;
  private Context context;
 private PhrikeListener phrikeListener;
 private final Class<? extends DownloadEntityParent> cls;

  public DownloadTask(Class<? extends DownloadEntityParent> cls,DownloadEntityParent entry, Handler handler,ExecutorService executorService,Context context,PhrikeListener phrikeListener) {
    this.cls = cls;
    this.entry=entry;
    mHandler = handler;
    mExecutor = executorService;
    destFile = DownloadConfig.getInstance().getDownloadFile(cls,entry.getDownloadId(),entry.getDownloadUrl());
    if (destFile.exists()) {
      entry.setDownloadFilePath(destFile.getAbsolutePath());
    }
    this.context=context;
    this.phrikeListener=phrikeListener;
  }

  public void cancel() {
    entry.setIsCanceled(true);
  }

  public DownloadEntityParent getEntry() {
    return entry;
  }

  // message types: 1 cancelled, 2 progress, 3 paused, 4 completed, 5 connecting
  @Override
  public void onDownloadCancelled() {
    notifyUpdate(entry, PhrikeDownloadService.NOTIFY_CANCELLED);
  }

  @Override
  public synchronized void onDownloadCompleted() {
    notifyUpdate(entry, PhrikeDownloadService.NOTIFY_COMPLETED);
  }

  @Override
  public synchronized void onDownloadPaused() {
    notifyUpdate(entry, PhrikeDownloadService.NOTIFY_PAUSED);
  }

  @Override
  public synchronized void onDownloadProgressChanged(long delta) {
    // Updates are throttled by TickTack, and a total not yet known (0, or -1 without a
    // Content-Length) skips the update so the division below is never by zero.
    if (TickTack.getInstance().needToNotify() && entry.getTotalLength() > 0) {
      // The current length is clamped to the total so the progress never goes above 100.
      if (entry.getCurrentLength() > entry.getTotalLength()) {
        entry.setCurrentLength(entry.getTotalLength());
      }
      // For example, 300 of 1200 gives 300f / 1200 * 100 = 25.0. The float cast before the
      // division keeps the fraction, where long division would give 0.
      entry.setDownloadProgress((float) entry.getCurrentLength() / entry.getTotalLength() * 100);
      notifyUpdate(entry, PhrikeDownloadService.NOTIFY_UPDATING);
      // Progress is saved on the same throttled schedule as the notifications, not on every
      // callback.
      DBController.getInstance().newOrUpdate(entry);
    }
  }



  private void notifyUpdate(DownloadEntityParent statusParent,int type) {
    // obtainMessage returns a Message already targeted at mHandler. The entry reference goes into
    // obj as-is, so later changes to the entry are visible to whoever handles the message.
    Message msg = mHandler.obtainMessage();
      msg.what =type;
      msg.obj =statusParent;
      Bundle bundle = new Bundle();
      bundle.putSerializable(Constants.KEY_DOWNLOAD_CLASS,cls);
      msg.setData(bundle);
      mHandler.sendMessage(msg);
  }


  public void pause() {
    entry.setIsPaused(true);
  }



  private void resetDownloadEntry() {
    entry.setCurrentLength(0L);
    entry.setIsPaused(false);
    entry.setIsCanceled(false);
    entry.setDownloadFilePath("");
    File file = DownloadConfig.getInstance().getDownloadFile(cls,entry.getDownloadId());
    if (file != null && file.exists()) {
      file.delete();
    }
  }

  public void start() {
 // For an entry stored as completed, its fields and file are reset and its row is removed, so it
 // downloads afresh. Otherwise the entry is saved as connecting and a connecting message is sent.
 // Both branches go on to startDownload.
 if (DBController.getInstance().findState(cls,entry.getDownloadId())==DownloadStatus.completed){
   resetDownloadEntry();
   DBController.getInstance().delete(cls,entry);
   DataChanger.getInstance().removeStatus(cls,entry);
 }else {
   Log.d("DownloadThread","startDownloading-----connecting---adddownload-"+System.currentTimeMillis());
   entry.setDownloadStatus(DownloadStatus.connecting);
   DBController.getInstance().newOrUpdate(entry);
   notifyUpdate(entry, PhrikeDownloadService.NOTIFY_CONNECTING);
 }
    startDownload();
  }

  private void startDownload() {
   // The paused flag left by an earlier pause is cleared before a new thread is submitted. An
   // exception while submitting, such as a RejectedExecutionException from the executor, is
   // printed and not rethrown.
   entry.setIsPaused(false);
   try {
      startSingleThreadDownload();
    } catch (Exception e) {
      e.printStackTrace();
   }
  }

  private void startSingleThreadDownload() {
    // Each start submits a new DownloadThread that shares this entry, destFile and listener.
    DownloadThread downloadThread = new DownloadThread(cls,context,entry,destFile,this,phrikeListener);
    mExecutor.execute(downloadThread);
  }

}
