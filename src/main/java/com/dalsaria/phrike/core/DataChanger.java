/*
 * A process-wide singleton that maps an entity class to one PhrikeListener and forwards status
 * updates for that class to it. It also passes deletions of stored entries on to DBController.
 * Listeners are keyed by class, so each class has at most one listener, and the first one
 * registered stays until it is removed.
 */
package com.dalsaria.phrike.core;

import com.dalsaria.phrike.aidl.contract.PhrikeListener;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.db.DBController;

import java.util.HashMap;
import java.util.Observable;

/**
 * 监听进度变化，通知观察者刷新，保存进度信息及下载状态
 */
public class DataChanger extends Observable {

  private static DataChanger mInstance;
    private final HashMap<Class,PhrikeListener>  listeners=new HashMap<>();

  private DataChanger(){
  }

    /**
     * The instance is created lazily, and the method is synchronized so that concurrent first
     * calls share one instance.
     */
    public static synchronized DataChanger getInstance(){
        if (mInstance==null){
            mInstance=new DataChanger();
        }
        return mInstance;
    }

    /**
     * A second listener for a class already present is ignored rather than replacing the first, so
     * to swap listeners call removePhrikeListener first.
     */
    public void addPhrikeListener(Class cls,PhrikeListener listener){
        if (listeners.containsKey(cls)) {
            return;
        } else {
            listeners.put(cls, listener);
        }
    }
    public void deleteDownloadEntry(Class<? extends DownloadEntityParent> cls,String id){
      DBController.getInstance().deleteById(cls,id);
    }

  public PhrikeListener getPhrikeListener(Class cls) {
    return listeners.get(cls);
  }

    /**
     * Does nothing when the entry is null or no listener is registered for cls; otherwise it calls
     * onPhrikeUpdate directly on the caller's thread.
     */
    public void postStatus(Class cls,DownloadEntityParent entry) {
        if(entry == null) {
            return;
        }
        PhrikeListener listener = listeners.get(cls);
        if(listener == null) {
            return;
        }
        listener.onPhrikeUpdate(entry);
    }
    public void removePhrikeListener(Class cls){
        if (!listeners.containsKey(cls))return;
        listeners.remove(cls);
    }
    public void removeStatus(Class<?extends DownloadEntityParent> cls,DownloadEntityParent entry){
        DBController.getInstance().delete(cls,entry);
    }
}
