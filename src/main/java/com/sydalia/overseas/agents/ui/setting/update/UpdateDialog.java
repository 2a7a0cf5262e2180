/*
 * Shows the current version and says whether a newer version code is stored in shared preferences.
 * onCreate reads the stored newer version name and code, and isNewVersion compares that code
 * against a fixed current code. That one result sets the newest-version text, its visibility, the
 * button label and the click action. Clicking posts an AccountEntity on the EventBus only when a
 * newer code is stored, and it always dismisses the dialog.
 */
package com.sydalia.overseas.agents.ui.setting.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.dal.net.entity.account.AccountEntity;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.sydalia.overseas.agents.R;

/**
 * 检查更新弹窗
 */

public class UpdateDialog extends Dialog {
    private SharedPrefsHelper preferences;

    public UpdateDialog(Context context) {
        super(context,R.style.BaseDialog);
        preferences = new SharedPrefsHelper("dalsaria_vpn_global_prefs", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        GonTextView version = findViewById(R.id.version);
        View update = findViewById(R.id.update);
        GonTextView updateTv = findViewById(R.id.text_update);
        GonTextView tv_newest_version = findViewById(R.id.text_newest_version);
        String versionstr = "1.1.6";
        version.setText(version.getContext().getString(R.string.current_version,versionstr));
//        版本检查，当前版本，是否最新版本
        final String newVersionName = preferences.getStringOrNull("prefs_global_newversion_name");
        final int newVersionCode = preferences.getIntOrZero("prefs_global_newversion_code");
        // The same check runs four times on the same stored code, so the text, visibility, label
        // and click behaviour always agree. A stored code of 9 makes it true, and a stored code of
        // 8 or lower makes it false.
        tv_newest_version.setText(isNewVersion(newVersionCode) ? "最新版本"+newVersionName : "当前已是最新版本");
        tv_newest_version.setVisibility(isNewVersion(newVersionCode) ? View.VISIBLE : View.INVISIBLE);

        updateTv.setText(isNewVersion(newVersionCode) ? "更新" : "确认");
        update.setOnClickListener(v -> {
            if((isNewVersion(newVersionCode))){
                EventBus.getInstance().post(new AccountEntity());
            }
            dismiss();
        });
    }

    /**
     * 通过比较版本号确定是否为最新版本
     */
        private boolean isNewVersion(int newVersionCode) {
            int verCode = 8;
            return newVersionCode > verCode;
    }
}
