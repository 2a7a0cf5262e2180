/*
 * Application entry point that records the singleton instance. Only in the main process does it
 * then set up the app's shared parts in a fixed order: screen scaling, logging, the account
 * manager and its stored accounts, the dependency component, analytics, broadcast receivers, the
 * downloader and installer, and notification channels. Starting the VPN service comes last. The
 * account manager is configured and built before load() reads stored accounts.
 */
package com.sydalia.overseas.agents;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.injection.app.AppComponent;
import com.sydalia.overseas.agents.injection.app.AppComponentImpl;
import com.sydalia.overseas.agents.injection.app.ApplicationModule;
import com.sydalia.overseas.agents.injection.provider.ProviderModule;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.ui.app.download.carpo.CarpoInstaller;
import com.sydalia.overseas.agents.ui.app.download.carpo.CarpoInstallerListener;
import com.sydalia.overseas.agents.ui.app.download.phrike.PhrikeDownloader;
import com.sydalia.overseas.agents.ui.app.download.phrike.PhrikeEventListener;
import com.sydalia.overseas.agents.ui.app.download.receiver.ReceiverManager;
import com.sydalia.overseas.agents.util.AnalyticsManager;
import com.sydalia.overseas.agents.util.AppPackages;
import com.sydalia.overseas.agents.util.ChannelHelper;
import com.sydalia.overseas.agents.util.ScreenAdapter;

public class VpnApplication extends Application {

    /**
     * Set in onCreate before anything else, so getInstance() returns null only before the
     * application is created.
     */
    private static VpnApplication instance;
    public AppComponent appComponent;

    public int pollInterval;
    public int pollCount;

    public static VpnApplication getInstance() {
        return instance;
    }

    /**
     * Creates one high-importance channel with the id NORMAL_MESSAGE, with sound and lights turned
     * off and a single-zero vibration pattern. It needs API 26, which createNotificationChannels
     * checks before calling it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel normalChannel = new NotificationChannel("NORMAL_MESSAGE"
                , "普通消息", NotificationManager.IMPORTANCE_HIGH);
        normalChannel.setSound(null, null);
        normalChannel.enableLights(false);
        normalChannel.setVibrationPattern(new long[]{0});
        notificationManager.createNotificationChannel(normalChannel);
    }

    /**
     * 创建通知渠道（26以上才需要）
     */
    public static void createNotificationChannels(Context context) {
        // NotificationChannel exists only from API 26, so older versions return here before
        // touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);
    }

    /**
     * Runs once per main-process start, from onCreate; each step calls a singleton or a builder,
     * and AccountManager goes through build() before load() is called.
     */
    private void initComponents() {
        //适配宽、高
        ScreenAdapter.initScreen();

        //Log输出控制
        XLog.init(null);
        // Info and debug logging run only when the debug flag is on; XLog error calls still reach
        // logcat either way.
        XLog.setEnabled(BuildFlags.debug);

        // 账户管理器初始化
        AccountManager.getInstance()
                .attach(this)
                // 当前渠道名称
                .setChannel(ChannelHelper.getChannel())
                .setDebug(BuildFlags.debug)
                .build();

        // 内部加载已经存在的账户信息
        AccountManager.getInstance().load();

        //dagger初始化
        appComponent = AppComponentImpl
                .builder()
                .applicationModule(new ApplicationModule(this))
                .providerModule(new ProviderModule())
                .build();

        //初始化统计系统
        AnalyticsManager.getInstance();

        //广播管理接收器
        ReceiverManager.getInstance()
                .register(this);

        //下载模块初始化
        PhrikeDownloader.getInstance()
                .init(getApplicationContext(), new PhrikeEventListener());

        //下载安装模块
        CarpoInstaller.getInstance()
                .setListener(new CarpoInstallerListener());

        //26以上通知渠道
        createNotificationChannels(this);

        //启动服务
        Intent vpnService = new Intent(this, ForeignVpnService.class);
        try {
            this.startService(vpnService);
        } catch (IllegalStateException e) {
            // A process started in the background (API 26+) may not start services; the screens
            // create it when they bind it.
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnApplication.instance = this;
        // onCreate runs in every process of the app, but only the main process runs
        // initComponents, so other processes get the instance and none of the services.
        boolean isMainProcess = AppPackages.isMainProcess(this);
        if (isMainProcess) {
            initComponents();
        }
    }

}
