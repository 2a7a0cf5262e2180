/*
 * An Android bound service that exposes the download engine over AIDL. Each onBind returns a new
 * PhrikeDownloadManager.Stub whose methods forward apk requests to one strategy manager and file
 * requests to another. onCreate runs init, which registers both entity classes as tables with the
 * shared DBController and then builds the two managers, each registered with the same listener.
 * Because Android calls onCreate before onBind, the managers exist before any client call arrives.
 * Every Stub handed out shares this service's two managers, so all bound clients see the same
 * download state.
 */
package com.dalsaria.phrike.aidlmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalsaria.phrike.aidl.PhrikeDownloadManager;
import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadApkEntity;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadFileEntity;
import com.dalsaria.phrike.core.PhrikeApkStrategyManager;
import com.dalsaria.phrike.core.PhrikeFileStrategyManager;
import com.dalsaria.phrike.db.DBController;

import java.util.List;

/**
 * aidl service端
 */

public class PhrikeDownloadBindService extends Service {

    public static final String TAG = PhrikeDownloadBindService.class.getSimpleName();

    private PhrikeApkStrategyManager apkDownloadManager;
    private PhrikeFileStrategyManager fileDownloadManager;
    /**
     * Every callback body is empty, so the events both managers report reach this listener and go
     * no further.
     */
    private PhrikeListener phrikeListener = new PhrikeListener() {
        @Override
        public void onPhrikeConnect(DownloadEntityParent entity) {

        }

        @Override
        public void onPhrikeStart(DownloadEntityParent entity) {

        }

        @Override
        public void onPhrikeUpdate(DownloadEntityParent entity) {

        }

        @Override
        public void onPhrikeError(DownloadEntityParent entity) {

        }

        @Override
        public void onPhrikeNoSpace(DownloadEntityParent entity) {

        }

        @Override
        public void onPhrikeIOException(DownloadEntityParent entity, String msg) {

        }

        @Override
        public void onPhrikeComplete(DownloadEntityParent entity, int tryIndex) {

        }

        @Override
        public void onPhrikeException(DownloadEntityParent entity, String msg) {

        }

        @Override
        public void onPhrikeTrace(DownloadEntityParent entity, String msg) {

        }
    };

    /**
     * The tables are registered before the managers are built. registerTable returns the
     * controller, which is what lets the two calls chain.
     */
    private void init() {
        DBController dbController = DBController.getInstance();
        dbController.registerTable(PhrikeDownloadFileEntity.class)
                .registerTable(PhrikeDownloadApkEntity.class);
        apkDownloadManager = new PhrikeApkStrategyManager();
        apkDownloadManager.register(phrikeListener);
        fileDownloadManager = new PhrikeFileStrategyManager();
        fileDownloadManager.register(phrikeListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new anonymous Stub is created on each bind, but it holds no state of its own and only
        // forwards to the service's managers.
        return new PhrikeDownloadManager.Stub() {
            @Override
            public void add(PhrikeDownloadApkEntity entity) {
                apkDownloadManager.add(entity);
            }

            @Override
            public void addAll(List<PhrikeDownloadApkEntity> apks) {
                // A null or empty list returns at once, so the manager's addAll is never called
                // with one.
                if (null == apks || apks.size() == 0) {
                    return;
                }
                apkDownloadManager.addAll(apks);
            }

            @Override
            public void pause(PhrikeDownloadApkEntity apkEntity) {
                apkDownloadManager.pause(apkEntity);
            }

            @Override
            public void pauseAll(List<PhrikeDownloadApkEntity> apkEntities) {
                apkDownloadManager.pauseAll();
            }

            @Override
            public void resume(PhrikeDownloadApkEntity apkEntity) {
                apkDownloadManager.resume(apkEntity);
            }

            @Override
            public void cancel(PhrikeDownloadApkEntity apkEntity) {
                apkDownloadManager.cancel(apkEntity);
            }

            @Override
            public void cancelAll(List<PhrikeDownloadApkEntity> apkEntities) {
                apkDownloadManager.cancelAll(apkEntities);
            }

            @Override
            public PhrikeDownloadApkEntity queryDownloadApkEntity(String taskId) {
                // Only the apk manager is asked here; file tasks are looked up through
                // queryDownloadFileEntity.
                return apkDownloadManager.queryDownloadEntry(taskId);
            }

            // The file methods mirror the apk ones but route to fileDownloadManager instead.
            @Override
            public void addFile(PhrikeDownloadFileEntity entity) {
                fileDownloadManager.add(entity);
            }

            @Override
            public void pauseFile(PhrikeDownloadFileEntity fileEntity) {
                fileDownloadManager.pause(fileEntity);
            }

            @Override
            public void pauseAllFile(List<PhrikeDownloadFileEntity> fileEntities) {
                fileDownloadManager.pauseAll();
            }

            @Override
            public void resumeFile(PhrikeDownloadFileEntity fileEntity) {
                fileDownloadManager.resume(fileEntity);
            }

            @Override
            public void cancelFile(PhrikeDownloadFileEntity fileEntity) {
                fileDownloadManager.cancel(fileEntity);
            }

            @Override
            public void cancelAllFile(List<PhrikeDownloadFileEntity> fileEntities) {
                fileDownloadManager.cancelAll(fileEntities);
            }

            @Override
            public PhrikeDownloadFileEntity queryDownloadFileEntity(String taskId) {
                return fileDownloadManager.queryDownloadEntry(taskId);
            }

        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init must run here rather than in onBind, so that the managers are built once per
        // service instance and not once per bind.
        init();
    }
}
