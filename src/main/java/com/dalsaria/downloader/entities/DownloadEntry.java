package com.dalsaria.downloader.entities;

import java.io.Serializable;

/**
 * One file to download, keyed by its id, with the progress DownloadService records in it.
 */
public class DownloadEntry implements Serializable {

    public String id;
    public String url;
    /**
     * DownloadService moves it through waiting, connecting and downloading, then to completed or
     * paused.
     */
    public DownloadStatus status = DownloadStatus.idle;
    /**
     * Bytes written so far, which is also the offset the next write starts at.
     */
    public long currentLength;
    public long totalLength;

    public DownloadEntry(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public String toString() {
        return "DownloadEntry{id='" + id + "', url='" + url + "', status=" + status
                + ", currentLength=" + currentLength + ", totalLength=" + totalLength + "}";
    }
}
