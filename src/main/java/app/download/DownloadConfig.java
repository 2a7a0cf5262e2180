/*
 * Holds download settings (folder name, task and thread limits, minimum gap between operations,
 * resume flag) and decides where each download file goes. resolveDownloadFile picks a directory
 * from the API level, external storage state and free space, and stores it in filePathDir. It
 * creates that directory, then an empty file named from a hash of the given name, and makes both
 * world readable with chmod. Instances come from the nested Builder, which supplies default
 * limits.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import app.download.util.StorageUtil;

import com.dalsaria.update.util.MemoryUtil;

import java.io.File;
import java.io.IOException;

public class DownloadConfig {
    private String filePathDir;
    private String folderName;
    private int    max_download_tasks;
    private int    max_download_threads;
    /**
     * Milliseconds, since DownloadManager compares it with differences of
     * System.currentTimeMillis.
     */
    private int    min_operate_interval;//操作间隔
    private boolean recoverDownloadWhenStart;
    /**
     * Free space in megabytes; at or below this a location counts as too full.
     */
    private static final int    SDCARD_RESERVER = 200;//在内存中保留的空闲空间
    private Context            mContext;

    /**
     * @param folderName             存储文件夹名称
     * @param max_download_tasks     可以同时下载的任务数量
     * @param max_download_threads   一个任务可以多线程下载
     * @param recoverDownloadWhenStart 重启应用后恢复下载
     */
    public DownloadConfig(String folderName,
                          int max_download_tasks,
                          int max_download_threads,
                          int min_operate_interval,
                          boolean recoverDownloadWhenStart,
                          Context context) {
        // These defaults are all overwritten by the parameters just below, so only filePathDir
        // keeps its initial empty value.
        this.filePathDir = "";
        this.folderName = "/DBDownload";
        this.max_download_tasks = 2;
        this.max_download_threads = 1;
        this.min_operate_interval = 1000;
        this.recoverDownloadWhenStart = true;
        this.folderName = folderName;
        this.max_download_tasks = max_download_tasks;
        this.max_download_threads = max_download_threads;
        this.min_operate_interval = min_operate_interval;
        this.recoverDownloadWhenStart = recoverDownloadWhenStart;
        mContext = context;
    }



    public File getDownloadFile(String fileName) {
        return this.resolveDownloadFile(fileName, this.mContext);
    }

    /**
     * A null context falls back to the one given at construction; each call may change
     * filePathDir, so getFilePathDir reports the last resolved location.
     */
    public File resolveDownloadFile(String fileName, Context context) {
        if(null == context) {
            context = this.mContext;

        }

        String state = Environment.getExternalStorageState();
        boolean sdCardExist = !TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED);
        String dirTmp = Environment.getExternalStorageDirectory().toString().trim() + File.separator + folderName;
        // canWriteDirectory creates dirTmp if it is missing and writes then deletes a probe file
        // inside it.
        boolean sdWritable = StorageUtil.canWriteDirectory(dirTmp);
        // On API 24 and later external storage is never chosen and files go to the app cache dir.
        // When at most 200 MB is free a toast is shown and filePathDir keeps its previous value,
        // or is set to the cache dir on the first call.
        if(Build.VERSION.SDK_INT >= 24) {
            long freeMem = MemoryUtil.getFreeMemory();
            // Bytes to megabytes: 314572800 bytes / 1048576 = 300 MB, which is above the 200 MB
            // reserve.
            long freeMem_m = freeMem / 1048576L;
            if(freeMem_m <= SDCARD_RESERVER) {
                Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
            }
            if(freeMem_m > SDCARD_RESERVER || TextUtils.isEmpty(this.filePathDir)) {
                this.filePathDir = context.getCacheDir().toString() + File.separator;
            }
        } else {
            // Below API 24 the external folder is chosen only when storage is mounted, the probe
            // write succeeds and more than 200 MB is free; every other case uses the cache dir.
            if(sdCardExist) {
                if(!sdWritable || this.getAvailableSdcardMb() <= SDCARD_RESERVER) {
                    this.filePathDir = context.getCacheDir().toString() + File.separator;
                } else {
                    this.filePathDir = dirTmp + File.separator;
                }
            } else {
                this.filePathDir = context.getCacheDir().toString() + File.separator;
            }
        }

        File folder = new File(this.filePathDir);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        //设置文件夹为所有人可读
        makeWorldReadable(folder.getPath());

        // The same input name always maps to the same file, so resolving one name again returns
        // the existing file, and the exists check leaves its content untouched.
        String newFileName = StorageUtil.uniqueFileName(fileName);
        File file = new File(this.filePathDir, newFileName);

        try {
            if(!file.exists()) {
                file.createNewFile();
            }

            //设置文件为所有人可读
            makeWorldReadable(file.getPath());
        } catch (Exception e) {
            // Failures are only printed; the File is returned even if it was not created on disk.
            e.printStackTrace();
        }

        return file;
    }


    public int getMax_download_tasks() {
        return this.max_download_tasks;
    }

    public int getMin_operate_interval() {
        return this.min_operate_interval;
    }

    /**
     * Runs chmod as a separate process, 755 for directories and 644 for files; Runtime.exec
     * returns without waiting, so the change may complete after this method returns.
     */
    public void makeWorldReadable(String path) {
        String mode = new File(path).isDirectory() ? "755" : "644";
        String[] command = {"chmod", mode, path};

        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public Context getContext() {
        return this.mContext;
    }



    public String getFilePathDir() {
        return this.filePathDir;
    }

    /**
     * Example: 4096-byte blocks times 131072 available blocks is 536870912 bytes, or 512 MB. Any
     * failure yields 0, which the caller treats as too full.
     */
    public long getAvailableSdcardMb() {
        long result = 0L;

        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            result = blockSize * availableBlocks / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String toString() {
        return "DownloadConfig{" +
                "filePathDir='" + filePathDir + '\'' +
                ", folderName='" + folderName + '\'' +
                ", max_download_tasks=" + max_download_tasks +
                ", max_download_threads=" + max_download_threads +
                ", min_operate_interval=" + min_operate_interval +
                ", recoverDownloadWhenStart=" + recoverDownloadWhenStart +
                ", mContext=" + mContext +
                ", SDCARD_RESERVER=" + SDCARD_RESERVER +
                '}';
    }

    /**
     * Starts with 2 tasks, 1 thread, a 1000 ms interval and resume enabled; folderName stays null
     * unless setFolderName is called.
     */
    public static class Builder {
        private String folderName;
        private int    max_download_tasks;
        private int    max_download_threads;
        private int    min_operate_interval;//操作间隔
        private boolean recoverDownloadWhenStart;
        private Context mContext;

        public Builder(Context context) {
            this.initConfig(context, 2, 1, 1000, true);
        }

        private void initConfig(Context context, int max_download_tasks, int max_download_threads, int min_operate_interval, boolean recoverDownloadWhenStart) {
            this.mContext = context;
            this.max_download_tasks = max_download_tasks;
            this.max_download_threads = max_download_threads;
            this.min_operate_interval = min_operate_interval;
            this.recoverDownloadWhenStart = recoverDownloadWhenStart;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this.folderName, this.max_download_tasks, this.max_download_threads, this.min_operate_interval, this.recoverDownloadWhenStart, this.mContext);
        }
    }
}
