/*
 * An abstract VpnService base that gives clients a binder to start and stop the service, register
 * callbacks and read the current state, and that forwards traffic statistics, errors and native
 * result codes to every registered callback. A binder start first schedules a repeating traffic
 * task and then calls startService, which stores the config, creates a new TrafficStats and starts
 * a TrafficMonitorThread. The timer task reads that TrafficStats every two seconds and broadcasts
 * it. stopService cancels the timer, starts a watchdog that waits for the state to reach 4, resets
 * the statistics and stops the monitor thread. The volatile state field is shared by the binder,
 * timer, watchdog, logcat and native callback paths; the values 3 and 4 halt reporting, and
 * subclasses supply release().
 */
package com.evtatix.inesdk;

import android.annotation.SuppressLint;
import android.net.VpnService;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evtatix.inesdk.util.Constants;
import com.evtatix.inesdk.util.Logger;
import com.evtatix.inesdk.util.TrafficMonitorThread;
import com.evtatix.inesdk.util.TrafficStats;
import com.evtatix.inesdk.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public abstract class BaseService extends VpnService implements NotificationCallback {

    /**
     * Null until the first startService; replaced on each start and reset by stopService. The
     * timer task reads it on its own thread, so it checks for null before use.
     */
    private TrafficStats session;

    /**
     * Starts at 4. The timer task, onMessage and the logcat loop stop work when it is 4, and the
     * first two also stop at 3. monitorStop waits for it to become 4 and assigns 4 itself when
     * forcing an exit.
     */
    public volatile int state = 4;
    protected ConnectConfig config = null;
    private String tag = "BaseService";
    /**
     * Created by each binder start() and cancelled and cleared by stopService.
     */
    private Timer timer = null;
    /**
     * Started in startService and stopped and cleared in stopService.
     */
    private TrafficMonitorThread worker = null;

    /**
     * Every beginBroadcast must be paired with finishBroadcast, or the next beginBroadcast throws
     * IllegalStateException. The broadcasting methods are synchronized, so two threads never
     * broadcast at once.
     */
    final RemoteCallbackList<IIneServiceCallback> callbacks = new RemoteCallbackList<IIneServiceCallback>();

    /**
     * Binder object handed to clients; its methods run on binder threads, which is why state is
     * volatile and the broadcast methods are synchronized.
     */
    public final BackgroundService.ServiceStub binder = new BackgroundService.ServiceStub() {
        private void startTrafficTimer() {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The task cancels only itself, not the Timer, so the Timer thread stays
                        // until stopService cancels it.
                        if (state == 4 || state == 3) {
                            Logger.error("haha", "VPN已断开，TimerTask 结束");
                            cancel();
                            return;
                        }
                        if (session != null) {
                            // Rates are recomputed before the rate texts are read, so each report
                            // covers the interval since the previous tick.
                            session.updateRates();
                            // The two average-rate arguments are always sent as empty strings.
                            broadcastStats(
                                    session.getSendRateText(),
                                    session.getRecvRateText(),
                                    "",
                                    "",
                                    session.getSendFlowTotal(),
                                    session.getRecvFlowTotal(),
                                    session.getSendPacketTotal(),
                                    session.getRecvPacketTotal()
                            );
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            };

            // A daemon Timer does not keep the process alive. The first run comes 1000 ms after
            // scheduling and later runs follow at a fixed delay of 2000 ms, so ticks land at about
            // 1 s, 3 s, 5 s and so on.
            timer = new Timer(true);
            timer.schedule(task, 1000, 2000);
        }

        @Override
        public void start(ConnectConfig config, int smallIcon, String activityName, String title, String content, String channelId) {

            // The timer is scheduled before startService creates the session, so the task's null
            // check covers a tick that arrives before the session exists.
            startTrafficTimer();
            startService(config, smallIcon, activityName, title, content, channelId);
            Logger.error(tag, "====start()====1=======");
        }

        @Override
        public void stop() {
            // The doNotify flag only reaches a log line inside stopService.
            stopService(true);
        }

        @Override
        public void registerCallback(IIneServiceCallback cb)
        {
            Logger.error(tag, "registerCallback 收到注册请求");
            if (cb != null) {
                BaseService.this.callbacks.register(cb);
            } else {
                Logger.error(tag, "IIneServiceCallback 为空注册失败");
            }
        }

        @Override
        public int getStatus() {
            // Returns 0 whatever the service is doing; getState below returns the live state
            // field.
            return 0;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void unregisterCallback(IIneServiceCallback cb) {
            if (cb != null) {
                callbacks.unregister(cb);
            }
            // release() runs on every unregister call, including one with a null callback.
            release();
        }
    };

    /**
     * Starts a thread that reads state over and over without pausing. It ends quietly once state
     * is 4. If state is 3 and more than 4000 ms have passed since the thread started, it forces an
     * exit. For example, with a start at t and state still 3 at t+4001 ms, it sets state to 4,
     * removes the foreground notification and exits the process. Any other state keeps it looping.
     */
    public void monitorStop() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.error(tag, "------------检查VPN停止任务开启-----------");
                long t = System.currentTimeMillis();
                do {
                    if (state == 4) {
                        break;
                    }
                    if (state == 3)
                        if (System.currentTimeMillis() - t > 4000) {
                            // Writing 4 here also ends the timer task, onMessage handling and the
                            // logcat loop, which all test for 4.
                            state = 4; //防止重复调用很多次force stop,

                            Logger.error(tag, "-------1----- 超过2s， 强制VPN停止 -----------");
                            stopForeground(true);
                            Logger.error(tag, "------2------ 超过2s， 强制VPN停止 ----2------");

                            // Ends the whole process with status 1, taking every thread with it.
                            System.exit(1);
                        }
                } while (true);
                Logger.error(tag, "------------ VPN正常停止 -----------");
            }
        }).start();
    }

    /**
     * Sends onError to each callback. If beginBroadcast throws IllegalStateException, the count
     * falls back to getRegisteredCallbackCount and the loop still runs. Being synchronized on the
     * same monitor as broadcastStats and onMessage keeps these begin/finish pairs from
     * overlapping.
     */
    protected synchronized void broadcastError(int code, String msg)  {
        try {
            int N;
            try {
                N = callbacks.beginBroadcast();
            } catch (IllegalStateException ee) {
                N = callbacks.getRegisteredCallbackCount();
                Logger.error(tag, "=====44======"+ee.toString());
            }
            // A RemoteException from one callback, such as a dead client process, is logged and
            // the loop moves on to the rest.
            for (int i=0; i<N; i++) {
                try {
                    IIneServiceCallback cb = callbacks.getBroadcastItem(i);
                    if (cb != null)

                        cb.onError(code, msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error(tag, "=====44=4==4==="+e.toString());
                }

            }
            callbacks.finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "=====44=4====="+e.toString());
        }

    }

    /**
     * Only config is kept from the arguments. The notification values are not used here.
     */
    protected void startService(ConnectConfig config,
                                int icon, String notifyActivityName, String title, String content, String channelId) {
        // Kept in a protected field so subclasses can read the connection settings.
        this.config = config;
        // A fresh TrafficStats replaces any earlier one.
        this.session = new TrafficStats();
        this.session.reset();
        // The monitor is given the shared data directory path and runs until stopService calls
        // stopMonitor.
        worker = new TrafficMonitorThread(Constants.PathConfig.dataDirPath);
        worker.start();

        // Log capture is only started when Logger.enabled is true at start time.
        if (Logger.enabled) startLogcatCapture();

    }
    /**
     * Sends one onReport with the current rates and totals to each callback, using the same
     * fallback and per-callback error handling as broadcastError. The timer task is the only
     * caller here, at most once every 2 s.
     */
    protected synchronized void broadcastStats(String sendRate, String recvRate,
                                  String sendRateAvg, String recvRateAvg,
                                  long sendTotal, long recvTotal,
                                  long sendPacketTotal, long recvPacketTotal)
    {
        try {
            int N = 0;
            try {
                N = callbacks.beginBroadcast();
            } catch (IllegalStateException e) {
                Logger.error(tag, "=====3======"+e.toString());
                N = callbacks.getRegisteredCallbackCount();
            }
            for (int i=0; i<N; i++) {
                try {
                    IIneServiceCallback cb = callbacks.getBroadcastItem(i);
                    if (cb != null) {
                        cb.onReport(sendRate, recvRate,
                                sendRateAvg, recvRateAvg,
                                sendTotal, recvTotal,
                                sendPacketTotal, recvPacketTotal);

                    }
                } catch (RemoteException e) {
                    Logger.error(tag, "=====4=4===="+e.toString());
                }
            }
            callbacks.finishBroadcast();
        } catch (Exception e) {
            Logger.error(tag, "=====4======"+e.toString());
            e.printStackTrace();
        }

    }
    /**
     * On a new thread, writes device info and the list of VPN apps, then runs logcat and copies
     * matching lines to the filter log. A line containing "DEBUG" is written with a "---->"
     * prefix. A line containing "haha" is written as is, so a line with both is written twice.
     * readLine blocks, so state is only checked after each line arrives. The end marker is written
     * only when state is 4; if logcat's output ends, the method returns without it.
     */
    public void startLogcatCapture() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Logger.writeFilterLogLine(Utils.buildDeviceInfo(getApplicationContext()));
                    Logger.writeFilterLogLine(Utils.listVpnApps(getApplicationContext()));

                    Process mLogcatProc = Runtime.getRuntime().exec("logcat");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
                    String line = null;
                    do {
                        line = reader.readLine();
                        if (line == null) {
                            return;
                        }
                        if (line.contains("DEBUG")) {
                            Logger.writeFilterLogLine("---->" + line);
                        }
                        if (line.contains("haha")) {
                            Logger.writeFilterLogLine(line);
                        }
                    } while (state != 4);
                    Logger.writeFilterLogLine("日志抓取结束");
                } catch (Exception e) {
                    Logger.writeFilterLogLine("发生异常，日志抓取结束" + e.toString());
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Order matters: the timer is cancelled first so no more stats go out, then the watchdog
     * starts, then statistics are reset and the monitor thread is stopped. doNotify is only
     * logged.
     */
    public void stopService(boolean doNotify) {
        Logger.error(tag, "========siNotify============" + doNotify);
        if (timer != null) {
            timer.cancel();
            // purge removes the cancelled task from the Timer's queue before the reference is
            // dropped.
            timer.purge();
            timer = null;
        }

        monitorStop();

        if (session != null) {
            session.reset();
        }

        if (worker != null) {
            worker.stopMonitor();
            worker = null;
        }

    }

    /**
     * Subclass hook called from the binder's unregisterCallback.
     */
    public abstract void release();

    @Override
    public synchronized void onMessage(int code, String msg) {
        Logger.error("haha", "Notification callback received " + code + ", " + msg + "   state = " + state);
        if (state == 4 || state == 3) {
            Logger.error("haha", "VPN已断开，C进程消息回调结束");
            return;
        }

        // smsg starts as the incoming text so that unmapped codes keep their original message.
        String smsg = msg;

        try {
            if (code == 1) {
                smsg = "远端服务器连接失败";
                code = Const.ProxyServerErrorCode.INE_PROXY_CONNECTION_FAILED;
            } else if (code == 2) {
                smsg = "远端服务器连接成功";
                code = Const.ProxyServerErrorCode.INE_PROXY_CONNECTED;
            }else if (code == 5) {
                smsg = "连接异常";
                code = Const.ProxyServerErrorCode.INE_PROXY_DISCONNECTED;
            }
            else if (code == 101) {
                smsg = "Token不存在";
                code = Const.ProxyServerErrorCode.INE_PROXY_TOKEN_NOT_EXISTS;
            }
            else if (code == 102) {
                smsg = "Token错误";
                code = Const.ProxyServerErrorCode.INE_PROXY_TOKEN_ERROR;
            }
            else if (code == 103) {
                smsg = "流量耗尽";
                code = Const.ProxyServerErrorCode.INE_PROXY_TRAFFIC_EXCEED;
            }
            else if (code == 104) {
                smsg = "token过期";
                code = Const.ProxyServerErrorCode.INE_PROXY_TOKEN_EXPIRED;
            }
            else if (code == 7 || code == 105) {
                smsg = "节点错误";
                code = Const.ProxyServerErrorCode.INE_PROXY_NODE_ERROR;
            }
            else if (code == 120) {
                smsg = "extra参数错误";
                code = Const.ProxyServerErrorCode.INE_PROXY_PARAM_MISSING;
            }else if (code == 130) {
                smsg = "认证错误";
                code = Const.ProxyServerErrorCode.INE_PROXY_AUTH_FAILED;
            }else if (code == 109) {
                smsg = "时间戳错误";
                code = Const.ProxyServerErrorCode.INE_PROXY_TIMESTAMP_ERROR;
            }else if (code == 110) {
                // For 110, 201, 301 and 401 the message is just the original number as text.
                smsg = "110";
                code = Const.ProxyServerErrorCode.INE_PROXY_APP_ID_ERROR;
            }
            else if (code == 201) {
                smsg = "201";
                code = Const.ProxyServerErrorCode.INE_PROXY_DB_ERROR;
            }
            else if (code == 301) {
                smsg = "301";
                code = Const.ProxyServerErrorCode.INE_PROXY_PROXY_ERROR;
            }
            else if (code == 401) {
                smsg = "401";
                code = Const.ProxyServerErrorCode.INE_PROXY_ROAMING;
            }
            // There is no IllegalStateException fallback here: if beginBroadcast throws, the outer
            // catch logs it and no callback receives this result.
            int N = callbacks.beginBroadcast();
            Logger.error(tag, "N = " + N);
            for (int i = 0; i < N; i++) {
                try {
                    IIneServiceCallback cb = callbacks.getBroadcastItem(i);
                    if (cb != null)
                        cb.onResult(code, smsg);
                } catch (RemoteException e) {
                    Logger.error(tag, "RemoteException = " + e.toString());
                }
                // Logged once for each callback, not once per message.
                Logger.error(tag, "backCode = " + code + " msg = " + smsg);
            }
            callbacks.finishBroadcast();
        } catch (Exception e) {
            Logger.error(tag, "RemoteException = " + e.toString());
            e.printStackTrace();
        }
    }
}
