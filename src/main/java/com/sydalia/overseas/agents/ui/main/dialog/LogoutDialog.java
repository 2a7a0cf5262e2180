/*
 * Shows the current user's avatar with a logout button. The constructor builds the views, loads
 * the avatar and shows the dialog at once, so the listener is set only after the dialog is already
 * visible. A click calls the listener and closes the dialog.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;

public class LogoutDialog extends Dialog implements View.OnClickListener {

    private OnLogoutListener listener;
    private GonImageView avatarView;

    public LogoutDialog(Context context) {
        super(context, R.style.BaseDialog);
        initView();
        loadAvatar(AccountManager.getInstance().getCurrentUser());
        show();
    }

    private void initView() {
        setContentView(R.layout.dialog_login_out);
        GonFrameLayout logout = findViewById(R.id.dialog_login_out_sl);
        logout.setOnClickListener(this);
        avatarView = findViewById(R.id.dialog_user_iv);
    }

    private void loadAvatar(User user){
        // An id of 0 skips the load and leaves whatever the layout shows. Otherwise user_nor is
        // passed as the fallback drawable.
        if(user.getUserIdDefaultNotLogin()!=0) {
            ImageLoadUtils.loadCenterCrop(user.getHeadimgUrl(), avatarView, R.drawable.user_nor);
        }
    }

    public void setListener(OnLogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the dialog stays open.
        if (listener != null) {
            listener.onLogout();
            dismiss();
        }

    }

    public interface OnLogoutListener {
        void onLogout();
    }
}
