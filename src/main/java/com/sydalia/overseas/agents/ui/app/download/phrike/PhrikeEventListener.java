/*
 * Reacts to download engine callbacks along a single path. Each update is re-posted on EventBus
 * wrapped in a PhrikeAppDownloadEvent. A finished download that has a file path is handed to
 * CarpoInstaller to be installed. Connect does nothing, and the start, trace, error, IO, exception
 * and no-space callbacks write a debug log line.
 */
package com.sydalia.overseas.agents.ui.app.download.phrike;

import android.text.TextUtils;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.ui.app.download.carpo.CarpoInstaller;
import com.sydalia.overseas.agents.ui.app.download.entity.PhrikeAppDownloadEvent;

public class PhrikeEventListener implements PhrikeListener {
    private final static String TAG = PhrikeEventListener.class.getSimpleName();

    @Override
    public void onPhrikeConnect(DownloadEntityParent downloadEntity) {
    }

    @Override
    public void onPhrikeStart(DownloadEntityParent downloadEntity) {
        XLog.debug(TAG, "onPhrikeStart = " + downloadEntity.toString());
        String[] downloadId = downloadEntity.getDownloadId().split("_");
    }

    @Override
    public void onPhrikeUpdate(DownloadEntityParent downloadEntity) {
        XLog.debug(TAG, "onPhrikeUpdate = " + downloadEntity.toString());
        if (downloadEntity==null) return;
        // The cast assumes the engine delivers PhrikeAppEntity, the class PhrikeDownloader
        // registers with DownloadManager. Any other subtype would raise ClassCastException here.
        EventBus.getInstance().post(new PhrikeAppDownloadEvent((PhrikeAppEntity) downloadEntity));
    }

    @Override
    public void onPhrikeComplete(DownloadEntityParent downloadEntity, int currentPriority) {
        XLog.debug(TAG, "onPhrikeComplete = " + downloadEntity.toString());
        // TextUtils.isEmpty covers both a null and an empty path, and either one skips the
        // install.
        if (!TextUtils.isEmpty(downloadEntity.getDownloadFilePath())){
            // Passes the download id as the install key and true for noticeToOs, with the context
            // taken from AccountManager. CarpoInstaller.install returns without doing anything if
            // it has no walker.
            CarpoInstaller.getInstance().install(AccountManager.getInstance().getContext(),downloadEntity.getDownloadId(),
                    downloadEntity.getDownloadFilePath(),true);
        }
    }

    @Override
    public void onPhrikeTrace(DownloadEntityParent downloadEntity, String message) {
        XLog.debug(TAG, "onPhrikeTrace = " + downloadEntity.toString());
    }


    @Override
    public void onPhrikeIOException(DownloadEntityParent downloadEntity, String message) {
        XLog.debug(TAG, "onPhrikeIOException = " + downloadEntity.toString());
    }

    @Override
    public void onPhrikeException(DownloadEntityParent downloadEntity, String message) {
        XLog.debug(TAG, "onPhrikeException = " + downloadEntity.toString());
    }

    @Override
    public void onPhrikeError(DownloadEntityParent downloadEntity) {
        XLog.debug(TAG, "onPhrikeError = " + downloadEntity.toString());
    }

    @Override
    public void onPhrikeNoSpace(DownloadEntityParent downloadEntity) {
        XLog.debug(TAG, "onPhrikeNoSpace = " + downloadEntity.toString());
    }



}
