/*
 * Lazily created singleton that sets up the download engine for PhrikeAppEntity records and queues
 * them. init must run first: it initialises the config, registers the entity table, creates the
 * DownloadManager and attaches the listener. Until init has run, download throws.
 */
package com.sydalia.overseas.agents.ui.app.download.phrike;

import android.content.Context;

import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.db.DBController;

public class PhrikeDownloader {
    private final String nullPointMessage = "_phrike_nullpoint_exception";
    private DownloadManager manager;

    private static class InstanceHolder {
        static PhrikeDownloader instance = new PhrikeDownloader();
    }

    public static PhrikeDownloader getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, PhrikeListener phrikeListener) {
        DownloadConfig.getInstance().init(context);
        DBController.getInstance().registerTable(PhrikeAppEntity.class);
        manager = new DownloadManager(PhrikeAppEntity.class);
        manager.register(phrikeListener);
    }

    public void download(PhrikeAppEntity phrikeAppEntity, boolean merge) throws DownloadException {
        // A null entity throws the same DownloadException, with nullPointMessage as its text.
        if (manager == null || phrikeAppEntity == null) throw new DownloadException(nullPointMessage);
        manager.add(phrikeAppEntity);
    }
}
