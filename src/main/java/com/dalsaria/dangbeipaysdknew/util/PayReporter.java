/*
 * Posts payment requests through HttpUtil: order creation whose response carries a QR url, error
 * reports and timing reports. count is the failure counter that HttpUtil checks before reporting
 * and resets to zero on any HTTP 200. reportError raises it before posting, which caps how many
 * reports nested failures can send.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.content.Context;

import com.dalsaria.dangbeipaysdknew.model.PayResult;
import com.dalsaria.dangbeipaysdknew.core.common.ApiConstants;
import com.dalsaria.dangbeipaysdknew.core.common.DeviceInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReporter {

	/**
	 * 生成二维码
	 */
	public static PayResult createPayOrder(String order, String pid, String pname, String pdesc, String appidkey,
			String returnUrl, String isContract, String totalFee, String extra, String channel, String usernick,
			String key) {
		PayResult payResult = new PayResult();
		org.json.JSONObject jsonObject = null;
		HashMap<String, String> map = new HashMap<String, String>();
		String url = ApiConstants.CREATE_ORDER_URL;
		String signParam = null;
		StringBuilder params = new StringBuilder();
		String result = null;
		map.put("order", order);
		map.put("pid", pid);
		map.put("pname", pname);
		map.put("pdesc", pdesc);
		map.put("appidkey", appidkey);
		map.put("return_url", returnUrl);
		map.put("is_contract", isContract);
		map.put("total_fee", totalFee);
		map.put("extra", extra);
		map.put("channel", channel);
		map.put("usernick", usernick);
		// The signed string covers only order, pid, appidkey and total_fee, with key appended
		// straight after the fee and no separator: order A1, pid 7, appidkey k, fee 100 and key S
		// give "order=A1&pid=7&appidkey=k&total_fee=100S".
		signParam = params.append("order=").append(order).append("&").append("pid=").append(pid).append("&")
				.append("appidkey=").append(appidkey).append("&").append("total_fee=").append(totalFee).append(key)
				.toString();
		map.put("sign", DeviceInfo.sign(signParam));
		// the signed string contains the key, so only the resulting sign is logged
		LogUtil.debug("----sign = " + map.get("sign"));
		// Values are URL-encoded inside post, so a null argument makes the request fail over to
		// the backup host.
		result = HttpUtil.post(url, map);
		LogUtil.debug("getQR: " + result);
		if ("error".equals(result)) {
			LogUtil.error("getQR: " + result);
		}
		try {
			// The "error" sentinel is not JSON, so parsing throws and the caller gets a PayResult
			// with nothing set.
			jsonObject = new JSONObject(result);
			// Missing fields give optInt's 0 and optString's empty string; data stays unset when
			// the response has no data object.
			payResult.setCode(jsonObject.optInt("code"));
			payResult.setMsg(jsonObject.optString("msg"));
			org.json.JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				PayResult.PayQrData payQrData = new PayResult.PayQrData();
				payQrData.setUrl(dataJsonObject.optString("url"));
				payResult.setData(payQrData);
			}
		} catch (JSONException e) {
			LogUtil.error(e.toString());
		}
		return payResult;
	}

	private static int count = 0;

	public static int getCount() {
		return count;
	}

	public static void setCount(int c) {
		count = c;
	}

	public static void reportError(Context context, String channel, String errorMessage) {
		try {
			// Raised before posting, so if that post fails and reports again, the nested call
			// already sees the higher count.
			count++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("chanel", channel);
			map.put("brandname", DeviceInfo.getBrandName());
			map.put("nmac", DeviceInfo.getNmac());
			map.put("devid", DeviceInfo.getDeviceId(context));
			map.put("packagename", context.getPackageName());// 包名
			map.put("vname", DeviceInfo.getVersionName(context));
			map.put("msg", errorMessage);// 错误信息
			map.put("deviceEid", com.dalsaria.edeviceid.DeviceEidUtil.getDeviceEid(context));
			map.put("cdn", DeviceInfo.getCdn());
			map.put("mmac", DeviceInfo.getMmac(context));
			map.put("devicename", DeviceInfo.getDeviceName());
			LogUtil.errorWithTag("statisticGetMsg", "错误上报");
			// A failure here may report again and try the backup host; the response is ignored,
			// and exceptions are only printed.
			HttpUtil.post("http://api.pay-sdk.example/api/down/pay_comlogs.php", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportRequestTiming(final String appidkey, final String pid, final String userNo, final String requestTime,
			final String requestSent, final String waitingStart, final String waitingEnd, final String responseTime) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appidkey", appidkey);
		map.put("usre_no", userNo);
		map.put("pid", pid);
		map.put("request_time", requestTime);
		map.put("request_sent", requestSent);
		map.put("waiting_start", waitingStart);
		map.put("waiting_end", waitingEnd);
		map.put("response_time", responseTime);
		HttpUtil.post(ApiConstants.REQUEST_TIME_URL, map);
	}

}
