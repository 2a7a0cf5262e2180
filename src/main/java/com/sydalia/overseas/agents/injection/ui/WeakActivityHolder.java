/*
 * Holds a Viewer only through a WeakReference, so the holder does not keep it reachable.
 * getActivity returns null once it is collected, or when null was passed in.
 */
package com.sydalia.overseas.agents.injection.ui;

import java.lang.ref.WeakReference;

public class WeakActivityHolder {
    private WeakReference<com.allalor.mvp.base.viewer.Viewer> activityRef;

    public WeakActivityHolder(com.allalor.mvp.base.viewer.Viewer activity) {
        this.activityRef = new WeakReference<com.allalor.mvp.base.viewer.Viewer>(activity);
    }

    public com.allalor.mvp.base.viewer.Viewer getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }
}
