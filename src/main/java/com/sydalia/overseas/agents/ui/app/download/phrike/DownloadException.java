package com.sydalia.overseas.agents.ui.app.download.phrike;

/**
 * Thrown by PhrikeDownloader when a download can't be queued.
 */
public class DownloadException extends Exception {
    /**
     * Checked, so callers must handle a download that can't be queued.
     */
    public DownloadException(String message) {
        super(message);
    }
}
