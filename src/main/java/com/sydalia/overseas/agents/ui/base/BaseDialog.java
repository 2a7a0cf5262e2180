/*
 * Base dialog that places every content view inside a root layout whose first child is a full-size
 * background view, painted with either a blur drawable or a half-transparent black color. The
 * constructor sets the fullscreen window flag and creates a ToastLoadingHelper, which handles
 * toasts and is told after each show and dismiss. setContentView must come after onCreate, because
 * onCreate creates rootLayout. Each overload adds the view there, installs rootLayout as the
 * window content, then calls applyWindowLayout, which runs initViews while initialized is false
 * and stretches the window to fill the screen.
 */
package com.sydalia.overseas.agents.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalsaria.palaemon.layout.DBRelativeLayout;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.injection.ui.UiComponent;
import com.sydalia.overseas.agents.injection.ui.UiComponentImpl;
import com.sydalia.overseas.agents.injection.ui.WeakActivityHolder;

/**
 * @description 对话框基类.
 */
public class BaseDialog extends Dialog implements com.allalor.mvp.base.viewer.Viewer {

    /**
     * Null until onCreate runs; it then holds backgroundView at index 0 and each content view
     * added by setContentView.
     */
    public DBRelativeLayout rootLayout;
    protected Activity activity;
    protected View backgroundView;
    /**
     * While false, every setContentView call runs initViews again; in this class only
     * setInitialized changes it.
     */
    private boolean initialized;
    private com.allalor.mvp.base.viewer.ViewerHelper helper;
    /**
     * Read only in onCreate, so it must be set before the dialog is first created to affect the
     * background.
     */
    private boolean blurBackground;

    public BaseDialog(Context context) {
        super(context, R.style.DialogBase);
        // Only an Activity context becomes the owner activity; any other context leaves activity
        // null.
        if (context instanceof Activity) {
            activity = ((Activity) context);
            setOwnerActivity(activity);
        }
        initHelper();
    }

    private void initHelper() {
        helper = new ToastLoadingHelper(getContext());
        Window w = getWindow();
        if (w != null) {
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void applyWindowLayout() {

        if (!initialized) {
            initViews();
        }

        Window w = getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            w.setGravity(Gravity.CENTER);
        }
    }

    protected UiComponent buildComponent() {
        return
                UiComponentImpl
                        .builder()
                        .appComponent(VpnApplication.getInstance().appComponent)
                        .weakActivityHolder(new WeakActivityHolder(this))
                        .build();
    }

    public void showToast(int resId) {
        helper.showToast(resId);
    }

    @Override
    public void showToast(String str) {
        helper.showToast(str);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    protected void initViews() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        helper.onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new DBRelativeLayout(getContext());
        backgroundView = new View(rootLayout.getContext());
        // Index 0 keeps the background beneath the content views, which addView appends after it.
        rootLayout.addView(backgroundView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (blurBackground) {
            backgroundView.setBackgroundResource(R.drawable.bg_blur_image);
        } else {
            backgroundView.setBackgroundColor(getContext().getResources().getColor(R.color.alpha_fifty_percent_black_bg));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing rootLayout as parent without attaching resolves the layout's root parameters for
        // that parent before setContentView(View) adds the view.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, rootLayout, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        rootLayout.addView(view);
        super.setContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyWindowLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        rootLayout.addView(view);
        // params applies to rootLayout, not to view, which keeps its own layout parameters.
        super.setContentView(this.rootLayout, params);
        applyWindowLayout();
    }

    @Override
    public void show() {
        super.show();
        helper.onShow();
    }
}
