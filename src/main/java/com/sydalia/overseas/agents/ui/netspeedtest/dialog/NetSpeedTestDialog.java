/*
 * Shows the result of a speed test in a dialog. The caller stores a speed with setSpeed and then
 * calls show, which rounds it to two decimals, writes the number, picks a speed band and a
 * playback quality label, and formats both into one message with part of it coloured. The back
 * button only dismisses the dialog.
 */
package com.sydalia.overseas.agents.ui.netspeedtest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.gonzalez.view.GonTextView;
import com.sydalia.overseas.agents.R;

public class NetSpeedTestDialog extends Dialog {

    private View backButton;
    private GonTextView speedText;
    private GonTextView messageText; // 展示信息
    private double speed;

    public NetSpeedTestDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    /**
     * 高亮部分网速档次文本
     *
     * @param textView     GonTextView
     * @param totalMessage 全部文本
     */
    private void highlightText(TextView textView, String totalMessage) {
        SpannableString s = new SpannableString(totalMessage);
        int color = textView.getContext().getResources().getColor(R.color.color_50E3C2);
        // The coloured span runs from four characters before the end to two before it, so which
        // text gets colour depends on where the resource string places its arguments; with a
        // 30-character message the span covers indices 26 and 27.
        s.setSpan(new ForegroundColorSpan(color), totalMessage.length() - 4, totalMessage.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(s);
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net_speed);
        backButton = findViewById(R.id.go_back);
        speedText = findViewById(R.id.test_net_speed);
        messageText = findViewById(R.id.dialog_net_speed_message);

        backButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // Must run before the views are used: the first show triggers onCreate, which finds
        // speedText and messageText.
        super.show();
        // 精度变化
        double showSpeed = Math.round(speed * 100) / 100F;
        // 网速
        speedText.setText(String.format("%.2f", showSpeed));
        // 档次
        String level;
        if (showSpeed < 10) {
            level = "0M~10M";
        } else if (showSpeed < 100) {
            level = "10M~100M";
        } else if (showSpeed < 200) {
            level = "100M~200M";
        } else {
            level = "大于200M";
        }
        // 播放质量
        String quality;
        if (showSpeed < 4) {
            quality = messageText.getContext().getString(R.string.tvbs);
        } else if (showSpeed < 8) {
            quality = messageText.getContext().getString(R.string.hd);
        } else {
            quality = messageText.getContext().getString(R.string.cut);
        }
        String totalMessage = messageText.getContext().getString(R.string.dialog_net_speed_message, level, quality);
        // Below 0.1 the no-network text replaces the composed message and nothing is highlighted.
        if (showSpeed < 0.1) {
            messageText.setText(R.string.dialog_net_speed_no_net);
        } else {
            highlightText(messageText, totalMessage);
        }
    }
}
