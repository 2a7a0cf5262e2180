/*
 * Runs the main screen of a VPN acceleration app: it shows the user, VIP status, network type and
 * a clock, and starts or stops the VPN through the INEControler engine. onCreate injects the
 * presenter, builds the views, initializes the controller, subscribes to event-bus events and
 * binds ForeignVpnService; each of these steps seeds or updates selectedLine. A click on the
 * accelerate button leads to a token request, and startVpnWithToken turns a CheckToken into
 * connectVpn, which reads the saved line from shared preferences and connects. Engine callbacks
 * report back through INECallback and drive setAccelerateState on the UI thread. restartPending
 * chains a disconnect to a fresh token request when the line or proxy mode changes.
 */
package com.sydalia.overseas.agents.ui.main;

import io.reactivex.Flowable;
import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.gonzalez.layout.GonLinearLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.home.CheckToken;
import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.provider.support.subscriber.SafeSubscriber;
import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.receiver.NetworkChangeReceiver;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.service.event.LineEvent;
import com.sydalia.overseas.agents.service.event.LineSelectEvent;
import com.sydalia.overseas.agents.ui.app.RecommendAppActivity;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.base.ShadowLayout;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.mode.ModeSelectActivity;
import com.sydalia.overseas.agents.ui.netspeedtest.NetSpeedTestActivity;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterActivity;
import com.sydalia.overseas.agents.ui.selectline.SelectLineActivity;
import com.sydalia.overseas.agents.ui.setting.SettingActivity;
import com.sydalia.overseas.agents.ui.vip.VipTransActivity;
import com.sydalia.overseas.agents.ui.widget.FlexTextView;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;
import com.sydalia.overseas.agents.util.TimeUtil;
import com.sydalia.overseas.agents.util.UpdateHelper;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;
import com.evtatix.inesdk.Const;
import com.evtatix.inesdk.INECallback;
import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.sdkEntity.ConnectParam;

import javax.inject.Inject;

/**
 * Implements INECallback so the engine reports status, errors and traffic straight to this screen,
 * and MainViewContract so the presenter can drive the accelerate button and the VIP text.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, MainViewContract, INECallback {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Filled by buildComponent().inject(this) in onCreate, which runs before attachView and before
     * initUser; initUser can reach presenter.getDeviceId through showUser and refreshVipText.
     */
    @Inject
    MainPresenter presenter;
    private GonLinearLayout userParent;
    private GonTextView loginText;
    private GonImageView avatarImage;
    private FlexTextView vipText;
    /**
     * Null until initVpnController runs in onCreate, which is why restartVpn, disconnectVpn,
     * accelerateButtonClick and showLoggedOut check it first.
     */
    private INEControler vpnController;
    private GonTextView timeText;
    private GonImageView networkIcon;
    private GonFrameLayout accelerateParent;
    private GonImageView accelerateStatusImage;
    private GonFrameLayout earthLayout;
    private GonTextView accelerateText;
    private GonImageView accelerateTips;
    private ShadowLayout selectAppLayout;
    private ShadowLayout selectRouteLayout;
    private ShadowLayout selectProxyLayout;
    private ShadowLayout selectNetTestLayout;
    private ShadowLayout selectSettingLayout;
    private GonTextView selectAppText;
    private GonTextView selectRouteText;
    private GonTextView selectProxyText;
    private GonTextView selectNetText;
    private GonTextView selectSettingText;
    private GonImageView selectAppBorder;
    private GonImageView selectRouteBorder;
    private GonImageView selectProxyBorder;
    private GonImageView selectNetBorder;
    private GonImageView selectSettingBorder;
    private GonImageView vpnDisableImage;

    private LottieAnimationView accelerateLoading;
    private LottieAnimationView bgAnimation;
    private LottieAnimationView waveAnimation;

    /**
     * The last UI state passed to setAccelerateState (1 connecting, 6 accelerating, 4 start, 5
     * unavailable, 3 while disconnecting). It is separate from the engine's getINEState, and
     * requestToken reads it to skip a second request while connecting.
     */
    private int state;
    /**
     * The user shown on screen: null when logged out, or when initUser found no nickname.
     * refreshVipText branches on this field, not on any argument.
     */
    private User user;
    /**
     * Set from the saved preference in connectVpn and in the service connection, or from the
     * default-line event. accelerateButtonClick refuses to connect while it is null.
     */
    private Line selectedLine;
    /**
     * Created in initViews, so onCreate must call initViews before anything that reads or writes
     * the "prefs_global_line" key.
     */
    private SharedPrefsHelper prefs;
    /**
     * Set only by restartVpn and cleared in vpnStatusChanged once the engine reports a successful
     * disconnect, which then triggers a new token request.
     */
    private boolean restartPending;
    /**
     * Read once in initViews. When false the accelerate button stays disabled, and on focus it
     * shows the tips image instead of scaling.
     */
    private boolean hasVpnComponent;

    private NetworkChangeReceiver networkReceiver;

    /**
     * The three event flows are kept in fields so unsubscribeData can unregister them in
     * onDestroy.
     */
    private Flowable<UserLogEvent> userSubscription;
    private Flowable<LineEvent> lineSubscription;
    private Flowable<LineSelectEvent> selectLineSubscription;

    /**
     * 显示用户信息
     *
     * @param user 用户
     */
    private void showUser(User user) {
        // The label and avatar come from the argument, but refreshVipText reads the user field.
        // Callers set the field before calling this, otherwise the VIP text would reflect the
        // previous user.
        loginText.setText(user.getNickname());
        ImageLoadUtils.loadCenterCrop(user.getHeadimgUrl(), avatarImage, R.drawable.icon_user_nor);
        refreshVipText();
    }

    /**
     * 连接vpn
     *
     * @param vauthKey 认证key
     * @param vtoken   连接token
     */
    private void connectVpn(String vauthKey, String vtoken) {

        // Reads the line from preferences again instead of trusting the field, so a line saved by
        // the line-selection screen or the default-line handler is the one used. When parsing
        // yields null, the button goes back to the start state 4.
        selectedLine = JsonUtil.getInstance().fromJson(prefs.getString("prefs_global_line", ""), Line.class);

        if (selectedLine == null) {
            setAccelerateState(4);
            return;
        }
        // Any exception while building or sending the parameters resets the button to 4, so it
        // does not stay in the connecting state.
        try {
            ConnectParam connectParam = new ConnectParam();
            connectParam.setAuthKey(vauthKey);
            connectParam.setToken(vtoken);
            // The DNS and transport settings are fixed here and do not depend on the selected
            // line; only the address and port come from the line.
            connectParam.setDnsOverTcp(true);
            connectParam.setUdpOverTcp(true);
            connectParam.setDns("8.8.8.8");
            connectParam.setDnsType("normaldns");
            connectParam.setIp(selectedLine.getAddr());
            Log.d(TAG, "startVPN: " + selectedLine);
            // The port string comes from getPost(); Integer.valueOf throws NumberFormatException
            // on a null or non-numeric value, and the catch below handles that.
            connectParam.setPort(Integer.valueOf(selectedLine.getPost()));
            // The app filter rule is set on the controller before connect, so a proxy-mode change
            // takes effect only on the next connection. This is why onActivityResult restarts a
            // running VPN.
            String appFilterRule = presenter.getProxyConfig();
            vpnController.setAppFilterRule(appFilterRule);

            // Passes this activity as the callback, so the result arrives later in
            // vpnStatusChanged, vpnStartError or proxyServerStatusChanged rather than from this
            // call. The string arguments are notification texts.
            vpnController.connect(getApplicationContext(), connectParam, 1,
                    getString(R.string.app_name), R.drawable.ic_launcher, this.getClass().getName(), getString(R.string.app_name), "VPN正在运行",
                    "NORMAL_MESSAGE", this);
        } catch (Exception e) {
            setAccelerateState(4);
            e.printStackTrace();
        }
    }

    /**
     * 网络图标更新
     *
     * @param connectType 网络类型
     */
    private void updateNetworkIcon(String connectType) {
        // Example: "none" gives the no-wifi icon; "WIFI" lower-cases to "wifi" and gives the wifi
        // icon; any other value, such as "ethernet", gives the wired icon. connectType must be
        // non-null because toLowerCase is called on it.
        int drawableId;
        if ("none".equals(connectType)) {
            drawableId = R.drawable.icon_no_wifi;
        } else if (connectType.toLowerCase().contains("wifi")) {
            drawableId = R.drawable.icon_wifi;
        } else {
            drawableId = R.drawable.icon_wired;
        }
        networkIcon.setImageResource(drawableId);
    }

    /**
     * Used as a case label in onRequestPermissionsResult, which needs it to be a final constant.
     */
    private final int permissionRequestCode = 1;
    /**
     * 请求权限
     */
    private void requestStoragePermission() {
        // On API 23 and later, both storage permissions are requested when either one is missing.
        // Every path ends in UpdateHelper.checkUpdate: directly here, or after the permission
        // result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestPermissions(permissions, permissionRequestCode);
        } else {
            UpdateHelper.checkUpdate(this, false, null);
        }
    }


    /**
     * Binds every view and registers click and focus listeners on the focusable parents. For the
     * five option tiles the listeners go on the border images, while onFocusChange scales the
     * matching ShadowLayout.
     */
    private void initViews() {

        userParent = (GonLinearLayout) findViewById(R.id.activity_main_user_parent);
        userParent.setOnFocusChangeListener(this);
        userParent.setOnClickListener(this);
        loginText = (GonTextView) findViewById(R.id.activity_buy_vip_login_tv);
        avatarImage = (GonImageView) findViewById(R.id.activity_buy_vip_icon_iv);
        vipText = (FlexTextView) findViewById(R.id.main_vip);
        vipText.setOnFocusChangeListener(this);
        vipText.setOnClickListener(this);
        networkIcon = (GonImageView) findViewById(R.id.main_net);
        timeText = (GonTextView) findViewById(R.id.main_time);
        accelerateParent = (GonFrameLayout) findViewById(R.id.main_accelerate_parent);
        accelerateParent.setOnFocusChangeListener(this);
        accelerateParent.setOnClickListener(this);

        accelerateStatusImage = (GonImageView) findViewById(R.id.main_accelerate_loading_static);
        accelerateText = (GonTextView) findViewById(R.id.main_accelerate);
        // Scales 300 design units to the screen with ResUtil, so the accelerate label keeps at
        // least that width when its text changes between states.
        int minWidth = ResUtil.scaleDimen(300);
        accelerateText.setMinWidth(minWidth);
        accelerateTips = (GonImageView) findViewById(R.id.main_accelerate_tips);
        selectAppLayout = (ShadowLayout) findViewById(R.id.main_select_app_sl);
        selectAppText = (GonTextView) findViewById(R.id.main_select_app);
        selectAppBorder = (GonImageView) findViewById(R.id.main_select_app_border);
        selectAppBorder.setOnFocusChangeListener(this);
        selectAppBorder.setOnClickListener(this);
        selectRouteLayout = (ShadowLayout) findViewById(R.id.main_select_route_sl);
        selectRouteText = (GonTextView) findViewById(R.id.main_select_route);
        selectRouteBorder = (GonImageView) findViewById(R.id.main_select_route_border);
        selectRouteBorder.setOnFocusChangeListener(this);
        selectRouteBorder.setOnClickListener(this);
        selectProxyLayout = (ShadowLayout) findViewById(R.id.main_select_proxy_sl);
        selectProxyText = (GonTextView) findViewById(R.id.main_select_proxy);
        selectProxyBorder = (GonImageView) findViewById(R.id.main_select_proxy_border);
        selectProxyBorder.setOnFocusChangeListener(this);
        selectProxyBorder.setOnClickListener(this);
        selectNetTestLayout = (ShadowLayout) findViewById(R.id.main_select_net_test_sl);
        selectNetText = (GonTextView) findViewById(R.id.main_select_net);
        selectNetBorder = (GonImageView) findViewById(R.id.main_select_net_border);
        selectNetBorder.setOnFocusChangeListener(this);
        selectNetBorder.setOnClickListener(this);
        selectSettingLayout = (ShadowLayout) findViewById(R.id.main_select_setting_sl);
        selectSettingText = (GonTextView) findViewById(R.id.main_select_setting);
        selectSettingBorder = (GonImageView) findViewById(R.id.main_select_setting_border);
        selectSettingBorder.setOnFocusChangeListener(this);
        selectSettingBorder.setOnClickListener(this);
        vpnDisableImage = (GonImageView) findViewById(R.id.vpn_disable);
        // 连接中的加载动画
        accelerateLoading = (LottieAnimationView) findViewById(R.id.main_accelerate_loading);
        // 加速动画背景
        bgAnimation = (LottieAnimationView) findViewById(R.id.main_bg_lottie_animation);
        // 涟漪动画
        waveAnimation = (LottieAnimationView) findViewById(R.id.main_wave_lottie_animation);
        // 地球布局
        earthLayout = (GonFrameLayout) findViewById(R.id.frameLayout_earth);
        // Sizes the ripple animation to the earth layout's scaled Gon width and height, so the
        // wave fits over the earth.
        FrameLayout.LayoutParams params
                = new FrameLayout.LayoutParams(
                ResUtil.scaleDimen(earthLayout.getGonWidth()),
                ResUtil.scaleDimen(earthLayout.getGonHeight()));
        waveAnimation.setLayoutParams(params);

        // Must exist before initVpnController, subscribeData and the service connection, all of
        // which read or write saved keys through it.
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", Context.MODE_PRIVATE);

        // 获取模块是否存在
        hasVpnComponent = prefs.getBoolean("prefs_global_has_vpn_component");
        // Without the module, the tips image shows and the button cannot be clicked.
        accelerateTips.setVisibility(hasVpnComponent ? View.GONE : View.VISIBLE);
        accelerateParent.setEnabled(hasVpnComponent);
        // 如果vpn模块不存在
        if (!hasVpnComponent) {
            // State 5 only changes the label and shows the disable image. initVpnController runs
            // next in onCreate and may still switch to state 6 if the engine already reports a
            // connection.
            setAccelerateState(5);
        }
    }

    /**
     * 显示用户信息
     */
    private void initUser() {
        // The current user is assumed non-null, since its id and nickname are read without a
        // check.
        User user = AccountManager.getInstance().getCurrentUser();
        // A non-zero user id means someone is logged in, so the user is fetched again from the server.
        // Name and avatar are only shown when a nickname exists.
        if (user.getUserIdDefaultNotLogin() != 0) {
            presenter.refreshUser();
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            this.user = user;
            showUser(user);
        }
    }

    /**
     * 订阅数据
     */
    private void subscribeData() {

        // The handler runs on the main thread, because observeOn moves delivery there.
        lineSubscription = EventBus.getInstance().register("DEFAULT_LINE", LineEvent.class);
        lineSubscription.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<LineEvent>() {
                    @Override
                    public void handleNext(LineEvent lineEvent) {
                        // 优先使用过线路
                        Line line = JsonUtil.getInstance().fromJson(prefs.getString("prefs_global_line", ""), Line.class);
                        // Example: with a saved line, the event's line is ignored and nothing is
                        // written. Without one, the event's line becomes selectedLine and is
                        // saved, so later connects and launches reuse it.
                        selectedLine = line == null ? lineEvent.getLine() : line;
                        // 记录用过线路
                        if (line != null) {
                            return;
                        }
                        prefs.putString("prefs_global_line", JsonUtil.getInstance().toJson(selectedLine));
                    }
                });

        // Registered by class only, unlike the two tagged line flows.
        userSubscription = EventBus.getInstance().register(UserLogEvent.class);
        userSubscription.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<UserLogEvent>() {
                    @Override
                    public void handleNext(UserLogEvent userLogEvent) {

                        // The field is set before showUser so refreshVipText sees the new user. On
                        // logout it is cleared first, so showLoggedOut shows the logged-out VIP
                        // text.
                        if (userLogEvent.isLogin()) {
                            user = userLogEvent.getUser();
                            showUser(userLogEvent.getUser());
                        } else {
                            user = null;
                            showLoggedOut();
                        }
                    }
                });

        // A line change only restarts a connection that is running or connecting. When the engine
        // is idle, restartVpn returns, and the next connect reads the saved line.
        selectLineSubscription = EventBus.getInstance().register("select_line", LineSelectEvent.class);
        selectLineSubscription.subscribeOn(SchedulerTransformers.longTimeScheduler())
                .observeOn(SchedulerTransformers.mainThreadScheduler())
                .subscribe(new SafeSubscriber<LineSelectEvent>() {
                    @Override
                    public void handleNext(LineSelectEvent lineSelectEvent) {
                        // 线路更改
                        restartVpn();
                        Log.d(TAG,"restartVpn");
                    }
                });

        // Each connectivity broadcast reaches the listener set below, which swaps the network
        // icon. The receiver is unregistered in unsubscribeData.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setListener(connectType -> updateNetworkIcon(connectType));
    }


    /**
     * 取消数据订阅，解除广播注册
     */
    private void unsubscribeData() {
        // Called from onDestroy. Each event flow is unregistered by its event class, and the
        // connectivity receiver is unregistered too.
        if (userSubscription != null) {
            EventBus.getInstance().unregister(UserLogEvent.class, userSubscription);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (lineSubscription != null) {
            EventBus.getInstance().unregister(LineEvent.class, lineSubscription);
        }
        if (selectLineSubscription != null) {
            EventBus.getInstance().unregister(LineSelectEvent.class, selectLineSubscription);
        }

    }

    /**
     * 注销，清空用户信息
     */
    private void showLoggedOut() {
        // Resets the avatar and label, shows a toast and refreshes the VIP text. Any engine state
        // other than 4 is then disconnected, so the VPN does not stay up after logout.
        avatarImage.setImageResource(R.drawable.user_nor);
        loginText.setText(R.string.main_user_login_subtitle_no);
        showToast(R.string.message_log_out);
        refreshVipText();
        if (vpnController != null && vpnController.getINEState() != 4) {
            disconnectVpn();
        }
    }

    /**
     * 刷新vip信息
     */
    private void refreshVipText() {
        // Example: no user, or a non-VIP user, shows the buy label with the device id, or the
        // default VIP text when the id is empty. A VIP user shows the end-time label with
        // getEndtime().
        if (user == null) {
            vipText.setTexts(getString(R.string.buy_vip)
                    , !TextUtils.isEmpty(presenter.getDeviceId()) ? presenter.getDeviceId() : getString(R.string.main_vip));
            return;
        }
        if (user.isVip()) {
            vipText.setTexts(getString(R.string.main_vip_endtime), user.getEndtime());
        } else {
            vipText.setTexts(getString(R.string.buy_vip)
                    , !TextUtils.isEmpty(presenter.getDeviceId()) ? presenter.getDeviceId() : getString(R.string.main_vip));
        }
    }

    /**
     * 初始化vpn Controller
     */
    private void initVpnController() {
        // The callback is set before the state is read, so later engine events reach this
        // activity.
        vpnController = INEControler.getInstance(getApplicationContext());
        vpnController.initINEServer(R.mipmap.ic_launcher, this.getClass().getName(), getString(R.string.app_name), "VPN正在运行",
                "NORMAL_MESSAGE");
        vpnController.setCallback(this);

        // If the engine already reports 2 (connected) when the screen opens, the UI goes straight
        // to state 6 with the ripple; otherwise only the normal background plays. This local
        // shadows the state field.
        int state = vpnController.getINEState();
        // 已连接
        if (state == 2) {
            setAccelerateState(6);
            playWaveAnimation();
        } else {
            playNormalAnimation();
        }
    }

    /**
     * 普通状态的动画
     */
    private void playNormalAnimation() {
        // bgAnimation is shared with playSpeedAnimation, so any running clip is cancelled before
        // normal.json is loaded.
        if (bgAnimation != null) {
            if(bgAnimation.isAnimating()){
                bgAnimation.cancelAnimation();
            }
            bgAnimation.setAnimation("lottie/normal.json");
            bgAnimation.playAnimation();
        }
    }

    /**
     * 连接时的动画
     * <p>加载动画和涟漪动画
     *
     */
    private void playConnectingAnimation() {
        // The loading view is made visible here; setAccelerateState(6) hides it again once
        // connected.
        if (accelerateLoading != null) {
            if (accelerateLoading.isAnimating()) {
                accelerateLoading.cancelAnimation();
            }
            accelerateLoading.setVisibility(View.VISIBLE);
            accelerateLoading.setAnimation("lottie/connecting.json");
            accelerateLoading.playAnimation();
        }
        playWaveAnimation();
    }

    /**
     * 涟漪动画
     */
    private void playWaveAnimation() {
        // setImageAssetsFolder tells Lottie where to find the images that wave.json refers to.
        if (waveAnimation != null) {
            if(waveAnimation.isAnimating()){
                waveAnimation.cancelAnimation();
            }
            waveAnimation.setVisibility(View.VISIBLE);
            waveAnimation.setImageAssetsFolder("lottie");
            waveAnimation.setAnimation("lottie/wave.json");
            waveAnimation.playAnimation();
        }
    }

    /**
     * 加速动画
     */
    private void playSpeedAnimation() {
        if (bgAnimation != null) {
            if (bgAnimation.isAnimating()) {
                bgAnimation.cancelAnimation();
            }
            bgAnimation.setAnimation("lottie/speed.json");
            bgAnimation.playAnimation();
        }
    }

    /**
     * Cancels all three animations and hides the ripple, then restarts the normal background, so
     * the background is not left empty.
     */
    private void stopAnimations() {
        if (accelerateLoading != null) {
            if (accelerateLoading.isAnimating()) {
                accelerateLoading.cancelAnimation();
            }
        }

        if (bgAnimation != null) {
            if (bgAnimation.isAnimating()) {
                bgAnimation.cancelAnimation();
            }
        }

        if (waveAnimation != null) {
            if (waveAnimation.isAnimating()) {
                waveAnimation.cancelAnimation();
            }
            waveAnimation.setVisibility(View.GONE);

        }
        playNormalAnimation();
    }

    /**
     * 重启vpn
     */
    private void restartVpn() {
        // Sets the flag before disconnecting so vpnStatusChanged reconnects after the disconnect
        // succeeds. An engine that is neither connecting (1) nor connected (2) has nothing to
        // restart: the next connect reads the saved line.
        int ineState = vpnController == null ? 4 : vpnController.getINEState();
        if (ineState != 1 && ineState != 2) {
            return;
        }
        restartPending = true;
        disconnectVpn();
    }

    /**
     * 请求token，连接中时不重复请求
     */
    private void requestToken() {
        // State 1 means a connection attempt is in progress. The token request goes to the
        // presenter, and startVpnWithToken is the entry that turns the resulting CheckToken into a
        // connection.
        if (state == 1) {
            Log.d(TAG,"requestToken:return");
            return;
        }
        Log.d(TAG,"requestToken");
        presenter.checkToken();
    }

    /**
     * 断开vpn
     */
    private void disconnectVpn() {
        // Sets state 3, which falls into the default branch of setAccelerateState and shows the
        // start label. The final state 4 arrives through vpnStatusChanged after the engine
        // confirms the disconnect.
        if (vpnController != null) {
            setAccelerateState(3);
            vpnController.disconnect(getApplicationContext());
        }
    }

    /**
     * Public entry for the token result: passes the auth key and token to connectVpn, which adds
     * the saved line and the proxy configuration.
     */
    public void startVpnWithToken(CheckToken checkToken) {
        connectVpn(checkToken.getVauthKey(), checkToken.getVtoken());
    }

    /**
     * 点击加速
     */
    public void accelerateButtonClick(View view) {
        // Engine 2 (connected) disconnects; engine 4 asks for a token, but only once a line is
        // selected. Any other engine state, such as connecting, is ignored, so repeated clicks do
        // not start overlapping attempts.
        if (vpnController != null) {
            // 加速中
            if (vpnController.getINEState() == 2) {
                disconnectVpn();
            } else if (vpnController.getINEState() == 4) {
                // 请求token
                if (selectedLine == null) {
                    showToast("正在为您选择线路");
                    return;
                }
                requestToken();
            }
        }
    }

    /**
     * Stores the state first, so requestToken sees it, then updates the views. States without a
     * case, such as 3, use the default branch. Case 5 leaves the animations and the status image
     * as they are.
     */
    public void setAccelerateState(int state) {
        this.state = state;
        switch (state) {
            // 连接中
            case 1:
                accelerateStatusImage.setVisibility(View.INVISIBLE);
                playConnectingAnimation();
                accelerateText.setText(R.string.main_accelerate_connecting);
                vpnDisableImage.setVisibility(View.INVISIBLE);
                break;
            // 加速中
            case 6:
                playSpeedAnimation();
                accelerateStatusImage.setImageResource(R.drawable.img_arrow_speed_up);
                accelerateStatusImage.setVisibility(View.VISIBLE);
                // The loading view is hidden only if its animation is still running.
                if (accelerateLoading != null && accelerateLoading.isAnimating()) {
                    accelerateLoading.setVisibility(View.INVISIBLE);
                    accelerateLoading.cancelAnimation();
                }
                accelerateText.setText(R.string.close_vpn);
                vpnDisableImage.setVisibility(View.INVISIBLE);
                break;
            // 一键加速
            case 4:
                accelerateText.setText(R.string.start_vpn);
                stopAnimations();
                vpnDisableImage.setVisibility(View.INVISIBLE);
                accelerateStatusImage.setImageResource(R.drawable.img_arrow_no_speed_up);
                accelerateStatusImage.setVisibility(View.VISIBLE);
                break;
            // 不可加速
            case 5:
                accelerateText.setText(R.string.unable_accelerate);
                vpnDisableImage.setVisibility(View.VISIBLE);
                break;
            default:
                accelerateStatusImage.setImageResource(R.drawable.img_arrow_no_speed_up);
                accelerateStatusImage.setVisibility(View.VISIBLE);
                accelerateText.setText(getString(R.string.main_accelerate_start));
                vpnDisableImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * These three callbacks only log what the engine reports.
     */
    @Override
    public void bindServiceBack(boolean bound) {
        XLog.error(TAG, "bindServiceBack:" + bound);
    }

    @Override
    public void currentRate(String txKBPS, String rxKBPS) {
        XLog.error(TAG, "currentRate:" + txKBPS + ",S1:" + rxKBPS);
    }

    @Override
    public void currentTotalTrafficData(long inLong, long outLong) {
        XLog.error(TAG, "currentTotalTrafficData:" + inLong + ",out:" + outLong);

    }

    /**
     * Required by the view contract; no UI change is made for the idle state.
     */
    public void onIdle() {

    }

    /**
     * View-contract entries used to move the button to the start state 4 or the connecting state
     * 1.
     */
    public void showDisconnected() {
        setAccelerateState(4);
    }

    public void showConnecting() {
        setAccelerateState(1);
    }

    public void refreshVip() {
        refreshVipText();
    }

    /**
     * Request code 1 matches the ModeSelectActivity launch in onClick. When that screen returns
     * result 1 while the engine is connecting or connected, the VPN restarts so connectVpn applies
     * the new app filter rule. vpnController is set in onCreate before this can run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            switch (vpnController.getINEState()) {
                case 1:
                case 2:
                    showToast(R.string.message_reset_mode);
                    restartVpn();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clicks from the user area, the accelerate button, the VIP text and the five option borders
     * are routed here by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_user_parent:
                User user = AccountManager.getInstance().getCurrentUser();
                // A user id of 0 means nobody is logged in. The login dialog is then shown 100 ms
                // later through postDelayed on userParent; otherwise the person center opens.
                if (user.getUserIdDefaultNotLogin() == 0) {
                    LoginDialog dialog = new LoginDialog(MainActivity.this);
                    userParent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    }, 100);
                } else {
                    startActivity(new Intent(getApplicationContext(), PersonCenterActivity.class));
                }
                break;
            case R.id.main_accelerate_parent:
                accelerateButtonClick(v);
                break;
            case R.id.main_select_app_border:
                RecommendAppActivity.start(this);
                break;
            case R.id.main_select_route_border:
                SelectLineActivity.start(this);
                break;
            case R.id.main_select_proxy_border:
                // Started for result with code 1, so onActivityResult can restart a running VPN
                // after a mode change.
                startActivityForResult(new Intent(this, ModeSelectActivity.class), 1);
                break;
            case R.id.main_select_net_border:
                NetSpeedTestActivity.start(this);
                break;
            case R.id.main_select_setting_border:
                SettingActivity.start(this);
                break;
            case R.id.main_vip:
                VipTransActivity.start(this);
                break;
        }
    }

    /**
     * The order matters: the layout must be set before initViews finds views, injection must come
     * before attachView, and initViews must create prefs and views before initVpnController,
     * subscribeData and initUser use them. The service binding comes last, and its callback seeds
     * selectedLine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buildComponent().inject(this);

        presenter.attachView(this);
        initViews();
        initVpnController();
        subscribeData();
        initUser();
        presenter.refreshWhiteList();
        presenter.loadHomeInfo();

        requestStoragePermission();
        Intent intent = new Intent(this, ForeignVpnService.class);
        bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * vpnServiceConnection is assigned when the object is built, so the unbind always runs here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeData();
        if (vpnServiceConnection != null) {
            unbindService(vpnServiceConnection);
        }
    }

    /**
     * Focus highlights the tile by enabling its label and scaling either the view itself or its
     * ShadowLayout. The early returns and the breaks end the method the same way, since no code
     * follows the switch.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.activity_main_user_parent:
                loginText.setEnabled(hasFocus);
                ScaleAnimUtil.toggleScale(hasFocus, v);
                break;
            case R.id.main_accelerate_parent:
                accelerateText.setEnabled(hasFocus);
                // Without the VPN module, focus only toggles the tips image, and the button is not
                // scaled.
                if (!hasVpnComponent) {
                    accelerateTips.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    return;
                }
                ScaleAnimUtil.toggleScale(hasFocus, v);
                break;
            case R.id.main_select_app_border:
                ScaleAnimUtil.toggleScale(hasFocus, selectAppLayout);
                selectAppText.setEnabled(hasFocus);
                return;
            case R.id.main_select_route_border:
                selectRouteText.setEnabled(hasFocus);
                ScaleAnimUtil.toggleScale(hasFocus, selectRouteLayout);

                break;
            case R.id.main_select_proxy_border:
                ScaleAnimUtil.toggleScale(hasFocus, selectProxyLayout);
                selectProxyText.setEnabled(hasFocus);
                return;
            case R.id.main_select_net_border:
                selectNetText.setEnabled(hasFocus);
                ScaleAnimUtil.toggleScale(hasFocus, selectNetTestLayout);
                break;
            case R.id.main_select_setting_border:
                selectSettingText.setEnabled(hasFocus);
                ScaleAnimUtil.toggleScale(hasFocus, selectSettingLayout);

                break;
            case R.id.main_vip:
                vipText.setHighlighted(hasFocus);
                ScaleAnimUtil.toggleScale(hasFocus, v);
                break;
            default:
                return;
        }

    }

    /**
     * The clock updates only while the screen is resumed: it is cancelled here and started again
     * in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        clockTimer.cancel();
    }

    /**
     * The update check runs whatever the user granted, because grantResults is not inspected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                UpdateHelper.checkUpdate(this, false, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        clockTimer.start();
    }

    /**
     * Each listed proxy error shows the engine's message and disconnects on the UI thread; any
     * other code is only logged.
     */
    @Override
    public void proxyServerStatusChanged(int code, String message) {
        XLog.error(TAG, "proxyServerStatusChanged:" + code + ",message:" + message);
        if (code == Const.ProxyServerErrorCode.INE_PROXY_ABNORMAL_DISCONNECT
                || code == Const.ProxyServerErrorCode.INE_PROXY_TOKEN_NOT_EXISTS
                || code == Const.ProxyServerErrorCode.INE_PROXY_TOKEN_ERROR
                || code == Const.ProxyServerErrorCode.INE_PROXY_TRAFFIC_EXCEED
                || code == Const.ProxyServerErrorCode.INE_PROXY_TOKEN_EXPIRED
                || code == Const.ProxyServerErrorCode.INE_PROXY_NODE_ERROR
                || code == Const.ProxyServerErrorCode.INE_PROXY_TIMESTAMP_ERROR
                || code == Const.ProxyServerErrorCode.INE_PROXY_PARAM_MISSING
                || code == Const.ProxyServerErrorCode.INE_PROXY_AUTH_FAILED
                || code == Const.ProxyServerErrorCode.INE_DISCONNECT_FAILED) {
            runOnUiThread(() -> {
                showToast(message);
                disconnectVpn();
            });
        }
    }

    /**
     * Code -1 rebinds the engine's service without changing the UI. For other codes the message is
     * shown and the button reset to 4, but only if the engine reports 4 (not running) by the time
     * the posted task runs.
     */
    @Override
    public void vpnStartError(int code, String message) {
        XLog.error(TAG, "vpnStartError:" + code + ",S:" + message);
        if (code == -1) {
            if (vpnController != null) {
                vpnController.bindService(getApplicationContext());
            }
        } else {
            runOnUiThread(() -> {
                if (vpnController.getINEState() == 4) {
                    setAccelerateState(4);
                    showToast(message);
                }
            });
        }
    }

    /**
     * Connect success moves the UI to state 6 on the UI thread. Other statuses only reach the log
     * line below.
     */
    @Override
    public void vpnStatusChanged(int status, String message) {
        if (Const.vpnStatus.INE_CONNECT_SUCCESS == status) {
            runOnUiThread(() -> {
                setAccelerateState(6);
            });
        } else if (Const.vpnStatus.INE_DISCONNECT_SUCCESS == status) {
            // Status callbacks may arrive off the UI thread, so view changes and the token request
            // are posted with runOnUiThread.
            runOnUiThread(() -> setAccelerateState(4));
            // restartPending is read and cleared on the callback thread, so one disconnect
            // triggers at most one new token request.
            if (restartPending) {
                restartPending = false;
                runOnUiThread(this::requestToken);
            }
        }

        XLog.error(TAG, "vpnStatusChanged:" + status + ",message:" + message);
    }

    /**
     * The 10000 ms interval is how often onTick refreshes the clock text; onFinish does nothing.
     */
    private CountDownTimer clockTimer = new CountDownTimer(Long.MAX_VALUE, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setText(TimeUtil.getCurrentTime());
        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Seeds selectedLine when the bound ForeignVpnService connects. onServiceDisconnected does
     * nothing.
     */
    private ServiceConnection vpnServiceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the service to run in this process and return its LocalBinder.
            ForeignVpnService.LocalBinder binder = (ForeignVpnService.LocalBinder) iBinder;
            ForeignVpnService service = binder.getService();
            // The saved line is read first, so a line the user chose earlier takes priority over
            // the service's list.
            selectedLine = JsonUtil.getInstance().fromJson(prefs.getString("prefs_global_line", ""), Line.class);
            // Lines the service loaded before this screen subscribed: the best one becomes the
            // default line, as the default-line event would make it.
            if (selectedLine == null && !service.getLineVMs().isEmpty()) {
                selectedLine = service.getLineVMs().get(0).getModel();
                prefs.putString("prefs_global_line", JsonUtil.getInstance().toJson(selectedLine));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
}
