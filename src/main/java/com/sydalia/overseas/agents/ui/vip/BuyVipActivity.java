/*
 * Screen that lists VIP goods, shows the login state and starts payment. onCreate injects the
 * presenter first, builds the views with three blank placeholder goods, draws the current user,
 * asks the presenter to load goods and subscribes to login events. Clicking a good stores it in
 * selectedGood and asks the presenter for an order. handlePayConfirm takes the first order number,
 * and startPay opens the pay screen with request code 0; the result of that screen may trigger a
 * user refresh. The EventBus subscription made in onCreate is dropped in onDestroy.
 */
package com.sydalia.overseas.agents.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.PayConfirm;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.dalsaria.sydalia.provider.util.CollectionUtil;
import com.dalsaria.palaemon.layout.DBHorizontalRecyclerView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ChannelHelper;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.main.dialog.LogoutDialog;
import com.sydalia.overseas.agents.ui.vip.adapter.VipTransAdapter;
import com.sydalia.overseas.agents.ui.vip.contract.BuyVipItemView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.Flowable;

/**
 * VIP界面
 */

public class BuyVipActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, BuyVipItemView.GoodClickListener, VipPayContract {
    private static String TAG = BuyVipActivity.class.getSimpleName();

    private DBHorizontalRecyclerView recyclerView;

    @Inject
    BuyVipPresenter presenter;

    private VipTransAdapter adapter;

    /**
     * Set in onGoodClick before the order is requested, and read by startPay to fill the pay
     * extras, so a pay start has to follow a good click.
     */
    private Good selectedGood;

    private GonTextView                         loginText;
    private GonImageView                        avatarView;
    private View                                vipButton;
    /**
     * Kept so that onDestroy can unobserve the same flowable it subscribed to; it stays null if
     * observeUser never ran.
     */
    private Flowable<UserLogEvent> userFlowable;

    private void refreshUser(User user) {
        // A non-zero id counts as logged in, both here and in onClick; a zero id shows the
        // logged-out view.
        if (user.getUserIdDefaultNotLogin() != 0) {
            showUser(user);
        }else{
            showLoggedOut();
        }
    }

    private void showUser(User user) {
        ImageLoadUtils.loadCenterCrop(user.getHeadimgUrl(), avatarView, R.drawable.user_nor);
        loginText.setText(user.getNickname());
        if (user.isVip()) {
            vipButton.setVisibility(View.VISIBLE);
        } else {
            vipButton.setVisibility(View.GONE);
        }
    }

    /**
     * 开始支付，把订单编号传给支付界面
     */
    private void startPay(String orderNumber) {
        // Null or empty order numbers stop here with a toast. This includes the null that
        // handlePayConfirm passes when no order came back.
        if (TextUtils.isEmpty(orderNumber)) {
            showToast(R.string.err_order_number_null);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(BuyVipActivity.this, DalsaRiaPayActivity.class);
        intent.putExtra("PID", selectedGood.getId());// 产品id
        intent.putExtra("Pname", selectedGood.getTitle());// 产品名
        intent.putExtra("Pprice", selectedGood.getPrice());// 产品价格
        intent.putExtra("Pdesc", selectedGood.getTitle());
        intent.putExtra("Pchannel", ChannelHelper.getChannel());// 渠道值
        intent.putExtra("order", orderNumber);// 订单号
        // Request code 0 is the one that onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    private void initViews(){
        recyclerView = findViewById(R.id.activity_buy_vip_rl);
        recyclerView.setHorizontalSpacing(49);
        adapter = new VipTransAdapter();
        List<Good> list = new ArrayList<>();
        // Three empty goods fill the row until showGoods replaces them. If exactly three real
        // goods arrive, showGoods updates just those three positions.
        for(int i=0;i<3;i++){
            list.add(new Good());
        }
        adapter.setGoods(list);
        recyclerView.setAdapter(adapter);

        // 设置进入VIP界面的时候，焦点默认在第一个界面上面
        recyclerView.postDelayed(() -> recyclerView.requestFocus(), 50);
        adapter.setListener(this);

        loginText = findViewById(R.id.activity_buy_vip_login_tv);
        avatarView = findViewById(R.id.activity_buy_vip_icon_iv);
        avatarView.setOnClickListener(this);
        avatarView.setOnFocusChangeListener(this);
        avatarView.setFocusable(true);
        // The avatar gets focus at once. The recycler's delayed request above runs about 50 ms
        // later and asks for focus after it.
        avatarView.requestFocus();
        vipButton = findViewById(R.id.activity_buy_vip_btn_vip);
    }

    private void observeUser() {
        userFlowable = EventBus.getInstance().observe(UserLogEvent.class);
        userFlowable.subscribeOn(SchedulerTransformers.subscribeScheduler())
                    .observeOn(SchedulerTransformers.observeScheduler())
                    .subscribe(new SafeSubscriber<UserLogEvent>() {
                        @Override
                        public void handleNext(UserLogEvent userLogEvent) {
                            if (userLogEvent.isLogin()) {
                                  showUser(userLogEvent.getUser());
                            } else {
                                showLoggedOut();
                            }
                        }
                    });
    }
    private void unobserveUser() {
        // Guards against onDestroy running before observeUser has assigned the flowable.
        if (userFlowable != null) {
            EventBus.getInstance().unobserve(UserLogEvent.class, userFlowable);
        }
    }

    private void showLoggedOut() {
        avatarView.setImageResource(R.drawable.user_nor);
        loginText.setText(R.string.main_user_login_subtitle_no);
        vipButton.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scales the parent of the focused view rather than the view itself; the cast assumes that
        // parent is a View.
        View viewParent = (View) v.getParent();
        ScaleAnimUtil.toggleScale(hasFocus, viewParent);
    }

    @Override
    public void onGoodClick(Good good) {
        // A null good is ignored, so no order is requested and selectedGood keeps its previous
        // value.
        if (good != null) {
            selectedGood = good;
            presenter.createPayOrder(good.getId());
        }
    }

    public void handlePayConfirm(PayConfirm payConfirm) {
        String orderNo = null;
        // Only the first order in the list is used. A null reply or an empty list leaves orderNo
        // null.
        if (payConfirm != null && !CollectionUtil.isEmpty(payConfirm.getOrderlist())) {
            orderNo = payConfirm.getOrderlist().get(0).getOrderno();
        }
        startPay(orderNo);
    }

    public void showGoods(List<Good> goods) {
        if (goods != null) {
            adapter.setGoods(goods);

            // Fewer than four goods turn scrolling off. For example, two goods disable scrolling
            // and take the full notifyDataSetChanged path, while three goods take the ranged
            // update that matches the three placeholders.
            if (goods.size() < 4) {
                recyclerView.setScrollEnabled(false);
            }
            if (goods.size() == 3) {
                adapter.notifyItemRangeChanged(0, 3);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode==RESULT_OK ) {
            Bundle extras = data.getExtras();
            // A back flag of 1 from the pay screen fetches the user again, so a new VIP state shows;
            // other results leave it as it is.
            int flag = extras.getInt("back");
            if (flag == 1) {
                presenter.refreshUser();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_buy_vip_icon_iv: {
                // Uses the same non-zero id test as refreshUser. A logged-in user gets a
                // LogoutDialog whose listener calls presenter.logout; anyone else gets a
                // LoginDialog that is shown.
                if (AccountManager.getInstance().getUser().getUserIdDefaultNotLogin() != 0) {
                    LogoutDialog dialog = new LogoutDialog(BuyVipActivity.this);
                    dialog.setListener(new LogoutDialog.OnLogoutListener() {
                        @Override
                        public void onLogout() {
                            presenter.logout();
                        }
                    });
                }else{
                    new LoginDialog(BuyVipActivity.this).show();
                }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);

        // Injection has to come before initViews and loadGoods, because presenter is unset until
        // this line runs.
        buildComponent().inject(this);

        initViews();

        refreshUser(AccountManager.getInstance().getUser());
        presenter.loadGoods();
        // Subscribing after the first refreshUser lets later login events replace the user drawn
        // from AccountManager.
        observeUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unobserveUser();
    }
}
