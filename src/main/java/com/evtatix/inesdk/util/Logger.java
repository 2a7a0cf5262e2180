/*
 * Gates debug, info and error logging behind the static enabled flag. When it is on, each message
 * goes to logcat under tag INE as "tag.message" and is appended, with a timestamp, to a dated text
 * file under SpeedIn on external storage. A second dated file takes filtered lines without a
 * timestamp. File writes are synchronized so lines from different threads don't interleave, and
 * write errors are printed, not thrown.
 */
package com.evtatix.inesdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 打印日志
 *
 */
public class Logger {

    public static boolean enabled = false; // 是否开启调试日志

    /**
     * todayDate runs once when the class loads, so a process that stays up past midnight keeps
     * writing to the first day's file.
     */
    public final static String logFilePath = Environment
            .getExternalStorageDirectory() + "/SpeedIn/" + todayDate() + ".txt";

    public final static String filterLogFilePath = Environment
            .getExternalStorageDirectory()
            + "/SpeedIn/" + todayDate() + "filter-logs.txt";

    /**
     * Millisecond-precision prefix that writeLogLine puts before each line, e.g. "2020-01-02
     * 03:04:05.678 tag.message".
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");

    public static String currentTimestamp() {
        Calendar cal = Calendar.getInstance();
        return timeFormat.format(cal.getTime());
    }

    public static synchronized void writeLogLine(String line) {
        try {
            File f = new File(logFilePath);
            // Only the parent directories are made here; FileWriter in append mode creates the
            // file itself.
            if (false == f.exists()) {
                f.getParentFile().mkdirs();
            }
            FileWriter logWriter = new FileWriter(logFilePath, true);
            logWriter.write(currentTimestamp() + " " + line + "\n");
            logWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void debug(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.d("INE", tag + "." + message);
        writeLogLine(tag + "." + message);
    }

    public static String todayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 写入过滤的日志
     *
     * @param line
     */
    public static synchronized void writeFilterLogLine(String line) {
        try {
            File f = new File(filterLogFilePath);
            if (false == f.exists()) {
                f.getParentFile().mkdirs();
            }
            // Append mode keeps earlier lines; the file is opened and closed on every call.
            FileWriter logWriter = new FileWriter(filterLogFilePath, true);
            logWriter.write(line + "\n");
            logWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.i("INE", tag + "." + message);
        writeLogLine(tag + "." + message);
    }

    public static void error(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.e("INE", tag + "." + message);
        writeLogLine(tag + "." + message);
    }

}
