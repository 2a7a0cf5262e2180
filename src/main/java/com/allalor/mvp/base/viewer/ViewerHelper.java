package com.allalor.mvp.base.viewer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Toasts and the loading indicator of one viewer, held by a weak reference to its context.
 */
public abstract class ViewerHelper {

    protected final WeakReference<Context> contextRef;

    public ViewerHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public abstract void showToast(String message);

    public abstract void showLoading(int width, int height, int resId);

    public abstract void showLoading(boolean cancelable);

    public abstract void showLoading(boolean cancelable, int resId);

    public void showToast(int resId) {
        if (isAlive()) {
            showToast(contextRef.get().getString(resId));
        }
    }

    public void hideLoading() {
    }

    /**
     * Called when the viewer is shown.
     */
    public void onShow() {
    }

    /**
     * Called when the viewer is dismissed.
     */
    public void onDismiss() {
        hideLoading();
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * True while the context is there and, for an activity, not finishing.
     */
    public boolean isAlive() {
        Context context = contextRef.get();
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }
}
