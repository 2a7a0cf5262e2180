/*
 * Shows the signed-in account: avatar, nickname, VIP state, validity and used traffic. onCreate
 * injects and attaches the presenter, binds views and subscribes to login events on the event bus.
 * onResume asks the presenter to load the user, which calls back into showUser. A login event
 * redraws the user and a logout event closes the screen. Clicking the user area opens a login or
 * logout dialog depending on the current user id, and the buy area or validity text opens the VIP
 * page.
 */
package com.sydalia.overseas.agents.ui.personcenter;

import io.reactivex.Flowable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonLinearLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.main.dialog.LogoutDialog;
import com.sydalia.overseas.agents.ui.vip.VipTransActivity;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;

public class PersonCenterActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnFocusChangeListener, PersonCenterView {

    /**
     * Package-private so the injector in this package can assign it during
     * buildComponent().inject.
     */
    PersonCenterPresenter presenter;
    // 头像
    private GonImageView avatarView;
    // 用户昵称
    private GonTextView loginText;
    // 购买VIP按钮
    private GonTextView buyText;
    // VIP标识
    private GonImageView vipBadge;
    // 使用流量
    private GonTextView usageText;
    // 有效期
    private GonTextView validateText;
    // 购买VIP区域
    private GonLinearLayout buyVipLayout;
    // 用户信息区域
    private GonLinearLayout userLayout;
    // VIP时显示
    private GonView vipButton;

    /**
     * Kept so onDestroy can unregister this exact stream from the bus.
     */
    private Flowable<UserLogEvent> userObservable;

    private void bindViews() {
        avatarView = findViewById(R.id.activity_buy_vip_icon_iv);
        loginText = findViewById(R.id.activity_buy_vip_login_tv);
        buyText = findViewById(R.id.activity_personCenter_buy);
        vipBadge = findViewById(R.id.activity_is_vip);
        usageText = findViewById(R.id.activity_use_count);
        validateText = findViewById(R.id.activity_validate);
        buyVipLayout = findViewById(R.id.activity_buy_vip_parent);
        userLayout = findViewById(R.id.activity_buy_vip_user_parent);
        vipButton = findViewById(R.id.activity_buy_vip_btn_vip);

        userLayout.setOnFocusChangeListener(this);
        userLayout.setOnClickListener(this);
        buyVipLayout.setOnFocusChangeListener(this);
        buyVipLayout.setOnClickListener(this);
        validateText.setOnFocusChangeListener(this);
        validateText.setOnClickListener(this);
        // Subscribed only after the views are found, since an event leads to showUser writing to
        // them.
        subscribeUser();
    }

    private void subscribeUser() {
        userObservable = EventBus.getInstance().register(UserLogEvent.class);
        // Events are received off the main thread and delivered on it, so showUser and finish run
        // on the UI thread.
        userObservable.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<UserLogEvent>() {
                    @Override
                    public void handleNext(UserLogEvent userLogEvent) {
                        if (userLogEvent.isLogin()) {
                            showUser(userLogEvent.getUser());
                        } else {
                            finishActivity();
                        }
                    }
                });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ScaleAnimUtil.toggleScale(hasFocus, v);
    }

    private void onUserClick() {
        // A user id of 0 means no one is signed in, the same test the presenter uses in loadUser.
        if (AccountManager.getInstance().getCurrentUser().getUserIdDefaultNotLogin() == 0) {
            new LoginDialog(this).show();
        } else {
            // The logout dialog shows itself from its constructor.
            new LogoutDialog(this).setListener(() -> presenter.logout());
        }
    }

    private void openVipPage() {
        VipTransActivity.start(this);
    }

    private void unsubscribeUser() {
        if (userObservable != null) {
            EventBus.getInstance().unregister(UserLogEvent.class, userObservable);
        }
    }

    private void finishActivity() {
        this.finish();
    }

    public void showUser(User user) {
        // Any exception, such as a null user or missing used-flow text, stops the update at that
        // point and leaves later views unchanged.
        try {
            ImageLoadUtils.loadCenterCrop(user.getHeadimgUrl(), avatarView, R.drawable.selector_buy_vip_user_icon);
            loginText.setText(user.getNickname());
            buyText.setText(user.isVip() ? getString(R.string.continue_vip) : getString(R.string.buy_vip));
            vipBadge.setImageResource(user.isVip() ? R.drawable.vip : R.drawable.non_vip);
            String endTime = user.getEndtime();
            validateText.setText(user.isVip() ? getString(R.string.vip_validate, endTime) : getString(R.string.vip_validate_none));
            vipButton.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
            String useCount = user.getUsedFlow();
            // The used-flow text must split into exactly two space-separated parts; the first is
            // shown unless it starts with "0", e.g. "0MB 3.2GB" shows "3.2GB".
            String[] counts = useCount.split(" ");
            if (counts.length == 2) {
                usageText.setText(getSpannableString(counts[0].startsWith("0") ? counts[1] : counts[0]));
            }
        } catch (Exception e) {
            // 获取失败不处理
        }
    }

    /**
     * 设置流量样式
     *
     * @param flow 流量文本
     */
    private SpannableString getSpannableString(String flow) {
        // The last two characters are taken as the unit and drawn smaller, so "3.2GB" keeps "3.2"
        // at full size and shrinks "GB". Text shorter than two characters throws, which showUser's
        // catch absorbs.
        flow = flow.trim();
        // 获取单位
        String unit = flow.substring(flow.length() - 2, flow.length());
        // 单位字体比数字小些
        SpannableString spanString = new SpannableString(flow);
        // 0.6 of the current text size, e.g. 40 px gives 24 px.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (usageText.getTextSize() * 0.6));
        spanString.setSpan(span, spanString.length() - unit.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_buy_vip_user_parent:
                onUserClick();
                break;
            case R.id.activity_buy_vip_parent:
            case R.id.activity_validate:
                openVipPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_center);
        // Injection must run before presenter.attachView, or presenter is still null.
        buildComponent().inject(this);
        presenter.attachView(this);
        // Must follow setContentView, because findViewById searches the layout set there.
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the user is fetched again after returning from the VIP page.
        presenter.loadUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's stream from the bus so its subscriber is no longer registered
        // there.
        unsubscribeUser();
    }

}
