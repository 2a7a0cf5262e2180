/*
 * Thin wrappers over android.util.Log that drop empty or null messages; debug and error always use
 * the tag "paySdk", and the others take a caller tag.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * log util
 */
public class LogUtil {

	/**
	 * Nothing shown sets this, so while it stays false every method here returns without logging.
	 */
	private static boolean enabled = false;

	public static void debug(String msg) {
		if (enabled && !TextUtils.isEmpty(msg))
			Log.d("paySdk", msg);

	}

	public static void infoWithTag(String tag, String msg) {
		if (enabled && !TextUtils.isEmpty(msg)) {
			Log.i(tag, msg);
		}
	}

	public static void error(String msg) {
		if (enabled && !TextUtils.isEmpty(msg))
			Log.e("paySdk", msg);
	}

	public static void info(String tag, String msg) {
		if (enabled && !TextUtils.isEmpty(msg)) {
			Log.i(tag, msg);
		}
	}

	public static void errorWithTag(String tag, String msg) {
		if (enabled && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
		}
	}
}
