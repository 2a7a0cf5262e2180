/*
 * A static logging switchboard. A message passes only when logging is enabled and all of its level
 * bits are in the mask. It then goes to the installed LogPrinter, or to the console logger when no
 * printer is set.
 */
package com.evtatix.inesdk.logging;

import android.os.Looper;

public class Logger {
	// 定义日志类型的掩码
	public static final int VERBOSE = 0x00000001;
	public static final int DEBUG = 0x00000002;
	public static final int INFO = 0x00000004;
	private static final int ALL = 0x0000ffff;

	public interface LogPrinter {
		public void onLog(int level, String tag, String message);
	};

	// 是否开启日志输出
	private static boolean enabled = false;
	// 日志类型掩码
	private static int levelMask = ALL;

	private static LogPrinter printer = null;
	private static boolean consoleEnabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isConsoleEnabled() {
		return consoleEnabled;
	}
	
	public static boolean isLoggable() {
		return isEnabled() && isConsoleEnabled();
	}

	public static void logVerbose(String message) {
		log(VERBOSE, "", message);
	}

	public static void logDebug(String message) {
		log(DEBUG, "", message);
	}

	public static void logInfo(String message) {
		log(INFO, "", message);
	}

	private static void log(int type, String tag, String message) {
		// With the default mask ALL, each of the three levels passes. Because enabled starts
		// false, nothing is emitted while it stays false.
		if (enabled && (levelMask & type) == type) {
			// Without a printer, output is prefixed: tag "" and message "hi" give
			// "[libsuperuser][] hi". No space is added when the message already starts with "[" or
			// a space.
			if (printer != null) {
				printer.onLog(type, tag, message);
			} else {
				// 输出到系统控制台
				com.evtatix.inesdk.util.Logger.debug("libsuperuser", 
						"[libsuperuser][" + tag + "]" + ((message.startsWith("[") || message.startsWith(" ")) ? "" : " ") + message);
			}
		}
	}
	
	/**
	 * Returns false both on a thread without a Looper and on one whose Looper is not the main one.
	 */
	public static boolean isMainThread() {
		if (android.os.Looper.myLooper() == null
				|| android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			return false;
		}
		return true;
	}
}
