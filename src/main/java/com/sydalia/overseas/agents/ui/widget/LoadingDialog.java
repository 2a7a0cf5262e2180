/*
 * A dialog that cannot be cancelled and shows an animated loading image. onCreate sets the layout
 * and looks up the image view, so setLoadingMargins and setLoadingImage must be called only after
 * the dialog has been created. The AnimationDrawable from setLoadingImage starts at once, starts
 * again on each show and stops on dismiss.
 */
package com.sydalia.overseas.agents.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.palaemon.view.DBImageView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.base.BaseDialog;
import com.sydalia.overseas.agents.util.ScreenAdapter;

public class LoadingDialog extends BaseDialog {

    private DBImageView loadingView;

    private AnimationDrawable animation;

    public LoadingDialog(Context context) {
        super(context);
    }

    private void findViews() {
        loadingView = (DBImageView) findViewById(R.id.dialog_base_viewer_loading_lav);
    }

    /**
     * 设置loading view距离父控件的边距（左或上）
     *
     * @param left leftMargin
     * @param top  topMargin
     */
    public void setLoadingMargins(int left, int top) {
        // The view's layout params must be RelativeLayout params, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.topMargin = ScreenAdapter.scaleHeight(top);
        // The top margin is always applied, and a left of 0 centers the view horizontally instead.
        // For example, (0, 200) sets a scaled top margin of 200 and centers the view.
        if (left != 0) {
            layoutParams.leftMargin = ScreenAdapter.scaleWidth(left);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        loadingView.setLayoutParams(layoutParams);
    }

    /**
     * 设置loading view图片资源
     *
     * @param drawableRes 动画图片资源
     */
    public void setLoadingImage(int drawableRes) {
        loadingView.setImageResource(drawableRes);
        // The resource must yield an AnimationDrawable, or the cast throws ClassCastException.
        animation = (AnimationDrawable) loadingView.getDrawable();
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitialized(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_base_viewer_loading);
        findViews();
        // Hides the backgroundView inherited from BaseDialog, so only the loading image shows.
        backgroundView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        if (animation != null) {
            animation.start();
        }
    }
}
