/*
 * Runs a QR-code login. Construction injects and attaches the presenter and asks it for a login
 * URL, whose QR image is then loaded. A timer repeatedly asks the presenter whether the scan has
 * succeeded. The presenter calls back into onLoginUrlReceived, stopPolling and onLoginResult, and
 * dismissing the dialog always stops the timer. The poll count and interval come from the
 * application instance.
 */
package com.sydalia.overseas.agents.ui.main.dialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;
import com.sydalia.overseas.agents.ui.base.BaseDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class LoginDialog extends BaseDialog implements View.OnClickListener {



    LoginPresenter presenter;

    public LoginDialog(Context context) {
        super(context);
        XLog.debug("dev_test", " new LoginDialog");
        // Injection must come before attachView and requestLoginUrl, because both use the
        // presenter field.
        buildComponent().inject(this);
        presenter.attachView(this);
        presenter.requestLoginUrl();

        timeoutCount = VpnApplication.getInstance().pollCount;
        intervalSeconds = VpnApplication.getInstance().pollInterval;
        // Non-positive settings fall back to 100 ticks at 3 seconds each.
        if(timeoutCount<=0){
            timeoutCount=100;
        }
        if(intervalSeconds<=0){
            intervalSeconds=3;
        }
    }

    private GonImageView qrImage;
    private View timeoutView;
    private String loginUrl;
    private Disposable pollSubscription;


    private void loadQrCode(String url) {
        XLog.debug("dev_test", "setUrl = " + url);
        ImageLoadUtils.load(getContext(), url, qrImage);
    }


    private int timeoutCount;
    private int intervalSeconds;

    /**
     * On success the presenter fetches the user and dismisses the dialog itself. On failure this
     * dialog shows an error and closes.
     */
    public void onLoginResult(Boolean result) {
        if (result) {
            presenter.fetchUserInfo();
        } else {
            showToast(R.string.login_error);
            dismiss();
        }


    }

    public void onLoginUrlReceived(String s) {
        this.loginUrl = s;
        XLog.debug("dev_test", "onRequestLoginUrlSuccess url = " + s);
        loadQrCode(s);
        // Polls the login state every intervalSeconds; once timeoutCount ticks are reached the QR code is shown as expired
        pollSubscription = Observable.interval(intervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick->{
                    // Interval ticks count from 0 after the first delay, so with the defaults tick
                    // 100 arrives about 303 seconds in. That tick still runs checkLogin below
                    // after polling stops.
                    if (tick >= timeoutCount) {
                        stopPolling();
                        if (timeoutView != null) {
                            timeoutView.setVisibility(View.VISIBLE);
                        }
                    }
                    presenter.checkLogin();
                });
    }

    /**
     * The presenter also calls this once a code arrives. The null reset makes a repeated call do
     * nothing.
     */
    void stopPolling() {
        if (pollSubscription != null) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }


    @Override
    public void dismiss() {
        // Stopping the timer here keeps it from polling after the dialog is gone, whether it was
        // closed by the back button, a login result or the presenter.
        super.dismiss();
        stopPolling();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.debug("dev_test", " onCreate LoginDialog");
        setContentView(R.layout.login_dialog);
        TextView title = findViewById(R.id.dialog_about_us_title);
        title.setText(R.string.dialog_login_title);
        // The back area closes the dialog through onClick.
        GonFrameLayout frameLayout = findViewById(R.id.dialog_about_us_back);
        frameLayout.setOnClickListener(this);
        qrImage = findViewById(R.id.dialog_about_us_qr);
        timeoutView = findViewById(R.id.dialog_about_us_qr_timeout);
    }
}
