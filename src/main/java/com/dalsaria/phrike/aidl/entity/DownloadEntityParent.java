/*
 * Defines the common view of a download record: its id, primary URL, two backup URLs and the URL
 * in use, target file path, MD5, lengths, progress, status, and pause and cancel flags. The
 * setters marked RestrictTo(LIBRARY) hold state the library itself advances during a download,
 * while the others describe what to download. Both entity classes shown implement it, mapping
 * these accessors onto their own public fields.
 */
package com.dalsaria.phrike.aidl.entity;

import android.support.annotation.RestrictTo;

import java.io.Serializable;

public interface DownloadEntityParent extends Serializable, Cloneable{
    /**
     * The download entities keep lengths as long, so files beyond 2 GB keep their lengths
     * (PhrikeDownloadBaseEntity, which no download uses, still narrows them to int).
     */
    Long getCurrentLength();

    String getDownloadFilePath();

    String getDownloadId();

    Float getDownloadProgress();

    /**
     * Implementations keep the first backup URL in url2 and the second in url3.
     */
    String getDownloadReUrl1();

    String getDownloadReUrl2();

    DownloadStatus getDownloadStatus();

    String getDownloadUrl();

    String getDownloadUrlUsed();

    String getExtraInfo();

    String getMd5();

    Long getTotalLength();

    Boolean isCanceled();

    Boolean isPaused();

    /**
     * Lint flags calls to the restricted setters from outside the library.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setCurrentLength(Long currentLength);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setDownloadFilePath(String downloadFilePath);

    void setDownloadId(String downloadId);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setDownloadProgress(Float downloadProgress);

    void setDownloadReUrl1(String downloadReUrl1);

    void setDownloadReUrl2(String downloadReUrl2);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setDownloadStatus(DownloadStatus downloadStatus);

    void setDownloadUrl(String downloadUrl);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setDownloadUrlUsed(String downloadUrlUsed);

    void setExtraInfo(String extraInfo);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setIsCanceled(Boolean cancel);

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void setIsPaused(Boolean paused);

    void setMd5(String md5);

    void setTotalLength(Long totalLength);
}
