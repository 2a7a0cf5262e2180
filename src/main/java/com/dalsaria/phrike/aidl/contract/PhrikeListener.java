package com.dalsaria.phrike.aidl.contract;

import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;

/**
 * It can be implemented to listen for the state of the download.
 */

public interface PhrikeListener {

    /**
     * The complete callback alone carries an extra int: the attempt that finished the download
     * (0 for the first; attempts 1 and 2 try the backup URLs).
     */
    void onPhrikeConnect(DownloadEntityParent download);
    void onPhrikeStart(DownloadEntityParent download);
    void onPhrikeUpdate(DownloadEntityParent download);
    void onPhrikeComplete(DownloadEntityParent download, int tryIndex);
    /**
     * Exception and IO exception pass a message; plain error and no-space pass only the entity.
     */
    void onPhrikeException(DownloadEntityParent download, String message);
    void onPhrikeError(DownloadEntityParent download);
    void onPhrikeIOException(DownloadEntityParent download, String message);
    void onPhrikeNoSpace(DownloadEntityParent download);
    void onPhrikeTrace(DownloadEntityParent download, String message);
}
