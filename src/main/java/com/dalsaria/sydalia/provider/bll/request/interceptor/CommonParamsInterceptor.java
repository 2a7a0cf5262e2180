package com.dalsaria.sydalia.provider.bll.request.interceptor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalsaria.edeviceid.DeviceIdUtil;
import com.dalsaria.sydalia.provider.bll.application.AccountManager;
import com.dalsaria.sydalia.provider.util.SignUtil;

public class CommonParamsInterceptor implements com.allalor.dal.request.core.c.b {
    @Override
    public void a(com.allalor.dal.request.core.d.a_2 request) throws PackageManager.NameNotFoundException {
        // Requests to the WeChat open-platform host are left untouched, so they carry none of the
        // common parameters below.
        if (request.a().startsWith("https://lp.open.weixin.qq.com")){
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        PackageInfo packageInfo = accountManager.getContext().getPackageManager()
                .getPackageInfo(accountManager.getContext().getPackageName(), 0);
        // Seconds since the epoch as a string; the same value goes into "tims" and into the
        // signature, so both must use this one variable.
        String time = System.currentTimeMillis()/1000 + "";
        String deviceId = DeviceIdUtil.getDeviceId(accountManager.getContext());
        String uid = AccountManager.getInstance().getSession().getUserIdDefaultNotLogin()+"";

        request.b("chl", accountManager.getChannel())//渠道号
                .b("vcd", packageInfo.versionCode)//版本号
                .b("vnm", packageInfo.versionName)//版本名称
                .b("mdl", Build.MODEL)
                .b("uid", uid)
                .b("deviceid", deviceId)
                .b("tims", time)
                .b("mac", accountManager.getMacAddress())
                .b("sgn", SignUtil.sign("YOUR_SIGN_SALT" + time + uid + deviceId))
                .b("pack", AccountManager.getInstance().getContext().getPackageName());
    }
}
