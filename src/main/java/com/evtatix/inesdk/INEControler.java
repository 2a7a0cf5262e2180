/*
 * Connects an app to a VPN-style proxy service through one shared controller: it binds to
 * INEService, turns caller parameters into a ConnectConfig and rule text, and passes the service's
 * status, rate and traffic reports on to an INECallback. The usual order is initINEServer or
 * bindService to bind, then connect, which checks its input, resolves the proxy address, sends
 * rules, and then either opens StartVPN for VPN consent or calls serviceStart directly. The
 * service state is cached in ineState and refreshed from the bound service's getState. Inside this
 * class, 2 means running and 4 means stopped or failed. The ProxyCallback registered with the
 * service drives the success, stop and failure paths. The rule setters resend rules at once only
 * while the service reports state 2.
 */
package com.evtatix.inesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.evtatix.inesdk.IIneServiceCallback.ProxyCallback;
import com.evtatix.inesdk.util.CommandRunner;
import com.evtatix.inesdk.util.Constants.PathConfig;
import com.evtatix.inesdk.util.Constants.ServiceAction;
import com.evtatix.inesdk.util.JsonUtils;
import com.evtatix.inesdk.util.Logger;
import com.evtatix.inesdk.util.Prefs;
import com.evtatix.inesdk.util.Utils;
import com.evtatix.inesdk.iniResolve.IniUtil;
import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.evtatix.inesdk.sdkEntity.ModuleFields;
import com.evtatix.inesdk.sdkEntity.Params;

import java.util.ArrayList;
import java.util.Map;

public class INEControler {


    /**
     * Log tag used by every log line in this class.
     */
    private static String tag = INEControler.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance with double-checked locking on the
     * class object.
     */
    private static INEControler ineControler = null;

    /**
     * Remote interface to the bound service. It is set in BindConnection.onServiceConnected and is
     * null until then, so every call to the service checks it first.
     */
    private BackgroundService bgService = null;

    /**
     * Always holds an application context: the constructor stores one, and connect replaces it
     * with the caller's application context.
     */
    public Context mContext = null;

    /**
     * Built at the end of a connect call that passes all checks, and read by serviceStart. If it
     * is still null, serviceStart reports INE_INVALID_PROXY instead of starting.
     */
    private ConnectConfig config = null;

    private INECallback ineCallback = null;

    /**
     * The notification fields (icon, activity name, title, content, channel) are stored by connect
     * and initINEServer. They travel to the service as bindService extras and as arguments to
     * start.
     */
    private int smallIcon = 0;
    private String activityName = "";
    private String title = "";
    private String content = "";
    private String channelId = "";

    /**
     * Starts at 4 (stopped). connect sets it to 1, onError state 2 sets it to 2, and onStartFail,
     * onStopSuccess and a lost binding set it back to 4.
     */
    private int ineState = 4;
    /**
     * Parameters from the last connect call that passed validation. setAppFilterRule and
     * setRuleFile reuse its auth key to rebuild rules while the service is running.
     */
    private ConnectParam startParams;
    /**
     * The last map that produced non-empty rule text in setINERule. disconnect clears it.
     */
    private Map<String, String> ruleMap = null;


    //监听INE状态
    private ProxyCallback callback = new ProxyCallback() {
        // Passes the proxy server's code and message on unchanged to the app callback.
        @Override
        public void onResult(final int code, final String message) {
            Logger.error(tag, "代理服务器返回的消息 code = " +code + "   message = " + message);

            if(ineCallback != null){
                ineCallback.proxyServerStatusChanged(code, message);
            }
        }

        // Only the current KBPS strings and the byte totals are passed on. The averages and packet
        // counts are dropped here.
        @Override
        public void onReport(String txKBPS, String rxKBPS, String txAvgText, String rxAvgText, long txBytes,long rxBytes ,long txPackets, long rxPackets) {

            currentRate(txKBPS ,rxKBPS);
            currentTotalTrafficData(rxBytes ,txBytes);

        }

        // Maps service state codes to controller events. 2 marks running and reports success, and
        // 4 unregisters this callback and reports a stop. 1 and 3 are ignored. Any other value
        // becomes a start failure that uses the value as its error code; for example, state 7 with
        // "x" leads to onStartFail(7, "x"), so ineState becomes 4 and vpnStartError(7, "x") is
        // called.
        @Override
        public void onError(int state, String errorMsg) throws RemoteException {

            Logger.error(tag, "=====state="+state+"=========msg="+errorMsg+"===========");

            if (state == 1) {
            } else if (state == 2) {
                ineState = 2;
                onStartSuccess();
            } else if (state == 3) {
            } else if (state == 4) {

                // The callback is unregistered once the service has stopped. serviceStart
                // registers it again before the next start.
                if (bgService != null) {
                    bgService.unregisterCallback(callback);
                }
                onStopSuccess();
            } else {
                onStartFail(state, errorMsg);
            }
        }


    };
    /**
     * Rule text last given to setAppFilterRule or setRuleFile. connect merges it into the proxy
     * rule file through IniUtil.createProxyRuleFile.
     */
    private String userRuleFile;
    private boolean isAppRule = true;// 用于判断是否设置了app规则文件,如果是,那么isAppRule=true;如果设置了非app规则文件,那么isAppRule为false

    /**
     * Only the application context is kept, so the long-lived singleton never holds on to an
     * Activity.
     */
    private INEControler(Context context) {
        mContext = context.getApplicationContext();

        // PathConfig.dataDirPath is static and shared. Every file path and rule command built later assumes it
        // ends with "/".
        PathConfig.dataDirPath = context.getApplicationInfo().dataDir;

        if (!PathConfig.dataDirPath.endsWith("/")) {
            PathConfig.dataDirPath += "/";
        }

        Logger.error(tag, "PathConfig.dataDirPath="+ PathConfig.dataDirPath);
    }

    /**
     * Returns null for a null context. Verification through JNI runs on every call, not only the
     * first. Later calls reuse the existing instance and ignore their context for construction. If
     * a service is already bound, the cached state is refreshed; a RemoteException keeps the old
     * value.
     */
    public static INEControler getInstance(Context mContext) {

        if (mContext == null) {
            return null;
        }
        JNI.getInstance().verified(mContext.getApplicationContext());
        Logger.error(tag, "getInstance 被调用1");
        if (ineControler == null) {
            synchronized (INEControler.class) {
                if (ineControler == null) {
                    Logger.error(tag, "getInstance 被调用2");
                    ineControler = new INEControler(mContext);
                }
            }
        }

        if(ineControler != null && ineControler.bgService != null){

            try {
                ineControler.ineState = ineControler.bgService.getState();
            } catch (RemoteException e) {
                Logger.error(tag, "ineControler.bgService.getState() exception =" + e.toString());
                e.printStackTrace();
            }

            Logger.error(tag, "==================ineControler.ineState=" + ineControler.ineState);

        }
        return ineControler;
    }


    /**
     * 根据机型判断当前手机是否有VPN组件
     */
    public static boolean hasVPNComponent(Context context) {

        // Returns true whenever VpnService.prepare returns without throwing, whether it gives back
        // a consent intent (consent still needed) or null (already granted). Only an exception
        // makes it return false.
        try {
            Intent intent = VpnService.prepare(context);

            if(intent != null){
                Logger.error(tag,"intent != null");
            }else {
                Logger.error(tag,"intent == null");
            }

            return true;
        }catch (Exception e){
            return false;
        }
    }


    /**
     * 复制资源文件
     */
    private void install() {

        // Copies the assets that match the device ABI into the data directory, then marks five of
        // the copied files executable. Both steps run on the background thread started by reset.
        String systemABI = INE.getSystem().getABI();

        Logger.error(tag, "System.getABI() = " + systemABI);

        Utils.copyAssets(mContext, systemABI);

        String files[] = {
                "ine-pdd",
                "ine-res",
                "ine-tul",
                "ine-lol",
                "ine-tus",
        };

        ArrayList<String> cmds = new ArrayList<>();
        for (String logpath : files) {
            // Each path depends on dataDirPath ending in "/", so for example "<dataDir>/" +
            // "ine-pdd" gives "chmod 755 <dataDir>/ine-pdd".
            cmds.add("chmod 755 " + PathConfig.dataDirPath + logpath);
        }

        String[] array = cmds.toArray(new String[0]);

        // All five chmod commands go to CommandRunner in a single call.
        CommandRunner.run(array);
    }


    /**
     * The cached state is reset to stopped even when no callback is set. The callback then
     * receives the same code and message.
     */
    private void onStartFail(int errCode, String msg) {
        ineState = 4;

        if (ineCallback != null) {
            Logger.error(tag, errCode + "  " + msg);
            ineCallback.vpnStartError(errCode, msg);
        }
    }

    /**
     * This does not change ineState. onError sets it to 2 before calling this.
     */
    private void onStartSuccess() {
        if (ineCallback != null) {
            Logger.error(tag, "start success!");
            ineCallback.vpnStatusChanged(Const.vpnStatus.INE_CONNECT_SUCCESS, "vpn启动成功");
        }
    }

    /**
     * bindService creates a new instance of this connection on each call.
     */
    private class BindConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            if (service == null) {
                Logger.error(tag, "==================service == null=========================");
            }
            // A null binder is only logged and is still passed to asInterface.
            bgService = BackgroundService.ServiceStub.asInterface(service);

            if(ineCallback != null) {
                Logger.error(tag, " 向外通知绑定成功");
                ineCallback.bindServiceBack(true);
            }else {
                Logger.error(tag, " ineCallback == null");
            }

            Logger.error(tag, "==================onServiceConnected=========================");

            // Registering here means reports also arrive when the service was already running
            // before this bind.
            if (callback != null) {
                try {
                    bgService.registerCallback(callback);
                } catch (Exception e) {
                    Logger.error(tag, "INEServiceConnection.onServiceConnected() exception!" + e.toString());
                }
            }

            try {

                // If the service already reports 2 (running), the binaries are left as they are.
                // Otherwise reset copies and chmods them again on a background thread.
                if(bgService != null) {
                    ineState = bgService.getState();
                    Logger.error(tag, "==================ineState=" + ineState);
                    if (ineState != 2) {
                        INEControler.this.onServiceConnected();
                    }
                }

            } catch (RemoteException e) {

                Logger.error(tag, "==RemoteException = "  + e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Logger.error(tag, "===================== -1 ====================");

            // The service side may already be gone when this runs, so a failure to unregister is
            // only logged.
            if (callback != null) {
                try {
                    if (bgService != null)
                        bgService.unregisterCallback(callback);
                } catch (Exception e) {
                    Logger.error(tag, "INEServiceConnection.onServiceDisconnected() exception!");
                }
            }

            // Reports an abnormal disconnect to the app and marks the state as stopped.
            INEControler.this.onServiceDisconnected();
        }
    }

    private void onServiceConnected() {
        reset();
    }

    private void onServiceDisconnected() {
        Logger.error(tag, "服务异常中断");
        ineState = 4;

        if (ineCallback != null) {
            ineCallback.proxyServerStatusChanged(Const.ProxyServerErrorCode.INE_PROXY_ABNORMAL_DISCONNECT,"VPN异常断开" );
        }
    }

    /**
     * 判断Service 在后台是否还存活
     */
    public int getINEState() {

        // Asks the bound service for its state. When nothing is bound, or the remote call fails,
        // the last cached value is returned.
        Logger.error(tag, "getINEState() 被调用" + ineState);

        if(bgService != null) {
            try {
                ineState = bgService.getState();
                Logger.error(tag,"---------2------------" + ineState);
            } catch (RemoteException e) {
                Logger.error(tag, "getINEState() exception " + e.toString());
            }
        }
        Logger.error(tag, "getINEState() 被调用" + ineState);
        return ineState;
    }

    /**
     * 获取当前实时日志拼接
     */
    public String getRuntimeLog() {
        // The log is read first and then cleared through the same data directory path. Clearing
        // before reading would lose the text that is returned.
        String content = INE.getSystem().getRuntimeLog(PathConfig.dataDirPath);

        Logger.error("----->", content);

        INE.getSystem().clearRuntimeLog(PathConfig.dataDirPath);

        return content;
    }

    private void reset() {

        // install copies files and runs commands. Android calls onServiceConnected on the main
        // thread, so this work runs on a separate thread.
        new Thread(new Runnable() {

            public void run() {
                install();
            }
        }).start();

    }

    /**
     * 发送setINERule
     */
    public boolean setINERule(Map<String, String> ruleMap) {

        // Module settings come from the "module_config" preference as JSON. If that value is
        // missing, empty or fails to parse, a default ModuleFields is used, so rule building
        // always gets a non-null module.
        Logger.error(tag, "setINERule()被调用");

        String module = Prefs.getString(mContext, "module_config");//取出模块信息

        ModuleFields moduleFields = null;

        if (module != null && module.length() > 0) {
            moduleFields = JsonUtils.fromJson(module, ModuleFields.class);
        }

        if (moduleFields == null) {
            moduleFields = new ModuleFields();
        }

        String rule = IniUtil.ruleMapToFile(ruleMap, moduleFields);

        // Only non-empty rule text is stored and sent. Otherwise the method returns false and
        // leaves the previous ruleMap in place.
        if (rule != null && rule.length() > 0) {

            this.ruleMap = ruleMap;

            Logger.error(tag, rule);

            INE.getSystem().sendrule(rule,PathConfig.dataDirPath);

            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns the same map reference stored by the last successful setINERule, or null before any
     * success or after disconnect.
     */
    public Map<String ,String> getCurrentRule(){

        return ruleMap;
    }

    public void connect(final Context mContext, ConnectParam info, final int resolve, String packageName, int smallIcon, String activityName, String title, String content, String channelId, INECallback callback) {

        Logger.error(tag, "smallIcon = "+smallIcon+"   activityName = "+activityName+"   channelId"+channelId);

        // The state becomes 1 (starting) before any check runs. Only failures that go through
        // startINE and onStartFail set it back to 4.
        ineState = 1;

        this.smallIcon = smallIcon;
        this.activityName = activityName;
        this.title = title;
        this.content = content;
        this.channelId = channelId;

        // With no callback there is nowhere to report to, so the call returns without doing
        // anything else.
        if (callback == null) {

            Logger.error(tag, "callback == null");
            return;
        }

        Logger.error(tag, "VERSION=1.2.7");

        if (mContext == null) {
            callback.vpnStartError(Const.StartVpnErrorCode.INE_PARAMET_ERROR, "参数为空");
            return;
        }

        // The auth key, token, DNS and address must all be non-null and non-empty. If any is not,
        // the error goes straight to the given callback.
        if (info == null || info.getAuthKey() == null || info.getToken() == null || info.getDns() == null || info.getIp() == null
                || info.getAuthKey().isEmpty() || info.getToken().isEmpty() || info.getDns().isEmpty() || info.getIp().isEmpty()) {

            callback.vpnStartError(Const.StartVpnErrorCode.INE_PARAMET_ERROR, "参数为空");
            return;
        }

        // The callback is stored only after validation, so a rejected call does not replace the
        // callback already in place.
        ineCallback = callback;

        this.mContext = mContext.getApplicationContext();


        startParams = info;

        String token = info.getToken();
        String dns = info.getDns();
        int info_port = info.getPort();
        String dnsType = info.getDnsType();

        // The address may be a domain name. A null result from resolving it is reported as
        // INE_DOMAIN_RESOVLE_FAIL through startINE.
        String ip = Utils.resolveDomain(info.getIp());

        if(ip == null){

            startINE(Const.StartVpnErrorCode.INE_DOMAIN_RESOVLE_FAIL ,callback);
            return;
        }

        String dns_rule = "";
        String authkey_rule = "";
        String encryptKey = "";
        String encryptType = "";

        // resolve selects the auth mode. In mode 1 the auth key decrypts to JSON Params that
        // supply the key, cipher and IDs. In mode 2 the auth key itself is the encryption key and
        // the cipher is fixed. Any other value leaves all four strings empty and continues.
        switch (resolve) {

            case 1: {

                String authKey = Utils.decryptString(info.getAuthKey(), false);

                //判断authKey不为空的情况
                if (authKey == null || authKey.length() <= 0) {

                    startINE(Const.StartVpnErrorCode.INE_AUTHKEY_ERROR ,callback);
                    return;
                }

                Logger.error(tag,"authKey = ***");

                Params params = JsonUtils.fromJson(authKey, Params.class);

                if (params == null) {

                    startINE(Const.StartVpnErrorCode.INE_AUTHKEY_ERROR ,callback);
                    return;
                }
                encryptKey = params.getEncryptKey();
                encryptType = params.getEncryptType();

                authkey_rule = '|' + token + '|' + "com.evtatix.enterprise" + '|' + params.getOrderId() + '|' + params.getUserId() + "|0|2.5.2.1";

                dns_rule = "wifiin-ss|" + dns + "|0|" + dnsType;
            }
            break;

            case 2:{

                //客户端认证
                encryptKey = info.getAuthKey();

                dns_rule = "chinanet|" + dns + "|0|" + dnsType;

                // '|' + token is char + String, so Java concatenates it as text. For example,
                // token "t" and order "9" give "|t|<package literal>|9".
                authkey_rule = '|' + token + '|' + "com.evtatix.enterprise" + '|' + info.getCpOrderNo();

                encryptType = "aes-256-cfb";
            }
            break;
        }

        // The caller's rule text is merged with the connection parameters. isAppRule then chooses
        // the route: app rules go out as the package rule, and general rules clear the package
        // rule with "" before being sent with sendrule.
        String rule3 = IniUtil.createProxyRuleFile(userRuleFile,startParams,encryptKey,encryptType).toString();

        if(isAppRule){
            Logger.error(tag,"设置app规则文件"+rule3);
            INE.getSystem().sendPackageRule(rule3, PathConfig.dataDirPath, this.mContext);
        }else {
            INE.getSystem().sendPackageRule("", PathConfig.dataDirPath, this.mContext);
            Logger.error(tag, "设置普通规则文件" + rule3);
            INE.getSystem().sendrule(rule3, PathConfig.dataDirPath);
        }

        // The arguments are positional. The three false flags, 4090, 0 and the route list are
        // fixed here, and the others come from the caller or from the steps above.
        config = new ConnectConfig(info.isSmart(),
                info.getSmartTime(),
                false,
                false,
                false,
                info.isDnsOverTcp(),
                info.isUdpOverTcp(),
                packageName ,
                ip,
                encryptKey,
                encryptType,
                info_port,
                4090,0,
                dns_rule,
                authkey_rule,
                dns,
                "0.0.0.0/0,192.168.0.0/16, 10.0.0.0/8");

        // Code 1 leads to the consent check and the service start.
        startINE(1 ,callback);

    }



    /**
     * 启动INE服务的方法
     */
    private void startINE(int code ,INECallback callback){

        // Code 1 starts the VPN. The two error codes become onStartFail with fixed messages. Any
        // other code does nothing.
        switch (code){

            case 1:{

                try {
                    Intent intent = VpnService.prepare(mContext);
                    // A non-null intent from prepare means the user has not yet granted VPN
                    // consent, so the StartVPN activity is opened instead.
                    if (intent != null) {

                        // 需要用户授权VPN
                        intent = new Intent(mContext,StartVPN.class);
                        // mContext is an application context, and starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        mContext.startActivity(intent);
                    }else {
                        Logger.error(tag,"intent == null");
                        // Consent is already granted. Code 5 falls into the default branch of
                        // serviceStart, which starts the service.
                        serviceStart(5);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callback.vpnStartError(Const.StartVpnErrorCode.INE_VPN_PREPARE_NULL,"启动VpnService时发生异常");
                    Logger.error(tag,"启动VpnService时发生异常:"+e.toString());
                }

            }break;

            case Const.StartVpnErrorCode.INE_DOMAIN_RESOVLE_FAIL:{

                onStartFail(Const.StartVpnErrorCode.INE_DOMAIN_RESOVLE_FAIL ,"域名解析失败");

            }break;

            case Const.StartVpnErrorCode.INE_AUTHKEY_ERROR:{

                onStartFail(Const.StartVpnErrorCode.INE_AUTHKEY_ERROR ,"authkey错误");

            }break;
        }

    }


    /**
     * 6 means the user declined and 7 means the system consent dialog could not be found. Any
     * other code starts the service: a Java switch matches case labels regardless of their order,
     * so placing default first does not change the result.
     */
    protected void serviceStart(int code) {


        switch (code) {

            default:{
                try {

                    // config is null when connect never reached the step that builds it.
                    if (config == null) {
                        Logger.error(tag, "serviceStart() config 为空了");
                        onStartFail(Const.StartVpnErrorCode.INE_INVALID_PROXY ,"无效的代理");
                        return;
                    }

                    /**
                     * 注册回调
                     */
                    if (bgService != null) {

                        Logger.error(tag, "serviceStart() bgService != null");
                        // Registering before start lets this controller receive the service's
                        // first state reports. It also restores the registration that a previous
                        // stop removed.
                        bgService.registerCallback(callback);
                        bgService.start(config, smallIcon, activityName, title, content, channelId);

                    } else {
                        Logger.error(tag, "serviceStart() bgService 为空了");
                        onStartFail(Const.StartVpnErrorCode.INE_SERVER_INIT_FAIL ,"INE服务初始化失败");
                    }

                } catch (Exception e) {
                    Logger.error(tag, "serviceStart() exception -->" + e.toString());
                    e.printStackTrace();
                    // Any exception, including a RemoteException from the service, is reported
                    // with code -1.
                    onStartFail(-1, e.toString());
                }
            }break;

            case 6:{
                Logger.error(tag, "userSelect=用户选择取消启动INE");
                onStartFail(Const.StartVpnErrorCode.INE_USER_REFUSED, "用户选择取消启动INE");
            }break;

            case 7: {
                Logger.error(tag, "userSelect=System ConfirmDialog Not Found Exception");
                onStartFail(Const.StartVpnErrorCode.ACTIVITY_NOT_FOUND_EXCEPTION, "System ConfirmDialog Not Found Exception");
            }break;

        }
    }


    /**
     * 断开连接
     */
    public void disconnect(final Context mContext) {

        // Clears the stored rules and asks the service to stop. The stop is confirmed later, when
        // onError receives state 4 and calls onStopSuccess. If nothing is bound, no callback
        // fires.
        Logger.error(tag, "下线被用户调用");
        reStopINE();
    }

    private void reStopINE() {
        ruleMap = null;
        serviceStop();//exit ine
    }

    private void onStopSuccess() {
        // The state is cleared even when there is no callback to notify.
        ineState = 4;

        if(ineCallback != null){

            Logger.error(tag,"stop success!");
            ineCallback.vpnStatusChanged(Const.vpnStatus.INE_DISCONNECT_SUCCESS ,"vpn断开成功");
        }else {
            Logger.error(tag,"ineCallback == null");
        }
    }

    private void serviceStop() {
        // If nothing is bound there is nothing to stop, and the call returns quietly.
        if (bgService == null){

            return;
        }else {
            try {
                bgService.stop();
            } catch (RemoteException e) {

                Logger.error(tag, "serviceStop() exception!");
                e.printStackTrace();
            }
        }
    }


    public void initINEServer() {


        try {

            // Binds only if no service is bound yet. This form passes icon 0 and null strings as
            // the notification extras.
            if (bgService == null) {
                Logger.error(tag, "====bgService == null========");
                bindService(mContext,0,null ,null ,null ,null);

            } else {
                Logger.error(tag, "====bgService != null========");
            }
        } catch (SecurityException e) {
            Logger.error(tag, "attachService() exception!--->" + e.toString());
            e.printStackTrace();
        }
    }

    public void initINEServer(int smallIcon ,String activityName , String title ,String content ,String channelId) {

        try {
            // The fields are stored even if a service is already bound, so a later
            // bindService(Context) or serviceStart uses them.
            this.smallIcon = smallIcon;
            this.activityName = activityName;
            this.title = title;
            this.content = content;
            this.channelId = channelId;


            if (bgService == null) {
                Logger.error(tag, "====bgService == null====2====");
                bindService(mContext,smallIcon,activityName ,title ,content ,channelId);

            } else {
                Logger.error(tag, "====bgService != null====2====");
            }
        } catch (SecurityException e) {
            Logger.error(tag, "attachService() exception!--2->" + e.toString());
            e.printStackTrace();
        }
    }

    public void bindService(Context context) {
        // Binds again using whatever notification fields connect or initINEServer stored last.
        bindService(context, smallIcon, activityName, title, content, channelId);
    }


    private void bindService(Context context,int smallIcon, String activityName, String title, String content, String channelId) {

        if(context != null){

            Intent intent = new Intent(context,INEService.class);

            String packageName = context.getPackageName();

            // The action string is built from ServiceAction.serviceFormat and the app's own
            // package name.
            intent.setAction(String.format(ServiceAction.serviceFormat ,packageName));
            intent.putExtra("smallIcon",smallIcon);
            intent.putExtra("activityName",activityName);
            intent.putExtra("title",title);
            intent.putExtra("content",content);
            intent.putExtra("channelId",channelId);

            // The service is started before it is bound, so it stays alive after unbinding. From
            // Android 8.0 it has to be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);//8.0之后使用此方法启动前台服务
            }else{
                context.startService(intent);//启动服务
            }

            // A false result means the bind could not be made. It is only logged, and bgService
            // stays as it was.
            boolean flag = context.bindService(intent, new BindConnection() ,Context.BIND_AUTO_CREATE);

            Logger.error(tag ,"bindService = " + flag);
        }else {
            Logger.error(tag,"context is null,bind service fail ! ");
        }

    }

    public void setCallback(INECallback callback) {
        // connect also replaces this callback, but only after its own validation passes.
        ineCallback = callback;
    }

    public boolean setAppFilterRule(String userRuleFile){

        try{
            // Stores the text and switches to app rules. While the service reports 2 and a connect
            // has succeeded, the rule is rebuilt from the decrypted auth key and sent at once as
            // the package rule. Otherwise it is used at the next connect. Any exception returns
            // false.
            if (userRuleFile == null || userRuleFile.length() < 0 ){
                return false;
            }else {

                Logger.error(tag,"用户传递进来的规则 = " + userRuleFile);
                isAppRule = true ;
                this.userRuleFile = userRuleFile;
                int state = getINEState();
                if(state == 2 && startParams != null){

                    // The rule is resent only if the stored auth key decrypts to JSON Params. If
                    // it does not, nothing is sent now, and the method still returns true.
                    Params params = JsonUtils.fromJson(Utils.decryptString(startParams.getAuthKey(), false), Params.class);

                    if (params != null) {
                        String rule3 = IniUtil.createProxyRuleFile(userRuleFile,startParams,params.getEncryptKey() ,params.getEncryptType() ).toString();
                        Logger.error(tag,"合并后的规则文件2"+rule3);
                        INE.getSystem().sendPackageRule(rule3, PathConfig.dataDirPath, mContext);
                    }
                }
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(tag,"ineSDK failed to rewrite app file");
        }

        return false;
    }

    public boolean setRuleFile(String userRuleFile){

        try{
            // Works like setAppFilterRule but switches to general rules. When the rule is resent
            // while running, the package rule is cleared first and the merged text is sent with
            // sendrule.
            if (userRuleFile == null || userRuleFile.length() < 0 ){
                return false;
            }else {

                Logger.error(tag,"用户传递进来的非app规则 = " + userRuleFile);
                isAppRule = false ;
                this.userRuleFile = userRuleFile;
                //非app规则
                int state = getINEState();
                if(state == 2 && startParams != null){

                    Params params = JsonUtils.fromJson(Utils.decryptString(startParams.getAuthKey(), false), Params.class);

                    if (params != null) {
                        String rule = IniUtil.createProxyRuleFile(userRuleFile,startParams,params.getEncryptKey() ,params.getEncryptType() ).toString();
                        Logger.error(tag,"合并后的规则文件3"+rule);
                        INE.getSystem().sendPackageRule("", PathConfig.dataDirPath, mContext);
                        INE.getSystem().sendrule(rule,PathConfig.dataDirPath);
                    }
                }

                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(tag,"ineSDK failed to rewrite app file");
        }

        return false;
    }

    /**
     * 对外提供打开/关闭sdk日志
     * @param showlog
     *      true:开启
     *      false:关闭
     */
    public void switchLog(boolean showlog){
        // Sets the logging flag for this process and saves it under "isLog" in preferences.
        Logger.enabled = showlog;
        Prefs.putBoolean(mContext ,"isLog" ,showlog);
    }

    private void currentRate(String txKBPS ,String rxKBPS){
        if(ineCallback !=null){
            ineCallback.currentRate(txKBPS ,rxKBPS);
        }
    }

    /**
     * Forwards the two byte totals to the app callback in the order this method receives them.
     */
    private void currentTotalTrafficData(long txTotalBytes ,long rxTotalBytes){
        if(ineCallback !=null){
            ineCallback.currentTotalTrafficData(txTotalBytes ,rxTotalBytes);
        }
    }


}
