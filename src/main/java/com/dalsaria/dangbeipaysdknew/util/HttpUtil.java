/*
 * Sends form-encoded POST requests and returns the body as UTF-8 text, or the string "error" when
 * no attempt got HTTP 200. On a non-200 status or an exception, post reports the failure through
 * PayReporter and hands over to postWithBackupHost. That method retries once on BACKUP_HOST when
 * the URL used MAIN_HOST. Since reportError itself calls post, failures can nest; PayReporter's
 * counter is reset on any 200 and stops further reports once it reaches 3.
 */
package com.dalsaria.dangbeipaysdknew.util;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.dangbeipaysdknew.core.common.ApiConstants;
import com.dalsaria.dangbeipaysdknew.core.common.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executors;

public class HttpUtil {

	/**
	 * 
	 * post请求
	 * 
	 * @param url 请求地址
	 * @param params 参数
	 * @return 接口返回值
	 */
	public static String post(String url, final Map<String, String> params) {
		DalsaRiaPayActivity dalsaRiaPayActivity = DalsaRiaPayActivity.getInstance();
		try {
			LogUtil.info("postMessageInfo", "HttpURLConnection_Post-----------------" + url);
			URL requestUrl = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection) requestUrl.openConnection();
			// Chunk length 0 means the default chunk size, so the body is streamed without a
			// Content-Length header.
			urlConn.setChunkedStreamingMode(0);
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(5000);// 设置连接超时为5秒
			urlConn.setReadTimeout(5000);// 设置读取超时为5秒
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConn.connect();
			DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
			StringBuilder lgString = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Only values are URL-encoded; a null value makes URLEncoder throw, which lands in
				// the catch below.
				lgString.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
			// substring(1) drops the leading "&"; an empty map makes it throw, which also ends in
			// the catch and the backup attempt.
			LogUtil.info("postMessageInfo", "HttpURLConnection_Post-----------------" + lgString.substring(1, lgString.length()));
			wr.write(lgString.substring(1, lgString.length()).getBytes());
			wr.flush();
			wr.close();
			LogUtil.info("postMessageInfo", "urlConn.getResponseCode()-----------------" + urlConn.getResponseCode());
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStrm = urlConn.getInputStream();
				String result = new String(readAll(inStrm), "utf-8");
				LogUtil.infoWithTag("request", "请求结果：" + result);
				PayReporter.setCount(0);
				return result;
			} else {// 有确定的http错误状态码 而不直接获取数据
				// Reporting runs on a separate thread so it does not hold up the backup attempt.
				reportFailedConnection(url, dalsaRiaPayActivity, urlConn);
				return postWithBackupHost(url, params);
			}

		} catch (Exception e) {
			LogUtil.errorWithTag("request", "--" + e.toString());
			// With no activity instance the failure goes unreported; otherwise the report is a
			// nested, blocking post on this thread.
			if (dalsaRiaPayActivity != null) {
				final int count = PayReporter.getCount();
				if (count < 3) {
					PayReporter.reportError(dalsaRiaPayActivity.getApplicationContext(), dalsaRiaPayActivity.getChannel(),
							url + e.toString());
				}
			}
			return postWithBackupHost(url, params);
		}
	}

	private static void reportFailedConnection(final String url, final DalsaRiaPayActivity dalsaRiaPayActivity,
			final HttpURLConnection urlConn) {
		// A fresh single-thread executor is created for each failure; getResponseMessage can throw
		// the IOException handled below.
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					DeviceInfo.checkHost(URI.create(url).getHost());
					if (dalsaRiaPayActivity != null) {
						final int count = PayReporter.getCount();
						if (count < 3) {
							PayReporter.reportError(dalsaRiaPayActivity.getApplicationContext(), dalsaRiaPayActivity.getChannel(),
									url + urlConn.getResponseMessage());
						}
					}
				} catch (IOException e) {
					LogUtil.error("error" + e);
				}
			}
		});
	}

	private static byte[] readAll(InputStream inStrm) throws IOException {
		ByteArrayOutputStream outStrm = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int rd = 0; (rd = inStrm.read(buf)) != -1;) {
			outStrm.write(buf, 0, rd);
		}
		byte[] result = outStrm.toByteArray();
		outStrm.close();
		inStrm.close();
		return result;
	}

	/***
	 * 请求主服务器出现异常 采用备用服务器访问
	 */
	private static String postWithBackupHost(String url, final Map<String, String> params) {
		try {
			URI uri = URI.create(url);
			String host = uri.getAuthority();
			// 假如是主机 采用副机的URL 请求 否则返回 error
			if (ApiConstants.MAIN_HOST.equals(host)) {
				// The retry's host is BACKUP_HOST, so unless that equals MAIN_HOST a second
				// failure returns "error" rather than retrying again.
				return post(uri.getScheme() + "://" + ApiConstants.BACKUP_HOST + uri.getPath(), params);
			} else {
				return "error";
			}
		} catch (Exception en) {
			en.printStackTrace();
			LogUtil.info("postMessageInfo", "dealBackupUrl" + en.getMessage());
		}
		return "error";
	}
}
