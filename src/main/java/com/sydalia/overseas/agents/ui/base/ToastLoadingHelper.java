/*
 * Implements toast and loading display for a viewer with one reused Toast and one reused
 * LoadingDialog, both created lazily from the inherited contextRef. Every loading request reaches
 * showDialog, which applies that call's image and margins once the dialog reports it is shown. The
 * helper is the dialog's dismiss listener and passes each dismissal on to an optional
 * DismissCallback.
 */
package com.sydalia.overseas.agents.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.allalor.mvp.base.viewer.ViewerHelper;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.widget.LoadingDialog;
import com.sydalia.overseas.agents.util.KeyUtil;

public class ToastLoadingHelper extends ViewerHelper implements DialogInterface.OnDismissListener {

    /**
     * Created once and reused; each call only swaps its text before showing it.
     */
    private Toast toast;
    private LoadingDialog loadingDialog;

    private DismissCallback dismissCallback;

    public ToastLoadingHelper(Context context) {
        super(context);
    }

    private void showDialog(final int resId, final int width, final int height) {
        // Both showing paths return early when isAlive() is false.
        if (!isAlive()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Cancelling also dismisses the dialog, so this helper's onDismiss and any
            // DismissCallback fire before it is shown again.
            loadingDialog.cancel();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(contextRef.get());
        }
        loadingDialog.setOnDismissListener(this);
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Values are captured from this call; for showLoading(true) they are width 910,
                // height 474 and loading_animation_whole.
                loadingDialog.setLoadingMargins(width, height);
                loadingDialog.setLoadingImage(resId);
            }
        });

        loadingDialog.show();
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyUtil.isExitKey(event.getKeyCode())) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Returning false leaves the key to the dialog's normal handling, even after an
                // exit key has dismissed it.
                return false;
            }
        });
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading(int width, int height, int resId) {
        showDialog(resId, width, height);
    }

    @Override
    public void showToast(String str) {
        if (!isAlive()) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(contextRef.get(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    @Override
    public void showLoading(boolean cancelable) {
        showLoading(cancelable, R.drawable.loading_animation_whole);
    }

    @Override
    public void showLoading(boolean cancelable, int resId) {
        // Every request through this overload or showLoading(boolean) uses the fixed width 910 and
        // height 474.
        showLoading(910, 474, resId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    public interface DismissCallback {

        void onDismissed();
    }
}
