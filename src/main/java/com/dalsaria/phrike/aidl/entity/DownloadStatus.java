/*
 * Download states; entities parcel a status by its ordinal, so order matters.
 */
package com.dalsaria.phrike.aidl.entity;

/**
 * The status of download.
 */

public enum DownloadStatus {
    idle,
    start,
    waiting,
    connecting,
    downloading,
    paused,
    pauseding,
    resumed,
    cancelled,
    completed,
    error
}
