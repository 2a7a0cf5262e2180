/*
 * Sends update statistics and error reports to a server as key-value maps through HttpUtil.post.
 * reportUpdate combines app identity from AppUtil, the channel and model from the Update
 * singleton, device details and fields of the parsed UpdateInfo. reportError sends the failing
 * URL, status code and response text, together with app and device identity. Each report is
 * written to the debug log first, which repeats some of the AppUtil lookups.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.os.Build;

import com.dalsaria.edeviceid.DeviceIdUtil;
import com.dalsaria.update.Update;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.http.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {
    public StatisticsUtil() {
    }

    /**
     * 上传更新统计
     *
     * @param context    context
     * @param updateInfo 返回的参数
     * @param operate    操作，为0时不上报
     * @param isSuccess  为true时上报下载成功
     */
    public static void reportUpdate(Context context, UpdateInfo updateInfo, int operate, Boolean isSuccess) {
        // The whole report sits in one try block. Any failure, including a null isSuccess that
        // cannot be unboxed, is printed and nothing is posted.
        try {
            Logger.debug("" + "" + AppUtil.getAppName(context) + "" + context.getPackageName() + "" + AppUtil.getVersionName(context) + "\ncod:" + AppUtil.getVersionCode(context, context.getPackageName()) + "\nchannel:" + Update.getInstance().getChannel()

                    + "\nupatetype:" + updateInfo.getUpdateType()
                    + "\nisupdate:" + updateInfo.getIsUpdate()
                    + "\nsynchro:" + updateInfo.getSynchro()
                    + "" + updateInfo.getUpdateType()
                    + "\n提示去当贝市场更新:" + updateInfo.getIsUpdate()


                    + "" + AppUtil.getLocalIp() + "\nmac:" + AppUtil.getMacAddress(context) + "");

            Map<String, Object> map = new HashMap();
            map.put("appname", AppUtil.getAppName(context));
            map.put("packagename", context.getPackageName());
            map.put("version", AppUtil.getVersionName(context));
            map.put("appcode", AppUtil.getVersionCode(context, context.getPackageName()));
            map.put("channel", Update.getInstance().getChannel());

            map.put("upatetype", updateInfo.getUpdateType());
            map.put("isupdate", updateInfo.getIsUpdate());
            map.put("synchro", updateInfo.getSynchro());
            map.put("", AppUtil.getLocalIp());
            map.put("mac", AppUtil.getMacAddress(context));
            map.put("sdk", "2.2.3");
            // mmkey is derived by KeyUtil.generateKey from the package name.
            map.put("mmkey", KeyUtil.generateKey(context.getPackageName() + ""));
            // URLEncoder.encode(String) uses the platform default charset. Only these three values
            // are URL-encoded; the others are passed as they are.
            map.put("model", URLEncoder.encode(Update.getInstance().getModel()));//设备型号
            map.put("brand", URLEncoder.encode(DeviceIdUtil.getBrand()));//品牌
            map.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER));

            // operate is left out when it is 0, and downnum=success is added only when isSuccess
            // is true. A call with 0 and false therefore carries neither field.
            if (operate != 0) {
                map.put("operate", operate);
            }

            if (isSuccess) {
                map.put("downnum", "success");
            }
            HttpUtil.post("", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报错误信息
     */
    public static void reportError(Context context, String url, int errorCode, String errorMsg) {
        // A null context returns quietly, since every field below needs it. Unlike reportUpdate,
        // nothing here is wrapped in a try, so exceptions from the lookups or the post reach the
        // caller.
        if (context == null) {
            return;
        }

        Logger.debug("错误统计 应用名:" + AppUtil.getAppName(context) + "\n" + "url:" + url + "\n" + "msg:response.code():" + errorCode + ", response:" + errorMsg + "" + Update.pingHost + "\nvname:" + AppUtil.getVersionName(context) + "\n" + "packagename:" + context.getPackageName() + "\nchanel:" + Update.getInstance().getChannel());

        Map<String, Object> map = new HashMap();
        map.put("url", url);
        // msg packs the status code and the response body into one string. For example, code 404
        // with body "not found" gives "response.code():404, response:not found".
        map.put("msg", "response.code():" + errorCode + ", response:" + errorMsg);
        map.put("", Update.pingHost);
        map.put("vname", AppUtil.getVersionName(context));
        map.put("packagename", context.getPackageName());
        map.put("chanel", Update.getInstance().getChannel());
        map.put("devid", DeviceIdUtil.getDeviceId(context));

        HttpUtil.post("http://api.stats.example/api/down/down_analysis.php", map);
    }

}
