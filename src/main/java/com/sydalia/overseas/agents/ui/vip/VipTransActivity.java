/*
 * Activity for buying VIP. It lists goods, turns the selected good into a pay URL and QR code, and
 * polls for login and payment. Selection changes wait 500 ms before startPayment runs. Pay URLs
 * are cached by order number, so selecting a good again reuses its URL without a new request.
 * presenter.loadQrCode receives the URL. onPayQrReady receives a bitmap with amount and order
 * number, shows it, and starts payment polling, while showLoginQr starts login polling. Login
 * changes arrive as UserLogEvent on the EventBus. onDestroy unsubscribes from those events and
 * stops both polls.
 */
package com.sydalia.overseas.agents.ui.vip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalsaria.dangbeipaysdknew.PayUrlCallback;
import com.dalsaria.dangbeipaysdknew.PayUrlRequester;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsItem;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;
import com.dalsaria.palaemon.leanback.OnChildSelectedListener;
import com.dalsaria.xfunc.func.Consumer;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.ui.app.adapter.PreloadAdapter;
import com.sydalia.overseas.agents.ui.app.adapter.SimpleFilteredAdapter;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.main.dialog.LogoutDialog;
import com.sydalia.overseas.agents.ui.vip.adapter.VipTransHolderFactory;
import com.sydalia.overseas.agents.util.ChannelHelper;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;
import com.sydalia.overseas.agents.util.ViewUtils;
import com.sydalia.overseas.agents.util.FontManager;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VipTransActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, VipTransView {
    /**
     * Set by the injector inside onCreate, before attachView uses it.
     */
    VipTransPresenter presenter;
    private SimpleFilteredAdapter<GoodsItem> goodsAdapter;

    private GonImageView backgroundIv;
    private GonImageView avatarIv;
    private GonTextView loginTv;
    private GonView vipTagView;
    private GonImageView qrIv;
    private GonImageView wechatIv;
    private GonImageView alipayIv;
    private GonTextView payTv;
    private DBVerticalRecyclerView goodsRecycler;
    private GonImageView loadingIv;
    //未登录超时
    private GonTextView loginTimeoutTv;

    private ObjectAnimator loadingAnimator;

    /**
     * Kept so that onDestroy can pass this same Flowable to unobserve.
     */
    private Flowable<UserLogEvent> userObservable;

    /**
     * 缓存生成的url
     */
    private HashMap<String, String> payUrlCache = new HashMap<>(8);

    public static void start(Context context) {
        Intent starter = new Intent(context, VipTransActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivity_vip_transaction);
        // Injection has to come before attachView, because it is what sets presenter. initViews
        // has to run before initData and initListeners, since those use the views it looks up.
        buildComponent().inject(this);
        presenter.attachView(this);
        initViews();
        initData();
        initListeners();
        observeUserLogin();
    }

    private void initViews() {
        backgroundIv = findViewById(R.id.activity_vip_trans_frame_back);
        avatarIv = findViewById(R.id.activity_vip_trans_avatar_iv);
        loginTv = findViewById(R.id.activity_vip_trans_login_tv);
        vipTagView = findViewById(R.id.activity_vip_trans_vip_tag);
        goodsRecycler = findViewById(R.id.activity_vip_trans_recycle);
        qrIv = findViewById(R.id.activity_vip_trans_qr_iv);
        loginTimeoutTv = findViewById(R.id.activity_vip_login_timeout_tv);
        payTv = findViewById(R.id.activity_vip_trans_pay_tv);
        alipayIv = findViewById(R.id.activity_vip_trans_alipay_iv);
        wechatIv = findViewById(R.id.activity_vip_trans_wexin_iv);
        loadingIv = findViewById(R.id.activity_vip_trans_loading_iv);
        payTv.setTypeface(FontManager.fallbackTypeface.get());

        goodsRecycler.setVerticalSpacing(20);
        goodsAdapter = new SimpleFilteredAdapter<>();
        // all goods items share one view type
        goodsAdapter.setTypeResolver(item -> -214340);
        // The same type key that the resolver returns selects this factory. Every goods item is
        // therefore built by VipTransHolderFactory.
        goodsAdapter.registerFactory(-214340, new VipTransHolderFactory(this, goodsAdapter));
        PreloadAdapter preloadAdapter = PreloadAdapter.create(goodsAdapter);
        // The recycler gets the wrapping PreloadAdapter, and onAttachedToRecyclerView is then
        // called on it directly.
        goodsRecycler.setAdapter(preloadAdapter);
        preloadAdapter.onAttachedToRecyclerView(goodsRecycler);
        goodsRecycler.requestFocus();
        goodsRecycler.setFocusUpId(R.id.activity_vip_trans_avatar_iv);

    }

    /**
     * Limits shared by login polling and pay polling. initData sets them once.
     */
    private int maxPollCount;
    private int pollIntervalSeconds;

    private void initData() {
        maxPollCount = VpnApplication.getInstance().pollCount;
        pollIntervalSeconds = VpnApplication.getInstance().pollInterval;
        // Non-positive application values fall back to 100 ticks at 3 seconds each, which is
        // roughly 300 seconds of polling.
        if (maxPollCount <= 0) {
            maxPollCount = 100;
        }
        if (pollIntervalSeconds <= 0) {
            pollIntervalSeconds = 3;
        }

        User user = AccountManager.getInstance().getUser();
        // Only a logged-in user, with a non-zero id, fills the header. Otherwise the header keeps
        // its initial state.
        if (user.getUserIdDefaultNotLogin() != 0) {
            updateUser(user);
        }
        // Goods are requested whether or not anyone is logged in.
        presenter.loadGoods();
    }

    private void initListeners() {
        avatarIv.setOnClickListener(this);
        avatarIv.setOnFocusChangeListener(this);

        goodsRecycler.setSelectedPosition(0);
        goodsRecycler.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Each selection change restarts the 500 ms delay. While the user scrolls through
                // several items, only the item where the selection comes to rest reaches
                // startPayment.
                goodsRecycler.removeCallbacks(selectionRunnable);
                goodsRecycler.postDelayed(selectionRunnable, 500);
            }

            @Override
            public void onChildSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildSelectedAndPositioned(parent, child, position, subposition);
            }
        });
    }

    /**
     * When it runs, the runnable ignores the position it is given and reads the recycler's current
     * selection instead. A negative selection such as -1 becomes 0.
     */
    private PositionRunnable selectionRunnable = new PositionRunnable(position -> {
        int rPosition = goodsRecycler.getSelectedPosition();
        position = rPosition < 0 ? 0 : rPosition;
        startPayment(position);
    });

    private void observeUserLogin() {
        userObservable = EventBus.getInstance().observe(UserLogEvent.class);
        userObservable
                .subscribeOn(SchedulerTransformers.io())
                .observeOn(SchedulerTransformers.main())
                .subscribe(new SafeSubscriber<UserLogEvent>() {
                    @Override
                    public void handleNext(UserLogEvent userLogEvent) {
                        // On login, the header shows the new user and goods are reloaded. On
                        // logout, showLoggedOut resets the header and also reloads goods.
                        if (userLogEvent.isLogin()) {
                            updateUser(userLogEvent.getUser());
                            presenter.loadGoods();
                        } else {
                            showLoggedOut();
                        }
                    }

                });
    }

    private void unobserveUserLogin() {
        // Null if observeUserLogin never ran.
        if (userObservable != null) {
            EventBus.getInstance().unobserve(UserLogEvent.class, userObservable);
        }
    }

    private void updateUser(User user) {
        // 刷新用户头像
        ImageLoadUtils.loadCenterCrop(user.getHeadimgUrl(), avatarIv, R.drawable.user_nor);
        loginTv.setText(user.getNickname());
        vipTagView.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
    }

    private void showLoggedOut() {
        avatarIv.setImageResource(R.drawable.user_nor);
        loginTv.setText(R.string.main_user_login_subtitle_no);
        vipTagView.setVisibility(View.GONE);
        // Payment polling stops when the user logs out, and goods are then reloaded for the
        // logged-out state.
        cancelPayPolling();
        presenter.loadGoods();
    }

    private void showQrError() {
        // The bitmap is cleared so that only the error drawable, set as the background, is
        // visible.
        qrIv.setImageDrawable(null);
        qrIv.setBackground(ResUtil.getDrawable(R.drawable.vip_qr_error));
    }

    public void onPayQrReady(Bitmap bitmap, String amount, String orderNo) {
        ViewUtils.hide(loginTimeoutTv);
        showQrLoading(false);
        qrIv.setImageBitmap(bitmap);
        showPayQrCode(amount);
        // Any earlier pay poll is cancelled before one starts for this order, so at most one pay
        // poll runs through this path.
        cancelPayPolling();
        startPayPolling(orderNo);
    }

    private void startPayment(int position) {
        // Positions outside the adapter, including any position when the list is empty, are
        // ignored. So is any request while logged out.
        if (position < 0 || position >= goodsAdapter.getItemCount()) {
            return;
        }
        if (AccountManager.getInstance().getUser().getUserIdDefaultNotLogin() == 0) {
            return;
        }
        GoodsItem good = goodsAdapter.getItemAt(position);
        String orderNo = good.getOrderno();
        String goodsId = String.valueOf(good.getId());
        String payMonth = good.getPayMonthly();
        String price = good.getPrice();
        String goodsName = good.getTitle();
        String channel = ChannelHelper.getChannel();
        Log.d("--vipTrans--", "orderNo: " + orderNo);
        // The lookup is by order number. For example, selecting item 2, then item 3, then item 2
        // again reuses item 2's URL if its first request succeeded.
        String url = payUrlCache.get(orderNo);
        if (!TextUtils.isEmpty(url)) {
            Log.d("--vipTrans--", "payUrl: " + url);
            int rPosition = goodsRecycler.getSelectedPosition();
            int selectedPosition = rPosition < 0 ? 0 : rPosition;
            // The selection may have moved since the delay fired. In that case the method recurses
            // for the selected item, so a QR for a deselected good is never shown.
            if (selectedPosition != position) {
                startPayment(selectedPosition);
            } else {
                presenter.loadQrCode(url, price, orderNo);
            }
            return;
        }

        // The spinner runs until the error path or onPayQrReady hides it.
        showQrLoading(true);
        PayUrlRequester.requestPayUrl(orderNo, goodsId, goodsName, goodsName, "YOUR_PAY_APP_KEY", "", payMonth, price, "", channel, "", "YOUR_PAY_APP_SECRET", new PayUrlCallback() {
            @Override
            public void onSuccess(String payUrl) {
                int rPosition = goodsRecycler.getSelectedPosition();
                int selectedPosition = rPosition < 0 ? 0 : rPosition;
                // Both callbacks check the selection again, because it may have changed while the
                // request was in flight.
                if (selectedPosition != position) {
                    // A stale result is discarded and not cached. startPayment then runs for the
                    // new selection on the ui scheduler.
                    Observable.just(selectedPosition)
                            .observeOn(SchedulerTransformers.ui())
                            .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                                @Override
                                public void accept(Integer p) {
                                    startPayment(p);
                                }

                            });
                    return;
                }

                Log.d("--vipTrans--", "url: " + payUrl);
                presenter.loadQrCode(payUrl, price, orderNo);
                // The URL is cached only for an item that is still selected, and only after it has
                // been handed to loadQrCode.
                payUrlCache.put(orderNo, payUrl);
            }

            @Override
            public void onError(String s) {
                Log.e("--vipTrans--", "onCallError: " + s + ":thread:" + Thread.currentThread().getName());
                int rPosition = goodsRecycler.getSelectedPosition();
                int selectedPosition = rPosition < 0 ? 0 : rPosition;
                if (selectedPosition != position) {
                    Observable.just(selectedPosition)
                            .observeOn(SchedulerTransformers.ui())
                            .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                                @Override
                                public void accept(Integer p) {
                                    startPayment(p);
                                }
                            });
                    return;
                }
                // Posting to qrIv runs these view changes on that view's UI thread.
                qrIv.post(new Runnable() {
                    @Override
                    public void run() {
                        showQrLoading(false);
                        showQrError();
                    }
                });
            }
        });
    }

    private void showQrLoading(boolean show) {
        if (show) {
            ViewUtils.show(loadingIv);
            // The animator is built once and reused. Each rotation to 360 degrees takes 500 ms and
            // repeats indefinitely with linear timing.
            if (loadingAnimator == null) {
                loadingAnimator = ObjectAnimator.ofFloat(loadingIv, "rotation", 360f);
                loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                loadingAnimator.setInterpolator(new LinearInterpolator());
                loadingAnimator.setDuration(500);
            }
            loadingAnimator.start();
        } else {
            // Hiding cancels the animator only if it is running. Calling it before any show just
            // hides the spinner.
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            ViewUtils.hide(loadingIv);
        }
    }

    private void showPayQrCode(String goodsAmount) {
        ViewUtils.show(alipayIv);
        ViewUtils.show(wechatIv);

        String str = ResUtil.getString(R.string.vip_trans_qr_text, goodsAmount);
        SpannableString ss = new SpannableString(str);

        // The ranges need at least 5 characters. The first 4 get 16sp, the middle gets 24sp, and
        // the last character gets 16sp. For a 9-character string that means 0–4 at 16sp, 4–8 at
        // 24sp and 8–9 at 16sp.
        ss.setSpan(new AbsoluteSizeSpan(ResUtil.sp2px(16)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan((new AbsoluteSizeSpan(ResUtil.sp2px(24))), 4, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(ResUtil.sp2px(16)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        payTv.setText(ss);
    }

    public void showLoginQr(LoginUrl loginUrl) {
        String url = loginUrl.getLoginUrl();
        Log.d("--vipTrans--", "loginUrl: " + url);
        // An empty login URL leaves the QR image as it was. The labels still switch and login
        // polling still starts.
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtils.load(this, url, qrIv);
        }
        ViewUtils.hide(alipayIv);
        ViewUtils.hide(wechatIv);
        payTv.setText(ResUtil.getString(R.string.vip_trans_login_qr));
        startLoginPolling(loginUrl.getAuthid(), loginUrl.getCallurl(), loginUrl.getDocallback());
    }

    public void startLoginPolling(String authId, String callUrl, String callBack) {
        // Asks the presenter to check login every pollIntervalSeconds. When the tick count reaches
        // maxPollCount, polling stops and the timeout hint is shown; that last tick still checks
        // once more. A poll already running is cancelled first.
        cancelLoginPolling();
        // Ticks are numbered from 0, and the first arrives after one interval. With the defaults,
        // tick 100 arrives at 303 seconds and ends the poll.
        loginPollSubscription = Observable.interval(pollIntervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((count) -> {
                    if (count >= maxPollCount) {
                        cancelLoginPolling();
                        ViewUtils.show(loginTimeoutTv);
                    }
                    presenter.login(authId, callUrl, callBack);
                });
    }

    public void showGoods(List<GoodsItem> goods) {
        if (goods == null) {
            return;
        }
        goodsAdapter.setData(goods);
        // With fewer than five goods, the list cannot scroll. This method never turns scrolling
        // back on.
        if (goods.size() < 5) {
            // 5个以内不可以往上滑
            goodsRecycler.setScrollEnabled(false);
        }
        goodsAdapter.notifyChanged();
    }

    public void loadBackground(String url) {
        ImageLoadUtils.loadWithPlaceholder(this, url, backgroundIv, R.drawable.vip_back);
    }

    public void startPayPolling(String no) {
        // This method overwrites payPollSubscription without disposing it first, so callers cancel
        // any running poll beforehand, as onPayQrReady does. On every tick the presenter is asked
        // to confirm the order. The tick that reaches maxPollCount cancels the poll and still
        // confirms once more.
        payPollSubscription = Observable.interval(pollIntervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((count) -> {
                    if (count >= maxPollCount) {
                        // 轮询超时，取消轮询
                        cancelPayPolling();
                    }
                    presenter.confirmPay(no);
                });
    }

    public void cancelLoginPolling() {

        // The reference is set to null after disposing, so the next start begins from a clean
        // slate. Calling this twice, or with nothing running, does nothing.
        if (loginPollSubscription != null && !loginPollSubscription.isDisposed()) {
            loginPollSubscription.dispose();
            loginPollSubscription = null;
        }
    }

    public void onPaySuccess() {
        showToast("支付成功");
    }

    public void cancelPayPolling() {

        if (payPollSubscription != null && !payPollSubscription.isDisposed()) {
            payPollSubscription.dispose();
            payPollSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the user is logged out, login polling stops before the login dialog opens. If
            // logged in, confirming the logout dialog calls presenter.logout, which posts the
            // logged-out event handled in observeUserLogin.
            case R.id.activity_vip_trans_avatar_iv:
                if (AccountManager.getInstance().getUser().getUserIdDefaultNotLogin() == 0) {
                    cancelLoginPolling();
                    new LoginDialog(this).show();
                } else {
                    // The dialog shows itself from its constructor; it is only given a listener here.
                    new LogoutDialog(this)
                            .setListener(() -> presenter.logout());
                }
                break;
        }
    }

    /**
     * Disposables for the two polls. Each is null before its first start and after it is
     * cancelled.
     */
    private Disposable loginPollSubscription;
    private Disposable payPollSubscription;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ScaleAnimUtil.toggleScale(hasFocus, avatarIv, 1.02f);
    }

    @Override
    protected void onDestroy() {
        // Events and both polls are stopped here, so no later tick calls the presenter.
        super.onDestroy();
        unobserveUserLogin();
        cancelLoginPolling();
        cancelPayPolling();
    }

    /**
     * Adapts a Consumer<Integer> to Runnable so it can be posted. The same instance is used for
     * both postDelayed and removeCallbacks.
     */
    private static class PositionRunnable implements Runnable {
        private Consumer<Integer> callback;
        private int position;

        public PositionRunnable(Consumer<Integer> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.accept(position);
        }
    }

}
