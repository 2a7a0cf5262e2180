/*
 * Holds one app's name, package name and icon (as a URL string and as a Drawable), a local flag,
 * the linked PhrikeAppEntity and an install status. It is a plain mutable bean: nothing is
 * validated or derived, so callers must keep the fields consistent with each other.
 */
package com.sydalia.overseas.agents.ui.app.download;

import android.graphics.drawable.Drawable;

import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.sydalia.overseas.agents.ui.app.download.carpo.EmCarpoEventResultType;

import java.io.Serializable;

public class AppEntity implements Serializable {
    private String appName;
    private String iconUrl;
    private String appPackageName;
    private Drawable icon;
    private boolean local;
    /**
     * The download record this entry belongs to. PhrikeDownloader queues objects of this type, and
     * PhrikeAppDownloadEvent carries them.
     */
    private PhrikeAppEntity phrikeAppEntity;
    /**
     * Last known install outcome, using the same result enum that CarpoEvent carries. It stays
     * null until set.
     */
    private EmCarpoEventResultType insallStatus;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public PhrikeAppEntity getPhrikeAppEntity() {
        return phrikeAppEntity;
    }

    public void setPhrikeAppEntity(PhrikeAppEntity phrikeAppEntity) {
        this.phrikeAppEntity = phrikeAppEntity;
    }

    public EmCarpoEventResultType getInsallStatus() {
        return insallStatus;
    }

    public void setInsallStatus(EmCarpoEventResultType insallStatus) {
        this.insallStatus = insallStatus;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
