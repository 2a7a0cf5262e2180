/*
 * Process-wide download settings held in a lazily created singleton. They cover task, thread and
 * operation-interval limits, a restore-on-start flag, and the logic that picks where downloaded
 * files are stored. init must be given a Context first, because every method that calls
 * checkRegister throws PhrikeException until then. getDownloadFile with a url first reuses the
 * path recorded in the database for the task. Failing that, it uses the folder set by
 * setDownloadFolderPath or else probes storage locations, then creates the folder and an empty
 * file named from the url, and records the folder as sdcardRoot.
 */
package com.dalsaria.phrike.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.exception.PhrikeException;
import com.dalsaria.phrike.util.FileUtilities;
import com.dalsaria.phrike.util.PhrikeSdCardUtil;

import java.io.File;
import java.io.IOException;

/**
 * <p/>
 * 一些参数配置
 */
public class DownloadConfig {

    private String sdcardRoot = "";//当前下载的sd路径
    /**
     * Set by setDownloadFolderPath. When it is empty, getDownloadFile probes storage through
     * getDownloadFolder instead.
     */
    private String downloadFolderPath;
    private String folderName = "/dangbeimarket_download_sdk";//下载文件夹名
    /**
     * Stays null until init is called; checkRegister treats null here as a missing init call.
     */
    private Context context;
    private int max_download_tasks = 1;//最大下载任务数
    private int max_download_threads = 1;//最大下载线程数
    private int min_operate_interval = 400;//最小操作时长
    private boolean recoverDownloadWhenStart = true;
    /**
     * isAllowWrite accepts a path only if its free size from PhrikeSdCardUtil.getSDFreeSize is
     * strictly greater than this value.
     */
    private int sdcardReserver = 200;//sd卡保留空间

    private DownloadConfig() {
    }

    /**
     * Holding a Context in a static singleton is why the lint warning is suppressed. volatile
     * makes the instance written inside the lock visible to threads that read it outside the lock
     * in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DownloadConfig instance;

    private void checkRegister() {
        if (context == null) {
            throw new PhrikeException("you must call init first for downloadConfig in application");
        }
    }

    /**
     * 根据环境获取文件目录
     *
     * @return 返回文件目录路径
     */
    private String getDownloadFolder() {

        checkRegister();
        // With external storage mounted, the candidates are tried in order: the public Downloads
        // directory, a custom folder under the external storage root, the app's external Downloads
        // directory, then its external cache. Otherwise the system download cache is tried, then
        // the app's internal cache. The first candidate that isAllowWrite accepts is returned.
        String state = Environment.getExternalStorageState();
        if (!TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED)) {
            //优先读取下载文件夹
            File downloadfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downloadfile != null) {
                String dowanfilepath = downloadfile.getAbsolutePath();
                if (isAllowWrite(dowanfilepath)) {
                    return dowanfilepath + "/";
                }
            }

            //读取外存上自定义文件夹
            downloadfile = Environment.getExternalStorageDirectory();
            if (downloadfile != null) {
                String downfoder = downloadfile.getAbsolutePath() + getInstance().folderName;
                if (isAllowWrite(downfoder)) {
                    return downfoder;
                }
            }

            if (context != null) {
                //读取外存app自己的下载目录
                downloadfile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (downloadfile != null) {
                    String dowanfilepath = downloadfile.getAbsolutePath();
                    if (isAllowWrite(dowanfilepath)) {
                        return dowanfilepath + "/";
                    }
                }

                //读取外存app自己的cache目录
                downloadfile = context.getExternalCacheDir();
                if (downloadfile != null) {
                    String dowanfilepath = downloadfile.getAbsolutePath();
                    if (isAllowWrite(dowanfilepath)) {
                        return dowanfilepath + "/";
                    }
                }
            }

        } else {
            //读取系统存储
            if (Environment.getDownloadCacheDirectory() != null) {
                String dowanfilepath = Environment.getDownloadCacheDirectory().getAbsolutePath();
                if (isAllowWrite(dowanfilepath)) {
                    return dowanfilepath + "/";
                }
            }

            //读取系统rom路径
            File downloadfile = context.getCacheDir();
            if (downloadfile != null) {
                String dowanfilepath = downloadfile.getAbsolutePath();
                if (isAllowWrite(dowanfilepath)) {
                    return dowanfilepath + "/";
                }
            }
        }

        // When no candidate qualifies, the app's internal cache directory is returned without the
        // write or free-space check.
        if (context == null) {
            return null;
        }
        return context.getCacheDir().toString() + "/";
    }

    /**
     * The null check is made again inside the lock, so two threads never each create an instance.
     */
    public static DownloadConfig getInstance() {
        if (instance == null) {
            synchronized (DownloadConfig.class) {
                if (instance == null) {
                    instance = new DownloadConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Requires a non-empty path that PhrikeSdCardUtil reports as writable and a free size above
     * sdcardReserver. With the default of 200, a free size of 200 fails and 201 passes.
     */
    private boolean isAllowWrite(String path) {

        checkRegister();
        if (!TextUtils.isEmpty(path) && PhrikeSdCardUtil.checkFsWritable(path)) {
            if (PhrikeSdCardUtil.getSDFreeSize(path) > sdcardReserver) {
                return true;
            }
        }
        return false;
    }

    private void setSdcardRoot(String path) {
        this.sdcardRoot = path;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 查询任务已记录的下载文件
     */
    public File getDownloadFile(Class<? extends DownloadEntityParent> tableClass, String taskId) {
        // Returns null when the task has no record or its stored path is empty. If the recorded
        // file is missing on disk, it tries to recreate it empty; an IOException there is only
        // printed, so the returned File may still not exist.
        DownloadEntityParent queryEntity = DBController.getInstance().queryDownloadById(tableClass, taskId);
        File file = null;
        if (null != queryEntity && !TextUtils.isEmpty(queryEntity.getDownloadFilePath())) {
            file = new File(queryEntity.getDownloadFilePath());
            if (file != null) {
                if (!file.exists()) {
                    try {
                        PhrikeSdCardUtil.makeReadable(queryEntity.getDownloadFilePath());
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    public File getDownloadFile(Class<? extends DownloadEntityParent> tableClass, String taskId, String url) {
        checkRegister();
        // A task whose recorded file exists keeps that path, whatever the url or the folder
        // settings.
        File file = getInstance().getDownloadFile(tableClass, taskId);
        if (null != file && file.exists()) {
            return file;
        }
        String downloadfolder = downloadFolderPath;
        if (TextUtils.isEmpty(downloadfolder)) {
            downloadfolder = getInstance().getDownloadFolder();
        }
        Log.d("test", "downloadManager:------------------" + downloadfolder);
        if (!TextUtils.isEmpty(downloadfolder)) {
            //确保目录路径与我所知道的一致
            if (!downloadfolder.equals(getInstance().getSdcardRoot())) {
                getInstance().setSdcardRoot(downloadfolder);
            }
            File folder = new File(downloadfolder);
            folder.mkdirs();
            PhrikeSdCardUtil.makeReadable(downloadfolder);
            //取文件名
            String filename = FileUtilities.getMd5FileName(url);
            // The file name depends only on the url, so two tasks with the same url in the same
            // folder map to one file.
            file = new File(downloadfolder, filename);
            // Creation failures are printed and swallowed, and the File is returned whether or not
            // it exists on disk.
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                PhrikeSdCardUtil.makeReadable(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null only when no folder could be determined at all.
        return file;
    }

    public String getDownloadFolderPath() {
        checkRegister();
        return downloadFolderPath;
    }

    public int getMaxDownloadTasks() {
        return max_download_tasks;
    }

    public int getMaxDownloadThreads() {
        return max_download_threads;
    }

    public int getMinOperateInterval() {
        return min_operate_interval;
    }

    public String getSdcardRoot() {
        return sdcardRoot;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isRecoverDownloadWhenStart() {
        return recoverDownloadWhenStart;
    }

    /**
     * 设置文件存放的sdcard的根路径
     */
    public void setDownloadFolderPath(String path) {
        // A non-empty value here makes getDownloadFile skip storage probing. As with the getter,
        // init must have been called first.
        checkRegister();
        downloadFolderPath = path;
    }

    public void setMaxDownloadTasks(int maxDownloadTasks) {
        this.max_download_tasks = maxDownloadTasks;
    }

    public void setMaxDownloadThreads(int maxDownloadThreads) {
        this.max_download_threads = maxDownloadThreads;
    }

    public void setMinOperateInterval(int min_operate_interval) {
        this.min_operate_interval = min_operate_interval;
    }

    public void setRecoverDownloadWhenStart(boolean recoverDownloadWhenStart) {
        this.recoverDownloadWhenStart = recoverDownloadWhenStart;
    }

}
