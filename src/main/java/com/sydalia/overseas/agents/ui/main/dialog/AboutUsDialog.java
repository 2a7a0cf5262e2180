/*
 * Shows a dialog with a title, an optional QQ group line and a QR code, all taken from a contact
 * JSON string. The constructor parses the JSON into a ContactBean, and onCreate then fills the
 * views from it, so the parsed contact is ready before the dialog is first shown.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.dalsaria.sydalia.provider.dal.net.entity.home.HomeInfo;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.QrCodeUtil;

public class AboutUsDialog extends Dialog {

    private HomeInfo.ContactBean contact;
    private int titleRes;

    public AboutUsDialog(Context context, int titleRes, String contact) {
        super(context, R.style.BaseDialog);
        // Parsed once here. If parsing yields null, onCreate leaves the QQ text empty and skips
        // the QR image.
        this.contact = JsonUtil.getInstance().fromJson(contact, HomeInfo.ContactBean.class);
        this.titleRes = titleRes;
    }

    private GonTextView qqGroupText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about_us);
        TextView title = findViewById(R.id.dialog_about_us_title);
        title.setText(titleRes);
        qqGroupText = findViewById(R.id.dialog_about_us_qq_group);
        qqGroupText.setText((contact != null && !TextUtils.isEmpty(contact.getQq())) ? "官方QQ群: " + contact.getQq() : "");
        GonImageView imageView = findViewById(R.id.dialog_about_us_qr);
        if (contact != null) {
            // The QR encodes the weixin field at the image view's own width and height.
            Bitmap bitmap = QrCodeUtil.createQrCode(contact.getWeixin(), imageView.getGonWidth(), imageView.getGonHeight());
            imageView.setImageBitmap(bitmap);
        }
    }
}
