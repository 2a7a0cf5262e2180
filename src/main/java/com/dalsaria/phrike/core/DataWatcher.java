/*
 * An Observer adapter that passes only DownloadEntityParent arguments to notifyUpdate and ignores
 * any other argument, including null.
 */
package com.dalsaria.phrike.core;

import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;

import java.util.Observable;
import java.util.Observer;

/**
 * description: 监听进度变化
 */
public abstract class DataWatcher implements Observer {

    public abstract void notifyUpdate(DownloadEntityParent downloadEntityParent);

    @Override
    public void update(Observable o, Object arg) {

      if (arg instanceof DownloadEntityParent){
          notifyUpdate((DownloadEntityParent) arg);
      }

    }
}
