/*
 * Wraps one PhrikeAppEntity so that a download update can be posted on EventBus.
 * PhrikeEventListener creates one per update callback.
 */
package com.sydalia.overseas.agents.ui.app.download.entity;

import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;

import java.io.Serializable;

public class PhrikeAppDownloadEvent implements Serializable{
    private PhrikeAppEntity appEntity;
    public PhrikeAppDownloadEvent(PhrikeAppEntity appEntity) {
        this.appEntity = appEntity;
    }

    public PhrikeAppEntity getAppEntity() {
        return appEntity;
    }

    public void setAppEntity(PhrikeAppEntity appEntity) {
        this.appEntity = appEntity;
    }
}
