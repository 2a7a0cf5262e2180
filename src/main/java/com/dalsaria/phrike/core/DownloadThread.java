/*
 * Downloads one entity's resource over HTTP into a local file on the thread that calls run(),
 * trying up to three attempts. run() calls download() until isInterrupt is set or curTryTime
 * reaches TRY_TIMES. curTryTime also picks the URL: main, then backup 1, then backup 2, with the
 * main URL as fallback. Each attempt resumes from the entity's currentLength with a Range header
 * and writes through a memory-mapped channel, or through RandomAccessFile when the length is
 * unknown. It then checks file length and optional MD5, sets the final status, persists the entity
 * through DBController, and notifies DownloadListener and, if present, PhrikeListener. The entity,
 * target file, retry counter and interrupt flag are shared mutable state across these methods.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.constant.Constants;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.util.FileUtilities;
import com.dalsaria.phrike.util.PhrikeSdCardUtil;
import com.dalsaria.phrike.util.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Downloading task implementation, uses {@link java.net.HttpURLConnection} to download
 * resources from the server side.
 *
 */
public class DownloadThread implements Runnable {

    /**
     * Shared with every method and mutated in place; its currentLength, totalLength and
     * paused/canceled flags drive the resume offset, the write loops and the final status checks.
     */
    private DownloadEntityParent entry; // 当前下载的实体类
    /**
     * May be null or point to a missing file at construction; download() then obtains a file from
     * DownloadConfig and stores it here, so later attempts reuse it.
     */
    private File destFile; // 下载目标文件地址
    /**
     * Called without a null check in download(), pauseDownloadInAccident() and both write loops,
     * so it must be non-null.
     */
    private DownloadListener listener;
    /**
     * Optional; every use in this class is guarded by a null check, so null only suppresses the
     * extra callbacks and traces.
     */
    private PhrikeListener phrikeListener;
    /**
     * Byte offset used both for the Range header and as the file position where writing begins;
     * recomputed at the start of each attempt.
     */
    private long startPos; // 下载后目标文件起始位置

    /**
     * Also the number of URL slots: attempt indexes 0, 1 and 2 map to the main URL and the two
     * backup URLs.
     */
    private static final int TRY_TIMES = 3; // 下载线程重试次数
    /**
     * Raised after a bad response code, after an IOException, and inside resetDownload(). It is
     * zeroed by resetDownloadState() and in download()'s finally block once a final status is
     * reached.
     */
    private int curTryTime; // 下载线程当前重试次数
    /**
     * Set only on a final outcome (paused, cancelled, completed) or by pauseDownloadInAccident();
     * a pass that sets neither this nor a higher curTryTime repeats download() with the same URL.
     */
    private boolean isInterrupt = false; // false: 下载过程中出现异常或者没有成功， true：始终会停止整个开头的循环，不进入run
    private Context context;
    private String createdTime;
    /**
     * Entity type passed to DownloadConfig to build the target file and to DBController to delete
     * the record on error.
     */
    private final Class<? extends DownloadEntityParent> cls;
    /**
     * Held as a field so the finally block in download() can close it along with the
     * RandomAccessFile it came from.
     */
    private FileChannel channel;

    /**
     * Only stores references; no network or file work happens until run() is invoked.
     */
    public DownloadThread(Class<? extends DownloadEntityParent> cls, Context context, DownloadEntityParent entry, File destFile, DownloadListener listener, PhrikeListener phrikeListener) {
        this.cls = cls;
        this.context = context;
        this.destFile = destFile;
        this.entry = entry;
        this.listener = listener;
        this.phrikeListener = phrikeListener;
        this.createdTime = "" + System.currentTimeMillis();
    }

    /**
     * 执行下载任务
     */
    @Override
    public void run() {
        // The start status is set only when a PhrikeListener exists; without one the entity keeps
        // whatever status it had until download() changes it.
        if (phrikeListener != null) {
            entry.setDownloadStatus(DownloadStatus.start);
            phrikeListener.onPhrikeStart(entry);
        }
        // With no file on disk, any recorded progress cannot be resumed, so the counters are
        // zeroed before the first attempt and the Range header is never sent.
        if (destFile == null || !destFile.exists())
            resetDownloadState(entry);
        // Each pass is one attempt; the loop ends on a final outcome or once three attempts have
        // been used.
        while (!isInterrupt) {
            if (curTryTime < TRY_TIMES) {
                traceMessage(entry, "download start: " + "\n" + "TRY_TIMES: " + curTryTime);
                Log.d("DownloadThread", "startDownloading-----connecting---download-" + System.currentTimeMillis());
                download();
            } else {
                break;
            }
        }

    }

    /**
     * 执行一次下载尝试，根据当前重试次数选择下载地址
     */
    private void download() {
        int responseCode;
        HttpURLConnection connection = null;
        String url;
        RandomAccessFile file = null;
        BufferedInputStream stream = null;
        // Every attempt re-enters the connecting state before the URL is chosen, so a retry is
        // reported as a new connection.
        if (phrikeListener != null) {
            entry.setDownloadStatus(DownloadStatus.connecting);
            phrikeListener.onPhrikeConnect(entry);
        }
        // Clears both flags so the write loops, which stop as soon as either is true, can run for
        // this attempt.
        entry.setIsCanceled(false);
        entry.setIsPaused(false);
        if (destFile != null && destFile.exists()) {
            entry.setDownloadFilePath(destFile.getAbsolutePath());
        }
        // The entity is saved before any network work, so the stored record reflects the attempt
        // even if it fails.
        DBController.getInstance().newOrUpdate(entry);
        try {
            // A missing file is created through DownloadConfig and its path saved again, so the
            // stored record always names the file being written.
            if (destFile == null || !destFile.exists()) {
                destFile = DownloadConfig.getInstance().getDownloadFile(cls,
                		entry.getDownloadId(), entry.getDownloadUrl());
                entry.setDownloadFilePath(destFile.getAbsolutePath());
                DBController.getInstance().newOrUpdate(entry);
                traceMessage(entry, "destFile is not exist, now is create " + destFile);
            }
            // The attempt index chooses the URL. For example, curTryTime 1 with an empty first
            // backup URL leaves connection null and url null, and the fallback below uses the main
            // URL.
            switch (curTryTime) {
                case 2:
                    if (!TextUtils.isEmpty(entry.getDownloadReUrl2())) {
                        url = UrlUtils.encodeUrl(entry.getDownloadReUrl2().trim());
                        connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                    } else {
                        url = null;
                    }
                    Log.d("DownloadThread", "startDownloading-----connecting---download-url3：" + entry.getDownloadReUrl2() + System.currentTimeMillis());
                    break;
                case 1:
                    if (!TextUtils.isEmpty(entry.getDownloadReUrl1())) {
                        url = UrlUtils.encodeUrl(entry.getDownloadReUrl1().trim());
                        connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                    } else {
                        url = null;
                    }
                    Log.d("DownloadThread", "startDownloading-----connecting---download-url2：" + entry.getDownloadReUrl1() + System.currentTimeMillis());
                    break;
                case 0:
                    url = UrlUtils.encodeUrl(entry.getDownloadUrl().trim());
                    connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                    Log.d("DownloadThread", "startDownloading-----connecting---download-url1：" + entry.getDownloadUrl() + System.currentTimeMillis());
                    break;
                default:
                    url = UrlUtils.encodeUrl(entry.getDownloadUrl().trim());
                    connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                    Log.d("DownloadThread", "startDownloading-----connecting---download-url1d：" + entry.getDownloadUrl() + System.currentTimeMillis());
                    break;
            }


            // url may still be null here when the backup URL was empty; the trace then shows null
            // even though the main URL is used next.
            traceMessage(entry, "downloadurl: " + url + "　filePath: " + (destFile != null ? destFile.getAbsolutePath() : entry.getDownloadFilePath()));


            // 备用地址为空时回退到主下载地址
            if (connection == null) {
                url = UrlUtils.encodeUrl(entry.getDownloadUrl().trim());
                connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            }


            // Records which URL actually served this attempt after any fallback.
            entry.setDownloadUrlUsed(url);
            // startPos is the number of bytes already counted, so a resume asks the server for the
            // first byte not yet held. For example, currentLength 1000 sends "bytes=1000-" and the
            // write starts at file offset 1000.
            startPos = entry.getCurrentLength(); //某一时刻下载文件长度(大于最后索引的文件长度>=currentLength)
            long streamLength = -1;

            // Fall back to a full download when the total is unknown, when nothing has been
            // counted yet (currentLength 0), or when the offset lies past the last index. For
            // example, with total 500 and current 600, startPos 600 is greater than 499, so it
            // becomes 0.
            if (entry.getTotalLength() <= 0 || startPos < 0 || startPos > entry.getTotalLength() - 1) {
                startPos = 0;
            }
            if (startPos != 0) {
                connection.setRequestProperty("Range", "bytes=" + startPos + "-");
            }
            /** 设置一些属性 */
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setDoOutput(false);
            connection.setDoInput(true);
            // Redirects are not followed, so a 302 reaches responseCode as it is and, like any code
            // but 200 and 206, fails the attempt.
            connection.setInstanceFollowRedirects(false);

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(Constants.CONNECT_TIME);
            connection.setReadTimeout(Constants.READ_TIME);
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            // For a 206 reply the Content-Length is the length of the remaining range, not the
            // full size. For example, total 5000 with startPos 1000 gives 4000; it is -1 when the
            // header is absent.
            responseCode = connection.getResponseCode();
            streamLength = connection.getContentLength();

            /** 设置destFile文件可读可写的权限 */
            makeReadable(destFile.getPath());

            long availaleSize = PhrikeSdCardUtil.getCacheSpace(DownloadConfig.getInstance().getSdcardRoot())[1];

            long lastSize = availaleSize - streamLength * 2;

            int spaceLeftSign = 0;
            if (lastSize < 0) {
                spaceLeftSign = -1;
            } else if (lastSize == 0) {
                spaceLeftSign = 0;
            } else {
                spaceLeftSign = 1;
            }


            Log.d("DownloadThread", "startDownloading-----connecting-success--download-code:" + responseCode + System.currentTimeMillis());
            // Only full (200) and partial (206) content are written; every other code goes to the
            // retry branch below.
            if (responseCode == 206 || responseCode == 200) {
                Log.d("DownloadThread", "startDownloading-----connecting-success--download-" + System.currentTimeMillis());
                // A 200 carries the whole body, also from a server that ignored the Range, so it is
                // written and counted from the start.
                if (responseCode == 200) {
                    startPos = 0;
                    entry.setCurrentLength(0L);
                }
                entry.setDownloadStatus(DownloadStatus.downloading);
                // The total is filled in only while unknown, so a resumed 206 never replaces the
                // full size with the shorter range length.
                if (entry.getTotalLength() == 0) {
                    entry.setTotalLength(streamLength);
                }
                stream = new BufferedInputStream(connection.getInputStream());
                // Mode "rw" creates the file if it vanished since the check above; the channel
                // taken from it shares the same file.
                file = new RandomAccessFile(destFile, "rw");
                channel = file.getChannel();
                try {
                    // Without a Content-Length there is no size to map, so the stream goes
                    // straight to the file.
                    if (streamLength < 0) {
                        writeFileByRandomAccessFile(file, stream, startPos);
                    } else {
                        // Example: startPos 1000 and streamLength 4000 map bytes 1000 to 4999, so
                        // the file is at least 5000 bytes long afterwards.
                        writeFileByNIO(channel, stream, startPos, streamLength);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (phrikeListener != null) {
                        phrikeListener.onPhrikeIOException(entry, e.toString());
                    }
                    traceMessage(entry, " NIO map IO Exception " + e.getMessage() + ", " + "e.toString() " + e.toString());
                    // Goes on from the bytes already written and counted.
                    writeFileByRandomAccessFile(file, stream, entry.getCurrentLength());
                }
                // Without a Content-Length the total is known once the whole stream is written.
                if (streamLength < 0 && !entry.isPaused() && !entry.isCanceled()) {
                    entry.setTotalLength(entry.getCurrentLength());
                }

                /** 下载完成，也需要回调 */
                if (entry.getCurrentLength().longValue() == entry.getTotalLength().longValue()
                        || !entry.isPaused() && !entry.isCanceled()) {

                    // On the third attempt (index 2) the length check is skipped and only the MD5,
                    // if any, decides success.
                    if (destFile.length() == entry.getTotalLength() || curTryTime >= 2) {
                        if (!TextUtils.isEmpty(entry.getMd5())) {
                            // Exact string comparison, so a stored MD5 in a different letter case
                            // than FileUtilities returns counts as a mismatch.
                            if (!FileUtilities.getFileMd5(destFile).equals(entry.getMd5())) {
                                traceMessage(entry, "downloading failed: md5 is not the same");
                                // resetDownload() deletes the file and raises curTryTime, so after
                                // a failure at index 2 the counter reaches 3 and the pause below
                                // applies.
                                resetDownload(entry, destFile);
                                if (curTryTime >= TRY_TIMES) {
                                    pauseDownloadInAccident(); // 重试三次之后，暂停下载，设置暂停状态
                                }
                            } else {
                                entry.setDownloadProgress(100f);
                                entry.setDownloadStatus(DownloadStatus.completed);
                            }
                        } else {
                            traceMessage(entry, "download success: " + "TRY_TIMES: " + curTryTime + " ");
                            entry.setDownloadProgress(100f);
                            entry.setDownloadStatus(DownloadStatus.completed);
                        }
                    } else {
                        traceMessage(entry, "downloading failed: downloading file length is not the same: \n" +
                                "destFileLength: " + destFile.length() + "\n" + "streamLength: " + entry.getTotalLength());
                        // The file is deleted and the next attempt starts from zero on the next
                        // URL.
                        resetDownload(entry, destFile);
                    }
                }
            } else {
                traceMessage(entry, "download connection return responseCode: " + responseCode + " TRY_TIMES: " + curTryTime);
                // Example: a 404 at index 0 or 1 moves on to the next URL; at index 2 the download
                // is paused instead.
                if (curTryTime < TRY_TIMES - 1) {
                    isInterrupt = false;
                    curTryTime++;
                } else {
                    pauseDownloadInAccident(); // 重试三次之后，暂停下载，设置暂停状态
                }
            }
            // Outcomes are checked in order: pause (only while the download is incomplete), then
            // cancel, then completion. The first match sets isInterrupt and fires a single
            // listener callback.
            if (entry.isPaused() && entry.getCurrentLength().longValue() != entry.getTotalLength().longValue()) {
                entry.setDownloadStatus(DownloadStatus.paused);
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadPaused();
            } else if (entry.isCanceled()) {
                entry.setDownloadStatus(DownloadStatus.cancelled);
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadCancelled();
            } else if (entry.getDownloadStatus() == DownloadStatus.completed) {
                traceMessage(entry, "downloading finish " + " TRY_TIMES: " + curTryTime);
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadCompleted();
                if (phrikeListener != null) {
                    phrikeListener.onPhrikeComplete(entry, curTryTime);
                }
            }
        } catch (IOException e) {
            // Connection, read and write failures arrive here; exceptions from the MD5 check or
            // the size lookup fall to the general catch below.
            Log.d("DownloadThread", "startDownloading-----connecting-success--download-" + System.currentTimeMillis(), e);
            e.printStackTrace();
            if (phrikeListener != null) {
                phrikeListener.onPhrikeIOException(entry, e.toString());
            }
            if (e != null) {
                traceMessage(entry, "downloading IO Exception: " + e.toString());
                // The failure is classified only by text in the exception message, so a
                // differently worded message is treated as an ordinary I/O error.
                if (e.toString().contains("space") || e.toString().contains("No such file")) {// 无空间或无文件拿不到流，暂且按空间问题处理
                    if (phrikeListener != null) {
                        phrikeListener.onPhrikeNoSpace(entry);
                    }
                    resetDownload(entry, destFile);
                }
            }
            // After a no-space reset, which has already raised curTryTime once, this raises it
            // again. For example, index 0 becomes 2 and the next attempt uses the second backup
            // URL.
            if (curTryTime < TRY_TIMES - 1) { // 最多只重试三次
                isInterrupt = false;
                curTryTime++;
            } else {
                pauseDownloadInAccident(); // 重试三次之后，暂停下载，设置暂停状态
            }
        } catch (Exception e) {
            Log.d("DownloadThread", "startDownloading-----connecting-success--download-", e);
            if (phrikeListener != null) {
                phrikeListener.onPhrikeException(entry, e.toString());
            }
            if (e != null) {
                traceMessage(entry, "download Exception: " + e.toString());
            }
            if (curTryTime < TRY_TIMES - 1) { // 最多只重试三次
                isInterrupt = false;
                resetDownload(entry, destFile);
            } else {
                pauseDownloadInAccident(); // 重试三次之后，暂停下载，设置暂停状态
            }
        } finally {
            // Releases the connection and the streams whatever the outcome; failures while closing
            // are ignored so they cannot mask the attempt's result.
            if (connection != null)
                connection.disconnect();
            try {
                if (stream != null) {
                    stream.close();
                }
                if (file != null) {
                    file.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (Exception e) {
                /** ignore */
            }
            // A final status resets the attempt index so a later run of this object starts again
            // from the main URL; both branches persist the entity through refreshData().
            if (entry != null && (entry.getDownloadStatus() == DownloadStatus.paused
                    || entry.getDownloadStatus() == DownloadStatus.cancelled
                    || entry.getDownloadStatus() == DownloadStatus.completed
                    || entry.getDownloadStatus() == DownloadStatus.error)) {
                curTryTime = 0;
                refreshData(destFile);
            } else {
                refreshData(destFile);
            }
        }
    }

    /**
     * Keeps the file and byte counts, so a later run can resume with a Range header from
     * currentLength; setting isInterrupt ends run()'s loop.
     */
    private void pauseDownloadInAccident() {
        entry.setIsPaused(true);
        entry.setDownloadStatus(DownloadStatus.paused);
        listener.onDownloadPaused();
        isInterrupt = true;
    }


    /**
     * 如果下载完成、下载取消、下载失败，需要进行相对应的数据处理
     */
    private void refreshData(File destFile) {
        if (entry.getDownloadStatus() == DownloadStatus.cancelled) {
            entry.setDownloadProgress(0f);
            entry.setCurrentLength(0L);
            entry.setTotalLength(0L);
            if (destFile.exists()) {
                entry.setDownloadFilePath("");
                destFile.delete();
            }
        } else if (entry.getDownloadStatus() == DownloadStatus.error) {
            DBController.getInstance().delete(cls, entry);
            if (destFile.exists()) {
                destFile.delete();
            }
        } else {
            if (destFile.exists()) {
                entry.setDownloadFilePath(destFile.getAbsolutePath());
            }
            DBController.getInstance().newOrUpdate(entry);
        }
    }

    /**
     * 如果因为md5或者文件大小不一致导致重新下载，需要设置entry相关参数
     */
    private void resetDownload(DownloadEntityParent entry, File destFile) {
        entry.setDownloadProgress(0f);
        entry.setCurrentLength(0L);
        entry.setTotalLength(0L);
        entry.setDownloadStatus(DownloadStatus.downloading);
        curTryTime++;
        if (destFile.exists()) {
            entry.setDownloadFilePath("");
            destFile.delete();
        }
    }

    /**
     * Zeroes progress and restarts the attempt count but leaves any file alone; run() uses it only
     * when no file exists.
     */
    private void resetDownloadState(DownloadEntityParent entry) {
        entry.setDownloadProgress(0f);
        entry.setCurrentLength(0L);
        entry.setTotalLength(0L);
        entry.setDownloadStatus(DownloadStatus.downloading);
        curTryTime = 0;
    }

    /**
     * Exceptions thrown by the listener are caught and printed, so a failing trace handler cannot
     * abort a download attempt.
     */
    private void traceMessage(DownloadEntityParent entry, String errorMsg) {
        try {
            if (phrikeListener != null) {
                phrikeListener.onPhrikeTrace(entry, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 采用 NIO 方式写文件
     */
    private void writeFileByNIO(FileChannel channel, BufferedInputStream stream, long startPos, long streamLength) throws IOException {
        // The flags are checked before each read, so a pause or cancel takes effect within one 3
        // KB buffer.
        Log.d("DownloadThread", "startDownloading-----connecting-success--writeFileByNIO1-" + System.currentTimeMillis());
        int n;
        byte[] buffer = new byte[3 * 1024];
        // The map covers streamLength bytes from startPos and grows the file to that size if
        // needed. download() comes here only with a known Content-Length.
        MappedByteBuffer outputBuffer = channel.map(FileChannel.MapMode.READ_WRITE, startPos, streamLength);
        Log.d("DownloadThread", "startDownloading-----connecting-success--writeFileByNIO1-" + System.currentTimeMillis());

        /** 循环判断是否继续下载, 将原有的dest，不经过临时文件，直接写入当前的目标文件 */
        while (!entry.isCanceled() && !entry.isPaused()
                && (n = stream.read(buffer, 0, buffer.length)) != -1) {
            outputBuffer.put(buffer, 0, n);
            // currentLength grows by exactly the bytes just stored, so after a pause it equals the
            // offset the next Range request asks for.
            entry.setCurrentLength(entry.getCurrentLength() + n);
            listener.onDownloadProgressChanged(entry.getCurrentLength());
        }
    }

    /**
     * Writes from startPos until end of stream or until a pause or cancel; with a null file or
     * stream it writes nothing and returns.
     */
    private void writeFileByRandomAccessFile(RandomAccessFile file, BufferedInputStream stream, long startPos) throws IOException {
        if (file != null && stream != null) {
            int n;
            byte[] buffer = new byte[3 * 1024];
            // Seeking past the current end is allowed; the gap is filled only by later writes.
            file.seek(startPos);
            /** 循环判断是否继续下载, 将原有的dest，不经过临时文件，直接写入当前的目标文件 */
            while (!entry.isCanceled() && !entry.isPaused()) {
                if((n = stream.read(buffer, 0, buffer.length)) != -1){
                    file.write(buffer, 0, n);
                    entry.setCurrentLength(entry.getCurrentLength() + n);
                    listener.onDownloadProgressChanged(entry.getCurrentLength());
                }else {
                    return;
                }
            }
        }
    }

    /**
     * Starts a separate chmod process and does not wait for it; a failure to start it is only
     * printed and the download goes on.
     */
    private void makeReadable(String destFilePath) {
        String[] command = {"chmod", "644", destFilePath};
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks run on the downloading thread; onDownloadProgressChanged receives the byte count
     * currentLength, not a percentage.
     */
    interface DownloadListener {

        /**
         * 当下载进度发生变化时调用
         *
         * @param progress 当前下载进度
         */
        void onDownloadProgressChanged(long progress);

        /**
         * 下载完成时调用
         */
        void onDownloadCompleted();

        /**
         * 下载暂停时调用
         */
        void onDownloadPaused();

        /**
         * 下载被取消时调用
         */
        void onDownloadCancelled();
    }
}
