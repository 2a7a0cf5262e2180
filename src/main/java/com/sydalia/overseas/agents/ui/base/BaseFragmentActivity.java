/*
 * Base activity that forwards toast and loading calls to a ToastLoadingHelper created in onCreate,
 * builds an injection component around a weak holder of itself, and reports pause and resume to
 * MobclickAgent analytics. The helper is null until onCreate, so the forwarding methods,
 * getContext included, need super.onCreate to have run.
 */
package com.sydalia.overseas.agents.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.injection.ui.UiComponent;
import com.sydalia.overseas.agents.injection.ui.UiComponentImpl;
import com.sydalia.overseas.agents.injection.ui.WeakActivityHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 基类.
 */
public class BaseFragmentActivity extends FragmentActivity implements DialogInterface.OnDismissListener, com.allalor.mvp.base.viewer.Viewer {
    private ToastLoadingHelper loadingHelper;

    /**
     * Each call builds a new component from the application-wide component.
     */
    protected UiComponent buildComponent() {
        return
                UiComponentImpl
                        .builder()
                        .appComponent(VpnApplication.getInstance().appComponent)
                        .weakActivityHolder(new WeakActivityHolder(this))
                        .build();
    }

    public void showToast(int resId) {
        loadingHelper.showToast(resId);
    }

    /**
     * Arguments arrive as width, height, resId; the helper reorders them into showDialog(resId,
     * width, height).
     */
    public void showLoadingDialog(int width, int height, int resId) {
        loadingHelper.showLoading(width, height, resId);
    }

    @Override
    public void showToast(String str) {
        loadingHelper.showToast(str);
    }

    public void showLoading(boolean cancelable) {
        loadingHelper.showLoading(cancelable);
    }

    public Context getContext() {
        return loadingHelper.getContext();
    }

    public void dismissLoading() {
        loadingHelper.hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new ToastLoadingHelper(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }
}
