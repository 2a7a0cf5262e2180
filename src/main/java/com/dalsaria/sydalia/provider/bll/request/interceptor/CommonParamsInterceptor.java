/*
 * Appends shared query parameters to each outgoing request: channel, version code and name, model,
 * user id, device id, a seconds timestamp, MAC address, package name and a signature, all read
 * through the AccountManager singleton.
 */
package com.dalsaria.sydalia.provider.bll.request.interceptor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.allalor.dal.request.core.callback.ParamEncryptor;
import com.allalor.dal.request.core.model.XRequest;
import com.dalsaria.edeviceid.DeviceIdUtil;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.util.SignUtil;

public class CommonParamsInterceptor implements ParamEncryptor {
    @Override
    public void encryptParams(XRequest request) throws PackageManager.NameNotFoundException {
        // Requests whose URL starts with this prefix are sent without any of the common
        // parameters.
        if (request.getUrl().startsWith("https://lp.open.weixin.qq.com")){
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        PackageInfo packageInfo = accountManager.getContext().getPackageManager()
                .getPackageInfo(accountManager.getContext().getPackageName(), 0);
        // Whole seconds since the epoch as text, e.g. 1700000000999 ms gives "1700000000"; the
        // same string goes into tims and the signature.
        String time = System.currentTimeMillis()/1000 + "";
        String deviceId = DeviceIdUtil.getDeviceId(accountManager.getContext());
        String uid = AccountManager.getInstance().getSession().getUserIdDefaultNotLogin()+"";

        request.addParameter("chl", accountManager.getChannel())//渠道号
                .addParameter("vcd", packageInfo.versionCode)//版本号
                .addParameter("vnm", packageInfo.versionName)//版本名称
                .addParameter("mdl", Build.MODEL)
                .addParameter("uid", uid)
                .addParameter("deviceid", deviceId)
                .addParameter("tims", time)
                .addParameter("mac", accountManager.getMacAddress())
                .addParameter("sgn", SignUtil.sign("YOUR_SIGN_SALT" + time + uid + deviceId))
                .addParameter("pack", AccountManager.getInstance().getContext().getPackageName());
    }
}
