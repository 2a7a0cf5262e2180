/*
 * Lifecycle states of a DownloadEntry, from idle to completed or error.
 */
package com.dalsaria.downloader.entities;

public enum DownloadStatus {
    idle,
    waiting,
    connecting,
    downloading,
    paused,
    cancelled,
    completed,
    error
}
